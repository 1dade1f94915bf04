/*
 * Converts solar dates to lunar dates and back, and formats lunar dates as text. solarToLunar
 * turns the library's negative leap months into the slot numbers described above. toLunarMonth
 * turns slot numbers back and carries months past the year's end into later years. lunarToSolar
 * and getLunarMonthDays both rely on toLunarMonth.
 */
package com.mirevik.android.countdown.util;

import android.content.Context;

import com.mirevik.android.countdown.R;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

/**
 * 农历工具类
 * <br>
 * 农历月份按 DatePicker 的方式编号: 有闰月 n 的年份共 13 个月, 1..n 为正常月份, n+1 为闰 n 月,
 * n+2..13 为正常的 n+1 月到 12 月; 没有闰月的年份为 1..12。
 * 计算交给 cn.6tail:lunar (com.nlf.calendar), 闰月在其中以负数月份表示。
 */
public class CalendarUtil {

    /**
     * 阳历转农历
     *
     * @return {农历年, 农历月(含闰月编号), 农历日}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        int lunarMonth = Math.abs(lunar.getMonth());
        int leapMonth = getLunarLeapMonth(lunar.getYear());
        // 闰月及闰月之后的月份编号加一
        if (lunar.getMonth() < 0 || (leapMonth != 0 && lunarMonth > leapMonth)) {
            lunarMonth++;
        }
        return new int[] { lunar.getYear(), lunarMonth, lunar.getDay() };
    }

    /**
     * 农历转阳历, 超过当年最后一个月的月份顺延到下一农历年
     *
     * @return {年, 月(1-12), 日}
     */
    public static int[] lunarToSolar(int lunarYear, int month, int day) {
        int[] lunarMonth = toLunarMonth(lunarYear, month);
        // Starts at day 1 and steps day - 1 days, so a day past the month's length spills into the
        // next month. Example: day 30 in a 29-day month gives the next month's first day.
        Solar solar = Lunar.fromYmd(lunarMonth[0], lunarMonth[1], 1).getSolar().next(day - 1);
        return new int[] { solar.getYear(), solar.getMonth(), solar.getDay() };
    }

    /**
     * 取得阳历日期所在的农历年
     */
    public static int getLunarYear(int year, int month, int day) {
        return solarToLunar(year, month, day)[0];
    }

    /**
     * 取得农历年的闰月
     *
     * @return 闰几月, 0 为没有闰月
     */
    public static int getLunarLeapMonth(int lunarYear) {
        return LunarYear.fromYear(lunarYear).getLeapMonth();
    }

    /**
     * 取得农历月的天数(29 或 30)
     */
    public static int getLunarMonthDays(int lunarYear, int month) {
        int[] lunarMonth = toLunarMonth(lunarYear, month);
        return LunarMonth.fromYm(lunarMonth[0], lunarMonth[1]).getDayCount();
    }

    /**
     * 农历日期文字, 例如 "甲辰(龙)年闰四月初一"
     */
    public static String formatDateText(Context context, int lunarYear, int month, int day) {
        String[] gan = context.getResources().getStringArray(R.array.chinese_gan_array);
        String[] zhi = context.getResources().getStringArray(R.array.chinese_zhi_array);
        String[] animal = context.getResources().getStringArray(R.array.chinese_animal_array);
        // 公元 4 年为甲子年
        int index = ((lunarYear - 4) % 60 + 60) % 60;

        StringBuilder text = new StringBuilder();
        text.append(gan[index % 10]).append(zhi[index % 12])
                .append('(').append(animal[index % 12]).append(')')
                .append(context.getString(R.string.year_text));

        int leapMonth = getLunarLeapMonth(lunarYear);
        // Slots after the leap month shift back by one, and only slot leapMonth + 1 gets the leap
        // prefix. Example with leap 4: slot 5 prints as leap 4, and slot 6 prints as month 5.
        if (leapMonth != 0 && month > leapMonth) {
            if (month == leapMonth + 1) {
                text.append(context.getString(R.string.leap_text));
            }
            month--;
        }
        return text.append(formatDateText(context, month, day)).toString();
    }

    /**
     * 农历月日文字, month 为 1-12
     */
    public static String formatDateText(Context context, int month, int day) {
        String[] months = context.getResources().getStringArray(R.array.chinese_months_array);
        return months[month - 1] + formatDateText(context, day);
    }

    /**
     * 农历日文字
     */
    public static String formatDateText(Context context, int day) {
        // Expects day 1..30; any other value indexes outside the array.
        return context.getResources().getStringArray(R.array.chinese_days_array)[day - 1];
    }

    /**
     * DatePicker 的月份编号转为 {农历年, com.nlf.calendar 的月份(闰月为负数)}, 可以超过当年的月数
     */
    private static int[] toLunarMonth(int lunarYear, int month) {
        int leapMonth = getLunarLeapMonth(lunarYear);
        int monthCount = leapMonth == 0 ? 12 : 13;
        // Example: month 14 in a year with no leap month becomes month 2 of the next lunar year.
        // Each later year's own month count is used.
        while (month > monthCount) {
            month -= monthCount;
            leapMonth = getLunarLeapMonth(++lunarYear);
            monthCount = leapMonth == 0 ? 12 : 13;
        }
        if (leapMonth != 0 && month > leapMonth) {
            // Example with leap 4: slot 5 becomes -4, slot 6 becomes 5, and slot 4 stays 4.
            month = month == leapMonth + 1 ? -leapMonth : month - 1;
        }
        return new int[] { lunarYear, month };
    }
}
