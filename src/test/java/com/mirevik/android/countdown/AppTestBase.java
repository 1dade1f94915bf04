package com.mirevik.android.countdown;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigBean;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigDao;
import com.mirevik.android.countdown.util.CountdownUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shared set-up: every test starts from an empty database and fresh static state (EventData's
 * single instance and the providers' static fields outlive one Robolectric test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public abstract class AppTestBase {

    protected Context mContext;

    /**
     * The fields are cleared by name through reflection, so renaming them in EventData or in the
     * providers makes every test fail at set-up.
     */
    @Before
    public void resetStaticState() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        setStatic(EventData.class, "mInstance", null);
        setStatic(EventData.class, "mEventMap", null);
        for (Class<?> provider : new Class<?>[] {
                CountdownWidgetProviderBig.class, CountdownWidgetProviderSmall.class }) {
            setStatic(provider, "mEventList", null);
            setStatic(provider, "mCurrentIndex", 0);
            // Each provider restarts at index 0 with a default ConfigInfo rather than null.
            setStatic(provider, "mConfigInfo", new CountdownUtil.ConfigInfo());
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        // This lets the write reach fields that are not public.
        field.setAccessible(true);
        // The target is null because the fields are static.
        field.set(null, value);
    }

    /** Runs what the main looper has queued (broadcasts, dialog callbacks). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A calendar at the current time of day, moved by the given number of days. */
    protected static Calendar daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        // The time of day is kept, and a negative count moves back. For example, -1 gives
        // yesterday at this same time.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /** A one-off solar event on the given date, stored as the editor stores it. */
    protected static EventBean oneOffEvent(String title, int type, Calendar date) {
        EventBean event = new EventBean();
        event.setTitle(title);
        event.setType(type);
        event.setDateYear(date.get(Calendar.YEAR));
        // Calendar months run from 0 to 11, while the bean stores 1 to 12. So March is 2 in
        // Calendar and 3 here.
        event.setDateMonth(date.get(Calendar.MONTH) + 1);
        event.setDateDay(date.get(Calendar.DAY_OF_MONTH));
        return event;
    }

    protected long insert(EventBean event) {
        // Countdown days are worked out before the insert, so the stored row carries them just as
        // a saved row from the editor does.
        CountdownUtil.calculateCountdownDays(event);
        long id = EventDao.insertEvent(mContext, event);
        // The new row id is written back to the bean so that later lookups, tiny widget configs
        // and assertions can use it.
        event.setEventID((int) id);
        return id;
    }

    /** Adds a widget as the home screen does; its provider gets ENABLED and UPDATE. */
    protected int addWidget(Class<? extends AppWidgetProvider> provider, int layoutID) {
        int widgetID = shadowOf(AppWidgetManager.getInstance(mContext)).createWidget(provider, layoutID);
        // The looper is run so that the provider's ENABLED and UPDATE broadcasts finish before the
        // test looks at the widget.
        idle();
        return widgetID;
    }

    /** What the home screen shows for the widget now. */
    protected View widgetView(int widgetID) {
        return shadowOf(AppWidgetManager.getInstance(mContext)).getViewFor(widgetID);
    }

    /** Every event, loaded as the app loads them. */
    protected List<EventBean> allEvents() {
        EventData eventData = EventData.getInstance(mContext);
        // The data is reloaded from the database, so rows inserted after the single instance was
        // made are included.
        eventData.updateEventData();
        List<EventBean> events = new ArrayList<EventBean>();
        for (List<EventBean> list : eventData.getEventMap().values()) {
            events.addAll(list);
        }
        return events;
    }

    /** Adds a tiny widget whose stored configuration shows the event. */
    protected int showOnTinyWidget(EventBean event) {
        int widgetID = addWidget(CountdownWidgetProviderTiny.class, R.layout.countdown_widgetprovider_tiny);
        WidgetTinyConfigBean config = new WidgetTinyConfigBean();
        config.setWidgetID(widgetID);
        config.setEventID(event.getEventID());
        // The config is stored after the widget is added, so the widget's first update ran without
        // it.
        WidgetTinyConfigDao.insertWidgetTinyConfig(mContext, config);
        return widgetID;
    }

    /** The text of the latest toast, read from the app's own toast layout. */
    protected static String latestToastText() {
        // The toast's view must contain R.id.message_text. A toast without it fails here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_text))
                .getText().toString();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void pressDialogOk() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the callbacks that the click queued take effect before the test
        // asserts.
        idle();
    }

    /** Picks an entry of the latest list dialog, as a tap on it does. */
    protected static void clickListItem(int index) {
        shadowOf(latestDialog()).clickOnItem(index);
        idle();
    }
}
