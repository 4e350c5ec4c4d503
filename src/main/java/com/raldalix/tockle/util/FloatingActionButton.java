/*
 * Makes a round ImageButton and attaches it straight to the activity's content frame, so it floats
 * above whatever layout the activity set. The Builder gathers the icon, colour, gravity and dp
 * margins, then create builds a two-state circular background and adds the button. Afterwards
 * moveUp and moveDown shift the button vertically, and the movedUp flag records which way it last
 * went so callers can ask before moving.
 */
package com.raldalix.tockle.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * A round button floating over an activity's content. moveUp lifts it clear of a snackbar and
 * moveDown puts it back.
 */
public class FloatingActionButton extends ImageButton {

    /**
     * Height of a one-line snackbar.
     */
    private static final int SNACKBAR_DP = 48;

    /**
     * Starts false and changes only in moveUp and moveDown.
     */
    private boolean movedUp;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public boolean shouldMoveUp() {
        return !movedUp;
    }

    public boolean shouldMoveDown() {
        return movedUp;
    }

    public void moveUp() {
        movedUp = true;
        // The translation is absolute, not added to the old value, so repeated calls do not stack.
        // At a density of 2.0 the button sits 96 px higher.
        setTranslationY(-dp(getContext(), SNACKBAR_DP));
    }

    public void moveDown() {
        movedUp = false;
        setTranslationY(0);
    }

    /**
     * Converts dp to pixels, adding 0.5 before truncating so the result is rounded. For example,
     * 56dp at density 1.5 gives 84.0 + 0.5, which becomes 84 px.
     */
    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The oval fills the button's bounds, so the square 56dp view is drawn as a circle in the
     * given colour.
     */
    private static ShapeDrawable circle(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return circle;
    }

    public static class Builder {
        private final Activity activity;
        private Drawable drawable;
        /**
         * Without the with* calls, the button is white, placed bottom-right, with 16dp right and
         * bottom margins.
         */
        private int color = Color.WHITE;
        private int gravity = Gravity.BOTTOM | Gravity.RIGHT;
        private int[] margins = {0, 0, 16, 16};

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder withButtonColor(int color) {
            this.color = color;
            return this;
        }

        public Builder withGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Margins in dp.
         */
        public Builder withMargins(int left, int top, int right, int bottom) {
            // The order is left, top, right, bottom, the same as setMargins in create.
            margins = new int[]{left, top, right, bottom};
            return this;
        }

        /**
         * Makes the button and adds it over the activity's content.
         */
        public FloatingActionButton create() {
            FloatingActionButton button = new FloatingActionButton(activity);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed},
                    circle(Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4)));
            // The empty state set matches every state. It must come after the pressed entry,
            // because StateListDrawable uses the first entry that matches.
            background.addState(new int[]{}, circle(color));
            button.setBackground(background);
            button.setImageDrawable(drawable);
            int size = dp(activity, 56);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
            params.setMargins(dp(activity, margins[0]), dp(activity, margins[1]),
                    dp(activity, margins[2]), dp(activity, margins[3]));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, params);
            return button;
        }
    }
}
