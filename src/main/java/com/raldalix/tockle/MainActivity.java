/*
 * Builds the main screen: a toolbar whose title is drawn in a custom font, a ViewPager fed by
 * TabsPagerAdapter, and a floating button that is hidden while page 0 is showing. Clicking the
 * button looks up the fragment for the current page through the adapter and opens that fragment's
 * create dialog. One WearManager is made per activity and handed out by getter, along with the
 * adapter and the button. On the very first launch the activity also opens WelcomeActivity, and a
 * preference flag keeps that from happening again.
 */
package com.raldalix.tockle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;

import com.raldalix.tockle.adapter.TabsPagerAdapter;
import com.raldalix.tockle.fragment.MainActivityActionsFragment;
import com.raldalix.tockle.fragment.MainActivityProfilesFragment;
import com.raldalix.tockle.util.FloatingActionButton;
import com.raldalix.tockle.util.TypefaceSpan;
import com.raldalix.tockle.wear.WearManager;

/**
 * The launcher screen: Home, Profiles and Actions tabs. The intent extra "tab" picks the page. The
 * floating button adds a profile or an action set on their tabs.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Created once in onCreate and returned unchanged by getWearManager for the activity's
	 * lifetime.
	 */
	private WearManager wearManager;
	private TabsPagerAdapter tabsPagerAdapter;
	private ViewPager viewPager;
	private FloatingActionButton fabButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		wearManager = new WearManager(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		SpannableString s = new SpannableString(getString(R.string.app_name));
		// The span covers the whole title, from 0 to its length, and takes its font from
		// assets/fonts/lobster.otf.
		s.setSpan(new TypefaceSpan(getBaseContext(), "lobster.otf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);

		tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(tabsPagerAdapter);
		// Page changes from swipes or setCurrentItem reach this listener, so the button's
		// visibility follows the page: hidden on 0, shown on 1 and 2.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				fabButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			}
		});

		// This must run before setCurrentItem below, because that call can fire the listener
		// above, and the listener dereferences fabButton.
		initFab();
		// When the intent has no "tab" extra, page 0 is used; for example, an intent with "tab" 2
		// opens on page 2.
		viewPager.setCurrentItem(getIntent().getIntExtra("tab", 0));
		// When the starting page is already 0, setCurrentItem changes nothing and the listener
		// never fires, so visibility is set here directly.
		fabButton.setVisibility(viewPager.getCurrentItem() == 0 ? View.GONE : View.VISIBLE);

		// The welcome pages are shown on the first start only.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// An absent key reads as true, so a fresh install counts as a first start. The flag is
		// written before WelcomeActivity starts, which means a crash inside the welcome screen
		// will not bring it back.
		if (prefs.getBoolean("firstStart", true)) {
			prefs.edit().putBoolean("firstStart", false).apply();
			startActivity(new Intent(this, WelcomeActivity.class));
		}
	}

	/**
	 * The Builder attaches the button to the activity's content frame itself. The margins are in
	 * dp, so the button sits 16dp from the right and bottom edges.
	 */
	private void initFab() {
		fabButton = new FloatingActionButton.Builder(this)
				.withDrawable(getResources().getDrawable(R.drawable.ic_action_new))
				.withButtonColor(getResources().getColor(R.color.tockle_red))
				.withGravity(Gravity.BOTTOM | Gravity.RIGHT)
				.withMargins(0, 0, 16, 16)
				.create();
		fabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Page 0 has no branch, so a click there does nothing. The casts assume the
				// adapter returns those fragment types at positions 1 and 2; anything else throws
				// ClassCastException.
				if (viewPager.getCurrentItem() == 1) {
					((MainActivityProfilesFragment) tabsPagerAdapter.getItem(1)).showNewProfileDialog();
				} else if (viewPager.getCurrentItem() == 2) {
					((MainActivityActionsFragment) tabsPagerAdapter.getItem(2)).showNewActionSetDialog();
				}
			}
		});
	}

	public WearManager getWearManager() {
		return wearManager;
	}

	public FloatingActionButton getFab() {
		return fabButton;
	}

	public TabsPagerAdapter getTabsPagerAdapter() {
		return tabsPagerAdapter;
	}
}
