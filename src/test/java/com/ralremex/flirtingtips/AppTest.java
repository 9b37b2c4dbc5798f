/*
 * Drives the app end to end under Robolectric, as a user would. Each test launches MainActivity
 * from the package's launch intent, taps rows by their visible label, and either checks the intent
 * the tap started or builds that activity to inspect its toolbar and text. The helpers chain:
 * start builds an activity through setup and drains the main looper, and rows and labels read the
 * RecyclerView's ViewHolders in child order. click fires a row's linearLayout, and tap adds an
 * idle and then pops the next started intent. Ad checks go through the static
 * MainActivity.mInterstitialAd, backed by the stubbed InterstitialAd.
 */
package com.ralremex.flirtingtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's jobs, run as a person would: MainActivity launched, rows tapped, started screens built. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Its shadow records every startActivity call, which tap and the up-arrow test read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchShowsTitleSixRowsWithImagesAndLoadsTheInterstitial() throws Exception {
        MainActivity main = launch();

        assertEquals(main.getString(R.string.app_name), main.mToolbar.getTitle());
        assertEquals(Arrays.asList("Introduction", "Flirting Tips", "Share App", "Rate App", "More Apps", "Exit"),
                labels(main.mRecyclerView));
        for (ViewHolder row : rows(main.mRecyclerView)) {
            // Polls up to 40 times, 50 ms apart, draining the looper each time, so an image that
            // arrives asynchronously has about two seconds to appear.
            for (int wait = 0; wait < 40 && row.image.getDrawable() == null; wait++) {
                Thread.sleep(50);
                idle();
            }
            assertNotNull(row.name.getText() + " has no image", row.image.getDrawable());
        }
        // Launching alone must leave an ad ready, since no tap has used it yet.
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
    }

    @Test
    public void introductionOpensScrollableReadingPage() {
        ReadingPage page = start(ReadingPage.class, tap(launch().mRecyclerView, "Introduction"));

        assertEquals("Introduction", page.getSupportActionBar().getTitle());
        assertEquals(new Descriptions().getIntro(), page.readingTV.getText().toString());
        // The ScrollView is the TextView's grandparent, not its parent, so one layout sits between
        // them.
        assertTrue(page.readingTV.getParent().getParent() instanceof ScrollView);
    }

    @Test
    public void flirtingTipsListsTheTenSections() {
        SelectionPage selection = start(SelectionPage.class, tap(launch().mRecyclerView, "Flirting Tips"));

        assertEquals("Flirting Tips", selection.getSupportActionBar().getTitle());
        List<String> sections = new ArrayList<>();
        for (int n = 1; n <= 10; n++) {
            sections.add("Section " + n + " Tips");
        }
        assertEquals(sections, labels(selection.mRecyclerView));
    }

    @Test
    public void eachSectionOpensItsOwnTenTipsAndNoOther() {
        SelectionPage selection = start(SelectionPage.class, tap(launch().mRecyclerView, "Flirting Tips"));
        // Multiline mode anchors ^ at every line start, so each line opening with, say, "12. "
        // yields 12.
        Pattern tipNumber = Pattern.compile("(?m)^(\\d+)\\. ");

        for (int n = 1; n <= 10; n++) {
            // The same SelectionPage is tapped each round; tap pops that round's single started
            // intent, so no earlier intent stays queued.
            ReadingPage page = start(ReadingPage.class, tap(selection.mRecyclerView, "Section " + n + " Tips"));

            assertEquals("Section " + n + " Tips", page.getSupportActionBar().getTitle());
            List<Integer> expected = new ArrayList<>();
            List<Integer> tips = new ArrayList<>();
            // Section n must hold exactly tips 10n-9 to 10n in order: for n = 3, that is 21
            // through 30.
            for (int tip = 10 * n - 9; tip <= 10 * n; tip++) {
                expected.add(tip);
            }
            Matcher matcher = tipNumber.matcher(page.readingTV.getText());
            while (matcher.find()) {
                tips.add(Integer.parseInt(matcher.group(1)));
            }
            assertEquals(expected, tips);
        }
    }

    @Test
    public void shareAppOffersTheStoreLinkThroughAChooser() {
        // Share App starts the chooser itself, so the actual share request is read from its
        // EXTRA_INTENT.
        Intent chooser = tap(launch().mRecyclerView, "Share App");

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("play.google.com/store/apps/details?id=com.ralremex.flirtingtips"));
    }

    @Test
    public void rateAppOpensTheMarketOrElseTheStorePage() {
        MainActivity main = launch();
        Intent market = tap(main.mRecyclerView, "Rate App");
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.ralremex.flirtingtips"), market.getData());

        // No store app: only a browser takes the web page.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.ralremex.flirtingtips");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // From here on, startActivity throws ActivityNotFoundException for any intent that has no
        // registered resolver. The market: intent therefore fails, and the second tap records the
        // web intent instead.
        shadowOf(app).checkActivities(true);

        assertEquals(web, tap(main.mRecyclerView, "Rate App").getData());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        MainActivity main = launch();
        Intent intent = tap(main.mRecyclerView, "More Apps");

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/dev?id=" + main.getString(R.string.developer_id)),
                intent.getData());
    }

    @Test
    public void exitFinishesTheMainScreenWithoutTheAd() {
        MainActivity main = launch();
        // There is no idle, and the ad must still be loaded afterwards; since the stub's show
        // marks the ad used at once, this proves Exit never showed it.
        click(main.mRecyclerView, "Exit");

        assertTrue(main.isFinishing());
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
    }

    @Test
    public void upArrowBringsTheParentToFrontAndFinishesThePage() {
        ReadingPage page = start(ReadingPage.class, tap(launch().mRecyclerView, "Introduction"));
        // The navigation arrow is an ImageButton child of the Toolbar; every such child is
        // clicked.
        for (int i = 0; i < page.mToolbar.getChildCount(); i++) {
            if (page.mToolbar.getChildAt(i) instanceof ImageButton) {
                page.mToolbar.getChildAt(i).performClick();
            }
        }

        Intent up = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // The parent is brought forward rather than started as a second copy.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backFinishesTheMainScreenAndTheReadingPage() {
        // The controller is kept so the main screen can be driven through destroy, which launch,
        // dropping its controller, can't do.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ReadingPage page = start(ReadingPage.class, tap(main.mRecyclerView, "Introduction"));

        page.onBackPressed();
        assertTrue(page.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The finished screen is no longer held through the static ad.
        controller.pause().stop().destroy();
        assertNull(MainActivity.mInterstitialAd);
    }

    @Test
    public void loadedInterstitialShowsFirstAndTheTapRunsOnceItCloses() {
        MainActivity main = launch();

        // click, not tap: the stub's show marks the ad used at once but posts the close. Nothing
        // is started until idle runs that close and the deferred row action.
        click(main.mRecyclerView, "Introduction");
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        assertNull(shadowOf(app).getNextStartedActivity());
        idle();
        assertEquals(ReadingPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The close led to a fresh load, so an ad is ready again.
        assertTrue(MainActivity.mInterstitialAd.isLoaded());

        // MainActivity's own listener loads the next ad when its ad closes.
        launch();
        // Called directly, with no row action waiting behind it.
        MainActivity.showInterstitial();
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        idle();
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
    }

    @Test
    public void readingPageWithoutExtrasShowsToolbarAndNoText() {
        // Built from a null intent, so no extra names a title or a text.
        ReadingPage page = start(ReadingPage.class, null);

        assertNotNull(page.getSupportActionBar());
        assertEquals("", page.readingTV.getText().toString());
    }

    private MainActivity launch() {
        // The launcher's intent for this package, so whichever activity the manifest marks as main
        // is the one that starts.
        return start(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; the idle then runs anything
        // the activity posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<ViewHolder> rows(RecyclerView list) {
        List<ViewHolder> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((ViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        }
        return rows;
    }

    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (ViewHolder row : rows(list)) {
            labels.add(row.name.getText().toString());
        }
        return labels;
    }

    private static void click(RecyclerView list, String label) {
        // Clicks the first row whose label matches; an unknown label fails the test rather than
        // doing nothing.
        for (ViewHolder row : rows(list)) {
            if (row.name.getText().toString().equals(label)) {
                row.linearLayout.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Taps a row as a person would and returns the activity that the tap started. */
    private Intent tap(RecyclerView list, String label) {
        click(list, label);
        idle();
        // Pops the oldest started intent not yet read, or null when the tap started nothing.
        return shadowOf(app).getNextStartedActivity();
    }
}
