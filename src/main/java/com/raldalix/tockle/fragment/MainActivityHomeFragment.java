/*
 * Builds the home screen's card list from the current state. It first adds a welcome card or, when
 * the package named in the check is missing, a card asking for it. It then adds an import card, a
 * hint card, a plus card and a debug or beta card, each according to preferences, installed
 * packages, counts of action sets and profiles, PlusUtils and Constants.type. Cards appear in the
 * order of these checks. dismissTaskerImportCard turns off the "taskerImport" preference, which
 * LastWelcomeFragment also reads, and then rebuilds the list.
 */
package com.raldalix.tockle.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldalix.tockle.Constants;
import com.raldalix.tockle.MainActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.card.BetaCard;
import com.raldalix.tockle.card.DebugCard;
import com.raldalix.tockle.card.HintCard;
import com.raldalix.tockle.card.NeedWearAppCard;
import com.raldalix.tockle.card.PlusCard;
import com.raldalix.tockle.card.TaskerImportCard;
import com.raldalix.tockle.card.WelcomeCard;
import com.raldalix.tockle.plus.PlusUtils;
import com.raldalix.tockle.wear.WearManager;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;

public class MainActivityHomeFragment extends Fragment {

    /**
     * Kept from onCreateView so that later calls to updateCards can find the list view.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_main_home, container, false);

        updateCards();

        return rootView;
    }

    public void dismissTaskerImportCard() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // updateCards call that follows already sees false and drops the card.
        prefs.edit().putBoolean("taskerImport", false).apply();
        updateCards();
    }

    private void updateCards() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ArrayList<Card> cards = new ArrayList<Card>();
        if (isPackageInstalled("com.google.android.wearable.app")) {
            cards.add(new WelcomeCard(getActivity()));
        } else {
            cards.add(new NeedWearAppCard(getActivity()));
        }
        // The key is true when unset, so the import card shows until the user dismisses it, and
        // then only if the package is installed.
        if (prefs.getBoolean("taskerImport", true)) {
            if (isPackageInstalled("net.dinglisch.android.taskerm")) {
                cards.add(new TaskerImportCard(getActivity(), ((MainActivity) getActivity()).getWearManager()));
            }
        }
        if(shouldShowHints()) {
            cards.add(new HintCard(getActivity(), ((MainActivity) getActivity()).getWearManager()));
        }
        if (!PlusUtils.isPlusActive(getActivity())) {
            cards.add(new PlusCard(getActivity()));
        }
        // The debug and beta checks are independent, but Constants.type holds a single value, so
        // at most one of these cards is added.
        if(Constants.type == Constants.Type.DEBUG) {
            cards.add(new DebugCard(getActivity()));
        }
        if(Constants.type == Constants.Type.BETA) {
            cards.add(new BetaCard(getActivity()));
        }

        CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);
        // The adapter is attached only if the layout has this list view.
        CardListView listView = (CardListView) rootView.findViewById(R.id.homeCardsList);
        if (listView != null) {
            listView.setAdapter(mCardArrayAdapter);
        }
    }

    /**
     * Returns true when there are no action sets, when there are zero or one saved profiles, or
     * when "taskerHintFlag" is true; for example, two sets and one profile still show hints, while
     * two sets and two profiles show them only if the flag is set.
     */
    private boolean shouldShowHints() {
        WearManager wearManager = ((MainActivity) getActivity()).getWearManager();
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return wearManager.getActionSetManager().getActionSets().size() == 0 || wearManager.getProfileManager().getSavedProfiles().size() == 0 || wearManager.getProfileManager().getSavedProfiles().size() == 1 || mPreferences.getBoolean("taskerHintFlag", false);
    }

    /**
     * Returns true when getPackageInfo succeeds and false on NameNotFoundException; the returned
     * info is not used.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
