/*
 * Builds a settings row from an inflated layout that holds a title, an optional summary and a
 * widget frame, filled from the RowLayout styled attributes. The constructor inflates the layout
 * and hands the widget frame to the onBindWidgetView hook for subclasses. It then applies the
 * icon, title and summary. Subclasses report new values through callChangeListener to the listener
 * set with setOnValueChangeListener.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevik.android.countdown.R;

public class RowLayout extends LinearLayout {

    private int mLayoutResID = R.layout.mirevik_settings_row_layout;
    private TextView mTextViewTitle;
    private TextView mTextViewSummary;
    private OnValueChangeListener mOnChangeListener;
    
    
    public RowLayout(Context context) {
        this(context, null);
    }

    public RowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RowLayout, 0, 0);

        // The styleable layout attribute can replace the default row layout, so it must be read
        // before onCreateView inflates.
        mLayoutResID = a.getResourceId(R.styleable.RowLayout_layout, mLayoutResID);
        
        // onCreateView and onBindWidgetView run inside this constructor, so an override runs
        // before a subclass's own field initializers have run.
        ViewGroup widgetFrame = (ViewGroup) onCreateView(this);
        onBindWidgetView(widgetFrame);
        
        Drawable icon = a.getDrawable(R.styleable.RowLayout_icon);
        setIcon(icon);
        
        String title = a.getString(R.styleable.RowLayout_title);
        setTitle(title);
        
        String summary = a.getString(R.styleable.RowLayout_summary);
        setSummary(summary);
        
        a.recycle();
        
    }

    protected ViewGroup onCreateView(ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater)getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns parent itself, so the layout params below are
        // set on this row and the lookups search the whole row.
        View layout = inflater.inflate(mLayoutResID, parent, true);

        layout.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                
        // title_text is required: setIcon, setTitle and getTitle use it without a null check,
        // while summary_text may be absent.
        mTextViewTitle = (TextView) layout.findViewById(R.id.title_text);
        mTextViewSummary = (TextView) layout.findViewById(R.id.summary_text);
        // This is null when the layout lacks widget_layout, and onBindWidgetView then receives
        // null.
        ViewGroup widgetFrame = (ViewGroup) layout.findViewById(R.id.widget_layout);
        return widgetFrame;
    }

    protected void onBindWidgetView(ViewGroup widget) {
        
    }
    
    public interface OnValueChangeListener {

        /**
         * Called when the row reports a new value.
         *
         * @param v The RowLayout whose value changed.
         * @param newValue The new value.
         */
        public void onValueChange(RowLayout v, Object newValue);
    }
    
    public void setOnValueChangeListener(OnValueChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    /**
     * Passes a new value of this row to the {@link OnValueChangeListener}, if any.
     *
     * @param newValue The new value of this row.
     */
    protected void callChangeListener(Object newValue) {
        if (mOnChangeListener != null) {
            mOnChangeListener.onValueChange(this, newValue);
        }
    }
    
    public void setIcon(Drawable icon) {
        mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null,null, null);
    }
    
    public void setTitle(CharSequence title) {
        mTextViewTitle.setText(title);
    }
    
    public CharSequence getTitle() {
        return mTextViewTitle.getText();
    }
    
    public void setSummary(CharSequence summary) {
        // A row whose layout has no summary view ignores summaries and reports null from
        // getSummary.
        if(mTextViewSummary != null) {
            mTextViewSummary.setText(summary);
        }
    }
    
    public CharSequence getSummary() {
        return mTextViewSummary == null ? null : mTextViewSummary.getText();
    }

}
