/*
 * Shows the wear manager's action sets as a card list, lets the user create, edit and delete them,
 * and offers an undo after a delete. Each ActionCard is built from a position in getActionSets(),
 * so the card order follows that list, and updateCards rebuilds every card after each change.
 * Creating a set checks for a name clash, registers the set and opens ActionEditorActivity.
 * Deleting a set keeps it in undoActionSet and shows a snackbar: undo registers it again, and a
 * dismissal without undo clears its history. Every path casts the host activity to MainActivity to
 * reach the wear manager and the floating button.
 */
package com.raldalix.tockle.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;
import com.raldalix.tockle.ActionEditorActivity;
import com.raldalix.tockle.MainActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.card.ActionCard;
import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistorianUtils;
import com.raldalix.tockle.util.FloatingActionButton;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivityActionsFragment extends Fragment {

    /**
     * One card per action set, in the same order as the manager's list; updateCards clears this
     * list and refills it.
     */
    private ArrayList<Card> cards;

    /**
     * Position the last deleted set held in the list when showActionMenu removed it.
     */
    private int undoActionIndex;

    /**
     * The most recently deleted set. The undo action re-registers it; when the snackbar goes
     * without undo, its history entries are cleared.
     */
    private ActionSet undoActionSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main_actions, container, false);

        cards = new ArrayList<Card>();
        int count = 0;
        // The loop variable goes unused: each card receives only its position and the wear
        // manager, so three sets give cards 0, 1 and 2.
        for (ActionSet actionSet: ((MainActivity) getActivity()).getWearManager().getActionSetManager().getActionSets()){
            cards.add(new ActionCard(getActivity(), count, ((MainActivity) getActivity()).getWearManager(), this));
            count++;
        }

        CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(),cards);

        // The empty-state layout shows only when there are no sets, and it is hidden as soon as at
        // least one card exists.
        if (cards.size() > 0) {
            rootView.findViewById(R.id.actionsEmptyLayout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.actionsEmptyLayout).setVisibility(View.VISIBLE);
        }

        CardListView listView = (CardListView) rootView.findViewById(R.id.actionsList);
        // The adapter is attached only if the layout has a CardListView with this id.
        if (listView!=null){
            listView.setAdapter(mCardArrayAdapter);
        }

        return rootView;
    }

    /**
     * No menu items are handled here; every selection goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a full-width dialog with no title bar that asks for a new set's name; a clash with an
     * existing name shows an inline message, and any other name creates the set.
     */
    public void showNewActionSetDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_new_actionset);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        final EditText actionSetName = (EditText) dialog.findViewById(R.id.newActionSetNameEditText);

        // When the name field gains focus, the dialog's window is told to keep the soft keyboard
        // shown.
        actionSetName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        dialog.findViewById(R.id.newActionSetOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop does not stop at the first match, but one match is enough to block
                // creation and show the message.
                boolean found = false;
                List<ActionSet> actionSets = ((MainActivity) getActivity()).getWearManager().getActionSetManager().getActionSets();
                for (ActionSet actionSet : actionSets) {
                    // Names are compared ignoring case, so "Home" and "home" count as duplicates.
                    if (actionSet.getName().equalsIgnoreCase(actionSetName.getText().toString())) {
                        found = true;
                        TextView actionSetExists = (TextView) dialog.findViewById(R.id.newActionSetExists);
                        // The name is put into the template by a literal "%s" replace, not by a
                        // format call; with the name "Home", each "%s" in the string becomes
                        // "Home".
                        actionSetExists.setText(getString(R.string.actionset_exists).replace("%s", actionSetName.getText().toString()));
                        actionSetExists.setVisibility(View.VISIBLE);
                    }
                }
                // cards.size() is read after registerActionSet, but cards holds the sets from
                // before registration; with three sets the editor receives "actionNum" 3, the
                // position just past the existing ones.
                if (!found) {
                    ((MainActivity) getActivity()).getWearManager().getActionSetManager().registerActionSet(actionSetName.getText().toString());
                    Intent in = new Intent(getActivity(), ActionEditorActivity.class);
                    in.putExtra("actionNum", cards.size());
                    getActivity().startActivity(in);
                    // The host activity is closed after the editor is started, so this fragment
                    // and its dialog go away with it.
                    getActivity().finish();
                }
            }
        });

        Button dialogCancel = (Button) dialog.findViewById(R.id.dialogCancel);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a two-entry menu for the set at index; position 0 edits the set and position 1 deletes
     * it, matching the order the choices were added.
     */
    public void showActionMenu(final int index) {
        ArrayList<String> choices = new ArrayList<String>();
        choices.add(getString(R.string.action_editor_edit));
        choices.add(getString(R.string.action_editor_delete));

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_action_menu);

        ListView actionMenuListView = (ListView) dialog.findViewById(R.id.actionMenuListView);

        StableArrayAdapter adapter = new StableArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, choices);
        actionMenuListView.setAdapter(adapter);

        actionMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent in = new Intent(getActivity(), ActionEditorActivity.class);
                    // The editor receives the same index the card was built with, so it refers to
                    // the set at that position in the manager's list.
                    in.putExtra("actionNum", index);
                    getActivity().startActivity(in);
                    getActivity().finish();
                    dialog.dismiss();
                }
                if (position == 1) {
                    WearManager wearManager = ((MainActivity) getActivity()).getWearManager();
                    // The set is saved before it is unregistered by name, so the snackbar's undo
                    // can register the same object again.
                    undoActionIndex = index;
                    undoActionSet = wearManager.getActionSetManager().getActionSets().get(index);
                    wearManager.getActionSetManager().unregisterActionSet(wearManager.getActionSetManager().getActionSets().get(index).getName());
                    // Cards are rebuilt at once, because every card after the removed one now has
                    // a stale position.
                    updateCards();

                    // The button is raised before the snackbar appears; the undo and dismiss
                    // handlers in showUndoSnackbar lower it again.
                    if(((MainActivity) getActivity()).getFab().shouldMoveUp()) {
                        ((MainActivity) getActivity()).getFab().moveUp();
                    }

                    showUndoSnackbar();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Maps each menu string to its original position so that getItemId returns the same id for an
     * entry across calls; if two strings were equal, both would get the later position's id.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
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

    /**
     * Rebuilds the cards from the manager's current list, in the same way as onCreateView. It
     * finds views through getActivity() rather than a saved root view, so it works only while this
     * fragment's layout is attached to the activity.
     */
    public void updateCards() {
        cards.clear();
        int count = 0;
        for (ActionSet actionSet: ((MainActivity) getActivity()).getWearManager().getActionSetManager().getActionSets()){
            cards.add(new ActionCard(getActivity(), count, ((MainActivity) getActivity()).getWearManager(), this));
            count++;
        }

        CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(),cards);

        if (cards.size() > 0) {
            getActivity().findViewById(R.id.actionsEmptyLayout).setVisibility(View.GONE);
        } else {
            getActivity().findViewById(R.id.actionsEmptyLayout).setVisibility(View.VISIBLE);
        }

        CardListView listView = (CardListView) getActivity().findViewById(R.id.actionsList);
        if (listView!=null){
            listView.setAdapter(mCardArrayAdapter);
        }
    }

    /**
     * Shows the "deleted" snackbar with an undo action and ties its undo and dismissal to
     * undoActionSet.
     */
    private void showUndoSnackbar() {
        Snackbar.with(getActivity()).text(getString(R.string.actionset_deleted)).actionLabel(getString(R.string.undo)).actionColor(getResources().getColor(R.color.tockle_red_secondary)).actionListener(new ActionClickListener() {
            @Override
            public void onActionClicked(Snackbar snackbar) {
                WearManager wearManager = ((MainActivity) getActivity()).getWearManager();
                // This overload takes the saved ActionSet object itself, not a name, so the
                // restored set is the one that was removed.
                wearManager.getActionSetManager().registerActionSet(undoActionSet);
                updateCards();

                FloatingActionButton fab = ((MainActivity) getActivity()).getFab();
                if(fab.shouldMoveDown()) {
                    fab.moveDown();
                }
            }
        }).eventListener(new EventListener() {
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
                // Clears history for the saved set only when the deletion stands (no undo).
                if (!snackbar.isActionClicked()) {
                    new Historian(getActivity()).clear(0, HistorianUtils.getData(undoActionSet));
                }
                // Any exception while lowering the button is ignored, for example when the
                // fragment is no longer attached and getActivity() returns null.
                try {
                    FloatingActionButton fab = ((MainActivity) getActivity()).getFab();
                    if(fab.shouldMoveDown()) {
                        fab.moveDown();
                    }
                } catch(Exception e) {

                }
            }

            @Override
            public void onDismissed(Snackbar snackbar) {

            }
        }).show(getActivity());
    }

    /**
     * Only calls the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
