/*
 * Runs a named task through a TaskerIntent broadcast and lets the user choose that task in a
 * dialog. showOptions stores the task name under the "task" key. performAction reads the name back
 * and sends it only when TaskerIntent.testStatus reports OK; for other statuses it shows a toast
 * describing the problem. The "taskerHintFlag" preference is cleared after a send and set when the
 * status is NotInstalled.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalix.tockle.ActionEditorActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.util.tasker.TaskerIntent;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionCategory;

import java.util.HashMap;

public class TaskerAction extends Action {
    public TaskerAction(Context context) {
        super(R.drawable.ic_launcher,
                R.string.action_tasker,
                ActionCategory.ACTION_MISC,
                context);
    }

    @Override
    public void performAction(HashMap<String, String> options) {
        super.performAction(options);
        // The status is queried here and again in each else-if below, so each branch checks a
        // fresh result. A status not named in any branch shows no message.
        if (TaskerIntent.testStatus(context).equals(TaskerIntent.Status.OK)) {
            // The task name goes into the intent unchanged. With the default options it is the
            // empty string.
            TaskerIntent i = new TaskerIntent(options.get("task"));
            context.sendBroadcast(i);
            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            mPreferences.edit().putBoolean("taskerHintFlag", false).apply();
        } else {
            if (TaskerIntent.testStatus(context).equals(TaskerIntent.Status.NotInstalled)) {
                // Tasker is not installed
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Only the NotInstalled case sets this flag; the other failure cases leave it as
                // it was.
                mPreferences.edit().putBoolean("taskerHintFlag", true).apply();
                Toast.makeText(context, context.getString(R.string.action_tasker_err_install), Toast.LENGTH_SHORT).show();

            } else if (TaskerIntent.testStatus(context).equals(TaskerIntent.Status.NotEnabled)) {
                // Tasker is disabled
                Toast.makeText(context, context.getString(R.string.action_tasker_err_enable), Toast.LENGTH_SHORT).show();

            } else if (TaskerIntent.testStatus(context).equals(TaskerIntent.Status.NoPermission)) {
                // This app doesn't have permission to communicate with Tasker
                Toast.makeText(context, context.getString(R.string.action_tasker_err_perms), Toast.LENGTH_SHORT).show();

            } else if (TaskerIntent.testStatus(context).equals(TaskerIntent.Status.AccessBlocked)) {
                // External Access is not enabled in Tasker preferences
                Toast.makeText(context, context.getString(R.string.action_tasker_err_ext), Toast.LENGTH_SHORT).show();

            } else if (TaskerIntent.testStatus(context).equals(TaskerIntent.Status.NoReceiver)) {
                // Tasker's broadcast receiver is not enabled
                Toast.makeText(context, context.getString(R.string.action_tasker_err_rec), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public HashMap<String, String> getDefaultOptions() {
        HashMap<String, String> defaultOptions = new HashMap<>();
        // An empty task name makes optionsToString show the no-task text until a task is chosen.
        defaultOptions.put("task", "");
        return defaultOptions;
    }

    @Override
    public void showOptions(final ActionEditorActivity activity, final HashMap<String, String> options, final boolean init) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_tasker);

        // Setting dialogview
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        final TextView taskName = (TextView)dialog.findViewById(R.id.taskName);
        taskName.setText(options.get("task"));
        Button taskChooser = (Button)dialog.findViewById(R.id.taskPicker);
        taskChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The picker's result goes back to the activity under request code 222, not to
                    // this dialog, so the dialog closes as soon as the picker starts.
                    activity.startActivityForResult(TaskerIntent.getTaskSelectIntent(), 222);
                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(activity,
                            context.getString(R.string.action_tasker_need_install),
                            Toast.LENGTH_SHORT).show();
                    Uri uriUrl = Uri.parse( "https://play.google.com/store/apps/details?id=net.dinglisch.android.taskerm" );
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    // FLAG_ACTIVITY_NEW_TASK starts the browser view in its own task.
                    launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(launchBrowser);
                    dialog.dismiss();
                }

            }
        });

        Button dialogButton = (Button) dialog.findViewById(R.id.taskerOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the taskName view currently shows is saved, including an empty string.
                options.put("task", taskName.getText().toString());
                dialog.dismiss();
                activity.updateCards();
                if(init) {
                    Toast.makeText(activity,
                            getTitleString() + " " + context.getString(R.string.added_to) +
                                    " " + activity.getActionSet().getName(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getTitleString() + " " +
                            context.getString(R.string.updated), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public String optionsToString(HashMap<String, String> options) {
        // A null name and an empty name both fall back to the no-task text; otherwise the task
        // name itself is the summary.
        return ((options.get("task") != null) && !options.get("task").equals("")) ? options.get("task")
                : context.getString(R.string.action_tasker_no_task);
    }
}
