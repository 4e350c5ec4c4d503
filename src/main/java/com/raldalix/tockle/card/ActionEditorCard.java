/*
 * Shows one Action and its chosen option values as a swipeable card in the action editor. The
 * index is the action's position, which is handed back to the hosting editor activity on click so
 * it can open that action's menu. The card therefore expects to be created with an
 * ActionEditorActivity as its context.
 */
package com.raldalix.tockle.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalix.tockle.ActionEditorActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.actions.core.Action;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.HashMap;

public class ActionEditorCard extends Card {

    protected Context context;
    protected TextView actionTitle;
    protected TextView actionText;
    protected Action action;
    protected HashMap<String, String> options;
    protected int index;

    public ActionEditorCard(Context context, Action action, HashMap<String, String> options, int index){
        super(context, R.layout.card_action_editor);

        this.context = context;
        this.action = action;
        this.options = options;
        this.index = index;
        init();
    }

    private void init() {
        // Lets the card be swiped within its list.
        setSwipeable(true);
        // The click handler casts the context to ActionEditorActivity, so another context type
        // would fail with a ClassCastException.
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                ((ActionEditorActivity) context).showActionMenu(index);
            }
        });
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        actionTitle = (TextView) parent.findViewById(R.id.actionEditorCardTitle);
        actionText = (TextView) parent.findViewById(R.id.actionEditorCardText);
        actionTitle.setText(action.getTitleString());
        // The body text is produced by the action itself from the option map supplied with this
        // card.
        actionText.setText(action.optionsToString(options));
    }
}
