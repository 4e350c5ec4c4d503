/*
 * Stand-in for the card list library's CardListView (that library is not served): a ListView of
 * the rows CardArrayAdapter makes.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CardListView extends ListView {

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight((int) (8 * context.getResources().getDisplayMetrics().density));
    }
}
