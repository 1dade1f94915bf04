/*
 * Runs the large home-screen countdown widget, showing one desktop-flagged event at a time and
 * stepping through them on a timer or on taps, and also handles boot and reminder broadcasts.
 * onReceive dispatches on the intent action. Update broadcasts go to updateData, which reloads
 * config and events into static fields, resets the index, renders through bindUpdateViews and
 * pushes the result with updateWidget. The static list, index, config and context are shared by
 * broadcasts and the Handler runnable, so forward, back and timer steps need updateData to have
 * run first and call it themselves while the list is still null.
 */
package com.mirevik.android.countdown;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

public class CountdownWidgetProviderBig extends AppWidgetProvider {
    private final static String LOG_TAG = CountdownWidgetProviderBig.class
            .getSimpleName();

    /**
     * Matched in onReceive to run the reminder path; unlike the three actions below it is public
     * and not final.
     */
    public static String ACTION_REMIND = "com.mirevik.android.countdown.CountdownWidgetProvider.remind";
    
    /**
     * Self-addressed actions that bindUpdateViews wraps in broadcast PendingIntents; the strings
     * differ from the small widget's, so each provider's onReceive matches only its own taps.
     */
    private final static String ACTION_CLICKED = "com.mirevik.android.countdown.CountdownWidgetProvider.clicked";
    private final static String ACTION_FORWARD = "com.mirevik.android.countdown.CountdownWidgetProvider.forward";
    private final static String ACTION_BACK = "com.mirevik.android.countdown.CountdownWidgetProvider.back";

    /**
     * Captured by updateData so the runnable, which receives no context, can build and push views
     * later.
     */
    private static Context mContext = null;
    /**
     * Stays null until the first updateData; null tells forward, back and the runnable to reload
     * rather than step.
     */
    private static List<EventBean> mEventList = null;
    /**
     * Position in mEventList of the event on screen; it wraps at both ends and is reset to 0 on
     * every reload.
     */
    private static int mCurrentIndex = 0;
    /**
     * One shared instance filled in place by readConfigInfo; mRefreshTime 0 turns off auto-cycling
     * and mBackgroundDesktopID picks the background.
     */
    private static CountdownUtil.ConfigInfo mConfigInfo = new CountdownUtil.ConfigInfo();
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class.
     */
    private static Handler mHandler = new Handler();
    /**
     * Each tick shows the next event and posts itself again. For example, with 3 events and index
     * 2 the index becomes 3 and wraps to 0.
     */
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Auto update widget later...
            mCurrentIndex++;
            // With nothing loaded it reloads instead of stepping; updateData shows index 0 and
            // schedules the next tick itself.
            if (mEventList == null) {
                    updateData(mContext);
            } else {
                // With zero or one event nothing is drawn and nothing is re-posted, so the cycle
                // stops until updateData schedules it again.
                if (mEventList.size() > 1) {
                    if (mCurrentIndex >= mEventList.size()) {
                        mCurrentIndex = 0;
                    }
                    RemoteViews views = new RemoteViews(mContext
                            .getPackageName(), R.layout.countdown_widgetprovider_big);
                    bindUpdateViews(mContext, views, mEventList.get(mCurrentIndex));

                    updateWidget(mContext, views);

                    // Re-posting keeps the loop alive; removeCallbacks in onDisabled and
                    // updateData is what ends or resets it.
                    if (mConfigInfo.mRefreshTime != 0) {
                        mHandler.postDelayed(this, mConfigInfo.mRefreshTime);
                    }
                }
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first routes standard widget broadcasts to callbacks such as onDisabled.
        super.onReceive(context, intent);

        // updating data...
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            updateData(context);

        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // After a reboot this branch only re-arms the reminder alarm; the widget content waits
            // for the next update broadcast.
            CountdownUtil.setAlarm(context);

        } else if (intent.getAction().equals(Constants.ACTION_UPDATE_DATA)) {
            updateData(context);
            
            // Set a widget "clicked" event...
        } else if (intent.getAction().equals(ACTION_CLICKED)) {
            // A receiver context is not an Activity, so starting one requires
            // FLAG_ACTIVITY_NEW_TASK.
            Intent i = new Intent(context, CountdownActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

            // Set a widget "forward" event...
        } else if (intent.getAction().equals(ACTION_FORWARD)) {
            if (mEventList == null) {
                    updateData(context);
            } else {
                if (mEventList.size() > 1) {
                    // Forward wraps to the start: with 3 events, index 2 becomes 3 and then 0.
                    mCurrentIndex++;
                    if (mCurrentIndex >= mEventList.size()) {
                        mCurrentIndex = 0;
                    }
                    RemoteViews views = new RemoteViews(context.getPackageName(),
                            R.layout.countdown_widgetprovider_big);
                    bindUpdateViews(context, views, mEventList.get(mCurrentIndex));
                    updateWidget(context, views);
                }
            }

            // Set a widget "back" event...
        } else if (intent.getAction().equals(ACTION_BACK)) {
            if (mEventList == null) {
                    updateData(context);
            } else {
                if (mEventList.size() > 1) {
                    // Back wraps to the end: with 3 events, index 0 becomes -1 and then 2.
                    mCurrentIndex--;
                    if (mCurrentIndex < 0) {
                        mCurrentIndex = mEventList.size() - 1;
                    }
                    RemoteViews views = new RemoteViews(context.getPackageName(),
                            R.layout.countdown_widgetprovider_big);
                    bindUpdateViews(context, views, mEventList.get(mCurrentIndex));
                    updateWidget(context, views);
                }
            }

            // Set a widget "remind" event...
        } else if (intent.getAction().equals(ACTION_REMIND)) {
            Log.d("", "received ACTION_REMIND");

            // Process remind...
            int remindEventID = intent.getIntExtra(CountdownUtil.REMIND_EVENT_ID_KEY, -1);
            EventBean item = new EventBean();
            item.setEventID(remindEventID);
            // The lookup fills item from the database by event ID; a -1 result skips the
            // notification and the rescheduling.
            if (EventDao.findEventByEventID(context, item) != -1) {
                String remindText = item.getTitle() + context.getString(R.string.remind_message);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notificationItem = new Notification(
                        R.drawable.icon, remindText, System
                                .currentTimeMillis());

                // Tapping the notification opens CountdownActivity.
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(context, 0, new Intent(context,
                                CountdownActivity.class), 0);
                notificationItem.setLatestEventInfo(context, context
                        .getText(R.string.app_name), remindText, pendingIntent);
                // 在通知栏中有事件，并且单击后自动删除事件
                notificationItem.flags |= Notification.FLAG_AUTO_CANCEL;
                // 灯光
                notificationItem.flags |= Notification.FLAG_SHOW_LIGHTS;
                // 铃声
                notificationItem.defaults |= Notification.DEFAULT_SOUND;
                // 默认灯光
                notificationItem.defaults |= Notification.DEFAULT_LIGHTS;

                // The event ID is also the notification ID, so a later reminder for the same event
                // replaces the earlier notification instead of adding one.
                notificationManager.notify(item.getEventID(),
                        notificationItem);

                // Circle type 0 clears the remind flag and time. Any other type computes the next
                // remind time into item and stores it with flag 1.
                if (item.getDateCircleType() == 0) {
                    EventDao.updateEventRemindFlag(
                            context, remindEventID, 0, 0);
                } else {
                    CountdownUtil.calculateNextRemindTime(item);
                    EventDao.updateEventRemindFlag(context,
                            remindEventID, 1, item.getRemindTime());
                }

                // 因为事件可能有变动, 所以事件的内容需要同步
                EventData.getInstance(context).updateEventData();

                // Set next alarm
                CountdownUtil.setAlarm(context);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled runs when the last instance of this widget is removed, so the pending
        // auto-cycle tick is dropped here.
        mHandler.removeCallbacks(mRunnable);

        super.onDisabled(context);
    }

    /**
     * Reloads everything and redraws from the first event; every data-changing broadcast ends up
     * here.
     */
    private static void updateData(Context context) {
        mContext = context;

        // Config is read before rendering so the background and refresh interval used below are
        // current.
        CountdownUtil.readConfigInfo(context, mConfigInfo);

        // A fresh list is swapped in and the index reset, because the old index may exceed the new
        // size.
        List<EventBean> newEventList = new ArrayList<EventBean>();
        EventDao.findEventsByDesktopFlag(context, newEventList);

        mEventList = newEventList;
        mCurrentIndex = 0;
        
        // With no events the no-event layout is used; a null item makes bindUpdateViews set only
        // the background and date icon.
        if (mEventList.size() == 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.countdown_no_event_widgetprovider_big);
            bindUpdateViews(context, views, null);
            updateWidget(context, views);
        } else {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.countdown_widgetprovider_big);
            bindUpdateViews(context, views, mEventList.get(mCurrentIndex));
            updateWidget(context, views);

        }

        // Removing before posting keeps repeated reloads from stacking several tick chains on the
        // Handler.
        if (mConfigInfo.mRefreshTime != 0 && mEventList.size() > 1) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, mConfigInfo.mRefreshTime);
        }
    }

    /**
     * Fills the given views: background from config, a date icon that opens the app, and, when
     * item is non-null, the event's title, day count, date and a tap-to-advance target.
     */
    private static void bindUpdateViews(Context context, RemoteViews views,
            EventBean item) {
        // Set background...
        String[] ids = context.getResources().getStringArray(R.array.background_desktop_id_array);
        // The configured ID is compared with the first three array entries parsed as ints. If none
        // match, a warning is logged and the layout's own background is kept.
        if (mConfigInfo.mBackgroundDesktopID == Integer.parseInt(ids[0])) {
            views.setImageViewResource(R.id.layout_desktop,
                    R.drawable.background_desktop);
        } else if (mConfigInfo.mBackgroundDesktopID == Integer.parseInt(ids[1])) {
            views.setImageViewResource(R.id.layout_desktop,
                    R.drawable.background_desktop_translucent);
        } else if (mConfigInfo.mBackgroundDesktopID == Integer.parseInt(ids[2])) {
            views.setImageViewResource(R.id.layout_desktop,
                    R.drawable.background_desktop_transparent);
        } else {
            Log.w(LOG_TAG, "something is wrong.");
        }
        
        // Set desktop icon
        Calendar currentCalendar = Calendar.getInstance();
        String dayText = String.valueOf(currentCalendar.get(Calendar.DAY_OF_MONTH));
        Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.desktop_widget_icon);
        // A decoded resource bitmap is immutable by default, so it is copied into a new ARGB_8888
        // bitmap that can take a Canvas; the original is recycled once drawn.
        Bitmap targetBitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), 
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawBitmap(originBitmap, 0, 0, null);
        originBitmap.recycle();
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        // The day number is centred at width/2.2 and baseline height/1.7, so a 100×100 icon draws
        // at (45, 58).
        canvas.drawText(dayText, (int) (targetBitmap.getWidth() / 2.2), (int) (targetBitmap.getHeight() / 1.7),
                paint);
        
        views.setImageViewBitmap(R.id.desktop_icon, targetBitmap);
        Intent intent = new Intent(ACTION_CLICKED);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        views.setOnClickPendingIntent(R.id.desktop_icon, pendingIntent);    

        if (item != null) {
            // Set countdown days...
            if (item.getCountdownDays() < 0) {
                views.setTextViewText(R.id.desktop_title_text,
                        item.getTitle() + context.getString(R.string.before_message));
                views.setTextViewText(R.id.desktop_countdowndays_text,
                        String.valueOf(-item.getCountdownDays()));
                views.setTextColor(R.id.desktop_countdowndays_text, Color.YELLOW);
            } else {
                views.setTextViewText(R.id.desktop_title_text,
                        item.getTitle() + context.getString(R.string.after_message));
                views.setTextViewText(R.id.desktop_countdowndays_text,
                        String.valueOf(item.getCountdownDays()));
                views.setTextColor(R.id.desktop_countdowndays_text, Color.RED);
            }

            // Set end date text...
            String dateText = null;
            int tempYear = item.getDateYear();
            int tempMonth = item.getDateMonth();
            int tempDay = item.getDateDay();
            // A non-zero date type converts the stored date with solarToLunar before formatting.
            // Otherwise the stored 1-based month is reduced by one for Calendar and formatted in
            // the locale's FULL style.
            if (item.getDateType() != 0) {
                int[] lunarArray = CalendarUtil.solarToLunar(tempYear,
                        tempMonth, tempDay);
                dateText = CalendarUtil.formatDateText(context, lunarArray[0],
                        lunarArray[1], lunarArray[2]);
            } else {
                currentCalendar.set(Calendar.YEAR, tempYear);
                currentCalendar.set(Calendar.MONTH, tempMonth - 1);
                currentCalendar.set(Calendar.DAY_OF_MONTH, tempDay);
                DateFormat df = DateFormat
                        .getDateInstance(DateFormat.FULL);
                dateText = df.format(currentCalendar.getTime());
            }
            views.setTextViewText(R.id.desktop_end_date_text, dateText);

            // Tapping the widget background sends the forward action, while the icon keeps the
            // open-app action set above.
            intent = new Intent(ACTION_FORWARD);
            pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, 0);
            views.setOnClickPendingIntent(R.id.layout_desktop, pendingIntent);
        }
    }

    private static void updateWidget(Context context, RemoteViews views) {
        // Updating by ComponentName applies the same views to every placed instance of this
        // provider.
        ComponentName thisWidget = new ComponentName(context,
                CountdownWidgetProviderBig.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, views);
    }
}
