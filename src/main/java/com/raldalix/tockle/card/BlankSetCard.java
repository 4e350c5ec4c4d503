package com.raldalix.tockle.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalix.tockle.R;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This class represents a card with a fixed title and text for a blank set.
 */
public class BlankSetCard extends Card {

    protected TextView cardTitle;
    protected TextView cardText;

    // custom inner layout
    public BlankSetCard(Context context){
        super(context, R.layout.card_blank_set);
        init();
    }

    // for custom layout inheritors
    public BlankSetCard(Context context, int innerLayout, int actionNum){
        super(context, innerLayout);
        init();
    }

    // initialize the card
    private void init() {
        // The listener does nothing, so clicking this card opens no menu.
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                // nothing
            }
        });
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Only fixed string resources are shown, so the card needs no data and looks the same on
        // every bind.
        cardTitle = (TextView) parent.findViewById(R.id.blankSetCardTitle);
        cardText = (TextView) parent.findViewById(R.id.blankSetCardText);
        cardTitle.setText(R.string.blank_set_card_title);
        cardText.setText(R.string.blank_set_card_text);
    }
}
