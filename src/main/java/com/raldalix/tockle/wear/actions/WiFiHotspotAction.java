/*
 * Applies the same "type" scheme of toggle, on or off as the Wi-Fi action, but to the Wi-Fi
 * hotspot. WifiManager offers no call for this here, so the state is read and set through methods
 * looked up by name at run time with reflection. performAction logs through the base class,
 * resolves the code and then calls the two reflective helpers. showOptions and optionsToString
 * share the dialog layout, the codes and the labels with the Wi-Fi action.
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

import java.lang.reflect.Method;
import java.util.HashMap;

public class WiFiHotspotAction extends Action {

    public WiFiHotspotAction(Context context) {
        super(R.drawable.ic_launcher, R.string.action_wifi_hotspot, ActionCategory.ACTION_NETWORK, context);
    }

    @Override
    public void performAction(HashMap<String, String> options) {
        super.performAction(options);

        switch (stringToActionType(options.get("type"))) {
            case ACTION_TOGGLE:
                // If the reflective read fails, isWifiTetheringEnabled returns false, so in that
                // case toggle always tries to enable the hotspot.
                if (isWifiTetheringEnabled()) {
                    setWifiTetheringEnabled(false);
                } else {
                    setWifiTetheringEnabled(true);
                }
                break;
            case ACTION_ON:
                setWifiTetheringEnabled(true);
                break;
            case ACTION_OFF:
                setWifiTetheringEnabled(false);
                break;
        }
    }

    @Override
    public HashMap<String, String> getDefaultOptions() {
        HashMap<String, String> defaultOptions = new HashMap<String, String>();
        // "0" selects toggle in both stringToActionType and the dialog's preselection.
        defaultOptions.put("type", "0");
        return defaultOptions;
    }

    @Override
    public String optionsToString(HashMap<String, String> options) {
        // For example, "2" gives the R.string.off text and an unrecognised code gives an empty
        // label.
        return typeCodeToString(options.get("type"));
    }

    @Override
    public void showOptions(final ActionEditorActivity activity, final HashMap<String, String> options, final boolean init) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_radio);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        TextView actionHint = (TextView) dialog.findViewById(R.id.hintText);
        actionHint.setText(context.getString(R.string.action_wifi_hotspot_hint));

        // The code must parse as an integer. Values outside 0 to 2 leave every radio button
        // unchecked.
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
                // The radio buttons are checked one by one and the choice is written into the map
                // shared with the editor. With nothing checked, "type" stays as it was.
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

                // updateCards runs after the map is written, so the card text reflects the new
                // choice.
                activity.updateCards();

                // A first-time setup names the action set the action was added to; an edit only
                // reports "updated".
                if (init) {
                    Toast.makeText(activity, getTitleString() + " " + context.getString(R.string.added_to) + " " + activity.getActionSet().getName(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getTitleString() + " " + context.getString(R.string.updated), Toast.LENGTH_SHORT).show();
                }
            }
        });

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
        // "0", "1" and "2" map to toggle, on and off, and any other string defaults to toggle.
        return type.equalsIgnoreCase("0") ? ActionType.ACTION_TOGGLE : type.equalsIgnoreCase("1") ? ActionType.ACTION_ON : type.equalsIgnoreCase("2") ? ActionType.ACTION_OFF : ActionType.ACTION_TOGGLE;
    }

    private String typeCodeToString(String type) {
        return type.equalsIgnoreCase("0") ? context.getString(R.string.toggle) : type.equalsIgnoreCase("1") ? context.getString(R.string.on) : type.equalsIgnoreCase("2") ? context.getString(R.string.off) : "";
    }

    private boolean isWifiTetheringEnabled() {
        // false is the answer whenever the lookup, the access change or the call throws, because
        // the catch swallows every Throwable.
        boolean result = false;

        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        try {
            // getDeclaredMethod searches only the runtime class of the manager, and setAccessible
            // allows a non-public method to be invoked.
            Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            // invoke returns an Object, which is cast to Boolean and unboxed into result.
            result = (Boolean) method.invoke(wifimanager);
        } catch (Throwable ignored) {
        }

        return result;
    }

    private void setWifiTetheringEnabled(boolean enable) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The helper scans the declared methods and takes the first one named setWifiApEnabled;
        // the break stops after that match, so any later overloads are never tried.
        Method[] methods = wifiManager.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals("setWifiApEnabled")) {
                try {
                    // null is passed as the first argument and the flag as the second, so the
                    // matched method must take two parameters. Otherwise invoke throws and only
                    // the stack trace is printed.
                    method.invoke(wifiManager, null, enable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }
}
