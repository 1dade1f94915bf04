/*
 * Runs background work while an indeterminate progress dialog is shown. Subclasses supply
 * doInBackground and doStuffWithResult. onPreExecute shows the dialog, and cancelling the dialog
 * cancels the task. onPostExecute dismisses the dialog, shows the error toast for a null result
 * and then still passes the result on. onCancelled dismisses the dialog and calls the optional
 * listener.
 */
package com.mirevik.android.countdown.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mirevik.android.countdown.util.CountdownUtil;

/**
 * 后台任务运行时显示进度对话框; 取消对话框即取消任务, 完成后把结果交给 doStuffWithResult。
 */
public abstract class LoadingDialog<Params, Result> extends AsyncTask<Params, Void, Result> {

    protected Context mContext;

    private final int mProgressMessageResId;
    private final int mErrorMessageResId;
    private final OnCancelledListener mOnCancelledListener;
    /**
     * Created in onPreExecute; both dismiss paths depend on it, so the task must be started with
     * execute.
     */
    private ProgressDialog mProgressDialog;

    public LoadingDialog(Context context, int progressMessageResId, int errorMessageResId,
            OnCancelledListener onCancelledListener) {
        mContext = context;
        mProgressMessageResId = progressMessageResId;
        mErrorMessageResId = errorMessageResId;
        mOnCancelledListener = onCancelledListener;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(mProgressMessageResId));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
                // dialog is dismissed there.
                cancel(true);
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(Result result) {
        mProgressDialog.dismiss();
        // 后台工作失败时结果为 null
        if (result == null) {
            CountdownUtil.createToast(mContext, mContext.getString(mErrorMessageResId),
                    Toast.LENGTH_SHORT).show();
        }
        // A null result is passed on as well, so doStuffWithResult must handle null.
        doStuffWithResult(result);
    }

    @Override
    protected void onCancelled() {
        mProgressDialog.dismiss();
        // The listener is optional; null is skipped.
        if (mOnCancelledListener != null) {
            mOnCancelledListener.onCancelled();
        }
    }

    public abstract void doStuffWithResult(Result result);

    public interface OnCancelledListener {
        void onCancelled();
    }
}
