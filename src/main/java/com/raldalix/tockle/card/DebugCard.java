package com.raldalix.tockle.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raldalix.tockle.R;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * This {@link Card} implementation contains a link to the Wear app for fast switching during
 * debugging.
 */
public class DebugCard extends Card {

    private Context context;

    public DebugCard(Context context){
        // calls the internal layout constructor
        super(context, R.layout.card_debug);

        // Uses a grey color as background instead of the card selector drawable used by the other
        // cards.
        setBackgroundResourceId(R.color.tockle_grey_primary);

        this.context = context;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        Button wearAppLink = (Button) parent.findViewById(R.id.debugCardWearApp);
        wearAppLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolved on each click, so the button also works if the Wear app is installed
                // after the card is drawn.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.wearable.app");
                // the Wear app may not be installed
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                }
            }
        });
    }

}
