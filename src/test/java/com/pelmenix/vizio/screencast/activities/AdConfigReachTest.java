package com.pelmenix.vizio.screencast.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelmenix.vizio.screencast.R;

import java.lang.reflect.Field;

import ads.AdState;
import standin.StandIns;
import testutil.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 5: the config answer's ad unit ids and privacy URL reach AdManager and the terms sheet's link. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigReachTest {
    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void configAdUnitsAndPrivacyUrlReachAdManagerAndPrivacyLink() throws Exception {
        JsonObject config = StartFlowTest.answer().getAsJsonObject("config");
        AdState.interstitialAd = null;
        SplashActivity splash = StartFlowTest.termsSheet();

        StartFlowTest.sheet(splash).requireView().findViewById(R.id.txtHyperText).performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(config.get("appPrivacyUrl").getAsString(), link.getDataString());

        // The permission screen has AdManager load the interstitial (the config's second unit).
        StartFlowTest.accept(splash);
        assertTrue(Wait.until(() -> AdState.interstitialAd != null));
        Field unit = AdState.interstitialAd.getClass().getSuperclass().getDeclaredField("adUnitId");
        unit.setAccessible(true);
        assertEquals(config.getAsJsonArray("adInterstitial").get(1).getAsJsonObject().get("adId").getAsString(),
                unit.get(AdState.interstitialAd));
    }
}
