/*
 * Combines four vertical pickers (year, month, day, solar/lunar mode) into one view that holds a
 * single date in mYear, mMonth, mDay and mSolarLunar and redraws the pickers from those fields.
 * Each picker's change listener writes its field, clamps the dependent fields through adjustMonth
 * and adjustDay, notifies the OnDateChangedListener, and then rebuilds ranges with updateSpinners
 * or updateDaySpinner. Switching the mode converts the stored date through CalendarUtil into the
 * other calendar. Years run from 1901 to 2049; solar 1901 starts on February 19 and lunar December
 * 2049 ends at day 7. Saved instance state holds only the four fields, and the pickers are rebuilt
 * from them.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mirevik.android.countdown.R;
import com.mirevik.android.countdown.util.CalendarUtil;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends FrameLayout {
	/**
	 * Year bounds for the year picker; the same constants mark the special first and last months
	 * checked in adjustMonth, adjustDay, updateSpinners and updateDaySpinner.
	 */
	private static final int DEFAULT_START_YEAR = 1901;
	private static final int DEFAULT_END_YEAR = 2049;
	
    private int mYear;
    /**
     * Month is 1-based. In lunar mode, a year with a leap month uses 1 to 13, with the leap month
     * placed right after its ordinary month (see updateSpinners).
     */
    private int mMonth;
    private int mDay;
    /**
     * 0 means solar and any other value means lunar; every branch tests only against 0.
     */
    private int mSolarLunar;
    
    /**
     * Solar month labels, where index 0 is month 1; for 1901 updateSpinners drops index 0.
     */
    private String[] mSolarMonths;
    
    /**
     * Lunar month names, used as the labels for values 1 to 12 when the year has no leap month.
     */
    private String[] mLunarMonths;
    /**
     * Lunar day names indexed by day minus 1; updateDaySpinner copies only as many as the month
     * has days.
     */
    private String[] mLunarDays;
    /**
     * Prefixed to the repeated month name to label a leap month.
     */
    private String mLeapText;
    
    private final VerticalTextPicker mYearPicker;
    private final VerticalTextPicker mMonthPicker;
    private final VerticalTextPicker mDayPicker;
    private final VerticalTextPicker mSolarLunarPicker;
    
    private OnDateChangedListener mOnDateChangedListener;

    /**
     * The callback used to indicate the user changed the date.
     */
    public interface OnDateChangedListener {
        /**
         * Called upon a date change.
         * 
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (1-12).
         * @param dayOfMonth The day of the month that was set.
         * @param solarLunar 0 for solar, otherwise lunar.
         */
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth, int solarLunar);
    }
    
    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this FrameLayout, so the findViewById calls below find
        // the pickers among its children.
        inflater.inflate(R.layout.date_picker, this, true);
        
        mYearPicker = (VerticalTextPicker) findViewById(R.id.year);
        mYearPicker.setRange(DEFAULT_START_YEAR, DEFAULT_END_YEAR);
        // The month is clamped before the day because the day limit depends on the final month;
        // the listener hears the clamped date before the pickers are rebuilt for the new year.
        mYearPicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
            public void onChanged(VerticalTextPicker picker, int newVal) {
                mYear = newVal;
                adjustMonth(); // 调整月份，以处理1901年的1月和农历的闰月
                adjustDay(); // 调整日期，以处理平年和2月
                notifyDateChanged();
                updateSpinners();
            }
           });
        
        mMonthPicker = (VerticalTextPicker) findViewById(R.id.month);
        DateFormatSymbols dfs = new DateFormatSymbols();
        mSolarMonths = dfs.getShortMonths();
        // When the locale's short month names are numeric, every label is replaced with a plain
        // number counting from 1; only the labels change, not the picker values.
        if (mSolarMonths[0].startsWith("1")) { // 以数字显示月份
            for (int i = 0; i < mSolarMonths.length; i++) {
                mSolarMonths[i] = String.valueOf(i + 1); // 从1开始
            }
        }
        mMonthPicker.setRange(1, 12, mSolarMonths);
        // A new month can be shorter, so the day is clamped first; the year is unchanged, so only
        // the day picker's range needs rebuilding.
        mMonthPicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
            public void onChanged(VerticalTextPicker picker, int newVal) {
                mMonth = newVal;
                adjustDay(); // 调整日期
                notifyDateChanged();
                updateDaySpinner();
            }
           });
        
        mDayPicker = (VerticalTextPicker) findViewById(R.id.day);
        // A day change affects no other field, so no picker is rebuilt.
        mDayPicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
            public void onChanged(VerticalTextPicker picker, int newVal) {
                mDay = newVal;
                notifyDateChanged();
            }
           });
        
        mSolarLunarPicker = (VerticalTextPicker) findViewById(R.id.solar_lunar);
        String[] solarLunarLabel = context.getResources().getStringArray(R.array.solar_lunar_label_array);
        mSolarLunarPicker.setRange(0, 1, solarLunarLabel);
        mSolarLunarPicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
            public void onChanged(VerticalTextPicker picker, int newVal) {
                // Reselecting the current mode is ignored, so the date is not converted a second
                // time.
                if (mSolarLunar != newVal) {
                    mSolarLunar = newVal;
                    
                    if (mSolarLunar == 0) {// 公历
                        // Leaving lunar mode: the fields still hold a lunar date, which is
                        // converted here into a solar {year, month, day} array.
                        int[] date = CalendarUtil.lunarToSolar(mYear, mMonth, mDay);
                        mYear = date[0];
                        mMonth = date[1];
                        mDay = date[2];
                    } else { // 农历
                        int[] date = CalendarUtil.solarToLunar(mYear, mMonth, mDay);
                        mYear = date[0];
                        mMonth = date[1];
                        mDay = date[2];
                    }
                    // The listener sees the new mode with the date converted into it.
                    notifyDateChanged();
                    // Month and day labels and ranges differ between modes; for example, a lunar
                    // year with a leap month offers 13 months.
                    updateSpinners();
                }
            }
           });
        
        mLunarMonths = context.getResources().getStringArray(R.array.chinese_months_array);
        mLunarDays = context.getResources().getStringArray(R.array.chinese_days_array);
        mLeapText = context.getString(R.string.leap_text);
              
        // initialize to current date
        Calendar cal = Calendar.getInstance();
        // Defaults to today in solar mode with no listener; callers replace this through init.
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH) + 1; // Calendar的月份从0开始
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        
        init(mYear, mMonth, mDay, 0, null);
    }
    
    /**
     * Initialize the state.
     * 
     * @param year The initial year.
     * @param monthOfYear The initial month of the year (1-12).
     * @param dayOfMonth The initial day of the month.
     * @param solarLunar The initial solar or lunar
     * @param onDateChangedListener How user is notified date is changed by
     *  user, can be null.
     */
    public void init(int year, int monthOfYear, int dayOfMonth, int solarLunar,
            OnDateChangedListener onDateChangedListener) {
    	// Sets all four fields without notifying any listener, the new one included, then rebuilds
    	// the pickers; the values are not clamped, so they must already be valid for the given
    	// mode.
    	mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        mSolarLunar = solarLunar;
        mOnDateChangedListener = onDateChangedListener;
        updateSpinners();
    }
    
    /**
     * Update the current date.
     * 
     * @param year The year.
     * @param monthOfYear The month of the year (1-12).
     * @param dayOfMonth The day of the month.
     * @param solarLunar 0 for solar, otherwise lunar.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth, int solarLunar) {
        // Acts only when something differs, so repeating the same date fires no callback; the
        // pickers are rebuilt before the listener is told.
        if (mYear != year || mMonth != monthOfYear || mDay != dayOfMonth || mSolarLunar != solarLunar) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            mSolarLunar = solarLunar;
            updateSpinners();
            notifyDateChanged();
        }
    }
    
    private void updateSpinners() {
    	if (mSolarLunar == 0) {
	    	// Solar 1901 has no January: labels start at index 1 and the range is 2 to 12, so
	    	// value 2 shows the second label.
	    	if (mYear == DEFAULT_START_YEAR) { // 1901年从2月开始
	    		String[] months = new String[mSolarMonths.length - 1];
	    		System.arraycopy(mSolarMonths, 1, months, 0, months.length);
	            mMonthPicker.setRange(2, 12, months);
	    	} else {
	    		mMonthPicker.setRange(1, 12, mSolarMonths);
	    	}
            // The selection is set after setRange so the value is looked up in the new range.
            mYearPicker.setSelectedEntryValue(mYear);
            mMonthPicker.setSelectedEntryValue(mMonth);
    	} else {
    		// A nonzero leap month L means the lunar year repeats month L. For example, L = 4
    		// gives the labels m1 to m4, then leap m4, then m5 to m12, with values 1 to 13; value
    		// 5 is the leap fourth month and every later month shifts up by one.
    		int leapMonth = CalendarUtil.getLunarLeapMonth(mYear);
    		if (leapMonth != 0) { // 有闰月
                String[] lunarMonths = new String[mLunarMonths.length + 1];
                System.arraycopy(mLunarMonths, 0, lunarMonths, 0, leapMonth);
                // Index leapMonth holds the leap label built from the name at leapMonth - 1, which
                // is the ordinary month it repeats.
                lunarMonths[leapMonth] = mLeapText + mLunarMonths[leapMonth - 1];
                System.arraycopy(mLunarMonths, leapMonth, lunarMonths, leapMonth + 1, 
                		mLunarMonths.length - leapMonth);
                
                mMonthPicker.setRange(1, 13, lunarMonths);
    		} else {
    			mMonthPicker.setRange(1, 12, mLunarMonths);
    		}
			mYearPicker.setSelectedEntryValue(mYear);
			mMonthPicker.setSelectedEntryValue(mMonth);
    	}   	
    	
        // Mode and day are refreshed in both branches because both depend on the mode just
        // applied.
        mSolarLunarPicker.setSelectedEntryValue(mSolarLunar);
        
        updateDaySpinner();
    }
    
    private void updateDaySpinner() {
    	if (mSolarLunar == 0) {
    		int daysInMonth = 0;
    		// Solar February 1901 is limited to days 19 to 28.
    		if (mYear == DEFAULT_START_YEAR && mMonth == 2) { // 1901年2月从19日开始
                mDayPicker.setRange(19, 28);
    		} else {
    			Calendar cal = Calendar.getInstance();
                // Setting day 1 keeps the calendar in the target month before the maximum is read;
                // for example, February 2000 gives 29.
                cal.set(mYear, mMonth - 1, 1);
                daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                mDayPicker.setRange(1, daysInMonth);
    		}
            mDayPicker.setSelectedEntryValue(mDay);
    	} else {
    		int daysInMonth = 0;
    		// Lunar December 2049 stops at day 7, matching adjustDay.
    		if (mYear == DEFAULT_END_YEAR && mMonth == 12) {
    			daysInMonth = 7;
    		} else {
    			daysInMonth = CalendarUtil.getLunarMonthDays(mYear, mMonth);
    		}
    		String[] days = new String[daysInMonth];
    		// Copies the first daysInMonth day names, so value d shows mLunarDays[d - 1].
    		System.arraycopy(mLunarDays, 0, days, 0, daysInMonth);
    		mDayPicker.setRange(1, days.length, days);
            mDayPicker.setSelectedEntryValue(mDay);
    	}
    }
    
    /**
     * @return The selected year.
     */
    public int getYear() {
        return mYear;
    }
    
    /**
     * @return The selected month.
     */
    public int getMonth() {
        return mMonth;
    }

    /**
     * @return The selected day of month.
     */
    public int getDayOfMonth() {
        return mDay;
    }
    
    /**
     * @return solar or lunar
     */
    public int getSolarLunar() {
    	return mSolarLunar;
    }

    /**
     * Called only from the year listener. In solar mode it moves January 1901 to February; in
     * lunar mode it pulls month 13 back to 12 when the new year has no leap month. Any other month
     * number is kept as it is.
     */
    private void adjustMonth() {
    	if (mSolarLunar == 0) { // 公历
    		if (mYear == DEFAULT_START_YEAR && mMonth == 1) { // 1901年从2月开始
    			mMonth = 2;
    		}
    	} else { // 农历
    		int leapMonth = CalendarUtil.getLunarLeapMonth(mYear);
    		if (leapMonth == 0 && mMonth > 12) { // 无闰月
    			mMonth = 12;
    		}
    	}
    }
    
    /**
     * Clamps mDay down to the last valid day of the current year and month and never raises it,
     * except for the 19 floor in February 1901. For example, day 29 becomes 28 when the year moves
     * to solar February 2001. It must run after adjustMonth so the month is final.
     */
    private void adjustDay() {
    	if (mSolarLunar == 0) {
	        // 检查调整后的日期是否有效，如果无效则向前调整到有效日期
	        int day = 0;
	    	// February 1901 offers days 19 to 28, so a day below 19 becomes 19.
	    	if (mYear == DEFAULT_START_YEAR && mMonth == 2) { // 1901年2月
	    		day = 28;
	    		if (mDay < 19) {
	    			mDay = 19;
	    		}
	    	} else {
	    		Calendar cal = Calendar.getInstance();
	            // The day is set to 1 before the year and month so the computed date stays in the
	            // target month even when today's day is larger than that month's length.
	            cal.set(Calendar.DAY_OF_MONTH, 1);
	            cal.set(Calendar.YEAR, mYear);
	            cal.set(Calendar.MONTH, mMonth - 1);
	            day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	    	}  	
	        if (mDay > day) {
	            mDay = day;
	        }
    	} else {
    		int day = 0;
    		if (mYear == DEFAULT_END_YEAR && mMonth == 12) { // 2049年12月只有7天
    			day = 7;
    		} else {
    			day = CalendarUtil.getLunarMonthDays(mYear, mMonth);
    		}
    		if (mDay > day) {
    			mDay = day;
    		}
    	}
    }

    /**
     * Notifies the listener, if such, for a change in the selected date.
     */
    private void notifyDateChanged() {
        // The listener may be null; init and the constructor leave it null unless one is passed
        // in.
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(this, mYear, mMonth, mDay, mSolarLunar);
        }
    }

    /**
     * The pickers' own saved states are skipped, so only this view's onRestoreInstanceState runs,
     * and it rebuilds the pickers from the four fields.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // we don't want the children to override the instance state
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Stores the date in the current mode, lunar or solar, exactly as held.
        return new SavedState(superState, mYear, mMonth, mDay, mSolarLunar);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        mYear = ss.getYear();
        mMonth = ss.getMonth();
        mDay = ss.getDay();
        mSolarLunar = ss.getSolarLunar();
        // Rebuilds the pickers only; the listener is not notified on restore.
        updateSpinners();
    }

    /**
     * Class for managing state storing/restoring.
     */
    protected static class SavedState extends BaseSavedState {
        /**
         * Immutable copies of the four view fields, written and read in the order year, month,
         * day, mode.
         */
        private final int mYear;
        private final int mMonth;
        private final int mDay;
        private final int mSolarLunar;

        /**
         * Constructor called from {@link DatePicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int year, int month, int day, int solarLunar) {
            super(superState);
            mYear = year;
            mMonth = month;
            mDay = day;
            mSolarLunar = solarLunar;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            // Reads in the same order that writeToParcel writes: year, month, day, mode.
            super(in);
            mYear = in.readInt();
            mMonth = in.readInt();
            mDay = in.readInt();
            mSolarLunar = in.readInt();
        }

        public int getYear() {
            return mYear;
        }

        public int getMonth() {
            return mMonth;
        }

        public int getDay() {
            return mDay;
        }
        
        public int getSolarLunar() {
        	return mSolarLunar;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mYear);
            dest.writeInt(mMonth);
            dest.writeInt(mDay);
            dest.writeInt(mSolarLunar);
        }

        @SuppressWarnings("all") // suppress unused and hiding
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
