/*
 * Applies three app-wide settings to the default shared preferences: start on boot, whether
 * notifications need a profile, and the notification refresh interval. showOptions fills a dialog
 * from the action's options or, for keys not set yet, from the current preferences. It then writes
 * the user's choice back as option_boot, option_needprofile and option_refresh. In the options the
 * interval is a spinner label such as "15 minutes", but in the preferences it is a short code such
 * as "15m", so performAction and the dialog each convert between the two forms.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldalix.tockle.ActionEditorActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wear Action -> TockleOptions
 */
public class TockleOptionAction extends Action {
    /**
     * TockleOptionAction Constructor, uses Action Constructor
     *
     * @param context     Application Context
     */
    public TockleOptionAction(Context context) {
        super(R.drawable.ic_launcher,
                R.string.action_tockle_option,
                ActionCategory.ACTION_MISC,
                context);
    }

    /**
     * Writes the chosen program options, such as start on boot, to the shared preferences.
     */
    @Override
    public void performAction(HashMap<String, String> options) {
        super.performAction(options);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        // Boolean.parseBoolean returns false for null and for any text other than "true" (case
        // ignored). Options never confirmed in the dialog therefore write false to both
        // startOnBoot and notifNeedProfile.
        editor.putBoolean("startOnBoot", Boolean.parseBoolean(options.get("option_boot")));
        editor.putBoolean("notifNeedProfile", Boolean.parseBoolean(options.get("option_needprofile")));
        // Logic to save the interval to the right time; a missing interval leaves it as it is.
        if("1 minute".equals(options.get("option_refresh"))){
            editor.putString("notification_interval", "1m");
        }
        if("5 minutes".equals(options.get("option_refresh"))){
            editor.putString("notification_interval", "5m");
        }
        if("15 minutes".equals(options.get("option_refresh"))){
            editor.putString("notification_interval", "15m");
        }
        if("30 minutes".equals(options.get("option_refresh"))){
            editor.putString("notification_interval", "30m");
        }
        if("1 hour".equals(options.get("option_refresh"))){
            editor.putString("notification_interval", "1h");
        }
        if("Never".equals(options.get("option_refresh"))){
            editor.putString("notification_interval", "0h");
        }
        editor.apply();
    }

    @Override
    public HashMap<String, String> getDefaultOptions() {
        HashMap<String, String> defaultOptions = new HashMap<>();
        // The defaults hold only an "option" key and no option_boot. As a result, optionsToString
        // reports no options and showOptions starts from the current preferences.
        defaultOptions.put("option", "");
        return defaultOptions;
    }

    @Override
    public String optionsToString(HashMap<String, String> options) {
        // Only option_boot is checked here. generateSummary also needs option_refresh, which the
        // OK button sets in the same click as option_boot.
        return (options.get("option_boot") == null) ? context.getString(R.string.action_no_options) : generateSummary(options);
    }

    @Override
    public void showOptions(final ActionEditorActivity activity, final HashMap<String, String> options, final boolean init) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_tockle_option);

        // Setting dialogview
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

        final CheckBox bootCheck = (CheckBox) dialog.findViewById(R.id.startBootCheckBox);
        // A null key means the dialog was never confirmed for this action, so the live preference
        // is shown instead. It defaults to false for start on boot and to true for needing a
        // profile.
        if (options.get("option_boot") == null) {
            bootCheck.setChecked(sharedPref.getBoolean("startOnBoot", false));
        } else {
            bootCheck.setChecked(Boolean.parseBoolean(options.get("option_boot")));
        }

        final CheckBox requireProfile = (CheckBox) dialog.findViewById(R.id.requireProfileCheckBox);
        if (options.get("option_needprofile") == null) {
            requireProfile.setChecked(sharedPref.getBoolean("notifNeedProfile", true));
        } else {
            requireProfile.setChecked(Boolean.parseBoolean(options.get("option_needprofile")));
        }

        final Spinner refreshRate = (Spinner) dialog.findViewById(R.id.refreshIntervalSpinner);
        // Spinner Drop down elements
        ArrayList<String> list = new ArrayList<String>();
        // These labels are what the OK button stores and what performAction and generateSummary
        // compare against, so the text must match exactly in all three places.
        list.add("1 minute");
        list.add("5 minutes");
        list.add("15 minutes");
        list.add("30 minutes");
        list.add("1 hour");
        list.add("Never");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        refreshRate.setAdapter(dataAdapter);

        // Stored preference values are translated to the spinner selection:
        // 1m -> 1 minute
        // 5m -> 5 minutes
        // 15m -> 15 minutes
        // 30m -> 30 minutes
        // 1h -> 1 hour
        // 0h -> Never
        String currentRate;
        // Preferences hold codes like "5m" while options hold labels like "5 minutes", so each
        // check below accepts both forms. An unmatched value leaves the spinner on its first item,
        // "1 minute".
        if(options.get("option_refresh") == null){
            currentRate = sharedPref.getString("notification_interval", "5m");
        } else {
            currentRate = options.get("option_refresh");
        }
        if(currentRate.equals("1m") || currentRate.equals("1 minute")){
            refreshRate.setSelection(0);
        }
        if(currentRate.equals("5m") || currentRate.equals("5 minutes")){
            refreshRate.setSelection(1);
        }
        if(currentRate.equals("15m") || currentRate.equals("15 minutes")){
            refreshRate.setSelection(2);
        }
        if(currentRate.equals("30m") || currentRate.equals("30 minutes")){
            refreshRate.setSelection(3);
        }
        if(currentRate.equals("1h") || currentRate.equals("1 hour")){
            refreshRate.setSelection(4);
        }
        if(currentRate.equals("0h") || currentRate.equals("Never")){
            refreshRate.setSelection(5);
        }


        Button dialogButton = (Button) dialog.findViewById(R.id.tockleOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                options.put("option_boot", Boolean.toString(bootCheck.isChecked()));
                options.put("option_needprofile", Boolean.toString(requireProfile.isChecked()));
                // The label is stored, not the code: "1 hour" rather than "1h". performAction
                // converts it when the action runs.
                options.put("option_refresh", refreshRate.getSelectedItem().toString());
                dialog.dismiss();
                activity.updateCards();
                if(init) {
                    Toast.makeText(activity,
                            getTitleString() + " " + context.getString(R.string.added_to) +
                                    " " + activity.getActionSet().getName(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity,
                            getTitleString() + " " + context.getString(R.string.updated),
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

    /**
     * Builds a comma-separated summary of the boot, profile and refresh settings. It ends with the
     * refresh-every text followed directly by the label, such as "15 minutes", and a full stop.
     * option_refresh must be present, because equals is called on it.
     */
    private String generateSummary(HashMap<String, String> options){
        String result = "";
        if(Boolean.parseBoolean(options.get("option_boot"))){
            result = result.concat(getContext().getString(R.string.action_tockle_start_boot)+",");
        } else {
            result = result.concat(getContext().getString(R.string.action_tockle_no_start_boot)+",");
        }
        if(Boolean.parseBoolean(options.get("option_needprofile"))){
            result = result.concat(" "+getContext().getString(R.string.action_tockle_req_profile)+",");
        } else {
            result = result.concat(" "+getContext().getString(R.string.action_tockle_show_notif)+",");
        }
        // Both "0h" and "Never" count as never, matching the two forms the dialog accepts.
        if(options.get("option_refresh").equals("0h") || options.get("option_refresh").equals("Never")){
            result = result.concat(" "+getContext().getString(R.string.action_tockle_refresh_never)+",");
        } else {
            result = result.concat(" "+getContext().getString(R.string.action_tockle_refresh_every)+options.get("option_refresh")+".");
        }
        return result;
    }

}
