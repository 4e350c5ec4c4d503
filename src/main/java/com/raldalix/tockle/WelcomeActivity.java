/*
 * Two-page welcome pager, running once from MainActivity on first start, with swiping as the only
 * way through the pages.
 */
package com.raldalix.tockle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.raldalix.tockle.fragment.ActionSetTutorialFragment;
import com.raldalix.tockle.fragment.LastWelcomeFragment;

/**
 * The first-start welcome: the action set tutorial, then the last page.
 */
public class WelcomeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		ViewPager pager = (ViewPager) findViewById(R.id.welcomePager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 gets LastWelcomeFragment; with getCount at 2 that is
				// only position 1. FragmentPagerAdapter keeps the fragments it has made, so
				// getItem runs once per page.
				return position == 0 ? new ActionSetTutorialFragment() : new LastWelcomeFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}
}
