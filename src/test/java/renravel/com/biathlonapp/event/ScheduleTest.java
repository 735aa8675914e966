package renravel.com.biathlonapp.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renravel.com.biathlonapp.AppTestSupport.texts;
import static renravel.com.biathlonapp.AppTestSupport.waitFor;
import static renravel.com.biathlonapp.main.MainActivityTest.current;
import static renravel.com.biathlonapp.main.MainActivityTest.select;
import static renravel.com.biathlonapp.main.MainActivityTest.start;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.renravel.qlib.sys.Mem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.main.MainActivity;

/**
 * Walks the schedule from the drawer: entry 1 opens FragmentEventList with 4 events, and a tap on
 * the first row starts ActivityEventView for event id "1", whose pager holds an overview page and
 * one page per race. The stored tz_offset of 2 sets the local times shown in the overview.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void scheduleOpensAnEventAndItsRaces() {
        MainActivity activity = start();
        // Stored before the list opens, so the dates and times shown are shifted by two hours.
        Mem.setStoredVariable(activity, "tz_offset", 2);
        select(activity, 1);
        waitFor(() -> current(activity) instanceof FragmentEventList);
        ListView list = ((FragmentEventList) current(activity)).getListView();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("29 Nov - 06 December\nBiathlon World Cup\nÖstersund, SWE\n", texts(list.getChildAt(0)));

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("event_id"));
        ActivityEventView event = Robolectric.buildActivity(ActivityEventView.class, intent).setup().get();
        assertEquals("Biathlon World Cup", event.getTitle().toString());
        ViewPager pager = (ViewPager) event.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());

        // the overview lists the races in start order, at local time (UTC+2 here)
        String overview = texts(page(event, pager, 0).getView());
        assertTrue(overview, overview.startsWith("29 November, Sunday\n16:30\nSingle Mixed Relay\nMixed\n"
                + "02 December, Wednesday\n18:10\nIndividual 20 km Men\nMen\n"));

        // a tap on the third race card shows the third race's page
        ((FragmentOverview) page(event, pager, 0)).getVerticalLinearLayout().getChildAt(2).performClick();
        // Item 0 of the pager is the overview, so the card at index 2 leads to item 3.
        assertEquals(3, pager.getCurrentItem());
        Fragment race = page(event, pager, 3);
        // A finished race's page shows only the race_finished string followed by a line break.
        waitFor(() -> race.getView() != null && texts(race.getView()).equals(event.getString(R.string.race_finished) + "\n"));
    }

    /**
     * Calls waitFor with an always-true condition before asking the adapter for the fragment at
     * position, so work queued by the previous step gets its turn first.
     */
    private static Fragment page(ActivityEventView event, ViewPager pager, int position) {
        waitFor(() -> true);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }
}
