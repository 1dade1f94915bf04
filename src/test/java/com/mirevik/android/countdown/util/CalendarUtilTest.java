package com.mirevik.android.countdown.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilTest {

    @Test
    public void convertsBothWaysAcrossALeapMonthAndAYearEnd() {
        // lunar 2023 has a leap 2nd month, numbered 3; the normal 3rd month is then 4
        assertArrayEquals(new int[] {2023, 3, 1}, CalendarUtil.solarToLunar(2023, 3, 22));
        assertArrayEquals(new int[] {2023, 4, 1}, CalendarUtil.solarToLunar(2023, 4, 20));
        // Both directions must agree: each lunar date here maps back to the solar date asserted
        // above.
        assertArrayEquals(new int[] {2023, 3, 22}, CalendarUtil.lunarToSolar(2023, 3, 1));
        assertArrayEquals(new int[] {2023, 4, 20}, CalendarUtil.lunarToSolar(2023, 4, 1));

        assertArrayEquals(new int[] {2024, 1, 1}, CalendarUtil.solarToLunar(2024, 2, 10));
        // Lunar 2023 has 13 months, so the eve before its new year on 2024-02-10 is month 13, day
        // 30.
        assertArrayEquals(new int[] {2023, 13, 30}, CalendarUtil.solarToLunar(2024, 2, 9));
        assertArrayEquals(new int[] {2024, 2, 10}, CalendarUtil.lunarToSolar(2024, 1, 1));
        assertArrayEquals(new int[] {2049, 12, 7}, CalendarUtil.solarToLunar(2049, 12, 31));
        // January 31 of 2024 is before the lunar new year on February 10, so it still belongs to
        // lunar 2023.
        assertEquals(2023, CalendarUtil.getLunarYear(2024, 1, 31));

        // published new moons that the platform's ChineseCalendar put a day off
        assertArrayEquals(new int[] {2027, 2, 6}, CalendarUtil.lunarToSolar(2027, 1, 1));
        assertArrayEquals(new int[] {2030, 2, 3}, CalendarUtil.lunarToSolar(2030, 1, 1));
        // lunar 2018 has no leap month, so its 10th month is numbered 10
        assertArrayEquals(new int[] {2018, 10, 1}, CalendarUtil.solarToLunar(2018, 11, 8));
    }

    @Test
    public void givesLeapMonthsAndMonthLengths() {
        assertEquals(2, CalendarUtil.getLunarLeapMonth(2023));
        assertEquals(0, CalendarUtil.getLunarLeapMonth(2024));
        assertEquals(6, CalendarUtil.getLunarLeapMonth(2025));
        // the leap 2nd month of 2023 has 29 days, the 12th (numbered 13) 30
        assertEquals(29, CalendarUtil.getLunarMonthDays(2023, 3));
        assertEquals(30, CalendarUtil.getLunarMonthDays(2023, 13));
    }

    @Test
    public void rollsAMonthPastTheYearsLastIntoTheNextYear() {
        // 2024 has no leap month: month 13 is the 1st month of lunar 2025
        assertArrayEquals(CalendarUtil.lunarToSolar(2025, 1, 1), CalendarUtil.lunarToSolar(2024, 13, 1));
        // 2023 has 13 months: month 14 is the 1st month of lunar 2024
        assertArrayEquals(new int[] {2024, 2, 10}, CalendarUtil.lunarToSolar(2023, 14, 1));
    }

    @Test
    public void writesLunarText() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("癸卯(兔)年闰二月初一", CalendarUtil.formatDateText(context, 2023, 3, 1));
        assertEquals("癸卯(兔)年三月十五", CalendarUtil.formatDateText(context, 2023, 4, 15));
        assertEquals("甲辰(龙)年正月初一", CalendarUtil.formatDateText(context, 2024, 1, 1));
        // Without a year, only the month and day are written; with the day alone, only the day.
        assertEquals("腊月三十", CalendarUtil.formatDateText(context, 12, 30));
        assertEquals("廿九", CalendarUtil.formatDateText(context, 29));
    }
}
