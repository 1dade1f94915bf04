/*
 * Drives the event editor screen as a user would, through its rows, pickers and dialogs. It then
 * checks what reached the database, the result handed back, toasts, broadcasts to tiny widgets and
 * the delete flow. Each test opens a fresh activity, either empty or with an event to edit. Stored
 * events are read back through allEvents rather than from the screen.
 */
package com.mirevik.android.countdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigDao;
import com.mirevik.android.countdown.util.Constants;
import com.mirevik.android.countdown.view.DatePicker;
import com.mirevik.android.countdown.view.DayPicker;
import com.mirevik.android.countdown.view.DayPickerDialogLayout;
import com.mirevik.android.countdown.view.MonthDayPicker;
import com.mirevik.android.countdown.view.RowLayout;
import com.mirevik.android.countdown.view.TextPicker;
import com.mirevik.android.countdown.view.TimePicker;
import com.mirevik.android.countdown.view.VerticalTextPicker;
import com.mirevik.android.countdown.view.WeekPicker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventEditorTest extends AppTestBase {

    /**
     * With no event the activity opens for a new one. A stored event passed in the EVENT_KEY extra
     * opens it for editing, which the edit and delete tests rely on.
     */
    private CountdownNewActivity open(EventBean event) {
        Intent intent = new Intent(mContext, CountdownNewActivity.class);
        if (event != null) {
            intent.putExtra(CountdownNewActivity.EVENT_KEY, event);
        }
        return Robolectric.buildActivity(CountdownNewActivity.class, intent).setup().get();
    }

    private static void setTitle(Activity activity, String title) {
        ((EditText) activity.findViewById(R.id.title_layout)).setText(title);
    }

    @Test
    public void createsAWeeklyEventWithAReminderThroughTheRowsAndHandsBackItsId() {
        CountdownNewActivity activity = open(null);
        assertEquals(View.GONE, activity.findViewById(R.id.button_delete).getVisibility());

        setTitle(activity, "Gym");
        activity.findViewById(R.id.type_layout).performClick();
        // List indexes are positions in each row's dialog. Type entry 2 and repeat entry 3 are
        // checked below as the stored type and date circle type. Repeat entry 3 also swaps the
        // date row for the week row.
        clickListItem(2);
        activity.findViewById(R.id.date_circle_layout).performClick();
        clickListItem(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.week_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.date_layout).getVisibility());

        activity.findViewById(R.id.week_layout).performClick();
        ((WeekPicker) latestDialog().findViewById(R.id.week_picker)).init(Calendar.FRIDAY);
        pressDialogOk();

        // Each of these two taps turns its flag from off to on, as the stored values of 1 show.
        // The reminder time row is then set to 8:30.
        activity.findViewById(R.id.desktop_view_layout).performClick();
        activity.findViewById(R.id.remind_flag_layout).performClick();
        activity.findViewById(R.id.remind_time_layout).performClick();
        ((TimePicker) latestDialog().findViewById(R.id.time_picker)).init(8, 30);
        pressDialogOk();

        // Saving finishes the activity with RESULT_OK and the new event's ID, and the stored
        // remind time lies in the future.
        activity.findViewById(R.id.button_right).performClick();

        List<EventBean> events = allEvents();
        assertEquals(1, events.size());
        EventBean event = events.get(0);
        assertEquals("Gym", event.getTitle());
        assertEquals(2, event.getType());
        assertEquals(3, event.getDateCircleType());
        assertEquals(Calendar.FRIDAY, event.getDateCircleWeek());
        assertEquals(1, event.getDesktopViewFalg());
        assertEquals(1, event.getRemindFlag());
        assertEquals(8, event.getRemindHour());
        assertEquals(30, event.getRemindMinute());
        assertTrue(event.getRemindTime() > System.currentTimeMillis());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(event.getEventID(),
                shadowOf(activity).getResultIntent().getIntExtra(Constants.NEW_EVENT_ID_KEY, -1));
        assertEquals(mContext.getString(R.string.event_save_message), latestToastText());
    }

    @Test
    public void picksALunarDateInALeapMonth() {
        CountdownNewActivity activity = open(null);
        setTitle(activity, "Birthday");

        activity.findViewById(R.id.date_layout).performClick();
        // lunar 2023: month 3 is the leap 2nd month
        ((DatePicker) latestDialog().findViewById(R.id.date_picker)).init(2023, 3, 1, 1, null);
        pressDialogOk();
        assertEquals("癸卯(兔)年闰二月初一", message(activity.findViewById(R.id.date_layout)));
        activity.findViewById(R.id.button_right).performClick();

        EventBean event = allEvents().get(0);
        // Pins the fields the save writes for this lunar pick: date type 1, year 2023, month 3 and
        // day 22, although the picker was given day 1.
        assertEquals(1, event.getDateType());
        assertEquals(2023, event.getDateYear());
        assertEquals(3, event.getDateMonth());
        assertEquals(22, event.getDateDay());
    }

    private static String message(View row) {
        return ((TextView) row.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Drags the picker up by one row, as a finger does, and lets it draw. */
    private static void dragOneRowUp(VerticalTextPicker picker) {
        // Gives the picker an exact 100 by 150 size and a first draw before any touch. It then
        // moves the finger from y 100 to y 50, 50 pixels up over 500 ms, and draws once more
        // before lifting it.
        picker.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 100, 150);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888));
        picker.draw(canvas);
        long now = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 100, 0));
        picker.onTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 50, 50, 0));
        picker.draw(canvas);
        picker.onTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void pickersShowAndHandOnTheDatePicked() throws Exception {
        CountdownNewActivity activity = open(null);

        // the date row: dragging solar to lunar tells the listener the date in the lunar calendar
        activity.findViewById(R.id.date_layout).performClick();
        final List<int[]> dates = new ArrayList<int[]>();
        DatePicker datePicker = (DatePicker) latestDialog().findViewById(R.id.date_picker);
        // Starts at year 2027, month 2, day 6 with solarLunar 0. Every change the picker reports
        // is collected, so the last one can be checked.
        datePicker.init(2027, 2, 6, 0, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int month, int day, int solarLunar) {
                dates.add(new int[] { year, month, day, solarLunar });
            }
        });
        dragOneRowUp((VerticalTextPicker) datePicker.findViewById(R.id.solar_lunar));
        // After the drag the last report is year 2027, month 1, day 1 with solarLunar 1, which is
        // the same day in lunar numbering.
        assertArrayEquals(new int[] { 2027, 1, 1, 1 }, dates.get(dates.size() - 1));
        pressDialogOk();
        assertEquals("丁未(羊)年正月初一", message(activity.findViewById(R.id.date_layout)));

        // the yearly row hands on a lunar month and day as it does a solar one
        View monthDayRow = activity.findViewById(R.id.month_day_layout);
        final List<Object> changes = new ArrayList<Object>();
        ((RowLayout) monthDayRow).setOnValueChangeListener(new RowLayout.OnValueChangeListener() {
            public void onValueChange(RowLayout v, Object newValue) {
                changes.add(newValue);
            }
        });
        monthDayRow.performClick();
        ((MonthDayPicker) latestDialog().findViewById(R.id.month_day_picker)).init(1, 1, 1);
        pressDialogOk();
        // Exactly one change arrives, and it carries the row's display text rather than numbers.
        assertEquals(List.of((Object) "正月初一"), changes);

        // the monthly row shows day 30 even while its calendar stands in February
        DayPickerDialogLayout dayRow = (DayPickerDialogLayout) activity.findViewById(R.id.day_layout);
        // mCalendar is private, so reflection moves it into February. This checks that day 30,
        // which February lacks, is still shown.
        Field calendar = DayPickerDialogLayout.class.getDeclaredField("mCalendar");
        calendar.setAccessible(true);
        ((Calendar) calendar.get(dayRow)).set(2027, Calendar.FEBRUARY, 1);
        dayRow.performClick();
        ((DayPicker) latestDialog().findViewById(R.id.day_picker)).init(30, 0);
        pressDialogOk();
        assertEquals("30", message(dayRow));

        // a text picker made in code steps through the entries it is given
        TextPicker textPicker = new TextPicker(activity);
        textPicker.setEntries(new CharSequence[] { "A", "B" });
        // One step from the first of two entries lands on the second.
        textPicker.showNextText();
        assertEquals("B", textPicker.getText());
    }

    @Test
    public void refusesAnEmptyTitle() {
        CountdownNewActivity activity = open(null);
        // A title of only spaces counts as empty. The save shows a toast, keeps the activity open
        // and stores nothing.
        setTitle(activity, "  ");

        activity.findViewById(R.id.button_right).performClick();

        assertEquals(mContext.getString(R.string.event_title_empty_message),
                latestToastText());
        assertFalse(activity.isFinishing());
        assertEquals(0, allEvents().size());
    }

    @Test
    public void editsAnEventAndTellsItsTinyWidgets() {
        insert(oneOffEvent("Exam", 1, daysFromNow(3)));
        EventBean stored = allEvents().get(0);
        // The tiny widget config links the widget to this event, which is what makes the editor
        // tell that widget about the change.
        int widgetID = showOnTinyWidget(stored);

        CountdownNewActivity activity = open(stored);
        assertEquals("Exam", ((EditText) activity.findViewById(R.id.title_layout)).getText().toString());
        setTitle(activity, "Final exam");
        activity.findViewById(R.id.button_right).performClick();

        List<EventBean> events = allEvents();
        assertEquals(1, events.size());
        assertEquals("Final exam", events.get(0).getTitle());
        // The edit keeps the countdown of 3 days computed for the date, since only the title
        // changed.
        assertEquals(3, events.get(0).getCountdownDays());

        List<Intent> broadcasts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The update is the last broadcast sent, and its first widget ID is the tiny widget's.
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Constants.ACTION_UPDATE_DATA, update.getAction());
        assertEquals(widgetID, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
    }

    @Test
    public void deletesAnEventAndItsTinyConfigsAfterConfirming() {
        insert(oneOffEvent("Exam", 1, daysFromNow(3)));
        EventBean stored = allEvents().get(0);
        int widgetID = showOnTinyWidget(stored);

        CountdownNewActivity activity = open(stored);
        activity.findViewById(R.id.button_delete).performClick();
        // Delete shows a confirm dialog first. Only after its OK are both the event and the tiny
        // widget's config gone and the activity finishing.
        AlertDialog confirm = latestDialog();
        assertEquals(mContext.getString(R.string.confirm_event_delete_message),
                shadowOf(confirm).getMessage().toString());
        pressDialogOk();

        assertEquals(0, allEvents().size());
        List<Integer> widgetIDs = new ArrayList<Integer>();
        // findAllWidgetIDList fills the given list rather than returning one.
        WidgetTinyConfigDao.findAllWidgetIDList(mContext, widgetIDs);
        assertEquals(0, widgetIDs.size());
        assertTrue(activity.isFinishing());
    }
}
