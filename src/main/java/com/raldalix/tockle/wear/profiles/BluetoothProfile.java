/*
 * Makes a profile active while a chosen Bluetooth device, or any device when the stored option is
 * the TOCKLE_ANY_DEVICE sentinel, has a live ACL connection. Every constructor calls
 * registerBroadcastReceiver, which installs one receiver per application context. That receiver
 * fills the static connectedDevices list from connect and disconnect broadcasts, and isActive only
 * reads the list against the "bt_device" option. showOptions opens a dialog listing "Any" plus the
 * adapter's paired device names and the action sets. Its OK handler rejects a clashing name, then
 * writes name, device and action sets and calls saveProfile.
 */
package com.raldalix.tockle.wear.profiles;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import java.util.Set;

import org.json.JSONObject;

/**
 * Device names are compared exactly in isActive but ignoring case when the spinner is preselected.
 */
public class BluetoothProfile extends Profile
{
    /**
     * Names of devices seen connecting since the app registered its receiver. It is a list rather
     * than a set, so two connected devices that share a name are each counted, and one disconnect
     * leaves the other in place. The list and its receiver are shared by every instance.
     */
    private static ArrayList<String> connectedDevices;

    /**
     * Registered for both the ACL connect and disconnect actions; it is replaced only when
     * registerBroadcastReceiver sees a different application context.
     */
    private static BroadcastReceiver mReceiver;

    /**
     * The application context the receiver is registered with.
     */
    private static Context receiverContext;

    /**
     * Built without stored data. Like the two-argument form, it files the profile under
     * PROFILE_HIDDEN.
     */
    public BluetoothProfile(Context context)
    {
        super(R.string.profile_bluetooth_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_HIDDEN, context);

        registerBroadcastReceiver();
    }

    public BluetoothProfile(JSONObject profileData, Context context)
    {
        super(R.string.profile_bluetooth_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_HIDDEN, profileData, context);
        
        registerBroadcastReceiver();
    }
    
    /**
     * The only constructor that passes a WearManager, and the only one that places the profile in
     * PROFILE_DEVICE.
     */
    public BluetoothProfile(JSONObject profileData, Context context, WearManager wearManager)
    {
        super(R.string.profile_bluetooth_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_DEVICE, profileData, context, wearManager);
        
        registerBroadcastReceiver();
    }

    @Override
    public boolean isActive() 
    {
        // For a named device, the result is true as soon as one tracked name equals the option
        // exactly, case included. With option "Car Kit" and list ["Phone", "Car Kit"] it returns
        // true on the second entry, while a stored "car kit" would not match.
        if (!options.get("bt_device").equals("TOCKLE_ANY_DEVICE")) {
            for (String s : connectedDevices) {
                if (s.equals(options.get("bt_device")))
                    return true;
            }
            return false;
        } else {
            // For the sentinel, any tracked connection counts.
            return !connectedDevices.isEmpty();
        }
    }

    @Override
    public String getDetailsString() {
        // The sentinel gives the generic sentence; otherwise the stored name is appended as it is.
        return options.get("bt_device").equals("TOCKLE_ANY_DEVICE") ? "When connected to any Bluetooth device" : "When connected to " + options.get("bt_device");
    }

    @Override
    public void showOptions(final Context optionContext, final MainActivityProfilesFragment profileFragment, final boolean init)
    {
        super.showOptions(optionContext, profileFragment, init);
        
        // The dialog has no title bar and is widened to the full screen width by rewriting its
        // window layout params after setContentView.
        final Dialog dialog = new Dialog(optionContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_bt_profile);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(params);

        EditText nameEdit = (EditText) dialog.findViewById(R.id.dialogBluetoothProfileOptionsNameEdit);
        if (!init)
            nameEdit.setText(getName());

        // Position 0 is "Any", which the OK handler turns into the sentinel. Paired device names
        // follow in the order getBondedDevices returns them.
        final Spinner deviceSpinner = (Spinner) dialog.findViewById(R.id.dialogBluetoothProfileOptionsNetworkSpinner);
        ArrayList<String> deviceList = new ArrayList<String>();
        deviceList.add("Any");
        
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice b : pairedDevices)
            deviceList.add(b.getName());
     
        ArrayAdapter<String> networkDataAdapter = new ArrayAdapter<String>(optionContext, android.R.layout.simple_spinner_item, deviceList);
        networkDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceSpinner.setAdapter(networkDataAdapter);
        
        // Preselects the stored device. The counter advances only on non-matching entries, so at
        // the first match it equals that entry's position: with ["Any", "Phone", "Car Kit"] and a
        // stored "car kit", the index is 2. The stored sentinel matches no entry, so the spinner
        // stays on "Any" at position 0.
        if (options.get("bt_device") != null) {
            int index = 0;
            for (String s : deviceList) {
                if (s.equalsIgnoreCase(options.get("bt_device"))) {
                    deviceSpinner.setSelection(index);
                } else {
                    index++;
                }
            }
        }

        final Spinner actionOneSpinner = (Spinner) dialog.findViewById(R.id.dialogBluetoothProfileOptionsActionOneSpinnner);
        final Spinner actionTwoSpinner = (Spinner) dialog.findViewById(R.id.dialogBluetoothProfileOptionsActionTwoSpinnner);
        
        // One list backs both action spinners, and "None" at position 0 stands for no action set.
        ArrayList<String> actionsList = new ArrayList<String>();
        actionsList.add("None");
        
        // This cast needs optionContext to be the MainActivity.
        final ActionSetManager actionSetManager = ((MainActivity) optionContext).getWearManager().getActionSetManager();
        for (ActionSet a : actionSetManager.getActionSets()) {
            actionsList.add(a.getName());
        }
        
        ArrayAdapter<String> actionsDataAdapter = new ArrayAdapter<String>(optionContext, android.R.layout.simple_spinner_item, actionsList);
        actionsDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        actionOneSpinner.setAdapter(actionsDataAdapter);
        actionTwoSpinner.setAdapter(actionsDataAdapter);
        
        // Uses the same matching scheme as the device spinner, by action set name with case
        // ignored.
        if (getActionSetOne() != null) {
            int index = 0;
            for (String s : actionsList) {
                if (s.equalsIgnoreCase(getActionSetOne().getName())) {
                    actionOneSpinner.setSelection(index);
                } else {
                    index++;
                }
            }
        }
        
        if (getActionSetTwo() != null) {
            int index = 0;
            for (String s : actionsList) {
                if (s.equalsIgnoreCase(getActionSetTwo().getName())) {
                    actionTwoSpinner.setSelection(index);
                } else {
                    index++;
                }
            }
        }
                
        Button dialogButton = (Button) dialog.findViewById(R.id.bluetoothProfileOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText nameEdit = (EditText) dialog.findViewById(R.id.dialogBluetoothProfileOptionsNameEdit);
                boolean found = false;
                
                for (Profile p : ((MainActivity) profileFragment.getActivity()).getWearManager().getProfileManager().getSavedProfiles()) {
                    // A new profile clashes with any saved profile of the same name, case ignored.
                    // An edited profile clashes only when the typed name differs from its current
                    // name. Renaming "Car" to "car" passes, while renaming it to an existing
                    // "Home" fails.
                    if ((init && p.getName().equalsIgnoreCase(nameEdit.getText().toString()) || (!init && p.getName().equalsIgnoreCase(nameEdit.getText().toString()) && !nameEdit.getText().toString().equalsIgnoreCase(getName())))) {
                        found = true;
                        TextView profileExists = (TextView) dialog.findViewById(R.id.profileExists);
                        // The %s placeholder of profile_exists receives the typed name.
                        profileExists.setText(getContext().getString(R.string.profile_exists).replace("%s", nameEdit.getText().toString()));
                        profileExists.setVisibility(View.VISIBLE);
                    }
                }
                
                // On a clash nothing is changed or saved, and the dialog stays open with the
                // warning shown.
                if (!found) {
                    // An edited profile's file goes first, so a new name leaves no copy behind.
                    if (!init)
                        ProfileUtils.deleteProfile(getProfileData(), getContext());
                    // A blank or whitespace-only name falls back to the profile type's title
                    // string.
                    if (!nameEdit.getText().toString().trim().equals(""))
                        setName(nameEdit.getText().toString());
                    else
                        setName(getTitleString());
                    
                    // Position 0 ("Any") is stored as the sentinel; any other choice stores the
                    // device name as shown.
                    if (deviceSpinner.getSelectedItemPosition() == 0)
                        options.put("bt_device", "TOCKLE_ANY_DEVICE");
                    else
                        options.put("bt_device", deviceSpinner.getSelectedItem().toString());

                    // Each action set is looked up by name with case ignored. The loop does not
                    // stop at a match, so when two sets share a name the last one wins, and a name
                    // that matches no set leaves the previous action set in place.
                    if (actionOneSpinner.getSelectedItem().toString().equals("None")) {
                        setActionSetOne(null);
                    } else {
                        for (ActionSet a : actionSetManager.getActionSets()) {
                            if (a.getName().equalsIgnoreCase(actionOneSpinner.getSelectedItem().toString())) {
                                setActionSetOne(a);
                            }
                        }
                    }
                    if (actionTwoSpinner.getSelectedItem().toString().equalsIgnoreCase("None")) {
                        setActionSetTwo(null);
                    } else {
                        for (ActionSet a : actionSetManager.getActionSets()) {
                            if (a.getName().equalsIgnoreCase(actionTwoSpinner.getSelectedItem().toString())) {
                                setActionSetTwo(a);
                            }
                        }
                    }
                    
                    saveProfile();
                    
                    // A newly created profile is added to the fragment's list.
                    if (init)
                        profileFragment.addProfile(BluetoothProfile.this);
                    
                    // Cards are refreshed for both new and edited profiles before the dialog
                    // closes.
                    profileFragment.updateCards();
                    dialog.dismiss();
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
    public BluetoothProfile getNewInstance() {
        // A copy gets the stored profile data but no WearManager. It shares the app's receiver
        // and device list.
        return getProfileData() == null ? new BluetoothProfile(getContext()) : new BluetoothProfile(getProfileData(), getContext());
    }
    
    /**
     * The check is keyed on the application context, so repeated constructions reuse one receiver.
     * A different application context replaces the list, which drops the names tracked so far, and
     * registers a fresh receiver.
     */
    private void registerBroadcastReceiver() {
        if (receiverContext == getContext().getApplicationContext())
            return;
        receiverContext = getContext().getApplicationContext();
        connectedDevices = new ArrayList<String>();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Each ACL connect adds the device name, and each disconnect removes one equal
                // entry. A device that connects twice therefore needs two disconnects before it
                // leaves the list.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) 
                    connectedDevices.add(device.getName());
                else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) 
                    connectedDevices.remove(device.getName());
            }
        };

        // The same receiver is registered twice, once per action, so onReceive gets both.
        receiverContext.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
        receiverContext.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
    }
}
