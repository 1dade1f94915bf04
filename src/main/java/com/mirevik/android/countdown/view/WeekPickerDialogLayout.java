/*
 * Dialog-backed setting for picking a weekday. One WeekPicker is moved into each dialog view when
 * it is bound, seeded with the stored week, and read back when the dialog closes with a positive
 * result. The week is turned into display text by setting it as the day of week on a Sunday-first
 * Calendar and formatting with a pattern from resources. That text goes to callChangeListener and
 * setMessage. Only the week number survives instance state, and restoring it rebuilds the message.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeekPickerDialogLayout extends DialogLayout {

    private final int mDialogLayoutResID = R.layout.datepicker_dialog_layout;

    private final WeekPicker mWeekPicker;
    private final Calendar mCalendar;
    private final SimpleDateFormat mDateFormat;

    private int mWeek;

    public WeekPickerDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A layout id already set on the superclass is kept; only when none is set does it fall
        // back to the date picker dialog layout.
        if (getDialogLayoutResID() == 0) {
            setDialogLayoutResID(mDialogLayoutResID);
        }

        LayoutInflater li = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once without a parent and reused each time the dialog is bound.
        mWeekPicker = (WeekPicker) li.inflate(R.layout.week_picker_dialog,
                null);

        mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        mDateFormat = new SimpleDateFormat(
                context.getString(R.string.date_format_week));

        // mWeek starts at 0, so this call always differs and builds the initial message for week
        // 1.
        updateMessage(1);
    }

    public WeekPickerDialogLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        WeekPicker weekPicker = mWeekPicker;
        weekPicker.init(mWeek);

        ViewParent oldParent = weekPicker.getParent();
        // The picker is detached from any earlier parent before being added, since a view can have
        // only one parent.
        if (oldParent != view) {
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(weekPicker);
            }
            onAddPickerToDialogView(view, weekPicker);
        }
    }

    protected void onAddPickerToDialogView(View dialogView, WeekPicker weekPicker) {
        ViewGroup container = (ViewGroup) dialogView
                .findViewById(R.id.datepicker_container);
        // Without the container the picker is simply not added; subclasses can override this to
        // place it elsewhere.
        if (container != null) {
            container.addView(weekPicker, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // A negative close leaves the stored week and message unchanged.
        if (positiveResult) {
            updateMessage(mWeekPicker.getWeek());
        }
    }

    public void updateMessage(int week) {
        if (mWeek != week) {
            mWeek = week;

            // DAY_OF_WEEK takes the same 1..7 values the picker uses; with Sunday as first day,
            // the date moves within the current Sunday-to-Saturday week before formatting.
            mCalendar.set(Calendar.DAY_OF_WEEK, week);

            String message = mDateFormat.format(mCalendar.getTime());

            callChangeListener(message);

            setMessage(message);
        }
    }

    public int getWeek() {
        return mWeek;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState myState = new SavedState(superState);
        myState.week = getWeek();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The check needs the exact class, so a subclass's or any other state goes straight to the
        // superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Going through updateMessage means the message and change listener are refreshed only
        // when the week differs.
        updateMessage(myState.getWeek());
    }

    /**
     * week is written after the superclass state and read back in the same order.
     */
    protected static class SavedState extends BaseSavedState {
        int week;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            week = source.readInt();
        }

        public int getWeek() {
            return week;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(week);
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
