/*
 * Opens a mail app with a recipient, subject and body prefilled from the options map. showOptions
 * fills a dialog from that map and writes the edited fields back when OK is pressed. Its contacts
 * button starts a pick request on the editor activity and closes the dialog. optionsToString
 * labels the card with the message followed by either the stored contact name or, when that is
 * empty, the raw address.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalix.tockle.ActionEditorActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionCategory;

import java.util.HashMap;

public class EmailAction extends Action {

	public EmailAction(Context context) {		
		super(R.drawable.ic_launcher, R.string.action_send_email, ActionCategory.ACTION_DEVICE, context);
	}

	@Override
	public void performAction(HashMap<String, String> options) {
		super.performAction(options);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		//Activity started in other context than activity
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The message/rfc822 type limits the chooser to apps that handle email.
		emailIntent.setType("message/rfc822");
		// EXTRA_EMAIL takes an array, so the single stored address is wrapped in a one-element
		// array.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { options.get("email_addr") });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, options.get("email_subj"));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, options.get("email_msg"));

		// If no app can handle ACTION_SEND, a toast is shown instead of letting
		// ActivityNotFoundException propagate out of performAction.
		try {
			context.startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, context.getString(R.string.toast_no_email_client), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public HashMap<String, String> getDefaultOptions() {
		HashMap<String, String> options;
		options = new HashMap<String, String>();
		// All five keys start empty. The dialog's text fields edit only the address, subject and
		// message, while "email" and "email_name" are read and cleared by the OK handler.
		options.put("email", "");
		options.put("email_addr", "");
		options.put("email_subj", "");
		options.put("email_msg", "");
		options.put("email_name", "");
		return options;
	}

	@Override
	public String optionsToString(HashMap<String, String> options) {
		// For example, a message "Late" with an empty name gives "Late", an arrow, then the
		// address; a non-empty name replaces the address. A null message prints as "null".
		return (options.get("email_name") == null || options.get("email_name").equals("") ?
				options.get("email_msg") + " \u2192 " + options.get("email_addr") :
					options.get("email_msg") + " \u2192 " +options.get("email_name"));
	}

	@Override
	public void showOptions(final ActionEditorActivity activity,
			final HashMap<String, String> options, final boolean init) {
		// User choice stored in email_addr
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_option_send_email);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);

		final TextView to = (TextView) dialog.findViewById(R.id.emailAddress);
		final TextView subject = (TextView) dialog.findViewById(R.id.emailSubject);
		final EditText message = (EditText) dialog.findViewById(R.id.emailMessage);

		to.setText(options.get("email_addr"));
		subject.setText(options.get("email_subj"));
		message.setText(options.get("email_msg"));

		final Button bContacts = (Button) dialog.findViewById(R.id.emailContactPicker);
		bContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
				activity.startActivityForResult(intent,1);
				// The dialog closes as the picker opens, and text typed so far is not copied into
				// options.
				dialog.dismiss();
			}
		});

		Button dialogButton = (Button) dialog.findViewById(R.id.emailOk);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If our contact name was wrong
				if ((!to.getText().toString().equalsIgnoreCase(options.get("email_addr"))) || options.get("email").equals("")) {
					options.put("email_name", "");
				}
				// Any "email" value other than "true" is reset to empty, so on a later OK the
				// check above clears the name again.
				if (!options.get("email").equals("true")) {
					options.put("email", "");
				}
				// The fields are written only after the checks above, because those checks compare
				// against the previous address.
				options.put("email_addr", to.getText().toString());
				options.put("email_subj", subject.getText().toString());
				options.put("email_msg", message.getText().toString());

				dialog.dismiss();
				activity.updateCards();
				if (init) {
					Toast.makeText(activity, getTitleString() +
							" added to " +
							activity.getActionSet().getName(), 
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, getTitleString() +
							" updated",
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
