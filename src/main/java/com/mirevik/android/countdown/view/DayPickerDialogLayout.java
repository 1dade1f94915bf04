/*
 * Shows a day of the month, plus a solar/lunar flag, as the message text of a DialogLayout, edited
 * with a DayPicker in the dialog. The DayPicker is inflated once and initialised from mDay and
 * mSolarLunar when the dialog binds; a positive close passes its values to updateMessage.
 * updateMessage stores both values, formats the day as text (solar through a SimpleDateFormat
 * pattern from resources, lunar through CalendarUtil), passes it to callChangeListener and sets it
 * as the message. Saved state holds the day and the flag, and restoring replays them through
 * updateMessage.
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

public class DayPickerDialogLayout extends DialogLayout {

	private final int mDialogLayoutResID = R.layout.datepicker_dialog_layout;

	private final DayPicker mDayPicker;

	private int mDay;

	private int mSolarLunar;

	private final Calendar mCalendar;

	private final SimpleDateFormat mDateFormat;

	public DayPickerDialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (getDialogLayoutResID() == 0) {
			setDialogLayoutResID(mDialogLayoutResID);
		}

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once with no parent and moved into each new dialog view by onBindDialogView.
		mDayPicker = (DayPicker) li.inflate(R.layout.day_picker_dialog, null);

		mCalendar = Calendar.getInstance();
		// The solar day text comes from a pattern string resource, formatted in the default
		// locale.
		mDateFormat = new SimpleDateFormat(context.getString(R.string.date_format_day));

		// Starts at solar day 1; mDay starts at 0, so the change check passes and the message is
		// set.
		updateMessage(1, 0);
	}

	public DayPickerDialogLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		final DayPicker dayPicker = mDayPicker;

		// No conversion between modes: the stored day number is passed as it is.
		dayPicker.init(mDay, mSolarLunar);

		ViewParent oldParent = dayPicker.getParent();
		// Detaches the picker from an earlier dialog's view before re-adding it, because a view
		// can have only one parent.
		if (oldParent != view) {
			if (oldParent != null) {
				((ViewGroup) oldParent).removeView(dayPicker);
			}
			onAddPickerToDialogView(view, dayPicker);
		}
	}

	protected void onAddPickerToDialogView(View dialogView, DayPicker dayPicker) {
		final ViewGroup container = (ViewGroup) dialogView.findViewById(R.id.datepicker_container);
		// If the dialog layout has no container with this id, the picker is not added.
		if (container != null) {
			container.addView(dayPicker, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// Both values are taken as the picker holds them; the day is not converted between
			// calendars.
			updateMessage(mDayPicker.getDayOfMonth(), mDayPicker.getSolarLunar());
		}
	}
	
	/**
	 * update date and message
	 * @param solarLunar - 0 for solar, otherwise lunar
	 */
	public void updateMessage(int day, int solarLunar) {
		// When both values are unchanged, nothing happens, not even the listener call.
		if (mDay != day || mSolarLunar != solarLunar) {
			mDay = day;
			mSolarLunar = solarLunar;
			if (solarLunar == 0) { // solar
				// Only the day is shown; January has every day from 1 to 31, so none rolls over.
				mCalendar.set(mCalendar.get(Calendar.YEAR), Calendar.JANUARY, day);
				String text = mDateFormat.format(mCalendar.getTime());
				callChangeListener(text);
				setMessage(text);
			} else { // lunar
				// Lunar text is built from the day number alone through CalendarUtil.
				String text = CalendarUtil.formatDateText(getContext(), day);
				callChangeListener(text);
				setMessage(text);
			}
		}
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
			// Reads in the same order that writeToParcel writes: day, then mode.
			day = in.readInt();
			solarLunar = in.readInt();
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

			dest.writeInt(day);
			dest.writeInt(solarLunar);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();

		SavedState myState = new SavedState(superState);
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

		// Rebuilds the message text and calls the change listener again with the restored day and
		// mode.
		updateMessage(myState.getDay(), myState.getSolarLunar());
	}
}
