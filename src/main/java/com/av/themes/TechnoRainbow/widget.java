/*
 * On each widget update broadcast, this builds the widget's remote view and looks through a fixed
 * list of known clock package and activity pairs. The first pair that is installed becomes the
 * target of a tap on the widget. For each pair, isPackageExists checks the package first, and
 * getActivityInfo then confirms the activity, so a package lacking that activity moves on to the
 * next entry. The view is pushed to the widget ids carried in the broadcast, whether or not a
 * clock was found.
 */
package com.av.themes.TechnoRainbow;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class widget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Since onReceive is overridden directly rather than onUpdate, any broadcast other than an
        // update passes through without doing anything.
        final String action = intent.getAction();

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget);

            // This is a plain launcher intent until setComponent gives it a target below, and it
            // is used only if a clock is found.
            Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager packageManager = context.getPackageManager();

            /*
             * Fix assoc Alarm clock for each rom.
             */
            String[][] clockApps = {{
                "HTC Alarm AVClock",
                            "com.htc.android.worldclock",
                                "com.htc.android.worldclock.WorldClockTabControl"},
                                    {"Standar Alarm AVClock",
                                        "com.android.deskclock",
                                         "com.android.deskclock.AlarmClock"},
                                            {"Froyo Nexus Alarm AVClock",
                                                "com.google.android.deskclock",
                                                   "com.android.deskclock.DeskClock"},
                                                {"Moto Blur Alarm AVClock",
                                                     "com.motorola.blur.alarmclock",
                                                        "com.motorola.blur.alarmclock.AlarmClock"},
                                                {"Samsung Galaxy AVClock",
                                                        "com.sec.android.app.clockpackage",
                                                        "com.sec.android.app.clockpackage.ClockPackage"},
                                                 {"Alarm AVClock",
                                                         "com.android.alarmclock",
                                                         "com.android.alarmclock.AlarmClock"}};

            // Entries are tried from top to bottom, and the first one whose package and activity
            // both resolve wins. For example, a device with both the second and the last package
            // installed gets the second.
            boolean clockFound = false;
            for (int m = 0; m < clockApps.length; m++) {

                // Column 0 is a label and is never read; columns 1 and 2 give the package and the
                // fully qualified activity class.
                String packageName = clockApps[m][1];
                String activityName = clockApps[m][2];

                if (!isPackageExists(packageName, context))
                    continue;

                ComponentName componentName;
                try {
                    componentName = new ComponentName(packageName,
                            activityName);
                    // The result is discarded. The call only serves to throw NameNotFoundException
                    // when the activity is absent, which skips setComponent and the break.
                    packageManager
                            .getActivityInfo(componentName,
                                    PackageManager.GET_META_DATA);
                    alarmClockIntent.setComponent(componentName);
                    clockFound = true;
                    break;
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }

            }

            // With no match, the views are still pushed but carry no click handler, so taps do
            // nothing.
            if (clockFound) {
                // Request code 0 with FLAG_UPDATE_CURRENT makes repeated updates reuse one
                // PendingIntent instead of creating new ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, alarmClockIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget, pendingIntent);
            }
            // Push update for this widget to the home screen
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Every widget id listed in the broadcast's EXTRA_APPWIDGET_IDS receives the same
            // views.
            manager.updateAppWidget(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS),views);
        }
    }

    /**
     * This returns false only when the package lookup throws NameNotFoundException. It says
     * nothing about the activities inside the package.
     */
    public boolean isPackageExists(String targetPackage, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
