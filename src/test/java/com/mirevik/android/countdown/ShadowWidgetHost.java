package com.mirevik.android.countdown;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Completes Robolectric's home-screen host: a phone's AppWidgetManager applies
 * updateAppWidget(ComponentName, RemoteViews) to every widget of that provider, which the big and
 * small widgets rely on; Robolectric's shadow only has the by-id forms.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {

    /**
     * Forwards to the by-id form, so every id the shadow holds for this provider gets the same
     * views.
     */
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
