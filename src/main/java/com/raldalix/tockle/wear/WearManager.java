/*
 * Builds the managers for wear actions, action sets, profiles, themes and data, and sends a status
 * payload to the watch. Construction applies the first active saved profile and schedules a single
 * wakeup alarm aimed at AlarmReceiver. sendTockleNotification runs on a new thread each call: it
 * syncs action sets, re-applies the active profile and sends either a show message carrying a
 * UTF-8 JSON payload or a hide message. checkProfiles writes the two current action sets that
 * packageData later reads.
 */
package com.raldalix.tockle.wear;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistorianUtils;
import com.raldalix.tockle.receiver.AlarmReceiver;
import com.raldalix.tockle.util.DeviceStatusUtils;
import com.raldalix.tockle.util.TimeUtils;
import com.raldalix.tockle.wear.actions.core.ActionManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;
import com.raldalix.tockle.wear.data.DataManager;
import com.raldalix.tockle.wear.data.MessagePath;
import com.raldalix.tockle.wear.profiles.core.Profile;
import com.raldalix.tockle.wear.profiles.core.ProfileManager;
import com.raldalix.tockle.wear.themes.TockleTheme;
import com.raldalix.tockle.wear.themes.core.ThemeManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class: WearManager
 */
public class WearManager {

    private Context context;

    private ActionManager actionManager;
    private ActionSetManager actionSetManager;
    private ProfileManager profileManager;
    private ThemeManager themeManager;
    private DataManager dataManager;

    /**
     * Hold the current profile's action sets, set by checkProfiles; either may be null, and
     * packageData copes with that.
     */
    private ActionSet actionSetOne;
    private ActionSet actionSetTwo;

    public WearManager(Context c) {
        this.context = c;

        this.actionManager = new ActionManager(context);

        // The sub-managers that take this instance can call back into it, so they are built before
        // checkProfiles runs.
        this.actionSetManager = new ActionSetManager(context, this);
        this.profileManager = new ProfileManager(context, this);
        this.themeManager = new ThemeManager();
        this.dataManager = new DataManager(context, this);

        // Needs profileManager and themeManager already built, since it reads saved profiles and
        // sets a theme.
        checkProfiles();

        setRecurringRefresh(context);
    }

    /*
        Getters & Setters
    */

    public ActionManager getActionManager() {
        return actionManager;
    }

    public ActionSetManager getActionSetManager() {
        return actionSetManager;
    }

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ActionSet getActionSetOne() {
        return actionSetOne;
    }

    public ActionSet getActionSetTwo() {
        return actionSetTwo;
    }

    public void setActionSetOne(ActionSet actionSetOne) {
        this.actionSetOne = actionSetOne;
    }

    public void setActionSetTwo(ActionSet actionSetTwo) {
        this.actionSetTwo = actionSetTwo;
    }


    /*
        Extra WearManager Methods
     */

    public void sendTockleNotification() {
        new Thread(new Runnable() {
            public void run() {

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean needsProfile = preferences.getBoolean("notifNeedProfile", true);

                // Action sets are synced on every call, even when the result is the hide message.
                dataManager.syncActionSets(getActionSetManager().getActionSets());

                boolean isActive = false;
                for(Profile p : getProfileManager().getSavedProfiles()) {
                    if(p.isActive()) isActive = true;
                }

                // Reduces to !needsProfile || isActive. With the default needsProfile of true and
                // no active profile, the else branch hides the notification.
                if(!needsProfile || ( needsProfile && isActive)) {
                    // Runs again so a profile activated after construction supplies the sets
                    // packageData sends; each run also logs a Historian event.
                    checkProfiles();
                    dataManager.syncBackground(new TockleTheme().getBackground(context));
                    dataManager.sendMessage(MessagePath.SHOW_TOCKLE_NOTIFICATION, packageData());
                }
                else {
                    // The hide message carries no payload.
                    dataManager.sendMessage(MessagePath.HIDE_TOCKLE_NOTIFICATION, null);
                }
            }
        }).start();
    }

    private void setRecurringRefresh(Context c) {
        Intent i = new Intent(c, AlarmReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so an alarm armed by a
        // previous instance does not fire as well.
        PendingIntent pi = PendingIntent.getBroadcast(c, 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The default preferences, where the settings screen and TockleOptionAction write the
        // interval.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        String time = prefs.getString("notification_interval", "5m");

        // A result of zero skips scheduling, so no refresh alarm is armed.
        int ms = TimeUtils.stringToMs(time);

        if(ms != 0) {
            AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            // A one-shot alarm on the elapsed-time clock that wakes the device. In this class it
            // is armed again only when a new WearManager is built.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ms, pi);
        }
    }

    /**
     * Only the first active profile in saved order is applied; if none is active, the action sets
     * and theme keep their previous values.
     */
    private void checkProfiles() {
        for (Profile p : getProfileManager().getSavedProfiles()) {
            if (p.isActive()) {
                new Historian(context).addEvent(HistorianUtils.getEvent(1, p));

                this.setActionSetOne(p.getActionSetOne());
                this.setActionSetTwo(p.getActionSetTwo());
                // Always takes the first entry of getThemes(), whatever the profile.
                this.getThemeManager().setCurrentTheme(getThemeManager().getThemes().get(0));
                break;
            }
        }
    }


    /**
     * Returns a JSON object with deviceStatus (battery, wifi, profile), actionSets (names) and
     * settings (two fixed flags), encoded as UTF-8 bytes.
     */
    private byte[] packageData() {

        JSONObject data = new JSONObject();
        JSONObject deviceStatus = new JSONObject();
        JSONArray actionSets = new JSONArray();
        JSONObject settings = new JSONObject();

        try {
            /* deviceStatus */
            deviceStatus.put("battery", DeviceStatusUtils.getBatteryLevel(context));
            deviceStatus.put("wifi", DeviceStatusUtils.getWiFiStatus(context));

            boolean found = false;
            // With several active profiles the first one's name is sent, the one checkProfiles
            // applies.
            for(Profile p : getProfileManager().getSavedProfiles()) {
                if(p.isActive()){
                    deviceStatus.put("profile", p.getName());
                    found = true;
                    break;
                }
            }
            if(!found) deviceStatus.put("profile", "No Profile");

            // Names are packed from index 0 without gaps. With set one null and set two named
            // "Work", the array is ["Work"], not [null, "Work"].
            if(getActionSetOne() != null) {
                actionSets.put(0, getActionSetOne().getName());
                if(getActionSetTwo() != null) {
                    actionSets.put(1, getActionSetTwo().getName());
                }
            }
            else if(getActionSetTwo() != null) {
                actionSets.put(0, getActionSetTwo().getName());
            }

            /* settings */
            settings.put("voiceEnabled", false);
            settings.put("moreEnabled", true);

            data.put("deviceStatus", deviceStatus);
            data.put("actionSets", actionSets);
            data.put("settings", settings);

            return data.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
