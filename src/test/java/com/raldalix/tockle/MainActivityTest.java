package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeWithThreeTabsAndTheTabExtraPicksThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Profiles", pager.getAdapter().getPageTitle(1));
        assertEquals("Actions", pager.getAdapter().getPageTitle(2));

        Intent intent = new Intent().putExtra("tab", 2);
        MainActivity actions = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) actions.findViewById(R.id.pager)).getCurrentItem());
    }
}
