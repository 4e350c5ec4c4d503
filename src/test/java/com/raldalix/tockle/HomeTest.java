/*
 * Checks the cards of MainActivity's home list, the purchase screen and the welcome pages. Each
 * card is identified by the first visible text inside it. Every test calls Watch.connect(50) first
 * and resets billing afterwards. Most checks build a new activity after changing installed
 * packages, preferences, saved sets and profiles, or purchases, so that they see the state the
 * activity starts from.
 */
package com.raldalix.tockle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.google.android.gms.analytics.Tracker;
import com.raldalix.tockle.plus.PlusUtils;
import com.raldalix.tockle.util.TypefaceSpan;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Watch.connect(50);
    }

    @After
    public void tearDown() {
        InAppBilling.resetForTest();
    }

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The first text of each Home card, in order.
     */
    private List<String> cards(MainActivity main) {
        // The list is read anew on each call, so the titles match the cards shown at that moment.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < Ui.cards(main, R.id.homeCardsList); i++) {
            titles.add(firstText(Ui.card(main, R.id.homeCardsList, i)));
        }
        return titles;
    }

    /**
     * Searches depth-first and returns the text of the first TextView that is itself visible. Only
     * TextView visibility is checked, so text inside a hidden group can still be returned. Returns
     * null when no visible text is found.
     */
    private static String firstText(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private View card(MainActivity main, String title) {
        // indexOf gives -1 when no card has that title, so callers must name a card that is shown.
        return Ui.card(main, R.id.homeCardsList, cards(main).indexOf(title));
    }

    @Test
    public void homeShowsTheNeedWearAppCardWithItsStoreLinkTheHintsAndPlus() {
        MainActivity main = home();
        // Before the wear app package is installed, the first card asks for it, followed by the
        // create-a-set hint and the Plus card.
        assertEquals("[Android Wear app needed, Make an action set, Tockle Plus]", cards(main).toString());

        card(main, "Android Wear app needed").findViewById(R.id.needAppPlayStore).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.wearable.app", store.getDataString());
        Tracker tracker = ((TockleApplication) app).getTracker(TockleApplication.TrackerName.APP_TRACKER);
        // The store link also records an analytics hit; "&ea" holds the event action of the latest
        // hit.
        Map<String, String> hit = tracker.getHits().get(tracker.getHits().size() - 1);
        assertEquals("wearAppCardPlayLink", hit.get("&ea"));

        card(main, "Tockle Plus").findViewById(R.id.plusCardButton).performClick();
        assertEquals(PlusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PackageInfo wear = new PackageInfo();
        wear.packageName = "com.google.android.wearable.app";
        // Once the package is installed, a new activity shows the welcome card first instead.
        shadowOf(app.getPackageManager()).installPackage(wear);
        assertEquals("Welcome to Tockle", cards(home()).get(0));
    }

    @Test
    public void hintsFollowTheCountsAndTheTaskerFlag() {
        WearManager wearManager = new WearManager(app);
        wearManager.getActionSetManager().registerActionSet("A");
        ProfilesTest.save(app, "Default", "One", 2, 0, "null", "null");
        // With one set and one profile, the hints card is titled "Add more profiles", and the
        // create-set, create-profile and task hints inside it are hidden.
        View hints = card(home(), "Add more profiles");
        assertFalse(Ui.shown(hints.findViewById(R.id.hint_title_actionset_create)));
        assertFalse(Ui.shown(hints.findViewById(R.id.hint_title_profile_create)));
        assertFalse(Ui.shown(hints.findViewById(R.id.hint_title_tasker)));

        // A second profile removes that hint card. Setting taskerHintFlag brings up a card titled
        // "Tasker".
        ProfilesTest.save(app, "Battery", "Two", 2, 1, "null", "null", "battery", "5", "type", "less");
        assertFalse(cards(home()).contains("Add more profiles"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("taskerHintFlag", true).commit();
        assertTrue(cards(home()).contains("Tasker"));
    }

    @Test
    public void plusIsUnpaidSoItsPurchaseIsAnsweredUnpaidUnlessATestBoughtIt() {
        PlusActivity plus = Robolectric.buildActivity(PlusActivity.class).setup().get();
        plus.findViewById(R.id.plusBuy).performClick();
        // The purchase is reported as not completed and Plus stays inactive. Only
        // markBoughtForTest activates it, which removes the Plus card.
        assertEquals("The purchase was not completed.", ((TextView) plus.findViewById(R.id.plusResult)).getText().toString());
        assertFalse(PlusUtils.isPlusActive(app));

        InAppBilling.markBoughtForTest(PlusUtils.PLUS_SKU);
        assertFalse(cards(home()).contains("Tockle Plus"));
    }

    @Test
    public void theTaskerCardImportsOneMarkedSetPerTaskAndGoesForGood() {
        Tasker.install("Backup", "Lights Off");
        MainActivity main = home();
        card(main, "Import from Tasker").findViewById(R.id.taskerImportCardImportLink).performClick();
        ShadowLooper.idleMainLooper();

        List<ActionSet> sets = main.getWearManager().getActionSetManager().getActionSets();
        assertEquals(2, sets.size());
        assertEquals("Backup\u2063", sets.get(0).getName());
        assertEquals("Tasker Task", sets.get(1).getActions().get(0).getTitleString());
        assertEquals("Lights Off", sets.get(1).getOptions().get(0).get("task"));
        assertFalse(cards(main).contains("Import from Tasker"));
        assertFalse(cards(home()).contains("Import from Tasker"));
    }

    @Test
    public void dismissingTheTaskerCardHidesItForGood() {
        Tasker.install();
        MainActivity main = home();
        // Declining the import hides the card on later starts and creates no sets.
        card(main, "Import from Tasker").findViewById(R.id.taskerImportCardNoLink).performClick();
        assertFalse(cards(home()).contains("Import from Tasker"));
        assertEquals(0, main.getWearManager().getActionSetManager().getActionSets().size());
    }

    @Test
    public void theFirstStartShowsTheWelcomePagesOnce() {
        home();
        // The first start opens WelcomeActivity; a second start opens nothing, so the welcome
        // pages show only once.
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        home();
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        FragmentActivity pages = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        CharSequence title = ((TextView) pages.findViewById(R.id.actionsetTutorialTitle)).getText();
        // The tutorial title carries exactly one TypefaceSpan, and its help link opens a dialog.
        assertEquals(1, ((android.text.Spanned) title).getSpans(0, title.length(), TypefaceSpan.class).length);
        pages.findViewById(R.id.actionsetTutorialHelp).performClick();
        assertTrue(Ui.dialog().isShowing());
        // With no tasks installed, the import view on the welcome pages is hidden. After
        // Tasker.install it is shown once page 1 is current.
        assertFalse(Ui.shown(pages.findViewById(R.id.lastWelcomeTaskerImport)));

        Tasker.install();
        pages = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        ((ViewPager) pages.findViewById(R.id.welcomePager)).setCurrentItem(1);
        assertTrue(Ui.shown(pages.findViewById(R.id.lastWelcomeTaskerImport)));
    }
}
