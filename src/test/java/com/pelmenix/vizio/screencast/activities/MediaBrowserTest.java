/*
 * Drives the media browser through its Images, Videos and Audios tabs, over nine sample files
 * written into two folders with set modification times. `browse` builds the files and registers
 * `MediaStandIn` as the "media" provider, then opens the screen through `AppFlow` with two TVs.
 * Every list check goes through `after` or `tab`: `after` keeps the shown adapter, runs a step,
 * and waits for a different adapter with rows. `rows` then reads each laid-out row's name and
 * count. Scans are held with `ShadowPausedAsyncTask.overrideExecutor` so that tests can choose
 * when each tab's scan ends.
 */
package com.pelmenix.vizio.screencast.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.fragments.AudioFragment;
import com.pelmenix.vizio.screencast.fragments.ImageFragment;
import com.pelmenix.vizio.screencast.fragments.VideoFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import ads.AdState;
import app.database.AppDatabaseHolder;
import app.media.MediaModel;
import app.ui.dialog.StopCastDialog;
import models.MediaItem;
import standin.MediaStandIn;
import testutil.AppFlow;
import testutil.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The media browser's tabs over sample files in two folders, from the launcher and a tapped TV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MediaBrowserTest {
    /**
     * Each constant is used both as a bottom bar child index to click and as the active index that
     * `bottomBar` reports.
     */
    private static final int IMAGES = 0;
    private static final int VIDEOS = 1;
    private static final int AUDIOS = 2;

    /**
     * `AdState.connectedDevice` is a static field, so clearing it keeps one test's TV from being
     * connected at the start of the next.
     */
    @After
    public void forgetDevice() {
        AdState.connectedDevice = null;
    }

    // Camera: two images, two videos, a track; Trips: one of each and a track without sound frames (no duration).
    // Names and dates disagree on the order.
    private static MediaActivity browse(boolean withFiles) throws Exception {
        // A fresh temp folder per call means no files are left over from earlier tests.
        File dir = Files.createTempDirectory("media").toFile();
        // Each entry is "folder/name:seconds". For example, "Trips/trip.mp4:5000" is written under
        // Trips with a modification time of 5000 s, the newest video.
        String[] files = {"Camera/a_sea.jpg:1000", "Camera/b_city.jpg:3000", "Trips/c_hill.jpg:2000", "Camera/clip_a.mp4:2000",
                "Camera/clip_b.mp4:4000", "Trips/trip.mp4:5000", "Camera/song_b.mp3:1500", "Trips/song_a.mp3:2500",
                "Trips/silent.mp3:3500"};
        // With `withFiles` false the loop never runs, so the provider is given an empty folder and
        // every tab shows its empty state.
        for (int i = 0; withFiles && i < files.length; i++) {
            File f = new File(dir, files[i].split(":")[0]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), sample(f.getName()));
            // The seconds are multiplied by 1000 because `setLastModified` takes milliseconds:
            // 3000 becomes 3,000,000 ms.
            f.setLastModified(Long.parseLong(files[i].split(":")[1]) * 1000);
        }
        // The folder is set before the provider is registered under "media", so the provider
        // serves these files from its first query.
        MediaStandIn.setFolder(dir);
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        // The two entries are separated by ";"; the device sheet in the cast test later expects
        // exactly two TVs.
        return AppFlow.toMedia("Living Room TV|192.0.2.10||;Bedroom TV|192.0.2.11||");
    }

    // A JPEG picture; an MP4 of 3 s (moov/mvhd only); an MP3 of 2 s (128 kbit/s frames) or of silent bytes.
    private static byte[] sample(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".jpg")) {
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        }
        if (name.endsWith(".mp4")) {
            // The 40-byte buffer holds a `moov` box wrapping an `mvhd` box. The video rows show
            // its length as 00:03.
            return ByteBuffer.allocate(40).putInt(40).put("moov".getBytes()).putInt(32).put("mvhd".getBytes())
                    .putInt(0).putLong(0).putInt(1000).putInt(3000).array();
        }
        // At 128 kbit/s, which is 16,000 bytes per second, the 32,000 bytes last 2 s.
        byte[] mp3 = new byte[32000];
        // A file named "silent…" stays all zeros and has no frame header. It is left out of the
        // Audios list, which shows only song_a and song_b.
        if (!name.startsWith("silent")) {
            mp3[0] = (byte) 0xff;
            mp3[1] = (byte) 0xfb;
            mp3[2] = (byte) 0x90;
        }
        return mp3;
    }

    private static RecyclerView tab(MediaActivity media, int index) {
        // When the tab is already active, no click is made, because `after` waits for a new
        // adapter and only the current list is awaited here.
        if (media.bottomBar.getItemActiveIndex() == index) { // the tab shown already
            Wait.until(() -> list(media) != null && list(media).getChildCount() > 0);
            return list(media);
        }
        return after(media, () -> media.bottomBar.getChildAt(index).performClick());
    }

    // Does the step, then waits for the new list it shows.
    private static RecyclerView after(MediaActivity media, Runnable step) {
        // `before` is null when no list fragment is shown yet; any adapter that appears then
        // counts as new.
        RecyclerView.Adapter<?> before = list(media) == null ? null : list(media).getAdapter();
        step.run();
        // Adapters are compared by identity, so the wait ends only when the step has put in a new
        // adapter and it has laid out at least one row.
        Wait.until(() -> list(media) != null && list(media).getAdapter() != before && list(media).getChildCount() > 0);
        return list(media);
    }

    private static RecyclerView list(MediaActivity media) {
        // `callbacks` holds the tab fragment now shown. For any other kind of fragment this
        // returns null, which the waits treat as "not ready".
        Object tab = media.callbacks;
        return tab instanceof ImageFragment ? ((ImageFragment) tab).recyclerView
                : tab instanceof VideoFragment ? ((VideoFragment) tab).recyclerView
                : tab instanceof AudioFragment ? ((AudioFragment) tab).recyclerView : null;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // `findViewHolderForAdapterPosition` gives null for a row that is not laid out, so
            // every row must fit on the screen set by the class's qualifiers.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Name and count are joined and trimmed. A folder row reads "Camera 2", a video row
            // "clip_a.mp4 00:03", and a track whose count view is empty just "song_a.mp3".
            rows.add((text(row, R.id.bucket_folder_name) + " " + text(row, R.id.bucket_video_count)).trim());
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView tap(MediaActivity media, RecyclerView list, int position) {
        return after(media, () -> list.findViewHolderForAdapterPosition(position).itemView.performClick());
    }

    @Test
    public void tabsListFoldersAndTracksWithCountsUnderTheirTitles() throws Exception {
        MediaActivity media = browse(true);
        assertEquals("Images", media.binding.titleText.getText().toString());
        // Folders come newest first. Camera's newest image, b_city at 3000 s, beats Trips' c_hill
        // at 2000 s, so Camera with two images leads.
        assertEquals(List.of("Camera 2", "Trips 1"), rows(tab(media, IMAGES)));
        RecyclerView videos = tab(media, VIDEOS);
        assertEquals("Videos", media.binding.titleText.getText().toString());
        // Trips leads the video folders because trip.mp4 at 5000 s is newer than Camera's clip_b
        // at 4000 s, the reverse of name order.
        assertEquals(List.of("Trips 1", "Camera 2"), rows(videos));
        RecyclerView audios = tab(media, AUDIOS);
        assertEquals("Audios", media.binding.titleText.getText().toString());
        // The Audios tab lists tracks rather than folders: song_a at 2500 s before song_b at 1500
        // s. silent.mp3 is absent even though it is newest at 3500 s.
        assertEquals(List.of("song_a.mp3", "song_b.mp3"), rows(audios));
        // Cast mode: the tracks as cards in two columns.
        media.binding.primaryButton.performClick();
        // The wait ends on a child that has a `play_image` view, which only the card layout is
        // checked for.
        assertTrue(Wait.until(() -> list(media).getChildAt(0).findViewById(R.id.play_image) != null));
        assertEquals(2, ((GridLayoutManager) list(media).getLayoutManager()).getSpanCount());
    }

    @Test
    public void folderListsItsFilesInGridOrListAndHeaderBackReturnsThenCloses() throws Exception {
        MediaActivity media = browse(true);
        // Position 0 of the Images tab is Camera, per the order shown in the first test.
        RecyclerView images = tap(media, tab(media, IMAGES), 0);
        assertEquals("Camera", media.binding.titleText.getText().toString());
        // Inside a folder the default order is also newest first: b_city at 3000 s, then a_sea at
        // 1000 s.
        assertEquals(List.of("b_city.jpg", "a_sea.jpg"), rows(images));
        media.binding.primaryButton.performClick();
        // The primary button switches the file list to a grid of three columns. The tertiary
        // button switches it back to one column and brings the primary button back.
        Wait.until(() -> ((GridLayoutManager) list(media).getLayoutManager()).getSpanCount() == 3);
        assertEquals(View.VISIBLE, media.binding.tertiaryButton.getVisibility());
        media.binding.tertiaryButton.performClick();
        Wait.until(() -> ((GridLayoutManager) list(media).getLayoutManager()).getSpanCount() == 1);
        assertEquals(View.VISIBLE, media.binding.primaryButton.getVisibility());

        // The first back press returns to the folder list with a new adapter, in the same order as
        // before.
        assertEquals(List.of("Camera 2", "Trips 1"), rows(after(media, media.binding.backButton::performClick)));
        assertEquals("Images", media.binding.titleText.getText().toString());
        // With the folder list already shown, a second back press finishes the activity.
        media.binding.backButton.performClick();
        assertTrue(Wait.until(media::isFinishing));
    }

    // Opens the sort dialog of the shown tab; the choice it shows ticked.
    private static Dialog sortDialog(MediaActivity media) {
        // The sort button must be visible on the shown tab; clicking a hidden one would test
        // nothing.
        assertTrue(media.binding.secondaryButton.isShown());
        media.binding.secondaryButton.performClick();
        // `ShadowDialog.getLatestDialog` returns the most recent dialog, so this waits until the
        // sort dialog has replaced any older one and is showing.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static boolean ticked(Dialog dialog, int id) {
        return ((RadioButton) dialog.findViewById(id)).isChecked();
    }

    @Test
    public void sortByNameOrdersTheFolderAndIsRememberedForThatTabOnly() throws Exception {
        MediaActivity media = browse(true);
        // On the Videos tab, position 1 is Camera, because Trips is listed first.
        RecyclerView videos = tap(media, tab(media, VIDEOS), 1);
        // Both clips show 00:03 from the `mvhd` box, and clip_b at 4000 s leads clip_a at 2000 s.
        assertEquals(List.of("clip_b.mp4 00:03", "clip_a.mp4 00:03"), rows(videos));
        Dialog sort = sortDialog(media);
        // Date newest first is the choice ticked before any sort has been picked.
        assertTrue(ticked(sort, R.id.radio_date_desc));
        sort.findViewById(R.id.radio_name).performClick();
        Wait.until(() -> !sort.isShowing());
        // Sorting by name puts clip_a first. The dialog closes on the pick, with no confirm step.
        assertTrue(rows(list(media)).get(0).startsWith("clip_a.mp4"));

        RecyclerView images = tap(media, tab(media, IMAGES), 0);
        assertEquals(List.of("b_city.jpg", "a_sea.jpg"), rows(images));
        // The Images folder keeps date order and its dialog still ticks date, so the name sort
        // chosen for Videos did not spread to this tab.
        assertTrue(ticked(sortDialog(media), R.id.radio_date_desc));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();

        // A stored document listed on the Documents tab hides the media header; the Videos tab has it back.
        MediaModel document = new MediaModel();
        document.name = "report.pdf";
        document.path = "/report.pdf";
        // A stored row in the Room database gives the Documents tab something to list, so its own
        // header shows instead of the media one.
        AppDatabaseHolder.getInstance(media).database.mediaDao().insert(document);
        // Bottom bar child 3 is the Documents tab, one past `AUDIOS`.
        media.bottomBar.getChildAt(3).performClick();
        assertTrue(Wait.until(() -> media.binding.documentHeader.isShown()));

        videos = tap(media, tab(media, VIDEOS), 1);
        assertTrue(media.binding.showListButton.isShown());
        assertTrue(rows(videos).get(0).startsWith("clip_a.mp4"));
        // Back on Videos, the name sort survives the trip through Images and Documents.
        assertTrue(ticked(sortDialog(media), R.id.radio_name));
    }

    // Taps a row; the player the app starts must show that item: the one at its position in AdState.mediaItems.
    private static void playsRow(RecyclerView list, int row, Class<?> player) {
        // Only the first word is kept, so "clip_a.mp4 00:03" yields "clip_a.mp4".
        String name = rows(list).get(row).split(" ")[0];
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = Wait.started(player);
        assertNotNull(intent);
        // The `position` extra indexes `AdState.mediaItems`. A missing extra gives -1, and the
        // `get` call then throws.
        assertEquals(name, AdState.mediaItems.get(intent.getIntExtra("position", -1)).name);
    }

    @Test
    public void tappedImageVideoTrackOrSearchResultOpensItsPlayerAtIt() throws Exception {
        MediaActivity media = browse(true);
        // Row 1 of the Camera images is a_sea.jpg, which opens in `ImagePlayerActivity`; tracks
        // and videos open in `RemotePlayerActivity`.
        playsRow(tap(media, tab(media, IMAGES), 0), 1, ImagePlayerActivity.class);
        playsRow(tab(media, AUDIOS), 1, RemotePlayerActivity.class);
        RecyclerView videos = tap(media, tab(media, VIDEOS), 1);
        // Row 1 of the Camera videos is clip_a.mp4.
        playsRow(videos, 1, RemotePlayerActivity.class);

        assertTrue(media.binding.showListButton.isShown());
        media.binding.showListButton.performClick();
        assertTrue(media.binding.searchInput.isShown());
        // Search matches "CLIP_A" to clip_a.mp4 regardless of case, and leaves exactly one row.
        RecyclerView found = after(media, () -> media.binding.searchInput.setText("CLIP_A"));
        assertEquals(List.of("clip_a.mp4 00:03"), rows(found));
        playsRow(found, 0, RemotePlayerActivity.class);
        // Hiding the search restores both Camera clips.
        assertEquals(2, rows(after(media, media.binding.hideListButton::performClick)).size());
    }

    @Test
    public void castOnStopsTheTvAndCastOffOpensTheDeviceSheet() throws Exception {
        MediaActivity media = browse(true);
        // The cast-on button appears once the TV chosen in `browse` is connected.
        assertTrue(Wait.until(() -> media.binding.castOnButton.getVisibility() == View.VISIBLE));
        // The device is kept in a local so it can still be checked after the stop.
        ConnectableDevice tv = AdState.connectedDevice;
        media.binding.castOnButton.performClick();
        // The stop dialog names the connected TV.
        assertEquals(tv.getFriendlyName(), ((TextView) StopCastDialog.dialog.findViewById(R.id.device_name)).getText().toString());
        StopCastDialog.dialog.findViewById(R.id.stop_casting_stop).performClick();
        // Stopping disconnects the TV, closes the dialog and swaps in the cast-off button.
        assertFalse(tv.isConnected());
        assertFalse(StopCastDialog.dialog.isShowing());
        assertEquals(View.VISIBLE, media.binding.castOffButton.getVisibility());

        media.binding.castOffButton.performClick();
        // The device sheet must be visible and list both TVs given to `browse`.
        assertTrue(Wait.until(() -> media.dialogFragment.isVisible() && media.deviceRecycler.getChildCount() == 2));
        View sheet = media.dialogFragment.requireView();
        assertEquals(media.getString(R.string.select_device_to_cast), text(sheet, R.id.bottom_device_title));
        sheet.findViewById(R.id.stop_casting_cancel_one).performClick();
        assertTrue(Wait.until(() -> !media.dialogFragment.isAdded()));

        // No TV connected now: a tapped track asks for one instead of opening the player.
        tab(media, AUDIOS).findViewHolderForAdapterPosition(0).itemView.performClick();
        // With no TV connected, the tapped track raises a dialog that holds a search-device button
        // instead of starting a player.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnSearchDevice) != null));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btnOk).performClick();
        assertFalse(ask.isShowing());
    }

    // Each tab's scan is held, and run once the user has left its tab (another tab chosen, the screen closed).
    @Test
    public void scanEndingAfterItsTabWasLeftChangesNothingShown() throws Exception {
        MediaActivity media = browse(true);
        tab(media, IMAGES);
        // Here Videos' scan (index 0) is held, while Audios' scan (index 1) has already run.
        List<Runnable> scans = videosLeftForAudios(media);
        assertEquals(List.of("song_a.mp3", "song_b.mp3"), rows(tab(media, AUDIOS)));
        // The scan of the Videos tab left ends now: the list shown and played stays the tracks.
        List<MediaItem> tracks = AdState.mediaItems;
        // Index 0 is the Videos scan, which only now ends after its tab was left.
        scans.get(0).run();
        // Idling for 2 s runs everything posted on the main looper up to that far ahead, including
        // any delayed result from the late scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(tracks, AdState.mediaItems);
        assertEquals(List.of("song_a.mp3", "song_b.mp3"), rows(list(media)));

        // Images, then Videos chosen, and the screen closed before either scan has run.
        media.bottomBar.getChildAt(IMAGES).performClick();
        // Each tab click queues one more held scan: index 2 for Images and index 3 for Videos.
        assertTrue(Wait.until(() -> scans.size() == 3));
        media.bottomBar.getChildAt(VIDEOS).performClick();
        assertTrue(Wait.until(() -> scans.size() == 4));
        // The back press and the pause, stop and destroy through the shadow's controller close the
        // screen before either held scan runs.
        media.onBackPressed();
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(media), "controller")).pause().stop().destroy();
        scans.get(2).run();
        scans.get(3).run();
        // This part has no assertion; it passes as long as the late scans end without throwing on
        // the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void scanFindingNothingShowsEachTabsEmptyState() throws Exception {
        // `browse(false)` writes no files, so every scan finds nothing.
        MediaActivity media = browse(false);
        String[] texts = {"No image found", "No video found", "No audio file found"};
        for (int i = IMAGES; i <= AUDIOS; i++) {
            // Images is the tab shown first, so only Videos and Audios need a click.
            if (i != IMAGES) {
                media.bottomBar.getChildAt(i).performClick();
            }
            String text = texts[i];
            // The empty-state text differs per tab, so the wait checks the exact string against
            // `texts[i]`.
            assertTrue(text, Wait.until(() -> list(media) != null && media.findViewById(R.id.txt_not_media_found).isShown()
                    && text.equals(((TextView) media.findViewById(R.id.txt_not_media_found)).getText().toString())));
            // The list is hidden while the empty state shows.
            assertFalse(list(media).isShown());
        }
        // Audios left within a second of a scan finding nothing: Videos shows its own empty state.
        List<Runnable> scans = videosLeftForAudios(media);
        // `idle` runs only what is due now without moving the clock, so Audios is left before
        // anything it posted for later can run.
        shadowOf(Looper.getMainLooper()).idle();
        media.bottomBar.getChildAt(VIDEOS).performClick();
        assertTrue(Wait.until(() -> scans.size() == 3));
        // Index 2 is the scan of the Videos tab chosen again.
        scans.get(2).run();
        // The text must become Videos' own message, not Audios'.
        assertTrue(Wait.until(() -> "No video found".equals(((TextView) media.findViewById(R.id.txt_not_media_found)).getText().toString())));
    }

    // Scans are held from now on; Videos is chosen, then Audios, whose scan alone runs. The held scans.
    private static List<Runnable> videosLeftForAudios(MediaActivity media) {
        List<Runnable> scans = new ArrayList<>();
        // From here every `AsyncTask` started by the screen is added to `scans` instead of
        // running.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        media.bottomBar.getChildAt(VIDEOS).performClick();
        assertTrue(Wait.until(() -> scans.size() == 1));
        media.bottomBar.getChildAt(AUDIOS).performClick();
        assertTrue(Wait.until(() -> scans.size() == 2));
        // Only the Audios scan, index 1, runs; the caller decides when index 0 runs.
        scans.get(1).run();
        return scans;
    }
}
