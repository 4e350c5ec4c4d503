/*
 * Checks the history kept in Realm. Running a set, each action it runs and a profile becoming
 * active each add an entry keyed by an event type and a name. Renaming a profile carries its
 * entries to the new name, and deleting it clears them. Counts are queried through
 * Realm.getInstance each time, so they show what has been written so far.
 */
package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.raldalix.tockle.historian.HistoryEvent;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Entries of a type about data, read afresh from the Realm file, as after a restart.
     */
    private int entries(int type, String data) {
        // Matches both type and data exactly, so a count of 1 means exactly one entry under that
        // exact name.
        return Realm.getInstance(app).where(HistoryEvent.class).equalTo("eventType", type).equalTo("data", data).findAll().size();
    }

    @Test
    public void runsAndActivationsAreRecordedAndKept() {
        ActionSetManager sets = new WearManager(app).getActionSetManager();
        sets.registerActionSet("Night");
        ActionSetsTest.saveWith(sets.getActionSet(0), new WearManager(app).getActionManager().getAction(R.string.action_bluetooth), "type", "2");
        sets.getActionSet(0).performActions();
        // One run records type 0 under the set's name and type 3 under the action's title.
        assertEquals(1, entries(0, "Night"));
        assertEquals(1, entries(3, "Bluetooth"));

        ProfilesTest.save(app, "Default", "Always", 2, 0, "actionset_night.json", "null");
        // Building a WearManager over the saved profile is enough to record its type 1 activation.
        new WearManager(app);
        assertEquals(1, entries(1, "Always"));
    }

    @Test
    public void aProfilesRenameCarriesItsEntriesAndItsDeletionClearsThem() {
        ProfilesTest.save(app, "Default", "Old", 2, 0, "null", "null");
        // The rename moves the existing entry from "Old" to "New".
        new WearManager(app).getProfileManager().getSavedProfiles().get(0).setName("New");
        assertEquals(0, entries(1, "Old"));
        assertEquals(1, entries(1, "New"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        // Opening the profiles tab brings one "Old" entry back. Deleting the profile from its card
        // menu clears it only after the main looper has run ten seconds on.
        assertEquals(1, entries(1, "Old"));
        Ui.card(main, R.id.profilesList, 0).performClick();
        Ui.menu(R.id.actionMenuListView, 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, entries(1, "Old"));
    }
}
