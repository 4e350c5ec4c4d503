package com.raldalix.tockle.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalix.tockle.R;
import com.raldalix.tockle.fragment.MainActivityProfilesFragment;
import com.raldalix.tockle.wear.profiles.core.Profile;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This class represents a card on the profile list.
 */
public class ProfileCard extends Card {

    private Profile profile;
    private int index;
    private Context context;

    private MainActivityProfilesFragment profilesFragment;

    public ProfileCard(Profile profile, int index, Context context,
                       MainActivityProfilesFragment profilesFragment){
        super(context, R.layout.card_profile);
        this.profile = profile;
        this.index = index;
        this.context = context;
        this.profilesFragment = profilesFragment;
        init();
    }

    private void init() {
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                profilesFragment.showActionMenu(index);
            }
        });
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // Retrieve elements
        TextView profileTitle = (TextView) parent.findViewById(R.id.profileCardTitle);
        TextView profileText = (TextView) parent.findViewById(R.id.profileCardText);

        // make sure the Profile text is set as multiple lines
        profileText.setSingleLine(false);

        // set the text to be displayed
        String text = "";
        // Example: details "Weekdays" with sets "Work" and "Gym" gives "Weekdays\nWork & Gym".
        // With only "Work" it gives "Weekdays\nWork".
        if (profile.getDetailsString() != null) text = profile.getDetailsString() + "\n";
        // A missing set makes getName throw, and that part is skipped. Any other exception thrown
        // here is swallowed too.
        try {
            text = text.concat(profile.getActionSetOne().getName());
        } catch (Exception e) {
            // no associated Action Set
        }
        // The separator is added only when both slots are filled.
        if (profile.getActionSetOne() != null && profile.getActionSetTwo() != null) {
            text = text.concat(" & ");
        }
        try {
            text = text.concat(profile.getActionSetTwo().getName());
        } catch (Exception e) {
            // no associated Action Set
        }

        // set the text view objects
        profileTitle.setText(profile.getName());
        // Details with no sets leave "Weekdays\n", which is not blank after trimming. "None"
        // appears only when there is no text at all.
        profileText.setText(text);

        // show a "none" in the card if the card is empty
        if (text.trim().equals("")) profileText.setText(context.getString(R.string.none));

    }

}
