/*
 * Exercises the ad controller against a config fetched by running the real SplashActivity:
 * fetchConfig starts the local servers, marks the terms accepted, launches the splash and waits
 * until the saved config carries the external native unit. The @Before step zeroes the static ad
 * state so tests don't see each other's counters or loaded ads, and stopServers shuts the servers
 * after the class. Tests change the saved config through save, which writes the same preference
 * key the splash uses.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.PermissionActivity;
import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;
import com.pelmenix.vizio.screencast.activities.SplashActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.utils.AppOpenManager;


import model.AdConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import testutil.Wait;
import ui.splash.DeviceSearchCallback;

/** Ads: interstitial, app-open and native ads with the unit ids the stand-in config gives. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Kept so a test can drive the splash through pause, stop and restart.
     */
    private ActivityController<SplashActivity> splashController;
    private Activity splash;

    @AfterClass
    public static void stopServers() {
        StandIns.stop();
    }

    @Before
    public void resetAdState() {
        AdState.interstitialCounter = 0;
        AdState.interstitialAd = null;
        AdManager.retryCount = 0;
        AppOpenManager.isShowingAd = false;
    }

    @Test
    public void sixthActionShowsInterstitialAndActionStillRuns() {
        fetchConfig();
        // Loaded through the fallback method so an ad is ready before the count starts.
        AdManager.controller.loadInterstitialAdFallback(splash);
        assertTrue(Wait.until(() -> AdState.interstitialAd != null));
        InterstitialAd loaded = AdState.interstitialAd;
        int[] done = new int[1];
        // Calls one to five run the action before returning, so done matches the call number each
        // time; the sixth, checked below, is held for the ad.
        for (int i = 1; i <= 5; i++) {
            AdManager.controller.showInterstitial(splash, false, () -> done[0]++);
            assertEquals(i, done[0]);
        }
        AdManager.controller.showInterstitial(splash, false, () -> done[0]++);
        assertEquals("the sixth action waits for the ad", 5, done[0]);
        assertEquals(0, AdState.interstitialCounter);
        assertTrue(Wait.until(() -> done[0] == 6));
        // the shown ad is dropped and the next one loaded
        assertTrue(Wait.until(() -> AdState.interstitialAd != null));
        // A different object shows a fresh load rather than the shown ad being kept.
        assertNotSame(loaded, AdState.interstitialAd);
    }

    @Test
    public void forcedShowWithoutAdCompletesAtOnceAndLoadsOne() {
        fetchConfig();
        int[] done = new int[1];
        // Forced with no loaded ad, the action runs synchronously, and a load starts so the next
        // call has one.
        AdManager.controller.showInterstitial(splash, true, () -> done[0]++);
        assertEquals(1, done[0]);
        assertTrue(Wait.until(() -> AdState.interstitialAd != null));
    }

    @Test
    public void emptyPrimaryIdsUseTheFallbackUnits() {
        fetchConfig();
        AdConfig config = MyApplication.getRemoteConfig();
        // Empty primary unit ids force the fallback units, and save writes the change where the
        // controller reads it.
        config.interstitialAdId = "";
        config.openAdId = "";
        save(config);

        AdManager.controller.loadInterstitialAdFallback(splash);
        assertTrue(Wait.until(() -> AdState.interstitialAd != null));

        boolean[] finished = new boolean[1];
        // finished is a one-element array so the lambda can set it.
        AdManager.controller.loadOpenAds(splash, () -> finished[0] = true);
        assertFalse("the custom open ad is loaded and shown first", finished[0]);
        assertTrue(Wait.until(() -> finished[0]));

        config.customOpenAdId = "";
        save(config);
        finished[0] = false;
        AdManager.controller.loadOpenAds(splash, () -> finished[0] = true);
        assertTrue("no open ad unit: the chain ends at once", finished[0]);
    }

    @Test
    public void nativeAdShowsInTemplateAndHidesWithoutIds() {
        fetchConfig();
        // The device search screen's callback, with its template inflated from the exit dialog's layout
        SearchDeviceListActivity activity = Robolectric.buildActivity(SearchDeviceListActivity.class).get();
        View dialog = LayoutInflater.from(splash).inflate(R.layout.dialog_exit, null);
        activity.nativeTemplate = dialog.findViewById(R.id.my_template);
        // Hidden first, so turning visible proves the loaded ad was shown.
        activity.nativeTemplate.setVisibility(View.GONE);
        AdManager.controller.loadNativeAd(splash, new DeviceSearchCallback(activity));
        assertTrue(Wait.until(() -> activity.nativeTemplate.getVisibility() == View.VISIBLE));
        TextView headline = activity.nativeTemplate.findViewById(R.id.ad_headline);
        // The headline carries the unit id the config gave, showing which unit was loaded.
        assertEquals("Ad for standin/ext/native", headline.getText().toString());
        assertEquals(activity.nativeAd, activity.nativeTemplate.getNativeAdView().getNativeAd());

        AdConfig config = MyApplication.getRemoteConfig();
        config.nativeAdId = null;
        config.fallbackNativeAdId = null;
        save(config);
        AdManager.controller.loadNativeAd(splash, new DeviceSearchCallback(activity));
        // No wait here: with both ids null, the template is hidden before loadNativeAd returns.
        assertEquals(View.GONE, activity.nativeTemplate.getVisibility());
    }

    @Test
    public void comingToForegroundShowsOpenAdUnlessOneIsShowing() {
        fetchConfig();
        AppOpenManager manager = MyApplication.getInstance().appOpenManager;
        manager.loadAd();
        assertTrue(Wait.until(() -> manager.appOpenAd != null));
        AppOpenAd loaded = manager.appOpenAd;

        AppOpenManager.isShowingAd = true;
        // Going to the background and back is what brings the open ad; with isShowingAd true, the
        // loaded ad must be left untouched.
        splashController.pause().stop().restart();
        // Runs the posted main-thread work, so any show would have happened before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("not shown while another ad shows", loaded, manager.appOpenAd);

        AppOpenManager.isShowingAd = false;
        splashController.stop().restart();
        // shown, dismissed, and the next one loaded
        assertTrue(Wait.until(() -> manager.appOpenAd != null && manager.appOpenAd != loaded));
        assertFalse(AppOpenManager.isShowingAd);
    }

    // Runs the splash as the app starts it, terms already accepted: it fetches the stand-in config
    // and saves it; returns the permission screen's intent (null if never started)
    private void fetchConfig() {
        StandIns.start();
        AppPreferences prefs = MyApplication.getInstance().getPrefsHelper();
        prefs.mEditor.putBoolean("KEY_FOR_ACCEPT_TERMS", true).commit();
        splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = splashController.get();
        // The wait's result is not checked; the config wait below is what must succeed.
        Wait.started(PermissionActivity.class);
        // the external ad API's answer is saved last
        assertTrue(Wait.until(() -> MyApplication.getRemoteConfig() != null
                && "standin/ext/native".equals(MyApplication.getRemoteConfig().nativeAdId)));
    }

    // Saved as SplashActivity saves it
    private static void save(AdConfig config) {
        AppPreferences prefs = MyApplication.getInstance().getPrefsHelper();
        prefs.mEditor.putString("KEY_REMOTE_CONFIG", new Gson().toJson(config));
        // commit writes synchronously, so the next controller call already sees the change.
        prefs.mEditor.commit();
    }
}
