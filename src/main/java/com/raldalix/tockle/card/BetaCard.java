/*
 * A cardslib Card whose content is the card_beta layout, drawn over the card_selector background.
 */
package com.raldalix.tockle.card;

import android.content.Context;

import com.raldalix.tockle.R;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This {@link Card} implementation thanks the users of a beta build.
 */
public class BetaCard extends Card {

    public BetaCard(Context context){
        // calls the internal layout constructor
        super(context, R.layout.card_beta);

        setBackgroundResourceId(R.drawable.card_selector);
    }

}
