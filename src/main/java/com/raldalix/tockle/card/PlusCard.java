/*
 * Shows a card linking to the Plus screen. Tapping its button records an analytics event and then
 * starts PlusActivity from the card's context.
 */
package com.raldalix.tockle.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldalix.tockle.PlusActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.TockleApplication;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This {@link Card} implementation contains a link to the Plus activity.
 */
public class PlusCard extends Card {

    public PlusCard(Context context){
        // calls the internal layout constructor
        super(context, R.layout.card_plus);

        // card_selector is the same background the hint, welcome and Tasker import cards use.
        setBackgroundResourceId(R.drawable.card_selector);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        Button plusLink = (Button) parent.findViewById(R.id.plusCardButton);
        plusLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send the Google Analytics usage event
                Tracker t = ((TockleApplication) getContext().getApplicationContext()).getTracker(
                        TockleApplication.TrackerName.APP_TRACKER);
                // The action name plusCardActivityLink separates this button's clicks from other
                // card events in the "Card" category.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Card")
                        .setAction("plusCardActivityLink")
                        .build());

                // open the Plus page
                Intent in = new Intent(getContext(), PlusActivity.class);
                // An explicit intent naming PlusActivity, started from the card's own context.
                getContext().startActivity(in);
            }
        });
    }

}
