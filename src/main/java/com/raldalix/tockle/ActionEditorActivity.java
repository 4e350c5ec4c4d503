/*
 * Edits one action set, chosen by the "actionNum" intent extra (0 if absent). The set is copied
 * into two parallel lists: actions, and the option map for each action. Each pair is shown as a
 * swipeable card. Adding from the category dialog, deleting by swipe or menu, undoing and clearing
 * all change both lists at the same index and then call updateCards, which saves the lists to the
 * set and rebuilds the card list. Picker results come back through onActivityResult into the
 * option map recorded by optionsIndex, and that action's options dialog is reopened. The toolbar's
 * up arrow, the home menu item and back each start MainActivity with tab 2 and finish this
 * activity.
 */
package com.raldalix.tockle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;
import com.raldalix.tockle.adapter.CustomToggleAdapter;
import com.raldalix.tockle.card.ActionEditorCard;
import com.raldalix.tockle.card.BlankSetCard;
import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistorianUtils;
import com.raldalix.tockle.util.FloatingActionButton;
import com.raldalix.tockle.util.TypefaceSpan;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionCategory;
import com.raldalix.tockle.wear.actions.core.ActionSet;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionEditorActivity extends ActionBarActivity {

	/**
	 * Entry i holds the settings of actions.get(i), so every add or remove must hit both lists at
	 * the same index or cards will pair an action with the wrong options.
	 */
	private ArrayList<HashMap<String, String>> options;
	private ArrayList<Action> actions;
	private FloatingActionButton fabButton;

	/**
	 * Source of the per-category action catalogue and of the action set manager used for loading
	 * and for the rename name check.
	 */
	private WearManager wearManager;
	/**
	 * The set being edited; updateCards writes both lists into it on every change.
	 */
	private ActionSet actionSet;

	// Used for the undo button
	private Action undoAction;
	/**
	 * Only one removal is remembered: a second swipe or delete before undo overwrites all three
	 * fields.
	 */
	private HashMap<String, String> undoOption;
	/**
	 * Position the removed pair came from; undo reinserts both entries at this index.
	 */
	private int undoId;

	// The action whose options dialog is open, and whether it is being added, for picker results
	private int optionsIndex;
	/**
	 * Both fields are set just before each showOptions call, and onActivityResult reads them to
	 * pick the map to fill and the flag to reopen with.
	 */
	private boolean optionsInit;

	/**
	 * Sets up the toolbar title and navigation, attaches the floating button, fills the two lists
	 * from the set and draws the first cards.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_editor);
		((TockleApplication) getApplication()).getTracker(
                TockleApplication.TrackerName.APP_TRACKER);

		wearManager = new WearManager(this);
		actionSet = wearManager.getActionSetManager().getActionSet(
				getIntent().getIntExtra("actionNum", 0));

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			SpannableString s = new SpannableString(
					getString(R.string.action_editor_edit) + " " + actionSet.getName());
			// The span runs from 0 to s.length(), so the title prefix and the set name both use
			// the font.
			s.setSpan(new TypefaceSpan(getBaseContext(), "lobster.otf"), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			getSupportActionBar().setTitle(s);
		}
		// Up does not pop the back stack; it starts MainActivity on tab 2 and finishes this
		// activity, the same as back and the home item.
		toolbar.setNavigationIcon(R.drawable.ic_up);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActionEditorActivity.this, MainActivity.class);
				i.putExtra("tab", 2);
				startActivity(i);
				finish();
			}
		});

		initFab();

		// Populate the cards
		actions = new ArrayList<Action>();
		// The lists are new, but the maps added to options are the same objects getOptions
		// returned, so editing an option map edits those objects.
		options = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> map : actionSet.getOptions()) {
			options.add(map);
		}

		for (Action a : actionSet.getActions()) {
			actions.add(a);
		}
		// updateCards also saves, so opening the editor writes the unchanged lists back to the set
		// once.
		updateCards();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_editor, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rename and clear each send an analytics event labelled with the set's current name before
	 * acting.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        Tracker tracker = ((TockleApplication) getApplicationContext()).getTracker(
                TockleApplication.TrackerName.APP_TRACKER);

		switch (item.getItemId()) {
			case android.R.id.home:
				Intent i = new Intent(this, MainActivity.class);
				i.putExtra("tab", 2);
				startActivity(i);
				finish();
				return true;
			case R.id.action_editor_rename:
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("ActionSetEditor")
						.setAction("renameActionSet")
						.setLabel(actionSet.getName())
						.build());
				showRenameDialog();
				return true;
			case R.id.action_editor_clear:
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("ActionSetEditor")
						.setAction("clearActionSet")
						.setLabel(actionSet.getName())
						.build());
				// Clearing both lists keeps them aligned; updateCards then saves the empty set and
				// shows the blank card, and there is no undo for this path.
				actions.clear();
				options.clear();
				updateCards();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("tab", 2);
		startActivity(i);
		finish();
	}

	/**
	 * Group positions 0 to 3 map to network, audio, device and misc, the same order as the headers
	 * built in showNewActionDialog; any other group leaves newAction null and nothing changes.
	 * childPosition indexes the same category list whose titles were shown, so for example the
	 * second audio row (group 1, child 1) yields getActionsByCategory(ACTION_AUDIO).get(1).
	 */
	private void handleActionSelected(
			ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Action newAction = null;
		if (groupPosition == 0) {
			newAction = wearManager.getActionManager().getActionsByCategory(ActionCategory.ACTION_NETWORK).get(childPosition);
		} else if (groupPosition == 1) {
			newAction = wearManager.getActionManager().getActionsByCategory(ActionCategory.ACTION_AUDIO).get(childPosition);
		} else if (groupPosition == 2) {
			newAction = wearManager.getActionManager().getActionsByCategory(ActionCategory.ACTION_DEVICE).get(childPosition);
		} else if (groupPosition == 3) {
			newAction = wearManager.getActionManager().getActionsByCategory(ActionCategory.ACTION_MISC).get(childPosition);
		}

		if (newAction != null) {
			// The new action and its options go at the end.
			actions.add(newAction);
			// The defaults are copied into a fresh map, so later edits to this action's options do
			// not change the map returned by getDefaultOptions.
			options.add(new HashMap<String, String>());
			for (Map.Entry<String, String> entry : newAction.getDefaultOptions().entrySet()) {
				options.get(options.size() - 1).put(entry.getKey(), entry.getValue());
			}

			// Record the added action
			if (Constants.HISTORIAN_ENABLED) {
				Historian historian = new Historian(this);
				historian.addEvent(HistorianUtils.getEvent(2, newAction));
			}

			// Show options for the new action
			optionsIndex = options.size() - 1;
			// optionsIndex points at the just-added last entry, and true tells showOptions it is
			// opening for a newly added action.
			optionsInit = true;
			newAction.showOptions(this, options.get(options.size() - 1), true);
		}
	}

	/**
	 * Opens a two-row dialog for the card at index: row 0 reopens its options with the flag false,
	 * and row 1 deletes the pair with undo.
	 */
	public void showActionMenu(final int index) {
		final String[] editArray = {
				getString(R.string.action_editor_edit),
				getString(R.string.action_editor_delete)};
		final ArrayList<String> actionMenuOptions = new ArrayList<String>();
		Collections.addAll(actionMenuOptions, editArray);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_action_menu);
		final ListView actionMenuListView = (ListView) dialog.findViewById(R.id.actionMenuListView);
		StableArrayAdapter adapter = new StableArrayAdapter(
				this, android.R.layout.simple_list_item_1, actionMenuOptions);
		actionMenuListView.setAdapter(adapter);
		actionMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					optionsIndex = index;
					optionsInit = false;
					actions.get(index).showOptions(ActionEditorActivity.this, options.get(index), false);
				}
				if (position == 1) {
					// Move the fab up if needed and show a undo snackbar
					if (fabButton.shouldMoveUp()) {
						fabButton.moveUp();
					}
					// The snackbar's undo listener reads the undo fields only when tapped, so
					// setting them after showing it still works.
					showUndoSnackbar();

					// For the undo functionality
					undoId = index;
					// The pair must be captured before removal, since remove shifts every later
					// entry down by one.
					undoAction = actions.get(undoId);
					undoOption = options.get(undoId);

					// Remove and update the cards
					actions.remove(undoId);
					options.remove(undoId);
					updateCards();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Saves, then rebuilds every card from scratch. Each card's id is its list position as a
	 * string: with three actions the ids are "0", "1" and "2"; swiping "1" removes index 1, and
	 * the rebuild renumbers the old "2" as "1".
	 */
	public void updateCards() {
		// Update Database
		actionSet.save(actions, options);

		// Update UI
		ArrayList<Card> cards = new ArrayList<Card>();
		// Show Blank Screen if No Actions have been added
		if (actions.size() == 0) {
			// The blank card is built outside the swipe loop, so it is not swipeable and has no
			// listener.
			cards.add(new BlankSetCard(this));
		} else {
			int count = 0;
			for (Action c : actions) {
				cards.add(new ActionEditorCard(this, c, options.get(count), count));
				count++;
			}

			// Add Swipe Action to Cards
			count = 0;
			for (Card c : cards) {
				c.setSwipeable(true);
				// The swipe listener receives only the Card, so its position is recovered from
				// this id with parseInt.
				c.setId(Integer.toString(count));
				c.setOnSwipeListener(new Card.OnSwipeListener() {
					@Override
					public void onSwipe(final Card card) {
						// Move the fab up if needed and show a undo snackbar
						if (fabButton.shouldMoveUp()) {
							fabButton.moveUp();
						}
						showUndoSnackbar();

						// For the undo functionality
						undoId = Integer.parseInt(card.getId());
						// Same capture-then-remove order as the menu delete, keeping undo and both
						// lists in step.
						undoAction = actions.get(undoId);
						undoOption = options.get(undoId);

						// Remove and update the cards
						actions.remove(undoId);
						options.remove(undoId);
						updateCards();
					}
				});
				count++;
			}
		}

		// Add cards to screen
		CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(this, cards);
		// A new adapter is created on each rebuild; if the list view is not found, the cards are
		// built and saved but not shown.
		mCardArrayAdapter.setCardListView((CardListView) findViewById(R.id.actionEditorList));
		CardListView listView = (CardListView) findViewById(R.id.actionEditorList);
		if (listView != null) {
			listView.setAdapter(mCardArrayAdapter);
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. Both handled requests write into the options
		// of the action whose dialog is open, and reopen that dialog as it was opened.
		if (resultCode == RESULT_OK) {
			// Request 1 fills contact fields; request 222 fills "task". Other request codes do
			// nothing.
			switch (reqCode) {
				case (1):
					Uri contactData = data.getData();
					// The last path segment of the returned contact URI is used as the _ID
					// selection argument for both the phone and the email query.
					String id = contactData.getLastPathSegment();
					Cursor c = getContentResolver().query(contactData, null, null, null, null);

					// Look for a name
					if (c.moveToFirst()) {
						// When the contact row exists, its display name is stored under both
						// sms_name and email_name, and both sms and email are set to "true".
						String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
						options.get(optionsIndex).put("sms_name", name);
						options.get(optionsIndex).put("email_name", name);
						options.get(optionsIndex).put("sms", "true");
						options.get(optionsIndex).put("email", "true");
					}

					Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone._ID + "=?",
							new String[]{id},
							null);

					Cursor cursor2 = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email._ID + " = ?",
							new String[]{id},
							null);

					int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int emailIdx = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

					// Only the first matching row is read; with no rows, any earlier sms_num or
					// email_addr value stays in the map.
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							options.get(optionsIndex).put("sms_num", cursor.getString(phoneIdx));
						}
					}

					if (cursor2.getCount() > 0) {
						if (cursor2.moveToFirst()) {
							options.get(optionsIndex).put("email_addr", cursor2.getString(emailIdx));
						}
					}

					// After the cursors close, the same action's options are reopened with the
					// stored optionsInit, so a new action's dialog stays in adding mode.
					c.close();
					cursor.close();
					cursor2.close();

					// Show the options again
					actions.get(optionsIndex).showOptions(this, options.get(optionsIndex), optionsInit);

					break;
				// Stores the returned data string as "task" and reopens the options of that action.
				case (222):
					// The whole returned data string is stored unchanged, replacing any earlier
					// "task" value.
					String task = data.getDataString();
					options.get(optionsIndex).put("task", task);
					actions.get(optionsIndex).showOptions(this, options.get(optionsIndex), optionsInit);
					break;
			}
		}
	}

	/**
	 * Gives each row the index of its string in the constructor list as a stable id; with the two
	 * menu strings, the ids are 0 and 1. If a string appears twice, put keeps the later index for
	 * both rows.
	 */
	private class StableArrayAdapter extends ArrayAdapter<String> {

		HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

		public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
			for (int i = 0; i < objects.size(); ++i) {
				mIdMap.put(objects.get(i), i);
			}
		}

		@Override
		public long getItemId(int position) {
			String item = getItem(position);
			return mIdMap.get(item);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}

	public ActionSet getActionSet() {
		// Returns the same set object that updateCards saves into.
		return actionSet;
	}

	// Analytics

	@Override
	public void onStart() {
		// Paired with reportActivityStop in onStop so analytics sees when this screen is visible.
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	// ======== Dialogs =========

	private void showRenameDialog() {
		// Full-width dialog pre-filled with the current name, with the cursor placed after its
		// last character.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_rename_actionset);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		final EditText actionSetName = (EditText) dialog.findViewById(R.id.renameActionSetNameEditText);
		actionSetName.setText(actionSet.getName());
		actionSetName.setSelection(actionSet.getName().length());
		actionSetName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}
			}
		});

		// Listen for the new name
		dialog.findViewById(R.id.renameActionSetOk).setOnClickListener(new View.OnClickListener() {
			// The typed name is compared case-insensitively with every set the manager returns;
			// any match shows the "exists" text and keeps the dialog open.
			@Override
			public void onClick(View view) {
				boolean result = false;
				for (ActionSet a : wearManager.getActionSetManager().getActionSets()) {
					if (a.getName().equalsIgnoreCase(actionSetName.getText().toString())) {
						result = true;
						TextView actionSetExists = (TextView) dialog.findViewById(R.id.newActionSetExists);
						// The message is built by replacing "%s" with the typed text, not by
						// string formatting.
						actionSetExists.setText(getString(R.string.actionset_exists).replace("%s", actionSetName.getText().toString()));
						actionSetExists.setVisibility(View.VISIBLE);
					}
				}
				if (!result) {
					// The Historian data is taken before and after setName, so the recorded change
					// holds both versions of the set.
					String oldData = HistorianUtils.getData(actionSet);
					actionSet.setName(actionSetName.getText().toString());
					String newData = HistorianUtils.getData(actionSet);
					Historian history = new Historian(getBaseContext());
					history.changeData(0, oldData, newData);

					// Rename the title bar text
					SpannableString s = new SpannableString(
							getString(R.string.action_editor_edit) + " " + actionSetName.getText().toString());
					s.setSpan(new TypefaceSpan(getBaseContext(), "lobster.otf"), 0, s.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Only the title is rebuilt here; updateCards is not called, so the card list
					// is left as it is.
					getSupportActionBar().setTitle(s);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void showNewActionDialog() {
		// Headers and child titles come from the same four category lists in the same order, which
		// handleActionSelected relies on to map a tapped row back to its action.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_choose_action);
		ExpandableListView actionChoices = (ExpandableListView) dialog.findViewById(R.id.actionChoices);

		List<String> listDataHeader;
		HashMap<String, List<String>> listDataChild;

		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();

		listDataHeader.add(getString(R.string.action_cat_network));
		listDataHeader.add(getString(R.string.action_cat_audio));
		listDataHeader.add(getString(R.string.action_cat_device));
		listDataHeader.add(getString(R.string.action_cat_misc));

		List<String> network = new ArrayList<String>();
		for (Action a : wearManager.getActionManager().getActionsByCategory(ActionCategory.ACTION_NETWORK)) {
			network.add(a.getTitleString());
		}

		List<String> audio = new ArrayList<String>();
		for (Action a : wearManager.getActionManager().getActionsByCategory(ActionCategory.ACTION_AUDIO)) {
			audio.add(a.getTitleString());
		}

		List<String> device = new ArrayList<String>();
		for (Action a : wearManager.getActionManager().getActionsByCategory(ActionCategory.ACTION_DEVICE)) {
			device.add(a.getTitleString());
		}

		List<String> misc = new ArrayList<String>();
		for (Action a : wearManager.getActionManager().getActionsByCategory(ActionCategory.ACTION_MISC)) {
			misc.add(a.getTitleString());
		}

		// Adding child data
		listDataChild.put(listDataHeader.get(0), network);
		// Children are keyed by header text, so the four category headers need distinct strings.
		listDataChild.put(listDataHeader.get(1), audio);
		listDataChild.put(listDataHeader.get(2), device);
		listDataChild.put(listDataHeader.get(3), misc);

		ExpandableListAdapter listAdapter = new CustomToggleAdapter(
				this, listDataHeader, listDataChild);

		// setting list adapter
		actionChoices.setAdapter(listAdapter);

		// Listen for new action
		actionChoices.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			// The selection is handled before the dialog closes.
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				handleActionSelected(parent, v, groupPosition, childPosition, id);
				dialog.dismiss();
				return false;
			}
		});

		dialog.show();
	}

	// ===================

	// =============== Floating Action Button ====================
	private void initFab() {
		// The button sits at the bottom right; a tap sends a "newAction" event and opens the
		// category chooser.
		fabButton = new FloatingActionButton.Builder(this)
				.withDrawable(getResources().getDrawable(R.drawable.ic_action_new))
				.withButtonColor(getResources().getColor(R.color.tockle_red))
				.withGravity(Gravity.BOTTOM | Gravity.RIGHT)
				.withMargins(0, 0, 16, 16)
				.create();
		fabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tracker t = ((TockleApplication) getApplicationContext()).getTracker(
						TockleApplication.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
						.setCategory("ActionSetEditor")
						.setAction("newAction")
						.setLabel(actionSet.getName())
						.build());
				showNewActionDialog();
			}
		});
	}

	/**
	 * The undo tap reinserts the saved pair at undoId in both lists and saves through updateCards.
	 * Both the undo tap and onDismiss try to lower the button, and each call is guarded by
	 * shouldMoveDown.
	 */
	private void showUndoSnackbar() {
		Snackbar.with(getApplicationContext())
				.text(getString(R.string.action_editor_removed))
				.actionLabel(getString(R.string.undo))
				.actionColor(getResources().getColor(R.color.tockle_red_secondary))
				.actionListener(new ActionClickListener() {
					@Override
					public void onActionClicked(Snackbar snackbar) {
						actions.add(undoId, undoAction);
						options.add(undoId, undoOption);
						updateCards();

						if (fabButton.shouldMoveDown()) {
							fabButton.moveDown();
						}
					}
				})
				.eventListener(new EventListener() {
					@Override
					public void onShow(Snackbar snackbar) {
					}

					@Override
					public void onShowByReplace(Snackbar snackbar) {
					}

					@Override
					public void onDismissByReplace(Snackbar snackbar) {
					}

					@Override
					public void onShown(Snackbar snackbar) {
					}

					@Override
					public void onDismiss(Snackbar snackbar) {
						if (fabButton.shouldMoveDown()) {
							fabButton.moveDown();
						}
					}

					@Override
					public void onDismissed(Snackbar snackbar) {
					}
				})
				.show(this);
	}
	// ===============================================================
}
