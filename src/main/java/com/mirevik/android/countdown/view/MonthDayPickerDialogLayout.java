/*
 * Shows a month and day, solar or lunar, as dialog message text and lets the user change it with
 * one reused MonthDayPicker. Each bind seeds the picker from the confirmed mMonth, mDay and
 * mSolarLunar and moves it into the dialog's container. Only a positive close copies the picker's
 * values back through updateMessage. updateMessage formats solar dates with a date pattern from
 * resources and lunar dates through CalendarUtil, passes the text to the change listener, and sets
 * it as the message. The confirmed values are saved and restored through SavedState.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mirevik.android.countdown.R;
import com.mirevik.android.countdown.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MonthDayPickerDialogLayout extends DialogLayout {
	private final int mDialogLayoutResID;
	private final MonthDayPicker mMonthDayPicker;
	/**
	 * Starts at the current date; updateMessage changes only the month and day, so the year stays
	 * the current one.
	 */
	private final Calendar mCalendar;
	private final SimpleDateFormat mDateFormat;
	private int mMonth;
	private int mDay;
	private int mSolarLunar;

	public MonthDayPickerDialogLayout(Context context) {
		this(context, null);
	}

	public MonthDayPickerDialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDialogLayoutResID = R.layout.datepicker_dialog_layout;
		if (getDialogLayoutResID() == 0) {
			setDialogLayoutResID(mDialogLayoutResID);
		}

		mMonthDayPicker = (MonthDayPicker) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.month_day_picker_dialog, null);

		// get current date
		mCalendar = Calendar.getInstance();
		// create month and day format
		mDateFormat = new SimpleDateFormat(
				context.getString(R.string.date_format_month_day));

		// The int fields start at 0, so this call passes the change check and sets a January 1
		// solar message at construction.
		updateMessage(1, 1, 0);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		MonthDayPicker monthDayPicker = mMonthDayPicker;
		// Seeding on each bind drops any wheel changes from an earlier opening that was not
		// confirmed.
		monthDayPicker.init(mMonth, mDay, mSolarLunar);

		// The picker is one view reused across openings, and a view may have only one parent, so
		// it is detached from the previous dialog first.
		ViewParent oldParent = monthDayPicker.getParent();
		if (oldParent != view) {
			if (oldParent != null) {
				((ViewGroup) oldParent).removeView(monthDayPicker);
			}

			onAddPickerToDialogView(view, monthDayPicker);
		}
	}

	protected void onAddPickerToDialogView(View dialogView,
			MonthDayPicker monthDayPicker) {
		ViewGroup container = (ViewGroup) dialogView
				.findViewById(R.id.datepicker_container);
		// Without a container of that id, the picker is not shown at all.
		if (container != null) {
			container
					.addView(monthDayPicker, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			updateMessage(mMonthDayPicker.getMonth(), mMonthDayPicker
					.getDayOfMonth(), mMonthDayPicker.getSolarLunar());
		}
	}

	public void updateMessage(int month, int day, int solarLunar) {
		// Identical values return early, so the listener is not called again for an unchanged
		// date.
		if (mMonth != month || mDay != day || mSolarLunar != solarLunar) {
			mMonth = month;
			mDay = day;
			mSolarLunar = solarLunar;

			String text = null;
			if (solarLunar == 0) {
				// month is 1-based here while Calendar.MONTH is 0-based, e.g. month 3 becomes
				// index 2, March.
				mCalendar.set(Calendar.MONTH, month - 1);
				mCalendar.set(Calendar.DAY_OF_MONTH, day);

				text = mDateFormat.format(mCalendar.getTime());

				// The listener receives the formatted text, not the numeric fields.
				callChangeListener(text);
				setMessage(text);
			} else {
				text = CalendarUtil.formatDateText(getContext(), month, day);

				callChangeListener(text);
				setMessage(text);
			}
		}
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDayOfMonth() {
		return mDay;
	}

	public int getSolarLunar() {
		return mSolarLunar;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		final SavedState myState = new SavedState(superState);
		myState.month = getMonth();
		myState.day = getDayOfMonth();
		myState.solarLunar = getSolarLunar();

		return myState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only an exact SavedState holds this class's fields; anything else goes to the superclass
		// unchanged.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		updateMessage(myState.getMonth(), myState.getDay(), myState
				.getSolarLunar());
	}

	/**
	 * The Parcel constructor reads in the same order that writeToParcel writes: month, day, then
	 * solar/lunar.
	 */
	protected static class SavedState extends View.BaseSavedState {
		int month;
		int day;
		int solarLunar;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source) {
			super(source);
			month = source.readInt();
			day = source.readInt();
			solarLunar = source.readInt();
		}

		public int getMonth() {
			return month;
		}

		public int getDay() {
			return day;
		}

		public int getSolarLunar() {
			return solarLunar;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(month);
			dest.writeInt(day);
			dest.writeInt(solarLunar);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
