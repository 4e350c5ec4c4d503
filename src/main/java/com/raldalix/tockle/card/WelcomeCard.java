package com.raldalix.tockle.card;

import android.content.Context;

import com.raldalix.tockle.R;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This {@link Card} implementation contains a friendly welcome message to display to users.
 */
public class WelcomeCard extends Card {

    /**
     * Static card: all of its content comes from card_welcome, and it sets no click handling.
     */
    public WelcomeCard(Context context){
        // calls the internal layout constructor
        super(context, R.layout.card_welcome);

        setBackgroundResourceId(R.drawable.card_selector);
    }

}
