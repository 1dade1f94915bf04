/*
 * Lists events sorted by countdown days, filters them with a radio group of event types, and opens
 * the edit screen for a new or tapped event. Each resume reloads the shared EventData singleton
 * and rebuilds mEventList. The adapter and the click listener read that field directly, so
 * replacing it and calling notifyDataSetChanged is what refreshes the rows. A change in the type
 * group triggers the same rebuild.
 */
package com.mirevik.android.countdown;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.util.CountdownUtil;
import com.mirevik.android.countdown.view.EventListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 事件列表: 按剩余天数排列, 可按事件类型过滤。
 */
public class CountdownActivity extends BaseActivity {

    /** 类型按钮, 与 event_type_id_array 的顺序相同 */
    private static final int[] TYPE_RADIO_IDS = {
        R.id.radio_type_anniversary,
        R.id.radio_type_business,
        R.id.radio_type_life,
        R.id.radio_type_other
    };

    private RadioGroup mTypeGroup;
    private ListView mEventListView;
    /**
     * Replaced, not cleared, on each rebuild, so adapter positions and click positions always
     * index the latest list.
     */
    private List<EventBean> mEventList = new ArrayList<EventBean>();
    private EventAdapter mEventAdapter = new EventAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the BaseActivity override, so the layout goes beneath the navigation bar.
        setContentView(R.layout.countdown_activity);

        setTitleText(R.string.title_event_list);
        setNavBarLeftButton(R.drawable.navbar_left_button, R.string.button_settings,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(CountdownActivity.this,
                                CountdownSettingsActivity.class));
                    }
                });
        setNavBarRightButton(R.drawable.navbar_right_button, R.string.button_new,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(CountdownActivity.this,
                                CountdownNewActivity.class));
                    }
                });

        mEventListView = (ListView) findViewById(R.id.event_listview);
        // The view with id textview replaces the list whenever the adapter reports zero rows.
        mEventListView.setEmptyView(findViewById(R.id.textview));
        mEventListView.setAdapter(mEventAdapter);
        mEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 编辑事件
                Intent intent = new Intent(CountdownActivity.this, CountdownNewActivity.class);
                // The position indexes mEventList directly, which matches the adapter's rows.
                // Passing the bean makes the edit screen fill its rows and offer Delete.
                intent.putExtra(CountdownNewActivity.EVENT_KEY, mEventList.get(position));
                startActivity(intent);
            }
        });

        // The group is reached through the parent of the "all" button, so that button must sit
        // directly inside the RadioGroup or the cast fails.
        mTypeGroup = (RadioGroup) findViewById(R.id.radio_type_all).getParent();
        mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateEventList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从其他画面返回时事件可能有变动
        EventData.getInstance(this).updateEventData();
        // Runs after the reload above, so edits made on other screens show up when the user
        // returns.
        updateEventList();
    }

    /**
     * 按选中的类型取得事件并排序
     */
    private void updateEventList() {
        EventData eventData = EventData.getInstance(this);
        Map<String, List<EventBean>> eventMap = eventData.getEventMap();
        String[] eventTypes = eventData.getEventTypeArray();

        mEventList = new ArrayList<EventBean>();
        int checkedId = mTypeGroup.getCheckedRadioButtonId();
        // Index i pairs eventTypes[i] with TYPE_RADIO_IDS[i], so the type array must hold no more
        // than four entries. With "all" checked every type is added. With the second button
        // checked, only i = 1 matches.
        for (int i = 0; i < eventTypes.length; i++) {
            if (checkedId == R.id.radio_type_all || checkedId == TYPE_RADIO_IDS[i]) {
                // ArrayList.addAll throws on null, so the map must hold a list, possibly empty,
                // for every type key.
                mEventList.addAll(eventMap.get(eventTypes[i]));
            }
        }
        Collections.sort(mEventList, new CountdownUtil.CompratorEventByCountdownDays());
        mEventAdapter.notifyDataSetChanged();
    }

    private class EventAdapter extends BaseAdapter {

        public int getCount() {
            return mEventList.size();
        }

        public Object getItem(int position) {
            return mEventList.get(position);
        }

        public long getItemId(int position) {
            // Row ids are the events' database ids rather than positions.
            return mEventList.get(position).getEventID();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused. The cast holds because this adapter only ever creates
            // EventListItem rows.
            EventListItem item = (EventListItem) convertView;
            if (item == null) {
                item = new EventListItem(CountdownActivity.this);
            }
            item.setView(mEventList.get(position));
            return item;
        }
    }
}
