/*
 * Stores a single "type" option as "0", "1" or "2", meaning toggle, on or off, and applies it to
 * Wi-Fi through WifiManager. performAction lets the base class log the run, then maps the code to
 * an ActionType and sets the radio state. showOptions opens a radio-button dialog preselected from
 * the same map, writes the choice back into it and asks the editor to redraw its cards.
 * optionsToString turns the code into the card label, and getDefaultOptions seeds "0" so the key
 * exists before the dialog parses it.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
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

public class WiFiAction extends Action {

    public WiFiAction(Context context) {
        super(R.drawable.ic_launcher, R.string.action_wifi, ActionCategory.ACTION_NETWORK, context);
    }

    @Override
    public void performAction(HashMap<String, String> options) {
        // The base call sends the analytics event and adds the history record before Wi-Fi is
        // changed, so each run is logged first.
        super.performAction(options);
        final WifiManager w = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);

        // The map must hold "type", because equalsIgnoreCase is called on it. Any code other than
        // "0", "1" or "2" falls back to toggle.
        switch (stringToActionType(options.get("type"))) {
            case ACTION_TOGGLE:
                // Toggle reads the current state and writes its opposite. For example, when Wi-Fi
                // is enabled this calls setWifiEnabled(false).
                if (w.isWifiEnabled()) {
                    w.setWifiEnabled(false);
                } else {
                    w.setWifiEnabled(true);
                }
                break;
            case ACTION_ON:
                w.setWifiEnabled(true);
                break;
            case ACTION_OFF:
                w.setWifiEnabled(false);
                break;
        }
    }

    @Override
    public HashMap<String, String> getDefaultOptions() {
        HashMap<String, String> defaultOptions = new HashMap<String, String>();
        // "0" means toggle, matching case 0 in showOptions and the first branch of
        // stringToActionType.
        defaultOptions.put("type", "0");
        return defaultOptions;
    }

    @Override
    public String optionsToString(HashMap<String, String> options) {
        // For example, "1" gives the R.string.on text and an unknown code gives an empty label.
        return typeCodeToString(options.get("type"));
    }

    @Override
    public void showOptions(final ActionEditorActivity activity, final HashMap<String, String> options, final boolean init) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_radio);

        // The width is changed after setContentView so the dialog stretches to the full screen
        // width.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        TextView actionHint = (TextView) dialog.findViewById(R.id.hintText);
        actionHint.setText(context.getString(R.string.action_wifi_hint));

        // The stored code must be numeric for parseInt. A number outside 0 to 2 leaves no radio
        // button preselected.
        switch (Integer.parseInt(options.get("type"))) {
            case 0:
                RadioButton toggle = (RadioButton) dialog.findViewById(R.id.toggleRadio);
                toggle.setChecked(true);
                break;
            case 1:
                RadioButton on = (RadioButton) dialog.findViewById(R.id.onRadio);
                on.setChecked(true);
                break;
            case 2:
                RadioButton off = (RadioButton) dialog.findViewById(R.id.offRadio);
                off.setChecked(true);
                break;
        }

        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons are read at click time and the result is written into the caller's
                // own map. If none is checked, "type" keeps its previous value.
                RadioButton toggle = (RadioButton) dialog.findViewById(R.id.toggleRadio);
                RadioButton on = (RadioButton) dialog.findViewById(R.id.onRadio);
                RadioButton off = (RadioButton) dialog.findViewById(R.id.offRadio);
                if (toggle.isChecked()) {
                    options.put("type", "0");
                }
                if (on.isChecked()) {
                    options.put("type", "1");
                }
                if (off.isChecked()) {
                    options.put("type", "2");
                }
                dialog.dismiss();

                // This runs after the map is updated, so the cards show the new label from
                // optionsToString.
                activity.updateCards();

                // init is true when the action has just been added, giving "added to <set name>";
                // otherwise the toast says "updated".
                if (init) {
                    Toast.makeText(activity, getTitleString() + " " + context.getString(R.string.added_to) + " " + activity.getActionSet().getName(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getTitleString() + " " + context.getString(R.string.updated), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancel closes the dialog without touching options.
        Button cancelButton = (Button) dialog.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private ActionType stringToActionType(String type) {
        // The codes are compared in order, and anything outside "0" to "2" maps to ACTION_TOGGLE.
        return type.equalsIgnoreCase("0") ? ActionType.ACTION_TOGGLE : type.equalsIgnoreCase("1") ? ActionType.ACTION_ON : type.equalsIgnoreCase("2") ? ActionType.ACTION_OFF : ActionType.ACTION_TOGGLE;
    }

    private String typeCodeToString(String type) {
        return type.equalsIgnoreCase("0") ? context.getString(R.string.toggle) : type.equalsIgnoreCase("1") ? context.getString(R.string.on) : type.equalsIgnoreCase("2") ? context.getString(R.string.off) : "";
    }

}
