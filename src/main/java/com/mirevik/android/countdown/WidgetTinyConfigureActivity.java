/*
 * Configures one tiny countdown home-screen widget. The user picks an event or the "new" entry, a
 * bundled background image or a solid color, and three font colors, and the choices are previewed
 * on a mock desktop. onCreate reads the widget ID from the launch intent, loads stored settings
 * into a WidgetTinyConfigBean and fills the dialog rows from it. Every row reports changes through
 * one shared listener, which writes into that bean and repaints the preview. OK either opens
 * CountdownNewActivity, whose result comes back into the event row, or saves the bean, updates the
 * widget and returns RESULT_OK with the widget ID.
 */
package com.mirevik.android.countdown;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigBean;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigDao;
import com.mirevik.android.countdown.util.Constants;
import com.mirevik.android.countdown.util.CountdownUtil;
import com.mirevik.android.countdown.view.ColorSetterDialogLayout;
import com.mirevik.android.countdown.view.ImageGridDialogLayout;
import com.mirevik.android.countdown.view.ListDialogLayout;
import com.mirevik.android.countdown.view.RowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WidgetTinyConfigureActivity extends BaseActivity {
	
	private static final String LOG_TAG = WidgetTinyConfigureActivity.class.getSimpleName();
	
	private boolean isNew;
	
	/**
	 * The one settings bean that every handler writes into and okListener saves: widget ID, event
	 * ID, background type and value, and the three font color strings.
	 */
	private WidgetTinyConfigBean mConfig;
	
	/**
	 * The event shown in the preview; it stays null until an event ID other than -1 is selected
	 * and found, and the font-color handlers check it before recoloring the day count.
	 */
	private EventBean mEventBean;
	
	/**
	 * Preview widgets that mirror how the widget will look; initViews must run before any handler
	 * touches them.
	 */
	private ImageView mDesktopImage;
	
	private TextView mTitleView;
	private TextView mEndDateView;
	private TextView mCountdowndaysView;
	private TextView mBottomView;
	
	/**
	 * Rows that open selection dialogs; initViews attaches mLayoutValueChangeListener to each of
	 * them.
	 */
	private ListDialogLayout mSelectEventLayout;
	
	private ListDialogLayout mSelectBackgroundTypeLayout;
	
	private ImageGridDialogLayout mSelectBackgroundLayout;
	private ColorSetterDialogLayout mSelectBackgroundColorLayout;
	
	private ColorSetterDialogLayout mCommonFontColorLayout;
	private ColorSetterDialogLayout mDaysLeftFontColorLayout;
	private ColorSetterDialogLayout mDaysAfterFontColorLayout;
	
	/**
	 * Resource IDs offered in the image grid; a NO_CUSTOM background stores one of these IDs as
	 * decimal text, which setWidgetBackround parses back with Integer.parseInt.
	 */
	private static final int[] BACKGROUND_ID_ARRAY = {
		R.drawable.widget_tiny_01,
		R.drawable.widget_tiny_02,
		R.drawable.widget_tiny_03,
		R.drawable.widget_tiny_04,
		R.drawable.widget_tiny_05,
		R.drawable.widget_tiny_06,
		R.drawable.widget_tiny_07,
		R.drawable.widget_tiny_08,
		R.drawable.widget_tiny_09,
		R.drawable.widget_tiny_10,
		R.drawable.widget_tiny_11,
		R.drawable.widget_tiny_12,
		R.drawable.widget_tiny_13,
		R.drawable.widget_tiny_14,
		R.drawable.widget_tiny_15,
		R.drawable.widget_tiny_16,
		R.drawable.widget_tiny_17,
		R.drawable.widget_tiny_18,
		R.drawable.widget_tiny_19,
		R.drawable.widget_tiny_20,
		R.drawable.widget_tiny_21,
		R.drawable.widget_tiny_22,
		R.drawable.widget_tiny_23,
		R.drawable.widget_tiny_24,
		R.drawable.widget_tiny_25,
		R.drawable.widget_tiny_26
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.widgettinyconfigure_activity);
		
		setTitleText(R.string.title_event_list);
		// Cancel finishes without saving; the right button starts as OK and is relabelled "new"
		// while the -1 entry is selected.
		setNavBarLeftButton(R.drawable.navbar_left_button, 
				R.string.dialog_button_cancel, cancelListener);
		setNavBarRightButton(R.drawable.navbar_right_button, 
				R.string.dialog_button_ok, okListener);
		
		// If they gave us an intent without the widget id, just bail.
		setResult(RESULT_CANCELED);
		
		// RESULT_CANCELED is set before any exit path, so the invalid-ID exit, Cancel and Back all
		// report a cancelled configuration to the widget host.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// Missing extras leave the ID invalid and take the same exit as a missing key.
		int appWidgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
		if (extras != null) {
		    appWidgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
		    		AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		if (appWidgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
		    Log.w(LOG_TAG, "invalid appWidgetID!");
		    finish();
		    
		} else {
			Log.d(LOG_TAG, "appWidgetID = " + appWidgetID);
			
		    // Must come before the setup calls below, because they dereference the row fields that
		    // initViews assigns.
		    initViews();
		    
			// The bean carries the widget ID into the DAO lookup, and the setup that follows reads
			// its fields.
			mConfig = new WidgetTinyConfigBean();
			mConfig.setWidgetID(appWidgetID);
			
			long result = WidgetTinyConfigDao.findWidgetTinyConfigByWidgetID(this, mConfig);
			// A -1 result is reported with a toast, but setup still continues with whatever the
			// bean holds.
			if (result == -1) {
				Toast toast = CountdownUtil.createToast(this, 
						getString(R.string.db_error_message), Toast.LENGTH_SHORT);
				toast.show();
			} 
			
			setSelectEventLayout();
			setFontColorLayout();
			setWidgetBackround();
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request code matches the one okListener uses to open CountdownNewActivity; a missing
		// new event id extra yields -1, which leaves the "new" entry selected.
		if (Constants.NEW_EVENTREQUEST_CODE == requestCode 
				&& resultCode == RESULT_OK 
				&& data != null) {
			int newEventID = data.getIntExtra(Constants.NEW_EVENT_ID_KEY, -1);
			Log.d(LOG_TAG, "New event id: " + newEventID);
			
			// Stores the new ID, then rebuilds the entries from EventData so the list can include
			// the new event before that ID is selected.
			mConfig.setEventID(newEventID);
			setSelectEventLayout();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Each row is checked for null because initViews never runs when the widget ID was
		// invalid, so those fields can still be null here.
		if (mSelectEventLayout != null) {
			mSelectEventLayout.onActivityDestroy();
		}
		
		if (mSelectBackgroundTypeLayout != null) {
			mSelectBackgroundTypeLayout.onActivityDestroy();
		}
		
		if (mSelectBackgroundLayout != null) {
			mSelectBackgroundLayout.onActivityDestroy();
		}
		
		if (mSelectBackgroundColorLayout != null) {
			mSelectBackgroundColorLayout.onActivityDestroy();
		}
		
		if (mCommonFontColorLayout != null) {
			mCommonFontColorLayout.onActivityDestroy();
		}
		
		if (mDaysLeftFontColorLayout != null) {
			mDaysLeftFontColorLayout.onActivityDestroy();
		}
		
		if (mDaysAfterFontColorLayout != null) {
			mDaysAfterFontColorLayout.onActivityDestroy();
		}
	}
	
	/**
	 * Chooses the branch by which row reported the change. The event and background-type rows
	 * deliver numeric Strings, the image grid delivers an Integer resource ID, and the color rows
	 * deliver color Strings.
	 */
	private RowLayout.OnValueChangeListener mLayoutValueChangeListener = new RowLayout.OnValueChangeListener() {
		
		@Override
		public void onValueChange(RowLayout dialogLayout, Object newValue) {
			if (dialogLayout == mSelectEventLayout) {
				mConfig.setEventID(Integer.parseInt((String) newValue));
				
				// -1 is the "new" entry that setSelectEventLayout puts first; the button becomes
				// "new" and the preview texts are blanked.
				if (mConfig.getEventID() == -1) {
					setNavBarRightButton(R.drawable.navbar_right_button, 
							R.string.button_new, okListener);
					
					mTitleView.setText("");
					mEndDateView.setText("");
					mCountdowndaysView.setText("");
					mBottomView.setText("");
					
				} else {
					setNavBarRightButton(R.drawable.navbar_right_button, 
							R.string.dialog_button_ok, okListener);
					
					EventData eventData = EventData.getInstance(WidgetTinyConfigureActivity.this);
					// If no event has this ID, the preview keeps its previous texts and colors.
					mEventBean = eventData.getEventByEventID(mConfig.getEventID());
					
					if (mEventBean != null) {
						// Each stored color string is parsed and falls back to its Constants
						// default.
						int fontCommonColor = CountdownWidgetProviderTiny.parseColor(
								WidgetTinyConfigureActivity.this, mConfig.getCommonFontColor(), 
								Constants.COMMON_FONT_COLOR_DEFAULT);
						int fontDaysLeftColor = CountdownWidgetProviderTiny.parseColor(
								WidgetTinyConfigureActivity.this, mConfig.getDaysLeftFontColor(), 
								Constants.DAYS_LEFT_FONT_COLOR_DEFAULT);
						int fontDaysAfterColor = CountdownWidgetProviderTiny.parseColor(
								WidgetTinyConfigureActivity.this, mConfig.getDaysAfterFontColor(), 
								Constants.DAYS_AFTER_FONT_COLOR_DEFAULT);
						mTitleView.setTextColor(fontCommonColor);
						mTitleView.setText(mEventBean.getTitle());
						
						int dateYear = mEventBean.getDateYear();
						int dateMonth = mEventBean.getDateMonth();
						int dateDay = mEventBean.getDateDay();
						
						Calendar c = Calendar.getInstance();
						c.set(Calendar.YEAR, dateYear);
						// Event months are stored 1-based and Calendar months are 0-based, so a
						// stored 3 becomes Calendar.MONTH 2 (March); the time of day stays at the
						// current time, and only the date is formatted.
						c.set(Calendar.MONTH, dateMonth - 1);
						c.set(Calendar.DAY_OF_MONTH, dateDay);
						
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								getString(R.string.date_format_date));
						
						String endDate = simpleDateFormat.format(c.getTime());
						mEndDateView.setTextColor(fontCommonColor);
						mEndDateView.setText(endDate);
						
						// Negative days mean the event has passed: -5 is shown as "5" with the
						// days-after color and label; 0 counts as days left.
						if (mEventBean.getCountdownDays() < 0) {
							mCountdowndaysView.setTextColor(fontDaysAfterColor);
							mCountdowndaysView.setText(String.valueOf(-mEventBean.getCountdownDays()));
							
							mBottomView.setTextColor(fontCommonColor);
							mBottomView.setText(getString(R.string.days_after));
							
						} else {
							mCountdowndaysView.setTextColor(fontDaysLeftColor);
							mCountdowndaysView.setText(String.valueOf(mEventBean.getCountdownDays()));
							
							mBottomView.setTextColor(fontCommonColor);
							mBottomView.setText(getString(R.string.days_left));
						}
					}
				}
				
				
			} else if (dialogLayout == mSelectBackgroundTypeLayout) {
				// The type value arrives as a String from the list row and is parsed to compare
				// against NO_CUSTOM.
				mConfig.setCustomBackgroundType(Integer.parseInt((String) newValue));
				
				// NO_CUSTOM means a bundled image, anything else a color; switching type resets the
				// background to that type's default so a color string is never parsed as an image
				// ID.
				if (mConfig.getCustomBackgroundType() == WidgetTinyConfigBean.NO_CUSTOM) {
					mConfig.setCustomBackground(Constants.CUSTOM_BACKGROUND_DEFAULT);
					
					mSelectBackgroundLayout.setVisibility(View.VISIBLE);
					mSelectBackgroundColorLayout.setVisibility(View.GONE);
					
					mSelectBackgroundLayout.updateMessage(Integer.parseInt(
							Constants.CUSTOM_BACKGROUND_DEFAULT));
					mSelectBackgroundColorLayout.setColorText(null);
					
				} else {
					mConfig.setCustomBackground(Constants.CUSTOM_BACKGROUND_COLOR_DEFAULT);
					
					mSelectBackgroundLayout.setVisibility(View.GONE);
					mSelectBackgroundColorLayout.setVisibility(View.VISIBLE);
					
					mSelectBackgroundLayout.setImageID(0);
					mSelectBackgroundColorLayout.updateMessage(Constants.CUSTOM_BACKGROUND_COLOR_DEFAULT);
				}
				
			} else if (dialogLayout == mSelectBackgroundLayout) {
				// Picking an image forces the type to NO_CUSTOM and stores the Integer ID as
				// decimal text, so the stored type and value stay consistent.
				mConfig.setCustomBackgroundType(WidgetTinyConfigBean.NO_CUSTOM);
				mConfig.setCustomBackground(String.valueOf(newValue));
				
				mDesktopImage.setImageResource((Integer) newValue);
				
			} else if (dialogLayout == mSelectBackgroundColorLayout) {
				// Picking a color forces the type to COLOR_CUSTOM and stores the color string
				// unchanged.
				mConfig.setCustomBackgroundType(WidgetTinyConfigBean.COLOR_CUSTOM);
				mConfig.setCustomBackground((String) newValue);
				
				// The base image is copied as a mutable ARGB_8888 bitmap because a Canvas can only
				// draw into a mutable bitmap.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 
						R.drawable.widget_tiny_00).copy(Bitmap.Config.ARGB_8888, true);
				// Integer division runs before the float conversion: a 210-pixel width gives an
				// offset of 10, not 10.5, and a 100-pixel height gives a radius of 10.
				float offset = bitmap.getWidth() / 20;
				float radius = bitmap.getHeight() / 10;
				
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.FILL);
				int bgColor = CountdownWidgetProviderTiny.parseColor(
						WidgetTinyConfigureActivity.this, (String) newValue, 
						Constants.CUSTOM_BACKGROUND_COLOR_DEFAULT);
				paint.setColor(bgColor);
				
				// The rectangle is inset by offset on all four sides, so the rounded color fill
				// leaves a margin of the base image showing around it.
				RectF rectF = new RectF(offset, offset, 
						bitmap.getWidth() - offset, bitmap.getHeight() - offset);
				canvas.drawRoundRect(rectF, radius, radius, paint);
				
				mDesktopImage.setImageBitmap(bitmap);
				
			} else if (dialogLayout == mCommonFontColorLayout) {
				// The common color covers the title, end date and bottom label; the day count uses
				// the days-left or days-after color instead.
				mConfig.setCommonFontColor((String) newValue);
				
				int fontCommonColor = CountdownWidgetProviderTiny.parseColor(
						WidgetTinyConfigureActivity.this, mConfig.getCommonFontColor(), 
						Constants.COMMON_FONT_COLOR_DEFAULT);
				mTitleView.setTextColor(fontCommonColor);
				mEndDateView.setTextColor(fontCommonColor);
				mBottomView.setTextColor(fontCommonColor);
				
			} else if (dialogLayout == mDaysLeftFontColorLayout) {
				mConfig.setDaysLeftFontColor((String) newValue);
				
				// The count is repainted only when the previewed event is on the matching side of
				// zero; otherwise the color is only stored.
				if (mEventBean != null && mEventBean.getCountdownDays() >= 0) {
					int fontDaysLeftColor = CountdownWidgetProviderTiny.parseColor(
							WidgetTinyConfigureActivity.this, mConfig.getDaysLeftFontColor(), 
							Constants.DAYS_LEFT_FONT_COLOR_DEFAULT);
					mCountdowndaysView.setTextColor(fontDaysLeftColor);
				}
				
			} else if (dialogLayout == mDaysAfterFontColorLayout) {
				mConfig.setDaysAfterFontColor((String) newValue);
				
				// The mirror case for events that have passed, that is, negative countdown days.
				if (mEventBean != null && mEventBean.getCountdownDays() < 0) {
					int fontDaysAfterColor = CountdownWidgetProviderTiny.parseColor(
							WidgetTinyConfigureActivity.this, mConfig.getDaysAfterFontColor(), 
							Constants.DAYS_AFTER_FONT_COLOR_DEFAULT);
					mCountdowndaysView.setTextColor(fontDaysAfterColor);
				}
			}
			
		}
	};
	
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
		    finish();
		}
	};

	private View.OnClickListener okListener = new View.OnClickListener() {
		public void onClick(View v) {
			// -1 means "new" is selected: the event-creation screen opens, and its result returns
			// through onActivityResult with NEW_EVENTREQUEST_CODE.
			if (mConfig.getEventID() == -1) {
				Intent intent = new Intent(
						WidgetTinyConfigureActivity.this, 
						CountdownNewActivity.class);
				
				startActivityForResult(intent, Constants.NEW_EVENTREQUEST_CODE);
				
			} else {
				long result = WidgetTinyConfigDao.replaceWidgetTinyConfig(
						WidgetTinyConfigureActivity.this, mConfig);
				
				// On a save failure the activity shows a toast and finishes with the
				// RESULT_CANCELED set in onCreate, so the host treats the configuration as
				// cancelled.
				if (result == -1) {
					Toast toast = CountdownUtil.createToast(
							WidgetTinyConfigureActivity.this, 
							getString(R.string.db_error_message), Toast.LENGTH_SHORT);
					toast.show();
					finish();
					
				} else {
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(
							WidgetTinyConfigureActivity.this);
					
					// The configuration activity is responsible for the widget's first update, so
					// the widget is redrawn from the saved bean before the result is returned.
					CountdownWidgetProviderTiny.updateAppWidget(
							WidgetTinyConfigureActivity.this, appWidgetManager, mConfig);
					
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 
							mConfig.getWidgetID());
					// The widget ID extra with RESULT_OK is what tells the host that configuration
					// succeeded.
					setResult(RESULT_OK, resultValue);
					finish();
				}
			}
			
		}
	};

	/**
	 * Flattens all event lists from EventData's map, sorts them with the countdown-days comparator
	 * and builds parallel arrays shifted by one. Index 0 is "new" with value "-1", so two events
	 * give arrays of length 3, and an empty map gives only "new".
	 */
	private void setSelectEventLayout() {
		EventData eventData = EventData.getInstance(WidgetTinyConfigureActivity.this);
		Map<String, List<EventBean>> eventMap = eventData.getEventMap();
		
		List<EventBean> eventList = new ArrayList<EventBean>();
		for (String key : eventMap.keySet()) {
			eventList.addAll(eventMap.get(key));
		}
		Collections.sort(eventList, new CountdownUtil.CompratorEventByCountdownDays());
		
		String[] entries = new String[eventList.size() + 1];
		String[] entryValues = new String[eventList.size() + 1];
		entryValues[0] = "-1";
		entries[0] = getString(R.string.button_new);
		for (int i = 0; i < eventList.size(); i++) {
			EventBean eventBean = eventList.get(i);
			entryValues[i + 1] = String.valueOf(eventBean.getEventID());
			entries[i + 1] = eventBean.getTitle();
		}
		
		mSelectEventLayout.setEntries(entries);
		mSelectEventLayout.setEntryValues(entryValues);
		// Selects the entry whose value equals the bean's event ID as text.
		mSelectEventLayout.updateMessage(String.valueOf(mConfig.getEventID()));
	}
	
	/**
	 * Shows the image grid or the color row according to the stored type, and loads the stored
	 * value into whichever row is visible.
	 */
	private void setWidgetBackround() {
		mSelectBackgroundTypeLayout.setValue(String.valueOf(mConfig.getCustomBackgroundType()));
		
		// The grid is given its image IDs before updateMessage is asked to select one of them.
		mSelectBackgroundLayout.setImageIDArray(BACKGROUND_ID_ARRAY);
		if (mConfig.getCustomBackgroundType() == WidgetTinyConfigBean.NO_CUSTOM) {
			mSelectBackgroundLayout.setVisibility(View.VISIBLE);
			mSelectBackgroundColorLayout.setVisibility(View.GONE);
			
			// NO_CUSTOM requires the stored background to be a numeric resource ID; any other text
			// makes parseInt throw.
			mSelectBackgroundLayout.updateMessage(Integer.parseInt(mConfig.getCustomBackground()));
			
		} else {
			mSelectBackgroundLayout.setVisibility(View.GONE);
			mSelectBackgroundColorLayout.setVisibility(View.VISIBLE);
			
			mSelectBackgroundColorLayout.updateMessage(mConfig.getCustomBackground());
		}
	}
	
	/**
	 * Loads the three stored font color strings into their rows.
	 */
	private void setFontColorLayout() {
		mCommonFontColorLayout.updateMessage(mConfig.getCommonFontColor());
		mDaysLeftFontColorLayout.updateMessage(mConfig.getDaysLeftFontColor());
		mDaysAfterFontColorLayout.updateMessage(mConfig.getDaysAfterFontColor());
	}
	
	/**
	 * Looks up the preview views and rows from the layout set in onCreate, and attaches the shared
	 * change listener to all seven rows.
	 */
	private void initViews() {
		mDesktopImage = (ImageView) findViewById(R.id.layout_desktop);
		
		mTitleView = (TextView) findViewById(R.id.desktop_title_text);
		mEndDateView = (TextView) findViewById(R.id.desktop_end_date_text);
		mCountdowndaysView = (TextView) findViewById(R.id.desktop_countdowndays_text);
		mBottomView = (TextView) findViewById(R.id.desktop_bottom_text);
		
		mSelectEventLayout = (ListDialogLayout) findViewById(R.id.select_event_layout);
		mSelectEventLayout.setOnValueChangeListener(mLayoutValueChangeListener);
		
		mSelectBackgroundTypeLayout = (ListDialogLayout) findViewById(R.id.select_background_type_layout);
		mSelectBackgroundTypeLayout.setOnValueChangeListener(mLayoutValueChangeListener);
		
		mSelectBackgroundLayout = (ImageGridDialogLayout) findViewById(R.id.select_background_layout);
		mSelectBackgroundLayout.setOnValueChangeListener(mLayoutValueChangeListener);
		
		mSelectBackgroundColorLayout = (ColorSetterDialogLayout) findViewById(R.id.custom_background_color_layout);
		mSelectBackgroundColorLayout.setOnValueChangeListener(mLayoutValueChangeListener);
		
		mCommonFontColorLayout = (ColorSetterDialogLayout) findViewById(R.id.set_common_color_layout);
		mCommonFontColorLayout.setOnValueChangeListener(mLayoutValueChangeListener);
		
		mDaysLeftFontColorLayout = (ColorSetterDialogLayout) findViewById(R.id.set_days_left_color_layout);
		mDaysLeftFontColorLayout.setOnValueChangeListener(mLayoutValueChangeListener);
		
		mDaysAfterFontColorLayout = (ColorSetterDialogLayout) findViewById(R.id.set_days_after_color_layout);
		mDaysAfterFontColorLayout.setOnValueChangeListener(mLayoutValueChangeListener);
	}
}
