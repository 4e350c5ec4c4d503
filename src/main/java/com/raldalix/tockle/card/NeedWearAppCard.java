/*
 * Shows a card asking the user to get the Wear companion app. Its button first logs an analytics
 * event through the application's tracker and then opens the app's Play Store page. The listener
 * is attached each time the card's inner views are bound.
 */
package com.raldalix.tockle.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldalix.tockle.R;
import com.raldalix.tockle.TockleApplication;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This {@link Card} implementation contains a link to the Wear app.
 */
public class NeedWearAppCard extends Card {

    /**
     * No background resource is set, unlike the hint, welcome, Plus and Tasker cards.
     */
    public NeedWearAppCard(Context context){
        // calls the internal layout constructor
        super(context, R.layout.card_need_wear_app);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        Button wearAppLink = (Button) parent.findViewById(R.id.needAppPlayStore);
        wearAppLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // send the Google Analytics usage event
                Tracker t = ((TockleApplication) getContext().getApplicationContext()).getTracker(
                        TockleApplication.TrackerName.APP_TRACKER);
                // The category "Card" plus an action name unique to this button lets the click be
                // counted apart from other cards' buttons. The tracker comes from the application
                // object, which must be a TockleApplication.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Card")
                        .setAction("wearAppCardPlayLink")
                        .build());

                // launch the browser intent
                Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.wearable.app");
                // An ACTION_VIEW intent for an https URI lets the system choose a handler, such as
                // a browser or the store app.
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                getContext().startActivity(launchBrowser);
            }
        });
    }

}
