package com.raldalix.tockle.card;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.WearManager;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This {@link Card} implementation hold some tips on getting started with the app.
 */
public class HintCard extends Card {

    private WearManager wearManager;

    public HintCard(Context context, WearManager wearManager) {
        // calls the internal layout constructor
        super(context, R.layout.card_hint);

        setBackgroundResourceId(R.drawable.card_selector);

        this.wearManager = wearManager;
    }

    /**
     * Hints are only ever hidden here, never made visible again. What shows depends on the flag
     * and the counts at bind time.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // hide the Tasker message card if these aren't enabled
        if (!PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("taskerHintFlag", false)) {
            // The flag defaults to false, so the Tasker hint stays hidden until true is stored for
            // it.
            parent.findViewById(R.id.hint_title_tasker).setVisibility(View.GONE);
            parent.findViewById(R.id.hint_text_tasker).setVisibility(View.GONE);
        }

        // hide the create Action Set message card if they have any Action Sets
        if (wearManager.getActionSetManager().getActionSets().size() > 0) {
            parent.findViewById(R.id.hint_title_actionset_create).setVisibility(View.GONE);
            parent.findViewById(R.id.hint_text_actionset_create).setVisibility(View.GONE);
        }

        // hide the create Profile message card if they have any Profiles
        if (wearManager.getProfileManager().getSavedProfiles().size() > 0) {
            parent.findViewById(R.id.hint_title_profile_create).setVisibility(View.GONE);
            parent.findViewById(R.id.hint_text_profile_create).setVisibility(View.GONE);
        }

        // hide the multiple Profile message card unless they have exactly one Profile
        if (wearManager.getProfileManager().getSavedProfiles().size() > 1
                || wearManager.getProfileManager().getSavedProfiles().size() == 0) {
            // Shown only with exactly one Profile. Zero Profiles hide it, and so do two or more.
            parent.findViewById(R.id.hint_title_profile_multiple).setVisibility(View.GONE);
            parent.findViewById(R.id.hint_text_profile_multiple).setVisibility(View.GONE);
        }
    }

}
