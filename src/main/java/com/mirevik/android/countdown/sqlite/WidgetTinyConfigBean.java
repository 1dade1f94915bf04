package com.mirevik.android.countdown.sqlite;

import com.mirevik.android.countdown.util.Constants;

/**
 * <pre>
 * 本类是数据库实体类，一般设置成私有成员变量，实现对应的get和set方法。
 * </pre>
 * 
 */
public class WidgetTinyConfigBean {
    /**
     * int 不使用
     * */
    public static final int NO_CUSTOM = 0;
    /**
     * int 颜色
     * */
    public static final int COLOR_CUSTOM = 1;

    /**
     * int widget标志ID
     * */
    private int mWidgetID = -1;
    /**
     * int 事件ID
     * */
    private int mEventID = -1;
    /**
     * int 背景类型
     * */
    private int mCustomBackgroundType = NO_CUSTOM;
    /**
     * String 背景
     * */
    private String mCustomBackground = Constants.CUSTOM_BACKGROUND_DEFAULT;
    /**
     * String 通用显示字体颜色
     * */
    private String mCommonFontColor = Constants.COMMON_FONT_COLOR_DEFAULT;
    /**
     * String 剩余天数显示字体颜色
     * */
    private String mDaysLeftFontColor = Constants.DAYS_LEFT_FONT_COLOR_DEFAULT;
    /**
     * String 经过天数显示字体颜色
     * */
    private String mDaysAfterFontColor = Constants.DAYS_AFTER_FONT_COLOR_DEFAULT;

    /**
     * @return the mWidgetID
     */
    public int getWidgetID() {
        // A widget ID of -1 means no widget has been assigned yet. The event ID also defaults to
        // -1, meaning no event is linked, which matches the -1 that EventBean uses for an unsaved
        // event.
        return mWidgetID;
    }

    /**
     * @param widgetID
     *            the mWidgetID to set
     */
    public void setWidgetID(int widgetID) {
        // This becomes the primary key of widgets_tiny_config_table. Each widget ID can hold only
        // one saved row.
        mWidgetID = widgetID;
    }

    /**
     * @return the mEventID
     */
    public int getEventID() {
        return mEventID;
    }

    /**
     * @param eventID
     *            the mEventID to set
     */
    public void setEventID(int eventID) {
        mEventID = eventID;
    }

    /**
     * @return the mCustomBackgroundType
     */
    public int getCustomBackgroundType() {
        return mCustomBackgroundType;
    }

    /**
     * @param customBackgroundType
     *            the mCustomBackgroundType to set
     */
    public void setCustomBackgroundType(int customBackgroundType) {
        // NO_CUSTOM (0) is the default, and COLOR_CUSTOM (1) marks mCustomBackground as a colour
        // value. Other integers are stored as given, without any check.
        mCustomBackgroundType = customBackgroundType;
    }

    /**
     * @return the mCustomBackground
     */
    public String getCustomBackground() {
        return mCustomBackground;
    }

    /**
     * @param customBackground
     *            the mCustomBackground to set
     */
    public void setCustomBackground(String customBackground) {
        mCustomBackground = customBackground;
    }

    /**
     * @return the mCommonFontColor
     */
    public String getCommonFontColor() {
        return mCommonFontColor;
    }

    /**
     * @param commonFontColor
     *            the mCommonFontColor to set
     */
    public void setCommonFontColor(String commonFontColor) {
        // Colours are kept as "#RRGGBB" text. The defaults are black for common text, "#ff0000"
        // (red) for days left and "#0000ff" (blue) for days after. Nothing here checks the format,
        // so a malformed string is saved as it is and only fails when it is parsed.
        mCommonFontColor = commonFontColor;
    }

    /**
     * @return the mDaysLeftFontColor
     */
    public String getDaysLeftFontColor() {
        return mDaysLeftFontColor;
    }

    /**
     * @param daysLeftFontColor
     *            the mDaysLeftFontColor to set
     */
    public void setDaysLeftFontColor(String daysLeftFontColor) {
        mDaysLeftFontColor = daysLeftFontColor;
    }

    /**
     * @return the mDaysAfterFontColor
     */
    public String getDaysAfterFontColor() {
        return mDaysAfterFontColor;
    }

    /**
     * @param daysAfterFontColor
     *            the mDaysAfterFontColor to set
     */
    public void setDaysAfterFontColor(String daysAfterFontColor) {
        mDaysAfterFontColor = daysAfterFontColor;
    }

    @Override
    public String toString() {
        // This lists all seven fields in the same order as the table columns, which makes a logged
        // bean easy to compare with its row.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[ ")
                .append("mWidgetID").append(" = ").append(mWidgetID)
                .append(", ").append("mEventID").append(" = ").append(mEventID)
                .append(", ").append("mCustomBackgroundType").append(" = ").append(mCustomBackgroundType)
                .append(", ").append("mCustomBackground").append(" = ").append(mCustomBackground)
                .append(", ").append("mCommonFontColor").append(" = ").append(mCommonFontColor)
                .append(", ").append("mDaysLeftFontColor").append(" = ").append(mDaysLeftFontColor)
                .append(", ").append("mDaysAfterFontColor").append(" = ").append(mDaysAfterFontColor)
                .append(" ]");

        return buffer.toString();
    }
}
