/*
 * Renders the app's main surfaces for viewing rather than asserting anything. It captures the
 * activity named by the package's launch intent, a big and a small widget created through
 * Robolectric's widget shadow, and the configuration activity that the tiny widget's provider
 * metadata names. ShadowWidgetHost is installed through @Config so that provider updates by
 * ComponentName reach the created widgets, and NATIVE graphics mode makes drawing produce real
 * pixels. Each capture goes through save, which forces the view to an exact pixel size, draws it
 * into a bitmap and writes it as a PNG.
 */
package com.mirevik.android.countdown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone does (README): the launcher activity, one big, one small and one tiny
 * widget on the home screen, and the tiny one's configuration screen, which previews it. The
 * launcher screen, the big and small widgets and the configuration screen are saved as PNGs under
 * target/start/. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * getAttributeValue matches on namespace as well as name, so the android: namespace URI is
     * needed to read the configure attribute.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Taken from the xhdpi qualifier, so density is 2 and dp() doubles its input.
     */
    private final DisplayMetrics mMetrics = mContext.getResources().getDisplayMetrics();

    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest's launcher entry; its class is loaded by name,
        // and asSubclass fails with ClassCastException if that class is not an Activity.
        Intent launcher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        Activity launched = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        save("launcher", launched.getWindow().getDecorView(), mMetrics.widthPixels, mMetrics.heightPixels);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ShadowAppWidgetManager home = shadowOf(appWidgetManager);
        int big = home.createWidget(CountdownWidgetProviderBig.class, R.layout.countdown_widgetprovider_big);
        int small = home.createWidget(CountdownWidgetProviderSmall.class, R.layout.countdown_widgetprovider_small);
        int tiny = home.createWidget(CountdownWidgetProviderTiny.class, R.layout.countdown_widgetprovider_tiny);
        // Runs any work the providers posted to the main looper, so the captured views are the
        // drawn ones.
        shadowOf(mContext.getMainLooper()).idle();
        // At density 2, dp(320) by dp(80) is 640 by 160 pixels, and the small widget is 320 by
        // 320.
        save("widget_big", home.getViewFor(big), dp(320), dp(80));
        save("widget_small", home.getViewFor(small), dp(160), dp(160));

        // the home screen opens the configuration that the tiny provider's info names
        ActivityInfo provider = mContext.getPackageManager().getReceiverInfo(
                new ComponentName(mContext, CountdownWidgetProviderTiny.class), PackageManager.GET_META_DATA);
        XmlResourceParser info = provider.loadXmlMetaData(mContext.getPackageManager(),
                AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // The empty body is deliberate: next() itself advances the parser to the first start tag,
        // the root of the provider info, whose attributes are read below.
        while (info.next() != XmlPullParser.START_TAG) {
        }
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configure.setClassName(mContext, info.getAttributeValue(ANDROID_NS, "configure"));
        configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, tiny);
        // The activity class is given directly; the intent supplies the action and the widget id
        // that getIntent() returns to the screen.
        Activity configuration = Robolectric.buildActivity(WidgetTinyConfigureActivity.class, configure)
                .setup().get();
        save("widget_tiny_configure", configuration.getWindow().getDecorView(),
                mMetrics.widthPixels, mMetrics.heightPixels);
    }

    private int dp(int dp) {
        // The cast truncates, which loses nothing here because density 2 makes every whole dp a
        // whole pixel count.
        return (int) (dp * mMetrics.density);
    }

    private static void save(String name, View view, int width, int height) throws Exception {
        // EXACTLY specs make the view take the given size whatever its own layout params ask for;
        // without measure and layout, a detached view has zero size and draws nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The path is relative to the working directory, and mkdirs creates target/start when it
        // is missing. PNG is lossless, so the quality argument 100 has no effect.
        File file = new File("target/start/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("start: " + file.getPath());
    }
}
