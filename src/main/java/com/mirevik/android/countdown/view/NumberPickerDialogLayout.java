/*
 * Wraps a NumberPicker in a dialog and shows the chosen number as the message text. The picker is
 * inflated once, then seeded from mNumber and re-attached to each freshly bound dialog view. A
 * positive close reads the picker back through updateMessage, which is the only method that
 * changes mNumber, notifies the listener and sets the message. The number also survives
 * instance-state saving through SavedState.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mirevik.android.countdown.R;

public class NumberPickerDialogLayout extends DialogLayout {
    private final NumberPicker mNumberPicker;

    public NumberPickerDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // A layout resource already set through the superclass wins; otherwise
        // datepicker_dialog_layout is used. Field initializers have run by this point, so
        // mDialogLayoutResID already holds its value.
        if (getDialogLayoutResID() == 0) {
            setDialogLayoutResID(mDialogLayoutResID);
        }
        
        LayoutInflater inflater = (LayoutInflater)getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is inflated without a parent so that onBindDialogView can move this single picker
        // instance between dialog views.
        mNumberPicker = (NumberPicker)inflater.inflate(R.layout.number_picker_dialog, null);
        
        // mNumber starts at 0, so this call always passes the change check and sets the initial
        // value 1 and its message.
        updateMessage(1);
        
    }
    
    public NumberPickerDialogLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        
        NumberPicker numberPicker = mNumberPicker;
        numberPicker.init(mNumber);

        // A view can have only one parent, so the picker is removed from the previous dialog view
        // before it is added to the new one. If it already sits in this view, nothing is re-added.
        ViewParent oldParent = numberPicker.getParent();
        if (oldParent != view) {
            if (oldParent != null) {
                ((ViewGroup)oldParent).removeView(numberPicker);
            }
            onAddPickerToDialogView(view, numberPicker);
        }
    }
    
    /**
     * Adds the number picker to the dialog's view.
     *
     * @param dialogView The dialog view.
     */
    protected void onAddPickerToDialogView(View dialogView, NumberPicker numberPicker) {
        ViewGroup container = (ViewGroup)dialogView
                .findViewById(R.id.datepicker_container);
        if (container != null) {
            container.addView(numberPicker, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        // On cancel the picker's value is dropped and mNumber keeps its previous value.
        if(positiveResult) {
            updateMessage(mNumberPicker.getNumber());
        }
    }

    public void updateMessage(int number) {
        // Passing the current number does nothing, so the listener is only called for real
        // changes. For 5 the text is "5" followed directly by the days string, with no separator
        // added here.
        if(mNumber != number) {
            mNumber = number;
            String text =  mNumber + getContext().getString(R.string.days);
            callChangeListener(text);
            setMessage(text);
        }
    }

    public int getNumber() {
        return mNumber;
    }



    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState myState = new SavedState(superState);
        myState.number = getNumber();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState instance is unpacked; null or any other class goes to the
        // superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
        
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring through updateMessage rebuilds the message text, but if the saved number
        // equals the current one, nothing is updated.
        updateMessage(myState.getNumber());
        
    }

    private int mNumber;
    private final int mDialogLayoutResID = R.layout.datepicker_dialog_layout;

    protected static class SavedState extends BaseSavedState {
        int number;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            number = source.readInt();
        }
        
        public int getNumber() {
            return number;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(number);
        }
        
        public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.Creator<SavedState>() {
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                }

                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };
    }
    
}
