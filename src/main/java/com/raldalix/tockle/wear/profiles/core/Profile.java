package com.raldalix.tockle.wear.profiles.core;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldalix.tockle.MainActivity;
import com.raldalix.tockle.TockleApplication;
import com.raldalix.tockle.fragment.MainActivityProfilesFragment;
import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistorianUtils;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base profile class. All profiles must inherit from this.
 */
public class Profile implements Comparable<Profile> {

    /**
     * One lock shared by every Profile instance, so two saves never write profile files or notify
     * backup at the same time.
     */
    public static final Object dataLock = new Object();
    /**
     * priority starts at -1 in the context-only constructor, and compareTo sorts lower values
     * first.
     */
    protected int title, icon, priority;
    protected Context context;
    protected String name;
    protected ProfileCategory profileCategory;
    protected HashMap<String, String> options;
    protected JSONObject profileData;
    protected ActionSet actionSetOne, actionSetTwo;
    protected WearManager wearManager;

    /**
     * Creates a new profile object. If a profile this one, only more specific, is creating an instance of this object,
     * it should pass its title and icon resource ids into it's constructor. The super(...); call should be the first line in the profiles
     * class constructor.
     *
     * @param title           the profiles title resource id.
     * @param icon            the profiles icon resource id.
     * @param profileCategory the profiles ProfileCategory type.
     * @param context         context
     */
    public Profile(int title, int icon, ProfileCategory profileCategory, Context context) {
        this.title = title;
        this.icon = icon;
        this.profileCategory = profileCategory;
        this.context = context;

        // name starts as the localized title, and saveProfile derives the file name from it.
        name = context.getString(title);
        options = new HashMap<>();
        priority = -1;
    }

    /**
     * Creates a new profile object. If a profile this one, only more specific, is creating an instance of this object,
     * it should pass title and icon resource ids into it's constructor. The super(...); call should be the first line in the profiles
     * class constructor.
     *
     * @param title           the profiles title resource id.
     * @param icon            the profiles icon resource id.
     * @param profileCategory the profiles ProfileCategory type.
     * @param profileData     the JSon data for this profile used to save the profile to the users devices file system.
     * @param context         context
     */
    public Profile(int title, int icon, ProfileCategory profileCategory, JSONObject profileData, Context context) {
        this.title = title;
        this.icon = icon;
        this.profileCategory = profileCategory;
        this.profileData = profileData;
        this.context = context;

        // Overwrites name, priority, action sets and options from the JSON. If a key is missing,
        // the remaining fields are skipped and options stays empty. Casts context to MainActivity,
        // so it must be an activity context.
        loadFromJsonObject(profileData);
    }

    public Profile(int title, int icon, ProfileCategory profileCategory, JSONObject profileData, Context context, WearManager wearManager) {
        this.title = title;
        this.icon = icon;
        this.profileCategory = profileCategory;
        this.profileData = profileData;
        this.context = context;
        this.wearManager = wearManager;
        // Same as the JSON constructor above, but action sets are resolved through the given
        // wearManager instead of casting context to MainActivity.
        loadFromJsonObject(profileData, wearManager);
    }

    /**
     * Saves the current profile state to a JSONFile on the user device. Should be called after we finish changing a profiles options.
     */
    public void saveProfile() {
        // File is <filesDir>/profiles/profile_<name lowercased, spaces removed>.json, e.g. "My
        // Wifi" gives profile_mywifi.json. Names that differ only in case or spaces share one
        // file. The profiles directory must already exist; getSavedProfiles creates it.
        synchronized (dataLock) {
            String dirPath = context.getFilesDir().getAbsolutePath() + "/profiles";
            File profile = new File(dirPath + "/profile_" + name.toLowerCase().replace(" ", "") + ".json");
            try {
                profile.createNewFile();
                // FileWriter truncates the file, so an existing profile is fully replaced even
                // when createNewFile returns false.
                FileWriter fileWriter = new FileWriter(profile);
                try {
                    fileWriter.write(assembleProfileData().toString());
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Backup is notified even when the write threw, because the catch falls through to
            // here.
            dataChanged();
        }
    }

    /**
     * Returns whether or not the profile is active.
     * <p/>
     * When inheriting from this class and creating a new profile this method should be @Override with a method that returns whether or
     * not the profile is active.
     *
     * @return false in base profile.
     */
    public boolean isActive() {
        return false;
    }

    /**
     * Reports to analytics that the options of this profile are shown. Profiles overriding this display their options to the user.
     *
     * @param optionContext       context
     * @param profileFragment     profiles fragment
     * @param init                true/false
     */
    public void showOptions(Context optionContext, MainActivityProfilesFragment profileFragment, boolean init) {
        Tracker t = ((TockleApplication) context.getApplicationContext())
                .getTracker(TockleApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Profile")
                .setAction("showOptions")
                .setLabel(getName())
                .build());
    }

    /**
     * When inheriting from this class and creating a new profiles and overriding this method this should return the profiles valuable information that you would like
     * the user to see when he is viewing a list of profiles.
     *
     * @return null
     */
    public String getDetailsString() {
        return null;
    }

    /**
     * Get a new instance of the profile.
     *
     * @return a new profile with the same title, icon, category and profile data.
     */
    public Profile getNewInstance() {
        // profileData is the JSON given at construction or through setProfileData, not the current
        // state, so later option or action set changes are not copied unless saved into it.
        if (profileData == null)
            return new Profile(title, icon, profileCategory, context);
        else
            return new Profile(title, icon, profileCategory, profileData, context);
    }

    /**
     * Layout: {profileData:{version,name,title,priority,category},
     * profileActionSets:{actionSetOne,actionSetTwo}, profileOptions:[{key,value},...]}. Each group
     * has its own catch, so a JSON failure drops only that group's fields.
     */
    protected JSONObject assembleProfileData() {
        JSONObject newProfileRoot = new JSONObject();
        JSONObject newProfileData = new JSONObject();
        JSONObject newProfileActionSets = new JSONObject();
        JSONArray newProfileOptions = new JSONArray();

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // version is the app's versionCode at save time, which ProfileUtils.getProfile
            // compares to decide on migration.
            newProfileData.put("version", pInfo.versionCode);
            newProfileData.put("name", name);
            newProfileData.put("title", context.getString(title));
            newProfileData.put("priority", priority);
            newProfileData.put("category", profileCategory.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // An absent action set is written as the literal string "null", which the loaders map
            // back to null.
            if (actionSetOne == null)
                newProfileActionSets.put("actionSetOne", "null");
            else
                newProfileActionSets.put("actionSetOne", actionSetOne.getFileName());
            if (actionSetTwo == null)
                newProfileActionSets.put("actionSetTwo", "null");
            else
                newProfileActionSets.put("actionSetTwo", actionSetTwo.getFileName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Option order in the array follows HashMap iteration, not insertion order.
        int count = 0;
        for (Map.Entry<String, String> entry : options.entrySet()) {
            try {
                JSONObject temp = new JSONObject();
                temp.put("key", entry.getKey());
                temp.put("value", entry.getValue());
                newProfileOptions.put(count, temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ++count;
        }

        try {
            newProfileRoot.put("profileData", newProfileData);
            newProfileRoot.put("profileActionSets", newProfileActionSets);
            newProfileRoot.put("profileOptions", newProfileOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newProfileRoot;
    }

    private void loadFromJsonObject(JSONObject root) {
        // Options are replaced wholesale, and stay empty when a key is missing. With duplicate
        // keys, the later entry's value is kept.
        this.options = new HashMap<>();
        try {
            JSONObject data = root.getJSONObject("profileData");
            JSONObject actionSets = root.getJSONObject("profileActionSets");
            JSONArray options = root.getJSONArray("profileOptions");

            // The saved name replaces the title-derived name from construction.
            name = data.getString("name");
            priority = data.getInt("priority");

            ActionSetManager actionSetManager = ((MainActivity) context).getWearManager().getActionSetManager();

            // Matches by file name, ignoring case. If nothing matches, the set is left unchanged,
            // and if several match, the last one wins.
            for (ActionSet a : actionSetManager.getActionSets()) {
                if (a.getFileName().equalsIgnoreCase(actionSets.getString("actionSetOne")))
                    setActionSetOne(a);
                if (a.getFileName().equalsIgnoreCase(actionSets.getString("actionSetTwo")))
                    setActionSetTwo(a);
            }
            // Runs after the loop, so the "null" marker always wins over an action set whose file
            // name is "null".
            if (actionSets.getString("actionSetOne").equalsIgnoreCase("null"))
                setActionSetOne(null);
            if (actionSets.getString("actionSetTwo").equalsIgnoreCase("null"))
                setActionSetTwo(null);

            for (int i = 0; i < options.length(); ++i) {
                JSONObject temp = options.getJSONObject(i);
                this.options.put(temp.getString("key"), temp.getString("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFromJsonObject(JSONObject root, WearManager wearManager) {
        this.options = new HashMap<>();
        try {
            JSONObject data = root.getJSONObject("profileData");
            JSONObject actionSets = root.getJSONObject("profileActionSets");
            JSONArray options = root.getJSONArray("profileOptions");

            name = data.getString("name");
            priority = data.getInt("priority");

            ActionSetManager actionSetManager = wearManager.getActionSetManager();

            for (ActionSet a : actionSetManager.getActionSets()) {
                if (a.getFileName().equalsIgnoreCase(actionSets.getString("actionSetOne")))
                    setActionSetOne(a);
                if (a.getFileName().equalsIgnoreCase(actionSets.getString("actionSetTwo")))
                    setActionSetTwo(a);
            }
            if (actionSets.getString("actionSetOne").equalsIgnoreCase("null"))
                setActionSetOne(null);
            if (actionSets.getString("actionSetTwo").equalsIgnoreCase("null"))
                setActionSetTwo(null);

            for (int i = 0; i < options.length(); ++i) {
                JSONObject temp = options.getJSONObject(i);
                this.options.put(temp.getString("key"), temp.getString("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the title of this profile.
     *
     * @param title the title of this profile.
     */
    public void setTitle(int title) {
        this.title = title;
    }

    /**
     * Returns the title of this profile.
     *
     * @return the title of this profile.
     */
    public int getTitle() {
        return title;
    }

    /**
     * Returns the title of this profile in String form.
     *
     * @return the title of this profile in String form.
     */
    public String getTitleString() {
        return context.getString(title);
    }

    /**
     * Set the icon of this profile.
     *
     * @param icon the icon of this profile.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Returns the icon of this profile.
     *
     * @return the icon of this profile.
     */
    public int getIcon() {
        return icon;
    }

    /**
     * Sets the priority of this profile.
     *
     * @param priority the priority of this profile.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns the priority of this profile.
     *
     * @return the priority of this profile.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the ActionSetOne of this profile.
     *
     * @param actionSetOne the ActionSetOne of this profile.
     */
    public void setActionSetOne(ActionSet actionSetOne) {
        this.actionSetOne = actionSetOne;
    }

    /**
     * Returns the ActionSetOne of this profile.
     *
     * @return the ActionSetOne of this profile.
     */
    public ActionSet getActionSetOne() {
        return actionSetOne;
    }

    /**
     * Sets the ActionSetTwo of this profile.
     *
     * @param actionSetTwo the ActionSetTwo of this profile.
     */
    public void setActionSetTwo(ActionSet actionSetTwo) {
        this.actionSetTwo = actionSetTwo;
    }

    /**
     * Returns the ActionSetTwo of this profile.
     *
     * @return the ActionSetTwo of this profile.
     */
    public ActionSet getActionSetTwo() {
        return actionSetTwo;
    }

    /**
     * Returns the ProfileCategory of this profile.
     *
     * @return the ProfileCategory of this profile.
     */
    public ProfileCategory getProfileCategory() {
        return profileCategory;
    }

    /**
     * Sets the name of this profile.
     *
     * @param name the name of this profile.
     */
    public void setName(String name) {
        String oldData = "";
        String newData = "";
        // History is recorded only when the name really changes. The name is assigned between the
        // two snapshots so newData holds the new name. A null name throws here.
        if (!name.equals(this.name)) {
            oldData = HistorianUtils.getData(this);
            this.name = name;
            newData = HistorianUtils.getData(this);
            new Historian(context).changeData(1, oldData, newData);
        }

        this.name = name;
    }

    /**
     * Returns the name of this profile in String form.
     *
     * @return the name of this profile in String form.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the JSONObject that contains the profile data.
     *
     * @param profileData the profile data.
     */
    public void setProfileData(JSONObject profileData) {
        this.profileData = profileData;
    }

    /**
     * Returns the JSONObject that contains the profile data.
     *
     * @return the JSONObject that contains the profile data.
     */
    public JSONObject getProfileData() {
        // Builds a fresh JSON from the current fields; the stored profileData field is not
        // returned.
        return assembleProfileData();
    }

    /**
     * Returns the context of this profile.
     *
     * @return the context of this profile.
     */
    public Context getContext() {
        return context;
    }

    @Override
    public int compareTo(Profile another) {
        int result = 0;
        if (getPriority() != another.getPriority()) {
            if (getPriority() < another.getPriority()) {
                result = -1;
            } else if (getPriority() > another.getPriority()) {
                result = 1;
            }
        }
        return result;
    }

    private void dataChanged() {
        // Asks the Android backup service to schedule a backup of this app's data.
        BackupManager bm = new BackupManager(context);
        bm.dataChanged();
    }

}
