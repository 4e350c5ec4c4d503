/*
 * Fakes an installed Tasker for Robolectric tests. install() registers Tasker's package, grants
 * the run-tasks permission, adds a receiver for the task action and registers this class as the
 * content provider. query() then answers from the static fields. Tests flip enabled and
 * externalAccess between calls to steer which status the app sees. The fields are static and
 * outlive a single test, so install() resets both flags to true every time.
 */
package com.raldalix.tockle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.raldalix.tockle.util.tasker.TaskerIntent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: Tasker is another program; Robolectric's package manager and this provider stand in
 * for it.
 */
public class Tasker extends QueryProvider {

    /**
     * Static, so the provider instance Robolectric creates reads the same values the tests set.
     */
    static boolean enabled = true;
    static boolean externalAccess = true;
    static String[] tasks = {};

    /**
     * Installs Tasker, enabled, open to other apps, with its receiver and the given tasks.
     */
    public static void install(String... taskNames) {
        Application app = RuntimeEnvironment.getApplication();
        enabled = true;
        externalAccess = true;
        tasks = taskNames;
        PackageInfo info = new PackageInfo();
        info.packageName = TaskerIntent.TASKER_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).grantPermissions(TaskerIntent.PERMISSION_RUN_TASKS);
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = TaskerIntent.TASKER_PACKAGE;
        receiver.activityInfo.name = "TaskerReceiver";
        // The test removes this entry again to reach the no-receiver case; install() is what adds
        // it back.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TaskerIntent.ACTION_TASK), receiver);
        // Robolectric builds its own instance of this class, so all answers come from the static
        // fields above.
        Robolectric.setupContentProvider(Tasker.class, "net.dinglisch.android.tasker");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The prefs row holds the flags as text; for example, enabled false and access on gives
        // the row ("false", "true").
        if (uri.equals(TaskerIntent.PREFS_URI)) {
            MatrixCursor prefs = new MatrixCursor(new String[]{"enabled", "ext_access"});
            prefs.addRow(new Object[]{Boolean.toString(enabled), Boolean.toString(externalAccess)});
            return prefs;
        }
        // Any other URI gets the task names, one per row; an empty tasks array gives a cursor with
        // no rows.
        MatrixCursor names = new MatrixCursor(new String[]{"name"});
        for (String task : tasks) {
            names.addRow(new Object[]{task});
        }
        return names;
    }
}
