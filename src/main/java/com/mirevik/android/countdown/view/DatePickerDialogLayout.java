/*
 * Shows a date as the message text of a DialogLayout and lets the user edit it in a dialog that
 * embeds a DatePicker. The date is kept in solar form in mYear, mMonth and mDay, plus a mode flag.
 * onBindDialogView loads the picker from those fields and converts to lunar when the mode is
 * lunar; a positive close sends the picker's values back through updateMessage, which converts a
 * lunar pick to solar. updateMessage formats the text, passes it to callChangeListener and sets it
 * as the message. Saved state holds the four fields, and restoring replays them through
 * updateMessage without conversion.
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

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialogLayout extends DialogLayout {

	private final int mDialogLayoutResID = R.layout.datepicker_dialog_layout;

	private final DatePicker mDatePicker;

	private int mYear;

	private int mMonth;

	private int mDay;

	private int mSolarLunar;

	private final Calendar mCalendar;

	private final DateFormat mDateFormat;

	public DatePickerDialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Keeps any nonzero layout id already set; only 0 falls back to the default layout.
		if (getDialogLayoutResID() == 0) {
			setDialogLayoutResID(mDialogLayoutResID);
		}

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once with no parent and reused each time the dialog opens; onBindDialogView
		// moves it into the current dialog view.
		mDatePicker = (DatePicker) li.inflate(R.layout.date_picker_dialog,
				null);

		mCalendar = Calendar.getInstance();
		mDateFormat = DateFormat.getDateInstance(DateFormat.FULL);

		final Calendar cal = Calendar.getInstance();
		// Starts at today in solar mode; the fields start at 0, so the change check in
		// updateMessage passes and the message is set.
		updateMessage(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1),
				cal.get(Calendar.DAY_OF_MONTH), 0, false);
	}

	public DatePickerDialogLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		final DatePicker datePicker = mDatePicker;
		
		if (mSolarLunar == 0) { // solar
			// No listener is passed; the picker's values are read only when the dialog closes.
			datePicker.init(mYear, mMonth, mDay, mSolarLunar, null);
		} else { // lunar, converting the stored solar date to lunar
			int[] date = CalendarUtil.solarToLunar(mYear, mMonth, mDay);
			datePicker.init(date[0], date[1], date[2], mSolarLunar, null);
		}

		ViewParent oldParent = datePicker.getParent();
		// Detaches the picker from an earlier dialog's view before re-adding it, because a view
		// can have only one parent.
		if (oldParent != view) {
			if (oldParent != null) {
				((ViewGroup) oldParent).removeView(datePicker);
			}
			onAddPickerToDialogView(view, datePicker);
		}
	}

	protected void onAddPickerToDialogView(View dialogView, DatePicker datePicker) {
		final ViewGroup container = (ViewGroup) dialogView
				.findViewById(R.id.datepicker_container);
		// If the dialog layout has no container with this id, the picker is not added.
		if (container != null) {
			container.addView(datePicker, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// The picker's values are in the picker's mode, so convert=true lets updateMessage turn a
		// lunar pick into solar fields.
		if (positiveResult) {
			updateMessage(mDatePicker.getYear(), mDatePicker.getMonth(),
					mDatePicker.getDayOfMonth(), mDatePicker.getSolarLunar(), true);
		}
	}
	
	/**
	 * update date and message
	 * @param solarLunar - 0 for solar, otherwise lunar
	 * @param convert - true, convert the year, month, and day to solar
	 */
	public void updateMessage(int year, int month, int day, int solarLunar, boolean convert) {
		if (mYear != year || mMonth != month || mDay != day || mSolarLunar != solarLunar) {
			mSolarLunar = solarLunar;
			if (solarLunar == 0) { // solar
				mYear = year;
				mMonth = month;
				mDay = day;
				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, month - 1); // Calendar的月份从零开始
				mCalendar.set(Calendar.DAY_OF_MONTH, day);
				String text = mDateFormat.format(mCalendar.getTime());
				// The change listener receives the formatted text, not the numbers.
				callChangeListener(text);
				setMessage(text);
			} else { // lunar
				String text;
				// With convert=true the input is lunar: the stored fields become solar and the
				// text uses the lunar input. With convert=false the input is solar: it is stored
				// as given and the text comes from its lunar form.
				if (convert) {
					int[] date = CalendarUtil.lunarToSolar(year, month, day);
					mYear = date[0];
					mMonth = date[1];
					mDay = date[2];
		        	text = CalendarUtil.formatDateText(getContext(), year, month, day);
				} else {
					mYear = year;
					mMonth = month;
					mDay = day;
					int[] date = CalendarUtil.solarToLunar(mYear, mMonth, mDay);
					text = CalendarUtil.formatDateText(getContext(), date[0], date[1], date[2]);
				}
				callChangeListener(text);
				setMessage(text);
			}
		}
	}

	public int getYear() {
		return mYear;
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

	/**
	 * Class for managing state storing/restoring.
	 */
	protected static class SavedState extends BaseSavedState {

		/**
		 * Package-private fields filled directly by onSaveInstanceState.
		 */
		int year;

		int month;

		int day;
		
		int solarLunar;

		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in) {
			super(in);

			// Reads in the same order that writeToParcel writes: year, month, day, mode.
			year = in.readInt();
			month = in.readInt();
			day = in.readInt();
			solarLunar = in.readInt();
		}

		public int getYear() {
			return year;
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

			dest.writeInt(year);
			dest.writeInt(month);
			dest.writeInt(day);
			dest.writeInt(solarLunar);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();

		SavedState myState = new SavedState(superState);
		myState.year = getYear();
		myState.month = getMonth();
		myState.day = getDayOfMonth();
		myState.solarLunar = getSolarLunar();

		return myState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any state whose class is not exactly this SavedState goes to the superclass unchanged.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			super.onRestoreInstanceState(state);
			return ;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());

		// The saved fields are solar, so convert is false; this rebuilds the message text and
		// calls the change listener again.
		updateMessage(myState.getYear(), myState.getMonth(), myState.getDay(), myState.getSolarLunar(), false);
	}
}
