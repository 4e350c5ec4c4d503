/*
 * Turns automatic screen rotation on or off, or flips it, by writing the ACCELEROMETER_ROTATION
 * system setting. The options map carries a single "type" string: "0" for toggle, "1" for on and
 * "2" for off. getDefaultOptions seeds it, showOptions edits it in place through a radio-button
 * dialog, optionsToString gives a short label and performAction applies it. stringToActionType and
 * typeCodeToString read the same three codes, but handle an unknown code differently.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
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
import com.raldalix.tockle.wear.actions.core.ActionType;

import java.util.HashMap;

public class ScreenAction extends Action {

    public ScreenAction(Context context) {
        super(R.drawable.ic_launcher, R.string.action_screen_rotation, ActionCategory.ACTION_DEVICE, context);
    }

    @Override
    public void performAction(HashMap<String,String> options) {
        super.performAction(options);

        // Codes outside "0", "1" and "2" are treated as toggle by stringToActionType, so one of
        // the three cases below always runs.
        switch (stringToActionType(options.get("type"))) {
            case ACTION_TOGGLE:
                // The setting is read with a fallback of 0, so a missing value counts as off and
                // toggling switches rotation on. Example: stored 1 writes 0; stored 0 or missing
                // writes 1.
                if(Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

                }else{
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                }
                break;
            case ACTION_ON:
                // On writes 1 and off writes 0, whatever the setting currently holds.
                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                break;
            case ACTION_OFF:
                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                break;
        }
    }

    @Override
    public HashMap<String,String> getDefaultOptions() {
        HashMap<String,String> defaultOptions = new HashMap<String, String>();
        // A single mode code is the only option, and new actions start as toggle.
        defaultOptions.put("type", "0");
        return defaultOptions;
    }

    @Override
    public String optionsToString(HashMap<String,String> options) {
        // The label reflects only the mode, because that is the only option this action has.
        return typeCodeToString(options.get("type"));
    }

    @Override
    public void showOptions(final ActionEditorActivity activity, final HashMap<String,String> options, boolean init) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the radio-only layout, which has no slider, since rotation has no level to choose.
        dialog.setContentView(R.layout.dialog_option_radio);

        // make the dialog as wide as the device.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        TextView actionHint = (TextView) dialog.findViewById(R.id.hintText);
        actionHint.setText(context.getString(R.string.action_screen_rotation_hint));

        // Checks the radio button for the stored mode. A code other than 0, 1 or 2 leaves none
        // selected.
        switch(Integer.parseInt(options.get("type"))) {
            case 0:
                ((RadioButton) dialog.findViewById(R.id.toggleRadio)).setChecked(true);
                break;
            case 1:
                ((RadioButton) dialog.findViewById(R.id.onRadio)).setChecked(true);
                break;
            case 2:
                ((RadioButton) dialog.findViewById(R.id.offRadio)).setChecked(true);
                break;
            default:
                break;
        }


        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each checked button overwrites "type" in order. Nothing checked keeps the
                // earlier mode, and if several were checked, off would win because it is tested
                // last.
                if (((RadioButton) dialog.findViewById(R.id.toggleRadio)).isChecked())
                    options.put("type", "0");
                if (((RadioButton) dialog.findViewById(R.id.onRadio)).isChecked())
                    options.put("type", "1");
                if (((RadioButton) dialog.findViewById(R.id.offRadio)).isChecked())
                    options.put("type", "2");

                dialog.dismiss();
                // updateCards runs only after the new mode is in the map.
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
                // Cancel only closes the dialog, so the map is left as it was.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private ActionType stringToActionType(String type) {
        // Maps "0", "1" and "2" to toggle, on and off, and any other string to toggle as well.
        return (type.equalsIgnoreCase("0")) ? ActionType.ACTION_TOGGLE : (type.equalsIgnoreCase("1")) ? ActionType.ACTION_ON : (type.equalsIgnoreCase("2")) ? ActionType.ACTION_OFF : ActionType.ACTION_TOGGLE;
    }

    private String typeCodeToString(String type){
        // Uses the same codes as stringToActionType, but an unrecognised code yields an empty
        // label rather than a mode.
        return (type.equalsIgnoreCase("0")) ? context.getString(R.string.toggle) : (type.equalsIgnoreCase("1")) ? context.getString(R.string.on) : (type.equalsIgnoreCase("2")) ? context.getString(R.string.off) : "";
    }
}
