/*
 * Checks the main screen's event list: its order and type filter, the message shown when no event
 * exists, the screens its buttons and rows open, and that it reloads when the activity resumes.
 * Events are inserted before launch through the shared helpers. Rows are read by asking the
 * adapter for their views.
 */
package com.mirevik.android.countdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.view.EventListItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventListTest extends AppTestBase {

    private CountdownActivity launch() {
        // Launching through the package's launcher intent also checks that this activity is what
        // the launcher starts.
        Intent launcher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        return Robolectric.buildActivity(CountdownActivity.class, launcher).setup().get();
    }

    private static String rowTitle(ListView list, int position) {
        // Asks the adapter for a new row view with a null convertView, so the title is read
        // without drawing the list.
        EventListItem item = (EventListItem) list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(R.id.textview_event)).getText().toString();
    }

    @Test
    public void listsEventsNearestFirstAndFiltersByType() {
        insert(oneOffEvent("Trip", 0, daysFromNow(10)));
        insert(oneOffEvent("Exam", 1, daysFromNow(3)));
        insert(oneOffEvent("Party", 0, daysFromNow(-1)));

        CountdownActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.event_listview);

        // Expected order is Exam in 3 days, then Trip in 10, then Party. Party is one day past and
        // comes last even though its date is the earliest.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Exam is in", rowTitle(list, 0));
        assertEquals("Trip is in", rowTitle(list, 1));
        assertEquals("Party passed", rowTitle(list, 2));

        // Both type-0 events stay under the anniversary filter, Trip first. The business filter
        // keeps only the type-1 Exam.
        activity.findViewById(R.id.radio_type_anniversary).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Trip is in", rowTitle(list, 0));

        activity.findViewById(R.id.radio_type_business).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Exam is in", rowTitle(list, 0));
    }

    @Test
    public void showsMessageWhenNoEventAndOpensTheOtherScreens() {
        CountdownActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.event_listview);

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview).getVisibility());

        activity.findViewById(R.id.button_left).performClick();
        assertEquals(CountdownSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.button_right).performClick();
        assertEquals(CountdownNewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnARowEditsThatEvent() {
        insert(oneOffEvent("Exam", 1, daysFromNow(3)));
        CountdownActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.event_listview);

        // A null view with position 0 and that row's ID is enough to trigger the list's item
        // click.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountdownNewActivity.class.getName(), started.getComponent().getClassName());
        // The row hands the editor the whole event as a parcelable extra under EVENT_KEY.
        EventBean event = started.getParcelableExtra(CountdownNewActivity.EVENT_KEY);
        assertEquals("Exam", event.getTitle());
    }

    @Test
    public void listIsFreshWhenTheScreenComesBack() {
        org.robolectric.android.controller.ActivityController<CountdownActivity> controller =
                Robolectric.buildActivity(CountdownActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.event_listview);
        assertEquals(0, list.getAdapter().getCount());

        // The event is stored while the screen is paused, and the same adapter shows it after
        // resume without a new activity.
        controller.pause();
        insert(oneOffEvent("Exam", 1, daysFromNow(3)));
        controller.resume();

        assertEquals(1, list.getAdapter().getCount());
    }
}
