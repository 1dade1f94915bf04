/*
 * Stores and reads per-widget display settings in the widgets_tiny_config_table SQLite table
 * through static methods that share no state. Each public method opens its own
 * CountdownSQLiteOpenHelper, takes a writable database, runs one statement or query, and closes
 * the helper before returning. Results come back as a long status, where 0 means no exception was
 * caught and -1 means one was, except insert, which returns the SQLite row ID. Lookups write their
 * results into a bean or list that the caller passes in. Insert and update build their column
 * values through the shared createContentValues helper.
 */
package com.mirevik.android.countdown.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

public class WidgetTinyConfigDao {

	/**
	 * Maps the seven bean getters onto their column names, so insert and update write the same
	 * column set. widget_id is included, so an update also rewrites widget_id with the value it
	 * was matched on.
	 */
	private static ContentValues createContentValues(WidgetTinyConfigBean itemConfig) {
		ContentValues values = new ContentValues();

		// widget_id, event_id, custom_background_type, custom_background, common_font_color, days_left_font_color, days_after_font_color

		values.put("widget_id", itemConfig.getWidgetID());
		values.put("event_id", itemConfig.getEventID());
		values.put("custom_background_type", itemConfig.getCustomBackgroundType());
		values.put("custom_background", itemConfig.getCustomBackground());
		values.put("common_font_color", itemConfig.getCommonFontColor());
		values.put("days_left_font_color", itemConfig.getDaysLeftFontColor());
		values.put("days_after_font_color", itemConfig.getDaysAfterFontColor());

		return values;
	}

	public static long insertWidgetTinyConfig(Context context, WidgetTinyConfigBean itemConfig) {
		long stateExe = 0;
		CountdownSQLiteOpenHelper configSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = configSQLiteOpenHelper.getWritableDatabase();

		ContentValues values = createContentValues(itemConfig);
		// SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails, and that
		// value is passed straight back to the caller.
		stateExe = db.insert("widgets_tiny_config_table", null, values);

		configSQLiteOpenHelper.close();
		return stateExe;
	}

	/**
	 * The affected-row count from db.update is discarded, so 0 comes back even when no row has
	 * this widget_id. Only a caught exception yields -1.
	 */
	public static long updateWidgetTinyConfig(Context context, WidgetTinyConfigBean itemConfig) {
		long stateExe = 0;

		CountdownSQLiteOpenHelper configSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = configSQLiteOpenHelper.getWritableDatabase();
		ContentValues values = createContentValues(itemConfig);
		try {
			// The where clause is built by concatenating the int widget ID, e.g. "widget_id=42",
			// which is why the selection-argument array is null.
			db.update("widgets_tiny_config_table", values, "widget_id=" + itemConfig.getWidgetID(),
					null);
		} catch (SQLException e) {
			e.printStackTrace();
			stateExe = -1;
		} catch (Exception e) {
			e.printStackTrace();
			stateExe = -1;
		} finally {
			configSQLiteOpenHelper.close();
		}
		return stateExe;
	}

	/**
	 * Inserts a new row, or replaces an existing one when the row clashes with a unique constraint
	 * on the table. The three numeric values are written into the SQL text, while the four string
	 * values are bound as arguments.
	 */
	public static long replaceWidgetTinyConfig(Context context, WidgetTinyConfigBean itemConfig) {
		long stateExe = 0;

		CountdownSQLiteOpenHelper configSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = configSQLiteOpenHelper.getWritableDatabase();
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("INSERT OR REPLACE INTO ");
		sqlBuf.append("widgets_tiny_config_table");
		// widget_id, event_id, custom_background_type, custom_background, common_font_color, days_left_font_color, days_after_font_color
		sqlBuf.append(" (");
		sqlBuf.append("widget_id");
		sqlBuf.append(", ").append("event_id");
		sqlBuf.append(", ").append("custom_background_type");
		sqlBuf.append(", ").append("custom_background");
		sqlBuf.append(", ").append("common_font_color");
		sqlBuf.append(", ").append("days_left_font_color");
		sqlBuf.append(", ").append("days_after_font_color");
		sqlBuf.append(") VALUES (");
		// For widget 7, event 3 and background type 1, the finished text is "INSERT OR REPLACE
		// INTO widgets_tiny_config_table (...) VALUES (7, 3, 1, ?, ?, ?, ?);".
		sqlBuf.append(itemConfig.getWidgetID());
		sqlBuf.append(", ").append(itemConfig.getEventID());
		sqlBuf.append(", ").append(itemConfig.getCustomBackgroundType());
		// the string values are passed as bound arguments
		sqlBuf.append(", ?, ?, ?, ?);");

		try {
			// Logs the statement with an empty tag. The bound string values do not appear in the
			// log, only the ? placeholders.
			Log.d("", "exec sql: " + sqlBuf.toString());
			db.execSQL(sqlBuf.toString(), new Object[] { itemConfig.getCustomBackground(), itemConfig.getCommonFontColor(),
					itemConfig.getDaysLeftFontColor(), itemConfig.getDaysAfterFontColor() });
		} catch (SQLException e) {
			e.printStackTrace();
			stateExe = -1;
		} catch (Exception e) {
			e.printStackTrace();
			stateExe = -1;
		} finally {
			configSQLiteOpenHelper.close();
		}
		return stateExe;
	}

	/**
	 * Removes the row for one widget and returns 0 whether or not a matching row existed.
	 */
	public static long deleteWidgetTinyConfigByWidgetID(Context context, int widgetID) {
		long stateExe = 0;

		CountdownSQLiteOpenHelper configSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = configSQLiteOpenHelper.getWritableDatabase();
		try {
			db.delete("widgets_tiny_config_table", "widget_id=" + widgetID, null);
		} catch (SQLException e) {
			e.printStackTrace();
			stateExe = -1;
		} catch (Exception e) {
			e.printStackTrace();
			stateExe = -1;
		} finally {
			configSQLiteOpenHelper.close();
		}
		return stateExe;
	}

	public static long deleteWidgetTinyConfigByEventID(Context context, int eventID) {
		long stateExe = 0;

		CountdownSQLiteOpenHelper configSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = configSQLiteOpenHelper.getWritableDatabase();
		try {
			// One event can be shown by several widgets, so this deletes every row with that
			// event_id.
			db.delete("widgets_tiny_config_table", "event_id=" + eventID, null);
		} catch (SQLException e) {
			e.printStackTrace();
			stateExe = -1;
		} catch (Exception e) {
			e.printStackTrace();
			stateExe = -1;
		} finally {
			configSQLiteOpenHelper.close();
		}
		return stateExe;
	}

	public static long deleteAllWidgetTinyConfig(Context context) {
		long stateExe = 0;

		CountdownSQLiteOpenHelper configSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = configSQLiteOpenHelper.getWritableDatabase();
		try {
			// A DELETE with no WHERE clause empties the table but keeps its structure.
			db.execSQL("DELETE FROM widgets_tiny_config_table");
		} catch (SQLException e) {
			e.printStackTrace();
			stateExe = -1;
		} catch (Exception e) {
			e.printStackTrace();
			stateExe = -1;
		} finally {
			configSQLiteOpenHelper.close();
		}
		return stateExe;
	}

	/**
	 * Reads the widget ID from the passed bean and overwrites the bean's fields with the stored
	 * row. When no row matches, getCount is 0, the bean stays unchanged and 0 is still returned,
	 * so 0 alone does not show that a row was found.
	 */
	public static long findWidgetTinyConfigByWidgetID(Context context, WidgetTinyConfigBean itemConfig) {
		long stateExe = 0;

		CountdownSQLiteOpenHelper configSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = configSQLiteOpenHelper.getWritableDatabase();

		Cursor c = null;
		try {
			// A null column array selects every column. Rows are sorted by widget_id and only the
			// first row is read.
			c = db.query("widgets_tiny_config_table", null, "widget_id=" + itemConfig.getWidgetID(), null, null, null, "widget_id");
			if (c != null && c.getCount() > 0) {
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from
				// the result, and the catch below turns that into -1.
				int idWidgetIDIndex = c.getColumnIndexOrThrow("widget_id");
				int idEventIDIndex = c.getColumnIndexOrThrow("event_id");
				int idCustomBackgroundTypeIndex = c.getColumnIndexOrThrow("custom_background_type");
				int idCustomBackgroundIndex = c.getColumnIndexOrThrow("custom_background");
				int idCommonFontColorIndex = c.getColumnIndexOrThrow("common_font_color");
				int idDaysLeftFontColorIndex = c.getColumnIndexOrThrow("days_left_font_color");
				int idDaysAfterFontColorIndex = c.getColumnIndexOrThrow("days_after_font_color");

				// The cursor starts before the first row, so this first moveToNext lands on row
				// one.
				if (c.moveToNext()) {
					itemConfig.setWidgetID(c.getInt(idWidgetIDIndex));
					itemConfig.setEventID(c.getInt(idEventIDIndex));
					itemConfig.setCustomBackgroundType(c.getInt(idCustomBackgroundTypeIndex));
					itemConfig.setCustomBackground(c.getString(idCustomBackgroundIndex));
					itemConfig.setCommonFontColor(c.getString(idCommonFontColorIndex));
					itemConfig.setDaysLeftFontColor(c.getString(idDaysLeftFontColorIndex));
					itemConfig.setDaysAfterFontColor(c.getString(idDaysAfterFontColorIndex));
				} else {
					stateExe = -1;
				}
			}
		} catch (SQLException e) {
			stateExe = -1;
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			stateExe = -1;
			e.printStackTrace();
		} catch (Exception e) {
			stateExe = -1;
			e.printStackTrace();
		} finally {
			// The cursor is closed before the helper, and this happens on both the success and the
			// exception paths.
			if (c != null) {
				c.close();
			}
			configSQLiteOpenHelper.close();
		}

		return stateExe;
	}

	/**
	 * find all the widget id list of the same event id
	 * @param context
	 * @param eventID
	 * @param widgetIDList
	 * @return
	 */
	public static long findWidgetIDListByEventID(Context context, int eventID, List<Integer> widgetIDList) {
		// Results are appended to the caller's list without clearing it first. If an exception
		// occurs partway through, the list keeps whatever IDs were added before it.
		long stateExe = 0;

		CountdownSQLiteOpenHelper configSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = configSQLiteOpenHelper.getWritableDatabase();

		Cursor c = null;
		try {
			// Only the widget_id column is fetched, and the rows come back in no specified order.
			c = db.query("widgets_tiny_config_table", new String[] { "widget_id" }, "event_id=" + eventID, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				int idWidgetIDIndex = c.getColumnIndexOrThrow("widget_id");

				while (c.moveToNext()) {
					widgetIDList.add(c.getInt(idWidgetIDIndex));
				}
			}
		} catch (SQLException e) {
			stateExe = -1;
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			stateExe = -1;
			e.printStackTrace();
		} catch (Exception e) {
			stateExe = -1;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			configSQLiteOpenHelper.close();
		}

		return stateExe;
	}

	/**
	 * Appends the widget_id of every row to the caller's list. An empty table leaves the list
	 * unchanged and returns 0.
	 */
	public static long findAllWidgetIDList(Context context, List<Integer> widgetIDList) {
		long stateExe = 0;

		CountdownSQLiteOpenHelper configSQLiteOpenHelper = new CountdownSQLiteOpenHelper(context);
		SQLiteDatabase db = configSQLiteOpenHelper.getWritableDatabase();

		Cursor c = null;
		try {
			// A null selection means no filter is applied, so every row in the table is returned.
			c = db.query("widgets_tiny_config_table", new String[] { "widget_id" }, null, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				int idWidgetIDIndex = c.getColumnIndexOrThrow("widget_id");

				while (c.moveToNext()) {
					widgetIDList.add(c.getInt(idWidgetIDIndex));
				}
			}
		} catch (SQLException e) {
			stateExe = -1;
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			stateExe = -1;
			e.printStackTrace();
		} catch (Exception e) {
			stateExe = -1;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			configSQLiteOpenHelper.close();
		}

		return stateExe;
	}

}
