/*
 * Writes every event held by EventData to a new CSV file, then hands the file's path to a
 * listener, or null when writing failed. doInBackground builds the file and returns its path, and
 * doStuffWithResult passes that value on. Each row holds the title in double quotes with its inner
 * quotes doubled, then 14 comma-separated numeric fields. These are the same 14 fields, in the
 * same order, that ImportFromSDTask parses back.
 */
package com.mirevik.android.countdown.common;

import android.content.Context;

import com.mirevik.android.countdown.EventData;
import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.util.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ExportToSDTask extends LoadingDialog<Void,String> {
	/**
	 * May be null, in which case doStuffWithResult reports to no one.
	 */
	private OnExportEndListener mOnExportEndListener;
	
	public ExportToSDTask(Context context, int progressMessageResId,
			int errorMessageResId, OnCancelledListener onCancelledListener,OnExportEndListener onExportEndListener) {
		super(context, progressMessageResId, errorMessageResId, onCancelledListener);
		mOnExportEndListener = onExportEndListener;
	}
	
	@Override
	public String doInBackground(Void... params) {
		return exportDataToSD();
	}
	
	@Override
	public void doStuffWithResult(String fileName) {
		if(mOnExportEndListener != null){
			mOnExportEndListener.onExportEnd(fileName);
		}
	}
	
	private String exportDataToSD(){
		long timestamp = System.currentTimeMillis();
		// The name is CSV_FILE_PATH, the current millisecond count and CSV_FILE_TYPE joined. It
		// therefore ends in the suffix that ImportExportActivity filters on when it lists files to
		// import.
		String exportFileName = Constants.CSV_FILE_PATH + timestamp + Constants.CSV_FILE_TYPE;
		
		EventData eventData = EventData.getInstance(mContext);
		Map<String,List<EventBean>> eventMap = eventData.getEventMap();
		
		FileWriter writer = null;
		try {
			File file = new File(exportFileName);
			File parentDir = file.getParentFile();
			// Missing parent directories are created first, because createNewFile and FileWriter
			// fail when the directory does not exist.
			if(!parentDir.exists()){
				parentDir.mkdirs();
			}
			file.createNewFile();
			writer = new FileWriter(file);
			
			// The map keys are not written; only the events in each key's list become rows, in the
			// map's iteration order.
			for(String key : eventMap.keySet()){
				List<EventBean> eventList = eventMap.get(key);
				for(EventBean eventBean : eventList){
					StringBuffer sb = new StringBuffer();
					
					String title =  eventBean.getTitle();
					//如果笔记中有双引号，那么需要每一个双引号替换成一对双引号
					title = title.replaceAll("\"", "\"\"");
					// The closing quote is what the importer finds with lastIndexOf("\","). A
					// title such as a,"b" is written as "a,""b""", so its commas and quotes stay
					// inside the title.
					sb.append("\"");
					sb.append(title);
					sb.append("\"");
					sb.append(",");
					
					sb.append(eventBean.getType());
					sb.append(",");
					sb.append(eventBean.getDateType());
					sb.append(",");
					sb.append(eventBean.getDateYear());
					sb.append(",");
					sb.append(eventBean.getDateMonth());
					sb.append(",");
					sb.append(eventBean.getDateDay());
					sb.append(",");
					sb.append(eventBean.getDateCircleType());
					sb.append(",");
					sb.append(eventBean.getDateCircleMonth());
					sb.append(",");
					sb.append(eventBean.getDateCircleDay());
					sb.append(",");
					sb.append(eventBean.getDateCircleWeek());
					sb.append(",");
					
					sb.append(eventBean.getDesktopViewFalg());
					sb.append(",");
					
					sb.append(eventBean.getRemindFlag());
					sb.append(",");
					sb.append(eventBean.getRemindHour());
					sb.append(",");
					sb.append(eventBean.getRemindMinute());
					sb.append(",");
					// The last field has no trailing comma, which gives exactly 14 fields after
					// the title, the count the importer requires.
					sb.append(eventBean.getRemindTime());
								
					sb.append(System.getProperty("line.separator"));
					writer.write(sb.toString());
					writer.flush();
				}
			}	
			writer.close();
		} catch (IOException e) {
            e.printStackTrace();
            // A null path is the failure signal that the listener turns into the export failure
            // dialog.
            exportFileName = null;
        }catch (Exception e) {
        	e.printStackTrace();
			exportFileName = null;
		} finally {
			// Closes the file also when a write failed; closing it twice does nothing.
			if(writer != null){
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return exportFileName;
	}
	
	public interface OnExportEndListener{
		void onExportEnd(String fileName);
	}

}
