/*
 * Defines the SQLite schema for an events database with two tables: one row per countdown event
 * and one row per small widget's display settings. It manages that schema through Android's
 * SQLiteOpenHelper lifecycle. The framework calls onCreate when the file has no schema yet and
 * onUpgrade when the stored version is lower than the constructor's. Both routes end in the create
 * methods, whose CREATE TABLE IF NOT EXISTS makes repeated calls harmless. The column-name
 * constants are public, so queries built elsewhere can use the same names the tables are created
 * with.
 */
package com.mirevik.android.countdown.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * <pre>
 * 重写SQLiteOpenHelper，主要实现对数据库的生成、升级操作，对于用户自定义表的创建和删除也应该在此进行。
 * </pre>
 * 
 */
public class CountdownSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * String 数据库日志标签
     * */
    private static final String TAG = "CountdownSQLiteOpenHelper";
    /**
     * String 倒数日数据库名称
     * */
    private static final String EVENT_DB_NAME = "event.db";
    /**
     * int 版本号
     * */
    private static final int DATABASE_VERSION = 5;
    /**
     * String 倒数日数据库表名
     * */
    public static final String EVENT_TABLE_NAME = "event_table";
    /**
     * String 事件ID
     * */
    public static final String EVENT_ID_CLOUMN_NAME = "event_id";
    /**
     * String 事件标题
     * */
    public static final String EVENT_TITLE_CLOUMN_NAME = "event_title";
    /**
     * String 事件类型：农历/公历
     * */
    public static final String EVENT_TYPE_CLOUMN_NAME = "event_type";
    /**
     * String 事件日期类型：阳历生日/农历生日/纪念日
     * */
    public static final String DATE_TYPE_CLOUMN_NAME = "event_date_type";
    /**
     * String 事件日期年份
     * */
    public static final String DATE_YEAR_CLOUMN_NAME = "event_date_year";
    /**
     * String 事件日期月份
     * */
    public static final String DATE_MONTH_CLOUMN_NAME = "event_date_month";
    /**
     * String 事件日期天数
     * */
    public static final String DATE_DAY_CLOUMN_NAME = "event_date_day";
    /**
     * String 事件日期循环类型：无/周/月/年
     * */
    public static final String DATE_CIRCLE_TYPE_CLOUMN_NAME = "event_date_circle_type";
    /**
     * String 事件日期循环月份（月循环，年循环）
     * */
    public static final String DATE_CIRCLE_MONTH_CLOUMN_NAME = "event_date_circle_month";
    /**
     * String 事件日期循环天数（月循环，年循环）
     * */
    public static final String DATE_CIRCLE_DAY_CLOUMN_NAME = "event_date_circle_day";
    /**
     * String 事件日期循环星期（周循环）
     * */
    public static final String DATE_CIRCLE_WEEK_CLOUMN_NAME = "event_date_circle_week";
    /**
     * String 桌面显示标志
     * */
    public static final String DESKTOP_VIEW_FLAG_CLOUMN_NAME = "event_desktop_view_falg";
    /**
     * String 提醒功能标志
     * */
    public static final String REMIND_FLAG_CLOUMN_NAME = "event_remind_flag";
    /**
     * String 提醒时间（小时）
     * */
    public static final String REMIND_HOUR_CLOUMN_NAME = "event_remind_hour";
    /**
     * String 提醒时间（分钟）
     * */
    public static final String REMIND_MINUTE_CLOUMN_NAME = "event_remind_minute";
    /**
     * String 提醒时间
     * */
    public static final String REMIND_TIME_CLOUMN_NAME = "event_remind_time";
    /**
     * String 提醒功能铃声路径
     * */
    public static final String ALERT_FILE_PATH_CLOUMN_NAME = "alert_file_path";

    //  Tiny widget configuration begin.
    /**
     * String 倒数日小部件配置数据库表名
     * */
    public static final String WIDGETS_TINY_CONFIG_TABLE_NAME = "widgets_tiny_config_table";
    /**
     * String 倒数日小部件标志ID
     * */
    public static final String WIDGETS_TINY_WIDGET_ID_CLOUMN_NAME = "widget_id";
    /**
     * String 事件ID
     * */
    public static final String WIDGETS_TINY_EVENT_ID_CLOUMN_NAME = "event_id";
    /**
     * String 背景类型
     * */
    public static final String WIDGETS_TINY_CUSTOM_BACKGROUND_TYPE_CLOUMN_NAME = "custom_background_type";
    /**
     * String 背景
     * */
    public static final String WIDGETS_TINY_CUSTOM_BACKGROUND_CLOUMN_NAME = "custom_background";
    /**
     * String 通用显示字体颜色
     * */
    public static final String WIDGETS_TINY_COMMON_FONT_COLOR_CLOUMN_NAME = "common_font_color";
    /**
     * String 剩余天数显示字体颜色
     * */
    public static final String WIDGETS_TINY_DAYS_LEFT_FONT_COLOR_CLOUMN_NAME = "days_left_font_color";
    /**
     * String 经过天数显示字体颜色
     * */
    public static final String WIDGETS_TINY_DAYS_AFTER_FONT_COLOR_CLOUMN_NAME = "days_after_font_color";

    /**
     * Opens event.db at schema version 5 with the default cursor factory; raising DATABASE_VERSION
     * is what makes the framework run onUpgrade on devices that already have the file.
     */
    public CountdownSQLiteOpenHelper(Context context) {
        this(context, EVENT_DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Nothing is opened here; SQLiteOpenHelper opens the file and runs onCreate or onUpgrade on
     * the first getWritableDatabase or getReadableDatabase call, and it rejects a version below 1
     * with IllegalArgumentException.
     */
    public CountdownSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs once, inside the framework's transaction, when the database has no tables yet, so a
     * fresh install gets both tables without any upgrade step.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建事件表
        createEventTable(db);
        // 创建widget配置信息表
        createWidgetTinyConfigTable(db);
    }

    /**
     * Runs for any older stored version (for example 4 to 5) and only adds the widget table;
     * oldVersion and newVersion are not consulted, so every upgrade takes this same step and
     * existing event rows and columns stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "CountdownSQLiteOpenHelper.onUpgrade()");
        // 创建widget配置信息表
        createWidgetTinyConfigTable(db);
    }

    /**
     * 删除事件表
     * 
     * @param db
     */
    public void deleteEventTable(SQLiteDatabase db) {
        // 使用sql方式删除table
        String sql = "DROP TABLE IF EXISTS " + EVENT_TABLE_NAME;
        // When the table exists, every stored event is removed and nothing here recreates the
        // table; IF EXISTS turns a missing table into a no-op.
        db.execSQL(sql);
    }

    /**
     * 创建事件表
     * 
     * @param db
     */
    public void createEventTable(SQLiteDatabase db) {
        // 使用sql方式创建table
        StringBuffer sql = new StringBuffer();
        // Because the table is only created when absent, changing a column here does not reach
        // databases that already have it. event_id as INTEGER PRIMARY KEY is SQLite's rowid alias,
        // so an insert leaving it null gets the next id, and event_title rejects null.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(EVENT_TABLE_NAME).append(" (")
                .append(EVENT_ID_CLOUMN_NAME).append(" INTEGER PRIMARY KEY,")
                .append(EVENT_TYPE_CLOUMN_NAME).append(" INTEGER,")
                .append(EVENT_TITLE_CLOUMN_NAME).append(" TEXT NOT NULL,")
                .append(DATE_TYPE_CLOUMN_NAME).append(" INTEGER,")
                .append(DATE_YEAR_CLOUMN_NAME).append(" INTEGER,")
                .append(DATE_MONTH_CLOUMN_NAME).append(" INTEGER,")
                .append(DATE_DAY_CLOUMN_NAME).append(" INTEGER,")
                .append(DATE_CIRCLE_TYPE_CLOUMN_NAME).append(" INTEGER,")
                .append(DATE_CIRCLE_MONTH_CLOUMN_NAME).append(" INTEGER,")
                .append(DATE_CIRCLE_DAY_CLOUMN_NAME).append(" INTEGER,")
                .append(DATE_CIRCLE_WEEK_CLOUMN_NAME).append(" INTEGER,")
                .append(DESKTOP_VIEW_FLAG_CLOUMN_NAME).append(" INTEGER,")
                .append(REMIND_FLAG_CLOUMN_NAME).append(" INTEGER,")
                .append(REMIND_HOUR_CLOUMN_NAME).append(" INTEGER,")
                .append(REMIND_MINUTE_CLOUMN_NAME).append(" INTEGER,")
                .append(REMIND_TIME_CLOUMN_NAME).append(" INTEGER,")
                .append(ALERT_FILE_PATH_CLOUMN_NAME).append(" TEXT")
                .append(");");

        // execSQL throws SQLException on invalid SQL, which aborts the surrounding onCreate or
        // onUpgrade.
        db.execSQL(sql.toString());
    }

    /**
     * 创建倒数日小部件配置信息表
     * 
     * @param db
     */
    public void createWidgetTinyConfigTable(SQLiteDatabase db) {
        // 使用sql方式创建table
        StringBuffer sql = new StringBuffer();
        // widget_id is the primary key, so each widget has at most one settings row; event_id is a
        // plain integer with no foreign key, so deleting an event leaves widget rows that point at
        // it in place.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(WIDGETS_TINY_CONFIG_TABLE_NAME).append(" (")
                .append(WIDGETS_TINY_WIDGET_ID_CLOUMN_NAME).append(" INTEGER PRIMARY KEY,")
                .append(WIDGETS_TINY_EVENT_ID_CLOUMN_NAME).append(" INTEGER,")
                .append(WIDGETS_TINY_CUSTOM_BACKGROUND_TYPE_CLOUMN_NAME).append(" INTEGER,")
                .append(WIDGETS_TINY_CUSTOM_BACKGROUND_CLOUMN_NAME).append(" TEXT,")
                .append(WIDGETS_TINY_COMMON_FONT_COLOR_CLOUMN_NAME).append(" TEXT,")
                .append(WIDGETS_TINY_DAYS_LEFT_FONT_COLOR_CLOUMN_NAME).append(" TEXT,")
                .append(WIDGETS_TINY_DAYS_AFTER_FONT_COLOR_CLOUMN_NAME).append(" TEXT")
                .append(");");

        // Called from both onCreate and onUpgrade; IF NOT EXISTS keeps the second call from
        // failing where the table is already there.
        db.execSQL(sql.toString());
    }

    /**
     * 删除倒数日小部件配置信息表
     * 
     * @param db
     */
    public void deleteWidgetTinyConfigTable(SQLiteDatabase db) {
        // 使用sql方式删除table
        String sql = "DROP TABLE IF EXISTS " + WIDGETS_TINY_CONFIG_TABLE_NAME;
        // Removes every widget's settings at once; IF EXISTS avoids an error when the table was
        // never created.
        db.execSQL(sql);
    }

}
