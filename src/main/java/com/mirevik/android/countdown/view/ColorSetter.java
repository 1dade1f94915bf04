/*
 * Lets the user pick a color with red, green, blue and optional alpha seek bars, keeping four
 * channel fields, a hex string and a preview swatch in step. The constructor inflates the layout,
 * finds the child views, attaches one shared listener to all four bars and then calls updateViews.
 * updateViews parses a color string into the channels and pushes them to the bars, the hex label
 * and the preview. After that, each bar move updates its channel, its number label, the hex string
 * and the preview. The saved state carries the alpha flag and the hex string across recreation.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevik.android.countdown.R;
import com.mirevik.android.countdown.util.CountdownUtil;

public class ColorSetter extends FrameLayout {

    private TextView mRGBATitle;
    private TextView mRGBAText;
    private ImageView mPreview;

    private TextView mRText;
    private SeekBar mRSeekBar;
    private TextView mGText;
    private SeekBar mGSeekBar;
    private TextView mBText;
    private SeekBar mBSeekBar;
    private TextView mATitle;
    private TextView mAText;
    private SeekBar mASeekBar;

    /**
     * Hex string for the current channels, rebuilt by updateRGBAText after every change, so it
     * uses lowercase two-digit fields.
     */
    private String mColorText;
    /**
     * When false, the alpha controls are hidden, updateViews forces mA to 255 and the hex string
     * leaves out the alpha pair.
     */
    private boolean mAlpha;
    /**
     * Channel values as produced by Color.red and its siblings (0..255) or by the seek bars.
     */
    private int mR;
    private int mG;
    private int mB;
    private int mA;

    public ColorSetter(Context context) {
        this(context, null);
    }

    public ColorSetter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSetter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_setter, this, true);

        initViews();
        setViewsListener();
        // Runs with mAlpha false and mColorText null, so nothing is parsed. The channels keep
        // their default 0, mA becomes 255, and the widget starts as opaque black shown as #000000.
        updateViews(mAlpha, mColorText);
    }

    /**
     * Requires the color_setter layout to be inflated into this view first; every later method
     * uses these references.
     */
    private void initViews() {
        mRGBATitle = (TextView) findViewById(R.id.rgba_title);
        mRGBAText = (TextView) findViewById(R.id.rgba_text);
        mPreview = (ImageView) findViewById(R.id.preview_image);

        mRText = (TextView) findViewById(R.id.text_r);
        mRSeekBar = (SeekBar) findViewById(R.id.seekbar_r);
        mGText = (TextView) findViewById(R.id.text_g);
        mGSeekBar = (SeekBar) findViewById(R.id.seekbar_g);
        mBText = (TextView) findViewById(R.id.text_b);
        mBSeekBar = (SeekBar) findViewById(R.id.seekbar_b);
        mATitle = (TextView) findViewById(R.id.title_a);
        mAText = (TextView) findViewById(R.id.text_a);
        mASeekBar = (SeekBar) findViewById(R.id.seekbar_a);
    }

    /**
     * One listener serves all four bars and tells them apart by identity.
     */
    private void setViewsListener() {
        mRSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mGSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mBSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mASeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    /**
     * Stores the mode and text, then refreshes every child view; a null colorText leaves the
     * channel fields as they were.
     */
    public void updateViews(boolean alpha, String colorText) {
        mAlpha = alpha;
        mColorText = colorText;

        int color = 0;
        if (mColorText != null) {
            try {
                color = Color.parseColor(mColorText);
            } catch (Exception e) {
                e.printStackTrace();
                // color format error
                CountdownUtil.createToast(getContext(), getContext().getString(R.string.color_text_format_error),
                        Toast.LENGTH_SHORT).show();
                // Unparsable text falls back to opaque black in the current mode's format, and
                // that constant is parsed again instead.
                if (alpha) {
                    mColorText = "#ff000000";
                } else {
                    mColorText = "#000000";
                }
                color = Color.parseColor(mColorText);
            }

            // Color packs ARGB into one int; for #ff0a0080 this gives A 255, R 10, G 0, B 128.
            mR = Color.red(color);
            mG = Color.green(color);
            mB = Color.blue(color);
            mA = Color.alpha(color);
        }

        if (alpha) {
            mRGBATitle.setText("ARGB: ");
            mATitle.setVisibility(View.VISIBLE);
            mAText.setVisibility(View.VISIBLE);
            mASeekBar.setVisibility(View.VISIBLE);
        } else {
            // Without alpha the color is treated as fully opaque, even if the parsed text carried
            // a lower alpha.
            mA = 255;
            mRGBATitle.setText("RGB: ");
            mATitle.setVisibility(View.GONE);
            mAText.setVisibility(View.GONE);
            mASeekBar.setVisibility(View.GONE);
        }

        // Bars go first, then text and preview. setProgress can fire onProgressChanged, which
        // repeats the same updates for the changed channel.
        updateSeekBar();
        updateRGBAText();
        updatePreview();
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each branch updates only its own channel and label, then rebuilds the hex text and
            // the preview from all four fields.
            if (seekBar == mRSeekBar) {
                mR = progress;
                mRText.setText(String.valueOf(progress));
                updateRGBAText();
                updatePreview();
            } else if (seekBar == mGSeekBar) {
                mG = progress;
                mGText.setText(String.valueOf(progress));
                updateRGBAText();
                updatePreview();
            } else if (seekBar == mBSeekBar) {
                mB = progress;
                mBText.setText(String.valueOf(progress));
                updateRGBAText();
                updatePreview();
            } else if (seekBar == mASeekBar) {
                mA = progress;
                mAText.setText(String.valueOf(progress));
                updateRGBAText();
                updatePreview();
            }
        }
    };

    /**
     * Builds #AARRGGBB when alpha is on, else #RRGGBB, padding each channel to two hex digits: A
     * 255, R 10, G 0, B 128 gives #ff0a0080. The result replaces mColorText, so getColorText
     * follows the bars.
     */
    private void updateRGBAText() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("#");
        if (mAlpha) {
            buffer.append(Integer.toHexString(mA).length() == 1 ? "0" + Integer.toHexString(mA) : Integer
                    .toHexString(mA));
        }
        buffer.append(Integer.toHexString(mR).length() == 1 ? "0" + Integer.toHexString(mR) : Integer.toHexString(mR));
        buffer.append(Integer.toHexString(mG).length() == 1 ? "0" + Integer.toHexString(mG) : Integer.toHexString(mG));
        buffer.append(Integer.toHexString(mB).length() == 1 ? "0" + Integer.toHexString(mB) : Integer.toHexString(mB));
        mColorText = buffer.toString();
        mRGBAText.setText(mColorText);
    }

    private void updatePreview() {
        // Decodes the preview resource on every call and copies it because a decoded bitmap is
        // immutable and a Canvas needs a mutable one; ARGB_8888 keeps the alpha channel.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.color_setter_preview);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setARGB(mA, mR, mG, mB);
        // The whole bitmap is filled, so the resource only decides the swatch size.
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        mPreview.setImageBitmap(bitmap);
    }

    private void updateSeekBar() {
        mRSeekBar.setProgress(mR);
        mRText.setText(String.valueOf(mR));
        mGSeekBar.setProgress(mG);
        mGText.setText(String.valueOf(mG));
        mBSeekBar.setProgress(mB);
        mBText.setText(String.valueOf(mB));
        mASeekBar.setProgress(mA);
        mAText.setText(String.valueOf(mA));
    }

    public String getColorText() {
        return mColorText;
    }

    /**
     * Only stores the flag: visibility and mA change on the next updateViews call, while the hex
     * format follows it on the next bar move.
     */
    public void setAlpha(boolean alpha) {
        this.mAlpha = alpha;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // The boolean is written as an int, 1 for true.
        return new SavedState(superState, mAlpha ? 1 : 0, mColorText);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        boolean alpha = ss.getAlpha() != 0;
        String colorText = ss.getColorText();
        // Goes through updateViews so the bars, labels and preview are rebuilt from the saved
        // text.
        updateViews(alpha, colorText);
    }

    /**
     * Holds the alpha flag and hex string; the channel values are rebuilt from the string on
     * restore.
     */
    protected static class SavedState extends BaseSavedState {
        private int mAlpha;
        private String mColorText;

        private SavedState(Parcelable superState, int alpha, String colorText) {
            super(superState);
            mAlpha = alpha;
            mColorText = colorText;
        }

        /**
         * Must read fields in the order writeToParcel wrote them: the int flag, then the string.
         */
        private SavedState(Parcel in) {
            super(in);
            mAlpha = in.readInt();
            mColorText = in.readString();
        }

        public int getAlpha() {
            return mAlpha;
        }

        public String getColorText() {
            return mColorText;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mAlpha);
            dest.writeString(mColorText);
        }

        /**
         * Used by the Parcelable framework to recreate this state from a Parcel.
         */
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
