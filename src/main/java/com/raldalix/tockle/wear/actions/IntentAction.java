/*
 * Fires a user-defined intent built from an action string, an optional single string extra and a
 * delivery mode. showOptions edits these three keys in a dialog. performAction reads them back,
 * starting an activity for mode 0 or sending a broadcast through a PendingIntent for mode 1.
 * optionsToString shows only the action string. The defaults are an empty action, no extra, and
 * mode 0.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalix.tockle.ActionEditorActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionCategory;

import java.util.HashMap;

public class IntentAction extends Action {

	public IntentAction(Context context) {		
		super(R.drawable.ic_launcher, R.string.action_intent, ActionCategory.ACTION_MISC, context);
	}

	@Override
	public void performAction(HashMap<String, String> options) {
		super.performAction(options);
		Intent intent = new Intent(options.get("intent"));
		String extras [] = options.get("extra").split(":");
		// Extra is given as "key:value"
		if (extras.length > 1) {
			intent.putExtra(extras[0], extras[1]);
		}
		
		//Activity started in other context than activity
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// "type" is parsed separately for each check; a value other than 0 or 1 sends nothing, and
		// a non-numeric value throws NumberFormatException.
		if (Integer.parseInt(options.get("type")) == 0) {
			this.getContext().startActivity(intent);
		}
		if (Integer.parseInt(options.get("type")) == 1) {
			// With request code 0 and FLAG_UPDATE_CURRENT, repeated runs with the same intent
			// reuse one PendingIntent and replace its extras.
			PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				pintent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public HashMap<String, String> getDefaultOptions() {
		HashMap<String, String> options;
		options = new HashMap<String, String>();
		// Intent
		options.put("intent", "");
		// Extra
		options.put("extra", "");
		// 0=Activity, 1=Broadcast
		options.put("type", "0");

		return options;
	}

	@Override
	public String optionsToString(HashMap<String, String> options) {
		// Returns just the Intent name
		return options.get("intent");
	}

	@Override
	public void showOptions(final ActionEditorActivity activity,
			final HashMap<String, String> options, final boolean init) {

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_option_intent);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);

		final TextView intentName = (TextView) dialog.findViewById(R.id.intentName);
		intentName.setText(options.get("intent"));

		final TextView extraName = (TextView) dialog.findViewById(R.id.extraName);
		extraName.setText(options.get("extra"));

		// A stored code other than 0 or 1 leaves neither radio preselected.
		switch(Integer.parseInt(options.get("type"))) {
			case 0:
				((RadioButton)dialog.findViewById(R.id.activityRadio)).setChecked(true);
				break;
			case 1:
				((RadioButton)dialog.findViewById(R.id.broadcastRadio)).setChecked(true);
				break;
		}

		Button dialogButton = (Button) dialog.findViewById(R.id.intentOk);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both text fields are copied back as typed; the extra's key:value form is checked
				// only when the action runs.
				options.put("intent", intentName.getText().toString());
				options.put("extra", extraName.getText().toString());
				// If neither radio is checked, the previous mode is kept.
				if (((RadioButton)dialog.findViewById(R.id.activityRadio)).isChecked()) {
					options.put("type", "0");
				}
				if (((RadioButton)dialog.findViewById(R.id.broadcastRadio)).isChecked()) {
					options.put("type", "1");
				}

				dialog.dismiss();
				activity.updateCards();
				if (init) {
					Toast.makeText(activity, getTitleString() +
							" " + context.getString(R.string.added_to) +
							" " + activity.getActionSet().getName(), 
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, getTitleString() +
							" " + context.getString(R.string.updated),
							Toast.LENGTH_SHORT).show();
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

}
