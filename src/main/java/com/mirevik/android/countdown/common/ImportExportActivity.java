/*
 * Runs a chain of dialogs with no screen of its own: a menu to import or export, then either a
 * list of CSV files to import or a background export. ImportFromSDTask and ExportToSDTask report
 * back through the listener fields, which show a success or failure dialog. mFileList,
 * mImportCounts and mExportFileName are set before the matching showDialog call, because
 * onCreateDialog reads them when it builds the dialog. Every close button, cancel and cancelled
 * task ends in finish().
 */
package com.mirevik.android.countdown.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Window;

import com.mirevik.android.countdown.EventData;
import com.mirevik.android.countdown.R;
import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.util.Constants;
import com.mirevik.android.countdown.util.CountdownUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportExportActivity extends Activity {

	/**
	 * Each id selects one builder branch in onCreateDialog.
	 */
	private static final int DIALOG_ID_IMPORT_EXPORT = 0;
	private static final int DIALOG_ID_IMPORT_START_FAIL = 1;
	private static final int DIALOG_ID_IMPORT_LIST = 2;
	private static final int DIALOG_ID_IMPORT_FAIL = 3;
	private static final int DIALOG_ID_IMPORT_SUCCESS = 4;
	private static final int DIALOG_ID_EXPORT_START_FAIL = 5;
	private static final int DIALOG_ID_EXPORT_FAIL = 6;
	private static final int DIALOG_ID_EXPORT_SUCCESS = 7;

	/**
	 * Shared by every close and cancel button and by back-key cancels, so leaving any dialog
	 * finishes the activity.
	 */
	private CancelListener mCancelListener = new CancelListener();
	/**
	 * Indexes here match the rows of the import list dialog, so the list must not change between
	 * building that dialog and handling its click.
	 */
	private List<ImportFile> mFileList;
	private int mImportCounts;
	private String mExportFileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content view is set, so only the dialogs appear over an untitled window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showDialog(DIALOG_ID_IMPORT_EXPORT);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ID_IMPORT_EXPORT:
			dialog = createImportExportDialog();
			break;
		case DIALOG_ID_IMPORT_START_FAIL:
			dialog = createCommonDialog(android.R.drawable.ic_dialog_alert,
					getString(R.string.import_start_fail_title),
					getString(R.string.import_start_fail_message));
			break;
		case DIALOG_ID_IMPORT_LIST:
			dialog = createImportListDialog();
			break;
		case DIALOG_ID_IMPORT_FAIL:
			// An icon id of -1 makes createCommonDialog skip both icon and title, so the null
			// title is never used.
			dialog = createCommonDialog(-1, null,
					getString(R.string.import_fail_message));
			break;
		case DIALOG_ID_IMPORT_SUCCESS:
			// showDialog calls onCreateDialog only the first time an id is shown in this activity,
			// so the count is read once, when the dialog is first built.
			String briefString = getString(R.string.import_success_message);
			// Every "X" in the string is replaced by the count; with mImportCounts 5, "X events
			// imported" would read "5 events imported".
			String detailString = briefString.replace("X",
					String.valueOf(mImportCounts));
			dialog = createCommonDialog(-1, null, detailString);
			break;
		case DIALOG_ID_EXPORT_START_FAIL:
			dialog = createCommonDialog(android.R.drawable.ic_dialog_alert,
					getString(R.string.export_start_fail_title),
					getString(R.string.export_start_fail_message));
			break;
		case DIALOG_ID_EXPORT_FAIL:
			dialog = createCommonDialog(-1, null,
					getString(R.string.export_fail_message));
			break;
		case DIALOG_ID_EXPORT_SUCCESS:
			detailString = getString(R.string.export_success_message);
			// The full path returned by ExportToSDTask is appended directly after the message
			// text.
			detailString += mExportFileName;
			dialog = createCommonDialog(-1, null, detailString);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private Dialog createImportExportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.import_export)
				.setItems(R.array.import_export_dialog_item_array,
						mSelectImportExportListener)
				.setNegativeButton(R.string.dialog_button_cancel,
						mCancelListener).setOnCancelListener(mCancelListener);
		return builder.create();
	}

	private DialogInterface.OnClickListener mSelectImportExportListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// which is the row index in import_export_dialog_item_array: 0 starts an import and 1
			// starts an export.
			switch (which) {
			case 0:// 导入
				mFileList = getImportFileList();
				// 当SD卡上的文件为空或者没有文件时，显示提示信息
				if (mFileList == null || mFileList.size() == 0) {
					showDialog(DIALOG_ID_IMPORT_START_FAIL);
				} else {
					showDialog(DIALOG_ID_IMPORT_LIST);
				}
				break;
			case 1:// 导出
				// Export runs only when at least one event exists; otherwise the export start
				// failure dialog explains why.
				if (exportCheck()) {
					ExportToSDTask exportTask = new ExportToSDTask(
							ImportExportActivity.this,
							R.string.export_waiting_message,
							R.string.export_fail_message,
							mImportExportCancelledListener, mOnExportEndListener);
					exportTask.execute((Void) null);
				} else {
					showDialog(DIALOG_ID_EXPORT_START_FAIL);
				}
				break;
			}
		}

	};

	private Dialog createImportListDialog() {
		// The list is fetched again if it is empty; when the folder still has no CSV files, the
		// dialog simply has no rows.
		if (mFileList == null || mFileList.size() == 0) {
			mFileList = getImportFileList();
		}
		int len = mFileList.size();
		CharSequence[] items = new CharSequence[len];
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < len; i++) {
			ImportFile file = mFileList.get(i);
			SpannableStringBuilder s = new SpannableStringBuilder();
			s.append(file.getFileName());
			s.append('\n');
			// start marks where the date text begins, so only the part in parentheses is shrunk to
			// 70% size under the file name.
			int start = s.length();
			s.append("("
					+ format.format(new Date(file.getLastModifiedTime()))
					+ ")");
			s.setSpan(new RelativeSizeSpan(0.7f), start, s.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			items[i] = s;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.import_file_select_title)
				.setItems(items, mSelectImportFileListener)
				.setNegativeButton(android.R.string.cancel, mCancelListener)
				.setOnCancelListener(mCancelListener);
		return builder.create();
	}

	private DialogInterface.OnClickListener mSelectImportFileListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// An index outside the list, for example after the list changed, just closes the
			// activity instead of importing.
			if (mFileList == null || mFileList.size() <= which) {
				finish();
			} else {
				ImportFile file = mFileList.get(which);
				if (file != null) {
					String fileName = file.getFileName();
					ImportFromSDTask importTask = new ImportFromSDTask(
							ImportExportActivity.this,
							R.string.import_waiting_message,
							R.string.import_fail_message,
							mImportExportCancelledListener, fileName,
							mImportEndListener);
					importTask.execute((Void) null);
				} else {
					finish();
				}
			}
		}
	};

	private ImportFromSDTask.OnImportEndListener mImportEndListener = new ImportFromSDTask.OnImportEndListener() {

		// On success, the broadcast comes before the alarm setup and the dialog.
		public void onImportEnd(Integer count) {
			// A null count comes from a cancelled import or a file that could not be read, and -1
			// is treated as an insert failure; all show the import failure dialog.
			if (count == null || count == -1) {
				showDialog(DIALOG_ID_IMPORT_FAIL);
			} else {
				// Receivers of ACTION_UPDATE_DATA are told that stored events changed after the
				// insert.
				Intent intent = new Intent(Constants.ACTION_UPDATE_DATA);
				sendBroadcast(intent);

				// 设置提醒事件
				CountdownUtil.setAlarm(ImportExportActivity.this);
				// Stored before showDialog, because the success dialog's text is built from this
				// field.
				mImportCounts = count;
				showDialog(DIALOG_ID_IMPORT_SUCCESS);
			}
		}

	};

	private ExportToSDTask.OnExportEndListener mOnExportEndListener = new ExportToSDTask.OnExportEndListener() {

		public void onExportEnd(String fileName) {
			if (fileName != null) {
				// Stored before showDialog, because the success dialog appends this path to its
				// message.
				mExportFileName = fileName;
				showDialog(DIALOG_ID_EXPORT_SUCCESS);
			} else {
				showDialog(DIALOG_ID_EXPORT_FAIL);
			}
		}
	};

	private LoadingDialog.OnCancelledListener mImportExportCancelledListener = new LoadingDialog.OnCancelledListener() {

		// A cancelled import or export leaves no further dialog, so the activity closes.
		public void onCancelled() {
			finish();
		}
	};

	private Dialog createCommonDialog(int iconResId, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Callers pass -1 for result dialogs that need only a message; any other id also sets the
		// title.
		if (iconResId != -1) {
			builder.setIcon(iconResId).setTitle(title);
		}
		builder.setMessage(message).setNegativeButton(
				R.string.dialog_button_close, mCancelListener)
				.setOnCancelListener(mCancelListener);
		return builder.create();
	}

	/**
	 * Returns true as soon as any event list is non-empty, and false when the map is empty or
	 * every list is empty.
	 */
	private boolean exportCheck() {
		boolean flag = false;
		EventData eventData = EventData.getInstance(this);
		Map<String, List<EventBean>> eventMap = eventData.getEventMap();
		Set<String> keySet = eventData.getEventMap().keySet();
		for (String key : keySet) {
			List<EventBean> eventList = eventMap.get(key);
			if (eventList.size() > 0) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Lists the files in CSV_FILE_PATH whose lower-cased name ends with CSV_FILE_TYPE. listFiles
	 * returns null when the folder is missing or unreadable, and that case yields an empty list.
	 */
	private List<ImportFile> getImportFileList() {
		File file = new File(Constants.CSV_FILE_PATH);
		File files[] = file.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().endsWith(Constants.CSV_FILE_TYPE);
			}
		});
		List<ImportFile> fileList = new ArrayList<ImportFile>();
		if (files != null) {
			for (File file2 : files) {
				ImportFile importFile = new ImportFile(file2.getName(),
						file2.lastModified());
				fileList.add(importFile);
			}
			return fileList;
		}
		return fileList;
	}

	/**
	 * One object serves as both the button click and the cancel callback, and both finish the
	 * activity.
	 */
	private class CancelListener implements DialogInterface.OnCancelListener,
			DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			finish();
		}

		public void onCancel(DialogInterface dialog) {
			finish();
		}
	}

	/**
	 * Holds a file name relative to CSV_FILE_PATH and its last-modified time in milliseconds,
	 * which the list dialog formats as a date.
	 */
	private class ImportFile {
		private String mFileName;
		private long mLastModifiedTime;

		public ImportFile(String fileName, long lastModifiedTime) {
			mFileName = fileName;
			mLastModifiedTime = lastModifiedTime;
		}

		public String getFileName() {
			return mFileName;
		}

		public long getLastModifiedTime() {
			return mLastModifiedTime;
		}
	}
}
