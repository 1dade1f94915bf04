/*
 * Imports events from a CSV file in the export folder. The file is parsed into EventBean objects,
 * the whole list is inserted through EventDao and EventData is refreshed. The listener receives
 * the insert count, or null when the file was not fully read or the task was cancelled.
 * getEventData fills the list and reports whether it reached the end of the file; only then does
 * doInBackground write to the database.
 */
package com.mirevik.android.countdown.common;

import android.content.Context;

import com.mirevik.android.countdown.EventData;
import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;
import com.mirevik.android.countdown.util.Constants;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImportFromSDTask extends LoadingDialog<Void,Integer>{
	/**
	 * A bare file name from the import list; getEventData prefixes it with CSV_FILE_PATH.
	 */
	private String mFileName;
	private OnImportEndListener mOnImportEndListener;
	
	public ImportFromSDTask(Context context, int progressMessageResId,
			int errorMessageResId, OnCancelledListener onCancelledListener,String fileName,OnImportEndListener onImportEndListener) {
		super(context, progressMessageResId, errorMessageResId, onCancelledListener);
		mFileName = fileName;
		mOnImportEndListener = onImportEndListener;
	}
	
	@Override
	public void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	public Integer doInBackground(Void... params) {
		List<EventBean> eventList = new ArrayList<EventBean>();
		boolean readAll = getEventData(eventList);
		Integer count = null;
		// When the file cannot be read to its end, or when cancelled during reading, nothing is
		// inserted and null is returned.
		if(readAll && !isCancelled()){
			// The long result is narrowed to int. ImportExportActivity reads -1 as a failed insert
			// and any other value as the number imported.
			count = (int) EventDao.insertEvent(mContext, eventList);
			EventData eventData = EventData.getInstance(mContext);
			// Refreshed after the insert so the event map returns the newly added rows.
			eventData.updateEventData();
		}
		return count;
	}
	
	@Override
	public void doStuffWithResult(Integer count) {
		if(mOnImportEndListener != null){
			mOnImportEndListener.onImportEnd(count);
		}
	}
	
	private boolean getEventData(List<EventBean> eventList){
		try (BufferedReader reader = new BufferedReader(new FileReader(Constants.CSV_FILE_PATH + mFileName))) {
			String data;
			while((data = reader.readLine()) != null){
				// Lines starting with # are skipped.
				if(!data.startsWith("#")){	
					// The last quote-comma pair ends the title, so titles may hold commas and
					// doubled quotes. For the line "a,""b""",1,... the title becomes a,"b".
					int i = data.lastIndexOf("\",");
					if(i >= 0){
						String[] dataArray = data.substring(i+2).split(",");
						// Rows without exactly 14 fields are skipped silently. A field that does
						// not parse as a number throws NumberFormatException, which the final
						// catch turns into a false return, so nothing from the file is inserted.
						if(dataArray.length == 14){
							EventBean eventBean = new EventBean();
							// This assumes the line opens with a quote; the first character is
							// dropped as that quote.
							String title = data.substring(1, i); 
							title = title.replaceAll("\"\"", "\"");
							eventBean.setTitle(title);
							eventBean.setType(Integer.parseInt(dataArray[0]));
							eventBean.setDateType(Integer.parseInt(dataArray[1]));
							eventBean.setDateYear(Integer.parseInt(dataArray[2]));
							eventBean.setDateMonth(Integer.parseInt(dataArray[3]));
							eventBean.setDateDay(Integer.parseInt(dataArray[4]));
							eventBean.setDateCircleType(Integer.parseInt(dataArray[5]));
							eventBean.setDateCircleMonth(Integer.parseInt(dataArray[6]));
							eventBean.setDateCircleDay(Integer.parseInt(dataArray[7]));
							eventBean.setDateCircleWeek(Integer.parseInt(dataArray[8]));
							eventBean.setDesktopViewFalg(Integer.parseInt(dataArray[9]));
							eventBean.setRemindFlag(Integer.parseInt(dataArray[10]));
							eventBean.setRemindHour(Integer.parseInt(dataArray[11]));
							eventBean.setRemindMinute(Integer.parseInt(dataArray[12]));
							eventBean.setRemindTime(Long.parseLong(dataArray[13]));
							eventList.add(eventBean);
						}
					}
				}		
			}
			// True only once readLine has reached the end of the file without an exception.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public interface OnImportEndListener{
		void onImportEnd(Integer count);
	}

}
