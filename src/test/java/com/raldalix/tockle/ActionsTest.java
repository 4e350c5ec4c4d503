/*
 * Checks what each action from ActionManager does, both in its options dialog inside
 * ActionEditorActivity and when a saved set runs, using Robolectric's shadows of Wi-Fi, Bluetooth,
 * audio, settings, SMS, preferences, toasts and started intents. Most tests build a set with add,
 * which appends an action and its option map to two parallel lists. They then call run, which
 * saves those lists as set 0 and runs the set from a freshly loaded manager. Other tests call
 * performAction directly on a hand-built map. Which actions are offered depends on billing state,
 * so tearDown resets it after every test.
 */
package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.SeekBar;

import com.android.internal.telephony.ISms;
import com.android.vending.billing.InAppBilling;
import com.raldalix.tockle.plus.PlusUtils;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionCategory;
import com.raldalix.tockle.wear.actions.core.ActionManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    private Application app;
    private AudioManager audio;
    /**
     * actions.get(i) and options.get(i) describe the same step. Only add appends to them, which
     * keeps the two lists the same length.
     */
    private ArrayList<Action> actions = new ArrayList<>();
    private ArrayList<HashMap<String, String>> options = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    @After
    public void tearDown() {
        // Keeps a purchase marked in one test from making the paid action appear in the next.
        InAppBilling.resetForTest();
    }

    private ActionManager actionManager() {
        // Every call builds a new WearManager, so a package feature or purchase changed partway
        // through a test is seen by the next lookup.
        return new WearManager(app).getActionManager();
    }

    private void add(int title, String... keysAndValues) {
        Action action = actionManager().getAction(title);
        HashMap<String, String> map = action.getDefaultOptions();
        // keysAndValues alternates key and value, so "type", "1", "volume", "3" sets two entries
        // over the defaults. An odd count reads past the end of the array and throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        actions.add(action);
        options.add(map);
    }

    /**
     * Saves the actions added so far as a set and runs it, as the watch's request does.
     */
    private void run() {
        ActionSetManager sets = new WearManager(app).getActionSetManager();
        // "Run" must be the only set so that it lands at index 0.
        sets.registerActionSet("Run");
        sets.getActionSet(0).save(actions, options);
        // The set is reloaded through another WearManager so that what runs is what was saved to
        // disk, not the copy held in memory. Idling the main looper afterwards lets posted work
        // such as toasts finish before the assertions.
        new WearManager(app).getActionSetManager().getActionSet(0).performActions();
        ShadowLooper.idleMainLooper();
    }

    private ActionEditorActivity editor() {
        // The editor is built with no extras; the set "Edit" registered just before is the one
        // whose actions the first test counts through editor.getActionSet().
        new WearManager(app).getActionSetManager().registerActionSet("Edit");
        return Robolectric.buildActivity(ActionEditorActivity.class).setup().get();
    }

    private List<String> titles(ActionCategory category) {
        List<String> titles = new ArrayList<>();
        for (Action a : actionManager().getActionsByCategory(category)) {
            // Collects display titles in the order the category lists them, so tests can compare
            // against the chooser's text.
            titles.add(a.getTitleString());
        }
        return titles;
    }

    @Test
    public void eachActionsDialogStoresItsDefaultsAndTheCardSummarisesThem() {
        ActionEditorActivity editor = editor();
        int[][] picks = {{0, 0}, {0, 1}, {0, 2}, {1, 0}, {1, 1}, {1, 2}, {1, 3}, {2, 0}, {2, 1}, {3, 0}, {3, 1}};
        int[] ok = {R.id.ok, R.id.ok, R.id.ok, R.id.ok, R.id.ok, R.id.ok, R.id.ok, R.id.ok, R.id.emailOk, R.id.taskerOk, R.id.tockleOk};
        String[] summaries = {"Toggle", "Toggle", "Toggle", "Toggle", "Toggle", "Toggle", "Toggle", "Toggle", " \u2192 ",
                "No task chosen", "Don't start on boot, profile needed, refresh every 5 minutes."};
        for (int i = 0; i < picks.length; i++) {
            Ui.find((android.view.ViewGroup) editor.findViewById(android.R.id.content),
                    com.raldalix.tockle.util.FloatingActionButton.class).performClick();
            Ui.choose(R.id.actionChoices, picks[i][0], picks[i][1]);
            Ui.click(Ui.dialog(), ok[i]);
            // Card i is the action just added, so the editor's list keeps the order in which
            // actions were added.
            assertEquals(summaries[i], Ui.text(Ui.card(editor, R.id.actionEditorList, i), R.id.actionEditorCardText));
        }
        assertEquals(11, editor.getActionSet().getActions().size());
    }

    @Test
    public void theSliderDialogStoresTheLevelAndCancelKeepsTheOptions() {
        ActionEditorActivity editor = editor();
        Action media = actionManager().getAction(R.string.action_media);
        HashMap<String, String> map = media.getDefaultOptions();
        media.showOptions(editor, map, false);
        ((SeekBar) Ui.dialog().findViewById(R.id.slider)).setProgress(4);
        // Cancel discards the slider move, so the map keeps its default "type" of "0".
        Ui.click(Ui.dialog(), R.id.dialogCancel);
        assertEquals("0", map.get("type"));
        media.showOptions(editor, map, false);
        ((SeekBar) Ui.dialog().findViewById(R.id.slider)).setProgress(4);
        Ui.click(Ui.dialog(), R.id.onRadio);
        // Only OK stores the slider level, "4", and the on choice, which the summary shows as
        // "On"; confirming also shows a toast that names the action.
        Ui.click(Ui.dialog(), R.id.ok);
        assertEquals("4", map.get("volume"));
        assertEquals("On", media.optionsToString(map));
        assertEquals("Media Volume updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEmailAndAppOptionDialogsStoreWhatIsEntered() {
        ActionEditorActivity editor = editor();
        Action email = actionManager().getAction(R.string.action_send_email);
        HashMap<String, String> map = email.getDefaultOptions();
        email.showOptions(editor, map, true);
        Dialog dialog = Ui.dialog();
        Ui.type(dialog, R.id.emailAddress, "ada@example.org");
        Ui.type(dialog, R.id.emailSubject, "Hi");
        Ui.type(dialog, R.id.emailMessage, "Home soon");
        Ui.click(dialog, R.id.emailOk);
        // The summary is the message, then the arrow, then the address; the subject is stored but
        // left out of the summary.
        assertEquals("Home soon \u2192 ada@example.org", email.optionsToString(map));
        assertEquals("Hi", map.get("email_subj"));

        Action appOptions = actionManager().getAction(R.string.action_tockle_option);
        map = appOptions.getDefaultOptions();
        // Defaults that no dialog has written read "No options set". Confirming the same defaults
        // in the editor gives the full sentence checked in the first test.
        assertEquals("No options set", appOptions.optionsToString(map));
        appOptions.showOptions(editor, map, true);
        dialog = Ui.dialog();
        // Both checkboxes flip from their defaults, giving "Start on boot" and "always notify".
        // Spinner position 5 gives "never refresh".
        Ui.click(dialog, R.id.startBootCheckBox);
        Ui.click(dialog, R.id.requireProfileCheckBox);
        ((android.widget.Spinner) dialog.findViewById(R.id.refreshIntervalSpinner)).setSelection(5);
        Ui.click(dialog, R.id.tockleOk);
        assertEquals("Start on boot, always notify, never refresh,", appOptions.optionsToString(map));
    }

    @Test
    public void runningASetAppliesEachActionWithItsOptions() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().enable();
        // The assertions below show the type codes: "1" turns a setting on and "2" turns it off.
        add(R.string.action_wifi, "type", "1");
        add(R.string.action_bluetooth, "type", "2");
        add(R.string.action_wifi_hotspot, "type", "0");
        add(R.string.action_ringtone, "type", "1", "volume", "3");
        // A level of 999 is above the stream's range, and the music stream ends at its maximum, so
        // the stored level is capped rather than rejected.
        add(R.string.action_media, "type", "1", "volume", "999");
        add(R.string.action_notification, "type", "2");
        add(R.string.action_screen_rotation, "type", "1");
        add(R.string.action_send_email, "email_addr", "ada@example.org", "email_subj", "Hi", "email_msg", "Soon");
        // The option value "1 hour" is written to the preference as "1h".
        add(R.string.action_tockle_option, "option_boot", "true", "option_needprofile", "false", "option_refresh", "1 hour");
        run();

        assertTrue(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        // The e-mail step starts an ACTION_SEND activity from the application context, with the
        // address as the first entry of EXTRA_EMAIL and the message as EXTRA_TEXT.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ada@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Soon", mail.getStringExtra(Intent.EXTRA_TEXT));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("startOnBoot", false));
        assertFalse(prefs.getBoolean("notifNeedProfile", true));
        assertEquals("1h", prefs.getString("notification_interval", ""));
    }

    @Test
    public void aFailingActionShowsItsToastAndTheRestStillRun() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        add(R.string.action_screen_rotation);
        // With "type" removed, Screen Rotation cannot run. The failure appears as a toast naming
        // the action, and the Wi-Fi step after it still turns Wi-Fi on, so one failing step does
        // not stop the rest of the set.
        options.get(0).remove("type");
        add(R.string.action_wifi, "type", "1");
        run();
        assertEquals("Unable to run Screen Rotation.", ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void appOptionsNeverConfirmedStillWriteTheSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Preset values the default options must either overwrite or leave alone.
        prefs.edit().putBoolean("startOnBoot", true).putString("notification_interval", "15m").apply();
        Action appOptions = actionManager().getAction(R.string.action_tockle_option);
        // Running the unconfirmed defaults turns start-on-boot off but leaves the interval "15m"
        // untouched.
        appOptions.performAction(appOptions.getDefaultOptions());
        assertFalse(prefs.getBoolean("startOnBoot", true));
        assertEquals("15m", prefs.getString("notification_interval", ""));
    }

    @Test
    public void togglesFlipTheCurrentStateAndUnknownCodesToggle() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        HashMap<String, String> toggle = new HashMap<>();
        // "7" matches no code and acts as a toggle, taking enabled Wi-Fi to disabled; "0" then
        // flips it back.
        toggle.put("type", "7");
        actionManager().getAction(R.string.action_wifi).performAction(toggle);
        assertFalse(wifi.isWifiEnabled());
        toggle.put("type", "0");
        actionManager().getAction(R.string.action_wifi).performAction(toggle);
        assertTrue(wifi.isWifiEnabled());

        // The ring toggle moves between 0 and the map's "volume": from 0 it goes to 5, and from 5
        // back to 0. The map still carries "type" as "0" from the Wi-Fi steps.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        toggle.put("volume", "5");
        actionManager().getAction(R.string.action_ringtone).performAction(toggle);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        actionManager().getAction(R.string.action_ringtone).performAction(toggle);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void silentSavesTheLevelsAndRestoresThem() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        HashMap<String, String> toggle = new HashMap<>();
        toggle.put("type", "0");
        Action silent = actionManager().getAction(R.string.action_silent);
        // The first run silences: music goes to 0 and the ringer to silent. The second run with
        // the same toggle restores the saved music level 6 and the normal ringer.
        silent.performAction(toggle);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        silent.performAction(toggle);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void airplaneTurnsWifiAndBluetoothOff() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        // Airplane mode runs on an empty map and turns both radios off, yet the network category
        // does not offer it.
        actionManager().getAction(R.string.action_airplane_mode).performAction(new HashMap<String, String>());
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(titles(ActionCategory.ACTION_NETWORK).contains("Airplane Mode"));
    }

    @Test
    public void smsIsOfferedOnlyWithTelephonyAndSendsTheMessage() {
        // Without the telephony feature Send SMS is not offered. With it, the device category
        // lists it between the other two actions.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(titles(ActionCategory.ACTION_DEVICE).contains("Send SMS"));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertEquals("[Screen Rotation, Send SMS, Send E-mail]", titles(ActionCategory.ACTION_DEVICE).toString());

        // The phone's SMS service, which SmsManager asks to divide a long message.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        // Twenty NUL characters, each replaced by the ten-character phrase, give a 200-character
        // message. That is more than one SMS holds, so it is expected to go out as two parts that
        // join back into the original.
        String message = new String(new char[20]).replace("\0", "On my way ");
        add(R.string.action_send_sms, "sms_num", "555-0100", "sms_msg", message);
        run();
        assertEquals("555-0100", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
        assertEquals(2, parts.size());
        assertEquals(message, parts.get(0) + parts.get(1));
    }

    @Test
    public void theIntentActionIsOfferedOnlyWithPlusAndStartsOrBroadcastsAndWithoutPlusIsLeftOutWithItsOptions() {
        // Without Plus, the misc category offers two actions; once Plus is bought, Intent is
        // listed third.
        assertFalse(PlusUtils.isPlusActive(app));
        assertEquals("[Tasker Task, Tockle Options]", titles(ActionCategory.ACTION_MISC).toString());
        InAppBilling.markBoughtForTest(PlusUtils.PLUS_SKU);
        assertEquals("[Tasker Task, Tockle Options, Intent]", titles(ActionCategory.ACTION_MISC).toString());

        // The "extra" value "page:2" arrives as the string extra page = "2". Type "0" starts an
        // activity, and type "1" sends a broadcast, which is read as the latest one sent.
        add(R.string.action_intent, "intent", "com.example.OPEN", "extra", "page:2", "type", "0");
        add(R.string.action_intent, "intent", "com.example.PING", "type", "1");
        add(R.string.action_wifi, "type", "2");
        run();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.OPEN", started.getAction());
        assertEquals("2", started.getStringExtra("page"));
        assertEquals("com.example.PING", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        InAppBilling.resetForTest();
        // With the purchase reset, the saved set runs again. getNextStartedActivity already took
        // the first start, so null here means the intent step started nothing this time, while the
        // Wi-Fi step still ran.
        new WearManager(app).getActionSetManager().getActionSet(0).performActions();
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
