/*
 * Lets the app's main-looper and background work move on during a test. until runs the main looper
 * in 50 ms steps and sleeps between checks; started uses it to wait for one activity start;
 * launcher finds the manifest's MAIN/LAUNCHER activity.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared test helpers: wait for the app's background work, and the manifest's launcher activity. */
public final class Wait {
    private Wait() {
    }

    /** Runs the main looper (clock moving 50 ms a step) until the condition holds; false after ~10 s. */
    public static boolean until(BooleanSupplier condition) {
        // 200 steps of 50 ms idled and 50 ms slept give about 10 s of looper time and of wall
        // time; the condition is first checked after one step.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives the app's background threads time to run, which idling the
                // looper alone does not.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and reports the condition as not
                // met.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Waits for the app to start an activity of this class; its intent, or null (earlier starts are dropped). */
    public static Intent started(Class<?> cls) {
        // A one-element array, so the lambda can store the intent.
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            // Drains the queue of started activities: intents without a component or for another
            // class are consumed and lost. Draining stops at the first match, so later starts stay
            // queued.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The activity class the manifest names MAIN/LAUNCHER, resolved through the package manager. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> launcher() throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        // The cast is unchecked, so a class that is not an Activity fails only where it is used.
        return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
    }
}
