/*
 * A row that shows its current value and opens an AlertDialog when tapped, for subclasses to
 * extend. Dialog texts, icon and content layout come from XML attributes with fallbacks.
 * showDialog builds either a custom content view passed to onBindDialogView or a plain message,
 * then lets onPrepareDialogBuilder adjust the builder. The last button pressed is recorded, and
 * onDismiss reports onDialogClosed(true) only for the positive button. setMessage puts either text
 * or a drawable into the row's value view.
 */
package com.mirevik.android.countdown.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirevik.android.countdown.R;

/**
 * 类似 DialogPreference 的行: 行中显示当前值, 点击后弹出对话框修改。
 */
public class DialogLayout extends RowLayout implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    private CharSequence mDialogTitle;
    private CharSequence mDialogMessage;
    private Drawable mDialogIcon;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private int mDialogLayoutResID;

    /** 由 onBindWidgetView 在父类构造中赋值, 所以不能有初始值 */
    private TextView mMessageView;

    private AlertDialog mDialog;
    /**
     * Reset to negative on each show, so a close without a button press, such as back or outside
     * tap, reports false.
     */
    private int mWhichButtonClicked;

    public DialogLayout(Context context) {
        this(context, null);
    }

    public DialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialogLayout, 0, 0);
        mDialogTitle = a.getString(R.styleable.DialogLayout_dialogTitle);
        // Without a dialogTitle attribute, the row's own title is used.
        if (mDialogTitle == null) {
            mDialogTitle = getTitle();
        }
        mDialogMessage = a.getString(R.styleable.DialogLayout_dialogMessage);
        mDialogIcon = a.getDrawable(R.styleable.DialogLayout_dialogIcon);
        mPositiveButtonText = a.getString(R.styleable.DialogLayout_positiveButtonText);
        if (mPositiveButtonText == null) {
            mPositiveButtonText = context.getString(R.string.dialog_button_ok);
        }
        mNegativeButtonText = a.getString(R.styleable.DialogLayout_negativeButtonText);
        if (mNegativeButtonText == null) {
            mNegativeButtonText = context.getString(R.string.dialog_button_cancel);
        }
        // 0 means no custom content layout, so showDialog falls back to the message.
        mDialogLayoutResID = a.getResourceId(R.styleable.DialogLayout_dialogLayout, 0);
        a.recycle();

        // Tapping anywhere on the row opens the dialog.
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    @Override
    protected void onBindWidgetView(ViewGroup widget) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_layout_widget, widget, true);
        // The value view that both setMessage overloads write to.
        mMessageView = (TextView) view.findViewById(R.id.dialog_message);
    }

    /**
     * 显示对话框
     */
    protected void showDialog() {
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(mDialogTitle)
                .setIcon(mDialogIcon)
                .setPositiveButton(mPositiveButtonText, this)
                .setNegativeButton(mNegativeButtonText, this);

        if (mDialogLayoutResID != 0) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the dialog supplies one. onBindDialogView runs
            // before setView so subclasses can fill the view first.
            View contentView = inflater.inflate(mDialogLayoutResID, null);
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(mDialogMessage);
        }
        // Runs after the content or message is set, so a subclass can still add items or replace
        // them.
        onPrepareDialogBuilder(builder);

        mDialog = builder.create();
        // onDismiss fires on every close path, including dismiss from onActivityDestroy, so
        // onDialogClosed runs then too.
        mDialog.setOnDismissListener(this);
        mDialog.show();
    }

    /**
     * 子类在此设置列表等对话框内容
     */
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    }

    /**
     * 子类在此把自己的控件放入对话框
     */
    protected void onBindDialogView(View view) {
    }

    /**
     * 对话框关闭
     *
     * @param positiveResult 是否按了确定
     */
    protected void onDialogClosed(boolean positiveResult) {
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only records the button; AlertDialog closes itself afterwards, and onDismiss reads this
        // value.
        mWhichButtonClicked = which;
    }

    public void onDismiss(DialogInterface dialog) {
        // Cleared so getDialog and onActivityDestroy see no open dialog.
        mDialog = null;
        onDialogClosed(mWhichButtonClicked == DialogInterface.BUTTON_POSITIVE);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Activity 销毁时关闭还在显示的对话框
     */
    public void onActivityDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public int getDialogLayoutResID() {
        return mDialogLayoutResID;
    }

    public void setDialogLayoutResID(int dialogLayoutResID) {
        // Takes effect the next time showDialog builds a dialog.
        mDialogLayoutResID = dialogLayoutResID;
    }

    public void setMessage(CharSequence message) {
        // The drawable is cleared here, and the other overload clears the text, so text and image
        // never show together.
        mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMessageView.setText(message);
    }

    public void setMessage(Drawable message) {
        mMessageView.setText("");
        mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, null, message, null);
    }
}
