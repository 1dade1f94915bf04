/*
 * Gives each screen a shared navigation bar with a title and two buttons, and places the screen's
 * own layout in a container below it. onCreate inflates the root layout and caches the bar's
 * views. Subclasses must call super.onCreate before setContentView or any setter, because those
 * methods use the cached fields. The setContentView override fills the container instead of
 * replacing the whole window.
 */
package com.mirevik.android.countdown;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 带导航栏的 Activity: 内容布局放在导航栏下面的 content_layout 中。
 */
public class BaseActivity extends Activity {

    private ViewGroup mContentLayout;
    private Button mLeftButton;
    private Button mRightButton;
    private TextView mTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before any content is set on the window, so
        // this comes ahead of the root layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Calls the superclass version because this class overrides setContentView to fill only
        // the container.
        super.setContentView(R.layout.mirevik_activity_rootlayout);
        mContentLayout = (ViewGroup) findViewById(R.id.content_layout);
        mLeftButton = (Button) findViewById(R.id.button_left);
        mRightButton = (Button) findViewById(R.id.button_right);
        mTitleView = (TextView) findViewById(R.id.textview_title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing the container first means a second call swaps the layout instead of stacking
        // two layouts.
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
    }

    public void setTitleText(int resID) {
        mTitleView.setText(resID);
    }

    public void setNavBarLeftButton(int background, int text, View.OnClickListener listener) {
        setNavBarButton(mLeftButton, background, text, listener);
    }

    public void setNavBarRightButton(int background, int text, View.OnClickListener listener) {
        setNavBarButton(mRightButton, background, text, listener);
    }

    private void setNavBarButton(Button button, int background, int text,
            View.OnClickListener listener) {
        // A button becomes visible only when it is configured here; a button never passed in keeps
        // the visibility the root layout gives it.
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(background);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
