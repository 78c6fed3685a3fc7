/*
 * Runs the app from the manifest's launcher activity against the config server that
 * `StandIns.start` brings up once for the class. The path goes through the splash screen's config
 * fetch and terms sheet, then the permission screen, then the guide and device search. `launch`,
 * `termsSheet` and `accept` build each step on the last, so later tests reuse the earlier ones.
 * Network failure is made by pointing the default `ProxySelector` at a closed port. The default
 * proxy and the config-file system property are restored after each test.
 */
package com.pelmenix.vizio.screencast.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.app.MyApplication;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.nio.file.Files;

import model.AdConfig;
import standin.StandIns;
import testutil.Wait;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start flow from the manifest's launcher against the stand-in config server. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * This is set only by `noServer`; it stays null in tests that leave the network alone.
     */
    private ProxySelector savedProxy;

    @BeforeClass
    public static void servers() {
        // The server is started once for all tests in the class rather than per test.
        StandIns.start();
    }

    @After
    public void restoreNetwork() {
        // Only tests that called `noServer` replaced the default proxy, so only they restore it.
        if (savedProxy != null) {
            ProxySelector.setDefault(savedProxy);
        }
        // Clearing the property makes later tests go back to the server's own config.json.
        System.clearProperty("standin.config.file");
    }

    static SplashActivity launch() throws Exception {
        // `setup` takes the activity through create, start and resume; the launcher activity is
        // expected to be a `SplashActivity`.
        return (SplashActivity) Robolectric.buildActivity(Wait.launcher()).setup().get();
    }

    static DialogFragment sheet(FragmentActivity activity) {
        // The terms sheet is found under the tag "DeviceDialog". The result is null until the
        // splash screen has added it.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeviceDialog");
    }

    /** The stand-in server's entry for the app: its "config" answer and its "adUnits". */
    static JsonObject answer() throws IOException {
        try (FileReader reader = new FileReader(StandIns.serverDir() + "/config.json")) {
            // Only the first entry of the `apps` array is read.
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("apps").get(0).getAsJsonObject();
        }
    }

    /** Launches and waits for the terms sheet and the saved config holding the ad API's units too. */
    static SplashActivity termsSheet() throws Exception {
        SplashActivity splash = launch();
        // The key is read with the server file's own spelling "intrestial".
        String unit = answer().getAsJsonObject("adUnits").get("intrestial").getAsString();
        // Both conditions are awaited, so a caller gets a saved config whose interstitial id
        // already equals the server's ad unit, not just the sheet.
        assertTrue(Wait.until(() -> sheet(splash) != null && MyApplication.getRemoteConfig() != null
                && unit.equals(MyApplication.getRemoteConfig().interstitialAdId)));
        return splash;
    }

    /** Ticks the box, taps Get started and builds the permission screen the app starts. */
    static PermissionActivity accept(SplashActivity splash) {
        View view = sheet(splash).requireView();
        // The tick must come before Get started; without it the app shows a toast instead, as
        // `getStartedNeedsTheTick` checks.
        view.findViewById(R.id.accept_term).performClick();
        view.findViewById(R.id.btnGetStarted).performClick();
        // The accepted flag is read straight from the app's preferences.
        assertTrue(MyApplication.getInstance().getPrefsHelper().mPreference.getBoolean("KEY_FOR_ACCEPT_TERMS", false));
        // `Wait.started` gives the intent the splash screen started, which is then built and set
        // up as a real activity.
        return Robolectric.buildActivity(PermissionActivity.class, Wait.started(PermissionActivity.class)).setup().get();
    }

    // Makes every HTTP request fail as with no server reachable (a proxy on a closed port).
    private void noServer() throws IOException {
        int closed;
        // Binding to port 0 picks a free port; closing the socket at the end of the try leaves no
        // listener on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        savedProxy = ProxySelector.getDefault();
        // Every request then goes to the closed port and fails to connect.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed)));
    }

    @Test
    public void firstRunFromLauncherReachesTermsSheetAndSavesServerConfig() throws Exception {
        SplashActivity splash = termsSheet();
        JsonObject config = answer().getAsJsonObject("config");
        assertTrue(sheet(splash).getDialog().isShowing());
        AdConfig saved = MyApplication.getRemoteConfig();
        assertEquals(config.get("adAppId").getAsString(), saved.adAppId);
        assertEquals(config.get("appPrivacyUrl").getAsString(), saved.getAppPrivacyUrl());
        // The second `adInterstitial` entry, index 1, is the one saved as the fallback
        // interstitial id; the first entry of `versionUpdateMsgImage` gives the update image.
        assertEquals(config.getAsJsonArray("adInterstitial").get(1).getAsJsonObject().get("adId").getAsString(),
                saved.fallbackInterstitialAdId);
        assertEquals(config.get("versionDownloadUrl").getAsString(), saved.versionDownloadUrl);
        assertEquals(config.get("versionUpdateMsg").getAsString(), saved.versionUpdateMsg);
        assertEquals(config.getAsJsonArray("versionUpdateMsgImage").get(0).getAsJsonObject().get("downloadUrl").getAsString(),
                saved.versionUpdateImageUrl);
        assertEquals(config.get("externalThirdAPI").getAsString(), saved.externalThirdAPI);
    }

    @Test
    public void decimalVersionCodeIsReadAndTheStartGoesOn() throws Exception {
        JsonObject data;
        try (FileReader reader = new FileReader(StandIns.serverDir() + "/config.json")) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // The version code is written as the string "2.0" in a copy of the server file.
        data.getAsJsonArray("apps").get(0).getAsJsonObject().getAsJsonObject("config").addProperty("versionCode", "2.0");
        File file = File.createTempFile("config", ".json");
        Files.writeString(file.toPath(), data.toString());
        // The property names the copied file, which the server answers with until `restoreNetwork`
        // clears it.
        System.setProperty("standin.config.file", file.getPath());
        SplashActivity splash = launch();
        assertTrue(Wait.until(() -> sheet(splash) != null));
        // "2.0" is read as the integer 2, and the start still reaches the terms sheet.
        assertEquals(2, MyApplication.getRemoteConfig().versionCode);
    }

    @Test
    public void getStartedNeedsTheTick() throws Exception {
        SplashActivity splash = launch();
        assertTrue(Wait.until(() -> sheet(splash) != null));
        // Tapped without ticking the box first.
        sheet(splash).requireView().findViewById(R.id.btnGetStarted).performClick();
        assertEquals("please accept our terms and conditions.", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().getPrefsHelper().mPreference.getBoolean("KEY_FOR_ACCEPT_TERMS", false));
    }

    @Test
    public void acceptingOpensPermissionScreenAndSecondLaunchSkipsSheet() throws Exception {
        assertNotNull(accept(termsSheet()));
        // The accept flag saved by `accept` makes the second launch go straight to the permission
        // screen without the sheet.
        SplashActivity again = launch();
        assertNotNull(Wait.started(PermissionActivity.class));
        assertNull(sheet(again));
    }

    @Test
    public void noServerAndNoSavedConfigShowsUpdateDialog() throws Exception {
        noServer();
        SplashActivity splash = launch();
        // With no reachable server and no saved config, the splash screen shows its update dialog
        // and stops there.
        assertTrue(Wait.until(() -> splash.getUpdateDialog() != null && splash.getUpdateDialog().isShowing()));
        assertNotNull(splash.getUpdateDialog().findViewById(R.id.btn_update_app));
        assertNull(sheet(splash));
    }

    @Test
    public void noServerWithSavedConfigContinues() throws Exception {
        AdConfig saved = new AdConfig();
        saved.setAppPrivacyUrl("http://api.example/files/privacy.html");
        // `commit` writes the config synchronously, so it is in the preferences before the launch
        // reads them.
        MyApplication.getInstance().getPrefsHelper().mEditor.putString("KEY_REMOTE_CONFIG", new Gson().toJson(saved)).commit();
        noServer();
        SplashActivity splash = launch();
        assertTrue(Wait.until(() -> sheet(splash) != null));
        // With a saved config, the failed fetch falls back to it and no update dialog is made at
        // all.
        assertNull(splash.getUpdateDialog());
    }

    @Test
    public void permissionGrantedOnFirstLaunchOpensGuideThenDeviceSearch() throws Exception {
        PermissionActivity permission = accept(termsSheet());
        permission.findViewById(R.id.btn_give_access).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        // The grant is recorded on the application as well, so later permission checks see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The result is delivered by hand with the request's own code, as the system would deliver
        // it after the dialog.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        AppGuidesActivity guide = Robolectric.buildActivity(AppGuidesActivity.class,
                Wait.started(AppGuidesActivity.class)).setup().get();
        // Done on the guide starts the device search.
        guide.findViewById(R.id.btn_guide_done).performClick();
        assertNotNull(Wait.started(SearchDeviceListActivity.class));
        // The first-run flag, read with a default of true, must now be false.
        assertFalse(MyApplication.getInstance().getPrefsHelper().mPreference.getBoolean("KEY_FOR_INSTALL_APP_FIRST_TIME", true));
    }

    @Test
    public void permissionDeniedShowsDialogThatAsksAgain() throws Exception {
        PermissionActivity permission = accept(termsSheet());
        permission.findViewById(R.id.btn_give_access).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        // The first permission asked for is `READ_EXTERNAL_STORAGE`.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so the positive button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new request object, not the same one, shows that the positive button asked for the
        // permission again.
        assertTrue(Wait.until(() -> request != shadowOf(permission).getLastRequestedPermission()));
    }
}
