/*
 * Walks the app from the launcher to a TV cast, then drives the cast from the players, the
 * notification and the network watch. media writes six 4000-byte files and registers them with the
 * media provider. open connects the first TV through AppFlow and keeps its MediaPlayer and
 * MediaControl capabilities, then pick selects a bottom-bar tab and taps the first row of each
 * list until the player opens. The checks read what the TV last received through getLastUrl and
 * getLastMimeType, and the play state through control. They poll with Wait.until because casting
 * answers asynchronously.
 */
package com.pelmenix.vizio.screencast.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.services.ConnectionService;
import com.pelmenix.vizio.screencast.services.NetJobService;
import com.pelmenix.vizio.screencast.services.NetworkService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import ads.AdState;
import standin.MediaStandIn;
import testutil.AppFlow;
import testutil.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Casting: casting to the stand-in TV from the launcher, through the device list, the media browser
 * and the players, with the cast service, its notification and the network watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CastingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The adapter of the list tapped last, so pick waits for a different list before its next tap
     * instead of tapping the same one twice.
     */
    private Object lastList;
    /**
     * Capabilities of the connected TV, read again on every open because each test connects again.
     */
    private MediaPlayer tv;
    private MediaControl control;
    /**
     * The media screen reached by open; pick reuses it to choose more items.
     */
    private MediaActivity media;

    @Before
    public void media() throws Exception {
        System.setProperty("connectsdk.bytesPerSecond", "1"); // a 4000-byte file plays for 4000 s
        File dir = Files.createTempDirectory("cast").toFile();
        // The image album: two JPEGs and a PNG.
        for (String name : new String[] {"a.mp4", "b.mp4", "c.mp3", "d.jpg", "e.jpg", "f.png"}) {
            // Every file gets the same 4000 bytes, so at one byte per second each one lasts 4000
            // s.
            byte[] bytes = new byte[4000];
            // An MP3 frame header (32 kbit/s) gives the track the length the audio list asks for.
            bytes[0] = (byte) 0xff;
            bytes[1] = (byte) 0xfb;
            bytes[2] = 0x10;
            Files.write(new File(dir, name).toPath(), bytes);
        }
        MediaStandIn.setFolder(dir);
        // The folder is set before the provider is registered, so its first query lists these
        // files.
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
    }

    @Test
    public void videoCastIsDrivenFromThePlayerAndStopped() throws Exception {
        // Tab 1 and the first row of two lists open a.mp4 in the remote player.
        RemotePlayerActivity player = open(RemotePlayerActivity.class, 1, 2);
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("a.mp4") && player.pauseButton.isShown()));
        assertEquals("video/mp4", tv.getLastMimeType());
        // 4000 s is 4,000,000 ms on the seek bar, and 66 min 40 s is shown as 1:06:40.
        assertTrue(Wait.until(() -> player.seekBar.getMax() == 4000000 && "1:06:40".contentEquals(player.durationText.getText())));

        player.pauseButton.performClick();
        assertTrue(Wait.until(() -> control.getPlayState() == MediaControl.PlayStateStatus.Paused && player.playButton.isShown()));
        player.playButton.performClick();
        assertTrue(Wait.until(() -> control.getPlayState() == MediaControl.PlayStateStatus.Playing && player.pauseButton.isShown()));
        // 60000 ms is one minute. The seek is sent only when tracking stops, and after that the
        // position text reads 1:0 followed by the seconds.
        player.seekBar.setProgress(60000);
        player.seekListener.onStopTrackingTouch(player.seekBar);
        assertTrue(Wait.until(() -> player.positionText.getText().toString().startsWith("1:0")));

        player.nextButton.performClick();
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("b.mp4")));
        // b.mp4 is the last of the two videos, so a further next only shows a toast; prev at a.mp4
        // does the same.
        player.nextButton.performClick();
        assertTrue(Wait.until(() -> player.getString(R.string.str_no_next_video).equals(ShadowToast.getTextOfLatestToast())));
        player.prevButton.performClick();
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("a.mp4")));
        player.prevButton.performClick();
        assertTrue(Wait.until(() -> player.getString(R.string.str_no_prev_video).equals(ShadowToast.getTextOfLatestToast())));
        // One notification stays for the whole cast while the tracks change.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        player.binding.btnStopPlayer.performClick();
        player.stopDialog.findViewById(R.id.btn_yes).performClick();
        // Stopping needs the yes in the confirm dialog. After it the player finishes, the TV goes
        // idle and the notification is removed.
        assertTrue(Wait.until(() -> player.isFinishing() && control.getPlayState() == MediaControl.PlayStateStatus.Idle));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void imagesCastPageByPageAndTheSlideshowAdvances() throws Exception {
        // Tab 0 and two taps open d.jpg, the first of the album's three images.
        ImagePlayerActivity player = open(ImagePlayerActivity.class, 0, 2);
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("d.jpg")));
        // The arrows and next each move one page. f.png is last, so a further next only shows a
        // toast.
        player.rightArrow.performClick();
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("e.jpg")));
        player.nextButton.performClick();
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("f.png") && "image/jpeg".equals(tv.getLastMimeType())));
        player.nextButton.performClick();
        assertTrue(Wait.until(() -> player.getString(R.string.str_no_next_image).equals(ShadowToast.getTextOfLatestToast())));
        player.leftArrow.performClick();
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("e.jpg")));
        // A thumbnail jumps straight to its page; position 0 goes back to d.jpg.
        player.thumbnailRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("d.jpg")));

        player.binding.btnSlideshow.performClick();
        assertTrue(Wait.until(() -> player.slideDialog != null && player.slideDialog.isShowing()));
        ((Spinner) player.slideDialog.findViewById(R.id.timer_spinner_array)).setSelection(1); // 8s
        ((CompoundButton) player.slideDialog.findViewById(R.id.image_switch)).setChecked(true);
        // Submit stores the chosen 8 s as the slideshow duration, which is read back from the
        // prefs.
        player.slideDialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(8, MyApplication.getInstance().getPrefsHelper().getImageSlideShowDuration());
        // After 7 s the pager is still on page 0; the eighth second moves it on and sends e.jpg to
        // the TV.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(0, player.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("e.jpg")));
        player.pauseButton.performClick();
        assertTrue(Wait.until(() -> player.playButton.isShown()));
        // While paused, 10 s pass with no step, so the pager stays on page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, player.viewPager.getCurrentItem());
        player.playButton.performClick();
        // Once resumed, one more 8 s step reaches f.png.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("f.png")));

        // The stop confirmation is found through slideDialog too; yes finishes the player and
        // leaves the TV idle.
        player.binding.btnStop.performClick();
        player.slideDialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(Wait.until(() -> player.isFinishing() && control.getPlayState() == MediaControl.PlayStateStatus.Idle));
    }

    @Test
    public void closedImagePlayerStopsItsSlideshow() throws Exception {
        ImagePlayerActivity player = open(ImagePlayerActivity.class, 0, 2);
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("d.jpg")));
        player.playButton.performClick();
        // The player is destroyed right after play starts the slideshow. After 20 s of main-looper
        // time the TV must still show d.jpg, so no slide step outlives the screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(tv.getLastUrl().endsWith("d.jpg"));
    }

    // The screen made again (e.g. turned) after the TV went away: the slideshow runs over the album.
    @Test
    public void slideshowRunsToItsEndWithoutTv() throws Exception {
        ImagePlayerActivity first = open(ImagePlayerActivity.class, 0, 2);
        // disconnect clears AdState.connectedDevice asynchronously, hence the wait.
        AdState.connectedDevice.disconnect();
        assertTrue(Wait.until(() -> AdState.connectedDevice == null));
        // A new player built from the first one's intent is the screen made again.
        ImagePlayerActivity player = Robolectric.buildActivity(ImagePlayerActivity.class, first.getIntent()).setup().get();
        player.playButton.performClick();
        for (int tick = 0; tick < 3; tick++) { // the album's three images, 5 s each
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // After three 5 s steps the slideshow has reached its end and shows the play button again.
        assertTrue(player.playButton.isShown());
    }

    // A new item chosen while the cast service runs (the system lists it as running) is cast.
    @Test
    public void itemsChosenWhileTheCastServiceRunsAreCast() throws Exception {
        RemotePlayerActivity player = open(RemotePlayerActivity.class, 1, 2);
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("a.mp4")));
        // ActivityManager is made to list ConnectionService as running, so the new player takes
        // the path for a cast that is already running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ConnectionService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        // The copied intent with position 1 selects the second video, b.mp4.
        Robolectric.buildActivity(RemotePlayerActivity.class, new Intent(player.getIntent()).putExtra("position", 1)).setup();
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("b.mp4")));

        // Images picked from the same media screen are cast too, and paging still reaches the TV.
        ImagePlayerActivity images = pick(ImagePlayerActivity.class, 0, 2);
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("d.jpg")));
        images.rightArrow.performClick();
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("e.jpg")));
    }

    @Test
    public void notificationButtonsActOnTheTv() throws Exception {
        // Tab 2 needs one tap: the first track, c.mp3, opens in the remote player.
        RemotePlayerActivity player = open(RemotePlayerActivity.class, 2, 1);
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("c.mp3") && shadowOf(notifications).getAllNotifications().size() == 1));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away during the cast.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Applying the notification's RemoteViews gives real buttons whose clicks fire their
        // pending intents.
        View buttons = notification.contentView.apply(app, new FrameLayout(app));

        buttons.findViewById(R.id.notification_btn_pause).performClick();
        assertTrue(Wait.until(() -> control.getPlayState() == MediaControl.PlayStateStatus.Paused && player.playButton.isShown()));
        buttons.findViewById(R.id.notification_btn_play).performClick();
        assertTrue(Wait.until(() -> control.getPlayState() == MediaControl.PlayStateStatus.Playing && player.pauseButton.isShown()));
        // Tapping the notification body opens the device list screen.
        notification.contentIntent.send();
        assertTrue(Wait.started(SearchDeviceListActivity.class) != null);
        buttons.findViewById(R.id.notification_btn_stop).performClick();
        // Stop from the notification needs no confirmation: the player finishes and the
        // notification goes.
        assertTrue(Wait.until(() -> player.isFinishing() && control.getPlayState() == MediaControl.PlayStateStatus.Idle));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void losingTheNetworkStopsCasting() throws Exception {
        RemotePlayerActivity player = open(RemotePlayerActivity.class, 1, 2);
        assertTrue(Wait.until(() -> tv.getLastUrl().endsWith("a.mp4") && control.getPlayState() == MediaControl.PlayStateStatus.Playing));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The system runs the network job the cast service scheduled, and the service that job starts.
        assertEquals(NetJobService.class.getName(), app.getSystemService(JobScheduler.class).getPendingJob(0).getService().getClassName());
        // The job is run here by hand, with null in place of the JobParameters.
        Robolectric.buildService(NetJobService.class).create().get().onStartJob(null);
        Intent check;
        // Started services are drained until the NetworkService intent, skipping any others
        // started on the way.
        do {
            check = shadowOf(app).getNextStartedService();
        } while (!NetworkService.class.getName().equals(check.getComponent().getClassName()));
        // NetworkService is built with the intent the job started and receives it through
        // startCommand.
        Robolectric.buildService(NetworkService.class, check).create().startCommand(0, 1);

        assertTrue(Wait.until(() -> control.getPlayState() == MediaControl.PlayStateStatus.Idle
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The player stays open behind the dialog. Stay offline then shows the start button and
        // clears the notification.
        assertFalse(player.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_stay_offline).performClick();
        assertTrue(player.binding.btnStart.isShown());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    // From the launcher to a player: the first TV, the tab, then the first row of each list shown.
    private <T> T open(Class<T> playerClass, int tab, int taps) throws Exception {
        // The TV is given as name|address|pairing|pin, here with no pairing.
        media = AppFlow.toMedia("Living Room TV|192.0.2.10||");
        tv = AdState.connectedDevice.getCapability(MediaPlayer.class);
        control = AdState.connectedDevice.getCapability(MediaControl.class);
        // The capabilities are read after AdState holds the connected device.
        return pick(playerClass, tab, taps);
    }

    private <T> T pick(Class<T> playerClass, int tab, int taps) {
        media.bottomBar.getChildAt(tab).performClick();
        for (int i = 0; i < taps; i++) {
            // A one-element array, so the lambda can hand back the list it found.
            RecyclerView[] list = new RecyclerView[1];
            assertTrue(Wait.until(() -> (list[0] = shown(media.getWindow().getDecorView())) != null
                    && list[0].getAdapter() != lastList));
            // Remembered so the next tap waits for the list that replaces this one.
            lastList = list[0].getAdapter();
            // Only the first row is tapped, so each list yields its first folder or item.
            list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        // AppFlow.open gives the started activity, and the cast returns it as the requested player
        // type.
        return playerClass.cast(AppFlow.open(playerClass.asSubclass(android.app.Activity.class)));
    }

    private static RecyclerView shown(View view) {
        // Only a visible RecyclerView that has rows counts, which skips the lists of hidden tabs
        // and lists still loading.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        // Searches depth-first in child order, so the first match in layout order wins; returns
        // null if there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shown(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
