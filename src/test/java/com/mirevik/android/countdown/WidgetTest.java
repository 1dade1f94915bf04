/*
 * Checks what the big and small providers draw after a widget is added, reading the views through
 * AppTestBase helpers. Only events flagged for the desktop appear, nearest date first. A tap on
 * the layout moves to the next event and wraps after the last, while a tap on the icon starts
 * CountdownActivity. With no flagged event, the big widget falls back to a layout without a title;
 * a lunar-dated event shows its date converted by CalendarUtil; and the small widget's background
 * follows the choice made in the settings screen.
 */
package com.mirevik.android.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevik.android.countdown.sqlite.EventBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WidgetTest extends AppTestBase {

    private EventBean desktopEvent(String title, int days) {
        EventBean event = oneOffEvent(title, 0, daysFromNow(days));
        event.setDesktopViewFalg(1);
        return event;
    }

    /**
     * Throws a NullPointerException when the layout has no view with that id, so it is used only
     * where the view is expected.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void bigWidgetShowsTheNearestDesktopEventAndATapAdvancesAndWraps() {
        // The events are inserted latest first, with an unflagged event due sooner than both, so
        // the first title shows both the ordering by date and the filter on the desktop flag.
        insert(desktopEvent("Trip", 10));
        insert(desktopEvent("Exam", 3));
        insert(oneOffEvent("Not shown", 0, daysFromNow(1)));

        int widgetID = addWidget(CountdownWidgetProviderBig.class, R.layout.countdown_widgetprovider_big);
        View widget = widgetView(widgetID);
        assertEquals("Exam is in", text(widget, R.id.desktop_title_text));
        assertEquals("3", text(widget, R.id.desktop_countdowndays_text));

        widget.findViewById(R.id.layout_desktop).performClick();
        // Idling lets the broadcast sent by the click be handled before the view is fetched again.
        idle();
        widget = widgetView(widgetID);
        assertEquals("Trip is in", text(widget, R.id.desktop_title_text));
        assertEquals("10", text(widget, R.id.desktop_countdowndays_text));

        // A second tap from Trip, the last of the two, wraps back to Exam.
        widget.findViewById(R.id.layout_desktop).performClick();
        idle();
        assertEquals("Exam is in", text(widgetView(widgetID), R.id.desktop_title_text));

        // the icon opens the event list
        widgetView(widgetID).findViewById(R.id.desktop_icon).performClick();
        idle();
        // The icon's intent is started from the application, so it is read from the application
        // shadow rather than from an activity's.
        assertEquals(CountdownActivity.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bigWidgetWithoutEventsShowsTheNoEventLayout() {
        insert(oneOffEvent("Not shown", 0, daysFromNow(1)));

        View widget = widgetView(addWidget(CountdownWidgetProviderBig.class,
                R.layout.countdown_widgetprovider_big));

        // The fallback layout has no title view, so findViewById returns null, but the icon is
        // still an ImageView.
        assertNull(widget.findViewById(R.id.desktop_title_text));
        assertTrue(widget.findViewById(R.id.desktop_icon) instanceof ImageView);
    }

    @Test
    public void bigWidgetShowsALunarEventInLunarText() {
        EventBean event = desktopEvent("Festival", 5);
        // Date type 1 makes the widget show the lunar form of the stored solar date; the expected
        // text is built with the same CalendarUtil calls.
        event.setDateType(1);
        insert(event);

        View widget = widgetView(addWidget(CountdownWidgetProviderBig.class,
                R.layout.countdown_widgetprovider_big));

        int[] lunar = com.mirevik.android.countdown.util.CalendarUtil.solarToLunar(
                event.getDateYear(), event.getDateMonth(), event.getDateDay());
        assertEquals(com.mirevik.android.countdown.util.CalendarUtil.formatDateText(mContext,
                lunar[0], lunar[1], lunar[2]), text(widget, R.id.desktop_end_date_text));
    }

    @Test
    public void smallWidgetTakesTheBackgroundThatTheSettingsChose() {
        insert(desktopEvent("Exam", 3));
        int widgetID = addWidget(CountdownWidgetProviderSmall.class, R.layout.countdown_widgetprovider_small);
        assertEquals("Exam", text(widgetView(widgetID), R.id.desktop_title_text));
        assertEquals(mContext.getString(R.string.after_message), text(widgetView(widgetID), R.id.prev_text));

        CountdownSettingsActivity settings = Robolectric.buildActivity(CountdownSettingsActivity.class)
                .setup().get();
        settings.findViewById(R.id.settings_desktop_background).performClick();
        // Picks the fourth entry of the background list; getCreatedFromResId then shows that the
        // drawable was loaded from the green small background resource.
        clickListItem(3);

        ImageView background = (ImageView) widgetView(widgetID).findViewById(R.id.layout_desktop);
        assertEquals(R.drawable.background_desktop_small_green,
                shadowOf(background.getDrawable()).getCreatedFromResId());
    }
}
