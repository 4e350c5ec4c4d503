/*
 * A profile that is always active and holds a name and up to two action sets. showOptions builds a
 * dialog whose two spinners share one list of action set names and preselects the current sets. On
 * OK it checks the typed name against saved profiles, then sets the name and action sets, saves,
 * and refreshes the fragment's cards. getNewInstance copies the profile from its stored data
 * without a WearManager.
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

public class DefaultProfile extends Profile
{
    /**
     * All three constructors file the profile under PROFILE_MISC.
     */
    public DefaultProfile(Context context)
    {
        super(R.string.profile_default_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_MISC, context);
    }

    public DefaultProfile(JSONObject profileData, Context context)
    {
        super(R.string.profile_default_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_MISC, profileData, context);
    }
    
    public DefaultProfile(JSONObject profileData, Context context, WearManager wearManager)
    {
        super(R.string.profile_default_title, R.drawable.ic_launcher, ProfileCategory.PROFILE_MISC, profileData, context, wearManager);
    }

    @Override
    public boolean isActive() 
    {
        // No condition is checked, so the profile counts as active at all times.
        return true;
    }

    @Override
    public void showOptions(final Context optionContext, final MainActivityProfilesFragment profileFragment, final boolean init)
    {
        super.showOptions(optionContext, profileFragment, init);
        
        // The dialog has no title and is stretched to the full width by rewriting its window
        // attributes.
        final Dialog dialog = new Dialog(optionContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_default_profile);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(params);

        EditText nameEdit = (EditText) dialog.findViewById(R.id.dialogDefaultProfileOptionsNameEdit);
        if (!init)
            nameEdit.setText(getName());

        final Spinner actionOneSpinner = (Spinner) dialog.findViewById(R.id.dialogDefaultProfileOptionsActionOneSpinnner);
        final Spinner actionTwoSpinner = (Spinner) dialog.findViewById(R.id.dialogDefaultProfileOptionsActionTwoSpinnner);
        
        // Position 0 holds the localized R.string.none text. The other entries are action set
        // names in getActionSets order.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.none));
        
        // This cast needs optionContext to be the MainActivity.
        final ActionSetManager actionSetManager = ((MainActivity) optionContext).getWearManager().getActionSetManager();
        for (ActionSet a : actionSetManager.getActionSets()) {
            list.add(a.getName());
        }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(optionContext, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        actionOneSpinner.setAdapter(dataAdapter);
        actionTwoSpinner.setAdapter(dataAdapter);
        
        // The counter grows only past non-matching entries, so at the first match it equals that
        // entry's position: with ["None", "Wake", "Sleep"] and a set named "sleep", selection 2 is
        // set. With no match the spinner keeps position 0.
        if (getActionSetOne() != null) {
            int index = 0;
            for (String s : list) {
                if (s.equalsIgnoreCase(getActionSetOne().getName())) {
                    actionOneSpinner.setSelection(index);
                } else {
                    index++;
                }
            }
        }
        
        if (getActionSetTwo() != null) {
            int index = 0;
            for (String s : list) {
                if (s.equalsIgnoreCase(getActionSetTwo().getName())) {
                    actionTwoSpinner.setSelection(index);
                } else {
                    index++;
                }
            }
        }
                
        Button dialogButton = (Button) dialog.findViewById(R.id.defaultProfileOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText nameEdit = (EditText) dialog.findViewById(R.id.dialogDefaultProfileOptionsNameEdit);
                boolean found = false;
                
                for (Profile p : ((MainActivity) profileFragment.getActivity()).getWearManager().getProfileManager().getSavedProfiles()) {
                    // A new profile may not reuse any saved name, case ignored. An edited profile
                    // is blocked only when the typed name differs from its current name, ignoring
                    // case, and equals another saved name.
                    if ((init && p.getName().equalsIgnoreCase(nameEdit.getText().toString()) || (!init && p.getName().equalsIgnoreCase(nameEdit.getText().toString()) && !nameEdit.getText().toString().equalsIgnoreCase(getName())))) {
                        found = true;
                        TextView profileExists = (TextView) dialog.findViewById(R.id.profileExists);
                        // The %s placeholder of profile_exists receives the typed name.
                        profileExists.setText(getContext().getString(R.string.profile_exists).replace("%s", nameEdit.getText().toString()));
                        profileExists.setVisibility(View.VISIBLE);
                    }
                }
                
                // On a clash nothing is saved, and the dialog stays open with the warning.
                if (!found) {
                    // An edited profile's file goes first, so a new name leaves no copy behind.
                    if (!init)
                        ProfileUtils.deleteProfile(getProfileData(), getContext());
                    // Blank input, including input of only spaces, falls back to the title string.
                    if (!nameEdit.getText().toString().trim().equals(""))
                        setName(nameEdit.getText().toString());
                    else
                        setName(getTitleString());
                    
                    // The selection is compared with the literal "None", case ignored. Any other
                    // item is looked up by name, where the last equal set wins and a name matching
                    // no set keeps the previous value.
                    if (actionOneSpinner.getSelectedItem().toString().equalsIgnoreCase("None")) {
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
                        profileFragment.addProfile(DefaultProfile.this);
                    
                    // Cards are refreshed for both new and edited profiles.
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
    public DefaultProfile getNewInstance() 
    {
        // Without stored data a blank profile is built; either way the copy has no WearManager.
        return getProfileData() == null ? new DefaultProfile(getContext()) : new DefaultProfile(getProfileData(), getContext());
    }
}
