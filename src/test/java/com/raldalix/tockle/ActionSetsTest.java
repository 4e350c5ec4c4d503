/*
 * Checks the actions tab of MainActivity, its new-set dialog, card menu and undo, and the editor
 * it opens, against action sets written through ActionSetManager. setUp gives each test a manager
 * over the running application. Sets registered there are what the activity reads when actionsTab
 * builds it, so a test registers its sets, files and history before building the activity. Every
 * change is checked in three places: the manager's list, the JSON files under actionsets in the
 * files directory, and the cards shown.
 */
package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistoryEvent;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;
import com.raldalix.tockle.wear.profiles.DefaultProfile;
import com.raldalix.tockle.wear.profiles.core.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ActionSetsTest {

    private Application app;
    private ActionSetManager sets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sets = new WearManager(app).getActionSetManager();
    }

    private MainActivity actionsTab() {
        // The "tab" extra of 2 is what selects the actions tab here; setup() carries the activity
        // through its lifecycle, so the list is filled before any card is read.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
    }

    /**
     * Saves the set as holding exactly one action. Its option map starts from the action's
     * defaults with one key overridden, for example "type" set to "1" on Wi-Fi. The two lists are
     * parallel: options.get(i) belongs to actions.get(i). It is static so HistoryTest can reuse
     * it.
     */
    static void saveWith(ActionSet set, Action action, String key, String value) {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(action);
        ArrayList<HashMap<String, String>> options = new ArrayList<>();
        options.add(action.getDefaultOptions());
        options.get(0).put(key, value);
        set.save(actions, options);
    }

    @Test
    public void theActionsTabShowsACardPerSetWithItsActionsAndLabels() {
        sets.registerActionSet("Empty");
        sets.registerActionSet("Imported\u2063");
        sets.registerActionSet("Wifi");
        // The test takes index 2 to be the third registered set, "Wifi"; the card checks below
        // only pass if that set received the action.
        ActionSet wifi = sets.getActionSet(2);
        saveWith(wifi, new WearManager(app).getActionManager().getAction(R.string.action_wifi), "type", "1");
        Profile profile = new DefaultProfile(app);
        // Making the set a saved profile's first set is what the "Active" label on its card is
        // checked against.
        profile.setActionSetOne(wifi);
        profile.saveProfile();

        MainActivity main = actionsTab();
        assertFalse(Ui.shown(main.findViewById(R.id.actionsEmptyLayout)));
        assertEquals(3, Ui.cards(main, R.id.actionsList));
        for (int i = 0; i < 3; i++) {
            View card = Ui.card(main, R.id.actionsList, i);
            String name = Ui.text(card, R.id.actionCardTitle);
            assertEquals(name.equals("Wifi") ? "Wi-Fi" : "None", Ui.text(card, R.id.actionCardText));
            assertEquals(name.equals("Wifi") ? "Active" : "", Ui.text(card, R.id.activeActionText));
            assertEquals(name.contains("\u2063"), Ui.shown(card.findViewById(R.id.actionCardImported)));
        }
    }

    @Test
    public void theEmptyViewShowsWithoutSets() {
        assertTrue(Ui.shown(actionsTab().findViewById(R.id.actionsEmptyLayout)));
    }

    @Test
    public void aNewSetIsRegisteredAndOpensTheEditorOnItButATakenNameIsRefusedInAnyCase() {
        String[] names = {"Home", "Commute", "Zzz"};
        for (int i = 0; i < names.length; i++) {
            sets.registerActionSet(names[i]);
            // The file name is "actionset_" plus the lower-cased name, e.g.
            // actionset_commute.json. The stamps are one second apart, Home 60 s ago, Commute 59
            // s, Zzz 58 s, so the three files have distinct, increasing times.
            File file = new File(app.getFilesDir(), "actionsets/actionset_" + names[i].toLowerCase() + ".json");
            file.setLastModified(System.currentTimeMillis() - 60000 + i * 1000);
        }
        MainActivity main = actionsTab();

        main.getFab().performClick();
        Dialog dialog = Ui.dialog();
        // "hOmE" differs from "Home" only in case and is still refused, so the name check ignores
        // case. The dialog stays open and its error quotes the name as typed.
        Ui.type(dialog, R.id.newActionSetNameEditText, "hOmE");
        Ui.click(dialog, R.id.newActionSetOk);
        assertTrue(Ui.shown(dialog.findViewById(R.id.newActionSetExists)));
        assertEquals("An action set named hOmE already exists.", Ui.text(dialog.getWindow().getDecorView(), R.id.newActionSetExists));
        Ui.type(dialog, R.id.newActionSetNameEditText, "COMMUTE");
        Ui.click(dialog, R.id.newActionSetOk);
        assertEquals("An action set named COMMUTE already exists.", Ui.text(dialog.getWindow().getDecorView(), R.id.newActionSetExists));
        // Two refusals leave the count at three, so a refused name writes nothing.
        assertEquals(3, main.getWearManager().getActionSetManager().getActionSets().size());

        Ui.type(dialog, R.id.newActionSetNameEditText, "Gym Time");
        Ui.click(dialog, R.id.newActionSetOk);
        // "Gym Time" is stored as actionset_gymtime.json: lower-cased, with the space dropped.
        assertTrue(new File(app.getFilesDir(), "actionsets/actionset_gymtime.json").exists());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionEditorActivity.class.getName(), intent.getComponent().getClassName());
        // The new set comes after the three existing ones, so the editor receives index 3.
        // MainActivity finishes itself when it hands over, and the editor titles itself from the
        // set's name.
        assertEquals(3, intent.getIntExtra("actionNum", -1));
        assertTrue(main.isFinishing());
        ActionEditorActivity editor = Robolectric.buildActivity(ActionEditorActivity.class, intent).setup().get();
        assertEquals("Edit Gym Time", editor.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theCardMenuEditsTheSet() {
        sets.registerActionSet("One");
        sets.registerActionSet("Two");
        MainActivity main = actionsTab();
        // The second card's edit entry, menu position 0, hands that card's position, 1, to the
        // editor.
        Ui.card(main, R.id.actionsList, 1).performClick();
        Ui.menu(R.id.actionMenuListView, 0);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("actionNum", -1));
    }

    @Test
    public void deletingASetCanBeUndoneAndItsHistoryIsClearedOnlyWhenTheDeletionStands() {
        sets.registerActionSet("Gone");
        // A type 0 history entry about the set is written before the activity starts, so the
        // deletion has something to clear.
        new Historian(app).addEvent(com.raldalix.tockle.historian.HistorianUtils.getEvent(0, sets.getActionSet(0)));
        MainActivity main = actionsTab();

        Ui.card(main, R.id.actionsList, 0).performClick();
        // Menu position 1 deletes at once: the manager's list, the file and the cards are all gone
        // and the empty view shows. The fab reports that it should move down.
        Ui.menu(R.id.actionMenuListView, 1);
        assertEquals(0, main.getWearManager().getActionSetManager().getActionSets().size());
        assertFalse(new File(app.getFilesDir(), "actionsets/actionset_gone.json").exists());
        assertTrue(Ui.shown(main.findViewById(R.id.actionsEmptyLayout)));
        assertTrue(main.getFab().shouldMoveDown());

        Ui.undo(main);
        assertEquals("Gone", main.getWearManager().getActionSetManager().getActionSet(0).getName());
        assertTrue(new File(app.getFilesDir(), "actionsets/actionset_gone.json").exists());
        assertEquals(1, Ui.cards(main, R.id.actionsList));
        // After the undo, running the main looper ten seconds on lets delayed work run out. The
        // fab then moves back up and the history entry is still there, because the deletion was
        // undone.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(main.getFab().shouldMoveUp());
        assertEquals(1, Realm.getInstance(app).where(HistoryEvent.class).equalTo("eventType", 0).findAll().size());

        Ui.card(main, R.id.actionsList, 0).performClick();
        Ui.menu(R.id.actionMenuListView, 1);
        // Deleting again and letting the same ten seconds pass without an undo removes the type 0
        // entry.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, Realm.getInstance(app).where(HistoryEvent.class).equalTo("eventType", 0).findAll().size());
    }
}
