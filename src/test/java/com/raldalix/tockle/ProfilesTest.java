/*
 * Exercises the Profiles tab end to end. Cards are listed in priority order, and the chooser and
 * option dialogs create and edit profiles. The card menu reorders, renames and deletes them, with
 * undo. Tests either seed profile files with save or drive the UI through Ui helpers, then check
 * both the screen and what a fresh WearManager reads back from disk. setUp registers action sets A
 * and B first, so the seeded files and the dialog spinners can refer to them.
 */
package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.app.DialogFragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.doomonafireball.betterpickers.radialtimepicker.RadialPickerLayout;
import com.raldalix.tockle.fragment.MainActivityProfilesFragment;
import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistorianUtils;
import com.raldalix.tockle.historian.HistoryEvent;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;
import com.raldalix.tockle.wear.profiles.BatteryProfile;
import com.raldalix.tockle.wear.profiles.DefaultProfile;
import com.raldalix.tockle.wear.profiles.TimeProfile;
import com.raldalix.tockle.wear.profiles.core.Profile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    private Application app;
    private ActionSet a, b;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Watch.connect(50);
        // Sets are registered before any activity starts. Set A takes index 0 and set B index 1 in
        // the manager.
        ActionSetManager sets = new WearManager(app).getActionSetManager();
        sets.registerActionSet("A");
        sets.registerActionSet("B");
        a = sets.getActionSet(0);
        b = sets.getActionSet(1);
    }

    /**
     * Writes a profile file as the app saves it; sets are named by file, "null" for none.
     */
    static void save(Context context, String title, String name, int version, int priority, String one, String two, String... options) {
        try {
            JSONObject data = new JSONObject().put("version", version).put("name", name).put("title", title).put("category", "PROFILE_DEVICE");
            // Only version 1 omits priority, which lets loading of old files be tested.
            if (version != 1) {
                data.put("priority", priority);
            }
            org.json.JSONArray list = new org.json.JSONArray();
            // Options are flat key/value pairs, read two at a time. An odd count runs past the end
            // of the array and ends as an AssertionError below.
            for (int i = 0; i < options.length; i += 2) {
                list.put(new JSONObject().put("key", options[i]).put("value", options[i + 1]));
            }
            JSONObject root = new JSONObject().put("profileData", data).put("profileOptions", list)
                    .put("profileActionSets", new JSONObject().put("actionSetOne", one).put("actionSetTwo", two));
            File dir = new File(context.getFilesDir(), "profiles");
            dir.mkdirs();
            // The file name is the lower-cased profile name, so "Low" and "LOW" map to the same
            // file.
            try (FileWriter writer = new FileWriter(new File(dir, "profile_" + name.toLowerCase() + ".json"))) {
                writer.write(root.toString());
            }
        } catch (Exception e) {
            // Wrapping every failure as an AssertionError lets callers skip throws clauses and
            // still fail the test.
            throw new AssertionError(e);
        }
    }

    private MainActivity profilesTab() {
        // Extra "tab" = 1 opens the Profiles page directly.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
    }

    private List<Profile> saved() {
        return new WearManager(app).getProfileManager().getSavedProfiles();
    }

    private String cardText(MainActivity main, int position) {
        return Ui.text(Ui.card(main, R.id.profilesList, position), R.id.profileCardText);
    }

    @Test
    public void theProfilesTabShowsACardPerProfileInPriorityOrder() {
        save(app, "Battery", "Low", 2, 1, "actionset_a.json", "actionset_b.json", "battery", "20", "type", "less");
        save(app, "Default", "Always", 2, 0, "null", "null");
        // "Sunrise" is not a known title, so that file yields no card. That leaves a count of 2.
        save(app, "Sunrise", "Unknown", 2, 2, "null", "null");
        MainActivity main = profilesTab();
        assertEquals(2, ((ListView) main.findViewById(R.id.profilesList)).getAdapter().getCount());
        assertFalse(Ui.shown(main.findViewById(R.id.profilesEmptyLayout)));
        assertEquals("Always", Ui.text(Ui.card(main, R.id.profilesList, 0), R.id.profileCardTitle));
        // The Default profile is first because its priority is 0, below Low's 1. Its card reads
        // "None" with no sets, while Low's card adds its sets as "A & B" under its condition.
        assertEquals("None", cardText(main, 0));
        assertEquals("When battery is less than 20%\nA & B", cardText(main, 1));
    }

    @Test
    public void theEmptyViewShowsWithoutProfiles() {
        assertTrue(Ui.shown(profilesTab().findViewById(R.id.profilesEmptyLayout)));
    }

    @Test
    public void aNewBatteryProfileIsSavedInItsPlaceAndShownButATakenNameIsRefused() {
        MainActivity main = profilesTab();
        main.getFab().performClick();
        // The chooser has two groups: Device (Battery, Wi-Fi) and Miscellaneous (Time, Default).
        // Group and child indices here are what Ui.choose takes below.
        ExpandableListAdapter choices = ((ExpandableListView) Ui.dialog().findViewById(R.id.profileChoices)).getExpandableListAdapter();
        assertEquals("Device", choices.getGroup(0));
        assertEquals("Battery", choices.getChild(0, 0));
        assertEquals("Wi-Fi", choices.getChild(0, 1));
        assertEquals(2, choices.getChildrenCount(0));
        assertEquals("Miscellaneous", choices.getGroup(1));
        assertEquals("Time", choices.getChild(1, 0));
        assertEquals("Default", choices.getChild(1, 1));
        Ui.choose(R.id.profileChoices, 0, 0);

        Dialog dialog = Ui.dialog();
        Ui.type(dialog, R.id.dialogBatteryProfileOptionsNameEdit, "Low");
        ((SeekBar) dialog.findViewById(R.id.dialogBatteryProfileOptionsBatteryLevelSeek)).setProgress(20);
        Ui.click(dialog, R.id.batteryProfileOptionsLessThanRadio);
        ((Spinner) dialog.findViewById(R.id.dialogBatteryProfileOptionsActionOneSpinnner)).setSelection(2);
        Ui.click(dialog, R.id.batteryProfileOk);
        assertTrue(new File(app.getFilesDir(), "profiles/profile_low.json").exists());
        assertEquals("When battery is less than 20%\nB", cardText(main, 0));
        // getDetailsString holds only the condition. The set names are added on the card alone.
        assertEquals("When battery is less than 20%", saved().get(0).getDetailsString());

        main.getFab().performClick();
        Ui.choose(R.id.profileChoices, 0, 0);
        dialog = Ui.dialog();
        // "LOW" is refused because the existing "Low" differs only in case.
        Ui.type(dialog, R.id.dialogBatteryProfileOptionsNameEdit, "LOW");
        Ui.click(dialog, R.id.batteryProfileOk);
        assertEquals("A profile named LOW already exists.", Ui.text(dialog.getWindow().getDecorView(), R.id.profileExists));
        // A blank name falls back to the title, "Battery". The new profile goes after Low with
        // priority 1 and is saved as profile_battery.json.
        Ui.type(dialog, R.id.dialogBatteryProfileOptionsNameEdit, " ");
        Ui.click(dialog, R.id.batteryProfileOk);
        assertEquals("[Low, Battery]", names());
        assertEquals(1, saved().get(1).getPriority());
        assertTrue(new File(app.getFilesDir(), "profiles/profile_battery.json").exists());
    }

    @Test
    public void onlyOneDefaultProfileIsAllowed() {
        save(app, "Default", "Always", 2, 0, "actionset_a.json", "null");
        profilesTab().getFab().performClick();
        Ui.choose(R.id.profileChoices, 1, 1);
        // A second Default is refused with a toast and no dialog.
        assertEquals("There can be only one Default profile.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWifiDialogWarnsWhileWifiIsOffAndOffersTheConfiguredNetworks() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        MainActivity main = profilesTab();
        main.getFab().performClick();
        Ui.choose(R.id.profileChoices, 0, 1);
        // While Wi-Fi is off, choosing Wi-Fi shows an alert rather than the options dialog.
        assertEquals("Turn Wi-Fi on to choose a network.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        wifi.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeNet\"";
        wifi.addNetwork(home);
        main.getFab().performClick();
        Ui.choose(R.id.profileChoices, 0, 1);
        Dialog dialog = Ui.dialog();
        ((Spinner) dialog.findViewById(R.id.dialogWiFiProfileOptionsNetworkSpinner)).setSelection(2);
        Ui.click(dialog, R.id.wifiProfileOk);
        assertEquals("When connected to HomeNet", cardText(main, 0).trim());

        menu(main, 0, 0);
        ((Spinner) Ui.dialog().findViewById(R.id.dialogWiFiProfileOptionsNetworkSpinner)).setSelection(1);
        Ui.click(Ui.dialog(), R.id.wifiProfileOk);
        // Reopening the edit dialog and confirming with no change must keep the any-network
        // choice.
        menu(main, 0, 0);
        Ui.click(Ui.dialog(), R.id.wifiProfileOk);
        assertEquals("When connected to any Wi-Fi network", saved().get(0).getDetailsString());
    }

    @Test
    public void theTimeDialogTakesItsWindowFromTheRadialPickerAndKeepsItWhenEdited() {
        MainActivity main = profilesTab();
        main.getFab().performClick();
        Ui.choose(R.id.profileChoices, 1, 0);
        Dialog dialog = Ui.dialog();
        pickTime(main, dialog, R.id.startTimeText, 9, 30);
        pickTime(main, dialog, R.id.endTimeText, 12, 5);
        Ui.click(dialog, R.id.timeProfileOk);
        // 12:05 is labelled PM, matching the noon rule in ProfileRulesTest.
        assertEquals("From 9:30 AM to 12:05 PM", cardText(main, 0).trim());

        menu(main, 0, 0);
        // The edit dialog is prefilled from the saved window, and confirming unchanged keeps it.
        assertEquals("9:30 AM", Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.startTimeText));
        Ui.click(Ui.dialog(), R.id.timeProfileOk);
        assertEquals("From 9:30 AM to 12:05 PM", saved().get(0).getDetailsString());
    }

    private void pickTime(MainActivity main, Dialog dialog, int field, int hour, int minute) {
        Ui.click(dialog, field);
        // The picker is found by its fragment tag after the field click shows it. setTime and the
        // done button stand in for a user's drag and tap.
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("timePickerDialogFragment");
        ((RadialPickerLayout) picker.getView().findViewById(com.doomonafireball.betterpickers.R.id.time_picker)).setTime(hour, minute);
        picker.getView().findViewById(com.doomonafireball.betterpickers.R.id.done_button).performClick();
        // Idling lets the picker's result reach the dialog before the next step reads it.
        ShadowLooper.idleMainLooper();
    }

    private void menu(MainActivity main, int card, int item) {
        // Clicking a card opens its menu dialog, and Ui.menu then picks the item at that position.
        Ui.card(main, R.id.profilesList, card).performClick();
        Ui.menu(R.id.actionMenuListView, item);
    }

    @Test
    public void theCardMenuEditsRenamesDeletesWithUndoKeepingHistoryAndMovesProfiles() {
        save(app, "Default", "First", 2, 0, "null", "null");
        save(app, "Battery", "Second", 2, 1, "null", "null", "battery", "20", "type", "less");
        save(app, "Battery", "Third", 2, 2, "null", "null", "battery", "90", "type", "greater");
        MainActivity main = profilesTab();

        Ui.card(main, R.id.profilesList, 0).performClick();
        // The top card's menu has no Move up, so it offers 3 items. The last card has no Move
        // down, and a middle card offers all 4.
        assertEquals(3, ((ListView) Ui.dialog().findViewById(R.id.actionMenuListView)).getCount());
        // Index 2 is Move down for the top card, giving [Second, First, Third].
        Ui.menu(R.id.actionMenuListView, 2); // First: Edit, Delete, Move down
        assertEquals("Second", saved().get(0).getName());
        menu(main, 2, 2); // Third: Edit, Delete, Move up
        assertEquals("[Second, Third, First]", names());
        // Third is in the middle after the previous move, so index 3 is Move down.
        menu(main, 1, 3); // Third: Edit, Delete, Move up, Move down
        assertEquals("[Second, First, Third]", names());

        menu(main, 2, 0);
        Dialog edit = Ui.dialog();
        Ui.type(edit, R.id.dialogBatteryProfileOptionsNameEdit, "first");
        Ui.click(edit, R.id.batteryProfileOk);
        // "first" differs from First only in case, so the rename is refused and the warning shows.
        assertTrue(Ui.shown(edit.findViewById(R.id.profileExists)));
        Ui.type(edit, R.id.dialogBatteryProfileOptionsNameEdit, "SECOND");
        Ui.click(edit, R.id.batteryProfileOk);
        assertEquals("A profile named SECOND already exists.", Ui.text(edit.getWindow().getDecorView(), R.id.profileExists));
        Ui.type(edit, R.id.dialogBatteryProfileOptionsNameEdit, "Renamed");
        Ui.click(edit, R.id.batteryProfileOk);
        // Renaming removes the old file, so Third leaves no stale copy behind.
        assertFalse(new File(app.getFilesDir(), "profiles/profile_third.json").exists());
        assertEquals("[Second, First, Renamed]", names());

        // A history event is recorded for Second before it is deleted. That way the check below
        // can tell the record survives the delete and the undo.
        new Historian(app).addEvent(HistorianUtils.getEvent(1, saved().get(0)));
        menu(main, 0, 1);
        assertEquals("[First, Renamed]", names());
        Ui.undo(main);
        assertEquals("[Second, First, Renamed]", names());
        // Idling ten seconds lets delayed work run. Afterwards the event recorded for Second must
        // still be stored exactly once.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, Realm.getInstance(app).where(HistoryEvent.class).equalTo("data", "Second").findAll().size());
    }

    private String names() {
        // Names are listed in the order saved() returns them, which is priority order.
        StringBuilder names = new StringBuilder();
        for (Profile p : saved()) {
            names.append(names.length() == 0 ? "" : ", ").append(p.getName());
        }
        return "[" + names + "]";
    }
}
