/*
 * Runs the small countdown widget. It follows the same load, render and cycle flow as the large
 * one, with its own layouts, action strings, static state and Handler loop, but no reminder or
 * notification handling and no drawn date icon. onReceive reloads on update broadcasts, re-arms
 * the alarm at boot, opens the app on a title tap, and steps forward or back through the cached
 * event list. updateData sets the static context, config, list and index that the runnable and the
 * step handlers read.
 */
package com.mirevik.android.countdown;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;
import com.mirevik.android.countdown.util.CalendarUtil;
import com.mirevik.android.countdown.util.Constants;
import com.mirevik.android.countdown.util.CountdownUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CountdownWidgetProviderSmall extends AppWidgetProvider {
    private final static String LOG_TAG = CountdownWidgetProviderSmall.class
            .getSimpleName();

    /**
     * Own action strings, so taps on this widget are matched here and not by the large widget's
     * provider.
     */
    private final static String ACTION_CLICKED = "com.mirevik.android.countdown.CountdownWidgetProviderSmall.clicked";
    private final static String ACTION_FORWARD = "com.mirevik.android.countdown.CountdownWidgetProviderSmall.forward";
    private final static String ACTION_BACK = "com.mirevik.android.countdown.CountdownWidgetProviderSmall.back";

    /**
     * Set by updateData for use by the runnable, which is given no context.
     */
    private static Context mContext = null;
    /**
     * Null until the first load; forward, back and the timer reload instead of stepping while it
     * is null.
     */
    private static List<EventBean> mEventList = null;
    private static int mCurrentIndex = 0;
    /**
     * Filled in place by readConfigInfo on each reload; mRefreshTime 0 disables the timer.
     */
    private static CountdownUtil.ConfigInfo mConfigInfo = new CountdownUtil.ConfigInfo();
    private static Handler mHandler = new Handler();
    /**
     * Advances one event per tick and re-posts while the refresh time is non-zero. With 4 events
     * and index 3 it wraps to 0; with one event it stops re-posting.
     */
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Auto update widget later...
            mCurrentIndex++;
            if (mEventList == null) {
                updateData(mContext);
            } else {
                if (mEventList.size() > 1) {
                    if (mCurrentIndex >= mEventList.size()) {
                        mCurrentIndex = 0;
                    }
                    RemoteViews views = new RemoteViews(mContext
                            .getPackageName(), R.layout.countdown_widgetprovider_small);
                    bindUpdateViews(mContext, views, mEventList
                            .get(mCurrentIndex));

                    updateWidget(mContext, views);

                    // Only this re-post keeps the chain going; updateData and onDisabled clear it
                    // with removeCallbacks.
                    if (mConfigInfo.mRefreshTime != 0) {
                        mHandler.postDelayed(this, mConfigInfo.mRefreshTime);
                    }
                }
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // updating data...
        if (intent.getAction().equals(
                AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            updateData(context);
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // At boot only the reminder alarm is re-armed; the widget is redrawn on the next
            // update broadcast.
            CountdownUtil.setAlarm(context);

        } else if (intent.getAction().equals(Constants.ACTION_UPDATE_DATA)) {
            updateData(context);

            // Set a widget "clicked" event...
        } else if (intent.getAction().equals(ACTION_CLICKED)) {
            // Starting an activity from a receiver context needs FLAG_ACTIVITY_NEW_TASK.
            Intent i = new Intent(context, CountdownActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

            // Set a widget "forward" event...
        } else if (intent.getAction().equals(ACTION_FORWARD)) {
            if (mEventList == null) {
                updateData(context);
            } else {
                if (mEventList.size() > 1) {
                    // Wraps forward, so with 2 events index 1 goes to 0.
                    mCurrentIndex++;
                    if (mCurrentIndex >= mEventList.size()) {
                        mCurrentIndex = 0;
                    }
                    RemoteViews views = new RemoteViews(context.getPackageName(),
                            R.layout.countdown_widgetprovider_small);
                    bindUpdateViews(context, views, mEventList
                            .get(mCurrentIndex));
                    updateWidget(context, views);
                }
            }

            // Set a widget "back" event...
        } else if (intent.getAction().equals(ACTION_BACK)) {
            if (mEventList == null) {
                updateData(context);
            } else {
                if (mEventList.size() > 1) {
                    // Wraps backward, so index 0 goes to the last position.
                    mCurrentIndex--;
                    if (mCurrentIndex < 0) {
                        mCurrentIndex = mEventList.size() - 1;
                    }
                    RemoteViews views = new RemoteViews(context.getPackageName(),
                            R.layout.countdown_widgetprovider_small);
                    bindUpdateViews(context, views, mEventList
                            .get(mCurrentIndex));
                    updateWidget(context, views);
                }
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last small widget is removed, dropping any pending tick.
        mHandler.removeCallbacks(mRunnable);

        super.onDisabled(context);
    }

    /**
     * Reloads config and the desktop-flagged events, shows the first event or the no-event layout,
     * and restarts the timer when there is more than one event.
     */
    private static void updateData(Context context) {
        mContext = context;

        CountdownUtil.readConfigInfo(context, mConfigInfo);

        List<EventBean> newEventList = new ArrayList<EventBean>();
        EventDao.findEventsByDesktopFlag(context, newEventList);

        mEventList = newEventList;
        // The reset keeps the index valid after the list size changes.
        mCurrentIndex = 0;

        if (mEventList.size() == 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.countdown_no_event_widgetprovider_small);
            // A null item leaves only the background and the title tap target set.
            bindUpdateViews(context, views, null);
            updateWidget(context, views);
        } else {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.countdown_widgetprovider_small);
            bindUpdateViews(context, views, mEventList.get(mCurrentIndex));
            updateWidget(context, views);
        }

        if (mConfigInfo.mRefreshTime != 0 && mEventList.size() > 1) {
            // Clearing first means repeated reloads keep a single pending tick.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, mConfigInfo.mRefreshTime);
        }
    }

    /**
     * Six background choices map in order to the first six parsed array entries; any other ID only
     * logs a warning and keeps the layout's default.
     */
    private static void bindUpdateViews(Context context, RemoteViews views,
            EventBean item) {
        // Set background...
        String[] ids = context.getResources().getStringArray(R.array.background_desktop_id_array);
        if (mConfigInfo.mBackgroundDesktopID == Integer.parseInt(ids[0])) {
            views.setImageViewResource(R.id.layout_desktop,
                    R.drawable.background_desktop_small_red);
        } else if (mConfigInfo.mBackgroundDesktopID == Integer.parseInt(ids[1])) {
            views.setImageViewResource(R.id.layout_desktop,
                    R.drawable.background_desktop_small_blue);
        } else if (mConfigInfo.mBackgroundDesktopID == Integer.parseInt(ids[2])) {
            views.setImageViewResource(R.id.layout_desktop,
                    R.drawable.background_desktop_small_yellow);
        } else if (mConfigInfo.mBackgroundDesktopID == Integer.parseInt(ids[3])) {
            views.setImageViewResource(R.id.layout_desktop,
                    R.drawable.background_desktop_small_green);
        } else if (mConfigInfo.mBackgroundDesktopID == Integer.parseInt(ids[4])) {
            views.setImageViewResource(R.id.layout_desktop,
                    R.drawable.background_desktop_small_gray);
        } else if (mConfigInfo.mBackgroundDesktopID == Integer.parseInt(ids[5])) {
            views.setImageViewResource(R.id.layout_desktop,
                    R.drawable.background_desktop_transparent);
        } else {
            Log.w(LOG_TAG, "something is wrong.");
        }

        Intent intent = new Intent(ACTION_CLICKED);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        // The open-app tap goes on the title area, while the whole background advances to the next
        // event when an event is shown.
        views.setOnClickPendingIntent(R.id.desktop_title_layout, pendingIntent);

        if (item != null) {

            // Set countdown days...
            if (item.getCountdownDays() < 0) {
                views.setTextViewText(R.id.desktop_title_text, item.getTitle());
                views.setTextViewText(R.id.prev_text, context
                        .getString(R.string.before_message));
                views.setTextViewText(R.id.desktop_countdowndays_text,
                        String.valueOf(-item.getCountdownDays()));
                views.setTextColor(R.id.desktop_countdowndays_text, Color.BLUE);
            } else {
                views.setTextViewText(R.id.desktop_title_text, item.getTitle());
                views.setTextViewText(R.id.prev_text, context
                        .getString(R.string.after_message));
                views.setTextViewText(R.id.desktop_countdowndays_text,
                        String.valueOf(item.getCountdownDays()));
                views.setTextColor(R.id.desktop_countdowndays_text, Color.RED);
            }

            // Set end date text...
            String dateText = null;
            int tempYear = item.getDateYear();
            int tempMonth = item.getDateMonth();
            int tempDay = item.getDateDay();
            // A non-zero date type is converted with solarToLunar and formatted by CalendarUtil.
            // Otherwise the 1-based stored month is lowered by one for Calendar and formatted in
            // FULL style.
            if (item.getDateType() != 0) {
                int[] lunarArray = CalendarUtil.solarToLunar(tempYear,
                        tempMonth, tempDay);
                dateText = CalendarUtil.formatDateText(context, lunarArray[0],
                        lunarArray[1], lunarArray[2]);
            } else {
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.set(Calendar.YEAR, tempYear);
                currentCalendar.set(Calendar.MONTH, tempMonth - 1);
                currentCalendar.set(Calendar.DAY_OF_MONTH, tempDay);
                DateFormat df = DateFormat
                        .getDateInstance(DateFormat.FULL);
                dateText = df.format(currentCalendar.getTime());
            }
            views.setTextViewText(R.id.desktop_end_date_text, dateText);

            intent = new Intent(ACTION_FORWARD);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.layout_desktop, pendingIntent);
        }
    }

    private static void updateWidget(Context context, RemoteViews views) {
        // Pushes the same views to every instance of this provider.
        ComponentName thisWidget = new ComponentName(context,
                CountdownWidgetProviderSmall.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, views);
    }
}
