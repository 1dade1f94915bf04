/*
 * Draws and refreshes home-screen countdown widgets, each showing one event chosen in its own
 * stored configuration. Broadcasts reach onReceive: a date change reloads the shared EventData
 * cache, the custom update action redraws the widgets whose IDs it carries, and a tap on a widget
 * opens that widget's configuration screen. onUpdate and the update action both go through
 * updateData, which loads each widget's config by widget ID and pushes views built by
 * createUpdateViews. onDeleted removes the stored config rows. The background is either a drawable
 * resource ID stored as a string, or a colour painted onto a copy of a template bitmap.
 */
package com.mirevik.android.countdown;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigBean;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigDao;
import com.mirevik.android.countdown.util.Constants;
import com.mirevik.android.countdown.util.CountdownUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 * App Widget Configuration implemented in {@link WidgetTinyConfigureActivity WidgetTinyConfigureActivity}
 */
public class CountdownWidgetProviderTiny extends AppWidgetProvider {

    private static final String LOG_TAG = CountdownWidgetProviderTiny.class.getSimpleName();

    // 自定义点击事件
    private static String ACTION_CLICKED = "com.mirevik.android.countdown.CountdownWidgetProviderTiny.clicked";

    /**
     * super.onReceive runs first so the standard widget broadcasts still reach onUpdate and
     * onDeleted; the branches below handle only the date-change, custom update and click actions.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
            // Linux系统时间设置页面中，更改日期后，会收到此广播
            Log.d(LOG_TAG, "received: ACTION_DATE_CHANGED");
            // Only refreshes the cached events so countdown days are recomputed; this branch
            // pushes no new views to any widget itself.
            EventData eventData = EventData.getInstance(context);
            eventData.updateEventData();
        } else if (intent.getAction().equals(Constants.ACTION_UPDATE_DATA)) {
            // 收到广播，更新窗口小部件时间数据
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                // A missing or empty ID array does nothing, so the sender must put the widget IDs
                // in EXTRA_APPWIDGET_IDS.
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    updateData(context, appWidgetManager, appWidgetIds);
                }
            } else {
                Log.d(LOG_TAG, "extras = null!");
            }
        } else if (intent.getAction().equals(ACTION_CLICKED)) {
            // The ID comes from the click intent built in createUpdateViews and falls back to
            // INVALID_APPWIDGET_ID if absent.
            int widgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent configureIntent = new Intent(context, WidgetTinyConfigureActivity.class);
            Bundle extras = new Bundle();
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
            configureIntent.putExtras(extras);
            // NEW_TASK is needed because the activity is started from a broadcast receiver
            // context, not from an activity.
            configureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(configureIntent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateData(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each removed widget's config row is deleted so no settings are left for widget IDs that
        // no longer exist.
        for (int widgetID : appWidgetIds) {
            WidgetTinyConfigDao.deleteWidgetTinyConfigByWidgetID(context, widgetID);
        }
        super.onDeleted(context, appWidgetIds);
    }

    private void updateData(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        for (int widgetID : appWidgetIds) {
            Log.d(LOG_TAG, "widgetID = " + widgetID);
            final WidgetTinyConfigBean config = new WidgetTinyConfigBean();
            config.setWidgetID(widgetID);
            // The DAO fills the bean in place, keyed by the widget ID set just above, so the ID
            // must be set before this call.
            WidgetTinyConfigDao.findWidgetTinyConfigByWidgetID(context, config);
            Log.d(LOG_TAG, "config = " + config.toString());
            updateAppWidget(context, appWidgetManager, config);
        }
    }

    /**
     * 更新 Widget 的内容
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
            WidgetTinyConfigBean config) {
        // Construct the RemoteViews object
        RemoteViews views = createUpdateViews(context, config);
        // 更新 Widget
        appWidgetManager.updateAppWidget(config.getWidgetID(), views);
    }

    /**
     * 创建 Widget 要显示的 View
     */
    private static RemoteViews createUpdateViews(Context context, WidgetTinyConfigBean config) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.countdown_widgetprovider_tiny);

        // Update background
        if (config.getCustomBackgroundType() == WidgetTinyConfigBean.NO_CUSTOM) {
            // background image resource
            views.setImageViewResource(R.id.layout_desktop, Integer.parseInt(config.getCustomBackground()));
        } else {
            // background color
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_tiny_00);
            // BitmapFactory returns an immutable bitmap and a Canvas needs a mutable one, so the
            // template is copied as mutable ARGB_8888 before drawing.
            Bitmap bitmap = icon.copy(Bitmap.Config.ARGB_8888, true);
            // Integer division happens before the float conversion: a 210x100 template gives
            // padding 10 (not 10.5) and a corner radius of 10.
            float padding = icon.getWidth()/20;
            float round = icon.getHeight()/10;
            Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            // An unparsable colour string shows a toast and falls back to the default background
            // colour.
            int bgColor = parseColor(context, config.getCustomBackground(), Constants.CUSTOM_BACKGROUND_COLOR_DEFAULT);
            paint.setColor(bgColor);
            // The rounded rectangle is inset by the padding on all four sides and painted over the
            // template image.
            final RectF roundRect = new RectF(padding, padding, bitmap.getWidth()-padding, bitmap.getHeight()-padding);//圆角矩形
            canvas.drawRoundRect(roundRect, round, round, paint);//最后一个参数是X、Y的弧度，第2个和第3个参数相等就是正圆角，不等就是椭圆角
            views.setImageViewBitmap(R.id.layout_desktop, bitmap);
        }

        // Register an onClickListener
        Intent intent = new Intent(context, CountdownWidgetProviderTiny.class);
        intent.setAction(ACTION_CLICKED);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, config.getWidgetID());
        // Using the widget ID as the request code keeps each widget's PendingIntent separate,
        // because intents that differ only in extras would otherwise match; FLAG_CANCEL_CURRENT
        // replaces any earlier intent so the extra is current.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                config.getWidgetID(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.layout_desktop,
                pendingIntent);

        // Update content
        EventData eventData = EventData.getInstance(context);
        // A null result (no event chosen, or no matching ID) leads to the branch that blanks all
        // four text fields.
        EventBean eventBean = eventData.getEventByEventID(config.getEventID());
        if (eventBean != null) {
            int commonFontColor = parseColor(context, config.getCommonFontColor(), Constants.COMMON_FONT_COLOR_DEFAULT);
            int daysLeftFontColor = parseColor(context, config.getDaysLeftFontColor(), Constants.DAYS_LEFT_FONT_COLOR_DEFAULT);
            int daysAfterFontColor = parseColor(context, config.getDaysAfterFontColor(), Constants.DAYS_AFTER_FONT_COLOR_DEFAULT);

            // Title
            views.setTextColor(R.id.desktop_title_text, commonFontColor);
            views.setTextViewText(R.id.desktop_title_text, eventBean.getTitle());

            // EndDate
            int dateYear = eventBean.getDateYear();
            int dateMonth = eventBean.getDateMonth();
            int dateDay = eventBean.getDateDay();
            Calendar eventDate = Calendar.getInstance();
            eventDate.set(Calendar.YEAR, dateYear);
            // Calendar months are zero-based while the stored month is not, so a stored 3 becomes
            // Calendar.MARCH (2); the time of day stays at now but only the date is formatted.
            eventDate.set(Calendar.MONTH, dateMonth - 1);
            eventDate.set(Calendar.DAY_OF_MONTH, dateDay);
            SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(context.getString(R.string.date_format_date));
            String countdownDateString = simpleDateFormat.format(eventDate.getTime());
            views.setTextColor(R.id.desktop_end_date_text, commonFontColor);
            views.setTextViewText(R.id.desktop_end_date_text,
                    countdownDateString);

            // CountdownDays
            if (eventBean.getCountdownDays() < 0) {
                views.setTextColor(R.id.desktop_countdowndays_text, daysAfterFontColor);
                views.setTextViewText(R.id.desktop_countdowndays_text,
                        String.valueOf(-eventBean.getCountdownDays()));
                views.setTextColor(R.id.desktop_bottom_text, commonFontColor);
                views.setTextViewText(R.id.desktop_bottom_text,
                        context.getText(R.string.days_after));
            } else {
                views.setTextColor(R.id.desktop_countdowndays_text, daysLeftFontColor);
                views.setTextViewText(R.id.desktop_countdowndays_text,
                        String.valueOf(eventBean.getCountdownDays()));
                views.setTextColor(R.id.desktop_bottom_text, commonFontColor);
                views.setTextViewText(R.id.desktop_bottom_text,
                        context.getText(R.string.days_left));
            }
        } else {
            views.setTextViewText(R.id.desktop_title_text, "");
            views.setTextViewText(R.id.desktop_end_date_text, "");
            views.setTextViewText(R.id.desktop_countdowndays_text, "");
            views.setTextViewText(R.id.desktop_bottom_text, "");
        }
        return views;
    }

    /**
     * Color.parseColor throws on a string it cannot read; the error toast is then shown once for
     * each bad colour, and the default string is parsed outside the try, so it must always be
     * valid.
     */
    public static int parseColor(Context context, String colorString, String defaultColorString) {
        int color = 0;
        try {
            color = Color.parseColor(colorString);
        } catch (Exception e) {
            Toast toast = CountdownUtil.createToast(context,
                    context.getString(R.string.color_text_format_error),
                    Toast.LENGTH_SHORT);
            toast.show();
            // 设置为默认颜色
            color = Color.parseColor(defaultColorString);
        }
        return color;
    }
}
