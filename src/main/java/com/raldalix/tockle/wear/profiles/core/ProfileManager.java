package com.raldalix.tockle.wear.profiles.core;

import android.content.Context;

import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.profiles.BatteryProfile;
import com.raldalix.tockle.wear.profiles.BluetoothProfile;
import com.raldalix.tockle.wear.profiles.DefaultProfile;
import com.raldalix.tockle.wear.profiles.TimeProfile;
import com.raldalix.tockle.wear.profiles.WiFiProfile;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Holds the registered profiles and loads the profiles saved on the device.
 */
public class ProfileManager {

    private Context context;
    private WearManager wearManager;

    /**
     * Registered templates, one per type, kept separate from the profiles saved on disk.
     */
    private ArrayList<Profile> profiles;

    public ProfileManager(Context context, WearManager wearManager) {
        this.context = context;
        this.wearManager = wearManager;
        profiles = new ArrayList<>();
        registerProfiles();
    }

    /**
     * Returns the profile based upon it's title resource id.
     *
     * @param title the profiles title resource id.
     * @return the profile, or null if none matches.
     */
    public Profile getProfile(int title) {
        // Returns the first profile with that title resource id.
        for (Profile p : profiles) {
            if (p.getTitle() == title)
                return p;
        }
        return null;
    }

    /**
     * Gets all of the profiles in a certain category.
     *
     * @param profileCategory the profile category to search through.
     * @return ArrayList of profiles.
     */
    public ArrayList<Profile> getProfilesByCategory(ProfileCategory profileCategory) {
        ArrayList<Profile> results = new ArrayList<>();

        for (Profile p : profiles) {
            if (p.getProfileCategory() == profileCategory)
                results.add(p);
        }

        return results;
    }

    public int getNumSavedProfiles() {
        File file = new File(context.getFilesDir().getAbsolutePath() + "/profiles");
        // Counts every file in the directory, not only profile files, and gives 0 when the
        // directory does not exist.
        return file.listFiles() == null ? 0 : file.listFiles().length;
    }

    public ArrayList<Profile> getSavedProfiles() {
        ArrayList<Profile> profiles = new ArrayList<>();

        String dirPath = context.getFilesDir().getAbsolutePath() + "/profiles";
        File dir = new File(dirPath);
        // Creates the directory on first use, so listFiles returns an array rather than null.
        dir.mkdirs();

        for (File fileEntry : dir.listFiles()) {
            JSONObject profileRoot = new JSONObject();
            FileInputStream stream = null;

            try {
                stream = new FileInputStream(fileEntry);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                // Decodes with the platform default charset, the same one FileWriter uses in
                // saveProfile.
                String data = Charset.defaultCharset().decode(bb).toString();
                profileRoot = new JSONObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // If opening failed, stream is null and the resulting exception is caught
                    // here.
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A file that can't be read, or whose title matches no known profile type, is skipped.
            Profile profile = ProfileUtils.getProfile(profileRoot, context, wearManager);
            if (profile != null)
                profiles.add(profile);
        }

        // Sorted by ascending priority. Ties keep the directory listing order, which
        // File.listFiles does not define.
        Collections.sort(profiles);

        return profiles;
    }

    /**
     * Get a list of all profiles in the profile manager.
     *
     * @return ArrayList of profiles.
     */
    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    /**
     * This order is the order returned by getProfiles and getProfilesByCategory.
     */
    private void registerProfiles() {
        profiles.add(new BatteryProfile(context));
        profiles.add(new WiFiProfile(context));
        profiles.add(new BluetoothProfile(context));
        profiles.add(new TimeProfile(context));
        profiles.add(new DefaultProfile(context));
    }

}
