/*
 * Utility code for a countdown app. It keeps two config integers and the pending reminder's event
 * ID and time in the app's private preferences file. It works out each event's remaining days and
 * next reminder time for one-off, yearly, monthly, weekly and every-N-days events on the solar or
 * lunar calendar. It then schedules one wake-up alarm for the event that EventDao reports and
 * records that alarm so the delete-all dialog can cancel it. It also builds a centred toast, the
 * delete-all confirmation dialog and a comparator for ordering events.
 */
package com.mirevik.android.countdown.util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevik.android.countdown.CountdownWidgetProviderBig;
import com.mirevik.android.countdown.EventData;
import com.mirevik.android.countdown.R;
import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * 通用逻辑工具类
 *
 */
public class CountdownUtil {

    /**
     * Used only by the debug log line in setAlarm.
     */
    private static final String LOG_TAG = CountdownUtil.class.getSimpleName();

    /**
     * Equals 86,400,000. Every day count divides a millisecond difference by this and truncates
     * toward zero. For example, 36 hours gives 1 and minus 12 hours gives 0.
     */
    public static final long MILLISECOND_PER_DAY = 24 * 60 * 60 * 1000;

    // 背景桌面ID Key
    public static final String BACKGOUND_DESKTOP_ID_TAG = "background_desktop_id";
    // 刷新时间间隔 Key
    public static final String REFRESH_TIME_TAG = "refresh_time";

    // 提醒事件ID/提醒时间 Key
    public static final String REMIND_EVENT_ID_TAG = "remind_event_id";
    /**
     * REMIND_EVENT_ID_KEY below holds the same string, but it names the intent extra in the alarm
     * broadcast. REMIND_EVENT_ID_TAG names the preferences entry.
     */
    public static final String REMIND_TIME_TAG = "remind_time";
    public static final String REMIND_EVENT_ID_KEY = "remind_event_id";


    /**
     * 获取SharedPreferences
     *
     * @param context
     * @return
     */
    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        // Package name plus "_preferences" in private mode is the file the platform's default
        // shared preferences use, so these values share a file with any default-preference screen.
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * 配置信息读取
     *
     * @param context
     * @param configInfo
     */
    public static void readConfigInfo(Context context, ConfigInfo configInfo) {
        SharedPreferences dataHolder = getDefaultSharedPreferences(context);
        // The values already in configInfo act as defaults. A key that was never saved leaves its
        // field unchanged, so callers should preset both fields before reading.
        configInfo.mBackgroundDesktopID = dataHolder.getInt(BACKGOUND_DESKTOP_ID_TAG, configInfo.mBackgroundDesktopID);
        configInfo.mRefreshTime = dataHolder.getInt(REFRESH_TIME_TAG, configInfo.mRefreshTime);
    }

    /**
     * 配置信息保存
     *
     * @param context
     * @param configInfo
     */
    public static void saveConfigInfo(Context context, ConfigInfo configInfo) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putInt(BACKGOUND_DESKTOP_ID_TAG, configInfo.mBackgroundDesktopID);
        editor.putInt(REFRESH_TIME_TAG, configInfo.mRefreshTime);
        // commit writes synchronously, so the values are on disk when this method returns.
        editor.commit();
    }

    /**
     * 设定的提醒事件ID
     *
     * @return
     */
    public static int getRemindEventID(Context context) {
        // Returns -1 when nothing was saved. setAlarm also stores -1 when there is no reminder to
        // schedule.
        return getDefaultSharedPreferences(context).getInt(REMIND_EVENT_ID_TAG, -1);
    }

    /**
     * 设定的提醒事件的时间
     *
     * @return
     */
    public static long getRemindTime(Context context) {
        // Returns 0 when there is no reminder. The delete-all dialog compares this with the
        // current time, so 0 never leads to a cancel.
        return getDefaultSharedPreferences(context).getLong(REMIND_TIME_TAG, 0);
    }

    /**
     * 保存设定的提醒事件ID
     *
     * @param context
     * @param eventID
     * @param remindTime
     */
    public static void saveRemindEventID(Context context, int eventID, long remindTime) {
        // The ID and time go into one commit so the stored pair always belongs to the same alarm.
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putInt(REMIND_EVENT_ID_TAG, eventID);
        editor.putLong(REMIND_TIME_TAG, remindTime);
        editor.commit();
    }

    /**
     * 重新计算之前的剩余天数
     *
     * @param event 事件
     * @return true:已过期的循环事件被重新计算
     */
    public static boolean adjustCountdownDays(EventBean event) {
        // The calendar starts at "now" and only its date fields change, so the current time of day
        // is kept. The difference is therefore counted in whole days: today's date gives 0,
        // tomorrow 1, three days ago -3.
        boolean updated = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        long currentTmp = calendar.getTimeInMillis();

        int year = event.getDateYear();
        int month = event.getDateMonth();
        int day = event.getDateDay();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        long tmp = calendar.getTimeInMillis();

        long countdownDays = (tmp - currentTmp) / MILLISECOND_PER_DAY;
        // Only recurring events (circle type other than 0) whose stored date has passed are
        // recalculated. This also rewrites their date fields and remind time. A past one-off event
        // simply keeps its negative count. The return value tells the caller that the event's
        // fields were rewritten.
        if (countdownDays < 0 && event.getDateCircleType() != 0) {
            updated = true;
            calculateCountdownDays(event);
        } else {
            event.setCountdownDays(countdownDays);
        }

        return updated;
    }

    /**
     * 计算剩余天数和下一次提醒时间
     *
     * @param event 事件
     */
    public static void calculateCountdownDays(EventBean event) {
        // Circle types handled below are 0 one-off, 1 yearly, 2 monthly, 3 weekly and 4 every
        // dateCircleDay days. dateType 0 selects the solar calendar and any other value the lunar
        // one.
        int dateType = event.getDateType();
        int dateCircleType = event.getDateCircleType();
        int dateCircleMonth = event.getDateCircleMonth();

        int dateCircleDay = event.getDateCircleDay();
        int dateCircleWeek = event.getDateCircleWeek();

        long countdownDays = 0;
        long remindTime = 0;

        Calendar calendar = Calendar.getInstance();
        // A Sunday-first week makes the weekly branch's DAY_OF_WEEK lookup land within Sunday to
        // Saturday of the current week, whatever the device locale.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        long currentTmp = calendar.getTimeInMillis();

        // A one-off event keeps its stored date. Only the day count changes here; the remind time
        // is handled after the branches.
        if (dateCircleType == 0) {
            int year = event.getDateYear();
            int month = event.getDateMonth();
            int day = event.getDateDay();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            long tmp = calendar.getTimeInMillis();

            countdownDays = (tmp - currentTmp) / MILLISECOND_PER_DAY;
        } else {
            // Today's one-based year, month and day are the starting point for every recurring
            // type.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (dateCircleType == 1) {
                if (dateType == 0) {
                    // 阳历、每年
                    calendar.set(Calendar.MONTH, dateCircleMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, dateCircleDay);
                    long tmp = calendar.getTimeInMillis();
                    // The target keeps the current time of day. An occurrence today is therefore
                    // equal to now, not earlier, and yields 0 days instead of jumping ahead.
                    // Example: on March 10, a March 5 event rolls to March 5 next year.
                    if (currentTmp > tmp) {
                        calendar.set(Calendar.YEAR, ++year);
                        tmp = calendar.getTimeInMillis();
                    }
                    countdownDays = (tmp - currentTmp) / MILLISECOND_PER_DAY;
                    // The occurrence that was found is written back, so the event's stored date
                    // always points at the next occurrence.
                    event.setDateYear(calendar.get(Calendar.YEAR));
                    event.setDateMonth(calendar.get(Calendar.MONTH) + 1);
                    event.setDateDay(calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    // 农历、每年
                    year = CalendarUtil.getLunarYear(year, month, day);
                    // 判断是否有闰月
                    int leapMonth = CalendarUtil.getLunarLeapMonth(year);
                    // The year here is today's lunar year. When that year has a leap month L and
                    // the wanted month comes after it, the month passed on is one higher. For
                    // example, with leap month 4 a wanted month 6 is passed as 7.
                    int lunarMonth = dateCircleMonth;
                    if (leapMonth != 0 && lunarMonth > leapMonth) {
                        lunarMonth++;
                    }
                    int[] solarDate = CalendarUtil.lunarToSolar(year, lunarMonth, dateCircleDay);
                    calendar.set(Calendar.YEAR, solarDate[0]);
                    calendar.set(Calendar.MONTH, solarDate[1] - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, solarDate[2]);
                    long tmp = calendar.getTimeInMillis();
                    // If this year's occurrence has passed, the lunar year is advanced. The leap
                    // month is looked up again because it differs from year to year.
                    if (currentTmp > tmp) {
                        // 下一年
                        ++year;
                        leapMonth = CalendarUtil.getLunarLeapMonth(year);
                        int tmpDateCircleMonth = dateCircleMonth;
                        if (leapMonth != 0 && tmpDateCircleMonth > leapMonth) {
                            tmpDateCircleMonth++;
                        }
                        int[] tmpSolarDate = CalendarUtil.lunarToSolar(year, tmpDateCircleMonth, dateCircleDay);
                        calendar.set(Calendar.YEAR, tmpSolarDate[0]);
                        calendar.set(Calendar.MONTH, tmpSolarDate[1] - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, tmpSolarDate[2]);
                        tmp = calendar.getTimeInMillis();
                    }
                    countdownDays = (tmp - currentTmp) / MILLISECOND_PER_DAY;
                    event.setDateYear(calendar.get(Calendar.YEAR));
                    event.setDateMonth(calendar.get(Calendar.MONTH) + 1);
                    event.setDateDay(calendar.get(Calendar.DAY_OF_MONTH));
                }
            } else if (dateCircleType == 2) {
                if (dateType == 0) {
                    // 阳历、每月
                    calendar.set(Calendar.DAY_OF_MONTH, dateCircleDay);
                    long tmp = calendar.getTimeInMillis();
                    // If this month's day has passed, the next month is used. In December the
                    // zero-based month becomes 12, which the lenient calendar turns into January
                    // of the following year.
                    if (currentTmp > tmp) {
                        calendar.set(Calendar.MONTH, ++month - 1);
                        tmp = calendar.getTimeInMillis();
                    }
                    countdownDays = (tmp - currentTmp) / MILLISECOND_PER_DAY;
                    event.setDateYear(calendar.get(Calendar.YEAR));
                    event.setDateMonth(calendar.get(Calendar.MONTH) + 1);
                    event.setDateDay(calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    // 农历、每月(日期包括闰月、大小月)
                    // 每月当前日期
                    int[] lunarDate = CalendarUtil.solarToLunar(year, month, day);
                    int[] solarDate;
                    // Only lunar day numbers are compared. An equal day counts as still ahead,
                    // giving 0 days; a later day moves to the next lunar month.
                    if (lunarDate[2] > dateCircleDay) {
                        // 本月的那一天已过,取下个农历月
                        solarDate = CalendarUtil.lunarToSolar(lunarDate[0], lunarDate[1] + 1, dateCircleDay);
                    } else {
                        solarDate = CalendarUtil.lunarToSolar(lunarDate[0], lunarDate[1], dateCircleDay);
                    }
                    calendar.set(Calendar.YEAR, solarDate[0]);
                    calendar.set(Calendar.MONTH, solarDate[1] - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, solarDate[2]);
                    long tmp = calendar.getTimeInMillis();

                    // The result is not checked against now again, unlike the other recurring
                    // branches.
                    countdownDays = (tmp - currentTmp) / MILLISECOND_PER_DAY;
                    event.setDateYear(calendar.get(Calendar.YEAR));
                    event.setDateMonth(calendar.get(Calendar.MONTH) + 1);
                    event.setDateDay(calendar.get(Calendar.DAY_OF_MONTH));
                }
            } else if (dateCircleType == 3) {
                // dateCircleWeek uses Calendar's numbering, 1 Sunday to 7 Saturday. Example: on a
                // Wednesday with value 2 (Monday), this week's Monday is past, so 7 days are added
                // and the count is 5.
                calendar.set(Calendar.DAY_OF_WEEK, dateCircleWeek);
                long tmp = calendar.getTimeInMillis();
                if (currentTmp > tmp) {
                    // Adding 7 to the day of month relies on the lenient calendar carrying over.
                    // For example, the 28th plus 7 in a 31-day month becomes the 4th of the next
                    // month.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
                    tmp = calendar.getTimeInMillis();
                }
                countdownDays = (tmp - currentTmp) / MILLISECOND_PER_DAY;
                event.setDateYear(calendar.get(Calendar.YEAR));
                event.setDateMonth(calendar.get(Calendar.MONTH) + 1);
                event.setDateDay(calendar.get(Calendar.DAY_OF_MONTH));
            } else if (dateCircleType == 4) {
                // Steps forward from the stored start date in dateCircleDay-day jumps until the
                // date is no longer before now. Example: start Jan 1, N = 10, today Jan 25. The
                // loop visits Jan 11, Jan 21 and Jan 31, giving 6 days.
                int yearStart = event.getDateYear();
                int monthStart = event.getDateMonth();
                int dayStart = event.getDateDay();
                calendar.set(Calendar.YEAR, yearStart);
                calendar.set(Calendar.MONTH, monthStart - 1);
                calendar.set(Calendar.DAY_OF_MONTH, dayStart);
                long tmp = calendar.getTimeInMillis();
                while (currentTmp > tmp) {
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)
                            + event.getDateCircleDay());
                    tmp = calendar.getTimeInMillis();
                }
                countdownDays = (tmp - currentTmp) / MILLISECOND_PER_DAY;
                event.setDateYear(calendar.get(Calendar.YEAR));
                event.setDateMonth(calendar.get(Calendar.MONTH) + 1);
                event.setDateDay(calendar.get(Calendar.DAY_OF_MONTH));
            }
        }

        // When remindFlag is 0, remindTime stays 0 and setAlarm will not pick this event.
        // Otherwise the reminder falls on the date just found at the event's hour and minute. It
        // can only be before now when that date is today, for example 08:00 today when it is
        // already 09:30.
        if (event.getRemindFlag() != 0) {
            calendar.set(Calendar.HOUR_OF_DAY, event.getRemindHour());
            calendar.set(Calendar.MINUTE, event.getRemindMinute());
            calendar.set(Calendar.SECOND, 0);
            remindTime = calendar.getTimeInMillis();
            if (remindTime < currentTmp) {
                event.setRemindTime(remindTime);
                calculateNextRemindTime(event);
                remindTime = event.getRemindTime();
            }
        }

        // A remind time that has already passed was replaced above by the next one (0 for a one-off
        // event), so setAlarm never schedules a time in the past.
        event.setCountdownDays(countdownDays);
        event.setRemindTime(remindTime);
    }

    /**
     * 计算下一次提醒时间
     *
     * @param event 事件
     */
    public static void calculateNextRemindTime(EventBean event) {
        // The event's current remind time must already be set. The weekly and every-N-days
        // branches add to it, and calculateCountdownDays stores it just before calling here.
        int dateType = event.getDateType();
        int dateCircleType = event.getDateCircleType();
        // 下一次提醒时间
        long remindTime = event.getRemindTime();

        if (dateCircleType == 0) {
            // 0 means no reminder; setAlarm clears the saved reminder instead of scheduling one.
            remindTime = 0;
        } else if (dateCircleType == 1) {

            if (dateType == 0) {
                Calendar calendar = Calendar.getInstance();
                // This uses today's month and day one year ahead. From calculateCountdownDays this
                // branch only runs when the found occurrence is today, so today's date matches the
                // event date.
                int year = calendar.get(Calendar.YEAR) + 1;
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.HOUR_OF_DAY, event.getRemindHour());
                calendar.set(Calendar.MINUTE, event.getRemindMinute());
                calendar.set(Calendar.SECOND, 0);
                remindTime = calendar.getTimeInMillis();
            } else {
                Calendar calendar = Calendar.getInstance();
                // 下一年
                int year = CalendarUtil.getLunarYear(event.getDateYear(), event.getDateMonth(),
                        event.getDateDay()) + 1;
                // 判断是否有闰月
                int leapMonth = CalendarUtil.getLunarLeapMonth(year);
                // The year is the lunar year of the event's stored date plus one. The same
                // leap-month shift as in calculateCountdownDays applies, recomputed for that year.
                int dateCircleMonth = event.getDateCircleMonth();
                if (leapMonth != 0 && dateCircleMonth > leapMonth) {
                    dateCircleMonth++;
                }
                int[] solarDate = CalendarUtil.lunarToSolar(year, dateCircleMonth, event
                        .getDateCircleDay());
                calendar.set(Calendar.YEAR, solarDate[0]);
                calendar.set(Calendar.MONTH, solarDate[1] - 1);
                calendar.set(Calendar.DAY_OF_MONTH, solarDate[2]);
                calendar.set(Calendar.HOUR_OF_DAY, event.getRemindHour());
                calendar.set(Calendar.MINUTE, event.getRemindMinute());
                calendar.set(Calendar.SECOND, 0);
                remindTime = calendar.getTimeInMillis();
            }
        } else if (dateCircleType == 2) {
            if (dateType == 0) {
                Calendar calendar = Calendar.getInstance();
                // Adds two to the zero-based month and then takes one away, so the result is next
                // month at today's day. December rolls into January of the next year through the
                // lenient calendar.
                int month = calendar.get(Calendar.MONTH) + 2;
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.HOUR_OF_DAY, event.getRemindHour());
                calendar.set(Calendar.MINUTE, event.getRemindMinute());
                calendar.set(Calendar.SECOND, 0);
                remindTime = calendar.getTimeInMillis();
            } else {
                Calendar calendar = Calendar.getInstance();
                // Starts from the lunar date of the event's stored date and asks for the wanted
                // day in the following lunar month.
                int[] lunarDate = CalendarUtil.solarToLunar(event.getDateYear(), event.getDateMonth(),
                        event.getDateDay());
                // 下个农历月
                int[] solarDate = CalendarUtil.lunarToSolar(lunarDate[0], lunarDate[1] + 1,
                        event.getDateCircleDay());
                calendar.set(Calendar.YEAR, solarDate[0]);
                calendar.set(Calendar.MONTH, solarDate[1] - 1);
                calendar.set(Calendar.DAY_OF_MONTH, solarDate[2]);
                calendar.set(Calendar.HOUR_OF_DAY, event.getRemindHour());
                calendar.set(Calendar.MINUTE, event.getRemindMinute());
                calendar.set(Calendar.SECOND, 0);
                remindTime = calendar.getTimeInMillis();
            }
        } else if (dateCircleType == 3) {
            // Adds exactly one week to the previous remind time, keeping its hour and minute.
            remindTime += MILLISECOND_PER_DAY * 7;
        } else if (dateCircleType == 4) {
            // Example: a remind time of Jan 21 08:00 with N = 10 becomes Jan 31 08:00.
            remindTime += MILLISECOND_PER_DAY * event.getDateCircleDay();
        }

        event.setRemindTime(remindTime);
    }

    /**
     * 用alarm service设定提醒时间
     */
    public static void setAlarm(Context context) {
        // 获取最近要提醒的事件
        EventBean remindEvent = new EventBean();
        // EventDao fills the empty bean in place. A remind time left at 0 means there is nothing
        // to schedule.
        EventDao.findEventsByRemindFlag(context, remindEvent);

        if (remindEvent.getRemindTime() != 0) {
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(CountdownWidgetProviderBig.ACTION_REMIND);
            intent.putExtra(REMIND_EVENT_ID_KEY, remindEvent.getEventID());
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with
            // the same action, because intent matching ignores extras. Only one reminder alarm of
            // this kind is pending at a time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            // RTC_WAKEUP takes a wall-clock time and wakes the device when it fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, remindEvent.getRemindTime(),
                    pendingIntent);
            // Saving the ID and time lets the delete-all dialog rebuild a matching intent and
            // cancel this alarm later.
            saveRemindEventID(context, remindEvent.getEventID(), remindEvent.getRemindTime());

            // output log
            SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(remindEvent.getRemindTime());
            Log.d(LOG_TAG, "Set Alarm, time = " + formatter.format(calendar.getTime()));
        } else {
            // Only the saved pair is reset to -1 and 0 here; no alarm is cancelled.
            saveRemindEventID(context, -1, 0);
        }
    }

    /**
     * 创建Toast
     *
     * @param context  context
     * @param text     text
     * @param duration 时长
     * @return
     */
    public static Toast createToast(Context context, CharSequence text, int duration) {
        // The toast uses the app's own layout and is centred on screen. The caller must still call
        // show().
        Toast result = new Toast(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.transient_notification, null);
        TextView tv = (TextView) view.findViewById(R.id.message_text);
        tv.setText(text);

        result.setView(view);
        result.setDuration(duration);
        result.setGravity(Gravity.CENTER, 0, 0);

        return result;
    }

    /**
     * 创建删除全部事件的Dialog
     *
     * @param context
     * @return
     */
    public static Dialog createDeleteAllDialog(final Context context) {
        // The positive button deletes every event. On success it cancels the pending reminder,
        // refreshes the shared event data and tells the widgets to update.
        Dialog dialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.button_delete)
                .setMessage(R.string.confirm_event_deleteall_message)
                .setPositiveButton(R.string.dialog_button_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 删除所有事件
                                long result = EventDao.deleteAllEvents(context);

                                // -1 from the delete is treated as a database error. Only a toast
                                // is shown and nothing else is touched.
                                if (result == -1) {
                                    createToast(context, context.getString(R.string.db_error_message), Toast.LENGTH_SHORT).show();
                                } else {
                                    // 取消提醒
                                    int oldRemindEventID = getRemindEventID(context);
                                    long oldRemindTime = getRemindTime(context);

                                    // The alarm is cancelled only while its saved time is still
                                    // ahead; a time at or before now is skipped.
                                    if (oldRemindTime > System.currentTimeMillis()) {
                                        AlarmManager alarmManager = (AlarmManager) context
                                                .getSystemService(Context.ALARM_SERVICE);
                                        Intent intent = new Intent(
                                                CountdownWidgetProviderBig.ACTION_REMIND);
                                        // 取消之前设定的提醒事件
                                        intent.putExtra(REMIND_EVENT_ID_KEY, oldRemindEventID);
                                        // AlarmManager.cancel matches pending intents by action,
                                        // not by extras, so the event-ID extra does not change
                                        // which alarm is removed.
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                                context, 0, intent,
                                                PendingIntent.FLAG_CANCEL_CURRENT);
                                        alarmManager.cancel(pendingIntent);
                                    }

                                    createToast(context, context.getString(R.string.event_delete_message), Toast.LENGTH_SHORT).show();

                                    // 更新EventData
                                    EventData eventData = EventData.getInstance(context);
                                    // Reloads the shared in-memory event data so it no longer
                                    // holds the deleted events.
                                    eventData.updateEventData();

                                    // 要求所有的Widget更新
                                    Intent updateIntent = new Intent(Constants.ACTION_UPDATE_DATA);
                                    // The tiny-widget IDs are collected before their config rows
                                    // are deleted below. After deletion the list could no longer
                                    // be read. With no tiny widgets, the broadcast carries no ID
                                    // extras.
                                    List<Integer> widgetTinyIDList = new ArrayList<Integer>();
                                    WidgetTinyConfigDao.findAllWidgetIDList(context,
                                            widgetTinyIDList);
                                    if (widgetTinyIDList.size() > 0) {
                                        int[] widgetTinyIDs = new int[widgetTinyIDList.size()];
                                        for (int i = 0; i < widgetTinyIDList.size(); i++) {
                                            widgetTinyIDs[i] = widgetTinyIDList.get(i);
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                                                widgetTinyIDs);
                                        updateIntent.putExtras(bundle);
                                    }

                                    // 删除所有WidgetTinyConfig
                                    WidgetTinyConfigDao.deleteAllWidgetTinyConfig(context);

                                    // The update broadcast goes out only after the widget configs
                                    // are gone, so receivers see the emptied state.
                                    context.sendBroadcast(updateIntent);
                                }
                            }
                        })
                .setNegativeButton(R.string.dialog_button_cancel,
                        new DialogInterface.OnClickListener() {
                            // Does nothing. AlertDialog buttons dismiss the dialog by default.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .create();

        return dialog;
    }

    /**
     * 按剩余天数排序事件的Comparator实现类
     */
    public static class CompratorEventByCountdownDays implements Comparator<EventBean> {
        @Override
        public int compare(EventBean event1, EventBean event2) {
            // Events whose day count is zero or more come before past events. Events with
            // different counts of the same sign are ordered by absolute value, so 2 comes before 5
            // and -1 before -4.
            int result;
            long days1 = event1.getCountdownDays();
            long days2 = event2.getCountdownDays();
            if (days1 < 0 && days2 >= 0) {
                result = 1;
            } else if (days1 >= 0 && days2 < 0) {
                result = -1;
            } else if (days1 == days2) {
                // 两个相同时，比较两者是否设置任务提醒、提醒时间，则将设置了任务提醒、提醒时间靠前的排在前面
                // 如果没有设置任务提醒,按照标题排序
                int remindFlag1 = event1.getRemindFlag();
                int remindFlag2 = event2.getRemindFlag();
                String title1 = event1.getTitle();
                String title2 = event2.getTitle();
                // With equal counts, two events without reminders are ordered by title alone.
                if (remindFlag1 == 0
                        && remindFlag2 == 0) {
                    // 如果两者都没有设置任务提醒,则比较它们的标题
                    result = title1.compareTo(title2);
                } else if (remindFlag1 != remindFlag2) {
                    // 两者中有一方没有设置任务提醒
                    result = Integer.signum(remindFlag2 - remindFlag1);
                } else {
                    int remindHour1 = event1.getRemindHour();
                    int remindHour2 = event2.getRemindHour();
                    if (remindHour1 != remindHour2) {
                        // When both have reminders, the earlier hour, then the earlier minute,
                        // then the title decides.
                        result = Integer.signum(remindHour1 - remindHour2);
                    } else {
                        int remindMinute1 = event1.getRemindMinute();
                        int remindMinute2 = event2.getRemindMinute();
                        if (remindMinute1 != remindMinute2) {
                            result = Integer.signum(remindMinute1 - remindMinute2);
                        } else {
                            // 小时分钟都相等,接着比较它们的title来排序
                            result = title1.compareTo(title2);
                        }
                    }
                }
            } else {
                // 绝对值
                long tmp = Math.abs(days1) - Math.abs(days2);
                // Long.signum keeps the long difference from being cast down to int.
                result = Long.signum(tmp);
            }
            return result;
        }
    }

    /**
     * 封装背景桌面ID和刷新时间
     */
    public static class ConfigInfo {
        // 背景桌面ID
        public int mBackgroundDesktopID;
        // 刷新时间间隔
        public int mRefreshTime;
    }
}
