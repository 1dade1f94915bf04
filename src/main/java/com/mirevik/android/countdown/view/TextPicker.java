/*
 * Shows one entry at a time from a list of labels, in a TextSwitcher that fades between texts,
 * with an optional parallel list of values. mIndex is the single cursor shared by labels and
 * values. Every setter moves it and redisplays mEntries[mIndex], but only showNextText and
 * showPrevText notify the OnTextChangeListener. Entries and values come from the entries and
 * entryValues styled attributes or from the setters.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirevik.android.countdown.R;

public class TextPicker extends LinearLayout implements ViewSwitcher.ViewFactory {
    
    private TextSwitcher mSwitcher;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private int mColor = Color.BLACK;
    private volatile int mIndex;
    private OnTextChangeListener mTextChangeListener;

    public TextPicker(Context context) {
        this(context, null);
    }

    public TextPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TextPicker, 0, 0);
        mEntries = a.getTextArray(R.styleable.TextPicker_entries);
        mEntryValues = a.getTextArray(R.styleable.TextPicker_entryValues);
        a.recycle();
        // Without entries, a single empty label is used so that mEntries[mIndex] can be read at
        // start.
        if(mEntries == null) {
            mEntries = new CharSequence[] {""};
        }
        initTextPicker();
        mSwitcher.setText(mEntries[mIndex]);
    }

    private void initTextPicker() {
        LayoutInflater factory = (LayoutInflater)getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        factory.inflate(R.layout.text_picker, this, true);
        
        mSwitcher = (TextSwitcher) findViewById(R.id.text_switcher);
        // setFactory makes the switcher call makeView for its two child views right away. Both
        // views therefore take the color mColor holds now, black by default, and setTextColor
        // recolors them later.
        mSwitcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_out);

        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);
    }
    
    public void showNextText() {
        // Stops at the last entry without wrapping: with 3 entries, a call at index 2 does nothing
        // and fires no listener.
        if(mIndex != mEntries.length - 1) {
            mIndex++;
            mSwitcher.setText(mEntries[mIndex]);
            if(mTextChangeListener != null) {
                mTextChangeListener.onTextChange(mIndex, mEntries[mIndex].toString());
            }
        }
    }
    
    public void showPrevText() {
        // Likewise stops at index 0 without wrapping.
        if(mIndex != 0) {
            mIndex--;
            mSwitcher.setText(mEntries[mIndex]);
            if(mTextChangeListener != null) {
                mTextChangeListener.onTextChange(mIndex, mEntries[mIndex].toString());
            }
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChange(int index, String text);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setTextSize(32);
        t.setTextColor(mColor);
        t.setSingleLine();
        return t;
    }
    
    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
        // Replacing the list resets the cursor to the first entry, and an empty array makes the
        // display line throw. mEntryValues is not rechecked against the new length.
        mIndex = 0;
        mSwitcher.setText(mEntries[mIndex]);
    }
    
    public void setEntries(int entriesResId) {
        Resources res = getContext().getResources();
        mEntries = res.getTextArray(entriesResId);
        mIndex = 0;
        mSwitcher.setText(mEntries[mIndex]);
    }
    
    public void setEntryValues(CharSequence[] entryValues) {
        // Values must match the current entries one for one. Null clears them, and getTextValue
        // then returns null.
        if(entryValues != null && entryValues.length != mEntries.length) {
            throw new IllegalArgumentException();
        }
        mEntryValues = entryValues;
    }
    
    public void setTextColor(int color) {
        mColor = color;
        TextView ctv = (TextView) mSwitcher.getCurrentView();
        ctv.setTextColor(mColor);
        TextView ntv = (TextView) mSwitcher.getNextView();
        ntv.setTextColor(mColor);
    }
    
    public int getTextIndex() {
        return mIndex;
    }
    
    public CharSequence getText() {
        return mEntries[mIndex];
    }
    
    public CharSequence getTextValue() {
        return mEntryValues == null ? null : mEntryValues[mIndex];
    }
    
    public void setTextIndex(int index) {
        // The index is not range-checked, so it must lie within mEntries.
        mIndex = index;
        mSwitcher.setText(mEntries[mIndex]);
    }
    
    public void setText(String text) {
        if(mEntries == null || text == null) {
            return;
        }
        // Finds the first equal label by linear search. If none matches, mIndex keeps its value
        // and the current entry is shown again.
        for(int i = 0; i < mEntries.length; i++) {
            if(mEntries[i].equals(text)) {
                mIndex = i;
                break;
            }
        }
        
        mSwitcher.setText(mEntries[mIndex]);
    }
    
    public void setTextValue(String textValue) {
        if(mEntryValues == null || textValue == null) {
            return;
        }
        // Uses the same search over the values and displays the label at the found index.
        for(int i = 0; i < mEntryValues.length; i++) {
            if(mEntryValues[i].equals(textValue)) {
                mIndex = i;
                break;
            }
        }
        
        mSwitcher.setText(mEntries[mIndex]);
    }

}
