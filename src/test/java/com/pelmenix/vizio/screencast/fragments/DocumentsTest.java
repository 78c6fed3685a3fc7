/*
 * Tests the Documents tab of the media screen, reached from device search with one TV. The
 * `Picker` provider plays the system document picker: it answers for files in a temporary folder,
 * which `pdf` fills with blank PDFBox documents. `answerPicker` delivers a picked URI to the
 * activity; the tab then converts the PDF into page images, stores a row through the Room DAO, and
 * starts `ImagePlayerActivity`. `backToTheList` pauses and resumes the activity to bring the tab
 * back and waits for its new adapter. Stored rows are read straight from the database by `rows`.
 */
package com.pelmenix.vizio.screencast.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.ImagePlayerActivity;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.AppDatabaseHolder;
import app.media.MediaModel;
import models.MediaItem;
import testutil.AppFlow;
import testutil.Wait;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The Documents tab from the launcher: files picked, converted by the stand-in PDF service,
 * kept in the Room database, reopened and deleted; the player's page strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DocumentsTest {
    /**
     * Picked PDFs are created here and removed after each test.
     */
    @Rule
    public TemporaryFolder picks = new TemporaryFolder();

    /**
     * The application context reads strings and opens the same database instance the app uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept, not just the activity, so tests can pause, resume and destroy the
     * screen.
     */
    private ActivityController<MediaActivity> media;
    /**
     * This is set inside the wait in `openTab` once the Documents fragment is found and resumed.
     */
    private DocumentFragment tab;

    /** What the system's document picker hands over: the files of one folder, by name. */
    public static class Picker extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself; `openTab` sets the folder
         * before registering it.
         */
        static File dir;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = new File(dir, uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // For a missing file, `File.length` is 0, so the query still returns a row with that
            // name and size 0.
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opening a missing file throws `FileNotFoundException`, which is how "gone.pdf" fails
            // to be read.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Only `query` and `openFile` are used by the pick; the other operations answer nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void openTab() throws Exception {
        Picker.dir = picks.getRoot();
        Robolectric.setupContentProvider(Picker.class, "picker");

        // Device search with one TV is the path to the media screen; tapping its row starts
        // `MediaActivity`.
        SearchDeviceListActivity search = AppFlow.toDeviceSearch("Living Room TV|192.0.2.10||");
        assertTrue(Wait.until(() -> search.deviceList.findViewHolderForAdapterPosition(0) != null));
        search.deviceList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent is built into a controlled activity, so the tests own its lifecycle.
        media = Robolectric.buildActivity(MediaActivity.class, Wait.started(MediaActivity.class)).setup();
        ((ViewGroup) media.get().findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        // Bottom bar child 3 is the Documents tab. Its fragment is nested in `main_fragment`, so
        // `documents` searches the child fragments.
        assertTrue(Wait.until(() -> (tab = documents()) != null && tab.isResumed()));
    }

    @Test
    public void pickedPdfBecomesThreePagesOneRowAndThePlayerOnPageOne() throws Exception {
        Intent player = pick(pdf("report.pdf", 3));
        // Three pages give three image files in the document's page folder.
        assertEquals(3, pagesOf("report.pdf").list().length);
        assertEquals(1, rows().size());
        assertEquals("report.pdf", rows().get(0).name);
        // The progress dialog was shown during conversion and is closed once the player starts.
        assertFalse(tab.progressDialog.isShowing());
        playerOnPageOne(player, "report.pdf", 3);
    }

    @Test
    public void pickThatCannotBeReadIsReportedAndNotConverted() throws Exception {
        answerPicker("gone.pdf"); // the picker names a file its provider can no longer open
        assertEquals(app.getString(R.string.str_error_unknown), ShadowToast.getTextOfLatestToast());
        // The progress dialog is never created, so the failure happens before conversion starts.
        assertNull(tab.progressDialog);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void storedDocumentsListNewestFirstAndReopeningAddsNoRow() throws Exception {
        pick(pdf("a.pdf", 1));
        pick(pdf("b.pdf", 2));
        assertEquals(Arrays.asList("b.pdf", "a.pdf"), backToTheList());
        // The type view shows the PDF icon string.
        assertEquals(app.getString(R.string.fa_pdf_file), text(0, R.id.img_for_type_of_doc));

        // Row 1 is a.pdf, the older of the two.
        row(1).performClick();
        playerOnPageOne(player(), "a.pdf", 1);
        assertFalse(tab.progressDialog.isShowing());
        // Reopening a.pdf moves it to the front without adding a row.
        assertEquals(Arrays.asList("a.pdf", "b.pdf"), backToTheList());
        assertEquals(2, rows().size());

        // Sorted as the other tabs: oldest first, from the sort of the header shown with the documents.
        assertTrue(media.get().binding.documentSortButton.isShown());
        media.get().binding.documentSortButton.performClick();
        // After the reopen a.pdf is the newest, so sorting oldest first puts b.pdf at position 0.
        tab.sortDialog.dialog.findViewById(R.id.radio_date).performClick();
        assertTrue(Wait.until(() -> "b.pdf".equals(text(0, R.id.bucket_folder_name))));
    }

    @Test
    public void deletingAsksThenRemovesRowAndFile() throws Exception {
        pick(pdf("old.pdf", 1));
        backToTheList();
        // The stored path is the app's own copy of the picked file.
        File copy = new File(rows().get(0).path);
        assertTrue(copy.isFile());

        // The duration view on a document row opens the delete dialog.
        row(0).findViewById(R.id.bucket_audio_duration).performClick();
        assertTrue(tab.adapter.deleteDialog.isShowing());
        // "No" closes the dialog and leaves the row in place.
        tab.adapter.deleteDialog.findViewById(R.id.btn_no).performClick();
        assertEquals(1, rows().size());

        row(0).findViewById(R.id.bucket_audio_duration).performClick();
        tab.adapter.deleteDialog.findViewById(R.id.btn_yes).performClick();
        // Once the last row is gone, the empty layout shows with the no-document text.
        assertTrue(Wait.until(() -> rows().isEmpty() && tab.noMediaLayout.isShown()));
        assertFalse(copy.exists());
        assertEquals(app.getString(R.string.str_no_document_found), tab.noMediaText.getText().toString());
    }

    @Test
    public void twoDeletesConfirmedInTurnRemoveThoseTwoDocuments() throws Exception {
        pick(pdf("a.pdf", 1));
        pick(pdf("b.pdf", 1));
        pick(pdf("c.pdf", 1));
        assertEquals(Arrays.asList("c.pdf", "b.pdf", "a.pdf"), backToTheList());
        // a.pdf, the oldest, is last at position 2 and must survive both deletes.
        File a = new File(tab.adapter.items.get(2).path);
        // The second row is tapped before the list is laid out again after the first delete.
        for (int position = 0; position < 2; position++) {
            // Position 0 removes c.pdf; position 1 is tapped while the old layout still shows
            // b.pdf there, so b.pdf must be the one removed.
            row(position).findViewById(R.id.bucket_audio_duration).performClick();
            tab.adapter.deleteDialog.findViewById(R.id.btn_yes).performClick();
        }
        // The database and the adapter must both end with one item.
        assertTrue(Wait.until(() -> rows().size() == 1 && tab.adapter.getItemCount() == 1));
        assertEquals("a.pdf", rows().get(0).name);
        assertEquals("a.pdf", tab.adapter.items.get(0).name);
        assertTrue(a.isFile());
    }

    @Test
    public void leavingBeforeTheStoredDocumentsLoadEndsCleanly() throws Exception {
        MediaModel stored = new MediaModel();
        stored.name = "report.pdf";
        stored.path = "/report.pdf";
        AppDatabaseHolder.getInstance(app).database.mediaDao().insert(stored);
        // The tab starts its load as it resumes, and the user leaves the screen before the load runs.
        List<Runnable> started = new ArrayList<>();
        // Tasks the tab starts on resume are held in `started` instead of running.
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        // The pause and resume make the tab start its load of the stored documents.
        media.pause().resume();
        // Passing null stops the holding, so later tasks start normally again.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The screen is destroyed while the load is still held.
        media.pause().stop().destroy();
        // The held load runs after the destroy; the test passes only if it ends without throwing.
        for (Runnable task : started) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The load still fills the fragment's list with the stored document.
        assertEquals("report.pdf", tab.mediaList.get(0).name);
    }

    @Test
    public void thumbnailStripMarksOnlyThePageShownAsItScrolls() throws Exception {
        // Twenty pages make a strip much wider than the screen.
        ImagePlayerActivity player = Robolectric.buildActivity(ImagePlayerActivity.class, pick(pdf("long.pdf", 20))).setup().get();
        RecyclerView strip = player.thumbnailRecyclerView;
        // The 1 s idle lets the strip lay out and mark page one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Page one is marked; the strip is scrolled by hand well past it.
        for (int i = 0; i < 20; i++) {
            // Twenty scrolls of a quarter width each move the strip five widths, well past page
            // one.
            strip.scrollBy(strip.getWidth() / 4, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Page one's holder is gone, so it has been scrolled out of view.
        assertNull(strip.findViewHolderForAdapterPosition(0));
        // None of the thumbnails still on screen may be marked, since the page shown is still page
        // one.
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertFalse(strip.getChildAt(i).isSelected());
        }
    }

    private DocumentFragment documents() {
        // The Documents fragment lives inside `main_fragment`'s child fragment manager, not the
        // activity's own.
        Fragment host = media.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DocumentFragment) {
                return (DocumentFragment) fragment;
            }
        }
        return null;
    }

    // Taps "pick file", answers the system picker with the file; the player intent the app then starts.
    private Intent pick(File file) {
        // The player intent is only started for a file the picker can open.
        answerPicker(file.getName());
        return player();
    }

    private void answerPicker(String name) {
        tab.pickFileLayout.performClick();
        // The tab's tap must have started a picker for a result; that request is answered below.
        ShadowActivity.IntentForResult picker = shadowOf(media.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The picker must accept PDFs among its MIME types.
        assertTrue(Arrays.asList(picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("application/pdf"));
        shadowOf(media.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker/" + name)));
    }

    private static Intent player() {
        // `Wait.started` gives the intent for the activity class asked for; the assertion fails if
        // none was started.
        Intent player = Wait.started(ImagePlayerActivity.class);
        assertNotNull(player);
        return player;
    }

    // The player opened on page one with the document's page images as its list.
    private void playerOnPageOne(Intent intent, String name, int pages) {
        ImagePlayerActivity player = Robolectric.buildActivity(ImagePlayerActivity.class, intent).setup().get();
        // The pager starts at item 0, which is page one.
        assertEquals(0, player.viewPager.getCurrentItem());
        assertEquals(pages, player.items.size());
        for (MediaItem page : player.items) {
            // Each page image must sit in the folder from `pagesOf` and must not be empty.
            assertEquals(pagesOf(name), new File(page.path).getParentFile());
            assertTrue(new File(page.path).length() > 0);
        }
    }

    // Back from the player: the tab resumes and lists the stored documents; their names in order.
    private List<String> backToTheList() {
        // The old adapter is kept so the wait below can spot its replacement.
        RecyclerView.Adapter<?> before = tab.adapter;
        // Pausing and resuming stands for coming back from the player; the tab reloads when it
        // resumes.
        media.pause().resume();
        // The wait needs a new adapter whose count matches the database, with row 0 laid out so
        // the names can be read.
        assertTrue(Wait.until(() -> tab.adapter != before && tab.adapter.getItemCount() == rows().size() && row(0) != null));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tab.adapter.getItemCount(); i++) {
            names.add(text(i, R.id.bucket_folder_name));
        }
        return names;
    }

    private View row(int position) {
        // A row that is not laid out has no holder, so this returns null for it.
        RecyclerView.ViewHolder holder = tab.recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private List<MediaModel> rows() {
        // Rows are read from the database, not from the screen.
        return AppDatabaseHolder.getInstance(app).database.mediaDao().getAll();
    }

    // Where the app keeps a document's pages: <external files>/<app name>/<name with . as _>/
    private File pagesOf(String name) {
        // "report.pdf" becomes the folder "report_pdf" under the app name.
        return new File(app.getExternalFilesDir(null), app.getString(R.string.app_name) + "/" + name.replace(".", "_"));
    }

    private File pdf(String name, int pages) throws Exception {
        File file = picks.newFile(name);
        // try-with-resources closes the document after it is saved.
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        return file;
    }
}
