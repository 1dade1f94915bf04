/*
 * Keeps a time of day picked in a dialog. A TimePicker is inflated once, then seeded with mHour
 * and mMinute and re-attached to each bound dialog view. A positive close feeds its hour and
 * minute back through updateMessage, the only place the stored time changes; it formats the time
 * with a pattern from resources, notifies the change listener and sets the message. Hour and
 * minute survive instance-state saving through SavedState.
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

public class TimePickerDialogLayout extends DialogLayout {
    
    private final int mDialogLayoutResID = R.layout.datepicker_dialog_layout;
    
    private final TimePicker mTimePicker;
    private final Calendar mCalendar;
    private final SimpleDateFormat mDateFormat;
    private int mHour;
    private int mMinute;

    public TimePickerDialogLayout(Context context) {
        this(context, null);
    }

    public TimePickerDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // A layout resource already set through the superclass wins; otherwise
        // datepicker_dialog_layout is used.
        if (getDialogLayoutResID() == 0) {
            setDialogLayoutResID(mDialogLayoutResID);
        }
        
        LayoutInflater inflater = (LayoutInflater)getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is inflated without a parent so that onBindDialogView can move this single picker
        // between dialog views.
        mTimePicker = (TimePicker)inflater.inflate(R.layout.time_picker_dialog, null);
        // The calendar keeps the date and seconds from construction time; updateMessage overwrites
        // only the hour and minute before formatting.
        mCalendar = Calendar.getInstance();
        mDateFormat = new SimpleDateFormat(context.getString(R.string.date_format_time));
        // -1 means no time has been stored yet, so updateMessage(0, 0) below always passes its
        // change check and sets midnight and its text.
        mHour = -1;
        mMinute = -1;
        updateMessage(0, 0);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        
        TimePicker timePicker = mTimePicker;
        timePicker.init(mHour, mMinute);

        ViewParent oldParent = timePicker.getParent();
        // A view has only one parent, so the picker is removed from the old dialog view before it
        // is added here. It is left alone if it is already in this view.
        if (oldParent != view) {
            if (oldParent != null) {
                ((ViewGroup)oldParent).removeView(timePicker);
            }
            onAddPickerToDialogView(view, timePicker);
        }
    }
    
    /**
     * Adds the time picker to the dialog's view.
     *
     * @param dialogView The dialog view.
     */
    protected void onAddPickerToDialogView(View dialogView, TimePicker timePicker) {
        ViewGroup container = (ViewGroup)dialogView
                .findViewById(R.id.datepicker_container);
        // If the dialog layout has no datepicker_container, the picker is not added.
        if (container != null) {
            container.addView(timePicker, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        if(positiveResult) {
            updateMessage(mTimePicker.getHour(), mTimePicker.getMinute());
        }
    }

    public void updateMessage(int hour, int minute) {
        // A change in either field triggers an update. For hour 14 and minute 5, the calendar is
        // set to 14:05 and formatted with the date_format_time pattern, and the listener and the
        // message get the same text.
        if(mHour != hour || mMinute != minute) {
            mHour = hour;
            mMinute = minute;
            mCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mCalendar.set(Calendar.MINUTE, minute);
            String text = mDateFormat.format(mCalendar.getTime());
            
            callChangeListener(text);
            setMessage(text);
        }
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }



    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState myState = new SavedState(superState);
        myState.hour = getHour();
        myState.minute = getMinute();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState is unpacked; null or another state class goes to the superclass
        // unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
        
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        updateMessage(myState.getHour(), myState.getMinute());
        
    }

    protected static class SavedState extends BaseSavedState {
        int hour;
        int minute;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the order writeToParcel writes: superclass state, then hour, then minute. The
         * two methods must stay in step.
         */
        public SavedState(Parcel source) {
            super(source);
            hour = source.readInt();
            minute = source.readInt();
        }
        
        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(hour);
            dest.writeInt(minute);
        }
        
        public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.Creator<SavedState>() {
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                }

                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };
    }

}
