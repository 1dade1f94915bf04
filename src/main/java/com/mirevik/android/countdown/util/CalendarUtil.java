package com.mirevik.android.countdown.util;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import com.mirevik.android.countdown.R;

import java.util.Calendar;

/**
 * 农历工具类
 * <br>
 * 农历月份按 DatePicker 的方式编号: 有闰月 n 的年份共 13 个月, 1..n 为正常月份, n+1 为闰 n 月,
 * n+2..13 为正常的 n+1 月到 12 月; 没有闰月的年份为 1..12。
 * 计算交给平台的 ChineseCalendar。
 */
public class CalendarUtil {

    /** ChineseCalendar 的 EXTENDED_YEAR 减去此值即为公历纪年的农历年份 */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /**
     * 阳历转农历
     *
     * @return {农历年, 农历月(含闰月编号), 农历日}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        Calendar solar = Calendar.getInstance();
        solar.clear();
        // 取中午, 避免时区边界
        solar.set(year, month - 1, day, 12, 0, 0);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());

        int lunarYear = lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        int leapMonth = getLunarLeapMonth(lunarYear);
        // 闰月及闰月之后的月份编号加一
        if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1
                || (leapMonth != 0 && lunarMonth > leapMonth)) {
            lunarMonth++;
        }
        return new int[] { lunarYear, lunarMonth, lunar.get(ChineseCalendar.DAY_OF_MONTH) };
    }

    /**
     * 农历转阳历, 超过当年最后一个月的月份顺延到下一农历年
     *
     * @return {年, 月(1-12), 日}
     */
    public static int[] lunarToSolar(int lunarYear, int month, int day) {
        ChineseCalendar lunar = getLunarMonthStart(lunarYear, month);
        lunar.add(ChineseCalendar.DAY_OF_MONTH, day - 1);

        Calendar solar = Calendar.getInstance();
        solar.setTimeInMillis(lunar.getTimeInMillis());
        return new int[] { solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1,
                solar.get(Calendar.DAY_OF_MONTH) };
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
        ChineseCalendar lunar = getLunarMonthStart(lunarYear, 1);
        int extendedYear = lunar.get(ChineseCalendar.EXTENDED_YEAR);
        while (lunar.get(ChineseCalendar.EXTENDED_YEAR) == extendedYear) {
            if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return lunar.get(ChineseCalendar.MONTH) + 1;
            }
            lunar.add(ChineseCalendar.MONTH, 1);
        }
        return 0;
    }

    /**
     * 取得农历月的天数(29 或 30)
     */
    public static int getLunarMonthDays(int lunarYear, int month) {
        ChineseCalendar lunar = getLunarMonthStart(lunarYear, month);
        int start = lunar.get(ChineseCalendar.JULIAN_DAY);
        lunar.add(ChineseCalendar.MONTH, 1);
        return lunar.get(ChineseCalendar.JULIAN_DAY) - start;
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
        return context.getResources().getStringArray(R.array.chinese_days_array)[day - 1];
    }

    /**
     * 农历某月初一, month 按 DatePicker 的编号, 可以超过当年的月数
     */
    private static ChineseCalendar getLunarMonthStart(int lunarYear, int month) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.clear();
        lunar.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        lunar.set(ChineseCalendar.MONTH, 0);
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        lunar.set(ChineseCalendar.DAY_OF_MONTH, 1);
        lunar.add(ChineseCalendar.MONTH, month - 1);
        return lunar;
    }
}
