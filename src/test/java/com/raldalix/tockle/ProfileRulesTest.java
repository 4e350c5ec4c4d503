/*
 * Checks when each kind of saved profile counts as active, how time windows read as labels, and
 * how profile files load back. Every profile goes through load, which writes a JSON file with
 * ProfilesTest.save, reads it back through a fresh WearManager and deletes the file. As a result,
 * the next load again finds its profile at index 0. Network, Bluetooth and clock state are staged
 * through Robolectric shadows and the default time zone before isActive is asked.
 */
package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;
import com.raldalix.tockle.wear.profiles.core.Profile;
import com.raldalix.tockle.wear.profiles.core.ProfileCategory;
import com.raldalix.tockle.wear.profiles.core.ProfileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    private Application app;
    /**
     * Captured when the instance is built, before any test moves the default zone, so tearDown can
     * put it back.
     */
    private TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Watch.connect(50);
    }

    @After
    public void tearDown() {
        // atLocalTime changes the JVM-wide default zone, and other tests would see that shift
        // unless it is restored here.
        TimeZone.setDefault(zone);
    }

    /**
     * A profile as the app loads it back from its saved file.
     */
    private Profile load(String title, String... options) {
        ProfilesTest.save(app, title, "Rule", 2, 0, "null", "null", options);
        // A new WearManager reads the profiles directory from disk, so the profile comes back as
        // the app would load it and not as an object built by the test.
        Profile profile = new WearManager(app).getProfileManager().getSavedProfiles().get(0);
        // The Profile object outlives its file, so tests can keep several loaded profiles and
        // check them later.
        new File(app.getFilesDir(), "profiles/profile_rule.json").delete();
        return profile;
    }

    @Test
    public void batteryIsActiveStrictlyAboveOrBelowItsLevel() {
        // The four cases bracket a single reading. "less" is false at 50 but true at 51, and
        // "greater" is true at 49 but false at 50. That only works if the reading is 50 and
        // equality never counts as active.
        assertFalse(load("Battery", "battery", "50", "type", "less").isActive());
        assertTrue(load("Battery", "battery", "51", "type", "less").isActive());
        assertTrue(load("Battery", "battery", "49", "type", "greater").isActive());
        assertFalse(load("Battery", "battery", "50", "type", "greater").isActive());
    }

    @Test
    public void wifiMatchesNoNetworkAnyNetworkOrTheNamedOne() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With Wi-Fi reported disconnected, only the no-network marker matches and the any-network
        // marker does not.
        assertTrue(load("Wi-Fi", "wifi_ssid", "TOCKLE_NO_NETWORK").isActive());
        assertFalse(load("Wi-Fi", "wifi_ssid", "TOCKLE_ANY_NETWORK").isActive());

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is given in quotes, as the platform reports it, and the plain "HomeNet" option
        // still matches. So the quotes must be stripped before the comparison.
        shadowOf(info).setSSID("\"HomeNet\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertFalse(load("Wi-Fi", "wifi_ssid", "TOCKLE_NO_NETWORK").isActive());
        assertTrue(load("Wi-Fi", "wifi_ssid", "TOCKLE_ANY_NETWORK").isActive());
        assertTrue(load("Wi-Fi", "wifi_ssid", "HomeNet").isActive());
        assertFalse(load("Wi-Fi", "wifi_ssid", "Office").isActive());
    }

    @Test
    public void bluetoothMatchesTheNamedConnectedDeviceOrAnyConnection() {
        Profile car = load("Bluetooth", "bt_device", "Car");
        Profile any = load("Bluetooth", "bt_device", "TOCKLE_ANY_DEVICE");
        assertFalse(car.isActive());
        assertFalse(any.isActive());

        // Building another WearManager must not add a broadcast receiver. The counts before and
        // after must be equal.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        new WearManager(app);
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());

        BluetoothAdapter.getDefaultAdapter().enable();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Car");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Idling the main looper delivers the broadcast before the assertions. Profiles loaded
        // before the broadcast turn active afterwards, so isActive reads connection state that the
        // receiver updates.
        ShadowLooper.idleMainLooper();
        assertTrue(car.isActive());
        assertTrue(any.isActive());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        assertFalse(car.isActive());
        assertFalse(any.isActive());
    }

    /**
     * Moves the default time zone so that the local time now is hour:minute.
     */
    private void atLocalTime(int hour, int minute) {
        // Example: if UTC is now 23:50 (1430 minutes) and the target is 10:15 (615), then (615 -
        // 1430) % 1440 is -815. Adding 1440 gives 625, and % 1440 leaves 625, so the zone is
        // GMT+10:25. Offsets over 12 hours are folded back negative, so 900 minutes becomes -540,
        // which is GMT-09:00.
        long utcMinutes = (System.currentTimeMillis() / 60000) % (24 * 60);
        long offset = ((hour * 60 + minute - utcMinutes) % (24 * 60) + 24 * 60) % (24 * 60);
        if (offset > 12 * 60) {
            offset -= 24 * 60;
        }
        // For a negative offset such as -545, -545 / 60 is -9 and the absolute value of -545 % 60
        // is 5. The format yields "GMT-09:05", with the sign kept on the hour only.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:%02d", offset / 60, Math.abs(offset % 60))));
    }

    private Profile time(String startHour, String startMin, String endHour, String endMin) {
        return load("Time", "startHour", startHour, "startMin", startMin, "endHour", endHour, "endMin", endMin);
    }

    @Test
    public void timeIsActiveInsideItsWindowComparedAsTimesOfDay() {
        atLocalTime(10, 15);
        // With local time at 10:15, both ends of the window count. A window of 10:15 to 10:15 is
        // active, one starting at 10:16 is not, and one ending at 10:14 is not.
        assertTrue(time("9", "30", "17", "00").isActive());
        assertTrue(time("10", "15", "10", "15").isActive());
        assertFalse(time("10", "16", "12", "00").isActive());
        assertFalse(time("8", "00", "10", "14").isActive());
    }

    @Test
    public void timeLabelsReadNoonAsPmAndMidnightAsTwelveAm() {
        // Hour 0 reads as 12 AM and hour 12 as 12 PM. Minutes are padded to two digits, so "5"
        // shows as ":05" while the hour keeps no leading zero.
        assertEquals("From 12:15 AM to 12:30 PM", time("0", "15", "12", "30").getDetailsString());
        assertEquals("From 9:05 AM to 2:30 PM", time("9", "5", "14", "30").getDetailsString());
    }

    @Test
    public void defaultIsAlwaysActive() {
        assertTrue(load("Default").isActive());
    }

    @Test
    public void savedProfilesLoadBackWithTheirSetsAndVersionOneFilesAreMigrated() {
        ActionSetManager sets = new WearManager(app).getActionSetManager();
        sets.registerActionSet("A");
        // Action sets are named by file. "actionset_a.json" resolves to the registered set A,
        // while "actionset_gone.json" matches no set and leaves slot two null.
        ProfilesTest.save(app, "Default", "Kept", 2, 3, "actionset_a.json", "actionset_gone.json");
        Profile kept = new WearManager(app).getProfileManager().getSavedProfiles().get(0);
        assertEquals("Kept", kept.getName());
        assertEquals(3, kept.getPriority());
        assertEquals("A", kept.getActionSetOne().getName());
        assertNull(kept.getActionSetTwo());

        new File(app.getFilesDir(), "profiles/profile_kept.json").delete();
        // save writes no priority key for version 1, and such a file loads with priority -1.
        ProfilesTest.save(app, "Default", "Old", 1, 0, "null", "null");
        assertEquals(-1, new WearManager(app).getProfileManager().getSavedProfiles().get(0).getPriority());
    }

    @Test
    public void anUnreadableFileIsSkippedAndAProfileMissingAKeyStillSaves() throws Exception {
        ProfilesTest.save(app, "Default", "Kept", 2, 0, "null", "null");
        FileWriter broken = new FileWriter(new File(app.getFilesDir(), "profiles/profile_broken.json"));
        // Truncated JSON must not stop loading. The broken file is skipped and the intact profile
        // is still returned.
        broken.write("{\"profileData\":");
        broken.close();
        assertEquals(1, new WearManager(app).getProfileManager().getSavedProfiles().size());

        new File(app.getFilesDir(), "profiles/profile_kept.json").delete();
        new File(app.getFilesDir(), "profiles/profile_broken.json").delete();
        FileWriter bare = new FileWriter(new File(app.getFilesDir(), "profiles/profile_bare.json"));
        // This file has no category and no priority key. It must still load, and after setPriority
        // and saveProfile the value 4 must read back from disk.
        bare.write("{\"profileData\":{\"version\":2,\"name\":\"Bare\",\"title\":\"Default\"},"
                + "\"profileActionSets\":{\"actionSetOne\":\"null\",\"actionSetTwo\":\"null\"},\"profileOptions\":[]}");
        bare.close();
        Profile loaded = new WearManager(app).getProfileManager().getSavedProfiles().get(0);
        loaded.setPriority(4);
        loaded.saveProfile();
        assertEquals(4, new WearManager(app).getProfileManager().getSavedProfiles().get(0).getPriority());
    }

    @Test
    public void categoriesAreReadBackByName() {
        assertEquals(ProfileCategory.PROFILE_DEVICE, ProfileUtils.stringToProfileCategory("profile_device"));
        // Lookup ignores case, and an unknown name gives null rather than an exception.
        assertEquals(ProfileCategory.PROFILE_MISC, ProfileUtils.stringToProfileCategory("PROFILE_MISC"));
        assertNull(ProfileUtils.stringToProfileCategory("PROFILE_NOWHERE"));
    }
}
