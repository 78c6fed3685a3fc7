/*
 * Checks that a MediaModel written through MediaDao survives closing and reopening the database.
 * AppDatabase.instance is cleared before each test, after each test and in the middle of it, so
 * AppDatabaseHolder.getInstance has to open a fresh database from the same application context.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.media.MediaModel;

import com.pelmenix.vizio.screencast.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored documents: documents saved and reloaded through the Room database as the document tasks open it. */
@RunWith(RobolectricTestRunner.class)
public class MediaDaoTest {
    private Context context;

    @Before
    public void freshDatabase() {
        // The shared instance is static; each test's application gets its own
        AppDatabase.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void close() {
        // Relies on the test having opened the database, so instance is non-null here.
        AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    @Test
    public void savedDocumentReloads() {
        MediaDao dao = AppDatabaseHolder.getInstance(context).database.mediaDao();
        // Nothing is stored yet, so find returns null for this name and path.
        assertNull(dao.find("report.pdf", "/docs/report.pdf"));
        dao.insert(document("report.pdf", "/docs/report.pdf", 1000L));

        AppDatabase.instance.close();
        AppDatabase.instance = null;
        MediaModel found = AppDatabaseHolder.getInstance(context).database.mediaDao().find("report.pdf", "/docs/report.pdf");
        // The inserted model left uid at its default of 0, so a nonzero value shows the database
        // assigned the key.
        assertNotEquals(0L, found.uid);
        assertEquals("/docs/report.pdf", found.path);
        assertEquals("pdf", found.extension);
        assertEquals(4, found.mediaType);
        assertEquals(1000L, found.timestamp);
    }

    private static MediaModel document(String name, String path, long timestamp) {
        MediaModel model = new MediaModel();
        model.name = name;
        model.path = path;
        model.extension = "pdf";
        model.mediaType = 4;
        model.timestamp = timestamp;
        return model;
    }
}
