/*
 * Lets the user choose a day of the month plus a solar or lunar mode, using two VerticalTextPicker
 * wheels. Both wheels write into mDay and mSolarLunar, which the getters return. Switching to
 * lunar clamps the day to 29. updateSpinners then resets the day wheel's range and labels and
 * reselects both values. The picker starts at day 1 in solar mode.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mirevik.android.countdown.R;

/**
 * 支持农历的日选择控件(每月循环)
 */
public class DayPicker extends FrameLayout {

    private final VerticalTextPicker mDayPicker;
    private final VerticalTextPicker mSolarLunarPicker;

    /**
     * Lunar day labels; the lunar range of 1..29 uses only the first 29.
     */
    private String[] mLunarDays;

    private int mDay;
    private int mSolarLunar; // 0:公历, 1:农历

    public DayPicker(Context context) {
        this(context, null);
    }

    public DayPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.day_picker, this, true);

        mDayPicker = (VerticalTextPicker) findViewById(R.id.verticaltextpicker_day);
        mDayPicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
            @Override
            public void onChanged(VerticalTextPicker picker, int newValue) {
                // The wheel's range already limits the value, so it is stored without checks.
                mDay = newValue;
            }
        });

        mSolarLunarPicker = (VerticalTextPicker) findViewById(R.id.verticaltextpicker_solar_lunar);
        mSolarLunarPicker.setRange(0, 1,
                context.getResources().getStringArray(R.array.solar_lunar_label_array));
        mSolarLunarPicker.setOnChangedListener(new VerticalTextPicker.OnChangedListener() {
            @Override
            public void onChanged(VerticalTextPicker picker, int newValue) {
                // Example: day 31 in solar mode, switching to lunar, gives day 29 on a 1..29 wheel
                // with lunar labels. Switching back to solar keeps 29.
                if (mSolarLunar != newValue) {
                    mSolarLunar = newValue;
                    // 农历每月只取 1-29 日
                    if (mSolarLunar != 0 && mDay > 29) {
                        mDay = 29;
                    }
                    updateSpinners();
                }
            }
        });

        mLunarDays = context.getResources().getStringArray(R.array.chinese_days_array);

        init(1, 0);
    }

    /**
     * No range check is made; callers should pass 1..31 for solar or 1..29 for lunar, because
     * updateSpinners selects the value as given.
     */
    public void init(int day, int solarLunar) {
        mDay = day;
        mSolarLunar = solarLunar;
        updateSpinners();
    }

    private void updateSpinners() {
        if (mSolarLunar == 0) {
            // Solar mode always offers 1..31, whatever the month's length.
            mDayPicker.setRange(1, 31);
        } else {
            mDayPicker.setRange(1, 29, mLunarDays);
        }
        mDayPicker.setSelectedEntryValue(mDay);
        mSolarLunarPicker.setSelectedEntryValue(mSolarLunar);
    }

    public int getDayOfMonth() {
        return mDay;
    }

    /**
     * @return 0 is SOLAR, 1 is LUNAR.
     */
    public int getSolarLunar() {
        return mSolarLunar;
    }
}
