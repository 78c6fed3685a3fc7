/*
 * Starts the app's file server the way casting does and checks its HTTP answers over real
 * connections. castFile writes a known 1000-byte video into a temp folder, lists it through
 * MediaStandIn and calls ConnectionService.playMedia, which leaves the running server in the
 * static AdHostCallback.httpServer. stopServer stops and clears that server, so each test gets a
 * new one. Every request goes through open, which puts a file's absolute path, encoded, into the
 * URL path and can add a query and a Range header.
 */
package app.httpserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.pelmenix.vizio.screencast.services.ConnectionService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import models.MediaItem;
import standin.MediaStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.AdHostCallback;

/**
 * Handing files to the TV: FileServer as ConnectionService.playMedia starts it, answering whole-file and ranged requests
 * for a video the media provider lists, and refusing files the app does not cast.
 */
@RunWith(RobolectricTestRunner.class)
public class FileServerTest {
    /**
     * The length 1000 is the total that every Content-Range assertion names, e.g. "bytes
     * 100-199/1000".
     */
    private final byte[] content = new byte[1000];
    private File file;

    @Before
    public void castFile() throws Exception {
        for (int i = 0; i < content.length; i++) {
            // i * 7, cut to a byte, gives each position a value unlike its neighbours, so a range
            // read from the wrong offset fails assertArrayEquals.
            content[i] = (byte) (i * 7);
        }
        File dir = Files.createTempDirectory("media").toFile();
        file = new File(dir, "clip.mp4");
        Files.write(file.toPath(), content);
        // The folder is set before the provider is registered, so the file is listed as media; it
        // is reset to null after each test.
        MediaStandIn.setFolder(dir);
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        MediaItem item = new MediaItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        item.mediaType = 1;
        Robolectric.buildService(ConnectionService.class).create().get().playMedia(item);
        // Checked before every test, so a server that playMedia never started fails here and not
        // later as a refused connection.
        assertTrue(AdHostCallback.httpServer instanceof FileServer && AdHostCallback.httpServer.wasStarted());
    }

    @After
    public void stopServer() {
        AdHostCallback.httpServer.stop();
        // The server is held in a static field, so clearing it keeps a stopped instance out of the
        // next test's checks.
        AdHostCallback.httpServer = null;
        MediaStandIn.setFolder(null);
        file.delete();
    }

    @Test
    public void servesWholeFileAndRange() throws Exception {
        HttpURLConnection whole = open(null);
        assertEquals(200, whole.getResponseCode());
        assertEquals("video/mp4", whole.getContentType());
        assertArrayEquals(content, read(whole));

        HttpURLConnection ranged = open("bytes=100-199");
        assertEquals(206, ranged.getResponseCode());
        assertEquals("bytes 100-199/1000", ranged.getHeaderField("Content-Range"));
        // The range 100-199 includes both ends, which gives 100 bytes and matches copyOfRange with
        // its exclusive end of 200.
        assertArrayEquals(Arrays.copyOfRange(content, 100, 200), read(ranged));
    }

    @Test
    public void openEndedRangeRunsToTheEndAndRangePastTheEndIsRefused() throws Exception {
        HttpURLConnection open = open("bytes=990-");
        assertEquals(206, open.getResponseCode());
        assertEquals("bytes 990-999/1000", open.getHeaderField("Content-Range"));
        // With no end, 990- runs to the last byte, 999, which gives 10 bytes.
        assertArrayEquals(Arrays.copyOfRange(content, 990, 1000), read(open));

        // Start 1000 is one past the last index of a 1000-byte file, so the answer is 416, with a
        // Content-Range that still names the full length.
        HttpURLConnection past = open("bytes=1000-1100");
        assertEquals(416, past.getResponseCode());
        assertEquals("bytes 0-0/1000", past.getHeaderField("Content-Range"));
    }

    @Test
    public void matchingEtagGivesNotModified() throws Exception {
        HttpURLConnection first = open(null);
        String etag = first.getHeaderField("ETag");
        // The first body is read in full before the second request, so that response is finished.
        read(first);
        HttpURLConnection again = open(null);
        again.setRequestProperty("If-None-Match", etag);
        assertEquals(304, again.getResponseCode());
    }

    @Test
    public void filesAndFoldersTheAppDoesNotCastAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), content);
        // A file in the app's private files folder is refused although it exists, and so is
        // browsing that folder, while browsing shared external storage is allowed.
        assertEquals(403, open(notes, "", null).getResponseCode());
        assertEquals(403, open(app.getFilesDir(), "?browse", null).getResponseCode());
        assertEquals(200, open(Environment.getExternalStorageDirectory(), "?browse", null).getResponseCode());
    }

    private HttpURLConnection open(String range) throws Exception {
        return open(file, "", range);
    }

    // The URL as playMedia builds it, with the host the tests map to this machine
    private HttpURLConnection open(File target, String query, String range) throws Exception {
        // URLEncoder turns every slash of the absolute path into %2F, so the whole path travels as
        // one segment after the port.
        String path = URLEncoder.encode(target.getAbsolutePath(), "UTF-8").replace(" ", "%20");
        URL url = new URL("http://api.example:" + AdHostCallback.getPort() + "/" + path + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        // The connection is returned before it sends anything, so callers can still add headers
        // such as If-None-Match before asking for the response.
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
