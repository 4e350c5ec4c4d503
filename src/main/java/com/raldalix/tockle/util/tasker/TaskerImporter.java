/*
 * Queries Tasker's task list through its content provider and turns each row into a new action
 * set. Each set is named after the task plus the mark and saved with a single Tasker action whose
 * "task" option holds the task name. A null cursor means nothing is imported. The cursor is closed
 * even if registering or saving throws.
 */
package com.raldalix.tockle.util.tasker;

import android.content.Context;
import android.database.Cursor;

import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Makes one action set per Tasker task, holding one Tasker action for it. Each name ends with the
 * invisible "\u2063" mark that ActionCard shows as imported.
 */
public class TaskerImporter {

    public static void importAllTasks(Context context, WearManager wearManager) {
        Cursor cursor = context.getContentResolver().query(TaskerIntent.TASKS_URI, null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            ActionSetManager actionSetManager = wearManager.getActionSetManager();
            // One Action object is shared by every imported set; only the options map differs
            // between sets.
            Action taskerAction = wearManager.getActionManager().getAction(R.string.action_tasker);
            int nameColumn = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                String task = cursor.getString(nameColumn);
                actionSetManager.registerActionSet(task + "\u2063");
                // This relies on registerActionSet appending the new set at the end of
                // getActionSets, so the last index is the set just made.
                ActionSet actionSet = actionSetManager.getActionSet(actionSetManager.getActionSets().size() - 1);

                ArrayList<Action> actions = new ArrayList<Action>();
                actions.add(taskerAction);
                ArrayList<HashMap<String, String>> options = new ArrayList<HashMap<String, String>>();
                options.add(taskerAction.getDefaultOptions());
                // The task is stored without the mark, so it names the Tasker task itself, while
                // the set's name carries the mark.
                options.get(0).put("task", task);
                actionSet.save(actions, options);
            }
        } finally {
            cursor.close();
        }
    }
}
