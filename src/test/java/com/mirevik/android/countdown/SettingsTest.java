/*
 * Drives CountdownSettingsActivity under Robolectric and checks what its choices change outside
 * the screen. Choosing a refresh time stores 5000 in the config that CountdownUtil reads and makes
 * the big widget rotate between desktop events as looper time passes. Once confirmed, the
 * delete-all button leaves every event list, the tiny widget config table and the alarm manager
 * empty, and the import item starts ImportExportActivity. Data is arranged with helpers inherited
 * from AppTestBase before the activity is opened.
 */
package com.mirevik.android.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import com.mirevik.android.countdown.common.ImportExportActivity;
import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigDao;
import com.mirevik.android.countdown.util.CountdownUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views can be found and
     * clicked.
     */
    private CountdownSettingsActivity open() {
        return Robolectric.buildActivity(CountdownSettingsActivity.class).setup().get();
    }

    /**
     * Flag value 1 is what puts an event on the big widget; WidgetTest shows that an unflagged
     * event is left out.
     */
    private EventBean desktopEvent(String title, int days) {
        EventBean event = oneOffEvent(title, 0, daysFromNow(days));
        event.setDesktopViewFalg(1);
        return event;
    }

    private String bigWidgetTitle(int widgetID) {
        return ((TextView) widgetView(widgetID).findViewById(R.id.desktop_title_text)).getText().toString();
    }

    @Test
    public void aChosenRefreshTimeMakesTheBigWidgetCycle() {
        insert(desktopEvent("Exam", 3));
        insert(desktopEvent("Trip", 10));
        int widgetID = addWidget(CountdownWidgetProviderBig.class, R.layout.countdown_widgetprovider_big);
        // Thirty seconds of fake main-looper time pass before any refresh time is picked, and the
        // widget still shows the nearer event, 3 days against 10.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Exam is in", bigWidgetTitle(widgetID));

        CountdownSettingsActivity activity = open();
        activity.findViewById(R.id.settings_refresh_time).performClick();
        // Picks the second entry of the refresh-time list, which the read-back below expects to be
        // stored as 5000 ms.
        clickListItem(1);

        CountdownUtil.ConfigInfo configInfo = new CountdownUtil.ConfigInfo();
        CountdownUtil.readConfigInfo(mContext, configInfo);
        assertEquals(5000, configInfo.mRefreshTime);

        // Each 5 s step of looper time advances the widget by one event, from Exam to Trip and
        // then back to Exam, so with two events the rotation wraps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Trip is in", bigWidgetTitle(widgetID));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Exam is in", bigWidgetTitle(widgetID));
    }

    @Test
    public void deleteAllEmptiesTheTablesAndCancelsTheReminder() {
        EventBean event = oneOffEvent("Exam", 0, daysFromNow(3));
        event.setRemindFlag(1);
        event.setRemindHour(9);
        insert(event);
        CountdownUtil.setAlarm(mContext);
        showOnTinyWidget(event);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm must be pending before the delete, so the empty list at the end shows
        // that the delete cancelled it.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

        CountdownSettingsActivity activity = open();
        // button_right asks for confirmation, and pressDialogOk answers it.
        activity.findViewById(R.id.button_right).performClick();
        pressDialogOk();

        EventData eventData = EventData.getInstance(mContext);
        // The map's keys are not checked; the list under each key must be empty.
        for (List<EventBean> list : eventData.getEventMap().values()) {
            assertTrue(list.isEmpty());
        }
        List<Integer> widgetIDs = new ArrayList<Integer>();
        WidgetTinyConfigDao.findAllWidgetIDList(mContext, widgetIDs);
        assertTrue(widgetIDs.isEmpty());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void opensImportExport() {
        CountdownSettingsActivity activity = open();
        activity.findViewById(R.id.settings_import).performClick();
        assertEquals(ImportExportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
