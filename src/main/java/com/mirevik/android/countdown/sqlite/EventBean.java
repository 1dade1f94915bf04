/*
 * Holds one countdown event as plain fields matching most columns of the event table, plus a
 * countdown day count that has no column of its own. As a Parcelable, it can travel between
 * Android components. Accessors store values with no validation. writeToParcel and readFromParcel
 * must list the fields in exactly the same order and types, and CREATOR rebuilds instances through
 * the Parcel constructor. equalsOther compares content fields while ignoring the id and the
 * derived values.
 */
package com.mirevik.android.countdown.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 * 本类是数据库实体类，一般设置成私有成员变量，实现对应的get和set方法。
 * 根据具体需求可以决定是否实现Parcelable接口，提供压缩和恢复数据的函数
 * </pre>
 * 
 */
public class EventBean implements Parcelable {
    /**
     * int 事件ID
     * */
    private int mEventID;
    /**
     * String 事件标题
     * */
    private String mTitle;
    /**
     * int 事件类型：农历/公历
     * */
    private int mType;
    /**
     * int 事件日期类型：阳历生日/农历生日/纪念日
     * */
    private int mDateType;
    /**
     * int 事件日期年份
     * */
    private int mDateYear;
    /**
     * int 事件日期月份
     * */
    private int mDateMonth;
    /**
     * int 事件日期天数
     * */
    private int mDateDay;
    /**
     * long 倒数天数
     * */
    private long mCountdownDays;
    /**
     * int 事件日期循环类型
     * */
    private int mDateCircleType;
    /**
     * int 事件日期循环月
     * */
    private int mDateCircleMonth;
    /**
     * int 事件日期循环天
     * */
    private int mDateCircleDay;
    /**
     * int 事件日期循环星期
     * */
    private int mDateCircleWeek;
    /**
     * int 桌面显示标志
     * */
    private int mDesktopViewFalg;
    /**
     * int 提醒功能标志
     * */
    private int mRemindFlag;
    /**
     * int 提醒时间（小时）
     * */
    private int mRemindHour;
    /**
     * int 提醒时间（分钟）
     * */
    private int mRemindMinute;
    /**
     * long 提醒时间
     * */
    private long mRemindTime;

    /**
     * A new event has id -1 and every other field at Java's default: 0 for numbers and a null
     * title. The null title matters because equalsOther calls equals on it.
     */
    public EventBean() {
        // mEventID设置为-1
        mEventID = -1;
    }

    /**
     * Used by CREATOR; the Parcel must have been written by writeToParcel so the read order lines
     * up.
     */
    public EventBean(Parcel source) {
        readFromParcel(source);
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
     * @return the mTitle
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param title
     *            the mTitle to set
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * @return the mType
     */
    public int getType() {
        return mType;
    }

    /**
     * @param type
     *            the mType to set
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * @return the mDateType
     */
    public int getDateType() {
        return mDateType;
    }

    /**
     * @param dateType
     *            the mDateType to set
     */
    public void setDateType(int dateType) {
        mDateType = dateType;
    }

    /**
     * @return the mDateYear
     */
    public int getDateYear() {
        return mDateYear;
    }

    /**
     * @param dateYear
     *            the mDateYear to set
     */
    public void setDateYear(int dateYear) {
        mDateYear = dateYear;
    }

    /**
     * @return the mDateMonth
     */
    public int getDateMonth() {
        return mDateMonth;
    }

    /**
     * @param dateMonth
     *            the mDateMonth to set
     */
    public void setDateMonth(int dateMonth) {
        mDateMonth = dateMonth;
    }

    /**
     * @return the mDateDay
     */
    public int getDateDay() {
        return mDateDay;
    }

    /**
     * @param dateDay
     *            the mDateDay to set
     */
    public void setDateDay(int dateDay) {
        mDateDay = dateDay;
    }

    /**
     * @return the mCountdownDays
     */
    public long getCountdownDays() {
        return mCountdownDays;
    }

    /**
     * @param countdownDays
     *            the mCountdownDays to set
     */
    public void setCountdownDays(long countdownDays) {
        // This value has no database column and equalsOther ignores it; it lives only in memory
        // and in the Parcel.
        mCountdownDays = countdownDays;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * @return the mDateCircleType
     */
    public int getDateCircleType() {
        return mDateCircleType;
    }

    /**
     * @param dateCircleType
     *            the mDateCircleType to set
     */
    public void setDateCircleType(int dateCircleType) {
        mDateCircleType = dateCircleType;
    }

    /**
     * @return the mDateCircleMonth
     */
    public int getDateCircleMonth() {
        return mDateCircleMonth;
    }

    /**
     * @param dateCircleMonth
     *            the mDateCircleMonth to set
     */
    public void setDateCircleMonth(int dateCircleMonth) {
        mDateCircleMonth = dateCircleMonth;
    }

    /**
     * @return the mDateCircleDay
     */
    public int getDateCircleDay() {
        return mDateCircleDay;
    }

    /**
     * @param dateCircleDay
     *            the mDateCircleDay to set
     */
    public void setDateCircleDay(int dateCircleDay) {
        mDateCircleDay = dateCircleDay;
    }

    /**
     * @return the mDateCircleWeek
     */
    public int getDateCircleWeek() {
        return mDateCircleWeek;
    }

    /**
     * @param dateCircleWeek
     *            the mDateCircleWeek to set
     */
    public void setDateCircleWeek(int dateCircleWeek) {
        mDateCircleWeek = dateCircleWeek;
    }

    /**
     * @return the mDesktopViewFalg
     */
    public int getDesktopViewFalg() {
        return mDesktopViewFalg;
    }

    /**
     * @param desktopViewFalg
     *            the mDesktopViewFalg to set
     */
    public void setDesktopViewFalg(int desktopViewFalg) {
        mDesktopViewFalg = desktopViewFalg;
    }

    /**
     * @return the mRemindFlag
     */
    public int getRemindFlag() {
        return mRemindFlag;
    }

    /**
     * @param remindFlag
     *            the mRemindFlag to set
     */
    public void setRemindFlag(int remindFlag) {
        mRemindFlag = remindFlag;
    }

    /**
     * @return the mRemindHour
     */
    public int getRemindHour() {
        return mRemindHour;
    }

    /**
     * @param remindHour
     *            the mRemindHour to set
     */
    public void setRemindHour(int remindHour) {
        mRemindHour = remindHour;
    }

    /**
     * @return the mRemindMinute
     */
    public int getRemindMinute() {
        return mRemindMinute;
    }

    /**
     * @param remindMinute
     *            the mRemindMinute to set
     */
    public void setRemindMinute(int remindMinute) {
        mRemindMinute = remindMinute;
    }

    /**
     * @return the mRemindTime
     */
    public long getRemindTime() {
        return mRemindTime;
    }

    /**
     * @param remindTime
     *            the mRemindTime to set
     */
    public void setRemindTime(long remindTime) {
        // Stored apart from the hour and minute fields; it is parceled, but equalsOther and
        // toString do not include it.
        mRemindTime = remindTime;
    }

    /**
     * Compares every content field except mEventID, mCountdownDays and mRemindTime, so two copies
     * of one event saved under different ids, or with different computed day counts, still match.
     * It throws NullPointerException if eventBean is null or this title is null, while a null
     * title on the other object just yields false.
     */
    public boolean equalsOther(EventBean eventBean) {
        return this.mTitle.equals(eventBean.mTitle) &&
                this.mType == eventBean.mType &&
                this.mDateType == eventBean.mDateType &&
                this.mDateYear == eventBean.mDateYear &&
                this.mDateMonth == eventBean.mDateMonth &&
                this.mDateDay == eventBean.mDateDay &&
                this.mDateCircleType == eventBean.mDateCircleType &&
                this.mDateCircleMonth == eventBean.mDateCircleMonth &&
                this.mDateCircleDay == eventBean.mDateCircleDay &&
                this.mDateCircleWeek == eventBean.mDateCircleWeek &&
                this.mDesktopViewFalg == eventBean.mDesktopViewFalg &&
                this.mRemindFlag == eventBean.mRemindFlag &&
                this.mRemindHour == eventBean.mRemindHour &&
                this.mRemindMinute == eventBean.mRemindMinute;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Produces debug text such as [ mEventID = 3, mTitle = Trip, ... ]; the circle fields
        // carry an mEvent prefix in their labels and mRemindTime is left out.
        buffer.append("[ ")
                .append("mEventID").append(" = ").append(mEventID)
                .append(", ").append("mTitle").append(" = ").append(mTitle)
                .append(", ").append("mType").append(" = ").append(mType)
                .append(", ").append("mDateType").append(" = ").append(mDateType)
                .append(", ").append("mDateYear").append(" = ").append(mDateYear)
                .append(", ").append("mDateMonth").append(" = ").append(mDateMonth)
                .append(", ").append("mDateDay").append(" = ").append(mDateDay)
                .append(", ").append("mCountdownDays").append(" = ").append(mCountdownDays)
                .append(", ").append("mEventDateCircleType").append(" = ").append(mDateCircleType)
                .append(", ").append("mEventDateCircleMonth").append(" = ").append(mDateCircleMonth)
                .append(", ").append("mEventDateCircleDay").append(" = ").append(mDateCircleDay)
                .append(", ").append("mEventDateCircleWeek").append(" = ").append(mDateCircleWeek)
                .append(", ").append("mDesktopViewFalg").append(" = ").append(mDesktopViewFalg)
                .append(", ").append("mRemindFlag").append(" = ").append(mRemindFlag)
                .append(", ").append("mRemindHour").append(" = ").append(mRemindHour)
                .append(", ").append("mRemindMinute").append(" = ").append(mRemindMinute)
                .append(" ]");

        return buffer.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format, and readFromParcel reads the same
        // sequence. Adding, removing or reordering a field in only one of the two methods shifts
        // every later value. For example, mCountdownDays is a long in the eighth slot; reading it
        // with readInt would misalign all fields after it.
        dest.writeInt(mEventID);
        // writeString accepts a null title, and readString gives it back as null.
        dest.writeString(mTitle);
        dest.writeInt(mType);
        dest.writeInt(mDateType);
        dest.writeInt(mDateYear);
        dest.writeInt(mDateMonth);
        dest.writeInt(mDateDay);
        dest.writeLong(mCountdownDays);
        dest.writeInt(mDateCircleType);
        dest.writeInt(mDateCircleMonth);
        dest.writeInt(mDateCircleDay);
        dest.writeInt(mDateCircleWeek);
        dest.writeInt(mDesktopViewFalg);
        dest.writeInt(mRemindFlag);
        dest.writeInt(mRemindHour);
        dest.writeInt(mRemindMinute);
        dest.writeLong(mRemindTime);
    }

    /**
     * Public so an existing instance can be refilled from a Parcel; it overwrites every field,
     * including the -1 id set by the no-argument constructor.
     */
    public void readFromParcel(Parcel source) {
        mEventID = source.readInt();
        mTitle = source.readString();
        mType = source.readInt();
        mDateType = source.readInt();
        mDateYear = source.readInt();
        mDateMonth = source.readInt();
        mDateDay = source.readInt();
        // Must stay readLong to match the writeLong of the same field.
        mCountdownDays = source.readLong();
        mDateCircleType = source.readInt();
        mDateCircleMonth = source.readInt();
        mDateCircleDay = source.readInt();
        mDateCircleWeek = source.readInt();
        mDesktopViewFalg = source.readInt();
        mRemindFlag = source.readInt();
        mRemindHour = source.readInt();
        mRemindMinute = source.readInt();
        mRemindTime = source.readLong();
    }

    /**
     * The framework finds this static field by name to unparcel EventBean values, for example from
     * an Intent extra or a Bundle.
     */
    public static final Parcelable.Creator<EventBean> CREATOR = new Parcelable.Creator<EventBean>() {

        @Override
        public EventBean createFromParcel(Parcel source) {
            return new EventBean(source);
        }

        @Override
        public EventBean[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new EventBean[size];
        }
    };
}
