/*
 * Shows a color picked through a ColorSetter inside a dialog and renders the chosen color as a
 * small square swatch set as the message. The constructor reads the alpha attribute from XML and
 * inflates one ColorSetter that is kept for the life of this object. Each time the dialog view is
 * bound, the setter is loaded with the stored color and moved into the dialog's container. On a
 * positive close, its hex string goes through updateMessage, which stores it, calls the change
 * listener and draws the swatch. Only the color string is saved across state restoration.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import com.mirevik.android.countdown.R;
import com.mirevik.android.countdown.util.CountdownUtil;

public class ColorSetterDialogLayout extends DialogLayout {

    /**
     * Default dialog layout, applied in the constructor only when none is already set.
     */
    private final int mDialogLayoutResID = R.layout.color_setter_dialog_layout;
    private ColorSetter mColorSetter;
    private boolean mAlpha;
    private String mColorText;

    public ColorSetterDialogLayout(Context context) {
        this(context, null);
    }

    public ColorSetterDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.getDialogLayoutResID() == 0) {
            this.setDialogLayoutResID(mDialogLayoutResID);
        }

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root of color_setter_dialog must be a ColorSetter; inflating with no parent leaves
        // it detached until onBindDialogView adds it.
        mColorSetter = (ColorSetter) inflater.inflate(R.layout.color_setter_dialog, null);
        // retrieve the ColorSetterDialogLayout's definition
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSetterDialogLayout, 0, 0);

        // Defaults to false when not set in XML.
        mAlpha = a.getBoolean(R.styleable.ColorSetterDialogLayout_alpha, false);
        // Returns the TypedArray for reuse, so every attribute must be read before this.
        a.recycle();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        final ColorSetter colorSetter = mColorSetter;
        // Reloads the stored color on each bind, so edits made in a cancelled dialog are
        // discarded.
        colorSetter.updateViews(mAlpha, mColorText);
        // The same setter is reused across dialogs, so it is detached from a previous dialog's
        // view before being added to the new one; a view can have only one parent.
        ViewParent oldParent = colorSetter.getParent();
        if (oldParent != view) {
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(colorSetter);
            }
            onAddPickerToDialogView(view, colorSetter);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // change the view content
        if (positiveResult) {
            // Only a positive close commits the setter's hex string.
            updateMessage(mColorSetter.getColorText());
        }
    }

    protected void onAddPickerToDialogView(View dialogView, ColorSetter colorSetter) {
        // If the dialog view has no colorsetter_container, the setter is not added.
        final ViewGroup container = (ViewGroup) dialogView.findViewById(R.id.colorsetter_container);
        if (container != null) {
            container.addView(colorSetter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void updateMessage(String colorText) {
        // Strings are compared by reference, so passing the stored object itself does nothing,
        // while a new equal string still reruns the listener and redraws.
        if (mColorText != colorText) {
            mColorText = colorText;
            callChangeListener(mColorText);

            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            int widthPx;
            // The swatch side is 48 pixels on high-density screens and 32 on any other density.
            if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                widthPx = 48;
            } else {
                widthPx = 32;
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPx, widthPx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            int color;
            try {
                color = Color.parseColor(mColorText);
            } catch (Exception e) {
                e.printStackTrace();
                // color format error
                CountdownUtil.createToast(getContext(), getContext().getString(R.string.color_text_format_error),
                        Toast.LENGTH_SHORT).show();
                // Unparsable text is replaced by opaque black in the current mode's format, the
                // same fallback ColorSetter uses.
                if (mAlpha) {
                    mColorText = "#ff000000";
                } else {
                    mColorText = "#000000";
                }
                color = Color.parseColor(mColorText);
            }
            paint.setColor(color);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
            // Passing the resources lets the drawable take the screen density.
            BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            setMessage(drawable);
        }
    }

    public String getColorText() {
        return mColorText;
    }

    public void setColorText(String colorText) {
        this.mColorText = colorText;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState myState = new SavedState(superState);
        // Only the color string is saved; the alpha flag is read from XML again when the view is
        // rebuilt.
        myState.colorText = getColorText();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Requires an exact class match, so any other state object goes to the superclass
        // untouched.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            // Restoring through updateMessage redraws the swatch as well as setting the text.
            updateMessage(myState.colorText);
        }
    }

    protected static class SavedState extends BaseSavedState {
        String colorText;

        /**
         * Reads the string after the superclass data, matching the order in writeToParcel.
         */
        public SavedState(Parcel source) {
            super(source);
            colorText = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(colorText);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
