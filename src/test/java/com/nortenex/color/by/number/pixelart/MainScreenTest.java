/*
 * Robolectric tests for MainActivity and the screens and dialogs reached from it: tabs, ads, the
 * navigation drawer, settings, tutorial, privacy page, sound dialog and rate dialog. Each test
 * starts from a catalog loaded in setUp and drives the UI with performClick, EventBus posts or
 * direct listener calls. After each step it idles the main looper so posted work and fragment
 * transactions land before the asserts. Results are read from default SharedPreferences, the
 * static SoundState, view state and the next intent recorded by the activity's shadow. That read
 * consumes the intent, so each started activity is checked exactly once. Store-link tests turn on
 * checkActivities, so only the VIEW intent registered by browserOnlyInstalled can start.
 */
package com.nortenex.color.by.number.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.nortenex.color.by.number.pixelart.coloringbook.R;
import com.nortenex.color.by.number.pixelart.screens.privacy.ClickHandler;
import com.nortenex.color.by.number.pixelart.screens.privacy.PrivacyPolicyActivity;

import app.fragments.RateAppClickListener;
import app.fragments.RateAppDialog;
import app.model.ContentChangedEvent;
import app.model.StateChangedEvent;
import app.sound.SoundDialogFragment;
import app.sound.SoundState;
import tutorial.TutorialDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class MainScreenTest {

    /**
     * The application id the store and share links must carry. It is not the package of the R
     * class imported above.
     */
    private static final String PKG = "com.nortenex.color.by.number.pixelart";

    @Before
    public void setUp() throws Exception {
        TestSupport.loadCatalog();
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void idle() {
        // Runs only the tasks that are already due, without moving the virtual clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        // Tests write flags here before startMain so the activity reads them while it is being
        // created.
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
    }

    private static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling after setup lets posted startup work, such as fragment commits and ad callbacks,
        // finish before the test looks at views.
        idle();
        return controller;
    }

    private static void clickTab(MainActivity main, int position) {
        ViewGroup bar = main.findViewById(R.id.bottom_navigation);
        // Assumes the bar's direct children are the tab items in display order, so position 2 is
        // the settings tab.
        bar.getChildAt(position).performClick();
        idle();
    }

    private static RecyclerView openDrawer(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is already open after one idle.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return main.findViewById(R.id.rv_navigation);
    }

    private static View row(RecyclerView rv, int position) {
        // Returns null, and the caller fails with NullPointerException, if the row is not laid
        // out.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static LabeledSwitch rowSwitch(RecyclerView rv, int position) {
        return row(rv, position).findViewById(R.id.btn_switch);
    }

    /**
     * Searches depth-first for a TextView whose full text equals the given string. A partial match
     * does not count, and views that are neither TextView nor ViewGroup are skipped.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends DialogFragment> T shown(MainActivity main, String tag) {
        // Idling first commits any pending show or dismiss. The cast is unchecked, and the method
        // returns null when no fragment has the tag, which the dismiss checks rely on.
        idle();
        @SuppressWarnings("unchecked")
        T fragment = (T) main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    private static Intent nextStarted(android.app.Activity activity) {
        // Consumes the recorded intent, so a second call sees the next started activity or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets http(s) VIEW intents resolve (a browser) while market: links do not (no store app). */
    private static void browserOnlyInstalled(String url) {
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // that nothing resolves. The info added below lets only a VIEW of this exact URL resolve.
        // Tests that call this turn the checks back off or finish without starting anything else.
        shadowOf(TestSupport.app()).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "com.example.browser.Main";
        shadowOf(TestSupport.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    // ---- main screen ---------------------------------------------------------------------------

    @Test
    public void bottomNavigationSwitchesTabsAndTabSurvivesRecreation() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        View home = main.findViewById(R.id.frame_home);
        View artwork = main.findViewById(R.id.frame_user_work);
        View settings = main.findViewById(R.id.frame_setting);
        // Home is the tab shown on a first start.
        assertEquals(View.VISIBLE, home.getVisibility());

        clickTab(main, 1);
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.VISIBLE, artwork.getVisibility());
        assertNotNull(artwork.findViewById(R.id.view_pager));

        clickTab(main, 2);
        assertEquals(View.GONE, artwork.getVisibility());
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertNotNull(settings.findViewById(R.id.btn_rate_app));

        // recreate saves and restores instance state, so the settings tab chosen above must still
        // be shown on the new activity.
        controller.recreate();
        idle();
        main = controller.get();
        assertEquals(View.GONE, main.findViewById(R.id.frame_home).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_setting).getVisibility());
        ViewGroup bar = main.findViewById(R.id.bottom_navigation);
        // The restored tab must be reflected in the bar's selected state, not only in which frame
        // is visible.
        assertTrue("the bar shows the restored tab", bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
    }

    @Test
    public void backShowsTheReadyInterstitialThenFinishes() throws Exception {
        MainActivity main = startMain().get();
        TestSupport.waitFor(() -> main.interstitialAd.a());
        // Back is expected to show the interstitial and still finish the activity in the same
        // press.
        main.onBackPressed();
        idle();
        assertFalse("the interstitial was shown", main.interstitialAd.a());
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerJoinsLayoutAdsOnceLoaded() {
        MainActivity main = startMain().get();
        LinearLayout ads = main.findViewById(R.id.layout_ads);
        // Once the banner loads, layout_ads holds exactly that one view, the activity's adView,
        // and bannerAdsEnabled is set.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) == main.adView);
        assertTrue(main.bannerAdsEnabled);
    }

    @Test
    public void appOpenAdShowsWhenAvailable() {
        // Idling before the activity exists lets the application-level app-open ad finish loading.
        // Starting MainActivity then shows it, so it is showing and no longer available.
        idle();
        assertTrue(TestSupport.app().appOpenAdManager.isAdAvailable());
        startMain();
        assertTrue(TestSupport.app().appOpenAdManager.isShowing());
        assertFalse(TestSupport.app().appOpenAdManager.isAdAvailable());
    }

    // ---- drawer --------------------------------------------------------------------------------

    @Test
    public void drawerRowsFollowStoredStateAndRefreshOnEvents() {
        // commit writes synchronously, unlike apply, so the values are stored before the activity
        // reads them.
        prefs().edit().putBoolean("sound", false).putBoolean("background_music", true).commit();
        MainActivity main = startMain().get();
        RecyclerView rv = openDrawer(main);
        // Five rows: a header with the app name, sound, music, privacy policy and how to play.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertTrue(hasText(row(rv, 0), main.getString(R.string.app_name_display)));
        assertEquals(main.getString(R.string.sound), ((TextView) row(rv, 1).findViewById(R.id.navRowText)).getText().toString());
        assertFalse(rowSwitch(rv, 1).isOn());
        assertTrue(rowSwitch(rv, 2).isOn());

        prefs().edit().putBoolean("sound", true).putBoolean("background_music", false).commit();
        // The rows read preferences only when they are refreshed, so the changes show only after
        // this event is posted.
        EventBus.getDefault().post(new StateChangedEvent());
        idle();
        assertTrue(rowSwitch(rv, 1).isOn());
        assertFalse(rowSwitch(rv, 2).isOn());

        prefs().edit().putBoolean("background_music", true).commit();
        // ContentChangedEvent also refreshes the music row.
        EventBus.getDefault().post(new ContentChangedEvent());
        idle();
        assertTrue(rowSwitch(rv, 2).isOn());
    }

    @Test
    public void drawerRowsOpenSoundDialogPrivacyPageAndTutorial() {
        MainActivity main = startMain().get();
        RecyclerView rv = openDrawer(main);
        assertEquals(main.getString(R.string.privacy_policy), ((TextView) row(rv, 3).findViewById(R.id.navRowText)).getText().toString());
        assertEquals(main.getString(R.string.how_to_play), ((TextView) row(rv, 4).findViewById(R.id.navRowText)).getText().toString());

        row(rv, 2).performClick();
        // Clicking the music row opens the sound dialog under the tag "dialog".
        assertTrue(shown(main, "dialog") instanceof SoundDialogFragment);

        row(rv, 3).performClick();
        Intent privacy = nextStarted(main);
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // Opening the privacy page must leave shouldPauseMusic false.
        assertFalse(main.shouldPauseMusic);

        row(rv, 4).performClick();
        assertTrue(shown(main, "tutorial") instanceof TutorialDialogFragment);
    }

    @Test
    public void drawerSwitchesStoreTheirValues() {
        prefs().edit().putBoolean("sound", true).putBoolean("background_music", true).commit();
        MainActivity main = startMain().get();
        RecyclerView rv = openDrawer(main);

        // Toggling the switch turns sound off and writes both the preference and the static
        // SoundState.
        rowSwitch(rv, 1).performClick();            // SoundToggleChangeListener
        idle();
        assertFalse(prefs().getBoolean("sound", true));
        assertFalse(SoundState.soundEnabled);

        // Clicking the row stores the opposite of the switch's current state: the switch is off
        // here, so true is written.
        row(rv, 1).performClick();                  // SoundToggleClickListener: the opposite of the switch
        idle();
        assertTrue(prefs().getBoolean("sound", false));
        assertTrue(SoundState.soundEnabled);
        assertTrue("the row follows the stored value", rowSwitch(rv, 1).isOn());

        rowSwitch(rv, 2).performClick();            // MusicSwitchListener
        idle();
        assertFalse(prefs().getBoolean("background_music", true));
        // A second toggle proves the music listener writes whichever value the switch now shows,
        // not always false.
        rowSwitch(rv, 2).performClick();
        idle();
        assertTrue(prefs().getBoolean("background_music", false));
    }

    // ---- settings ------------------------------------------------------------------------------

    @Test
    public void settingsButtonsOpenPrivacyStoreShareAndTutorial() {
        MainActivity main = startMain().get();
        clickTab(main, 2);
        View settings = main.findViewById(R.id.frame_setting);

        settings.findViewById(R.id.btn_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // With checkActivities off, a market: intent is recorded even though no store app exists.
        // The click also turns off the rating prompt flag in the "android_rate_pref_file"
        // preferences.
        settings.findViewById(R.id.btn_rate_app).performClick();
        Intent market = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PKG, market.getDataString());
        assertFalse(main.getSharedPreferences("android_rate_pref_file", 0).getBoolean("android_rate_is_agree_show_dialog", true));

        // Now the market: link cannot resolve but the web link can, so the rate button falls back
        // to the web address.
        browserOnlyInstalled("http://play.google.com/store/apps/details?id=" + PKG);
        settings.findViewById(R.id.btn_rate_app).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + PKG, nextStarted(main).getDataString());
        // Turned back off so the share chooser below can start without a registered handler.
        shadowOf(TestSupport.app()).checkActivities(false);

        settings.findViewById(R.id.btn_share_app).performClick();
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its text must contain the
        // store link for PKG.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + PKG));

        settings.findViewById(R.id.btn_tutorial).performClick();
        assertTrue(shown(main, "tutorial") instanceof TutorialDialogFragment);
    }

    // ---- tutorial ------------------------------------------------------------------------------

    @Test
    public void tutorialPagesThroughAndClosesOnDone() throws Exception {
        MainActivity main = startMain().get();
        // show only schedules the commit; shown idles so the fragment and its view exist.
        new TutorialDialogFragment().show(main.getSupportFragmentManager(), "tutorial");
        TutorialDialogFragment tutorial = shown(main, "tutorial");
        View root = tutorial.getView();
        ViewPager pager = root.findViewById(R.id.view_pager);
        TextView button = root.findViewById(R.id.btn_done);
        ViewGroup dots = root.findViewById(R.id.dots_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        // The dots live inside the indicator's first child, one per page.
        assertEquals(3, ((ViewGroup) dots.getChildAt(0)).getChildCount());
        int[] titles = {R.string.tutorial_1, R.string.tutorial_2, R.string.tutorial_3};
        // Each round checks the page shown, waits for its image to load, and checks that the
        // button says next on pages 0 and 1 and done on page 2. Clicking done on the last page
        // closes the dialog.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            View pageView = pageView(pager, page);
            assertEquals(main.getString(titles[page]), ((TextView) pageView.findViewById(R.id.tv_title)).getText().toString());
            ImageView image = pageView.findViewById(R.id.iv_tutorial);
            TestSupport.waitFor(() -> image.getDrawable() != null);
            assertEquals(main.getString(page < 2 ? R.string.next : R.string.done), button.getText().toString());
            button.performClick();
            idle();
        }
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tutorial"));
    }

    /**
     * ViewPager places page n with its left edge at n times its width, assuming no page margin.
     * Decor children are skipped, and the method throws if the page has no view yet.
     */
    private static View pageView(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getLeft() == page * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("page " + page + " not found");
    }

    // ---- privacy page --------------------------------------------------------------------------

    @Test
    public void privacyPageLoadsPolicyConsumesLongPressOpensWebAndGoesBack() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = privacy.findViewById(R.id.web_view);
        // The policy is loaded from a bundled asset, not from the network.
        assertEquals("file:///android_asset/policy.html", shadowOf(web).getLastLoadedUrl());
        // The long-click listener returns true, so the WebView's default long-press handling never
        // runs.
        assertTrue("long press consumed", shadowOf(web).getOnLongClickListener().onLongClick(web));

        privacy.findViewById(R.id.btn_view_in_web).performClick();
        Intent view = nextStarted(privacy);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The web button opens the policy with an https VIEW intent.
        assertEquals("https", view.getData().getScheme());

        privacy.findViewById(R.id.btn_back).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void clickHandlerBranches() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // No app for the link: the failure is caught.
        shadowOf(TestSupport.app()).checkActivities(true);
        new ClickHandler(1, privacy).onClick(null);
        assertNull(nextStarted(privacy));
        assertFalse(privacy.isFinishing());
        try {
            // Action code 2 with a null view is expected to end in NullPointerException.
            new ClickHandler(2, privacy).onClick(null);
            fail("unknown action");
        } catch (NullPointerException expected) {
        }
    }

    // ---- sound dialog --------------------------------------------------------------------------

    @Test
    public void soundDialogIsSizedShowsCollectionsAndSwitchesAndClosesOnOk() {
        prefs().edit().putBoolean("sound", true).putBoolean("background_music", false).commit();
        MainActivity main = startMain().get();
        new SoundDialogFragment().show(main.getSupportFragmentManager(), "dialog");
        SoundDialogFragment dialog = shown(main, "dialog");
        View root = dialog.getView();

        WindowManager.LayoutParams attrs = dialog.getDialog().getWindow().getAttributes();
        int screenWidth = main.getResources().getDisplayMetrics().widthPixels;
        // Width is the screen width capped at dialog_max_width; height is dialog_max_height minus
        // margin_dialog.
        assertEquals(Math.min(screenWidth, main.getResources().getDimensionPixelSize(R.dimen.dialog_max_width)), attrs.width);
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.dialog_max_height)
                - main.getResources().getDimensionPixelSize(R.dimen.margin_dialog), attrs.height);

        RecyclerView collections = root.findViewById(R.id.rv_collections);
        // One collection row per collection held by the app's sound manager.
        assertEquals(TestSupport.app().soundManager.collections.size(), collections.getAdapter().getItemCount());
        RecyclerView sounds = root.findViewById(R.id.rv_sounds);
        assertNotNull(sounds.getAdapter());

        LabeledSwitch sound = root.findViewById(R.id.btn_sound_switch);
        LabeledSwitch music = root.findViewById(R.id.btn_music_switch);
        assertTrue(sound.isOn());
        assertFalse(music.isOn());
        // layout_block is shown while background music is off and hidden once it is turned on
        // below.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_block).getVisibility());

        // Clicking the text labels toggles the same values as the switches, and the switches
        // follow.
        root.findViewById(R.id.tv_switch_sound).performClick();
        idle();
        assertFalse(prefs().getBoolean("sound", true));
        assertFalse(sound.isOn());
        root.findViewById(R.id.tv_switch_music).performClick();
        idle();
        assertTrue(prefs().getBoolean("background_music", false));
        assertTrue(music.isOn());
        assertEquals(View.GONE, root.findViewById(R.id.layout_block).getVisibility());
        // The switch itself toggles sound back on, writing true.
        sound.performClick();
        idle();
        assertTrue(prefs().getBoolean("sound", false));

        // OK dismisses the dialog; shown then finds no fragment with the tag.
        root.findViewById(R.id.btn_ok).performClick();
        assertNull(shown(main, "dialog"));
    }

    // ---- rate dialog ---------------------------------------------------------------------------

    private static RateAppDialog showRateDialog(MainActivity main) {
        new RateAppDialog().show(main.getSupportFragmentManager(), "rate");
        return shown(main, "rate");
    }

    @Test
    public void rateDialogStoresEachAnswerAndCloses() {
        MainActivity main = startMain().get();

        RateAppDialog dialog = showRateDialog(main);
        // On the default tall screen the hello image is visible; the short-screen test at the end
        // expects it hidden.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.iv_hello).getVisibility());
        dialog.getView().findViewById(R.id.btn_close).performClick();
        assertNull(shown(main, "rate"));

        // Five stars stores rate_rated, opens the market: link and closes the dialog.
        showRateDialog(main).getView().findViewById(R.id.btn_five_stars).performClick();
        assertNull(shown(main, "rate"));
        assertTrue(prefs().getBoolean("rate_rated", false));
        assertEquals("market://details?id=" + PKG, nextStarted(main).getDataString());

        showRateDialog(main).getView().findViewById(R.id.btn_no).performClick();
        assertNull(shown(main, "rate"));
        // The default true makes the check pass only if false was actually stored.
        assertFalse(prefs().getBoolean("rate_agree", true));

        // The time is taken before the click, so a rate_last_time written by the click must be at
        // or after it.
        long before = System.currentTimeMillis();
        showRateDialog(main).getView().findViewById(R.id.btn_later).performClick();
        assertNull(shown(main, "rate"));
        assertTrue(prefs().getBoolean("rate_later", false));
        assertTrue(prefs().getLong("rate_last_time", 0) >= before);
    }

    @Test
    public void rateClickListenerFallsBackToWebAndRejectsUnknownActions() {
        MainActivity main = startMain().get();
        // Only the web link resolves, so action 1 falls back from the market: link to the web
        // address.
        browserOnlyInstalled("http://play.google.com/store/apps/details?id=" + PKG);
        RateAppDialog dialog = showRateDialog(main);
        new RateAppClickListener(1, dialog).onClick(null);
        idle();
        assertEquals("http://play.google.com/store/apps/details?id=" + PKG, nextStarted(main).getDataString());
        // The listener also dismisses the dialog it was given.
        assertNull(shown(main, "rate"));
        try {
            // Action code 4 with a null view is expected to end in NullPointerException, like
            // ClickHandler's code 2.
            new RateAppClickListener(4, showRateDialog(main)).onClick(null);
            fail("unknown action");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp-xhdpi")
    public void rateDialogHidesHelloOnShortScreen() {
        MainActivity main = startMain().get();
        RateAppDialog dialog = showRateDialog(main);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.iv_hello).getVisibility());
    }
}
