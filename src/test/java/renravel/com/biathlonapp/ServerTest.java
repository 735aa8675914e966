/*
 * Robolectric tests of the app's network paths against StubServer, which the servers rule starts
 * from stubs/data.json before each test and stops after it. Each test drives real activities and
 * fragments and waits through AppTestSupport until background replies reach the main looper. It
 * then checks the database, the requests StubServer recorded and the texts on screen. Several
 * tests stop the server midway to check that pages fall back to stored data or show a
 * no-connection notice.
 */
package renravel.com.biathlonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renravel.com.biathlonapp.AppTestSupport.refresh;
import static renravel.com.biathlonapp.AppTestSupport.runFor;
import static renravel.com.biathlonapp.AppTestSupport.texts;
import static renravel.com.biathlonapp.AppTestSupport.waitFor;
import static renravel.com.biathlonapp.main.MainActivityTest.current;
import static renravel.com.biathlonapp.main.MainActivityTest.select;
import static renravel.com.biathlonapp.main.MainActivityTest.start;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renravel.qlib.sys.Mem;
import com.renravel.qlib.twitter.TwitterListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.event.ActivityEventView;
import renravel.com.biathlonapp.event.FragmentRace;
import renravel.com.biathlonapp.main.FragmentActivity;
import renravel.com.biathlonapp.main.MainActivity;
import renravel.com.biathlonapp.main.StartFragment;
import renravel.com.biathlonapp.twitter.FragmentTwitterList;
import renravel.com.biathlonapp.twitter.TwitterLastCard;
import stub.StubServer;

/**
 * The jobs that talk to the stand-in servers, started from stubs/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * The Robolectric application, which is also the context the app code writes with, so database
     * reads and stored variables here see what the app stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * As a JUnit rule the server starts fresh for every test method, so a test that stops it early
     * does not affect the next one.
     */
    @Rule
    public final ExternalResource servers = AppTestSupport.stubServers();

    @Test
    public void homeRefreshStoresWhatIsNewerAndThenAsksFromThere() {
        MainActivity activity = start();
        StartFragment home = (StartFragment) current(activity);
        // The name comes only from the stubbed data, so seeing it proves the fetch finished and
        // build ran.
        waitFor(() -> texts(home.getView()).contains("Simon Schempp"));
        // The first fetch must use this exact path, and after the reply is stored the next fetch
        // must use a different one.
        assertTrue(StubServer.requests().contains("GET /api/new2/1000/1000/0/0"));
        // Event 4 is stored with status 2, which DbItemEvent lists as finished.
        assertEquals(2, DbAdapterAll.getEventById(context, "4").getStatus());
        assertEquals("2016-01-09T15:00:00Z", DbAdapterAll.raceGetById(context, "402").getTime());
        // Season 1516, cat 2 and type 1 are the values the women's score tab passes to
        // FragmentScore.
        assertEquals(8, DbAdapterAll.scoreGetBySeasonCatType(context, 1516, 2, 1).size());

        // The second fetch must ask with the newer values, which shows the first reply's state was
        // stored.
        refresh(home, home::onBuildAtRefresh);
        assertTrue(StubServer.requests().contains("GET /api/new2/2000/2000/2000/2000"));

        // With the server gone the refresh must still end the spinner and keep the stored names,
        // because StartFragment builds from the database on error as well.
        StubServer.stop();
        refresh(home, home::onBuildAtRefresh);
        assertTrue(texts(home.getView()).contains("Simon Schempp"));
    }

    @Test
    public void racePageListsResultsAndFiltersByMyCountry() {
        MainActivity activity = start();
        // Stored before the event screen opens, so that the race page's filter has a country to
        // use.
        Mem.setStoredVariable(context, "my_country", "GER");
        ActivityEventView event = Robolectric.buildActivity(ActivityEventView.class,
                new Intent(activity, ActivityEventView.class).putExtra("event_id", "2")).setup().get();
        ViewPager pager = (ViewPager) event.findViewById(R.id.pager);
        // Page 1 is the first race, because page 0 is the overview.
        event.setActiveTab(1);
        // For a position the adapter already holds, instantiateItem returns that same fragment, so
        // the test reads the page the pager shows.
        Fragment race = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        // 14 is 2 extra items plus 12 result rows, as the counts after the filter clicks below
        // show.
        waitFor(() -> race.getView() != null && list(race).getAdapter() != null && list(race).getAdapter().getItemCount() == 14);
        // Result rows start at position 1. The winner's row ends with the shooting text, while the
        // second row adds its behind time.
        assertEquals("1\nM. Fourcade\nFRA\n24:10.0\n0 1\n", row(race, 1));
        assertEquals("2\nS. Schempp\nGER\n24:19.1\n1 2\n+9.1\n", row(race, 2));
        // For a DNS entry only the label, the name and the nation are shown.
        assertEquals("DNS\nL. Hofer\nITA\n", row(race, 11));
        // bound binds a fresh holder, so this colour comes from binding position 12 and not from a
        // recycled view.
        assertEquals(ContextCompat.getColor(context, R.color.app_light_red),
                ((TextView) bound(race, 12).findViewById(R.id.item_result_row_num)).getCurrentTextColor());

        View floating = race.getView().findViewById(R.id.floating);
        assertEquals(View.VISIBLE, floating.getVisibility());
        // The first click keeps only the 5 GER rows plus the 2 extra items. The second click shows
        // all 12 again.
        floating.performClick();
        assertEquals(2 + 5, list(race).getAdapter().getItemCount());
        floating.performClick();
        assertEquals(2 + 12, list(race).getAdapter().getItemCount());

        // a relay shows each nation once, on its first row
        event.setActiveTab(2);
        Fragment relay = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        waitFor(() -> relay.getView() != null && list(relay).getAdapter() != null && list(relay).getAdapter().getItemCount() == 14);
        assertEquals("1\nF. Hildebrand\nGER\n1:11:23.5\n0+1 0+1\n", row(relay, 1));
        // The follow-up row of the same team shows no rank, only name, time and shooting.
        assertEquals("F. Preuss\n1:11:23.5\n0+0 0+2\n", row(relay, 2));

        // With the server stopped, the refresh must leave all 14 items, so the race page rebuilds
        // from stored results.
        StubServer.stop();
        refresh(race, ((FragmentRace) race)::onBuildAtRefresh);
        assertEquals(14, list(race).getAdapter().getItemCount());
    }

    private static RecyclerView list(Fragment page) {
        // Finds the page's list by the recycler_view id.
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    /** What the row at that position shows, bound as the list binds it. */
    private static View bound(Fragment page, int position) {
        RecyclerView list = list(page);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a new holder instead of reading a child view, so rows that are off
        // screen can be checked too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String row(Fragment page, int position) {
        // Gives the row's visible texts one per line; a DNS row, for example, gives three lines.
        return texts(bound(page, position));
    }

    @Test
    public void newsListsTenTweetsAtATimeAndOpensThem() {
        MainActivity activity = start();
        // Selecting entry 4 opens FragmentTwitterList, as the wait below checks.
        select(activity, 4);
        // The first page holds 10 tweets.
        waitFor(() -> current(activity) instanceof FragmentTwitterList && ((FragmentTwitterList) current(activity)).getListView().getCount() == 10);
        FragmentTwitterList news = (FragmentTwitterList) current(activity);
        ListView list = news.getListView();
        // The newest tweet sits in the first row.
        assertTrue(texts(list.getChildAt(0)).contains("News 25 from the World Cup"));

        // Selecting the last of the 10 rows makes the list ask for the next page with offset 10,
        // and it grows to 20.
        list.setSelection(9);
        waitFor(() -> list.getCount() == 20);
        assertEquals("GET /api/twitter/offset/10", last(StubServer.requests()));

        list.setSelection(0);
        waitFor(() -> list.getChildAt(0) != null && texts(list.getChildAt(0)).contains("News 25"));
        // Clicking a tweet starts an activity whose data is that tweet's status address.
        list.getChildAt(0).findViewById(R.id.card_twitter_include_rl).performClick();
        assertEquals("https://twitter.com/IBU_Biathlon/status/676000000000000024",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // a refresh while the next page loads starts over without that page, and pages on
        list.getAdapter().getView(19, null, list);
        // The getView call at position 19 above starts loading the next page. The refresh must
        // drop that page, so the list holds 10 rows and can still page on.
        refresh(news, news::onBuildAtRefresh);
        // Gives a late reply for the dropped page time to arrive; it must not be appended.
        runFor(500);
        assertEquals(10, list.getCount());
        list.setSelection(9);
        waitFor(() -> list.getCount() == 20);

        StubServer.stop();
        refresh(news, news::onBuildAtRefresh);
        // Without a server, the hidden layout shows only the no-connection text.
        assertEquals(activity.getString(R.string.no_connection) + "\n", texts(news.getHiddenLL()));
    }

    @Test
    public void homeShowsTheNewestTweetFromItsCacheAndOpensTheList() {
        MainActivity activity = start();
        // The first start stores the newest tweet. With the server then stopped, the second start
        // can show it only from storage.
        waitFor(() -> texts(current(activity).getView()).contains("News 25"));
        StubServer.stop();

        MainActivity again = start();
        // lastTweet takes the last child of the home layout, where StartFragment adds the tweet
        // card.
        TwitterLastCard card = lastTweet(again);
        assertTrue(texts(card).contains("News 25"));

        ((View) card.findViewById(R.id.card_extender_footer_text).getParent()).performClick();
        // The footer starts an activity whose "fragment" extra names TwitterListFragment, the form
        // FragmentActivity reads.
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals(TwitterListFragment.class.getName(), intent.getStringExtra("fragment"));
    }

    @Test
    public void fragmentActivityShowsTheWholeNewsList() throws Exception {
        // Same intent form as the tweet card sends, with the list URL added in the "url" extra;
        // FragmentActivity passes all extras on as the fragment's arguments.
        Intent intent = new Intent(context, FragmentActivity.class)
                .putExtra("fragment", TwitterListFragment.class.getName()).putExtra("url", FragmentTwitterList.URL);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // FragmentActivity puts its fragment into content_frame.
        TwitterListFragment list = (TwitterListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor(() -> list.getListView().getCount() == 10);
    }

    private static TwitterLastCard lastTweet(MainActivity activity) {
        LinearLayout home = ((StartFragment) current(activity)).getVerticalLinearLayout();
        return (TwitterLastCard) home.getChildAt(home.getChildCount() - 1);
    }

    @Test
    public void pushRegistrationStoresTheIdTheBackendAccepted() {
        start();
        // The stored id defaults to "no" when registration has stored nothing.
        String id = Mem.getStoredVariable(context, "name_gcm", "no");
        // Exactly one PUT may have gone out, and it must carry the stored id.
        assertEquals(List.of("PUT /api/gcm/" + id), StubServer.requests().stream().filter(r -> r.startsWith("PUT")).toList());

        start();
        // A second start must not register again, so the count of PUT requests stays at 1.
        assertEquals(1, StubServer.requests().stream().filter(r -> r.startsWith("PUT")).count());
    }

    @Test
    public void pushRegistrationWithTheBackendDownStoresNothing() {
        StubServer.stop();
        start();
        // With the backend down, the default "no" is left in place.
        assertEquals("no", Mem.getStoredVariable(context, "name_gcm", "no"));
    }

    @Test
    public void myCountryListsTheNationsWithScoresAfterARefresh() {
        MainActivity activity = start();
        // Waits for the first fetch to store the scores that the country list is built from.
        waitFor(() -> texts(current(activity).getView()).contains("Simon Schempp"));
        LinearLayout home = ((StartFragment) current(activity)).getVerticalLinearLayout();
        ((View) home.getChildAt(2).findViewById(R.id.card_extender_footer_text).getParent()).performClick();
        // The card at index 2 is the my-country card. Its footer opens a dialog listing the
        // nations with scores, each once and in alphabetical order.
        assertEquals("CZE\nFIN\nFRA\nGER\nITA\nNOR\nRUS\n",
                texts(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lib_ll_vertical)));
    }

    private static String last(List<String> list) {
        // Returns the last request StubServer recorded; an empty list throws.
        return list.get(list.size() - 1);
    }
}
