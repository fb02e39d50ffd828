/*
 * Robolectric tests of the home-screen widget provider: each test installs fake clock packages in
 * the shadow package manager, broadcasts a widget action carrying two bound ids, then reads the
 * views pushed to the shadow widget manager and clicks them to see which activity starts. setUp
 * must bind the ids before any broadcast, and every test follows install, send, then inspect.
 */
package com.av.themes.TechnoRainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Two ids let the first test check that the provider updates every id in the extra, not just
     * the first.
     */
    private static final int[] IDS = {7, 8};

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The launcher binds each widget id to the provider before it asks for an update.
        for (int id : IDS) {
            widgets.bindAppWidgetId(id, new ComponentName(app, widget.class));
        }
    }

    @Test
    public void updateBroadcastMakesEveryWidgetOpenTheInstalledClock() {
        install("com.android.deskclock", "com.android.deskclock.AlarmClock");

        sendUpdate();

        for (int id : IDS) {
            assertEquals(new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"),
                    clickAndGetStarted(id).getComponent());
        }
    }

    @Test
    public void installedPackageWithoutItsActivityFallsThroughToTheNextRow() {
        // A null activity name installs only the package, so no activity of it can be resolved.
        install("com.htc.android.worldclock", null);
        install("com.google.android.deskclock", "com.android.deskclock.DeskClock");

        sendUpdate();

        assertEquals(new ComponentName("com.google.android.deskclock", "com.android.deskclock.DeskClock"),
                clickAndGetStarted(IDS[0]).getComponent());
    }

    @Test
    public void withNoClockInstalledTheViewsArePushedWithoutATap() {
        sendUpdate();

        assertEquals(R.id.widget, widgets.getViewFor(IDS[0]).getId());
        // getNextStartedActivity returns null when the click started nothing, so this proves no
        // tap action was set.
        assertNull(clickAndGetStarted(IDS[0]));
    }

    @Test
    public void otherActionsAreIgnored() {
        install("com.android.deskclock", "com.android.deskclock.AlarmClock");

        // The widget service sends its other actions straight to the provider.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(new ComponentName(app, widget.class)));

        // A null view means the provider pushed nothing for the options-changed action.
        assertNull(widgets.getViewFor(IDS[0]));
    }

    private void install(String packageName, String activityName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // Skipping the activity here is what the fall-through test relies on.
        if (activityName != null) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = packageName;
            activity.name = activityName;
            activity.applicationInfo = packageInfo.applicationInfo;
            shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        }
    }

    private void sendUpdate() {
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, IDS));
        // Broadcasts and pending-intent launches run on the main looper, so idling it makes them
        // finish before the test asserts.
        shadowOf(app.getMainLooper()).idle();
    }

    private Intent clickAndGetStarted(int id) {
        View view = widgets.getViewFor(id);
        // The click fires whatever pending intent the provider attached to the view.
        view.performClick();
        shadowOf(app.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
