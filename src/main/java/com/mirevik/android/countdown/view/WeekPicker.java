/*
 * Wraps a VerticalTextPicker, inflated from a layout, as a weekday chooser whose values 1 to 7
 * follow Calendar's DAY_OF_WEEK numbering and show localized day names. The inner picker's change
 * listener keeps mWeek in step with touch selection. init and updateDate push a week into the
 * picker through updateSpinners. Instance state is just that week number, saved and restored by
 * this view itself.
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

public class WeekPicker extends FrameLayout {

    private final VerticalTextPicker mWeekPicker;

    private int mWeek;

    public WeekPicker(Context context) {
        this(context, null);
    }

    public WeekPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.week_picker, this, true);

        mWeekPicker = (VerticalTextPicker) findViewById(R.id.verticaltextpicker_week);
        DateFormatSymbols dfs = new DateFormatSymbols();
        // getWeekdays() returns an array indexed by the Calendar day constants, with an empty slot
        // 0. Dropping that slot lines up the seven names with values 1 (Sunday) to 7 (Saturday).
        String[] weeks = dfs.getWeekdays();
        if (weeks[0].replaceAll(" ", "").equals("")) {
            String[] weeksTmp = new String[7];
            System.arraycopy(weeks, 1, weeksTmp, 0, weeksTmp.length);
            weeks = weeksTmp;
        }
        mWeekPicker.setRange(1, 7, weeks);
        mWeekPicker
                .setOnChangedListener(new VerticalTextPicker.OnChangedListener() {

                    @Override
                    public void onChanged(VerticalTextPicker tp,
                            int newValue) {
                        // Only the field is updated; the picker already shows this value.
                        mWeek = newValue;
                    }
                });

        // Starts on value 1, the first weekday name.
        init(1);
    }

    /**
     * init always pushes the week to the picker, while updateDate skips an unchanged week.
     */
    public void init(int week) {
        mWeek = week;
        updateSpinners();
    }

    public void updateDate(int week) {
        if (this.mWeek != week) {
            this.mWeek = week;
            updateSpinners();
        }
    }

    private void updateSpinners() {
        mWeekPicker.setSelectedEntryValue(mWeek);
    }

    public int getWeek() {
        return mWeek;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, not its children's; the inner picker's selection is
        // rebuilt from mWeek in onRestoreInstanceState instead.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, mWeek);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        mWeek = ss.getWeek();
        updateSpinners();
    }

    /**
     * Parcels the week after the superclass state; the Parcel constructor reads it back in the
     * same order.
     */
    protected static class SavedState extends View.BaseSavedState {

        private final int mWeek;

        private SavedState(Parcelable superState, int week) {
            super(superState);
            mWeek = week;
        }

        private SavedState(Parcel in) {
            super(in);
            mWeek = in.readInt();
        }

        public int getWeek() {
            return mWeek;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mWeek);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
