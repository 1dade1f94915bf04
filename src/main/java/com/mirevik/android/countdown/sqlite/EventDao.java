/*
 * Stores countdown events in the SQLite table event_table and reads them back, copying each row
 * into an EventBean one column at a time. Most public methods create a new
 * CountdownSQLiteOpenHelper, get a writable database, run one statement or query, and close the
 * helper before returning. The two private helpers and the list form of updateEvent instead use a
 * database the caller has already opened. The list queries let CountdownUtil adjust each event and
 * write the changed ones back before the helper closes. When a read finds the event_remind_time
 * column missing, it starts the upgrade screen, and upgradeDatabase then rebuilds the table from
 * the old rows.
 */
package com.mirevik.android.countdown.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mirevik.android.countdown.util.CountdownUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class has no fields, so calls share no state except the rows in
 * event_table.
 */
public class EventDao {

	/**
	 * Copies every stored EventBean field except the event ID into column values, fifteen in all.
	 * Insert and both full updates use this, so an update rewrites all fifteen columns and an
	 * insert never sets event_id.
	 */
	private static ContentValues createContentValues(EventBean event){
		
		ContentValues values = new ContentValues();
		values.put("event_type", event.getType());
		values.put("event_title", event.getTitle());
		values.put("event_date_type", event.getDateType());
		values.put("event_date_year", event.getDateYear());
		values.put("event_date_month", event.getDateMonth());
		values.put("event_date_day", event.getDateDay());
		values.put("event_date_circle_type", event.getDateCircleType());
		values.put("event_date_circle_month", event.getDateCircleMonth());
		values.put("event_date_circle_day", event.getDateCircleDay());
		values.put("event_date_circle_week", event.getDateCircleWeek());
		values.put("event_desktop_view_falg", event.getDesktopViewFalg());
		values.put("event_remind_flag", event.getRemindFlag());
		values.put("event_remind_hour", event.getRemindHour());
		values.put("event_remind_minute", event.getRemindMinute());
		values.put("event_remind_time", event.getRemindTime());
		
		return values;
	}
	
	/**
	 * 保存事件
	 * 
	 * @param context 上下文
	 * @param event 要保存的事件
	 * 
	 * @return -1 : 保存失败 
	 * 		其他 : 新添加数据的行号
	 */
	public static long insertEvent(Context context, EventBean event){
		
		// A new helper is made for each call. Closing it at the end releases the database it
		// opened.
		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		//创建一个SQLiteDatabase实例,可读可写.  
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		ContentValues values = createContentValues(event);
        long number = db.insert("event_table", null, values);
        
        eventSQLiteOpenHelper.close();
		return number;
	}
	
	/**
	 * Does the same insert as the public single-event version, but on a database the caller opened
	 * and will close. The bulk insert uses it, and so does upgradeDatabase when it refills the
	 * rebuilt table.
	 */
	private static long insertEvent(SQLiteDatabase db, EventBean event){
		
		ContentValues values = createContentValues(event);
        long number = db.insert("event_table", null, values);
        
		return number;
	}
	
	/**
	 * Inserts every event through one shared connection and returns how many inserts did not
	 * return -1. Example: with three events where the second insert fails, the result is 2. An
	 * empty list still opens and closes the database and returns 0. No transaction wraps the loop,
	 * so rows that were inserted stay even when others fail.
	 */
	public static long insertEvent(Context context, List<EventBean> eventList){
		long insertNum = 0;
		
		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		//创建一个SQLiteDatabase实例,可读可写.  
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
        long num;
        for(EventBean event : eventList){
        	num = insertEvent(db, event);
        	if(num != -1){
        		insertNum++;
        	}
        }
        eventSQLiteOpenHelper.close();
		return insertNum;
	}
	
	/**
	 * Applies each event's full column set to the row with its event_id. The caller owns db and
	 * must keep it open. The result is always 0: per-row counts from update are not summed.
	 */
	public static long updateEvent(SQLiteDatabase db, List<EventBean> eventList){
		long updateNum = 0;
		
		for(EventBean event : eventList){	
			ContentValues values = createContentValues(event);
			// Each row is updated by itself with no transaction around the loop. An exception on
			// one row skips the rows after it and passes out to the caller.
			db.update("event_table", values, "event_id="+event.getEventID(), null);
		}
		
		return updateNum;
	}
	
	/**
	 * 更新事件
	 * 
	 * @param context 上下文
	 * @param event 要更新的事件
	 * 
	 * @return -1 : 更新失败
	 */
	public static long updateEvent(Context context, EventBean event){
		
		// Stays 0 whenever update does not throw, even when no row has this event_id. Only a
		// thrown exception sets it to -1.
		long number = 0;
		
		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		
		ContentValues values = createContentValues(event);
		
        //当执行一个删除.插入或者更新的语句时,将返回这条SQL语句所影响的行数
        try{
            db.update("event_table", values, "event_id="+event.getEventID(), null);
        }catch(SQLException e){
        	number = -1;
        	e.printStackTrace();
        }catch(Exception e){
        	number = -1;
        	e.printStackTrace();
        }finally{
        	// Runs on both paths, so the helper is closed whether or not the update throws.
        	eventSQLiteOpenHelper.close();
        }
		
		return number;
	}
	
	/**
	 * Changes only the remind flag and remind time of the row whose event_id is eventID, and
	 * leaves the other columns as stored. Returns 0 unless update throws, in which case it returns
	 * -1.
	 */
	public static long updateEventRemindFlag(Context context, int eventID, int remindFlag, long remindTime){
		
		long number = 0;
		
		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("event_remind_flag", remindFlag);
		values.put("event_remind_time", remindTime);
		
        //当执行一个删除.插入或者更新的语句时,将返回这条SQL语句所影响的行数
        try{
            db.update("event_table", values, "event_id="+eventID, null);
        }catch(SQLException e){
        	number = -1;
        	e.printStackTrace();
        }catch(Exception e){
        	number = -1;
        	e.printStackTrace();
        }finally{
        	eventSQLiteOpenHelper.close();
        }
		
		return number;
	}
	
	/**
	 * 删除事件
	 * 
	 * @param context 上下文
	 * @param event 要删除的事件
	 * 
	 * @return -1 : 删除失败
	 */
	public static long deleteEvent(Context context, EventBean event){
		
		// Only the event's ID is used; its other fields are ignored. The result stays 0 even when
		// no row matched.
		long number = 0;
		
		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		
        try{
        	db.delete("event_table", "event_id="+event.getEventID(), null);
        }catch(SQLException e){
        	number = -1;
        	e.printStackTrace();
        }catch(Exception e){
        	number = -1;
        	e.printStackTrace();
        }finally{
        	eventSQLiteOpenHelper.close();
        }
		
		return number;
	}
	
	/**
	 * 删除所有事件
	 * 
	 * @param context 上下文
	 * 
	 * @return -1 : 删除失败
	 */
	public static long deleteAllEvents(Context context){
		
		long number = 0;
		
		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		
        try{
        	// Removes every row but keeps the table. execSQL returns no row count, so success here
        	// only means that no exception was thrown.
        	db.execSQL("DELETE FROM event_table");
        }catch(SQLException e){
        	number = -1;
        	e.printStackTrace();
        }catch(Exception e){
        	number = -1;
        	e.printStackTrace();
        }finally{
        	eventSQLiteOpenHelper.close();
        }
		
		return number;
	}
	
	/**
	 * 根据事件ID获取事件
	 * 
	 * @param context 上下文
	 * @param event   要获取的事件
	 *
	 * @return -1 : 查询失败 或者 找不到
	 */
	public static long findEventByEventID(Context context, EventBean event){
		/*
		SQLiteException是SQLException的一个子类,这个Exception 表示被执行的sql有异常
		IllegalStateException 表示数据库已经关闭了。
		例如：一个游标的cursor实例，却调用了游标的close之后，再使用它。
		IlleegalArgumentException表示游标在自已这个列上不存在:
		例如: 你查询的一些列不在它这个表存在。
		*/

		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		//创建一个SQLiteDatabase实例,可读可写.  
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		
		Cursor cursor = null;
		try{
			// A null column list selects all columns of the row with this event_id. The result is
			// ordered by event_id, and only its first row is copied into event.
			cursor = db.query("event_table", null,
                    "event_id="+event.getEventID(), 
                    null, 
                    null, 
                    null,
                    "event_id");
			
			if(cursor == null || cursor.getCount() < 0){
				return 0;
	        }
			
			int iEventID = 0;
	        int iEventType = 0;
	        int iEventTitle = 0;
	        int iEventDateType = 0;
	        int iEventDateYear = 0;
	        int iEventDateMonth = 0;
	        int iEventDateDay = 0;
	        int iEventDateCircleType = 0;
	        int iEventDateCircleMonth = 0;
	        int iEventDateCircleDay = 0;
	        int iEventDateCircleWeek = 0;
	        int iEventDesktopViewFalg = 0;
	        int iEventRemindFlag = 0;
	        int iEventRemindHour = 0;
	        int iEventRemindMinute = 0;
	        int iEventRemindTime = 0;
	        
	        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent. That
	        // is how the catch below detects a table that has no event_remind_time column.
	        iEventID = cursor.getColumnIndexOrThrow("event_id");
	        iEventType = cursor.getColumnIndexOrThrow("event_type");
	        iEventTitle = cursor.getColumnIndexOrThrow("event_title");
	        iEventDateType = cursor.getColumnIndexOrThrow("event_date_type");
	        iEventDateYear = cursor.getColumnIndexOrThrow("event_date_year");
	        iEventDateMonth = cursor.getColumnIndexOrThrow("event_date_month");
	        iEventDateDay = cursor.getColumnIndexOrThrow("event_date_day");
	        iEventDateCircleType = cursor.getColumnIndexOrThrow("event_date_circle_type");
	        iEventDateCircleMonth = cursor.getColumnIndexOrThrow("event_date_circle_month");
	        iEventDateCircleDay = cursor.getColumnIndexOrThrow("event_date_circle_day");
	        iEventDateCircleWeek = cursor.getColumnIndexOrThrow("event_date_circle_week");
	        iEventDesktopViewFalg = cursor.getColumnIndexOrThrow("event_desktop_view_falg");
	        iEventRemindFlag = cursor.getColumnIndexOrThrow("event_remind_flag");
	        iEventRemindHour = cursor.getColumnIndexOrThrow("event_remind_hour");
	        iEventRemindMinute = cursor.getColumnIndexOrThrow("event_remind_minute");
	        iEventRemindTime = cursor.getColumnIndexOrThrow("event_remind_time");
	        
	        // Only the first matching row is read. An empty result returns -1 and leaves event
	        // unchanged.
	        if(cursor.moveToNext()){
	        	event.setEventID(cursor.getInt(iEventID));
	        	event.setType(cursor.getInt(iEventType));
	        	event.setTitle(cursor.getString(iEventTitle));
	        	event.setDateType(cursor.getInt(iEventDateType));
	        	event.setDateYear(cursor.getInt(iEventDateYear));
	        	event.setDateMonth(cursor.getInt(iEventDateMonth));
	        	event.setDateDay(cursor.getInt(iEventDateDay));
	        	event.setDateCircleType(cursor.getInt(iEventDateCircleType));
	        	event.setDateCircleMonth(cursor.getInt(iEventDateCircleMonth));
	        	event.setDateCircleDay(cursor.getInt(iEventDateCircleDay));
	        	event.setDateCircleWeek(cursor.getInt(iEventDateCircleWeek));
	        	event.setDesktopViewFalg(cursor.getInt(iEventDesktopViewFalg));
	        	event.setRemindFlag(cursor.getInt(iEventRemindFlag));
	        	event.setRemindHour(cursor.getInt(iEventRemindHour));
	        	event.setRemindMinute(cursor.getInt(iEventRemindMinute));
	        	// Remind time is read as a long, while every other numeric column is read as an
	        	// int.
	        	event.setRemindTime(cursor.getLong(iEventRemindTime));
	        }else{
	        	return -1;
	        }
		}catch(SQLException e){
			e.printStackTrace();
			return -1;
		}catch(IllegalArgumentException e){
			// A missing event_remind_time column starts the upgrade screen. Any other missing
			// column is passed over without a message. In both cases 0 is returned, although event
			// was not filled.
			if(e.getMessage().contains("event_remind_time")
	        			&& e.getMessage().contains("not exist")){
	            OpenUpgradeDBActivity(context);
	        }
			return 0;
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}finally{
			// The finally block runs after the returns in the try and catch blocks too, so the
			// cursor and helper are closed on every path.
			if(cursor != null){
				cursor.close();
			}
			eventSQLiteOpenHelper.close();
		}
		return 0;
	}
	
	/**
	 * 查询所有显示在桌面的事件
	 * 
	 * @param context 上下文
	 * @param eventList   要获取的事件
	 *
	 * @return -1 : 查询失败
	 */
	public static  long findEventsByDesktopFlag(Context context, List<EventBean> eventList){
		long number = 0;
		/*
		SQLiteException是SQLException的一个子类,这个Exception 表示被执行的sql有异常
		IllegalStateException 表示数据库已经关闭了。
		例如：一个游标的cursor实例，却调用了游标的close之后，再使用它。
		IlleegalArgumentException表示游标在自已这个列上不存在:
		例如: 你查询的一些列不在它这个表存在。
		*/

		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		//创建一个SQLiteDatabase实例,可读可写.  
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		
		Cursor cursor = null;
		List<EventBean> adjustEventList = new ArrayList<EventBean>();
		try{
			// Only rows whose event_desktop_view_falg equals 1 are selected, ordered by event_id.
			cursor = db.query("event_table", null,
                    "event_desktop_view_falg=1", 
                    null, 
                    null, 
                    null,
                    "event_id");
			
			if(cursor != null && cursor.getCount() >= 0){
				int iEventID = 0;
		        int iEventType = 0;
		        int iEventTitle = 0;
		        int iEventDateType = 0;
		        int iEventDateYear = 0;
		        int iEventDateMonth = 0;
		        int iEventDateDay = 0;
		        int iEventDateCircleType = 0;
		        int iEventDateCircleMonth = 0;
		        int iEventDateCircleDay = 0;
		        int iEventDateCircleWeek = 0;
		        int iEventDesktopViewFalg = 0;
		        int iEventRemindFlag = 0;
		        int iEventRemindHour = 0;
		        int iEventRemindMinute = 0;
		        int iEventRemindTime = 0;
		        
		        iEventID = cursor.getColumnIndexOrThrow("event_id");
		        iEventType = cursor.getColumnIndexOrThrow("event_type");
		        iEventTitle = cursor.getColumnIndexOrThrow("event_title");
		        iEventDateType = cursor.getColumnIndexOrThrow("event_date_type");
		        iEventDateYear = cursor.getColumnIndexOrThrow("event_date_year");
		        iEventDateMonth = cursor.getColumnIndexOrThrow("event_date_month");
		        iEventDateDay = cursor.getColumnIndexOrThrow("event_date_day");
		        iEventDateCircleType = cursor.getColumnIndexOrThrow("event_date_circle_type");
		        iEventDateCircleMonth = cursor.getColumnIndexOrThrow("event_date_circle_month");
		        iEventDateCircleDay = cursor.getColumnIndexOrThrow("event_date_circle_day");
		        iEventDateCircleWeek = cursor.getColumnIndexOrThrow("event_date_circle_week");
		        iEventDesktopViewFalg = cursor.getColumnIndexOrThrow("event_desktop_view_falg");
		        iEventRemindFlag = cursor.getColumnIndexOrThrow("event_remind_flag");
		        iEventRemindHour = cursor.getColumnIndexOrThrow("event_remind_hour");
		        iEventRemindMinute = cursor.getColumnIndexOrThrow("event_remind_minute");
		        iEventRemindTime = cursor.getColumnIndexOrThrow("event_remind_time");
		        
		        while(cursor.moveToNext()){
		        	EventBean event = new EventBean();
		        	event.setEventID(cursor.getInt(iEventID));
		        	event.setType(cursor.getInt(iEventType));
		        	event.setTitle(cursor.getString(iEventTitle));
		        	event.setDateType(cursor.getInt(iEventDateType));
		        	event.setDateYear(cursor.getInt(iEventDateYear));
		        	event.setDateMonth(cursor.getInt(iEventDateMonth));
		        	event.setDateDay(cursor.getInt(iEventDateDay));
		        	event.setDateCircleType(cursor.getInt(iEventDateCircleType));
		        	event.setDateCircleMonth(cursor.getInt(iEventDateCircleMonth));
		        	event.setDateCircleDay(cursor.getInt(iEventDateCircleDay));
		        	event.setDateCircleWeek(cursor.getInt(iEventDateCircleWeek));
		        	event.setDesktopViewFalg(cursor.getInt(iEventDesktopViewFalg));
		        	event.setRemindFlag(cursor.getInt(iEventRemindFlag));
		        	event.setRemindHour(cursor.getInt(iEventRemindHour));
		        	event.setRemindMinute(cursor.getInt(iEventRemindMinute));
		        	event.setRemindTime(cursor.getLong(iEventRemindTime));
		        	
		        	// adjustCountdownDays may change the event in memory. A true result marks the
		        	// event to be written back.
		        	boolean adjusted = CountdownUtil.adjustCountdownDays(event);
		        	
		        	if(adjusted){
		        		adjustEventList.add(event);
		        	}
		        	
		        	// Every row is added to eventList, whether it was adjusted or not.
		        	eventList.add(event);
		        }
		        // Writes the adjusted events back through the db that is still open, before the
		        // finally block closes the helper. Each of these events has all its columns
		        // rewritten from the adjusted bean.
		        updateEvent(db, adjustEventList);
			}
		}catch(SQLException e){
			e.printStackTrace();
			number = -1;
		}catch(IllegalArgumentException e){
			// A missing event_remind_time column starts the upgrade screen. number stays 0, so the
			// caller sees success, and eventList gets nothing because the column lookup fails
			// before the loop.
			if(e.getMessage().contains("event_remind_time")
	        			&& e.getMessage().contains("not exist")){
	            OpenUpgradeDBActivity(context);
	        }
		}catch(Exception e){
			e.printStackTrace();
			number = -1;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			eventSQLiteOpenHelper.close();
		}
		
		// Sorting runs after the finally block on every path, failures included. eventList is
		// ordered by CountdownUtil's countdown-day comparator, and any items the caller had
		// already placed in the list are sorted along with the new ones.
		Collections.sort(eventList, new CountdownUtil.CompratorEventByCountdownDays());
		return number;
	}
	
	/**
	 * 查询提醒时间最早的已开启提醒的事件
	 * 
	 * @param context 上下文
	 * @param event   用于保存事件ID和提醒时间
	 *
	 * @return -1 : 查询失败
	 */
	public static long findEventsByRemindFlag(Context context, EventBean event){
		long number = 0;
		/*
		SQLiteException是SQLException的一个子类,这个Exception 表示被执行的sql有异常
		IllegalStateException 表示数据库已经关闭了。
		例如：一个游标的cursor实例，却调用了游标的close之后，再使用它。
		IlleegalArgumentException表示游标在自已这个列上不存在:
		例如: 你查询的一些列不在它这个表存在。
		*/

		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		//创建一个SQLiteDatabase实例,可读可写.  
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		
		Cursor cursor = null;
		try{
			// Selects distinct rows where the reminder is on and the remind time is nonzero, in
			// ascending order of event_remind_time. The limit "0,1" is SQLite's offset,count form,
			// so only the row with the earliest remind time comes back.
			cursor = db.query(true, "event_table", null,
                    "event_remind_flag=1 AND "
                    +"event_remind_time!=0", 
                    null, 
                    null, 
                    null,
                    "event_remind_time",
                    "0,1");
			
			// When no row matches, event is left unchanged and 0 is still returned. Callers must
			// therefore use the event's own fields to tell that nothing was found.
			if(cursor != null && cursor.moveToNext()){
				
		        int iEventID = cursor.getColumnIndexOrThrow("event_id");
		        int iEventRemindTime = cursor.getColumnIndexOrThrow("event_remind_time");
		        
	        	// Only the ID and the remind time are copied. The other fields of event keep their
	        	// earlier values.
	        	event.setEventID(cursor.getInt(iEventID));
	        	
	        	event.setRemindTime(cursor.getLong(iEventRemindTime));
	        }
		}catch(SQLException e){
			e.printStackTrace();
			number = -1;
		}catch(Exception e){
			e.printStackTrace();
			number = -1;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			eventSQLiteOpenHelper.close();
		}
		
		return number;
	}
	
	/**
	 * 查询所有事件,按事件类型放入Map
	 * 
	 * @param context 上下文
	 * @param eventBeanMap   按事件类型保存获取的事件
	 *
	 * @return -1 : 查询失败
	 */
	public static long findAllEvents(Context context, Map<String, List<EventBean>> eventBeanMap){
		long number = 0;
		/*
		SQLiteException是SQLException的一个子类,这个Exception 表示被执行的sql有异常
		IllegalStateException 表示数据库已经关闭了。
		例如：一个游标的cursor实例，却调用了游标的close之后，再使用它。
		IlleegalArgumentException表示游标在自已这个列上不存在:
		例如: 你查询的一些列不在它这个表存在。
		*/

		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		//创建一个SQLiteDatabase实例,可读可写.  
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		
		Cursor cursor = null;
		List<EventBean> adjustEventList = new ArrayList<EventBean>();
		try{
			// Every row is selected, with no WHERE clause, ordered by event_id.
			cursor = db.query("event_table", null,
					null, 
                    null, 
                    null, 
                    null,
                    "event_id");
			
			if(cursor == null || cursor.getCount() < 0){
				return number;
	        }
			
			int iEventID = 0;
	        int iEventType = 0;
	        int iEventTitle = 0;
	        int iEventDateType = 0;
	        int iEventDateYear = 0;
	        int iEventDateMonth = 0;
	        int iEventDateDay = 0;
	        int iEventDateCircleType = 0;
	        int iEventDateCircleMonth = 0;
	        int iEventDateCircleDay = 0;
	        int iEventDateCircleWeek = 0;
	        int iEventDesktopViewFalg = 0;
	        int iEventRemindFlag = 0;
	        int iEventRemindHour = 0;
	        int iEventRemindMinute = 0;
	        int iEventRemindTime = 0;
	        
	        iEventID = cursor.getColumnIndexOrThrow("event_id");
	        iEventType = cursor.getColumnIndexOrThrow("event_type");
	        iEventTitle = cursor.getColumnIndexOrThrow("event_title");
	        iEventDateType = cursor.getColumnIndexOrThrow("event_date_type");
	        iEventDateYear = cursor.getColumnIndexOrThrow("event_date_year");
	        iEventDateMonth = cursor.getColumnIndexOrThrow("event_date_month");
	        iEventDateDay = cursor.getColumnIndexOrThrow("event_date_day");
	        iEventDateCircleType = cursor.getColumnIndexOrThrow("event_date_circle_type");
	        iEventDateCircleMonth = cursor.getColumnIndexOrThrow("event_date_circle_month");
	        iEventDateCircleDay = cursor.getColumnIndexOrThrow("event_date_circle_day");
	        iEventDateCircleWeek = cursor.getColumnIndexOrThrow("event_date_circle_week");
	        iEventDesktopViewFalg = cursor.getColumnIndexOrThrow("event_desktop_view_falg");
	        iEventRemindFlag = cursor.getColumnIndexOrThrow("event_remind_flag");
	        iEventRemindHour = cursor.getColumnIndexOrThrow("event_remind_hour");
	        iEventRemindMinute = cursor.getColumnIndexOrThrow("event_remind_minute");
	        iEventRemindTime = cursor.getColumnIndexOrThrow("event_remind_time");
	        
	        while(cursor.moveToNext()){
	        	EventBean event = new EventBean();
	        	event.setEventID(cursor.getInt(iEventID));
	        	int eventType = cursor.getInt(iEventType);
	        	event.setType(eventType);
	        	
	        	event.setTitle(cursor.getString(iEventTitle));
	        	event.setDateType(cursor.getInt(iEventDateType));
	        	event.setDateYear(cursor.getInt(iEventDateYear));
	        	event.setDateMonth(cursor.getInt(iEventDateMonth));
	        	event.setDateDay(cursor.getInt(iEventDateDay));
	        	event.setDateCircleType(cursor.getInt(iEventDateCircleType));
	        	event.setDateCircleMonth(cursor.getInt(iEventDateCircleMonth));
	        	event.setDateCircleDay(cursor.getInt(iEventDateCircleDay));
	        	event.setDateCircleWeek(cursor.getInt(iEventDateCircleWeek));
	        	event.setDesktopViewFalg(cursor.getInt(iEventDesktopViewFalg));
	        	event.setRemindFlag(cursor.getInt(iEventRemindFlag));
	        	event.setRemindHour(cursor.getInt(iEventRemindHour));
	        	event.setRemindMinute(cursor.getInt(iEventRemindMinute));
	        	event.setRemindTime(cursor.getLong(iEventRemindTime));
	        	
	        	
	        	// Events that are adjusted here are collected and written back after the loop, as
	        	// in findEventsByDesktopFlag.
	        	boolean adjusted = CountdownUtil.adjustCountdownDays(event);
	        	
	        	if(adjusted){
	        		adjustEventList.add(event);
	        	}
	        	
	        	// The map must already hold a list for every stored event type, keyed by the type
	        	// as a decimal string. Example: an event of type 2 goes into the list under "2".
	        	// If a key is missing, get returns null and the NullPointerException reaches the
	        	// generic catch. The method then returns -1, the rows added before that stay in
	        	// the map, and the adjusted events are not written back.
	        	eventBeanMap.get(String.valueOf(eventType)).add(event);
	        }
	        // Runs only when the whole loop finishes, so a failure partway through writes back no
	        // adjusted events.
	        updateEvent(db, adjustEventList);
		}catch(SQLException e){
			e.printStackTrace();
			return -1;
		}catch(IllegalArgumentException e){
			// Works like the other reads: a missing event_remind_time column starts the upgrade
			// screen. Because the column lookup runs before the loop, the map is unchanged and 0
			// is returned.
			if(e.getMessage().contains("event_remind_time")
	        			&& e.getMessage().contains("not exist")){
	        	OpenUpgradeDBActivity(context);
	        }
	        return number;
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			eventSQLiteOpenHelper.close();
		}
		
		
		return number;
	}
	
    /**
     * startActivity needs FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity. This method
     * accepts any Context passed to the DAO, so it always sets the flag.
     */
    public static void OpenUpgradeDBActivity(Context context) {
        Intent uIntent = new Intent(context, UpgradeDatabaseActivity.class);
        uIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uIntent);
    }
	
	
	/**
	 * Rebuilds event_table by reading the old rows, dropping and recreating the table through the
	 * helper, and inserting the rows again. Returns 0 on success and -1 on any exception.
	 */
	public static long upgradeDatabase(Context context){
		
		long number = 0;
		
		CountdownSQLiteOpenHelper eventSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = eventSQLiteOpenHelper.getWritableDatabase();
		
        try{
        	// 获取原始数据
        	List<EventBean> eventList = new ArrayList<EventBean>();
        	// Must run first, because the rows have to be held in memory before deleteEventTable
        	// removes them. If this read throws, -1 is returned and the table has not been
        	// touched.
        	getOldData(db, eventList);
        	
        	// The drop, create and reinsert steps run without a transaction. If an exception
        	// occurs after the drop, -1 is returned and the rows in eventList that were not yet
        	// inserted are not written.
        	eventSQLiteOpenHelper.deleteEventTable(db);
			eventSQLiteOpenHelper.createEventTable(db);
        	
        	for(EventBean event : eventList){
        		// Insert results are not checked. event_id is not one of the written columns, so
        		// the rows do not keep their stored IDs. Remind time comes from what the EventBean
        		// holds after getOldData, which never sets it.
        		insertEvent(db, event);
        	}
        	
        }catch(Exception e){
        	number = -1;
        	e.printStackTrace();
        }finally{
        	eventSQLiteOpenHelper.close();
        }
		
		return number;
	}
	
	
	/**
	 * Reads every row into eventList without reading event_remind_time, so it works on a table
	 * that lacks that column. If any column it does read is missing, it throws
	 * IllegalArgumentException up to upgradeDatabase.
	 */
	private static void getOldData(SQLiteDatabase db, List<EventBean> eventList){
		Cursor cursor = null;
		
		cursor = db.query("event_table", null,
				null, 
                null, 
                null, 
                null,
                "event_id");
		
		if(cursor == null || cursor.getCount() < 0){
			return ;
        }
		
		int iEventID = 0;
        int iEventType = 0;
        int iEventTitle = 0;
        int iEventDateType = 0;
        int iEventDateYear = 0;
        int iEventDateMonth = 0;
        int iEventDateDay = 0;
        int iEventDateCircleType = 0;
        int iEventDateCircleMonth = 0;
        int iEventDateCircleDay = 0;
        int iEventDateCircleWeek = 0;
        int iEventDesktopViewFalg = 0;
        int iEventRemindFlag = 0;
        int iEventRemindHour = 0;
        int iEventRemindMinute = 0;
        
        iEventID = cursor.getColumnIndexOrThrow("event_id");
        iEventType = cursor.getColumnIndexOrThrow("event_type");
        iEventTitle = cursor.getColumnIndexOrThrow("event_title");
        iEventDateType = cursor.getColumnIndexOrThrow("event_date_type");
        iEventDateYear = cursor.getColumnIndexOrThrow("event_date_year");
        iEventDateMonth = cursor.getColumnIndexOrThrow("event_date_month");
        iEventDateDay = cursor.getColumnIndexOrThrow("event_date_day");
        iEventDateCircleType = cursor.getColumnIndexOrThrow("event_date_circle_type");
        iEventDateCircleMonth = cursor.getColumnIndexOrThrow("event_date_circle_month");
        iEventDateCircleDay = cursor.getColumnIndexOrThrow("event_date_circle_day");
        iEventDateCircleWeek = cursor.getColumnIndexOrThrow("event_date_circle_week");
        iEventDesktopViewFalg = cursor.getColumnIndexOrThrow("event_desktop_view_falg");
        iEventRemindFlag = cursor.getColumnIndexOrThrow("event_remind_flag");
        iEventRemindHour = cursor.getColumnIndexOrThrow("event_remind_hour");
        iEventRemindMinute = cursor.getColumnIndexOrThrow("event_remind_minute");
        
        // Each row gets its own new EventBean, with the fifteen columns read above copied in the
        // same order as in the other readers.
        while(cursor.moveToNext()){
        	EventBean event = new EventBean();
        	event.setEventID(cursor.getInt(iEventID));
        	event.setType(cursor.getInt(iEventType));
        	event.setTitle(cursor.getString(iEventTitle));
        	event.setDateType(cursor.getInt(iEventDateType));
        	event.setDateYear(cursor.getInt(iEventDateYear));
        	event.setDateMonth(cursor.getInt(iEventDateMonth));
        	event.setDateDay(cursor.getInt(iEventDateDay));
        	event.setDateCircleType(cursor.getInt(iEventDateCircleType));
        	event.setDateCircleMonth(cursor.getInt(iEventDateCircleMonth));
        	event.setDateCircleDay(cursor.getInt(iEventDateCircleDay));
        	event.setDateCircleWeek(cursor.getInt(iEventDateCircleWeek));
        	event.setDesktopViewFalg(cursor.getInt(iEventDesktopViewFalg));
        	event.setRemindFlag(cursor.getInt(iEventRemindFlag));
        	event.setRemindHour(cursor.getInt(iEventRemindHour));
        	event.setRemindMinute(cursor.getInt(iEventRemindMinute));
        	
        	eventList.add(event);
        }
        cursor.close();
	}
}
