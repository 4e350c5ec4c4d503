/*
 * Wraps Tasker's outside interface: an intent that names a task to run, the intent that opens
 * Tasker's task chooser, and testStatus. testStatus runs its checks in a fixed order and reports
 * the first one that fails.
 */
package com.raldalix.tockle.util.tasker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * An Intent that asks Tasker to run a task by name, and the checks that say whether Tasker will.
 */
public class TaskerIntent extends Intent {

    public static final String TASKER_PACKAGE = "net.dinglisch.android.taskerm";
    public static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
    public static final String ACTION_TASK_SELECT = "net.dinglisch.android.tasker.ACTION_TASK_SELECT";
    public static final String PERMISSION_RUN_TASKS = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS";
    public static final String EXTRA_TASK_NAME = "task_name";
    /**
     * Tasker's settings: one row with the columns "enabled" and "ext_access".
     */
    public static final Uri PREFS_URI = Uri.parse("content://net.dinglisch.android.tasker/prefs");
    /**
     * Tasker's tasks, one row each, the column "name" naming it.
     */
    public static final Uri TASKS_URI = Uri.parse("content://net.dinglisch.android.tasker/tasks");

    public enum Status { OK, NotInstalled, NotEnabled, NoPermission, AccessBlocked, NoReceiver }

    public TaskerIntent(String taskName) {
        super(ACTION_TASK);
        // The intent is only built here; sending it is up to the caller.
        putExtra(EXTRA_TASK_NAME, taskName);
    }

    /**
     * The checks go in this order: installed, permission, Tasker enabled, external access,
     * receiver present. For example, with Tasker installed but the permission denied, the result
     * is NoPermission even if Tasker is also disabled.
     */
    public static Status testStatus(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TASKER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Status.NotInstalled;
        }
        // This checks this app's own grant of Tasker's run permission.
        if (context.checkCallingOrSelfPermission(PERMISSION_RUN_TASKS) != PackageManager.PERMISSION_GRANTED) {
            return Status.NoPermission;
        }
        if (!prefEnabled(context, "enabled")) {
            return Status.NotEnabled;
        }
        if (!prefEnabled(context, "ext_access")) {
            return Status.AccessBlocked;
        }
        // Even when every preference passes, no broadcast receiver for ACTION_TASK still means
        // NoReceiver.
        if (context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION_TASK), 0).isEmpty()) {
            return Status.NoReceiver;
        }
        return Status.OK;
    }

    /**
     * Tasker's chooser; it answers with the task's name as the result's data.
     */
    public static Intent getTaskSelectIntent() {
        // NO_HISTORY keeps the chooser out of the back stack once it returns.
        return new Intent(ACTION_TASK_SELECT).setFlags(
                FLAG_ACTIVITY_NO_USER_ACTION | FLAG_ACTIVITY_NO_ANIMATION | FLAG_ACTIVITY_NO_HISTORY);
    }

    /**
     * Each call queries the provider again, so testStatus reads the row twice. A null cursor, an
     * empty cursor, or a value that isn't "true" gives false.
     */
    private static boolean prefEnabled(Context context, String column) {
        Cursor cursor = context.getContentResolver().query(PREFS_URI, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // parseBoolean ignores case and returns false for null, so a missing value reads as
            // off.
            return cursor.moveToFirst() && Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(column)));
        } finally {
            cursor.close();
        }
    }
}
