/*
 * Combines three VerticalTextPicker wheels to choose a month, a day, and whether they are solar
 * (0) or lunar (1). mMonth, mDay and mSolarLunar hold the selection. The wheel listeners update
 * these fields, and when the month or calendar type changes they clamp the day with adjustMaxDay
 * before updateSpinners or updateDaySpinner rebuild the wheel ranges and labels from the fields.
 * Solar months use the locale's short names, and solar day limits come from a non-leap 2011
 * calendar. Lunar months and days use string-array labels, with days capped at 29. The three
 * fields are saved and restored as one SavedState, and the wheels are then rebuilt from them.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mirevik.android.countdown.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 支持农历的月日选择控件
 * 
 */
public class MonthDayPicker extends FrameLayout {
	private String[] mSolarMonths;
	private String[] mLunarMonths;
	private String[] mLunarDays;

	private final VerticalTextPicker mMonthPicker;
	private final VerticalTextPicker mDayPicker;
	private final VerticalTextPicker mSolarLunarPicker;

	private int mMonth;
	private int mDay;
	private int mSolarLunar; // 0:公历, 1:农历

	public MonthDayPicker(Context context) {
		this(context, null);
	}

	public MonthDayPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MonthDayPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.month_day_picker, this, true);

		mMonthPicker = (VerticalTextPicker) this
				.findViewById(R.id.textpicker_month);

		DateFormatSymbols dfs = new DateFormatSymbols();

		// default use short months: "Jan"
		mSolarMonths = dfs.getShortMonths();

		// check in some device whether the short month names begin with 1
		if (mSolarMonths[0].startsWith("1")) {
			// When the locale's short names are numeric, each entry is replaced by its 1-based
			// position, e.g. index 0 becomes "1".
			for (int i = 0; i < mSolarMonths.length; i++) {
				mSolarMonths[i] = String.valueOf(i + 1);
			}
		}

		mMonthPicker.setRange(1, 12, mSolarMonths);
		mMonthPicker
				.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
					@Override
					public void onChanged(VerticalTextPicker picker, int newVal) {
						// Clamping runs before the day wheel is rebuilt, so switching from January
						// 31 to February sets the day to 28 before the range shrinks.
						mMonth = newVal;

						// adjust max day of current month
						adjustMaxDay();

						updateDaySpinner();
					}
				});

		mDayPicker = (VerticalTextPicker) this.findViewById(R.id.textpicker_day);
		mDayPicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
					@Override
					public void onChanged(VerticalTextPicker picker, int newValue) {
						mDay = newValue;
					}
				});

		mSolarLunarPicker = (VerticalTextPicker) this
				.findViewById(R.id.textpicker_solar_lunar);

		String[] solarLunarLabel = context.getResources().getStringArray(
				R.array.solar_lunar_label_array);
		mSolarLunarPicker.setRange(0, 1, solarLunarLabel);
		mSolarLunarPicker
				.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
					@Override
					public void onChanged(VerticalTextPicker picker, int newVal) {
						// Reselecting the current type is ignored. mSolarLunar is set first so
						// adjustMaxDay clamps against the newly chosen calendar, e.g. a day of 30
						// becomes 29 when switching to lunar.
						if (mSolarLunar != newVal) {
							mSolarLunar = newVal;
							adjustMaxDay();
							updateSpinners();
						}
					}
				});

		// get chinese month and day parameters
		mLunarMonths = context.getResources().getStringArray(
				R.array.chinese_months_array);
		mLunarDays = context.getResources().getStringArray(
				R.array.chinese_days_array);

		// initialize to January 1, solar
		init(1, 1, 0);
	}

	/**
	 * @param monthOfYear
	 *            The month that was set (1-12).
	 * @param dayOfMonth
	 *            The day of month that was set.
	 */
	public void init(int monthOfYear, int dayOfMonth, int solarLunar) {
		// Does no clamping and always rebuilds the wheels, unlike updateDate, which skips the
		// rebuild when all three values already match.
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		mSolarLunar = solarLunar;
		updateSpinners();
	}

	public void updateDate(int monthOfYear, int dayOfMonth, int solarLunar) {
		if (mMonth != monthOfYear || mDay != dayOfMonth
				|| mSolarLunar != solarLunar) {
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			mSolarLunar = solarLunar;

			updateSpinners();
		}
	}

	private void updateSpinners() {
		// set month label format
		if (mSolarLunar == 0) {
			mMonthPicker.setRange(1, 12, mSolarMonths);
		} else {
			mMonthPicker.setRange(1, 12, mLunarMonths);
		}
		// The month labels are swapped before selecting, since the month value stays 1-12 in both
		// calendars.
		mMonthPicker.setSelectedEntryValue(mMonth);

		mSolarLunarPicker.setSelectedEntryValue(mSolarLunar);

		// adjust day spinner
		updateDaySpinner();
	}

	/**
	 * Updates the day spinner range and selection.
	 * 
	 */
	private void updateDaySpinner() {
		if (mSolarLunar == 0) {
			// '2011' was chosen because it is not a leap year.
			Calendar cal = Calendar.getInstance();
			// The year is fixed to a non-leap year so February offers 28 days.
			cal.set(2011, mMonth - 1, mDay);
			int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

			mDayPicker.setRange(1, max);
		} else {
			// Lunar days span 1-29 here whatever the month.
			mDayPicker.setRange(1, 29, mLunarDays);
		}

		mDayPicker.setSelectedEntryValue(mDay);
	}

	/**
	 * Clamps mDay to the chosen month's length and never changes mMonth; e.g. solar month 4 with
	 * day 31 gives 30, and any lunar day above 29 becomes 29.
	 */
	private void adjustMaxDay() {
		if (mSolarLunar == 0) {
			// '2011' was chosen because it is not a leap year.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, 2011);
			// avoid today's day rolling the month over
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, mMonth - 1);

			// The day was set to 1, so the result depends only on the 2011 year and the chosen
			// month.
			int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (mDay > maxDay) {
				mDay = maxDay;
			}
		} else {
			// lunar month max day is 29 or 30
			if (mDay > 29) {
				mDay = 29;
			}
		}
	}

	/**
	 * @return The current month (1-12).
	 */
	public int getMonth() {
		return mMonth;
	}

	/**
	 * @return The current day of the month.
	 */
	public int getDayOfMonth() {
		return mDay;
	}

	/**
	 * @return 0 is SOLAR, 1 is LUNAR.
	 */
	public int getSolarLunar() {
		return mSolarLunar;
	}

	/**
	 * Restores only this view's own state, so the child wheels never restore themselves;
	 * onRestoreInstanceState rebuilds them from the saved fields.
	 */
	@Override
	protected void dispatchRestoreInstanceState(
			SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	/**
	 * Used to save / restore state of datepicker
	 */
	protected static class SavedState extends BaseSavedState {
		private final int mMonth;
		private final int mDay;
		private final int mSolarLunar;

		/**
		 * The field order in writeToParcel must match the Parcel constructor's reads: month, day,
		 * then solar/lunar.
		 */
		private SavedState(Parcelable superState, int month, int day,
				int solarLunar) {
			super(superState);
			mMonth = month;
			mDay = day;
			mSolarLunar = solarLunar;
		}

		private SavedState(Parcel in) {
			super(in);
			mMonth = in.readInt();
			mDay = in.readInt();
			mSolarLunar = in.readInt();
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
			dest.writeInt(mMonth);
			dest.writeInt(mDay);
			dest.writeInt(mSolarLunar);
		}

		@SuppressWarnings("all")
		// suppress unused and hiding
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, mMonth, mDay, mSolarLunar);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState; any other Parcelable throws
		// ClassCastException.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		mMonth = ss.getMonth();
		mDay = ss.getDay();
		mSolarLunar = ss.getSolarLunar();
		updateSpinners();
	}
}
