/*
 * Offers to import the user's Tasker tasks as Actions, using a dismiss button and an import
 * button. Both buttons log an analytics event and then reach the home tab fragment through
 * MainActivity's pager adapter to ask it to remove this card. The import button first calls
 * TaskerImporter with the wear manager. The card therefore relies on its context being
 * MainActivity and on adapter position 0 being the home fragment.
 */
package com.raldalix.tockle.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldalix.tockle.MainActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.TockleApplication;
import com.raldalix.tockle.fragment.MainActivityHomeFragment;
import com.raldalix.tockle.util.tasker.TaskerImporter;
import com.raldalix.tockle.wear.WearManager;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This {@link Card} implementation contains a friendly offer to import a user's Tasker tasks as
 * Actions.
 */
public class TaskerImportCard extends Card {

    /**
     * Kept only so the import button can pass it to TaskerImporter.
     */
    private WearManager wearManager;

    public TaskerImportCard(Context context, WearManager wearManager) {
        // calls the internal layout constructor
        super(context, R.layout.card_tasker_import);

        setBackgroundResourceId(R.drawable.card_selector);

        this.wearManager = wearManager;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        Button noLink = (Button) parent.findViewById(R.id.taskerImportCardNoLink);
        noLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send the Google Analytics usage event
                Tracker t = ((TockleApplication) getContext().getApplicationContext()).getTracker(
                        TockleApplication.TrackerName.APP_TRACKER);
                // Each button sends its own action name, importTaskerCardDismiss here and
                // importTaskerCardImport below, so the two choices can be told apart.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Card")
                        .setAction("importTaskerCardDismiss")
                        .build());

                // getItem(0) returns the single home fragment instance the adapter holds, so the
                // dismissal reaches the fragment on screen rather than a new copy.
                MainActivityHomeFragment mainActivityHomeFragment =
                        (MainActivityHomeFragment) ((MainActivity) getContext())
                                .getTabsPagerAdapter().getItem(0);

                mainActivityHomeFragment.dismissTaskerImportCard();
            }
        });

        Button importLink = (Button) parent.findViewById(R.id.taskerImportCardImportLink);
        importLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send the Google Analytics usage event
                Tracker t = ((TockleApplication) getContext().getApplicationContext()).getTracker(
                        TockleApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Card")
                        .setAction("importTaskerCardImport")
                        .build());

                // Called before the card is dismissed, with the same wear manager the card was
                // built with.
                TaskerImporter.importAllTasks(getContext(), wearManager);

                MainActivityHomeFragment mainActivityHomeFragment =
                        (MainActivityHomeFragment) ((MainActivity) getContext())
                                .getTabsPagerAdapter().getItem(0);

                // Same dismissal path as the dismiss button, so the card goes away whichever
                // button is pressed.
                mainActivityHomeFragment.dismissTaskerImportCard();
            }
        });
    }

}
