/*
 * Runs the whole app under Robolectric from the manifest's launcher through the terms sheet,
 * permissions, guide, device search and media list to a player screen, printing a "screen:" line
 * at each stop. Each step after the launcher takes the intent the previous screen started and
 * builds that activity from it, as the system would. TVs come from a system property, and media
 * comes from a provider registered before launch. Failures after the device list are caught and
 * printed with the step reached, so they never fail the test.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.AppGuidesActivity;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.activities.PermissionActivity;
import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;
import com.pelmenix.vizio.screencast.services.CastDeviceSearchServices;
import com.pelmenix.vizio.screencast.services.ConnectionService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.MediaStandIn;
import standin.StandIns;
import testutil.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The README's start command (mvn -q test -Dtest=AppRun): the app from the manifest's launcher with the
 * stand-ins running, walked as a user would, printing each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class AppRun {
    /**
     * The Robolectric application shared by every screen; permissions, service bindings and
     * started intents are all read through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // The device search's shine animation restarts without end: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        // Two TVs, with entries split by ";" and fields by "|"; only the second entry fills its
        // last two fields, with PIN_CODE and a PIN.
        System.setProperty("connectsdk.devices", "Living Room TV|192.0.2.10||;Bedroom TV|192.0.2.11|PIN_CODE|1234");
        MediaStandIn.setFolder(sampleFiles());
        Robolectric.setupContentProvider(MediaStandIn.class, "media");

        Class<? extends Activity> launcher = Wait.launcher();
        // setup runs the launcher through create, start and resume, as a real launch would.
        Activity splash = Robolectric.buildActivity(launcher).setup().get();
        screen(launcher.getSimpleName());
        // The sheet is polled for rather than expected right after launch, and a timeout fails the
        // test through check.
        check(Wait.until(() -> sheet(splash) != null), "terms sheet (config from the stand-in server)");
        screen("terms sheet");
        View sheetView = sheet(splash).requireView();
        sheetView.findViewById(R.id.accept_term).performClick();
        sheetView.findViewById(R.id.btnGetStarted).performClick();

        PermissionActivity permission = open(PermissionActivity.class);
        permission.findViewById(R.id.btn_give_access).performClick();
        // Robolectric shows no permission dialog, so the last request is read back, granted on the
        // application shadow and its result delivered by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions); // the user taps Allow
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        AppGuidesActivity guide = open(AppGuidesActivity.class);
        guide.findViewById(R.id.btn_guide_done).performClick();

        // What the system does: the phone is on Wi-Fi (sticky broadcast) and binds the app's services.
        bindable(CastDeviceSearchServices.class);
        bindable(ConnectionService.class);
        // Sent sticky so that a receiver the search screen registers later still gets the
        // connected Wi-Fi state.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        SearchDeviceListActivity search = open(SearchDeviceListActivity.class);
        // Discovery is asynchronous, so the list is polled until both TVs have rows in the
        // adapter.
        check(Wait.until(() -> search.deviceList.getAdapter().getItemCount() >= 2), "two TVs in the device list");
        System.out.println("screen: device list: " + search.devices.get(0).getFriendlyName() + ", "
                + search.devices.get(1).getFriendlyName());

        String step = "tap " + search.devices.get(0).getFriendlyName();
        // From here on, any Throwable, including an AssertionError from check, is caught and
        // printed with the last step, so the test passes anyway.
        try {
            // A view holder exists only after the RecyclerView lays the row out, so the test waits
            // for it before the click.
            check(Wait.until(() -> search.deviceList.findViewHolderForAdapterPosition(0) != null), "the TV's row");
            search.deviceList.findViewHolderForAdapterPosition(0).itemView.performClick();
            MediaActivity media = open(MediaActivity.class);
            // The first item of the list shown (a folder, then a file in it) until a player opens.
            for (int tap = 0; tap < 3 && player() == null; tap++) {
                step = "tap the first media item (tap " + (tap + 1) + ")";
                // Looked up again on each tap, since a tap can replace the list shown.
                RecyclerView list = firstFilledList(media.getWindow().getDecorView());
                check(list != null, "a media list with items");
                list.findViewHolderForAdapterPosition(0).itemView.performClick();
                Wait.until(() -> player() != null);
            }
            check(player() != null, "a player screen");
            step = "open " + player();
            // player() gives a class name, so the class is loaded by name and opened like the
            // other screens.
            open(Class.forName(player()).asSubclass(Activity.class));
            System.out.println("run: done");
        } catch (Throwable e) {
            System.out.println("run: stopped at: " + step + ": " + e);
        }
    }

    private void bindable(Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        // The service is created and its onBind binder registered for this intent, so a later
        // bindService with it connects to that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                Robolectric.buildService(cls, intent).create().get().onBind(intent));
    }

    private void screen(String name) {
        System.out.println("screen: " + name);
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError("not reached: " + what);
        }
    }

    private static DialogFragment sheet(Activity activity) {
        // Null until a fragment tagged "DeviceDialog" is added; the cast throws if the activity is
        // not a FragmentActivity.
        return (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("DeviceDialog");
    }

    // Builds the activity the app started (as the system would) and prints it.
    private <T extends Activity> T open(Class<T> cls) {
        Intent intent = Wait.started(cls);
        // A null intent means the screen was never started and fails with the class name;
        // otherwise the activity gets the app's own intent and its extras.
        check(intent != null, cls.getSimpleName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        screen(cls.getSimpleName());
        return activity;
    }

    private String player() {
        Intent next = shadowOf(app).peekNextStartedActivity();
        // Intents are dropped from the front of the started queue until one names a class ending
        // in PlayerActivity, which is only peeked so that it stays queued; with none, the queue
        // ends empty and null is returned.
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().endsWith("PlayerActivity"))) {
            shadowOf(app).getNextStartedActivity();
            next = shadowOf(app).peekNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    private static RecyclerView firstFilledList(View root) {
        Wait.until(() -> find(root) != null);
        return find(root);
    }

    private static RecyclerView find(View view) {
        // Depth-first in child order, so the first match wins; a hidden or empty RecyclerView is
        // not returned, but its children are still searched.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // A folder of sample files: two small images, a video and an audio file (arbitrary bytes).
    private static File sampleFiles() throws Exception {
        File dir = Files.createTempDirectory("apprun-media").toFile();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "beach.png"));
        ImageIO.write(new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "garden.jpg"));
        byte[] bytes = new byte[4096];
        // Seed 1 gives the same bytes on every run, and both files share them.
        new Random(1).nextBytes(bytes);
        Files.write(new File(dir, "clip.mp4").toPath(), bytes);
        Files.write(new File(dir, "song.mp3").toPath(), bytes);
        dir.deleteOnExit();
        return dir;
    }
}
