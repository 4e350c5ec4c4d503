/*
 * Turns saved profile JSON back into the matching Profile subclass, maps category names to
 * ProfileCategory, and deletes profile files. getProfile reads the stored version and title from
 * "profileData" and upgrades version-1 data through ProfileCompat. It then picks the subclass
 * whose title string resource equals the stored title, ignoring case. deleteProfile removes the
 * file in the files directory's "profiles" folder whose name comes from the profile name, then
 * tells the backup service the data changed.
 */
package com.raldalix.tockle.wear.profiles.core;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.profiles.BatteryProfile;
import com.raldalix.tockle.wear.profiles.BluetoothProfile;
import com.raldalix.tockle.wear.profiles.DefaultProfile;
import com.raldalix.tockle.wear.profiles.TimeProfile;
import com.raldalix.tockle.wear.profiles.WiFiProfile;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUtils {

    /**
     * Held while a profile file is deleted; it is a separate object from Profile.dataLock, which
     * saveProfile holds.
     */
    public static final Object dataLock = new Object();

    /**
     * Compares against constant names, ignoring case. Any unknown string returns null.
     */
    public static ProfileCategory stringToProfileCategory(String string) {
        return string.equalsIgnoreCase(ProfileCategory.PROFILE_TIME.toString()) ? ProfileCategory.PROFILE_TIME :
                string.equalsIgnoreCase(ProfileCategory.PROFILE_LOCATION.toString()) ? ProfileCategory.PROFILE_LOCATION :
                        string.equalsIgnoreCase(ProfileCategory.PROFILE_ACTIVITY.toString()) ? ProfileCategory.PROFILE_ACTIVITY :
                        string.equalsIgnoreCase(ProfileCategory.PROFILE_DEVICE.toString()) ? ProfileCategory.PROFILE_DEVICE :
                                string.equalsIgnoreCase(ProfileCategory.PROFILE_MISC.toString()) ? ProfileCategory.PROFILE_MISC :
                                        string.equalsIgnoreCase(ProfileCategory.PROFILE_LOCKED.toString()) ? ProfileCategory.PROFILE_LOCKED :
                                                string.equalsIgnoreCase(ProfileCategory.PROFILE_HIDDEN.toString()) ? ProfileCategory.PROFILE_HIDDEN : null;
    }

    /**
     * Builds profiles through the subclass constructors that take no WearManager. The version is
     * read before the title, so a missing "profileData", "version" or "title" leaves title null
     * and null is returned.
     */
    public static Profile getProfile(JSONObject profileRoot, Context context) {
        JSONObject data = null;
        int version = 0;
        String title = null;

        try {
            data = profileRoot.getJSONObject("profileData");
            version = data.getInt("version");
            title = data.getString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only data saved at version 1 is upgraded. A version-1 file read under a newer
        // versionCode gets "priority" added, so Profile's loader finds it; that loader reads it
        // with getInt and would otherwise skip the action sets and options after it.
        if (version < pInfo.versionCode) {
            if (version == 1) {
                profileRoot = ProfileCompat.addPriority(profileRoot);
            }
        }

        // Returns null for a missing or unknown title, so callers must allow for it.
        if (title == null)
            return null;
        // Titles are compared with the current context's string resources, the same lookup
        // Profile.assembleProfileData uses when writing "title"; the first match in this order
        // wins.
        if (title.equalsIgnoreCase(context.getString(R.string.profile_default_title)))
            return new DefaultProfile(profileRoot, context);
        else if (title.equalsIgnoreCase(context.getString(R.string.profile_battery_title)))
            return new BatteryProfile(profileRoot, context);
        else if (title.equalsIgnoreCase(context.getString(R.string.profile_time_title)))
            return new TimeProfile(profileRoot, context);
        else if (title.equalsIgnoreCase(context.getString(R.string.profile_wifi_title)))
            return new WiFiProfile(profileRoot, context);
        else if (title.equalsIgnoreCase(context.getString(R.string.profile_bluetooth_title)))
            return new BluetoothProfile(profileRoot, context);
        else
            return null;
    }

    /**
     * Same steps as the two-argument variant, but passes wearManager to each subclass constructor;
     * ProfileManager.getSavedProfiles uses this one and drops null results.
     */
    public static Profile getProfile(JSONObject profileRoot, Context context, WearManager wearManager) {
        JSONObject data = null;
        int version = 0;
        String title = null;

        try {
            data = profileRoot.getJSONObject("profileData");
            version = data.getInt("version");
            title = data.getString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (version < pInfo.versionCode) {
            if (version == 1) {
                profileRoot = ProfileCompat.addPriority(profileRoot);
            }
        }

        if (title == null)
            return null;
        if (title.equalsIgnoreCase(context.getString(R.string.profile_default_title)))
            return new DefaultProfile(profileRoot, context, wearManager);
        else if (title.equalsIgnoreCase(context.getString(R.string.profile_battery_title)))
            return new BatteryProfile(profileRoot, context, wearManager);
        else if (title.equalsIgnoreCase(context.getString(R.string.profile_time_title)))
            return new TimeProfile(profileRoot, context, wearManager);
        else if (title.equalsIgnoreCase(context.getString(R.string.profile_wifi_title)))
            return new WiFiProfile(profileRoot, context, wearManager);
        else if (title.equalsIgnoreCase(context.getString(R.string.profile_bluetooth_title)))
            return new BluetoothProfile(profileRoot, context, wearManager);
        else
            return null;
    }

    /**
     * The file name follows saveProfile's rule of lower-casing the name and removing spaces, so
     * "Work Mode" maps to profile_workmode.json, and names that differ only in case or spaces
     * share one file.
     */
    public static void deleteProfile(JSONObject profileRoot, Context context) {
        synchronized (dataLock) {
            try {
                String name = profileRoot.getJSONObject("profileData").getString("name");
                String path = context.getFilesDir().getAbsolutePath() + "/profiles/profile_" + name.toLowerCase().replace(" ", "") + ".json";
                File file = new File(path);
                // The boolean result is ignored, so deleting a file that does not exist does
                // nothing.
                file.delete();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even when the name could not be read and nothing was deleted.
            dataChanged(context);
        }
    }

    /**
     * Tells Android's backup service that this app's data changed so a backup is scheduled.
     */
    private static void dataChanged(Context context) {
        BackupManager bm = new BackupManager(context);
        bm.dataChanged();
    }

}
