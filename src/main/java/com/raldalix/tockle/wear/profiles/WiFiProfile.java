/*
 * Turns a profile on or off by the device's Wi‑Fi state, using one option, wifi_ssid, which holds
 * either the TOCKLE_NO_NETWORK sentinel, the TOCKLE_ANY_NETWORK sentinel or a network name.
 * isActive reads the live connection through the Wi‑Fi and connectivity system services, and
 * getDetailsString turns the option into a label. showOptions builds a dialog listing configured
 * networks plus two action-set choices, but only while Wi‑Fi is enabled; otherwise it shows a
 * warning alert instead. Saving follows the same sequence as TimeProfile: check the name, delete
 * the old data when editing, apply the fields, save, then refresh the fragment.
 */
package com.raldalix.tockle.wear.profiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldalix.tockle.MainActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.fragment.MainActivityProfilesFragment;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;
import com.raldalix.tockle.wear.profiles.core.Profile;
import com.raldalix.tockle.wear.profiles.core.ProfileCategory;
import com.raldalix.tockle.wear.profiles.core.ProfileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every constructor files the profile under the device category with the Wi‑Fi title string and
 * the launcher icon.
 */
public class WiFiProfile extends Profile{

    public WiFiProfile(Context context) {
        super(R.string.profile_wifi_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_DEVICE, context);
    }

    /**
     * Passes the saved JSON to the base class; getNewInstance uses this form to copy a saved
     * profile.
     */
    public WiFiProfile(JSONObject profileData, Context context) {
        super(R.string.profile_wifi_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_DEVICE, profileData, context);
    }

    /**
     * Same as the two-argument form, but also hands the WearManager to the base class.
     */
    public WiFiProfile(JSONObject profileData, Context context, WearManager wearManager) {
        super(R.string.profile_wifi_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_DEVICE, profileData, context, wearManager);
    }

    @Override
    public boolean isActive() {
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // wifi_ssid must be non-null here because equals is called on it. The no-network sentinel
        // is active while Wi‑Fi is disconnected and the any-network sentinel while it is
        // connected.
        if(options.get("wifi_ssid").equals("TOCKLE_NO_NETWORK")){
            return !mWifi.isConnected();
        }else if(options.get("wifi_ssid").equals("TOCKLE_ANY_NETWORK")){
            return mWifi.isConnected();
        }else {
            // Android reports the connected SSID in double quotes, so "\"Home\"" becomes "Home"
            // before an exact, case-sensitive comparison with the stored name.
            return wifiManager.getConnectionInfo().getSSID().replace("\"", "").equals(options.get("wifi_ssid"));
        }
    }

    @Override
    public String getDetailsString() {
        String details = "";
        // A missing key gives an empty string. Plain "None" or "Any" values are rewritten to the
        // sentinels inside options itself, so this getter can change state.
        if(options.get("wifi_ssid") != null) {
            if(options.get("wifi_ssid").equals("None")){
                options.put("wifi_ssid", "TOCKLE_NO_NETWORK");
            }
            if(options.get("wifi_ssid").equals("Any")){
                options.put("wifi_ssid", "TOCKLE_ANY_NETWORK");
            }
            // Picks profile_wifi_none, profile_wifi_any, or profile_wifi_custom followed by a
            // space and the SSID.
            details = options.get("wifi_ssid").equals("TOCKLE_NO_NETWORK") ? getContext().getString(R.string.profile_wifi_none) : options.get("wifi_ssid").equals("TOCKLE_ANY_NETWORK") ? getContext().getString(R.string.profile_wifi_any) : getContext().getString(R.string.profile_wifi_custom) + " " + options.get("wifi_ssid");
        }
        return details;
    }

    @Override
    public void showOptions(Context optionContext, final MainActivityProfilesFragment profileFragment, final boolean init) {
        super.showOptions(optionContext, profileFragment, init);
        // The Wi‑Fi service comes from the profile's own context, while the dialog is built on the
        // context passed in.
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        final Dialog dialog = new Dialog(optionContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_wifi_profile);
        //set window width
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        //name
        EditText nameEdit = (EditText) dialog.findViewById(R.id.dialogWiFiProfileOptionsNameEdit);
        if(!init){
            nameEdit.setText(getName());
        }
        //network
        final Spinner networkSpinner = (Spinner) dialog.findViewById(R.id.dialogWiFiProfileOptionsNetworkSpinner);
        // Positions 0 and 1 are the none and any labels, and configured networks start at position
        // 2; the OK handler relies on these positions.
        List<String> networkList = new ArrayList<>();

        networkList.add(getContext().getString(R.string.none));
        networkList.add(getContext().getString(R.string.any));

        // Configured networks are read only while Wi‑Fi is on, and the whole editing dialog,
        // buttons included, is built inside this branch.
        if(wifiManager.isWifiEnabled()) {
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();

            for (WifiConfiguration config : list) {
                // Configured SSIDs are quoted like the connection info, so the quotes are stripped
                // to match what isActive compares against.
                networkList.add(config.SSID.replace("\"", ""));
            }

            ArrayAdapter<String> networkDataAdapter = new ArrayAdapter<>(optionContext, android.R.layout.simple_spinner_item, networkList);
            networkDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            networkSpinner.setAdapter(networkDataAdapter);

            if (options.get("wifi_ssid") != null) {
                // A stored network is found by a case-insensitive label match. The no-network
                // sentinel matches no label, so the spinner keeps its default position 0, which is
                // the none entry.
                int index = 0;
                for (String item : networkList) {
                    if (item.equalsIgnoreCase(options.get("wifi_ssid"))) {
                        networkSpinner.setSelection(index);
                    } else {
                        index++;
                    }
                }
                // The any-network sentinel matches no label; it sits at position 1.
                if (options.get("wifi_ssid").equals("TOCKLE_ANY_NETWORK")) {
                    networkSpinner.setSelection(1);
                }
            }


            //actions
            final Spinner actionOneSpinner = (Spinner) dialog.findViewById(R.id.dialogWiFiProfileOptionsActionOneSpinnner);
            final Spinner actionTwoSpinner = (Spinner) dialog.findViewById(R.id.dialogWiFiProfileOptionsActionTwoSpinnner);
            // Position 0 holds the none string and action set names follow, shared by both
            // spinners.
            List<String> actionsList = new ArrayList<String>();
            actionsList.add(getContext().getString(R.string.none));
            final ActionSetManager actionSetManager = ((MainActivity) optionContext).getWearManager().getActionSetManager();
            for (ActionSet actionSet : actionSetManager.getActionSets()) {
                actionsList.add(actionSet.getName());
            }
            ArrayAdapter<String> actionsDataAdapter = new ArrayAdapter<>(optionContext, android.R.layout.simple_spinner_item, actionsList);
            actionsDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            actionOneSpinner.setAdapter(actionsDataAdapter);
            actionTwoSpinner.setAdapter(actionsDataAdapter);

            //select already configured data
            if (getActionSetOne() != null) {
                // index counts only the items that did not match, so on a match it equals that
                // item's position.
                int index = 0;
                for (String item : actionsList) {
                    if (item.equalsIgnoreCase(getActionSetOne().getName())) {
                        actionOneSpinner.setSelection(index);
                    } else {
                        index++;
                    }
                }
            }
            if (getActionSetTwo() != null) {
                int index = 0;
                for (String item : actionsList) {
                    if (item.equalsIgnoreCase(getActionSetTwo().getName())) {
                        actionTwoSpinner.setSelection(index);
                    } else {
                        index++;
                    }
                }
            }

            //ok

            Button dialogButton = (Button) dialog.findViewById(R.id.wifiProfileOk);
            dialogButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText nameEdit = (EditText) dialog.findViewById(R.id.dialogWiFiProfileOptionsNameEdit);
                    boolean found = false;
                    for (Profile profile : ((MainActivity) profileFragment.getActivity()).getWearManager().getProfileManager().getSavedProfiles()) {
                        // Creating blocks any case-insensitive match with a saved name; editing
                        // ignores a match that equals this profile's current name.
                        if (init && profile.getName().equalsIgnoreCase(nameEdit.getText().toString()) || !init && profile.getName().equalsIgnoreCase(nameEdit.getText().toString()) && !nameEdit.getText().toString().equalsIgnoreCase(getName())) {
                            found = true;
                            TextView profileExists = (TextView) dialog.findViewById(R.id.profileExists);
                            profileExists.setText(getContext().getString(R.string.profile_exists).replace("%s", nameEdit.getText().toString()));
                            profileExists.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!found) {
                        // An edited profile's file goes first, so a new name leaves no copy behind.
                        if(!init){
                            ProfileUtils.deleteProfile(getProfileData(), getContext());
                        }
                        // A blank name falls back to the title string.
                        if(!nameEdit.getText().toString().trim().equals("")) {
                            setName(nameEdit.getText().toString());
                        }else {
                            setName(getTitleString());
                        }
                        // Position 0 stores TOCKLE_NO_NETWORK, position 1 stores
                        // TOCKLE_ANY_NETWORK, and any later position stores the selected SSID as
                        // shown.
                        if(networkSpinner.getSelectedItemPosition() == 0){
                            options.put("wifi_ssid", "TOCKLE_NO_NETWORK");
                        }else if(networkSpinner.getSelectedItemPosition() == 1){
                            options.put("wifi_ssid", "TOCKLE_ANY_NETWORK");
                        }else{
                            options.put("wifi_ssid", networkSpinner.getSelectedItem().toString());
                        }

                        //action one
                        if (actionOneSpinner.getSelectedItem().toString().equals(getContext().getString(R.string.none))) {
                            setActionSetOne(null);
                        } else {
                            for (ActionSet actionSet : actionSetManager.getActionSets()) {
                                if (actionSet.getName().equalsIgnoreCase(actionOneSpinner.getSelectedItem().toString())) {
                                    setActionSetOne(actionSet);
                                }
                            }
                        }
                        //action two
                        if (actionTwoSpinner.getSelectedItem().toString().equalsIgnoreCase(getContext().getString(R.string.none))) {
                            setActionSetTwo(null);
                        } else {
                            for (ActionSet actionSet : actionSetManager.getActionSets()) {
                                if (actionSet.getName().equalsIgnoreCase(actionTwoSpinner.getSelectedItem().toString())) {
                                    setActionSetTwo(actionSet);
                                }
                            }
                        }
                        // Saving happens before the fragment is notified; addProfile runs only for
                        // a new profile.
                        saveProfile();
                        if (init) {
                            profileFragment.addProfile(WiFiProfile.this);
                        }
                        profileFragment.updateCards();
                        dialog.dismiss();
                    }
                }
            });

            //cancel
            Button cancelButton = (Button) dialog.findViewById(R.id.dialogCancel);
            cancelButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            // The alert uses the inherited context rather than optionContext; no network can be
            // chosen until Wi‑Fi is turned on.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            // Because the alert cannot be cancelled, only its OK button closes it.
            alertDialogBuilder.setMessage(getContext().getString(R.string.profile_wifi_warn)).setCancelable(false)
                    .setNegativeButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    public WiFiProfile getNewInstance() {
        // Copies through the saved JSON when there is any, and otherwise returns a blank profile.
        return getProfileData() == null ? new WiFiProfile(getContext()) : new WiFiProfile(getProfileData(), getContext());
    }
}
