/*
 * Drives MainActivity under Robolectric. A plain launch must land on the first of three titled
 * pager pages, and a "tab" intent extra must pick the starting page instead. The second activity
 * is then rotated through its controller, and its fab must still open the profile chooser dialog.
 */
package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeWithThreeTabsAndTheTabExtraPicksThePageWhichStaysUsableWhenTurned() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Page 0 is the start page whenever the intent carries no "tab" extra.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Profiles", pager.getAdapter().getPageTitle(1));
        assertEquals("Actions", pager.getAdapter().getPageTitle(2));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup();
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());
        // Copying the live configuration and changing only the orientation keeps every other
        // qualifier equal, so the change the controller applies is the rotation alone.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The activity is read from the controller again after the change, so the click goes to
        // whatever instance the controller holds once the rotation is done.
        controller.get().getFab().performClick();
        assertNotNull(Ui.dialog().findViewById(R.id.profileChoices));
    }
}
