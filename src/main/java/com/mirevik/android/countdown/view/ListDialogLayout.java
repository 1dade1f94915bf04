/*
 * Shows a row whose message is the label of its current value. Tapping it opens a single-choice
 * dialog over parallel label and value arrays, which come from XML attributes or the setters.
 * Preparing the dialog marks the entry that matches mValue. A tap records that entry's index and
 * closes the dialog as a positive result. onDialogClosed then turns the index into a value through
 * updateMessage, which saves, shows and reports the value only when it differs from the old one.
 */
package com.mirevik.android.countdown.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mirevik.android.countdown.R;

/**
 * 类似 ListPreference 的行: 对话框中列出 entries, 选中后保存对应的 entryValue。
 */
public class ListDialogLayout extends DialogLayout {

    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private String mValue;
    /**
     * Index into both arrays of the entry last marked or tapped. It is -1 when mValue matches no
     * value, and then closing the dialog changes nothing.
     */
    private int mClickedDialogEntryIndex;

    public ListDialogLayout(Context context) {
        this(context, null);
    }

    public ListDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListDialogLayout, 0, 0);
        mEntries = a.getTextArray(R.styleable.ListDialogLayout_entries);
        mEntryValues = a.getTextArray(R.styleable.ListDialogLayout_entryValues);
        // The TypedArray must be recycled once both arrays are read, and nothing may read from it
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        mClickedDialogEntryIndex = findIndexOfValue(mValue);
        // 选中一项即关闭对话框, 不需要确定按钮
        builder.setSingleChoiceItems(mEntries, mClickedDialogEntryIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mClickedDialogEntryIndex = which;
                        // Passing BUTTON_POSITIVE to this layout's own onClick treats the tap as a
                        // confirmed choice, because the OK button is removed below.
                        ListDialogLayout.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult && mClickedDialogEntryIndex >= 0) {
            updateMessage(mEntryValues[mClickedDialogEntryIndex].toString());
        }
    }

    /**
     * 值有变化时保存、显示对应的 entry, 并通知监听器
     */
    public void updateMessage(String value) {
        if (!TextUtils.equals(mValue, value)) {
            setValue(value);
            callChangeListener(value);
        }
    }

    /**
     * 保存并显示, 不通知监听器
     */
    public void setValue(String value) {
        mValue = value;
        int index = findIndexOfValue(value);
        // This relies on mEntries and mEntryValues being parallel. For values {"1","7"} and value
        // "7", index 1 picks mEntries[1]. A null or unknown value clears the message to an empty
        // string.
        setMessage(index >= 0 ? mEntries[index] : "");
    }

    public String getValue() {
        return mValue;
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        mEntryValues = entryValues;
    }

    private int findIndexOfValue(String value) {
        if (value != null && mEntryValues != null) {
            for (int i = 0; i < mEntryValues.length; i++) {
                if (value.equals(mEntryValues[i].toString())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
