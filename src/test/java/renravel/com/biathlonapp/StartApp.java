package renravel.com.biathlonapp;

import static renravel.com.biathlonapp.AppTestSupport.runFor;
import static renravel.com.biathlonapp.AppTestSupport.texts;
import static renravel.com.biathlonapp.AppTestSupport.waitFor;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;

import renravel.com.biathlonapp.main.MainActivity;
import renravel.com.biathlonapp.main.StartFragment;
import stub.StubServer;

/**
 * Starts the app: builds MainActivity, lets its background work finish and prints the toolbar
 * title and the texts of the home page, with the
 * stand-in servers running. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The data file path comes from the stub.data system property, or stubs/data.json relative
        // to the working directory. The server is started before the activity is built so that its
        // first loads reach it.
        StubServer.start(Paths.get(System.getProperty("stub.data", "stubs/data.json")));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Waits until the selected page is the home page and its view shows some text, so the
        // print below does not show an empty page.
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SELECTED");
            return f instanceof StartFragment && f.getView() != null && texts(f.getView()).length() > 0;
        });
        // Gives later loads a second to land before the texts are read.
        runFor(1000);
        System.out.println("== " + activity.getToolbar().getTitle());
        System.out.println(texts(activity.findViewById(R.id.content_frame)));
        StubServer.stop();
    }
}
