/*
 * Creates or edits one event. When the intent carries an EventBean, the rows are filled from it
 * and Delete is offered; otherwise defaults are set and Delete is hidden. The date-circle row
 * decides which date row is visible, and saveEvent reads back only the rows that belong to the
 * chosen circle type. It then computes the countdown and inserts or updates through EventDao.
 * After a successful save or delete, updateEventData reloads EventData, resets the alarm and
 * broadcasts a widget update. onDestroy dismisses any dialog still open on the picker rows.
 */
package com.mirevik.android.countdown;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;
import com.mirevik.android.countdown.sqlite.WidgetTinyConfigDao;
import com.mirevik.android.countdown.util.Constants;
import com.mirevik.android.countdown.util.CountdownUtil;
import com.mirevik.android.countdown.view.DatePickerDialogLayout;
import com.mirevik.android.countdown.view.DayPickerDialogLayout;
import com.mirevik.android.countdown.view.ListDialogLayout;
import com.mirevik.android.countdown.view.MonthDayPickerDialogLayout;
import com.mirevik.android.countdown.view.NumberPickerDialogLayout;
import com.mirevik.android.countdown.view.RowLayout;
import com.mirevik.android.countdown.view.TimePickerDialogLayout;
import com.mirevik.android.countdown.view.WeekPickerDialogLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建、编辑、删除事件
 */
public class CountdownNewActivity extends BaseActivity {

    /** 编辑时传入的 EventBean */
    public static final String EVENT_KEY = "event";

    /**
     * Null for a new event. For an edit it holds the bean from the intent, and saveEvent writes
     * into this same object so its id carries over.
     */
    private EventBean mEventBean;

    private EditText mTitleEdit;
    private ListDialogLayout mTypeLayout;
    private ListDialogLayout mDateCircleLayout;
    private DatePickerDialogLayout mDateLayout;
    private MonthDayPickerDialogLayout mMonthDayLayout;
    private DayPickerDialogLayout mDayLayout;
    private WeekPickerDialogLayout mWeekLayout;
    private NumberPickerDialogLayout mDaysNumberLayout;
    private CheckBox mDesktopViewCheckBox;
    private CheckBox mRemindFlagCheckBox;
    private TimePickerDialogLayout mRemindTimeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.countdownnew_activity);

        setTitleText(R.string.title_edit_event);
        setNavBarLeftButton(R.drawable.navbar_left_button, R.string.dialog_button_cancel,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        setNavBarRightButton(R.drawable.navbar_right_button, R.string.button_save,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        saveEvent();
                    }
                });

        initViews();

        mEventBean = getIntent().getParcelableExtra(EVENT_KEY);
        View deleteButton = findViewById(R.id.button_delete);
        // Type "0" and circle "0" are set here so updateDateLayouts, which parses the circle value
        // as an int, has a number to read.
        if (mEventBean == null) {
            mTypeLayout.setValue("0");
            mDateCircleLayout.setValue("0");
            deleteButton.setVisibility(View.GONE);
        } else {
            setEventViews(mEventBean);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDelete();
                }
            });
        }
        // Runs after either branch has set the circle value. The remind-time row follows the
        // checkbox, which setEventViews may have checked.
        updateDateLayouts();
        mRemindTimeLayout.setVisibility(mRemindFlagCheckBox.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each dialog row dismisses a dialog that is still showing, so the dialog is not left on a
        // destroyed window.
        mTypeLayout.onActivityDestroy();
        mDateCircleLayout.onActivityDestroy();
        mDateLayout.onActivityDestroy();
        mMonthDayLayout.onActivityDestroy();
        mDayLayout.onActivityDestroy();
        mWeekLayout.onActivityDestroy();
        mDaysNumberLayout.onActivityDestroy();
        mRemindTimeLayout.onActivityDestroy();
    }

    private void initViews() {
        mTitleEdit = (EditText) findViewById(R.id.title_layout);
        mTypeLayout = (ListDialogLayout) findViewById(R.id.type_layout);
        mDateCircleLayout = (ListDialogLayout) findViewById(R.id.date_circle_layout);
        mDateLayout = (DatePickerDialogLayout) findViewById(R.id.date_layout);
        mMonthDayLayout = (MonthDayPickerDialogLayout) findViewById(R.id.month_day_layout);
        mDayLayout = (DayPickerDialogLayout) findViewById(R.id.day_layout);
        mWeekLayout = (WeekPickerDialogLayout) findViewById(R.id.week_layout);
        mDaysNumberLayout = (NumberPickerDialogLayout) findViewById(R.id.days_number_layout);
        mDesktopViewCheckBox = (CheckBox) findViewById(R.id.desktop_view_layout);
        mRemindFlagCheckBox = (CheckBox) findViewById(R.id.remind_flag_layout);
        mRemindTimeLayout = (TimePickerDialogLayout) findViewById(R.id.remind_time_layout);

        // 循环类型决定显示哪一个日期行
        mDateCircleLayout.setOnValueChangeListener(new RowLayout.OnValueChangeListener() {
            // Fires when the user picks a new circle type, so the visible date row follows the
            // choice.
            public void onValueChange(RowLayout v, Object newValue) {
                updateDateLayouts();
            }
        });
        mRemindFlagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only hides the row; saveEvent still stores the hour and minute when reminders
                // are off.
                mRemindTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 编辑时把事件内容放入各行
     */
    private void setEventViews(EventBean event) {
        mTitleEdit.setText(event.getTitle());
        mTypeLayout.setValue(String.valueOf(event.getType()));
        mDateCircleLayout.setValue(String.valueOf(event.getDateCircleType()));

        int dateType = event.getDateType();
        // Per the branches, circle 1 fills the month-day row, 2 the day row, 3 the week row, 4 the
        // day count plus the date row, and any other value only the date row.
        switch (event.getDateCircleType()) {
        case 1:
            mMonthDayLayout.updateMessage(event.getDateCircleMonth(), event.getDateCircleDay(), dateType);
            break;
        case 2:
            mDayLayout.updateMessage(event.getDateCircleDay(), dateType);
            break;
        case 3:
            mWeekLayout.updateMessage(event.getDateCircleWeek());
            break;
        case 4:
            // Stores the count in the dateCircleDay field. The missing break is what lets case 4
            // also fill the date row below.
            mDaysNumberLayout.updateMessage(event.getDateCircleDay());
            // 开始日期与单次事件一样用日期行
        default:
            mDateLayout.updateMessage(event.getDateYear(), event.getDateMonth(),
                    event.getDateDay(), dateType, false);
            break;
        }

        // Any nonzero flag checks the box.
        mDesktopViewCheckBox.setChecked(event.getDesktopViewFalg() != 0);
        mRemindFlagCheckBox.setChecked(event.getRemindFlag() != 0);
        // The time is filled even when reminders are off, so turning them on shows the stored
        // time.
        mRemindTimeLayout.updateMessage(event.getRemindHour(), event.getRemindMinute());
    }

    /**
     * 只显示循环类型需要的日期行
     */
    private void updateDateLayouts() {
        // The circle row holds its number as a string; parseInt throws if the value is not
        // numeric.
        int dateCircleType = Integer.parseInt(mDateCircleLayout.getValue());
        // Example: circle 4 shows the date row and the day-count row and hides the month-day, day
        // and week rows; circle 0 shows only the date row.
        mDateLayout.setVisibility(dateCircleType == 0 || dateCircleType == 4 ? View.VISIBLE : View.GONE);
        mMonthDayLayout.setVisibility(dateCircleType == 1 ? View.VISIBLE : View.GONE);
        mDayLayout.setVisibility(dateCircleType == 2 ? View.VISIBLE : View.GONE);
        mWeekLayout.setVisibility(dateCircleType == 3 ? View.VISIBLE : View.GONE);
        mDaysNumberLayout.setVisibility(dateCircleType == 4 ? View.VISIBLE : View.GONE);
    }

    private void saveEvent() {
        // Trimming means a title made only of spaces counts as empty and blocks the save.
        String title = mTitleEdit.getText().toString().trim();
        if (title.length() == 0) {
            CountdownUtil.createToast(this, getString(R.string.event_title_empty_message),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // A new bean must report -1 from getEventID for the insert branch below to be taken.
        EventBean event = (mEventBean != null) ? mEventBean : new EventBean();
        event.setTitle(title);
        event.setType(Integer.parseInt(mTypeLayout.getValue()));
        int dateCircleType = Integer.parseInt(mDateCircleLayout.getValue());
        event.setDateCircleType(dateCircleType);

        // Only the fields of the chosen circle type are written. An edited event that changes type
        // keeps its old values in the other fields.
        switch (dateCircleType) {
        case 1:
            event.setDateType(mMonthDayLayout.getSolarLunar());
            event.setDateCircleMonth(mMonthDayLayout.getMonth());
            event.setDateCircleDay(mMonthDayLayout.getDayOfMonth());
            break;
        case 2:
            event.setDateType(mDayLayout.getSolarLunar());
            event.setDateCircleDay(mDayLayout.getDayOfMonth());
            break;
        case 3:
            // Weekly events always store date type 0, whatever the rows show.
            event.setDateType(0);
            event.setDateCircleWeek(mWeekLayout.getWeek());
            break;
        case 4:
            // Falls through on purpose, like setEventViews: the day count is stored and then the
            // start date is also saved.
            event.setDateCircleDay(mDaysNumberLayout.getNumber());
        default:
            // 日期行保存的总是阳历
            event.setDateType(mDateLayout.getSolarLunar());
            event.setDateYear(mDateLayout.getYear());
            event.setDateMonth(mDateLayout.getMonth());
            event.setDateDay(mDateLayout.getDayOfMonth());
            break;
        }

        event.setDesktopViewFalg(mDesktopViewCheckBox.isChecked() ? 1 : 0);
        event.setRemindFlag(mRemindFlagCheckBox.isChecked() ? 1 : 0);
        // The hour and minute are saved whether or not the remind flag is set.
        event.setRemindHour(mRemindTimeLayout.getHour());
        event.setRemindMinute(mRemindTimeLayout.getMinute());

        // 计算剩余天数和下一次提醒时间
        CountdownUtil.calculateCountdownDays(event);

        long result;
        // An id of -1 means the event has not been stored yet.
        if (event.getEventID() == -1) {
            result = EventDao.insertEvent(this, event);
            // The new row id is cast to int. On failure it is -1, which is written to the bean
            // before the check below returns.
            event.setEventID((int) result);
        } else {
            result = EventDao.updateEvent(this, event);
        }
        // Insert and update both report failure as -1. The screen stays open with an error toast
        // so nothing is lost.
        if (result == -1) {
            CountdownUtil.createToast(this, getString(R.string.db_error_message),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Runs only after the database write succeeded, so the alarm and widgets reflect stored
        // data.
        updateEventData(event.getEventID());
        CountdownUtil.createToast(this, getString(R.string.event_save_message),
                Toast.LENGTH_SHORT).show();

        Intent data = new Intent();
        // The id reaches only a caller that started this screen for a result.
        data.putExtra(Constants.NEW_EVENT_ID_KEY, event.getEventID());
        setResult(RESULT_OK, data);
        finish();
    }

    private void confirmDelete() {
        // Deletion runs only from the positive button. The negative button has a null listener, so
        // it just closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.button_delete)
                .setMessage(R.string.confirm_event_delete_message)
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteEvent();
                    }
                })
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .show();
    }

    private void deleteEvent() {
        // On failure the screen stays open and the widget configs are left untouched.
        if (EventDao.deleteEvent(this, mEventBean) == -1) {
            CountdownUtil.createToast(this, getString(R.string.db_error_message),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // widget ID 要在删除配置之前取得; 广播送达时配置已删除, widget 变为空白
        updateEventData(mEventBean.getEventID());
        WidgetTinyConfigDao.deleteWidgetTinyConfigByEventID(this, mEventBean.getEventID());

        CountdownUtil.createToast(this, getString(R.string.event_delete_message),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 刷新 EventData, 重设提醒, 通知所有 widget 更新(含显示此事件的 tiny widget)
     */
    private void updateEventData(int eventID) {
        // The shared data is reloaded before the alarm is reset and the broadcast is sent.
        EventData.getInstance(this).updateEventData();
        CountdownUtil.setAlarm(this);

        Intent updateIntent = new Intent(Constants.ACTION_UPDATE_DATA);
        List<Integer> widgetTinyIDList = new ArrayList<Integer>();
        // The DAO fills the supplied list as an output parameter.
        WidgetTinyConfigDao.findWidgetIDListByEventID(this, eventID, widgetTinyIDList);
        // The ids extra is added only when some tiny widget shows this event. Example: widgets 7
        // and 9 give int[]{7, 9}; with none, the broadcast carries no ids.
        if (widgetTinyIDList.size() > 0) {
            // Copied by hand because the intent extra needs an int[], not a List<Integer>.
            int[] widgetTinyIDs = new int[widgetTinyIDList.size()];
            for (int i = 0; i < widgetTinyIDList.size(); i++) {
                widgetTinyIDs[i] = widgetTinyIDList.get(i);
            }
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetTinyIDs);
        }
        sendBroadcast(updateIntent);
    }
}
