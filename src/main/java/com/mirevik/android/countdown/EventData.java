/*
 * Keeps one process-wide cache of events, grouped by event type ID and loaded from the database
 * through EventDao, with each group sorted by countdown days. The map and type array are static,
 * so every caller of getInstance shares them. getEventMap loads lazily on first use,
 * updateEventData rebuilds everything, and getEventByEventID scans the groups for a matching ID.
 */
package com.mirevik.android.countdown;

import android.content.Context;
import android.widget.Toast;

import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;
import com.mirevik.android.countdown.util.CountdownUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存放倒数日数据的类
 */
public class EventData {

    private Context mContext;
    private static EventData mInstance;
    private static Map<String, List<EventBean>> mEventMap;
    private static String[] mEventTypeArray;

    /**
     * Only the context passed on the first getInstance call is kept; later contexts are ignored.
     */
    private EventData(Context context) {
        mContext = context;
    }

    /**
     * 获取 EventData 实例（单例模式）
     */
    public static synchronized EventData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EventData(context);
        }
        return mInstance;
    }

    /**
     * 取数据库中查询到的Event，按倒数天数排序
     */
    public long updateEventData() {
        if (mEventTypeArray == null || mEventTypeArray.length == 0) {
            updateEventTypeArray();
        }

        // Every type ID gets an empty list before the DAO fills the map, so each group exists even
        // when it has no events.
        mEventMap = new HashMap<String, List<EventBean>>();
        for (int i = 0; i < mEventTypeArray.length; i++) {
            mEventMap.put(mEventTypeArray[i], new ArrayList<EventBean>());
        }
        long result = EventDao.findAllEvents(mContext, mEventMap);
        // -1 signals a database failure; the map then keeps its empty lists, so it is not empty
        // and getEventMap will not reload it on its own.
        if (result == -1) {
            Toast toast = CountdownUtil.createToast(mContext,
                    mContext.getString(R.string.db_error_message),
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            for (String eventType : mEventMap.keySet()) {
                Collections.sort(mEventMap.get(eventType),
                        new CountdownUtil.CompratorEventByCountdownDays());
            }
        }
        return result;
    }

    public Map<String, List<EventBean>> getEventMap() {
        if (mEventTypeArray == null || mEventTypeArray.length == 0) {
            updateEventTypeArray();
        }
        // Lazy first load; afterwards the cached map is returned until updateEventData is called
        // again.
        if (mEventMap == null || mEventMap.size() == 0) {
            updateEventData();
        }
        return mEventMap;
    }

    /**
     * 获取 mEventTypeArray，存放 Event 各个类型名称
     */
    public String[] getEventTypeArray() {
        if (mEventTypeArray == null || mEventTypeArray.length == 0) {
            updateEventTypeArray();
        }
        return mEventTypeArray;
    }

    private void updateEventTypeArray() {
        mEventTypeArray = mContext.getResources().getStringArray(R.array.event_type_id_array);
    }

    /**
     * 根据 eventID 查找 EventBean
     */
    public EventBean getEventByEventID(int eventID) {
        // -1 means no event is chosen, so null is returned without touching the cache.
        if (eventID == -1) {
            return null;
        }
        Map<String, List<EventBean>> map = getEventMap();
        // Linear scan across all groups; the first event with a matching ID is returned.
        for (String eventType : map.keySet()) {
            List<EventBean> list = map.get(eventType);
            for (EventBean eventBean : list) {
                if (eventBean.getEventID() == eventID) {
                    return eventBean;
                }
            }
        }
        return null;
    }

}
