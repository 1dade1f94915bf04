/*
 * Covers reminder scheduling: which event's time setAlarm hands to the alarm manager, what the
 * reminder broadcast does to a one-off and a weekly event, and rescheduling after boot. Expected
 * times come from each bean's remind time as it stands after insert. Results are read back from
 * the database by event ID.
 */
package com.mirevik.android.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;
import com.mirevik.android.countdown.util.CountdownUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class ReminderTest extends AppTestBase {

    private EventBean remindedEvent(String title, int days, int circleType) {
        EventBean event = oneOffEvent(title, 0, daysFromNow(days));
        event.setDateCircleType(circleType);
        event.setDateCircleWeek(daysFromNow(days).get(java.util.Calendar.DAY_OF_WEEK));
        event.setRemindFlag(1);
        event.setRemindHour(9);
        insert(event);
        return event;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Loads a fresh bean by ID so assertions see what the database holds, not the in-memory bean
     * the test changed.
     */
    private EventBean stored(EventBean event) {
        EventBean found = new EventBean();
        found.setEventID(event.getEventID());
        EventDao.findEventByEventID(mContext, found);
        return found;
    }

    @Test
    public void setAlarmSchedulesTheEarliestEnabledReminder() {
        remindedEvent("Later", 5, 0);
        EventBean soon = remindedEvent("Soon", 2, 0);
        // Off has a remind hour but its remind flag is never set, so it must not win even though
        // it is the nearest event.
        EventBean off = oneOffEvent("Off", 0, daysFromNow(1));
        off.setRemindHour(9);
        insert(off);

        CountdownUtil.setAlarm(mContext);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(soon.getRemindTime(), alarm.getTriggerAtMs());
        // setAlarm also records which event the alarm is for. Here that is Soon, two days out,
        // against Later at five.
        assertEquals(soon.getEventID(), CountdownUtil.getRemindEventID(mContext));
    }

    @Test
    public void theReminderBroadcastNotifiesAndSwitchesAOneOffReminderOff() throws Exception {
        EventBean exam = remindedEvent("Exam", 2, 0);
        EventBean trip = remindedEvent("Trip", 4, 0);
        CountdownUtil.setAlarm(mContext);

        // the alarm goes off
        alarms().getNextScheduledAlarm().operation.send();
        idle();

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Exam" + mContext.getString(R.string.remind_message), notification.tickerText.toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CountdownActivity.class.getName(), opens.getComponent().getClassName());

        // A one-off event, circle type 0, has its reminder switched off and its time cleared once
        // it fires.
        assertEquals(0, stored(exam).getRemindFlag());
        assertEquals(0, stored(exam).getRemindTime());
        // the next reminder is set
        assertEquals(trip.getRemindTime(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aWeeklyReminderMovesBySevenDays() {
        EventBean gym = remindedEvent("Gym", 1, 3);
        // Sending ACTION_REMIND directly with the event ID skips the alarm and fires Gym's
        // reminder at once.
        Intent remind = new Intent(CountdownWidgetProviderBig.ACTION_REMIND);
        remind.putExtra(CountdownUtil.REMIND_EVENT_ID_KEY, gym.getEventID());

        mContext.sendBroadcast(remind);
        idle();

        assertEquals(1, stored(gym).getRemindFlag());
        // For circle type 3 the reminder stays on and moves forward 7 days, that is 7 times
        // MILLISECOND_PER_DAY.
        assertEquals(gym.getRemindTime() + 7 * CountdownUtil.MILLISECOND_PER_DAY, stored(gym).getRemindTime());
    }

    @Test
    public void bootCompletedSetsTheAlarmAgain() {
        EventBean exam = remindedEvent("Exam", 2, 0);
        // Inserting alone schedules no alarm, so the alarm found after BOOT_COMPLETED comes from
        // the boot handling.
        assertNull(alarms().getNextScheduledAlarm());

        mContext.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(exam.getRemindTime(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }
}
