/*
 * Shows one Action Set in the action list as a card. The card shows the set's name, a readable
 * list of its actions, an imported marker and an active label. The card stores only the set's
 * index and looks the set up from the wear manager's Action Set manager each time its views are
 * bound, so it shows the set as it is at draw time. A click passes the same index back to the
 * actions fragment, which shows the menu for that set.
 */
package com.raldalix.tockle.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalix.tockle.R;
import com.raldalix.tockle.fragment.MainActivityActionsFragment;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.actions.core.ActionUtils;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This class represents a card on the action list.
 */
public class ActionCard extends Card {

    private WearManager wearManager;

    protected TextView actionTitle;
    protected TextView actionText;

    /**
     * Position of the set in the Action Set manager, used both for the lookup when binding and for
     * the click callback.
     */
    private int actionNum;

    private MainActivityActionsFragment actionsFragment;

    // custom inner layout
    public ActionCard(Context context, int actionNum, WearManager wearManager,
                      MainActivityActionsFragment actionsFragment){
        super(context, R.layout.card_action);
        this.actionNum = actionNum;
        this.wearManager = wearManager;
        this.actionsFragment = actionsFragment;
        init();
    }

    // for custom layout inheritors
    public ActionCard(Context context, int innerLayout, int actionNum, WearManager wearManager,
                      MainActivityActionsFragment actionsFragment){
        super(context, innerLayout);
        this.actionNum = actionNum;
        this.wearManager = wearManager;
        this.actionsFragment = actionsFragment;
        init();
    }

    // initialize the card
    private void init() {
        // Clicks are not handled here; the fragment receives the index and decides what menu to
        // show.
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                actionsFragment.showActionMenu(actionNum);
            }
        });
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        actionTitle = (TextView) parent.findViewById(R.id.actionCardTitle);
        actionText = (TextView) parent.findViewById(R.id.actionCardText);

        // Looked up on every bind rather than kept as a field, so edits to the set appear the next
        // time the card is drawn.
        ActionSet actionSet = wearManager.getActionSetManager().getActionSet(actionNum);

        if (actionTitle != null){
            actionTitle.setText(actionSet.getName());
        }
        if (actionText != null){
            actionText.setText(ActionUtils.actionArrayListToReadableList(actionSet.getActions()));
        }

        // enable the "imported" label if this is a Tasker imported Action Set
        if ((actionSet.getName().contains("\u2063"))) { // contains special non-printable character
            // The label is only ever made visible here, never hidden again by this method.
            parent.findViewById(R.id.actionCardImported).setVisibility(View.VISIBLE);
        }

        // set the Text View selectively based on if this is active or not
        if (wearManager.getActionSetOne() == wearManager.getActionSetManager().getActionSet(
                actionNum)) {
            ((TextView) parent.findViewById(R.id.activeActionText)).setText(R.string.action_active);
        }
        // Compared by reference, so the label appears only when the wear manager holds the very
        // object the manager returns for this index. Matching either slot one or slot two sets the
        // same active text.
        if (wearManager.getActionSetTwo() == wearManager.getActionSetManager().getActionSet(actionNum)) {
            ((TextView) parent.findViewById(R.id.activeActionText)).setText(R.string.action_active);
        }

        // show a "none" in the card if the card is empty
        if (actionText.getText().toString().trim().equals("")) {
            // When the readable list comes out empty or only whitespace, the card shows "None"
            // instead of a blank line.
            actionText.setText("None");
        }
    }
}
