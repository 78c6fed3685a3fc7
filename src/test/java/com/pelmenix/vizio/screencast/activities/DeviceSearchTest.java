/*
 * Checks finding and connecting TVs on the device search screen, with the cast SDK listing TVs
 * given as name|address|pairing|pin entries split by ';'. listed opens the screen through AppFlow
 * and waits until both rows are bound. Tests then tap rows, answer the pairing dialogs, and move
 * the screen through its lifecycle with goAway and comeBack. leave disconnects every listed TV and
 * destroys the screens still open.
 */
package com.pelmenix.vizio.screencast.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaPlayer;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.app.MyApplication;

import java.time.Duration;

import ads.AdState;
import app.ui.dialog.StopCastDialog;
import testutil.AppFlow;
import testutil.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The device search and connecting a TV, from the launcher, with the cast SDK stand-in's TVs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DeviceSearchTest {
    /**
     * Two TVs: the first needs no pairing, the second asks for PIN 1234.
     */
    private static final String TVS = "Vizio Living Room|192.0.2.10||;LG Bedroom|192.0.2.11|PIN_CODE|1234";

    private SearchDeviceListActivity search;
    private MediaActivity media;

    // TVs, event bus and discovery outlive a test: the TVs are let go and the screens closed.
    @After
    public void leave() {
        // Every listed TV is disconnected, not only the connected one, and idle lets their
        // callbacks run before the screens close.
        search.devices.forEach(ConnectableDevice::disconnect);
        shadowOf(Looper.getMainLooper()).idle();
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        for (Activity screen : new Activity[] {media, search}) {
            // Skips screens never opened and screens a test already destroyed, so none is
            // destroyed twice.
            if (screen != null && !screen.isDestroyed()) {
                system.callActivityOnStop(screen);
                system.callActivityOnDestroy(screen);
            }
        }
        // Cleared as well, because tests assert on this static field.
        AdState.connectedDevice = null;
    }

    private void listed(String tvs) throws Exception {
        search = AppFlow.toDeviceSearch(tvs);
        // Row 1 being bound means both rows are on screen and can be tapped by position.
        assertTrue(Wait.until(() -> search.deviceList.getAdapter().getItemCount() == 2
                && search.deviceList.findViewHolderForAdapterPosition(1) != null));
    }

    private void tap(int row) {
        search.deviceList.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // Whether the app started the media screen since the last look.
    private static boolean mediaOpened() {
        boolean opened = false;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            // |= keeps draining the whole queue after a match, so the next check starts empty.
            opened |= next.getComponent() != null && next.getComponent().getClassName().equals(MediaActivity.class.getName());
        }
        return opened;
    }

    @Test
    public void twoTvsAreListedOnceWithNameAddressAndBrandIcon() throws Exception {
        listed(TVS);
        // After 11 s of search the list still holds two rows, so TVs seen again are not added
        // twice, and the progress and empty views are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(2, search.deviceList.getAdapter().getItemCount());
        assertEquals(View.GONE, search.searchProgress.getVisibility());
        assertEquals(View.GONE, search.notFoundLayout.getVisibility());
        View row = search.deviceList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Vizio Living Room", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        // The row's type field shows the IP address.
        assertEquals("192.0.2.10", ((TextView) row.findViewById(R.id.device_type)).getText().toString());
        assertEquals(R.drawable.ic_tv_vizio,
                shadowOf(((ImageView) row.findViewById(R.id.device_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappedTvConnectsShowsAppImageAndOpensMediaUntilItDrops() throws Exception {
        listed(TVS);
        ConnectableDevice tv = search.devices.get(0);
        tap(0);
        assertNotNull(Wait.started(MediaActivity.class));
        assertTrue(tv.isConnected());
        assertSame(tv, AdState.connectedDevice);
        // The success toast uses a custom view, so its text is read from that view's TextView.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.color_toast_description);
        assertEquals(search.getString(R.string.str_device_connected_successfully), toast.getText().toString());
        String image = search.getString(R.string.str_app_main_image_url);
        // On connect the app casts its main image URL to the TV.
        assertTrue(Wait.until(() -> image.equals(tv.getCapability(MediaPlayer.class).getLastUrl())));

        tv.disconnect(); // the TV goes away
        // When the TV drops, the connected device is cleared.
        assertTrue(Wait.until(() -> AdState.connectedDevice == null));
    }

    @Test
    public void pinTvConnectsOnlyAfterTheRightPin() throws Exception {
        listed(TVS);
        ConnectableDevice tv = search.devices.get(1);
        for (String pin : new String[] {"9999", "1234"}) {
            // Each try taps the row again, because the dialog closes after OK.
            tap(1);
            assertTrue(Wait.until(() -> search.pinDialog != null && search.pinDialog.isShowing()));
            ((EditText) search.pinDialog.findViewById(R.id.edt_passcode)).setText(pin);
            search.pinDialog.findViewById(R.id.btn_ok).performClick();
            // Waits for either outcome: the progress hidden after a refused pin, or the TV
            // connected.
            assertTrue(Wait.until(() -> search.connectProgress.getVisibility() == View.GONE || tv.isConnected()));
            assertEquals(pin.equals("1234"), tv.isConnected());
        }
        assertNotNull(Wait.started(MediaActivity.class));
    }

    @Test
    public void cancelledPairingLeavesTvUnconnected() throws Exception {
        listed("Sony Den|192.0.2.12|FIRST_SCREEN|;LG Bedroom|192.0.2.11|PIN_CODE|1234");
        tap(0);
        assertTrue(Wait.until(() -> search.firstScreenDialog != null && search.firstScreenDialog.isShowing()));
        search.firstScreenDialog.findViewById(R.id.btn_cancel).performClick();
        tap(1);
        assertTrue(Wait.until(() -> search.pinDialog != null && search.pinDialog.isShowing()));
        search.pinDialog.findViewById(R.id.btn_cancel).performClick();
        // Twice the first-screen answer time passes, so a late answer would have had time to
        // connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ConnectableDevice.FIRST_SCREEN_ANSWER_MS));
        assertFalse(search.devices.get(0).isConnected() || search.devices.get(1).isConnected());
        assertEquals(View.GONE, search.connectProgress.getVisibility());
        // Neither cancel opens the media screen.
        assertFalse(mediaOpened());
    }

    @Test
    public void wifiOffShowsPromptAndWifiOnSearchesAgain() throws Exception {
        listed(TVS);
        search.changeWifiText.performClick();
        // The change-Wi-Fi link opens the system Wi-Fi panel.
        assertEquals(Settings.Panel.ACTION_WIFI, nextStarted().getAction());

        AppFlow.onWifi(false);
        assertTrue(Wait.until(() -> search.wifiLayout.getVisibility() == View.VISIBLE));
        assertEquals(search.getString(R.string.str_no_wifi), search.wifiInfoText.getText().toString());
        assertEquals(View.VISIBLE, search.notFoundLayout.getVisibility());
        assertEquals(0, search.deviceList.getAdapter().getItemCount());
        // With Wi-Fi off the list is emptied and the search service unbound; with it on again the
        // search runs and both TVs come back.
        assertFalse(search.isServiceBound);

        AppFlow.onWifi(true);
        assertTrue(Wait.until(() -> search.deviceList.getAdapter().getItemCount() == 2));
        assertEquals(View.GONE, search.wifiLayout.getVisibility());
    }

    // The user opens another app and comes back: the Wi-Fi change in between is shown on return
    // only, and the search runs again, finding a TV that came on meanwhile.
    @Test
    public void wifiChangeWhileAwayIsShownOnReturn() throws Exception {
        listed(TVS);
        goAway();
        AppFlow.onWifi(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // While stopped, the screen shows no prompt and stays bound.
        assertEquals(View.GONE, search.wifiLayout.getVisibility());
        assertTrue(search.isServiceBound);
        comeBack();
        assertTrue(Wait.until(() -> search.wifiLayout.getVisibility() == View.VISIBLE));
    }

    @Test
    public void returningToTheScreenSearchesAgain() throws Exception {
        listed(TVS);
        goAway();
        // The device list now holds a third TV, which is found only if returning starts a new
        // search.
        System.setProperty("connectsdk.devices", TVS + ";Sony Den|192.0.2.12||");
        comeBack();
        assertTrue(Wait.until(() -> search.deviceList.getAdapter().getItemCount() == 3));
    }

    @Test
    public void closedScreenLetsGoOfTheSearchService() throws Exception {
        listed(TVS);
        goAway();
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(search);
        // Destroying the screen must unbind the connection it bound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(search.serviceConnection));
    }

    @Test
    public void privacyItemOpensConfigUrlAndBackAsksBeforeExit() throws Exception {
        listed(TVS);
        search.moreSettingsText.performClick();
        RecyclerView items = search.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        assertTrue(Wait.until(() -> items.findViewHolderForAdapterPosition(0) != null));
        // Row 0 of the settings popup is the privacy item: it opens the remote config's privacy
        // URL and closes the popup.
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(MyApplication.getRemoteConfig().privacyPolicyUrl, page.getDataString());
        assertFalse(search.popupWindow.isShowing());

        // Back asks first: no keeps the screen and yes finishes it.
        search.onBackPressed();
        assertTrue(Wait.until(() -> StopCastDialog.dialog != null && StopCastDialog.dialog.isShowing()));
        StopCastDialog.dialog.findViewById(R.id.dialog_text_no).performClick();
        assertFalse(StopCastDialog.dialog.isShowing() || search.isFinishing());
        search.onBackPressed();
        assertTrue(Wait.until(() -> StopCastDialog.dialog.isShowing()));
        StopCastDialog.dialog.findViewById(R.id.dialog_text_yes).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void tvChosenInMediaDeviceSheetIsConnected() throws Exception {
        listed(TVS);
        search.goToMediaText.performClick();
        // goToMediaText starts the media screen, and AppFlow.open returns it.
        media = AppFlow.open(MediaActivity.class);
        // The cast-off button opens a device sheet whose first row is the first listed TV.
        media.binding.castOffButton.performClick();
        assertTrue(Wait.until(() -> media.deviceRecycler != null && media.deviceRecycler.findViewHolderForAdapterPosition(0) != null));
        ConnectableDevice tv = search.devices.get(0);
        media.deviceRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Wait.until(() -> tv.isConnected() && media.binding.castOnButton.getVisibility() == View.VISIBLE));
        assertSame(tv, AdState.connectedDevice);
        // Connecting from the sheet keeps the user on the media screen and starts no new one.
        assertFalse(mediaOpened());
    }

    // The user opens another app (the screen pauses and stops), then comes back to it.
    private void goAway() {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(search);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(search);
    }

    private void comeBack() {
        // Restart, start and resume, the order the system uses when the user returns.
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(search);
        ShadowInstrumentation.getInstrumentation().callActivityOnStart(search);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(search);
    }
}
