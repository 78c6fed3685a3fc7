/*
 * Runs HttpRequestTask against servers started once for the class and records its callbacks in the
 * order they arrive. run executes one task and pumps the main looper until onError or onSuccess
 * marks the recorder done. Each test then reads a finished event list, such as start, result,
 * success.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The remote config fetch: a GET through HttpRequestTask against the stand-in config server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    private static final String API = "http://api.example/api.php?tenantId=TENANT_ID&appId=APP_ID";

    @BeforeClass
    public static void startServers() {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() {
        StandIns.stop();
    }

    @Test
    public void unauthorizedAnswerStillReachesOnResult() {
        // 401 is taken like 200: its body goes to onResult
        Recorder recorder = run(API + "&username=user@mail.example&password=WRONG");
        // events holds start at index 0, the result at 1 and success at 2; the event itself is the
        // failure message, so a mismatch shows what came back.
        assertTrue(recorder.events.get(1), recorder.events.get(1).contains("invalid tenant"));
        assertEquals("success", recorder.events.get(2));
    }

    @Test
    public void notFoundAndUnreachableGiveOnError() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder notFound = run("http://api.example/missing.php");
        assertEquals(List.of("start", "error:404"), notFound.events);
        // Either of the two messages is accepted for a 404.
        assertTrue(notFound.error.equals(context.getString(com.pelmenix.vizio.screencast.R.string.str_error_internal_server_error))
                || notFound.error.equals(context.getString(com.pelmenix.vizio.screencast.R.string.str_error_no_internet_connection)));
        // Port 9 with nothing listening and a string that is not a URL both end in onError with
        // status -1 and no onResult.
        assertEquals(List.of("start", "error:-1"), run("http://api.example:9/").events);
        assertEquals(List.of("start", "error:-1"), run("not a url").events);
    }

    private static Recorder run(String url) {
        Recorder recorder = new Recorder();
        new HttpRequestTask(RuntimeEnvironment.getApplication(), 11011, url, null, recorder).execute();
        long end = System.currentTimeMillis() + 15000;
        // The callbacks are posted to the main looper, which runs only when it is idled here. The
        // 10 ms sleep gives the background request time, and the 15 s limit keeps a missing
        // callback from hanging the test.
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with the URL named if neither final callback came in time.
        assertTrue("no final callback for " + url, recorder.done);
        return recorder;
    }

    private static final class Recorder implements HttpRequestTask.RequestCallback {
        final List<String> events = new ArrayList<>();
        String error;
        /**
         * volatile because done may be set by a callback on a thread other than the one polling
         * it.
         */
        volatile boolean done;

        @Override
        public RequestBody buildRequestBody() {
            // No body and no extra headers are given, which fits the GET this class tests.
            return null;
        }

        @Override
        public HashMap<String, String> getRequestHeaders() {
            return null;
        }

        @Override
        public void onError(String message, int status) {
            error = message;
            events.add("error:" + status);
            done = true;
        }

        @Override
        public void onResult(String body) {
            // onResult does not end the wait; onSuccess follows it and sets done.
            events.add("result:" + body);
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess() {
            events.add("success");
            done = true;
        }
    }
}
