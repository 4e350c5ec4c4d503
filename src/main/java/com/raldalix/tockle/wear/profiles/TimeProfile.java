/*
 * Keeps a daily time window in the profile's options map as four integer strings (startHour,
 * startMin, endHour, endMin) and reports the profile active while the device clock lies inside
 * that window. showOptions builds a dialog where the window, a name and up to two action sets are
 * edited. The time pickers write straight into options, while the OK button checks the name
 * against saved profiles, deletes the old saved data when editing, applies the other fields,
 * saves, and refreshes the profiles fragment. isActive, getDetailsString and the dialog all parse
 * the same four keys, so each must hold an integer string before any of them runs.
 */
package com.raldalix.tockle.wear.profiles;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Every constructor files the profile under the misc category with the time title string and the
 * launcher icon.
 */
public class TimeProfile extends Profile {

    /**
     * Blank profile: within this class the four time keys are written only when showOptions runs
     * with init set to true.
     */
    public TimeProfile(Context context) {
        super(R.string.profile_time_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_MISC, context);
    }

    /**
     * Passes the saved JSON to the base class; getNewInstance uses this form to copy a profile
     * that already has saved data.
     */
    public TimeProfile(JSONObject profileData, Context context) {
        super(R.string.profile_time_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_MISC, profileData, context);
    }

    /**
     * Same as the two-argument form, but also hands the WearManager to the base class.
     */
    public TimeProfile(JSONObject profileData, Context context, WearManager wearManager) {
        super(R.string.profile_time_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_MISC, profileData, context, wearManager);
    }

    @Override
    public boolean isActive() {
        // Integer.parseInt throws NumberFormatException on a null or non-numeric entry, so all
        // four keys must already be present.
        int startHour = Integer.parseInt(options.get("startHour"));
        int startMin = Integer.parseInt(options.get("startMin"));
        int endHour = Integer.parseInt(options.get("endHour"));
        int endMin = Integer.parseInt(options.get("endMin"));

        // Compared as minutes of the day, so 9:30 to 17:00 holds 10:15.
        int now = getCurrentHour() * 60 + getCurrentMinute();

        // Both bounds are inclusive: a 9:30 to 17:00 window is active at 17:00, where 1020 <=
        // 1020, but not at 17:01, which is 1021.
        return startHour * 60 + startMin <= now && now <= endHour * 60 + endMin;
    }

    @Override
    public String getDetailsString() {
        // Formats both ends with getFormattedTime; for example, a start of 9/0 and an end of 17/30
        // give "From 9:00 AM to 5:30 PM".
        return "From " + getFormattedTime(Integer.parseInt(options.get("startHour")), Integer.parseInt(options.get("startMin")))
                + " to " + getFormattedTime(Integer.parseInt(options.get("endHour")), Integer.parseInt(options.get("endMin")));
    }

    @Override
    public void showOptions(Context context, final MainActivityProfilesFragment profileFragment, final boolean init){
        // The base class's option handling runs before this dialog is built.
        super.showOptions(context, profileFragment, init);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_time_profile);
        //set window width
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);


        //name
        EditText nameEdit = (EditText) dialog.findViewById(R.id.dialogTimeProfileOptionsNameEdit);
        // A new profile leaves the name field empty, while an edited one shows its current name.
        if(!init){
            nameEdit.setText(getName());
        }

        //start time
        final TextView startTime = (TextView) dialog.findViewById(R.id.startTimeText);
        // A new profile's start is the current time, written into options at once. An edited
        // profile shows its saved start.
        if(init){
            options.put("startHour", Integer.toString(getCurrentHour()));
            options.put("startMin", Integer.toString(getCurrentMinute()));
        }
        // Options hold strings, so they are parsed back to ints before formatting.
        startTime.setText(getFormattedTime(Integer.parseInt(options.get("startHour")), Integer.parseInt(options.get("startMin"))));
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadialTimePickerDialog timePickerDialog = new RadialTimePickerDialog();
                // The picker opens on whatever options hold now, including an earlier pick made in
                // this same dialog.
                timePickerDialog.setStartTime(Integer.parseInt(options.get("startHour")), Integer.parseInt(options.get("startMin")));
                timePickerDialog.setOnTimeSetListener(new RadialTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
                        String minString = Integer.toString(minute);
                        // A zero minute is stored as "00", and other minutes are stored unpadded,
                        // so 5 becomes "5"; parseInt reads both forms back correctly.
                        if (minute == 0) {
                            minString = "00";
                        }
                        // The pick goes into options at once, and Cancel only dismisses the
                        // dialog, so the new time stays in the profile's options even without OK.
                        options.put("startHour", Integer.toString(hourOfDay));
                        options.put("startMin", minString);
                        startTime.setText(getFormattedTime(hourOfDay, minute));
                    }
                });
                // The start and end pickers are shown under the same fragment tag.
                timePickerDialog.show(profileFragment.getFragmentManager(), "timePickerDialogFragment");
            }
        });

        //end time
        final TextView endTime = (TextView) dialog.findViewById(R.id.endTimeText);
        // A new profile's end is one hour after the current time. It is stored in options the
        // same way as the start.
        if(init){
            // At 14:20 this stores an end of 15:20. At 23:xx the end hour becomes 24, which
            // getFormattedTime shows as 12 AM and isActive counts as 1440 plus the minutes.
            options.put("endHour", Integer.toString(getCurrentHour() + 1));
            options.put("endMin", Integer.toString(getCurrentMinute()));
        }
        endTime.setText(getFormattedTime(Integer.parseInt(options.get("endHour")), Integer.parseInt(options.get("endMin"))));
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadialTimePickerDialog timePickerDialog = new RadialTimePickerDialog();
                // Reopens on the stored end time, as the start picker does with its own keys.
                timePickerDialog.setStartTime(Integer.parseInt(options.get("endHour")), Integer.parseInt(options.get("endMin")));
                timePickerDialog.setOnTimeSetListener(new RadialTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
                        String minString = Integer.toString(minute);
                        if(minute == 0){
                            minString = "00";
                        }
                        options.put("endHour", Integer.toString(hourOfDay));
                        options.put("endMin", minString);
                        endTime.setText(getFormattedTime(hourOfDay, minute));
                    }
                });
                timePickerDialog.show(profileFragment.getFragmentManager(), "timePickerDialogFragment");
            }
        });

        //actions
        final Spinner actionOneSpinner = (Spinner) dialog.findViewById(R.id.dialogTimeProfileOptionsActionOneSpinnner);
        final Spinner actionTwoSpinner = (Spinner) dialog.findViewById(R.id.dialogTimeProfileOptionsActionTwoSpinnner);
        // Position 0 holds the none string and action set names follow in manager order, so set k
        // sits at position k+1; both spinners share one adapter.
        List<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.none));
        final ActionSetManager actionSetManager = ((MainActivity) context).getWearManager().getActionSetManager();
        for (ActionSet actionSet : actionSetManager.getActionSets()) {
            list.add(actionSet.getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionOneSpinner.setAdapter(dataAdapter);
        actionTwoSpinner.setAdapter(dataAdapter);

        //select already configured data
        if(getActionSetOne() != null) {
            // index counts only the items that did not match, so on a case-insensitive match it
            // equals that item's position in list.
            int index = 0;
            for (String item : list) {
                if (item.equalsIgnoreCase(getActionSetOne().getName())) {
                    actionOneSpinner.setSelection(index);
                } else {
                    index++;
                }
            }
        }
        // Same lookup for the second slot, against the same list.
        if(getActionSetTwo() != null) {
            int index = 0;
            for (String item : list) {
                if (item.equalsIgnoreCase(getActionSetTwo().getName())) {
                    actionTwoSpinner.setSelection(index);
                } else {
                    index++;
                }
            }
        }

        //ok button
        Button dialogButton = (Button) dialog.findViewById(R.id.timeProfileOk);
        dialogButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText nameEdit = (EditText) dialog.findViewById(R.id.dialogTimeProfileOptionsNameEdit);
                boolean found = false;
                for(Profile profile : ((MainActivity) profileFragment.getActivity()).getWearManager().getProfileManager().getSavedProfiles()){
                    // && binds tighter than ||, which gives two cases. When creating, any
                    // case-insensitive match with a saved name blocks saving. When editing, a
                    // match is ignored if the typed text equals this profile's current name, so
                    // typing "work" while editing "Work" is accepted.
                    if(init && profile.getName().equalsIgnoreCase(nameEdit.getText().toString()) || !init && profile.getName().equalsIgnoreCase(nameEdit.getText().toString()) && !nameEdit.getText().toString().equalsIgnoreCase(getName())){
                        found = true;
                        TextView profileExists = (TextView) dialog.findViewById(R.id.profileExists);
                        // The %s in profile_exists is replaced with the typed name; found stays
                        // true, so the dialog stays open.
                        profileExists.setText(getContext().getString(R.string.profile_exists).replace("%s", nameEdit.getText().toString()));
                        profileExists.setVisibility(View.VISIBLE);
                    }
                }
                if(!found) {
                    // An edited profile's file goes first, so a new name leaves no copy behind.
                    if(!init){
                        ProfileUtils.deleteProfile(getProfileData(), getContext());
                    }
                    // A blank or whitespace-only name falls back to the title string, and a
                    // non-blank name is stored untrimmed.
                    if(!nameEdit.getText().toString().trim().equals("")) {
                        setName(nameEdit.getText().toString());
                    }else{
                        setName(getTitleString());
                    }
                    //action one
                    if(actionOneSpinner.getSelectedItem().toString().equalsIgnoreCase("None")){
                        setActionSetOne(null);
                    }else {
                        for (ActionSet actionSet : actionSetManager.getActionSets()) {
                            if (actionSet.getName().equalsIgnoreCase(actionOneSpinner.getSelectedItem().toString())) {
                                setActionSetOne(actionSet);
                            }
                        }
                    }
                    //action two
                    if(actionTwoSpinner.getSelectedItem().toString().equalsIgnoreCase("None")){
                        setActionSetTwo(null);
                    }else {
                        for (ActionSet actionSet : actionSetManager.getActionSets()) {
                            if (actionSet.getName().equalsIgnoreCase(actionTwoSpinner.getSelectedItem().toString())) {
                                setActionSetTwo(actionSet);
                            }
                        }
                    }
                    // Saving happens before the fragment is notified, so the cards are rebuilt
                    // from the final name and actions; addProfile runs only for a new profile.
                    saveProfile();
                    if (init) {
                        profileFragment.addProfile(TimeProfile.this);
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

    }

    @Override
    public TimeProfile getNewInstance() {
        // Copies through the saved JSON when there is any, and otherwise returns a blank profile.
        return getProfileData() == null ? new TimeProfile(getContext()) : new TimeProfile(getProfileData(), getContext());
    }

    /**
     * Hour of day from 0 to 23, read from a new Calendar in the default time zone on each call.
     */
    private int getCurrentHour(){
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Minute from 0 to 59, from its own Calendar instance.
     */
    private int getCurrentMinute(){
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.MINUTE);
    }

    /**
     * Builds a 12-hour label. Hours 12 to 23 get PM, so (14, 7) gives "2:07 PM" and (12, 30) gives
     * "12:30 PM"; hour 0 reads 12 AM. Minutes below 10 are padded to two digits.
     */
    private String getFormattedTime(int hour, int min){
        String minString = Integer.toString(min);
        // The % 24 makes hour 24 read as AM, so (24, 0) gives "12:00 AM".
        boolean pmTime = hour % 24 >= 12;
        hour = hour % 12 == 0 ? 12 : hour % 12;
        if(min < 10){
            minString = "0" + minString;
        }
        return pmTime ? hour + ":" + minString + " PM" : hour + ":" + minString + " AM";
    }
}
