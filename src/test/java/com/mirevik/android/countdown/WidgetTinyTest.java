/*
 * Follows the tiny widget from configuration to removal. The configuration activity is opened with
 * ACTION_APPWIDGET_CONFIGURE and a widget id, an event, colours and a background are picked
 * through its dialogs, and its right button either stores a WidgetTinyConfigBean through
 * WidgetTinyConfigDao and redraws the widget, or, with no events at all, starts
 * CountdownNewActivity and selects the event that comes back. Results are read from the database
 * through storedConfig and from the drawn widget through widgetView, not from the activity's
 * fields. NATIVE graphics mode makes bitmaps hold real pixels, which the colour-background test
 * needs to read one. Later taps, data-change broadcasts and the delete broadcast are sent as the
 * home screen and system would send them.
 */
package com.mirevik.android.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigBean;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigDao;
import com.mirevik.android.countdown.util.Constants;
import com.mirevik.android.countdown.view.ListDialogLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTinyTest extends AppTestBase {

    /**
     * Set only by configureForExam. JUnit creates a new instance for each test method, so values
     * never carry over between tests.
     */
    private EventBean mExam;
    private int mWidgetID;

    /** Opens the configuration as the home screen does when a widget is added or tapped. */
    private WidgetTinyConfigureActivity configure(int widgetID) {
        // The class name makes the intent explicit, and the intent is handed to buildActivity so
        // the screen's getIntent() carries the widget id.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.setClassName(mContext, WidgetTinyConfigureActivity.class.getName());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        return Robolectric.buildActivity(WidgetTinyConfigureActivity.class, intent).setup().get();
    }

    private int addTinyWidget() {
        return addWidget(CountdownWidgetProviderTiny.class, R.layout.countdown_widgetprovider_tiny);
    }

    private static TextView textView(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    /**
     * The lookup fills the passed bean in place, keyed by the widget id set on it. After the
     * widget is deleted, it yields an event id of -1, as the last test checks.
     */
    private WidgetTinyConfigBean storedConfig(int widgetID) {
        WidgetTinyConfigBean config = new WidgetTinyConfigBean();
        config.setWidgetID(widgetID);
        WidgetTinyConfigDao.findWidgetTinyConfigByWidgetID(mContext, config);
        return config;
    }

    /** Adds a tiny widget for an event 3 days ahead and chooses that event in its configuration. */
    private WidgetTinyConfigureActivity configureForExam() {
        // The date is 3 days ahead, so the widget's countdown is expected to read "3".
        mExam = oneOffEvent("Exam", 1, daysFromNow(3));
        insert(mExam);
        mWidgetID = addTinyWidget();
        WidgetTinyConfigureActivity activity = configure(mWidgetID);
        activity.findViewById(R.id.select_event_layout).performClick();
        // Index 1 of the event list is the entry the tests rely on being the inserted Exam event.
        clickListItem(1);
        return activity;
    }

    @Test
    public void okStoresTheConfigAndDrawsTheChosenEventAndColours() {
        WidgetTinyConfigureActivity activity = configureForExam();
        // Copied into a local so the checks read the same id that configureForExam set.
        int widgetID = mWidgetID;
        assertEquals("Exam", textView(activity.getWindow().getDecorView(), R.id.desktop_title_text)
                .getText().toString());

        // days left in pure green, through the colour dialog's sliders
        activity.findViewById(R.id.set_days_left_color_layout).performClick();
        ((SeekBar) latestDialog().findViewById(R.id.seekbar_r)).setProgress(0);
        ((SeekBar) latestDialog().findViewById(R.id.seekbar_g)).setProgress(255);
        ((SeekBar) latestDialog().findViewById(R.id.seekbar_b)).setProgress(0);
        // Confirms the sliders r=0, g=255, b=0. These are stored as the string "#00ff00" and drawn
        // as Color.GREEN, 0xFF00FF00.
        pressDialogOk();
        // the third background image, from the grid
        activity.findViewById(R.id.select_background_layout).performClick();
        GridView grid = (GridView) latestDialog().findViewById(R.id.image_grid);
        // Position 2 is the third cell. The stored background is the resource id of widget_tiny_03
        // written as a decimal string.
        grid.performItemClick(null, 2, 2);
        // Lets work posted by the grid click run before OK is pressed.
        idle();
        activity.findViewById(R.id.button_right).performClick();

        // The home screen keeps the widget only when the configuration activity finishes with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        WidgetTinyConfigBean config = storedConfig(widgetID);
        assertEquals(mExam.getEventID(), config.getEventID());
        assertEquals(String.valueOf(R.drawable.widget_tiny_03), config.getCustomBackground());
        assertEquals("#00ff00", config.getDaysLeftFontColor());

        View widget = widgetView(widgetID);
        assertEquals("Exam", textView(widget, R.id.desktop_title_text).getText().toString());
        // The widget's end date uses the yyyy-MM-dd pattern; the expectation formats the same day
        // in the default locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysFromNow(3).getTime()),
                textView(widget, R.id.desktop_end_date_text).getText().toString());
        assertEquals("3", textView(widget, R.id.desktop_countdowndays_text).getText().toString());
        assertEquals(Color.GREEN, textView(widget, R.id.desktop_countdowndays_text).getCurrentTextColor());
        assertEquals(mContext.getString(R.string.days_left),
                textView(widget, R.id.desktop_bottom_text).getText().toString());
        ImageView background = (ImageView) widget.findViewById(R.id.layout_desktop);
        assertEquals(R.drawable.widget_tiny_03, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aColourBackgroundIsDrawn() {
        WidgetTinyConfigureActivity activity = configureForExam();
        int widgetID = mWidgetID;
        activity.findViewById(R.id.select_background_type_layout).performClick();
        // The second entry of the background-type list switches to a plain colour and reveals the
        // custom colour row checked next.
        clickListItem(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_background_color_layout).getVisibility());
        activity.findViewById(R.id.custom_background_color_layout).performClick();
        ((SeekBar) latestDialog().findViewById(R.id.seekbar_a)).setProgress(255);
        ((SeekBar) latestDialog().findViewById(R.id.seekbar_b)).setProgress(255);
        // Only alpha and blue are raised to 255. The stored "#ff0000ff" (alpha, red, green, blue)
        // shows that red and green stayed at 00, which is drawn as Color.BLUE.
        pressDialogOk();
        activity.findViewById(R.id.button_right).performClick();

        WidgetTinyConfigBean config = storedConfig(widgetID);
        assertEquals(WidgetTinyConfigBean.COLOR_CUSTOM, config.getCustomBackgroundType());
        assertEquals("#ff0000ff", config.getCustomBackground());
        ImageView background = (ImageView) widgetView(widgetID).findViewById(R.id.layout_desktop);
        // The colour background reaches the ImageView as a BitmapDrawable, and its centre pixel
        // must hold the chosen colour.
        Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void aBadColourTextShowsTheErrorAndFallsBackToTheDefault() {
        EventBean exam = oneOffEvent("Exam", 1, daysFromNow(3));
        insert(exam);
        // showOnTinyWidget returns the id of a tiny widget that already has a stored config, which
        // is then edited directly.
        int widgetID = showOnTinyWidget(exam);
        WidgetTinyConfigBean config = storedConfig(widgetID);
        // "#12345" has five hex digits and is not a valid colour string. Opening the screen shows
        // the format-error toast, and after OK the title is drawn in Color.BLACK.
        config.setCommonFontColor("#12345");
        WidgetTinyConfigDao.updateWidgetTinyConfig(mContext, config);

        WidgetTinyConfigureActivity activity = configure(widgetID);
        assertEquals(mContext.getString(R.string.color_text_format_error), latestToastText());
        activity.findViewById(R.id.button_right).performClick();

        assertEquals(Color.BLACK,
                textView(widgetView(widgetID), R.id.desktop_title_text).getCurrentTextColor());
    }

    @Test
    public void withNoEventOkCreatesOneAndItBecomesTheSelection() {
        int widgetID = addTinyWidget();
        WidgetTinyConfigureActivity activity = configure(widgetID);
        Button right = (Button) activity.findViewById(R.id.button_right);
        // With no events to choose from, the right button is labelled button_new instead of OK.
        assertEquals(mContext.getString(R.string.button_new), right.getText().toString());

        right.performClick();
        // The click starts CountdownNewActivity for a result rather than storing a config.
        Intent newEvent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CountdownNewActivity.class.getName(), newEvent.getComponent().getClassName());

        CountdownNewActivity editor = Robolectric.buildActivity(CountdownNewActivity.class, newEvent)
                .setup().get();
        ((EditText) editor.findViewById(R.id.title_layout)).setText("Exam");
        editor.findViewById(R.id.button_right).performClick();
        // receiveResult delivers the editor's result code and intent to the configuration
        // activity's onActivityResult, as the platform would when the editor finishes.
        shadowOf(activity).receiveResult(newEvent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());

        // The editor returns the new event's id under NEW_EVENT_ID_KEY; the default of -1 would
        // fail the comparison below.
        int newEventID = shadowOf(editor).getResultIntent().getIntExtra(Constants.NEW_EVENT_ID_KEY, -1);
        ListDialogLayout selectEvent = (ListDialogLayout) activity.findViewById(R.id.select_event_layout);
        assertEquals(String.valueOf(newEventID), selectEvent.getValue());
        assertEquals("Exam", textView(activity.getWindow().getDecorView(), R.id.desktop_title_text)
                .getText().toString());
        // Once an event is selected, the same button reverts to the OK label.
        assertEquals(mContext.getString(R.string.dialog_button_ok), right.getText().toString());
    }

    @Test
    public void theWidgetReopensItsConfigurationRedrawsOnUpdateAndForgetsItOnDelete() {
        WidgetTinyConfigureActivity activity = configureForExam();
        EventBean exam = mExam;
        int widgetID = mWidgetID;
        // The config is stored first, so the widget has its click target and an event to redraw.
        activity.findViewById(R.id.button_right).performClick();

        // tap
        widgetView(widgetID).findViewById(R.id.layout_desktop).performClick();
        idle();
        // A tap on the configured widget starts the configuration activity again, carrying the
        // same widget id.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetTinyConfigureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(widgetID, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // a date change reloads the data, ACTION_UPDATE_DATA with the id redraws
        exam.setTitle("Final exam");
        // The title is changed in the database directly, bypassing every screen, so the new text
        // can reach the widget only through the broadcasts below.
        EventDao.updateEvent(mContext, exam);
        mContext.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        Intent update = new Intent(Constants.ACTION_UPDATE_DATA);
        // Only the ids in this array are redrawn, here just this widget.
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetID});
        mContext.sendBroadcast(update);
        idle();
        assertEquals("Final exam",
                textView(widgetView(widgetID), R.id.desktop_title_text).getText().toString());

        // the home screen removes the widget
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // ACTION_APPWIDGET_DELETED carries a single id. Afterwards the stored config is gone, and
        // the still-open configuration activity finishes.
        mContext.sendBroadcast(deleted);
        idle();
        assertEquals(-1, storedConfig(widgetID).getEventID());
        assertTrue(activity.isFinishing());
    }
}
