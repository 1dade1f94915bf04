/*
 * Pairs an hour picker over 0 to 23 with a minute picker over 0 to 59. Each picker feeds its own
 * field through a change listener, so getHour and getMinute give the last values scrolled to or
 * passed to init. The pickers start at 0:00.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mirevik.android.countdown.R;

/**
 * 时分选择控件(提醒时间)
 */
public class TimePicker extends FrameLayout {

    private final VerticalTextPicker mHourPicker;
    private final VerticalTextPicker mMinutePicker;

    private int mHour;
    private int mMinute;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_picker, this, true);

        mHourPicker = (VerticalTextPicker) findViewById(R.id.textpicker_hour);
        mHourPicker.setRange(0, 23);
        mHourPicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
            @Override
            public void onChanged(VerticalTextPicker picker, int newValue) {
                // Listener updates are the only way a scroll reaches mHour, and mMinute is kept in
                // step the same way below.
                mHour = newValue;
            }
        });

        mMinutePicker = (VerticalTextPicker) findViewById(R.id.textpicker_minute);
        mMinutePicker.setRange(0, 59);
        mMinutePicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
            @Override
            public void onChanged(VerticalTextPicker picker, int newValue) {
                mMinute = newValue;
            }
        });

        init(0, 0);
    }

    public void init(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
        // The fields are set before the pickers move, so right after init(8, 30) the getters
        // return 8 and 30, whether or not the pickers report the move.
        mHourPicker.setSelectedEntryValue(mHour);
        mMinutePicker.setSelectedEntryValue(mMinute);
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }
}
