/*
 * Inflates the action-set tutorial page, draws its title in the font loaded from "lobster.otf"
 * through TypefaceSpan, and opens a full-width dialog with no title bar and more help when the
 * help view is tapped.
 */
package com.raldalix.tockle.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldalix.tockle.R;
import com.raldalix.tockle.util.TypefaceSpan;

public class ActionSetTutorialFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_actionset, container, false);

        SpannableString title = new SpannableString(getString(R.string.welcome_tutorial_actionsets_title));
        // The span runs from 0 to the title's length, so the whole title gets the custom font;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        title.setSpan(new TypefaceSpan(getActivity(), "lobster.otf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView titleView = (TextView) rootView.findViewById(R.id.actionsetTutorialTitle);
        titleView.setText(title);

        rootView.findViewById(R.id.actionsetTutorialHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(getActivity());
                // requestWindowFeature must come before setContentView, because Android throws
                // once content has been added to the window.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_actionset_tutorial_more);
                // The width is read, changed and written back after the content is set, so the
                // dialog spans the screen width instead of wrapping its layout.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(lp);
                dialog.show();

            }
        });
        return rootView;
    }
}
