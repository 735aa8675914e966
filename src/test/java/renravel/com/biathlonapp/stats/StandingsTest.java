package renravel.com.biathlonapp.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static renravel.com.biathlonapp.AppTestSupport.refresh;
import static renravel.com.biathlonapp.AppTestSupport.texts;
import static renravel.com.biathlonapp.AppTestSupport.waitFor;
import static renravel.com.biathlonapp.main.MainActivityTest.current;
import static renravel.com.biathlonapp.main.MainActivityTest.select;
import static renravel.com.biathlonapp.main.MainActivityTest.start;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renravel.qlib.sys.Mem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renravel.com.biathlonapp.AppTestSupport;
import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.main.MainActivity;
import stub.StubServer;

/**
 * Opens the men's and women's standings from the drawer with the StubServer rule running, and
 * reads each tab's list once its refresh has ended. A row's text is read by binding it into a
 * fresh view holder, so rows that are not laid out can be checked too. The men's test also turns
 * the my-country filter on and off with the floating button and checks that a refresh with the
 * server stopped keeps the stored rows. The last test starts with the server stopped and gets no
 * adapter at all.
 */
@RunWith(RobolectricTestRunner.class)
public class StandingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource servers = AppTestSupport.stubServers();

    /** Opens a standings entry from the drawer and returns its pager. */
    private static ViewPager open(MainActivity activity, int position, Class<? extends FragmentStatsTabs> type) {
        select(activity, position);
        waitFor(() -> type.isInstance(current(activity)) && current(activity).getView() != null);
        // The standings fragment's root view is the ViewPager itself, so getView is cast to it
        // directly.
        return (ViewPager) current(activity).getView();
    }

    /** The tab's list, once its load has ended. */
    private static RecyclerView tab(ViewPager pager, int position) {
        // The pager is moved to the tab before its fragment is fetched, and the wait holds until
        // the SwipeRefreshLayout stops refreshing, which marks the end of the load.
        pager.setCurrentItem(position);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        waitFor(() -> page.getView() != null
                && !((SwipeRefreshLayout) page.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    private static String row(RecyclerView list, int position) {
        // View type 0 is used for every row; binding into a new holder reads a row whether or not
        // the list has laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return texts(holder.itemView);
    }

    @Test
    public void menShowTheirScoreAndShootingAndFilterByMyCountry() {
        MainActivity activity = start();
        // Set after start but before the page opens, so the floating filter uses GER.
        Mem.setStoredVariable(context, "my_country", "GER");
        ViewPager pager = open(activity, 2, FragmentStatsTabsM.class);
        assertEquals(activity.getString(R.string.navi_standing_men), activity.getToolbar().getTitle());
        assertEquals("Shooting", pager.getAdapter().getPageTitle(1));

        RecyclerView score = tab(pager, 0);
        assertEquals(8, score.getAdapter().getItemCount());
        assertEquals("1\nM. Fourcade\nFRA\n900\n", row(score, 0));
        // The floating button sits two parents above the list.
        View floating = ((View) score.getParent().getParent()).findViewById(R.id.floating);
        floating.performClick();
        // The filter keeps 5 of the 8 rows for GER, and a second click shows all 8 again.
        assertEquals(5, score.getAdapter().getItemCount());
        floating.performClick();
        assertEquals(8, score.getAdapter().getItemCount());

        RecyclerView shooting = tab(pager, 1);
        assertEquals(6, shooting.getAdapter().getItemCount());
        assertEquals("1\nM. Fourcade\nFRA\n96%\n192/200\n", row(shooting, 0));
        // The value stored under "1517" reads 1 after both tabs have loaded.
        assertEquals(1, Mem.getStoredVariable(context, "1517", 0));

        // with the server down, a refresh shows the rows stored before
        StubServer.stop();
        FragmentShooting page = (FragmentShooting) pager.getAdapter().instantiateItem(pager, 1);
        // refresh runs onBuildAtRefresh on the page; with the server stopped, the 6 rows stored
        // earlier stay.
        refresh(page, page::onBuildAtRefresh);
        assertEquals(6, ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void womenShowTheirOwnRows() {
        MainActivity activity = start();
        ViewPager pager = open(activity, 3, FragmentStatsTabsF.class);
        assertEquals(activity.getString(R.string.navi_standing_women), activity.getToolbar().getTitle());
        assertEquals("1\nG. Soukalova\nCZE\n850\n", row(tab(pager, 0), 0));
        assertEquals("1\nG. Soukalova\nCZE\n96%\n192/200\n", row(tab(pager, 1), 0));
    }

    @Test
    public void withTheServerDownAFreshInstallShowsNoRows() {
        StubServer.stop();
        MainActivity activity = start();
        ViewPager pager = open(activity, 2, FragmentStatsTabsM.class);
        // With nothing stored and the server stopped, neither tab gets an adapter, so a null
        // adapter rather than an empty one marks that there are no rows.
        assertNull(tab(pager, 0).getAdapter());
        assertNull(tab(pager, 1).getAdapter());
    }
}
