package renravel.com.biathlonapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Lets the app's background tasks run and collects what a screen shows.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked after the condition, so a pass that meets it just in time still
        // counts.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the main looper 50 ms, so posted and delayed tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // A real sleep lets background threads, such as stub replies, move on between
                // passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Keeps running the main looper for the time given, so late replies are taken in too. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Reuses waitFor with a time condition, so the looper keeps turning until then.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the stand-in servers on stubs/data.json around each test. */
    public static ExternalResource stubServers() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                StubServer.start(Paths.get("stubs/data.json"));
            }

            @Override
            protected void after() {
                StubServer.stop();
            }
        };
    }

    /** Pulls a page to refresh, as a user does, and waits for its spinner to stop. */
    public static void refresh(Fragment page, Runnable onRefresh) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.getView().findViewById(R.id.swipe_refresh_layout);
        // Turns the spinner on by hand, as a pull would; onRefresh then starts the reload.
        swipe.setRefreshing(true);
        onRefresh.run();
        // Returns once the page turns the spinner off, or fails after ten seconds.
        waitFor(() -> !swipe.isRefreshing());
    }

    /** The texts of the visible text views under the view, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views that are hidden or gone are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
