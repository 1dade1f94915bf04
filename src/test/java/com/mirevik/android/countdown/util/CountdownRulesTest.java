/*
 * Tests the countdown and repeat rules end to end: events go into the database through EventDao,
 * and load() runs EventData.updateEventData. After that update, each event in the "0" list carries
 * its countdown days in order, and a repeating event's stored row holds its next occurrence.
 * stored() rereads a row by ID so the asserts see what was persisted. The last test calls
 * CountdownUtil.calculateCountdownDays on a bean alone, with no database.
 */
package com.mirevik.android.countdown.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevik.android.countdown.AppTestBase;
import com.mirevik.android.countdown.EventData;
import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class CountdownRulesTest extends AppTestBase {

    /** Loads the events of type 0 as the app does, through EventData and EventDao.findAllEvents. */
    private List<EventBean> load() {
        EventData eventData = EventData.getInstance(mContext);
        eventData.updateEventData();
        return eventData.getEventMap().get("0");
    }

    /**
     * Only the ID is set; findEventByEventID fills the rest of this fresh bean from the stored
     * row.
     */
    private EventBean stored(int eventID) {
        EventBean event = new EventBean();
        event.setEventID(eventID);
        EventDao.findEventByEventID(mContext, event);
        return event;
    }

    private static int[] ymd(Calendar calendar) {
        // Calendar.MONTH counts from 0, so 1 is added to match the bean's 1-based month.
        return new int[] {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    private static int[] ymd(EventBean event) {
        return new int[] {event.getDateYear(), event.getDateMonth(), event.getDateDay()};
    }

    /** A repeating event stored on an occurrence that has gone, as it is after some days. */
    private EventBean repeating(String title, int circleType, Calendar lastOccurrence) {
        // The date given is the last occurrence, already past; the circle types these tests use
        // are 1 (a year on), 2 (the lunar 15th), 3 (the next set weekday) and 4 (every circle-day
        // days).
        EventBean event = oneOffEvent(title, 0, lastOccurrence);
        event.setDateCircleType(circleType);
        return event;
    }

    private void insertAsStored(EventBean event) {
        // kept as it is, like an event saved some time ago
        event.setEventID((int) EventDao.insertEvent(mContext, event));
    }

    @Test
    public void oneOffEventsCountDaysLeftOrPassed() {
        insert(oneOffEvent("Past", 0, daysFromNow(-5)));
        insert(oneOffEvent("Coming", 0, daysFromNow(7)));

        List<EventBean> events = load();
        // "Coming" comes first although "Past" was inserted first; a passed date gives negative
        // days, here -5.
        assertEquals("Coming", events.get(0).getTitle());
        assertEquals(7, events.get(0).getCountdownDays());
        assertEquals(-5, events.get(1).getCountdownDays());
        // a one-off event keeps its date
        assertArrayEquals(ymd(daysFromNow(-5)), ymd(stored(events.get(1).getEventID())));
    }

    @Test
    public void solarRepeatsRollToTheNextOccurrenceAndAreWrittenBack() {
        Calendar tenDaysAgo = daysFromNow(-10);
        EventBean yearly = repeating("Yearly", 1, tenDaysAgo);
        yearly.setDateCircleMonth(tenDaysAgo.get(Calendar.MONTH) + 1);
        yearly.setDateCircleDay(tenDaysAgo.get(Calendar.DAY_OF_MONTH));
        insertAsStored(yearly);

        EventBean weekly = repeating("Weekly", 3, daysFromNow(-8));
        // Stored 8 days ago on yesterday's weekday, the next such weekday not before today is
        // yesterday plus 7, six days ahead.
        weekly.setDateCircleWeek(daysFromNow(-1).get(Calendar.DAY_OF_WEEK));
        insertAsStored(weekly);

        EventBean everyFourDays = repeating("Every 4 days", 4, tenDaysAgo);
        // Stepping by 4 from ten days ago gives -6, -2, then +2, the first that is not before
        // today.
        everyFourDays.setDateCircleDay(4);
        insertAsStored(everyFourDays);

        load();

        // The yearly event's day came ten days ago, so its next one is the same day a solar year
        // later.
        Calendar nextYear = daysFromNow(-10);
        nextYear.add(Calendar.YEAR, 1);
        assertArrayEquals(ymd(nextYear), ymd(stored(yearly.getEventID())));
        assertArrayEquals(ymd(daysFromNow(6)), ymd(stored(weekly.getEventID())));
        assertArrayEquals(ymd(daysFromNow(2)), ymd(stored(everyFourDays.getEventID())));
    }

    @Test
    public void lunarRepeatsLandOnTheirLunarDay() {
        // The last occurrence is over a year back; the roll must skip any lunar New Year still
        // past and stop at the first one to come.
        EventBean yearly = repeating("Spring Festival", 1, daysFromNow(-400));
        yearly.setDateType(1);
        yearly.setDateCircleMonth(1);
        yearly.setDateCircleDay(1);
        insertAsStored(yearly);

        EventBean monthly = repeating("Full moon", 2, daysFromNow(-40));
        monthly.setDateType(1);
        monthly.setDateCircleDay(15);
        insertAsStored(monthly);

        for (EventBean event : load()) {
            // After the update no repeating event shows as passed.
            assertTrue(event.getCountdownDays() >= 0);
        }

        EventBean festival = stored(yearly.getEventID());
        int[] lunar = CalendarUtil.solarToLunar(festival.getDateYear(), festival.getDateMonth(),
                festival.getDateDay());
        assertEquals(1, lunar[1]);
        assertEquals(1, lunar[2]);
        // it is the first one to come: the one a lunar year before has gone
        int[] previous = CalendarUtil.lunarToSolar(lunar[0] - 1, 1, 1);
        Calendar before = Calendar.getInstance();
        before.set(previous[0], previous[1] - 1, previous[2]);
        assertTrue(before.before(daysFromNow(0)));

        EventBean fullMoon = stored(monthly.getEventID());
        assertEquals(15, CalendarUtil.solarToLunar(fullMoon.getDateYear(), fullMoon.getDateMonth(),
                fullMoon.getDateDay())[2]);
        // A lunar month has 29 or 30 days, so the next 15th must fall within 31 days.
        Calendar date = Calendar.getInstance();
        date.set(fullMoon.getDateYear(), fullMoon.getDateMonth() - 1, fullMoon.getDateDay());
        assertTrue(date.before(daysFromNow(31)));
    }

    @Test
    public void comingEventsComeFirstThenPassedOnesByDistance() {
        insert(oneOffEvent("Long ago", 0, daysFromNow(-30)));
        insert(oneOffEvent("Yesterday", 0, daysFromNow(-2)));
        insert(oneOffEvent("Soon", 0, daysFromNow(2)));
        insert(oneOffEvent("Later", 0, daysFromNow(20)));

        List<EventBean> events = load();
        String[] titles = new String[events.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = events.get(i).getTitle();
        }
        // Coming events sort by days left ascending, then passed ones nearest first: -2 comes
        // before -30.
        assertArrayEquals(new String[] {"Soon", "Later", "Yesterday", "Long ago"}, titles);
    }

    @Test
    public void aReminderWhoseTimeHasPassedTodayMovesToTheNextWeek() {
        Calendar now = Calendar.getInstance();
        EventBean weekly = repeating("Gym", 3, now);
        weekly.setDateCircleWeek(now.get(Calendar.DAY_OF_WEEK));
        weekly.setRemindFlag(1);
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        // Before 1 a.m. an hour ago is yesterday, so midnight today is used instead, a time on
        // today's date that has already gone.
        if (hourAgo.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH)) {
            hourAgo = Calendar.getInstance();
            hourAgo.set(Calendar.HOUR_OF_DAY, 0);
            hourAgo.set(Calendar.MINUTE, 0);
        }
        weekly.setRemindHour(hourAgo.get(Calendar.HOUR_OF_DAY));
        weekly.setRemindMinute(hourAgo.get(Calendar.MINUTE));

        // The bean is never inserted; the rule is checked on the bean alone.
        CountdownUtil.calculateCountdownDays(weekly);

        // The day still counts as today, 0 days left, while the remind time moves seven days on
        // because its time has passed.
        assertEquals(0, weekly.getCountdownDays());
        // The remind time holds only hour and minute, so seconds are zeroed and both sides are
        // compared in whole seconds.
        hourAgo.set(Calendar.SECOND, 0);
        hourAgo.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(hourAgo.getTimeInMillis() / 1000, weekly.getRemindTime() / 1000);
    }
}
