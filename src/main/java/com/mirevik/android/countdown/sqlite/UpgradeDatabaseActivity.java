/*
 * Shows a screen that runs the database upgrade through EventDao about 600 ms after the activity
 * is created. The message in its text view is then replaced with either an error message or a
 * completion message.
 */
package com.mirevik.android.countdown.sqlite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.mirevik.android.countdown.R;

public class UpgradeDatabaseActivity extends Activity {

    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // 数据库升级
            long result = EventDao.upgradeDatabase(UpgradeDatabaseActivity.this);
            // Only -1 is treated as failure; any other return value counts as a finished upgrade.
            if (result == -1) {
                mTextView.setText(R.string.db_error_message);
            } else {
                mTextView.setText(R.string.upgrade_database_complete_message);
            }
        }
    };
    private TextView mTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.upgradedatabase_activity);
        mTextView = (TextView) findViewById(R.id.textview_upgrade_database_complete);

        // Posted after mTextView is assigned, so the runnable can use it. The Handler was created
        // on the main thread, so the upgrade call runs there too.
        mHandler.postDelayed(mRunnable, 600);
    }

}
