/*
 * Draws a vertical wheel of text entries and lets the user drag or fling it to change the
 * selection, with the selected entry highlighted in the middle. All motion is kept as one pixel
 * position along a virtual column of rows. onTouchEvent updates that position and a motion mode.
 * onDraw turns the position into a selected index and a leftover pixel offset, then paints the
 * rows around the selection. Flings and the final snap run frame by frame: each onDraw in those
 * modes advances the state and calls invalidate() to ask for the next frame. Entries must be
 * supplied through setTextArray or setRange before touch or selection is used. A listener receives
 * the entry's value each time touch or fling changes the index.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.mirevik.android.countdown.R;

public class VerticalTextPicker extends View {

    /**
     * Motion modes read by onDraw: STOP draws at rest, TOUCH_SCROLL follows a finger, SCROLL runs
     * a fling, and ADJUST eases the leftover offset back to zero.
     */
    private static final int MODE_STOP = 0;
    private static final int MODE_TOUCH_SCROLL = 1;
    private static final int MODE_SCROLL = 2;
    private static final int MODE_ADJUST = 3;

    // /////Preferences Defaults////////////////////
    private static final int TEXT_SIZE = 18;
    private static final int TEXT_SIZE_SELECTED = 22;
    private static final int ROW_COUNTS = 3;

    /**
     * Number of visible rows; onDraw divides the view height by it, so it must not be zero.
     */
    private int mRowCounts;
    private float mTextSize;
    private float mTextSizeSelected;
    private int mTextColor;
    private int mTextColorSelected;
    private int mSelectedIndex;
    /**
     * Row height in pixels, recomputed in every onDraw; touch clamping uses the value from the
     * last draw.
     */
    private int mTextRectHeight;

    private TextPaint mTextPaint;
    private float mFontHeight;
    private TextPaint mTextPaintSelected;
    private float mFontHeightSelected;

    /**
     * Pixels between the scroll position and the centre of the selected row; onDraw shifts the
     * whole column by it, so a partly scrolled wheel shows rows between slots.
     */
    private int mOffsetY;

    private String[] mEntries;
    private int[] mEntryValues;

    // Momentum
    private int mMaximumVelocity;
    private int mVelocityY;

    // Mode
    private int mMotionState;

    // Scroll frame
    private int mScrollFrame;

    public VerticalTextPicker(Context context) {
        this(context, null);
    }

    public VerticalTextPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTextPicker(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VerticalTextPicker);
        mRowCounts = a.getInt(R.styleable.VerticalTextPicker_rowCounts, ROW_COUNTS);
        // The fallback sizes are used as pixel values as they stand, with no density scaling; only
        // a size read from XML attributes is converted.
        mTextSize = a.getDimensionPixelSize(R.styleable.VerticalTextPicker_textSize, TEXT_SIZE);
        mTextSizeSelected = a.getDimensionPixelSize(R.styleable.VerticalTextPicker_textSizeSelected,
                TEXT_SIZE_SELECTED);
        mTextColor = a.getColor(R.styleable.VerticalTextPicker_textColor, 0xFF000000);
        mTextColorSelected = a.getColor(R.styleable.VerticalTextPicker_textColorSelected,
                0xFFFF0000);
        a.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        // Prepare paint
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // ascent is negative (above the baseline), so this is negative; drawEntries subtracts half
        // of it to push the baseline down and centre the glyphs on the row. For example, ascent
        // -20 gives -16 and a baseline 8 px below the row centre.
        mFontHeight = fontMetrics.ascent + 4;

        mTextPaintSelected = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaintSelected.density = getResources().getDisplayMetrics().density;
        mTextPaintSelected.setTextAlign(Paint.Align.CENTER);
        mTextPaintSelected.setTextSize(mTextSizeSelected);
        mTextPaintSelected.setColor(mTextColorSelected);
        Paint.FontMetrics fontMetricsSelected = mTextPaintSelected
                .getFontMetrics();
        mFontHeightSelected = fontMetricsSelected.ascent + 4;

        mSelectedBackground = context.getResources().getDrawable(
                R.drawable.datepicker_selected);
    }

    /**
     * Scroll position in pixels along the column, where entry i is centred at rowHeight/2 +
     * i*rowHeight; touch and fling keep it within 0 to entries*rowHeight.
     */
    private int mCenterMappingTextArray;
    private Drawable mSelectedBackground;
    private int mActionDownPoint;
    /**
     * Snapshot taken at ACTION_DOWN, so each move is measured from the start of the gesture rather
     * than accumulated.
     */
    private int mCenterMappingTextArrayTmp;
    private OnChangedListener mOnChangedListener;

    private VelocityTracker mVelocityTracker;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int centerX = width / 2;
        int centerY = height / 2;

        mTextRectHeight = height / mRowCounts;

        // At rest the position is rebuilt from the selected index, so setSelectedIndex and the end
        // of ADJUST both land exactly on a row centre.
        if (mMotionState == MODE_STOP) {
            mCenterMappingTextArray = mTextRectHeight / 2 + mSelectedIndex
                    * mTextRectHeight;
        } else if (mMotionState == MODE_TOUCH_SCROLL) {
            int previousIndex = mSelectedIndex;
            // Example: with rowHeight 40 and position 130, this gives index 3 and offset
            // 130-(20+120) = -10, so the column is drawn 10 px lower than row 3's rest spot.
            mSelectedIndex = mCenterMappingTextArray / mTextRectHeight;
            if (mSelectedIndex < 0)
                mSelectedIndex = 0;
            if (mSelectedIndex > mEntries.length - 1)
                mSelectedIndex = mEntries.length - 1;
            // The listener fires only when the derived index changes, so it hears each row
            // crossed, not each pixel.
            if (previousIndex != mSelectedIndex)
                notifyChange();
            mOffsetY = mCenterMappingTextArray
                    - (mTextRectHeight / 2 + mSelectedIndex * mTextRectHeight);
        } else if (mMotionState == MODE_SCROLL) {
            // Each frame moves the position by a hundredth of the release velocity. A downward
            // fling at 2000 px/s sets a counter of 40 and moves 20 px per frame toward earlier
            // entries.
            int speedScroll = mVelocityY / 100;
            mCenterMappingTextArray -= speedScroll;
            // At either end the position is clamped and the counter zeroed, so the decrement below
            // ends the fling on this same frame.
            if (mCenterMappingTextArray < 0) {
                mCenterMappingTextArray = 0;
                mScrollFrame = 0;
            }
            if (mCenterMappingTextArray > mEntries.length * mTextRectHeight) {
                mCenterMappingTextArray = mEntries.length * mTextRectHeight;
                mScrollFrame = 0;
            }
            int previousIndex = mSelectedIndex;
            mSelectedIndex = mCenterMappingTextArray / mTextRectHeight;
            if (mSelectedIndex < 0)
                mSelectedIndex = 0;
            if (mSelectedIndex > mEntries.length - 1)
                mSelectedIndex = mEntries.length - 1;
            if (previousIndex != mSelectedIndex)
                notifyChange();
            mOffsetY = mCenterMappingTextArray
                    - (mTextRectHeight / 2 + mSelectedIndex * mTextRectHeight);
            mScrollFrame--;
            if (mScrollFrame < 0) {
                mMotionState = MODE_ADJUST;
            }
            // Schedules the next animation frame; without it the fling would stop after one step.
            invalidate();
        } else if (mMotionState == MODE_ADJUST) {
            // Moves the offset one pixel per frame toward zero. Once it reaches or crosses zero,
            // the product of the old and new offset is zero or negative, which snaps it to 0 and
            // rests. The scroll position is left alone here; STOP rebuilds it from the index.
            int previousOffset = mOffsetY;
            if (mOffsetY > 0)
                mOffsetY -= 1;
            else
                mOffsetY += 1;
            if (previousOffset * mOffsetY <= 0) {
                mOffsetY = 0;
                mMotionState = MODE_STOP;
            }
            invalidate();
        }

        int selectedBackgroundHeight = mSelectedBackground
                .getIntrinsicHeight();
        int selectedBackgroundGap = (int) (selectedBackgroundHeight / 2.7);
        mSelectedBackground.setBounds(0,
                centerY - selectedBackgroundGap, width, centerY
                        - selectedBackgroundGap
                        + selectedBackgroundHeight);
        // Drawn before the text, so the entries land on top of the highlight.
        mSelectedBackground.draw(canvas);

        // Puts the origin at the view centre shifted by the offset, so drawEntries can place the
        // selected row at y 0 and the others at multiples of the row height.
        canvas.translate(centerX, centerY - mOffsetY);
        drawEntries(canvas, mSelectedIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;

        final int action = event.getAction();

        // One tracker per gesture; it is released on ACTION_UP, or on ACTION_CANCEL when a parent
        // takes the gesture over, which then settles like a release.
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        int eventY = (int) event.getY();

        switch (action) {

        case MotionEvent.ACTION_DOWN:
            // A new touch takes over from any running fling or snap, because onDraw now follows
            // the finger.
            mMotionState = MODE_TOUCH_SCROLL;
            mActionDownPoint = eventY;
            mCenterMappingTextArrayTmp = mCenterMappingTextArray;
            break;

        case MotionEvent.ACTION_MOVE:
            int distance = eventY - mActionDownPoint;
            // Dragging down gives a positive distance, which lowers the position toward earlier
            // entries.
            mCenterMappingTextArray = mCenterMappingTextArrayTmp - distance;
            if (mCenterMappingTextArray < 0)
                mCenterMappingTextArray = 0;
            if (mCenterMappingTextArray > mEntries.length * mTextRectHeight)
                mCenterMappingTextArray = mEntries.length * mTextRectHeight;
            invalidate();
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Velocity in pixels per second, capped at the platform's maximum fling speed.
            mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
            mVelocityY = (int) mVelocityTracker.getYVelocity();
            // Above 500 px/s either way, the release becomes a fling of |v|/50 frames. For
            // example, -1500 px/s gives 30 frames moving 15 px each toward later entries. Slower
            // releases just ease back to the row whose band holds the position.
            if (mVelocityY > 500 || mVelocityY < -500) {
                mScrollFrame = Math.abs(mVelocityY / 50);
                mMotionState = MODE_SCROLL;
            } else {
                mMotionState = MODE_ADJUST;
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            invalidate();
            break;

        default:
            // Actions other than down, move, up and cancel get View's default handling.
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Draws rowCounts/2+1 rows on each side of the selection, one more than fit, so rows sliding
     * in during a scroll are already painted. With 3 rows this draws indices select-2 to select+2,
     * skipping any outside the array. Does nothing before entries are set.
     */
    private void drawEntries(Canvas canvas, int select) {
        if (mEntries == null)
            return;

        int offset = mTextRectHeight;
        for (int i = select - mRowCounts / 2 - 1; i <= select + mRowCounts
                / 2 + 1; i++) {
            if (i >= 0 && i < mEntries.length) {
                if (i == select) {
                    canvas.drawText(mEntries[i], 0, -mFontHeightSelected / 2,
                            mTextPaintSelected);
                } else {
                    canvas.drawText(mEntries[i], 0, (i - select) * offset
                            - mFontHeight / 2, mTextPaint);
                }
            }
        }
    }

    /**
     * Reports the entry's value, not its index; it is only called from onDraw while touching or
     * flinging, so setting the selection from code does not notify.
     */
    private void notifyChange() {
        if (mOnChangedListener != null) {
            mOnChangedListener.onChanged(this, mEntryValues[mSelectedIndex]);
        }
    }

    /**
     * Each setter changes the paint and redraws only when the value differs; the size setters also
     * recompute the font height used for centring.
     */
    public void setTextSize(float textSize) {
        if (mTextSize != textSize) {
            mTextSize = textSize;
            mTextPaint.setTextSize(mTextSize);
            mFontHeight = mTextPaint.getFontMetrics().ascent + 4;
            invalidate();
        }
    }

    public void setTextSizeSelected(float textSizeSelected) {
        if (mTextSizeSelected != textSizeSelected) {
            mTextSizeSelected = textSizeSelected;
            mTextPaintSelected.setTextSize(mTextSizeSelected);
            mFontHeightSelected = mTextPaintSelected.getFontMetrics().ascent + 4;
            invalidate();
        }
    }

    public void setTextColor(int textColor) {
        if (mTextColor != textColor) {
            mTextColor = textColor;
            mTextPaint.setColor(mTextColor);
            invalidate();
        }
    }

    public void setTextColorSelected(int textColorSelected) {
        if (mTextColorSelected != textColorSelected) {
            mTextColorSelected = textColorSelected;
            mTextPaintSelected.setColor(mTextColorSelected);
            invalidate();
        }
    }

    public void setTextArray(String[] entries) {
        setTextArray(null, entries);
    }

    /**
     * Either array may be null but not both. Missing values become the indices 0..n-1, and missing
     * labels become the values as text. The arrays are stored as given, and the selection resets
     * to the first entry.
     */
    public void setTextArray(int[] entryValues, String[] entries) {
        if (entries == null && entryValues == null) {
            throw new IllegalArgumentException(
                    "entries is NULL and entryValues is NULL.");
        }

        if (entryValues == null) {
            entryValues = new int[entries.length];
            for (int i = 0; i < entryValues.length; i++) {
                entryValues[i] = i;
            }
        }

        if (entries == null) {
            entries = new String[entryValues.length];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = String.valueOf(entryValues[i]);
            }
        }

        mEntryValues = entryValues;
        mEntries = entries;
        mSelectedIndex = 0;
        invalidate();
    }

    public void setRange(int start, int end) {
        setRange(start, end, null);
    }

    /**
     * Builds inclusive values start..end, so 1 and 7 give seven entries 1..7. When labels are
     * given, entries[i] labels start+i, so at least end-start+1 labels are needed.
     */
    public void setRange(int start, int end, CharSequence[] entries) {
        int[] entryValue = new int[end - start + 1];
        String[] entriestmp = new String[end - start + 1];
        for (int i = 0; i < entryValue.length; i++) {
            entryValue[i] = start + i;

            if (entries == null) {
                entriestmp[i] = String.valueOf(start + i);
            } else {
                entriestmp[i] = entries[i].toString();
            }
        }
        setTextArray(entryValue, entriestmp);
    }

    /**
     * A value not in the list is ignored and the selection stays as it was.
     */
    public void setSelectedEntryValue(int entry) {
        int index = findIndexFromEntryValues(entry);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    /**
     * Requires an entry array; an out-of-range index throws rather than being clamped.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index > mEntries.length - 1) {
            throw new IllegalArgumentException("index = " + index);
        }
        mSelectedIndex = index;
        invalidate();
    }

    public int getSelectedEntryValue() {
        // Returns -1 when no entries are set.
        return (mEntryValues != null) ? mEntryValues[mSelectedIndex] : -1;
    }

    public String getSelectedEntry() {
        return (mEntries != null) ? mEntries[mSelectedIndex] : null;
    }

    /**
     * Linear search returning the first index holding the value, or -1.
     */
    public int findIndexFromEntryValues(int entry) {
        int num = -1;
        for (int i = 0; i < mEntryValues.length; i++) {
            if (mEntryValues[i] == entry) {
                num = i;
                break;
            }
        }
        return num;
    }

    public interface OnChangedListener {
        void onChanged(VerticalTextPicker picker, int value);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mOnChangedListener = listener;
    }
}
