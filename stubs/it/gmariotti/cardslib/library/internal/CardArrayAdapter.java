/*
 * Stand-in for the card list library's CardArrayAdapter (that library is not served): each row
 * inflates its card's inner layout into a frame, lets the card fill it, applies the card's
 * background, sends a click to the card's OnCardClickListener and a horizontal swipe on a
 * swipeable card to its OnSwipeListener.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    public void setCardListView(CardListView cardListView) {
        // The rows find their list through their parent; nothing is kept here.
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        // A fresh frame every time, ignoring convertView; the real adapter reuses recycled rows.
        final FrameLayout frame = new FrameLayout(getContext());
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        View inner = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), frame, false);
        frame.addView(inner);
        frame.setBackgroundResource(card.getBackgroundResourceId() != 0
                ? card.getBackgroundResourceId() : android.R.color.white);
        card.setupInnerViewElements(frame, inner);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getOnClickListener() != null) {
                    card.getOnClickListener().onClick(card, v);
                }
            }
        });
        frame.setOnTouchListener(new SwipeDetector(card));
        return frame;
    }

    /**
     * A horizontal drag longer than a third of the row's width is a swipe.
     */
    private static class SwipeDetector implements View.OnTouchListener {
        private final Card card;
        private float downX, downY;

        SwipeDetector(Card card) {
            this.card = card;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return false;
                case MotionEvent.ACTION_UP:
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (card.isSwipeable() && card.getOnSwipeListener() != null
                            && Math.abs(dx) > Math.max(slop, v.getWidth() / 3) && Math.abs(dx) > Math.abs(dy)) {
                        // Only the listener is called and the card stays in the adapter; the real
                        // adapter animates the row away and removes the card first.
                        card.getOnSwipeListener().onSwipe(card);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }
}
