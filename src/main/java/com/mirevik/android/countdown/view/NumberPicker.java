/*
 * Wraps one vertical text picker limited to 1 through 365 and keeps the last number it reports in
 * mNumber, which getNumber returns.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mirevik.android.countdown.R;

/**
 * 数字选择控件(间隔天数)
 */
public class NumberPicker extends FrameLayout {

    private static final int MIN_NUMBER = 1;
    private static final int MAX_NUMBER = 365;

    private final VerticalTextPicker mNumberPicker;

    private int mNumber;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.number_picker, this, true);

        mNumberPicker = (VerticalTextPicker) findViewById(R.id.number);
        mNumberPicker.setRange(MIN_NUMBER, MAX_NUMBER);
        mNumberPicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
            @Override
            public void onChanged(VerticalTextPicker picker, int newValue) {
                // Keeps mNumber in step with the wheel, so getNumber reflects a user's scroll
                // without reading the picker.
                mNumber = newValue;
            }
        });

        // Starts at the lowest allowed value, 1, until a caller passes another.
        init(MIN_NUMBER);
    }

    public void init(int number) {
        mNumber = number;
        // mNumber is set directly rather than through the listener, so it holds the given number
        // whether or not setSelectedEntryValue reports a change.
        mNumberPicker.setSelectedEntryValue(mNumber);
    }

    public int getNumber() {
        return mNumber;
    }
}
