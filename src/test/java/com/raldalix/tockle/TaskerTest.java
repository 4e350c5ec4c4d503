/*
 * Walks the app's Tasker check through each outcome in turn, using the Tasker fake and Robolectric
 * shadows. Each step breaks one condition, checks that TaskerIntent.testStatus reports it, then
 * runs the Tasker action and reads the toast it left. The steps depend on their order, because
 * each one restores what it broke before the next step starts. The last step installs Tasker again
 * to reach OK and checks the broadcast that was sent.
 */
package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.raldalix.tockle.util.tasker.TaskerIntent;
import com.raldalix.tockle.util.tasker.TaskerIntent.Status;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs a Tasker action for "Backup" and gives the status it met and the toast it showed.
     */
    private String run(Status expected) {
        // Checking the status before running means a wrong setup fails here, not as a puzzling
        // toast mismatch.
        assertEquals(expected, TaskerIntent.testStatus(app));
        // A new WearManager is made on each run, and the action is found by its string resource
        // id.
        Action tasker = new WearManager(app).getActionManager().getAction(R.string.action_tasker);
        HashMap<String, String> options = tasker.getDefaultOptions();
        options.put("task", "Backup");
        tasker.performAction(options);
        // Only the newest toast is read; at OK the test ignores it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachStatusIsReachedAndTheTaskerActionRunsTheTaskOrSaysWhy() {
        assertEquals("Tasker is not installed.", run(Status.NotInstalled));
        // The not-installed path is expected to set this hint flag, and the successful run at the
        // end is expected to clear it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("taskerHintFlag", false));

        Tasker.install("Backup");
        // Tasker is installed but the permission is denied, so NoPermission is the only failing
        // check; the grant that follows restores it for the later steps.
        shadowOf(app).denyPermissions(TaskerIntent.PERMISSION_RUN_TASKS);
        assertEquals("Tockle has no permission to run Tasker tasks.", run(Status.NoPermission));
        shadowOf(app).grantPermissions(TaskerIntent.PERMISSION_RUN_TASKS);
        Tasker.enabled = false;
        assertEquals("Tasker is disabled.", run(Status.NotEnabled));
        Tasker.enabled = true;
        Tasker.externalAccess = false;
        assertEquals("External access is off in Tasker's preferences.", run(Status.AccessBlocked));
        Tasker.externalAccess = true;
        // Removing only the receiver leaves the package, the permission and the prefs intact, so
        // NoReceiver is the one failing check.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(TaskerIntent.ACTION_TASK), TaskerIntent.TASKER_PACKAGE);
        assertEquals("Tasker's task receiver is not enabled.", run(Status.NoReceiver));

        // Installing again re-adds the receiver and resets both flags to true.
        Tasker.install("Backup");
        run(Status.OK);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one the action sent.
        Intent task = sent.get(sent.size() - 1);
        assertEquals(TaskerIntent.ACTION_TASK, task.getAction());
        assertEquals("Backup", task.getStringExtra(TaskerIntent.EXTRA_TASK_NAME));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("taskerHintFlag", true));
    }
}
