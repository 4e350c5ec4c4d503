/*
 * A Profile condition that is active when the battery percentage is above or below a threshold.
 * The condition lives in the inherited options map as "battery", a whole-number string, and
 * "type", either "greater" or "less". showOptions opens a dialog that edits the name, threshold,
 * comparison and two optional action sets. On OK it rejects duplicate names, removes the old saved
 * file when editing, writes the options, saves the profile and refreshes the fragment. The
 * fragment is told to add the profile only when it is new. getNewInstance builds a fresh profile
 * from the saved data.
 */
package com.raldalix.tockle.wear.profiles;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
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

import org.json.JSONObject;

public class BatteryProfile extends Profile {

    /**
     * All three constructors fix the battery title, launcher icon and device category; they differ
     * only in whether saved data and a WearManager are passed to Profile.
     */
    public BatteryProfile(Context context){
        super(R.string.profile_battery_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_DEVICE, context);
    }

    public BatteryProfile(JSONObject data, Context context){
        super(R.string.profile_battery_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_DEVICE, data, context);
    }

    public BatteryProfile(JSONObject data, Context context, WearManager wearManager){
        super(R.string.profile_battery_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_DEVICE, data, context, wearManager);
    }

    @Override
    public boolean isActive() {

        // Expects both "battery" and "type" in options; a missing or non-numeric threshold makes
        // parseInt throw NumberFormatException.
        int batteryThreshold = Integer.parseInt(options.get("battery"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver, registerReceiver only returns the last sticky battery broadcast,
        // so no listener stays registered.
        Intent batteryStatus = context.registerReceiver(null, filter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // The float division avoids integer truncation, and the result is cut to an int: level 45
        // at scale 50 gives 90, and level 1 at scale 3 gives 33.
        int batteryLevel = (int) (((float)level / (float)scale) * 100.0f);

        // Both comparisons are strict, so a threshold of 90 with "greater" is inactive at exactly
        // 90%. Any type other than "greater" is treated as "less".
        if(options.get("type").equals("greater")){
            if(batteryLevel > batteryThreshold){
                return true;
            }
        } else{
            if(batteryLevel < batteryThreshold){
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDetailsString() {
        // With type "less" and battery "20", this reads "When battery is less than 20%".
        return "When battery is " + options.get("type") + " than " + options.get("battery") + "%";
    }

    @Override
    public void showOptions(Context context, final MainActivityProfilesFragment profileFragment, final boolean init) {
        super.showOptions(context, profileFragment, init);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_battery_profile);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        EditText editText = (EditText) dialog.findViewById(R.id.dialogBatteryProfileOptionsNameEdit);
        // init is true for a profile being created, so its fields keep the layout defaults; false
        // means editing, and the saved values are filled in.
        if(!init){
            editText.setText(getName());
        }
        final SeekBar batteryValue = (SeekBar) dialog.findViewById(R.id.dialogBatteryProfileOptionsBatteryLevelSeek);
        if(!init){
            batteryValue.setProgress(Integer.parseInt(options.get("battery")));
        }
        final TextView levelText = (TextView) dialog.findViewById(R.id.dialogBatteryProfileOptionsBatteryLevelText);
        // Shows the starting progress once, because the listener below only fires on later
        // changes.
        levelText.setText(batteryValue.getProgress() + "%");
        batteryValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                levelText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final RadioButton lessThanRadio = (RadioButton) dialog.findViewById(R.id.batteryProfileOptionsLessThanRadio);
        final RadioButton greaterThanRadio = (RadioButton) dialog.findViewById(R.id.batteryProfileOptionsGreaterThanRadio);
        if(!init){
            if(options.get("type").equals("less")){
                lessThanRadio.setChecked(true);
            }
            if(options.get("type").equals("greater")){
                greaterThanRadio.setChecked(true);
            }
        }
        final Spinner actionOneSpinner = (Spinner) dialog.findViewById(R.id.dialogBatteryProfileOptionsActionOneSpinnner);
        final Spinner actionTwoSpinner = (Spinner) dialog.findViewById(R.id.dialogBatteryProfileOptionsActionTwoSpinnner);
        // "None" sits at index 0, so the action set at position i in the manager's list appears at
        // index i + 1.
        ArrayList<String> list = new ArrayList<>();
        list.add("None");
        final ActionSetManager actionSetManager = ((MainActivity)context).getWearManager().getActionSetManager();
        for(ActionSet actionSet : actionSetManager.getActionSets()){
            list.add(actionSet.getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionOneSpinner.setAdapter(dataAdapter);
        // Both spinners share one adapter, so they always offer the same choices.
        actionTwoSpinner.setAdapter(dataAdapter);
        if(getActionSetOne() != null){
            // count grows only past non-matching names, so when setSelection runs it holds the
            // matching index; the comparison ignores case.
            int count = 0;
            for(String name : list){
                if(name.equalsIgnoreCase(getActionSetOne().getName())){
                    actionOneSpinner.setSelection(count);
                } else{
                    count++;
                }
            }
        }
        if(getActionSetTwo() != null){
            int count = 0;
            for(String name : list){
                if(name.equalsIgnoreCase(getActionSetTwo().getName())){
                    actionTwoSpinner.setSelection(count);
                } else{
                    count++;
                }
            }
        }
        Button dialogButton = (Button) dialog.findViewById(R.id.batteryProfileOk);
// if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) dialog.findViewById(R.id.dialogBatteryProfileOptionsNameEdit);
                boolean exists = false;
                for(Profile profile : ((MainActivity) profileFragment.getActivity()).getWearManager().getProfileManager().getSavedProfiles()){
                    // A new profile is rejected if any saved profile has the same name, ignoring
                    // case. An edited profile may keep its own current name. Each clash shows the
                    // error text, and the dialog stays open.
                    if(init && profile.getName().equalsIgnoreCase(editText.getText().toString()) || (!init && profile.getName().equalsIgnoreCase(editText.getText().toString())) && !editText.getText().toString().equalsIgnoreCase(getName())){
                        exists = true;
                        TextView profileExists = (TextView) dialog.findViewById(R.id.profileExists);
                        // Fills the "%s" placeholder of profile_exists with the entered name.
                        profileExists.setText(getContext().getString(R.string.profile_exists).replace("%s", editText.getText().toString()));
                        profileExists.setVisibility(View.VISIBLE);
                    }
                }
                if(!exists){
                    // An edited profile's file goes first, so a new name leaves no copy behind.
                    if(!init){
                        ProfileUtils.deleteProfile(getProfileData(), getContext());
                    }
                    // A blank or all-space name falls back to the profile's title string.
                    if(!editText.getText().toString().trim().equals("")){
                        setName(editText.getText().toString());
                    } else{
                        setName(getTitleString());
                    }
                    options.put("battery", Integer.toString(batteryValue.getProgress()));
                    // If neither radio is checked, the existing "type" value is left unchanged.
                    if(lessThanRadio.isChecked()){
                        options.put("type", "less");
                    } else if(greaterThanRadio.isChecked()){
                        options.put("type", "greater");
                    }
                    // The loop does not stop at a match, so the last action set whose name
                    // matches, ignoring case, wins. If none matches, the previous action set
                    // stays.
                    if(actionOneSpinner.getSelectedItem().toString().equalsIgnoreCase("None")){
                        setActionSetOne(null);
                    } else{
                        for(ActionSet actionSet : actionSetManager.getActionSets()){
                            if(actionSet.getName().equalsIgnoreCase(actionOneSpinner.getSelectedItem().toString())){
                                setActionSetOne(actionSet);
                            }
                        }
                    }
                    if(actionTwoSpinner.getSelectedItem().toString().equalsIgnoreCase("None")){
                        setActionSetTwo(null);
                    } else{
                        for(ActionSet actionSet : actionSetManager.getActionSets()){
                            if(actionSet.getName().equalsIgnoreCase(actionTwoSpinner.getSelectedItem().toString())){
                                setActionSetTwo(actionSet);
                            }
                        }
                    }
                    // Saving comes before the fragment is told, so the list refresh sees the
                    // stored profile; only a new profile is added to the fragment's list.
                    saveProfile();
                    if(init){
                        profileFragment.addProfile(BatteryProfile.this);
                    }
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
    public BatteryProfile getNewInstance() {
        // A profile without saved data gets a new empty BatteryProfile. Otherwise the new one is
        // built from this profile's data and context, without a WearManager.
        if(getProfileData() == null) {
            return new BatteryProfile(getContext());
        } else{
            return new BatteryProfile(getProfileData(), getContext());
        }
    }
}
