/*
 * Sends a text message as an action and edits its recipient and body in a dialog. The options map
 * holds "sms_num" (recipient number), "sms_msg" (body), "sms_name" (contact name shown in the
 * summary) and an "sms" marker. The OK handler uses the marker to decide whether the stored name
 * still applies. getDefaultOptions starts every key empty, showOptions writes the dialog fields
 * back on OK, optionsToString builds the summary and performAction sends the stored message to the
 * stored number.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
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

public class SMSAction extends Action {

    public SMSAction(Context context) {
        super(R.drawable.ic_launcher, R.string.action_send_sms, ActionCategory.ACTION_DEVICE, context);
    }

    @Override
    public void performAction(HashMap<String,String> options) {
        super.performAction(options);

        SmsManager sms = SmsManager.getDefault();
        // No service center and no sent or delivery intents are given, so nothing reports whether
        // the message went out. A body longer than one SMS goes out in parts. SmsManager throws if
        // the number or body is empty.
        sms.sendMultipartTextMessage(options.get("sms_num"), null, sms.divideMessage(options.get("sms_msg")), null, null);
    }

    @Override
    public HashMap<String,String> getDefaultOptions() {
        HashMap<String,String> defaultOptions = new HashMap<String, String>();
        // Only the value "true" in this marker survives the OK handler. Any other value is reset
        // to empty there, and an empty marker drops the stored contact name.
        defaultOptions.put("sms", "");
        defaultOptions.put("sms_num", "");
        defaultOptions.put("sms_msg", "");
        defaultOptions.put("sms_name", "");
        return defaultOptions;
    }

    @Override
    public String optionsToString(HashMap<String,String> options) {
        // Shows the contact name when there is one, otherwise the raw number. Example: body "Home
        // soon", name empty, number "555" gives "Home soon → 555".
        return (options.get("sms_name") != null && !options.get("sms_name").equals("")) ? options.get("sms_msg") + " \u2192 " + options.get("sms_name") : options.get("sms_msg") + " \u2192 " + options.get("sms_num");
    }

    @Override
    public void showOptions(final ActionEditorActivity activity, final HashMap<String,String> options, boolean init) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_send_sms);

        // make the dialog as wide as the device.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        final TextView smsNumber = (TextView) dialog.findViewById(R.id.smsNumber);
        final EditText smsMessage = (EditText) dialog.findViewById(R.id.smsMessage);
        // The dialog opens with the stored number and body, both empty for a new action.
        smsNumber.setText(options.get("sms_num"));
        smsMessage.setText(options.get("sms_msg"));

        // launch the contact picker; the result is handled by the activity
        Button contactChooser = (Button) dialog.findViewById(R.id.smsContactPicker);
        contactChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the phone-number picker with request code 1. The dialog closes without
                // writing the typed number or body into the map.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                activity.startActivityForResult(intent, 1);

                dialog.dismiss();
            }
        });

        Button dialogButton = (Button) dialog.findViewById(R.id.smsOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // reset the contact name to empty in case the user edits the number
                if (!smsNumber.getText().toString().equalsIgnoreCase(options.get("sms_num")) || options.get("sms").equals(""))
                    options.put("sms_name", "");

                if (!options.get("sms").equals("true"))
                    options.put("sms", "");

                // The number and body are stored last, after the name and marker decisions above.
                options.put("sms_num", smsNumber.getText().toString());
                options.put("sms_msg", smsMessage.getText().toString());
                dialog.dismiss();
                // The cards are refreshed only after the map holds the new number and body.
                activity.updateCards();

                // display a short toast to let the user know that this action was added to the actionset
                if (init)
                    Toast.makeText(activity, getTitleString() + " " + context.getString(R.string.added_to) + " " + activity.getActionSet().getName(), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, getTitleString() + " " + context.getString(R.string.updated), Toast.LENGTH_SHORT).show();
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
