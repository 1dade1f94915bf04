package com.mirevik.android.countdown.util;

import com.mirevik.android.countdown.R;

/**
 * define global const variables
 * <br>
 */
public class Constants {
    /**add an item mode*/
    public static final int NEW_EVENTREQUEST_CODE = 0x100;
    
    /**key for passing the new event id*/
    public final static String NEW_EVENT_ID_KEY = "new_event_id";
    
    /**the saving path of the csv files*/
    public final static String CSV_FILE_PATH = "/sdcard/countdown/";
    /**the csv file extension name*/
    public final static String CSV_FILE_TYPE = ".csv";
    /**the total counts of the csv content*/
    public final static int CSV_CONTENT_COUNTS = 15;
    
    /**the action for updating the widget*/
    public static String ACTION_UPDATE_DATA = "com.mirevik.android.countdown.CountdownWidgetProvider.updatedata";
    
    /**default color of 'days left'*/
    public static final String DAYS_LEFT_FONT_COLOR_DEFAULT = "#ff0000";
    /**default color of 'days after'*/
    public static final String DAYS_AFTER_FONT_COLOR_DEFAULT = "#0000ff";
    /**default color of the common color*/
    public static final String COMMON_FONT_COLOR_DEFAULT = "#000000";
    /**the default background image of the widget*/
    public static final String CUSTOM_BACKGROUND_DEFAULT = String.valueOf(R.drawable.widget_tiny_01);
    /**default background color of the widget (transparent)*/
    public static final String CUSTOM_BACKGROUND_COLOR_DEFAULT = "#00000000";

}
