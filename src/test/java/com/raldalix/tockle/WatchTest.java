package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.raldalix.tockle.receiver.AlarmReceiver;
import com.raldalix.tockle.wear.WatchListenerService;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;
import com.raldalix.tockle.wear.data.DataPath;
import com.raldalix.tockle.wear.data.MessagePath;
import com.raldalix.tockle.wear.profiles.DefaultProfile;
import com.raldalix.tockle.wear.profiles.core.Profile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    private Application app;
    private WearManager wearManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This runs first, so sends left over from earlier tests are cleared before this test's
        // WearManager exists.
        Watch.connect(80);
        wearManager = new WearManager(app);
    }

    private ActionSet set(String name) {
        ActionSetManager manager = wearManager.getActionSetManager();
        manager.registerActionSet(name);
        // This relies on registerActionSet adding at the end; for example, after two registrations
        // the newest set is at index 1.
        return manager.getActionSet(manager.getActionSets().size() - 1);
    }

    /**
     * The two-profile test gives the first profile priority 0 and the second priority 1.
     */
    private void defaultProfile(String name, int priority, ActionSet one, ActionSet two) {
        Profile profile = new DefaultProfile(app);
        profile.setName(name);
        profile.setPriority(priority);
        profile.setActionSetOne(one);
        profile.setActionSetTwo(two);
        profile.saveProfile();
    }

    private JSONObject sendAndReadShow() throws Exception {
        new WearManager(app).sendTockleNotification();
        MessageEvent message = Watch.awaitMessage();
        // The path is checked before parsing, so a hide message fails here rather than as a JSON
        // error.
        assertEquals(MessagePath.SHOW_TOCKLE_NOTIFICATION, message.getPath());
        return new JSONObject(Watch.text(message));
    }

    @Test
    public void notificationShowsTheActiveProfileItsSetsAndSyncsNamesAndBackground() throws Exception {
        defaultProfile("Home", 0, set("Morning"), set("Night"));

        JSONObject data = sendAndReadShow();

        assertEquals("Home", data.getJSONObject("deviceStatus").getString("profile"));
        assertEquals("80%", data.getJSONObject("deviceStatus").getString("battery"));
        // The set names come in the order set one, then set two.
        assertEquals("[\"Morning\",\"Night\"]", data.getJSONArray("actionSets").toString());
        // The set names also go out as a data item: JSON text stored under the same key as its
        // path.
        String names = Wearable.DataApi.getDataItem(DataPath.ACTIONSETS).getDataMap().getString(DataPath.ACTIONSETS);
        assertEquals(2, new JSONObject(names).getJSONArray("actionSets").length());
        assertTrue(names.contains("\"Morning\"") && names.contains("\"Night\""));
        // Only checks that a background asset with some bytes was put.
        assertTrue(Wearable.DataApi.getDataItem(DataPath.IMAGE).getDataMap().getAsset("background").getData().length > 0);
    }

    @Test
    public void withTwoActiveProfilesTheFirstOnesNameAndSetsAreSent() throws Exception {
        defaultProfile("First", 0, set("A"), set("B"));
        // The second profile has no second set.
        defaultProfile("Second", 1, set("C"), null);

        JSONObject data = sendAndReadShow();

        assertEquals("First", data.getJSONObject("deviceStatus").getString("profile"));
        assertEquals("[\"A\",\"B\"]", data.getJSONArray("actionSets").toString());
    }

    @Test
    public void hiddenWhenAProfileIsNeededAndNoneIsActive() throws Exception {
        new WearManager(app).sendTockleNotification();
        MessageEvent message = Watch.awaitMessage();
        assertEquals(MessagePath.HIDE_TOCKLE_NOTIFICATION, message.getPath());
    }

    @Test
    public void shownWithNoProfileWhenNoneIsNeeded() throws Exception {
        // commit() writes synchronously, so the next send already sees the setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifNeedProfile", false).commit();
        assertEquals("No Profile", sendAndReadShow().getJSONObject("deviceStatus").getString("profile"));
    }

    @Test
    public void nothingIsSentWithoutAConnectedWatch() throws Exception {
        // With no node, awaitMessage polls its full time of about 5 seconds and then gives null.
        Wearable.NodeApi.disconnectAll();
        new WearManager(app).sendTockleNotification();
        assertNull(Watch.awaitMessage());
    }

    /**
     * Takes the next scheduled alarm off the queue.
     */
    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void theAlarmReceiverRefreshesTheNotificationAndSchedulesTheNextOne() throws Exception {
        nextAlarm(); // the one set up's WearManager scheduled
        // The receiver is called directly, rather than waiting for the alarm to fire.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertNotNull(Watch.awaitMessage());
        // Non-null means a new alarm was queued after the earlier one was drained.
        assertNotNull(nextAlarm());
    }

    @Test
    public void eachIntervalCodeSchedulesItsAlarmAndNeverSchedulesNone() {
        String[] codes = {"1m", "5m", "15m", "30m", "1h"};
        // These are milliseconds matched to the codes by index; for example, "15m" is 15 × 60,000
        // = 900,000.
        long[] ms = {60000, 300000, 900000, 1800000, 3600000};
        for (int i = 0; i < codes.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_interval", codes[i]).commit();
            // Constructing a WearManager schedules the alarm from the stored interval.
            new WearManager(app);
            // The expected trigger is the current elapsed time plus the interval, so this relies
            // on the clock not moving in between; the code string names the failing case.
            assertEquals(codes[i], SystemClock.elapsedRealtime() + ms[i], nextAlarm().triggerAtTime);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_interval", "0h").commit();
        new WearManager(app);
        // Each earlier pass drained its own alarm, so null here means the zero interval scheduled
        // nothing.
        assertNull(nextAlarm());
    }

    @Test
    public void bootStartsTheRefreshOnlyWhenStartOnBootIsSet() throws Exception {
        nextAlarm(); // the one set up's WearManager scheduled
        // Without startOnBoot, boot is expected to schedule nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(nextAlarm());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("startOnBoot", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // With startOnBoot set, boot both schedules the next alarm and sends at once.
        assertNotNull(nextAlarm());
        assertNotNull(Watch.awaitMessage());
    }

    @Test
    public void theSettingsScreenHoldsTheThreeSettingsAndItsIntervalIsUsed() {
        // setup() drives the activity through resume, so its preferences exist.
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ListPreference interval = (ListPreference) settings.findPreference("notification_interval");
        // "5m" is expected as the value shown when nothing is stored.
        assertEquals("5m", interval.getValue());
        assertNotNull(settings.findPreference("startOnBoot"));
        assertNotNull(settings.findPreference("notifNeedProfile"));

        // setValue persists the value, and the next WearManager reads it.
        interval.setValue("1h");
        new WearManager(app);
        assertEquals(SystemClock.elapsedRealtime() + 3600000, nextAlarm().triggerAtTime);
    }

    private WatchListenerService service() {
        // Each call creates a fresh service that has gone through onCreate.
        return Robolectric.buildService(WatchListenerService.class).create().get();
    }

    private void request(String path, String text) {
        // The sender "watch" is the node connected in setUp.
        service().onMessageReceived(new MessageEvent("watch", path, text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void theWatchRunsASetByNameOrByVoice() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ActionSet set = set("Wifi On");
        Action wifiAction = wearManager.getActionManager().getAction(R.string.action_wifi);
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(wifiAction);
        ArrayList<HashMap<String, String>> options = new ArrayList<>();
        // The options list matches the actions list by index.
        options.add(new HashMap<String, String>());
        options.get(0).put("type", "1");
        set.save(actions, options);

        wifi.setWifiEnabled(false);
        // An unknown set name must change nothing.
        request(MessagePath.RUN_ACTIONSET, "Unknown set");
        assertFalse(wifi.isWifiEnabled());
        request(MessagePath.RUN_ACTIONSET, "Wifi On");
        assertTrue(wifi.isWifiEnabled());

        wifi.setWifiEnabled(false);
        // The voice path gets lowercase text and is still expected to find "Wifi On".
        request(MessagePath.RUN_ACTIONSET_VOICE, "wifi on");
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void theWatchOpensTheAppAndTheSettings() {
        request(MessagePath.OPEN_APP, "");
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // next start.
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        request(MessagePath.OPEN_PREFERENCES, "");
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVersionCodeQueryIsAnswered() throws Exception {
        request(MessagePath.VERSION_CODE_QUERY, "");
        MessageEvent answer = Watch.awaitMessage();
        assertEquals(MessagePath.VERSION_CODE_SEND, answer.getPath());
        // The reply carries the version code as UTF-8 text.
        assertEquals("2", Watch.text(answer));
    }
}
