/*
 * Renders one countdown event as a row of three text views: the event title with an optional
 * reminder icon, a day count, and a days label. The backgrounds of the count and label switch
 * depending on whether the event date is past or still ahead. The constructor inflates the layout
 * once and keeps the three views, so setView can be called again with different events on the same
 * instance.
 */
package com.mirevik.android.countdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevik.android.countdown.R;
import com.mirevik.android.countdown.sqlite.EventBean;

/**
 * Event list item.
 * 
 */
public class EventListItem extends LinearLayout {
	private TextView textViewEvent;
	private TextView textViewCounts;
	private TextView textViewDays;

	public EventListItem(Context context) {
		this(context, null);
	}

	public EventListItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		// attachToRoot is true, so the inflated children are added to this layout and v is this
		// view itself.
		View v = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_event_list, this, true);
		textViewEvent = (TextView) v.findViewById(R.id.textview_event);
		textViewCounts = (TextView) v.findViewById(R.id.textview_counts);
		textViewDays = (TextView) v.findViewById(R.id.textview_days);
	}

	/**
	 * Every branch sets the icon, both backgrounds and both texts, so calling this again with
	 * another event fully replaces the previous event's look.
	 */
	public void setView(EventBean event) {
		// set remind icon
		if (event.getRemindFlag() != 0)
			textViewEvent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.remind_icon, 0, 0, 0);
		else
			textViewEvent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// when countdown days < 0, the event is already past
		if (event.getCountdownDays() < 0) {
			textViewCounts.setBackgroundResource(R.drawable.bg_counts_after);
			textViewDays.setBackgroundResource(R.drawable.bg_days_after);

			textViewEvent.setText(event.getTitle()
					+ getContext().getString(R.string.before_message));
			// The count is negated so a past event reads as a positive number, e.g. a count of -5
			// shows "5".
			textViewCounts.setText(String.valueOf(-event.getCountdownDays()));
		}
		// otherwise show the days left
		else {
			// A count of exactly zero lands here and is styled as days left.
			textViewCounts.setBackgroundResource(R.drawable.bg_counts_left);
			textViewDays.setBackgroundResource(R.drawable.bg_days_left);

			textViewEvent.setText(event.getTitle()
					+ getContext().getString(R.string.after_message));
			textViewCounts.setText(String.valueOf(event.getCountdownDays()));
		}
	}
}
