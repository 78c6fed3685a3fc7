/*
 * Drives the app under Robolectric from its launcher screen to the device search or the media
 * browser, as a fresh start for each test. toDeviceSearch first clears the process-wide
 * singletons, pauses the choreographer, sets the TV list and sends the Wi-Fi broadcast, and only
 * then builds the launcher. It steps through the terms sheet, the permission screen and the guide.
 * Each next screen comes from open, which takes the intent the previous screen started. toMedia
 * goes on from the search screen by tapping the first listed TV.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.connectsdk.discovery.DiscoveryManager;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.AppGuidesActivity;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.activities.PermissionActivity;
import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;
import com.pelmenix.vizio.screencast.database.AppDatabase;
import com.pelmenix.vizio.screencast.services.CastDeviceSearchServices;
import com.pelmenix.vizio.screencast.services.ConnectionService;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;

import ads.AdState;

import standin.StandIns;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The app walked from the manifest's launcher as a user would: terms accepted, storage allowed, guide
 * closed, the phone on Wi-Fi (this machine's address, so the TV stand-in reaches the app's file server).
 */
public final class AppFlow {
    private AppFlow() {
    }

    /** From the launcher to the device search, with the stand-in TVs given as the cast SDK's setting. */
    public static SearchDeviceListActivity toDeviceSearch(String tvs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs first, so no singleton left by an earlier test in the same JVM sees this test's
        // property, broadcast or activities.
        newProcess();
        // The device search's shine animation restarts without end: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        // DiscoveryManager reads this property on every start(), so it must be set before the
        // search screen starts discovery; each TV is name|ip|pairing|pin, and entries are split by
        // ';'.
        System.setProperty("connectsdk.devices", tvs);
        onWifi(true);

        Activity splash = Robolectric.buildActivity(Wait.launcher()).setup().get();
        // The sheet is the fragment tagged DeviceDialog, and the wait gives up after about 10 s.
        if (!Wait.until(() -> sheet(splash) != null)) {
            throw new AssertionError("no terms sheet");
        }
        sheet(splash).requireView().findViewById(R.id.accept_term).performClick();
        sheet(splash).requireView().findViewById(R.id.btnGetStarted).performClick();

        PermissionActivity permission = open(PermissionActivity.class);
        permission.findViewById(R.id.btn_give_access).performClick();
        // Robolectric only records the request the button makes. The grant goes on the
        // application's shadow so later permission checks pass, and the result callback is called
        // by hand because no dialog answers it.
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        open(AppGuidesActivity.class).findViewById(R.id.btn_guide_done).performClick();
        // Registered before the search activity is built, so a bind made during its setup gets the
        // binder of a real service instance.
        bindable(CastDeviceSearchServices.class);
        bindable(ConnectionService.class);
        return open(SearchDeviceListActivity.class);
    }

    /** On to the media browser: the first TV of the list tapped (so connected), as the app opens it then. */
    public static MediaActivity toMedia(String tvs) throws Exception {
        SearchDeviceListActivity search = toDeviceSearch(tvs);
        // Row 0 has a view holder only after the discovery report, posted on the main looper,
        // reaches the list and the list lays out; a property that lists no TV leaves it null and
        // fails here.
        if (!Wait.until(() -> search.deviceList.findViewHolderForAdapterPosition(0) != null)) {
            throw new AssertionError("no TV listed");
        }
        search.deviceList.findViewHolderForAdapterPosition(0).itemView.performClick();
        return open(MediaActivity.class);
    }

    // Each test is a new start of the app: the statics a process keeps (the app's, the event bus's and the
    // cast SDK's) start empty again, as they do in a new process.
    private static void newProcess() throws Exception {
        // Reflection clears each library's singleton: EventBus keeps it in defaultInstance and
        // DiscoveryManager in instance. A field that does not exist throws NoSuchFieldException.
        for (Class<?> cls : new Class<?>[] {EventBus.class, DiscoveryManager.class}) {
            Field field = cls.getDeclaredField(cls == EventBus.class ? "defaultInstance" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // mediaItems gets a new empty list, not null.
        AppDatabase.instance = null;
        AdState.interstitialCounter = 0;
        AdState.connectedDevice = null;
        AdState.launchSession = null;
        AdState.currentMedia = null;
        AdState.mediaQueue = null;
        AdState.mediaItems = new ArrayList<>();
    }

    /** The phone joins (or leaves) Wi-Fi: sticky broadcast and connection info, at 127.0.0.1. */
    public static void onWifi(boolean connected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state)));
    }

    /** Builds the activity the app started last of this class (as the system would). */
    public static <T extends Activity> T open(Class<T> cls) {
        Intent intent = Wait.started(cls);
        if (intent == null) {
            throw new AssertionError("not started: " + cls.getSimpleName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    // What the system does when the app binds its services.
    private static void bindable(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        // A new service instance is built and created on each call, and its onBind result is what
        // the shadow hands to the app's bindService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                Robolectric.buildService(cls, intent).create().get().onBind(intent));
    }

    private static DialogFragment sheet(Activity activity) {
        // Null until the launcher adds the tagged fragment; an activity that is not a
        // FragmentActivity throws ClassCastException.
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("DeviceDialog");
    }
}
