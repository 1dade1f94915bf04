/*
 * Lets the user pick one image from a grid of drawable resources inside a dialog, then shows the
 * chosen image, shrunk, as the layout's message. setImageIDArray must be called before the dialog
 * view is bound; onBindDialogView then fills one reusable GridView and moves it into the dialog's
 * container. Tapping a cell records its position, reports a positive click and dismisses.
 * onDialogClosed maps that position to a resource id and passes it to updateMessage, which
 * notifies the change listener and rebuilds the message bitmap. The current id survives
 * instance-state save and restore through SavedState.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirevik.android.countdown.R;

/**
 * Custom dialog layout, shows an image select grid, updates bitmap on select
 * item.
 * 
 */
public class ImageGridDialogLayout extends DialogLayout {
	private final int mDialogLayoutResID;
	/**
	 * Inflated once in the constructor and reused on every opening of the dialog.
	 */
	private final GridView mImageGrid;
	private int[] mImageIDArray;
	/**
	 * Position in mImageIDArray of the last tapped cell; read in onDialogClosed.
	 */
	private int mClickedDialogEntryIndex;
	private int mImageID;

	public ImageGridDialogLayout(Context context) {
		this(context, null);
	}

	public ImageGridDialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mDialogLayoutResID = R.layout.imagegrid_dialog_layout;
		// A layout resource that is already set is kept; this default is applied only when none is
		// set.
		if (getDialogLayoutResID() == 0) {
			setDialogLayoutResID(mDialogLayoutResID);
		}

		mImageGrid = (GridView) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.imagegrid_dialog, null);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		if (mImageIDArray == null) {
			throw new IllegalStateException(
					"ImageGridDialogLayout requires an imageid array.");
		}

		GridView gridView = mImageGrid;

		ImageAdapter adapter = new ImageAdapter(getContext(), mImageIDArray);
		gridView.setAdapter(adapter);
		// A tap acts as the confirming button, so the dialog closes without a separate OK press.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mClickedDialogEntryIndex = position;
				ImageGridDialogLayout.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
				getDialog().dismiss();
			}
		});

		// A view can have only one parent, so the shared grid is detached from the dialog it
		// joined on an earlier opening before it is added to this one.
		ViewParent oldParent = gridView.getParent();
		if (oldParent != view) {
			if (oldParent != null) {
				((ViewGroup) oldParent).removeView(gridView);
			}
			onAddPickerToDialogView(view, gridView);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult && mClickedDialogEntryIndex >= 0
				&& mImageIDArray != null) {
			// The index comes from a tapped grid position, which is bounded by the adapter count,
			// mImageIDArray.length.
			int imageID = mImageIDArray[mClickedDialogEntryIndex];

			updateMessage(imageID);
		}
	}

	protected void onAddPickerToDialogView(View dialogView, GridView gridView) {
		ViewGroup container = (ViewGroup) dialogView
				.findViewById(R.id.imagegrid_container);
		if (container != null) {
			container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public void setImageIDArray(int[] picIDs) {
		mImageIDArray = picIDs;
	}

	public void updateMessage(int imageID) {
		// Choosing the current id again does nothing: no listener call and no bitmap rebuild.
		if (mImageID != imageID) {
			mImageID = imageID;
			callChangeListener(mImageID);

			Bitmap bitmap = BitmapFactory.decodeResource(getContext()
					.getResources(), mImageID);

			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				// Scales both sides to 38 percent, e.g. a 100 by 200 pixel image becomes about 38
				// by 76.
				float scale = 0.38f;

				// create matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.postScale(scale, scale);

				// recreate the new Bitmap and set it back
				Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width,
						height, matrix, true);

				// Only the scaled copy is kept for the message drawable, so the full-size decode
				// is released right away.
				bitmap.recycle();

				BitmapDrawable d = new BitmapDrawable(getContext().getResources(),
						newBmp);
				setMessage(d);
			}
		}
	}

	public int getImageID() {
		return mImageID;
	}

	/**
	 * Sets the id without notifying the listener or rebuilding the message. A later updateMessage
	 * with the same id then returns early.
	 */
	public void setImageID(int imageID) {
		mImageID = imageID;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		final SavedState myState = new SavedState(superState);
		myState.imageID = getImageID();

		return myState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only an exact SavedState carries imageID; any other state is handed straight to the
		// superclass.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		// Goes through updateMessage so the message bitmap is rebuilt for the restored id, unless
		// mImageID already equals it.
		updateMessage(myState.imageID);
	}

	/**
	 * An inner class, so its constructor can use the enclosing view's getContext to reach the
	 * window manager.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private int[] mImageIDArray;
		private int mWidth;

		public ImageAdapter(Context context, int[] ids) {
			mContext = context;
			mImageIDArray = ids;

			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getMetrics(dm);

			// Cell size in pixels, used for both width and height: 90 on high-density screens and
			// 60 on every other density.
			if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
				mWidth = 90;
			} else {
				mWidth = 60;
			}
		}

		public int getCount() {
			return mImageIDArray.length;
		}

		/**
		 * Item and id are both the position itself; the resource id is looked up from the array in
		 * getView.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Recycled cells keep their size, scaling and padding, and only the image is swapped.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(mWidth,
						mWidth));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(mImageIDArray[position]);
			return imageView;
		}
	}

	/**
	 * Writes imageID after the superclass fields, and the Parcel constructor reads it back in the
	 * same order.
	 */
	protected static class SavedState extends View.BaseSavedState {
		int imageID;

		public SavedState(Parcel source) {
			super(source);
			imageID = source.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(imageID);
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
