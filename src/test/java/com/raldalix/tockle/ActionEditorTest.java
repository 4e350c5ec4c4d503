/*
 * Robolectric tests that drive ActionEditorActivity through its interface: the chooser and option
 * dialogs, the card menu, swipe, menu items, the rename dialog, navigation, and the contact and
 * Tasker pickers. Results are checked against the set's saved JSON file, toasts and Realm history
 * rows. Each test starts with two sets, "Taken" and "Evening", with the editor open on actionNum
 * 1.
 */
package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistorianUtils;
import com.raldalix.tockle.historian.HistoryEvent;
import com.raldalix.tockle.util.FloatingActionButton;
import com.raldalix.tockle.util.TypefaceSpan;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionSetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ActionEditorTest {

    private Application app;
    private ActionEditorActivity editor;

    /**
     * Taken's file is back-dated by a minute before Evening is registered, so the two files'
     * modification times differ. The title test confirms that actionNum 1 then opens Evening.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActionSetManager sets = new WearManager(app).getActionSetManager();
        sets.registerActionSet("Taken");
        new File(app.getFilesDir(), "actionsets/actionset_taken.json").setLastModified(System.currentTimeMillis() - 60000);
        sets.registerActionSet("Evening");
        editor = Robolectric.buildActivity(ActionEditorActivity.class, new Intent().putExtra("actionNum", 1)).setup().get();
    }

    /**
     * The set as its file holds it now.
     */
    private ActionSet saved() {
        // Each call reads the file again, so assertions see what the editor wrote, not its
        // in-memory copy. The name is only lowercased, e.g. "Evening" becomes
        // "actionset_evening.json"; a name with a space is opened by its own file name instead, as
        // in the rename test.
        return new ActionSet(app, "actionset_" + editor.getActionSet().getName().toLowerCase() + ".json", new WearManager(app));
    }

    private void openChooser() {
        // The button is found by type inside the content frame, because
        // FloatingActionButton.Builder adds it there instead of to the layout.
        Ui.find((ViewGroup) editor.findViewById(android.R.id.content), FloatingActionButton.class).performClick();
    }

    private void add(int group, int child) {
        openChooser();
        // Opens the chooser, then picks group and child in its expandable list; the caller still
        // has to confirm the options dialog that follows.
        Ui.choose(R.id.actionChoices, group, child);
    }

    private String summary(int position) {
        // Reads the summary text of the card at that position in the editor's list.
        return Ui.text(Ui.card(editor, R.id.actionEditorList, position), R.id.actionEditorCardText);
    }

    @Test
    public void theTitleNamesTheSetInLobster() {
        CharSequence title = editor.getSupportActionBar().getTitle();
        assertEquals("Edit Evening", title.toString());
        // Exactly one TypefaceSpan over the whole title shows the title is built the same way as
        // in MainActivity.
        assertEquals(1, ((SpannableString) title).getSpans(0, title.length(), TypefaceSpan.class).length);
    }

    @Test
    public void theChooserListsTheCategoriesAndAPickedActionIsAddedWithItsDefaultsAndDialog() {
        openChooser();
        ExpandableListAdapter choices = ((ExpandableListView) Ui.dialog().findViewById(R.id.actionChoices)).getExpandableListAdapter();
        // Four categories in total: group 0 is Network, with Wi-Fi, Bluetooth and Wi-Fi Hotspot in
        // that order, and group 3 is Misc.
        assertEquals(4, choices.getGroupCount());
        assertEquals("Network", choices.getGroup(0));
        assertEquals("Misc", choices.getGroup(3));
        assertEquals("Wi-Fi", choices.getChild(0, 0));
        assertEquals("Bluetooth", choices.getChild(0, 1));
        assertEquals("Wi-Fi Hotspot", choices.getChild(0, 2));
        Ui.choose(R.id.actionChoices, 0, 0);

        Dialog options = Ui.dialog();
        assertEquals("Modify Wi-Fi status.", Ui.text(options.getWindow().getDecorView(), R.id.hintText));
        Ui.click(options, R.id.onRadio);
        Ui.click(options, R.id.ok);
        assertEquals("Wi-Fi added to Evening", ShadowToast.getTextOfLatestToast());
        assertEquals("On", summary(0));
        // Choosing On is saved as type "1"; the card-menu test shows Off saved as "2".
        assertEquals("1", saved().getOptions().get(0).get("type"));
        // Adding an action writes one type-2 history row whose data is the action's title.
        assertEquals(1, Realm.getInstance(app).where(HistoryEvent.class).equalTo("eventType", 2).equalTo("data", "Wi-Fi").findAll().size());
    }

    @Test
    public void theCardMenuEditsAndDeletesAndUndoPutsTheActionBackInItsPlace() {
        // Two actions are added with their default options: Wi-Fi at card 0 and Bluetooth at card
        // 1.
        add(0, 0);
        Ui.click(Ui.dialog(), R.id.ok);
        add(0, 1);
        Ui.click(Ui.dialog(), R.id.ok);

        Ui.card(editor, R.id.actionEditorList, 1).performClick();
        Ui.menu(R.id.actionMenuListView, 0);
        Ui.click(Ui.dialog(), R.id.offRadio);
        // Cancelling throws away the radio choice, so the Bluetooth card keeps its default
        // summary.
        Ui.click(Ui.dialog(), R.id.dialogCancel);
        assertEquals("Toggle", summary(1));
        Ui.card(editor, R.id.actionEditorList, 1).performClick();
        Ui.menu(R.id.actionMenuListView, 0);
        Ui.click(Ui.dialog(), R.id.offRadio);
        Ui.click(Ui.dialog(), R.id.ok);
        assertEquals("Off", summary(1));

        Ui.card(editor, R.id.actionEditorList, 0).performClick();
        // Menu item 1 on card 0 deletes Wi-Fi, and the deletion reaches the file at once, leaving
        // only Bluetooth.
        Ui.menu(R.id.actionMenuListView, 1);
        assertEquals(1, saved().getActions().size());
        assertEquals("Bluetooth", saved().getActions().get(0).getTitleString());

        // Undo puts Wi-Fi back at index 0, where it was, not at the end. Bluetooth keeps the Off
        // choice, saved as type "2".
        Ui.undo(editor);
        assertEquals("Wi-Fi", saved().getActions().get(0).getTitleString());
        assertEquals("Bluetooth", saved().getActions().get(1).getTitleString());
        assertEquals("2", saved().getOptions().get(1).get("type"));
    }

    @Test
    public void aSwipeDeletesTheCard() {
        add(0, 0);
        Ui.click(Ui.dialog(), R.id.ok);
        View card = Ui.card(editor, R.id.actionEditorList, 0);
        // The card needs a size for the swipe to be measured: the finger goes down at x 20 and
        // lifts at x 500, across a 600 px card, within 10 ms.
        card.layout(0, 0, 600, 100);
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 500, 55, 0));
        assertEquals(0, saved().getActions().size());
        // Once its last action is gone, the list shows a blank-set card at position 0.
        assertEquals("This set is empty", Ui.text(Ui.card(editor, R.id.actionEditorList, 0), R.id.blankSetCardTitle));
    }

    @Test
    public void clearEmptiesTheSet() {
        add(0, 0);
        Ui.click(Ui.dialog(), R.id.ok);
        shadowOf(editor).clickMenuItem(R.id.action_editor_clear);
        assertEquals(0, saved().getActions().size());
    }

    @Test
    public void renameRefusesATakenNameAndCarriesTheFileActionsAndHistory() {
        add(0, 0);
        Ui.click(Ui.dialog(), R.id.ok);
        // A type-0 row naming Evening is recorded first, so the rename can be seen carrying
        // history along.
        new Historian(app).addEvent(HistorianUtils.getEvent(0, editor.getActionSet()));
        shadowOf(editor).clickMenuItem(R.id.action_editor_rename);
        Dialog dialog = Ui.dialog();
        // "taken" is refused even though it differs in case from the existing set "Taken".
        Ui.type(dialog, R.id.renameActionSetNameEditText, "taken");
        Ui.click(dialog, R.id.renameActionSetOk);
        assertTrue(Ui.shown(dialog.findViewById(R.id.newActionSetExists)));
        // The set's own name in another case is also refused. The message quotes the typed text,
        // and the set keeps its name.
        Ui.type(dialog, R.id.renameActionSetNameEditText, "EVENING");
        Ui.click(dialog, R.id.renameActionSetOk);
        assertEquals("An action set named EVENING already exists.", Ui.text(dialog.getWindow().getDecorView(), R.id.newActionSetExists));
        assertEquals("Evening", editor.getActionSet().getName());

        Ui.type(dialog, R.id.renameActionSetNameEditText, "Late Night");
        Ui.click(dialog, R.id.renameActionSetOk);
        assertEquals("Edit Late Night", editor.getSupportActionBar().getTitle().toString());
        // The old file is removed, and the new one is named by lowercasing and dropping the space:
        // "Late Night" becomes "actionset_latenight.json".
        assertFalse(new File(app.getFilesDir(), "actionsets/actionset_evening.json").exists());
        ActionSet renamed = new ActionSet(app, "actionset_latenight.json", new WearManager(app));
        assertEquals("Late Night", renamed.getName());
        assertEquals("Wi-Fi", renamed.getActions().get(0).getTitleString());
        // The row added above is the only one with this data, so a count of 1 shows its data moved
        // from "Evening" to "Late Night".
        assertEquals(1, Realm.getInstance(app).where(HistoryEvent.class).equalTo("data", "Late Night").findAll().size());
    }

    private void assertBackToTheActionsTab() {
        // getNextStartedActivity removes the intent it returns, so each call of this helper checks
        // only the activity started most recently.
        Intent main = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("tab", 0));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void upHomeAndBackReturnToTheActionsTab() {
        Toolbar toolbar = (Toolbar) editor.findViewById(R.id.toolbar);
        // The toolbar's navigation button is found by type; the up button, the home menu item and
        // back must each land on the Actions tab, page 2 of MainActivity.
        Ui.find(toolbar, ImageButton.class).performClick();
        assertBackToTheActionsTab();
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertBackToTheActionsTab();
        editor.onBackPressed();
        assertBackToTheActionsTab();
    }

    /**
     * The contacts app's provider: one contact, Ada, with a phone number and no e-mail.
     */
    public static class Contacts extends QueryProvider {
        /**
         * The answer depends on the URI: the phone query returns one number, the e-mail query
         * returns no rows, and any other query returns the display name.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phone = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phone.addRow(new Object[]{"555-0100"});
                return phone;
            }
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                return new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
            }
            MatrixCursor name = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
            name.addRow(new Object[]{"Ada"});
            return name;
        }
    }

    @Test
    public void aPickedContactFillsTheSmsAndATaskerTaskFillsTheTaskOfTheActionBeingSetUp() {
        // Telephony is switched on before a fresh editor is built on actionNum 0, which is Taken,
        // so that editor starts with the feature present.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        editor = Robolectric.buildActivity(ActionEditorActivity.class, new Intent().putExtra("actionNum", 0)).setup().get();
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        // Registered under ContactsContract.AUTHORITY, so queries on contact URIs reach the
        // Contacts provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        add(2, 1); // Device: Screen Rotation, Send SMS, Send E-mail
        Ui.click(Ui.dialog(), R.id.smsContactPicker);
        // The picker's started intent gets RESULT_OK with the contact URI, and the dialog fills in
        // the number "555-0100" from the phone query.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("555-0100", Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.smsNumber));
        Ui.click(Ui.dialog(), R.id.smsOk);
        // The SMS card's summary is an arrow followed by the contact's display name.
        assertEquals(" \u2192 Ada", summary(0));

        add(3, 0); // Misc: Tasker Task
        Ui.click(Ui.dialog(), R.id.taskPicker);
        // Tasker's chooser is answered with the task's name as the result data, here "Backup".
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("Backup")));
        Ui.click(Ui.dialog(), R.id.taskerOk);
        assertEquals("Backup", summary(1));
        // The task name is saved under the "task" option of the second action.
        assertEquals("Backup", saved().getOptions().get(1).get("task"));

        Ui.card(editor, R.id.actionEditorList, 0).performClick();
        Ui.menu(R.id.actionMenuListView, 0);
        Ui.click(Ui.dialog(), R.id.smsContactPicker);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(contact));
        Ui.click(Ui.dialog(), R.id.smsOk);
        assertEquals("Send SMS updated", ShadowToast.getTextOfLatestToast());
        // Picking a contact again while editing the SMS action changes only that action's options;
        // the Tasker action at index 1 gains no "sms_name".
        assertNull(saved().getOptions().get(1).get("sms_name"));
    }
}
