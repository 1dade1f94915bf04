/*
 * Edits two stored widget settings, refresh time and desktop background, and links to
 * import/export and a delete-all dialog. The settings are read once into mConfigInfo at creation.
 * A change in either row updates the matching field, writes the whole object back and broadcasts
 * an update so widgets redraw. Open dialogs are dismissed in onDestroy.
 */
package com.mirevik.android.countdown;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirevik.android.countdown.common.ImportExportActivity;
import com.mirevik.android.countdown.util.Constants;
import com.mirevik.android.countdown.util.CountdownUtil;
import com.mirevik.android.countdown.view.ListDialogLayout;
import com.mirevik.android.countdown.view.RowLayout;

/**
 * 设置: 桌面 widget 的刷新时间和背景, 导入/导出, 删除全部事件
 */
public class CountdownSettingsActivity extends BaseActivity {

    /**
     * Holds both settings between changes. Each save writes both fields, so this copy must be
     * loaded before any change is handled.
     */
    private CountdownUtil.ConfigInfo mConfigInfo = new CountdownUtil.ConfigInfo();

    private ListDialogLayout mRefreshTimeLayout;
    private ListDialogLayout mDesktopBackgroundLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.countdownsettings_activity);

        setTitleText(R.string.title_settings);
        setNavBarLeftButton(R.drawable.navbar_left_button, R.string.dialog_button_close,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        setNavBarRightButton(R.drawable.navbar_right_button, R.string.delete_all,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        CountdownUtil.createDeleteAllDialog(CountdownSettingsActivity.this).show();
                    }
                });

        // Loads the stored values first so the rows below start from them.
        CountdownUtil.readConfigInfo(this, mConfigInfo);

        mRefreshTimeLayout = (ListDialogLayout) findViewById(R.id.settings_refresh_time);
        // The rows hold the integers as strings; the listener parses them back.
        mRefreshTimeLayout.setValue(String.valueOf(mConfigInfo.mRefreshTime));
        // The listener field is declared further down, but field initializers run before onCreate,
        // so it is already non-null here.
        mRefreshTimeLayout.setOnValueChangeListener(mValueChangeListener);

        mDesktopBackgroundLayout = (ListDialogLayout) findViewById(R.id.settings_desktop_background);
        mDesktopBackgroundLayout.setValue(String.valueOf(mConfigInfo.mBackgroundDesktopID));
        mDesktopBackgroundLayout.setOnValueChangeListener(mValueChangeListener);

        findViewById(R.id.settings_import).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(CountdownSettingsActivity.this,
                        ImportExportActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mRefreshTimeLayout.onActivityDestroy();
        mDesktopBackgroundLayout.onActivityDestroy();
    }

    /**
     * One listener serves both rows. Any row other than the refresh row is treated as the
     * background row.
     */
    private RowLayout.OnValueChangeListener mValueChangeListener = new RowLayout.OnValueChangeListener() {
        public void onValueChange(RowLayout v, Object newValue) {
            // newValue must be a String holding an integer, or the cast or the parse throws.
            int value = Integer.parseInt((String) newValue);
            if (v == mRefreshTimeLayout) {
                mConfigInfo.mRefreshTime = value;
            } else {
                mConfigInfo.mBackgroundDesktopID = value;
            }
            // Both fields are written on every change, including the one that did not change.
            CountdownUtil.saveConfigInfo(CountdownSettingsActivity.this, mConfigInfo);

            // 要求 widget 按新设置重画
            sendBroadcast(new Intent(Constants.ACTION_UPDATE_DATA));
        }
    };
}
