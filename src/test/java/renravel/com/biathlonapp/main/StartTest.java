package renravel.com.biathlonapp.main;

import static org.junit.Assert.assertEquals;
import static renravel.com.biathlonapp.AppTestSupport.texts;
import static renravel.com.biathlonapp.AppTestSupport.waitFor;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.renravel.qlib.sys.Mem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbAdapterAll;

/**
 * Checks a first start: MainActivity seeds the database, stores version 3 and shows the home page
 * with its title and the drawer entries. current repeats the helper from MainActivityTest for this
 * class's own use.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startSeedsTheDatabaseAndShowsTheHomePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> current(activity) instanceof StartFragment && texts(current(activity).getView()).contains("Ruhpolding"));
        // -1 only marks an absent value; after seeding the stored version is 3.
        assertEquals(3, Mem.getStoredVariable(activity, "database", -1));
        assertEquals(4, DbAdapterAll.getEventAll(activity).size());
        // The races are counted over the four seeded events, ids "1" to "4", 9 in all.
        assertEquals(9, DbAdapterAll.raceGetForEvent(activity, "1").size() + DbAdapterAll.raceGetForEvent(activity, "2").size()
                + DbAdapterAll.raceGetForEvent(activity, "3").size() + DbAdapterAll.raceGetForEvent(activity, "4").size());
        assertEquals(activity.getString(R.string.navi_home), activity.getToolbar().getTitle());
        // The drawer lists 6 entries; other tests use positions 1, 2, 3 and 5.
        assertEquals(6, ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount());
    }

    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SELECTED");
    }
}
