/*
 * Supplies the three tabs of a view pager, mapping positions 0, 1 and 2 to the home, profiles and
 * actions fragments and to matching titles. Each fragment is created once with the adapter, and
 * getItem hands back that same instance every time. Other code can therefore fetch a tab's live
 * fragment by position and call it directly, as the Tasker import card does with position 0.
 * getCount fixes the page count at three.
 */
package com.raldalix.tockle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raldalix.tockle.fragment.MainActivityActionsFragment;
import com.raldalix.tockle.fragment.MainActivityHomeFragment;
import com.raldalix.tockle.fragment.MainActivityProfilesFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Created when the adapter is built and reused by every getItem call, so callers always get
     * the fragment the pager holds.
     */
    private MainActivityHomeFragment mainActivityHomeFragment = new MainActivityHomeFragment();
    private MainActivityProfilesFragment mainActivityProfilesFragment = new MainActivityProfilesFragment();
    private MainActivityActionsFragment mainActivityActionsFragment = new MainActivityActionsFragment();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        Fragment fragment = null;

        // Any position outside 0 to 2 matches no case and returns null.
        switch (index) {
            case 0:
                fragment = mainActivityHomeFragment;
                break;
            case 1:
                fragment = mainActivityProfilesFragment;
                break;
            case 2:
                fragment = mainActivityActionsFragment;
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;

        // Titles follow the same order as getItem; any other position gives a null title.
        switch (position) {
            case 0:
                title = "Home";
                break;
            case 1:
                title = "Profiles";
                break;
            case 2:
                title = "Actions";
                break;
        }

        return title;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases handled in getItem and getPageTitle.
        return 3; // get item count - equal to number of tabs
    }
}
