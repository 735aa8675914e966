package renravel.com.biathlonapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renravel.com.biathlonapp.AppTestSupport.runFor;
import static renravel.com.biathlonapp.AppTestSupport.texts;
import static renravel.com.biathlonapp.AppTestSupport.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renravel.qlib.database.DbAdapter;
import com.renravel.qlib.json.JsonTParser;
import com.renravel.qlib.sys.Mem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbDefinerCustom;
import renravel.com.biathlonapp.items.DbItemScore;
import renravel.com.biathlonapp.my.CardMyCountry;
import renravel.com.biathlonapp.timezone.FragmentTimezone;

/**
 * Drives MainActivity as a user would under Robolectric and holds helpers that other test classes
 * share: start waits for the home page, current reads the fragment tagged TAG_FRAGMENT_SELECTED,
 * select opens the drawer and taps an entry, and storeScores writes score rows. The tests cover
 * the time zone page's limits, first opening and clock, recreation while seeding is held back, the
 * my-country card and its dialog, the rating prompt driven by the stored "selected" count, and the
 * back button. Values in Mem are stored before start whenever the activity reads them while it is
 * created.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app and waits for its home page. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the text "Ruhpolding" as well as the fragment type means that the page's
        // content has been filled in, not just attached.
        waitFor(() -> current(activity) instanceof StartFragment && texts(current(activity).getView()).contains("Ruhpolding"));
        return activity;
    }

    public static Fragment current(MainActivity activity) {
        // Returns null until a page has been added under this tag.
        return activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SELECTED");
    }

    /** Opens the drawer and taps an entry, as a user does. */
    public static void select(MainActivity activity, int position) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // The drawer must be fully open before the item click and fully closed after it, before
        // the caller checks the page.
        settle(drawer, true);
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(position);
        settle(drawer, false);
    }

    /** Robolectric draws nothing, so the drawer's slide is moved on by hand. */
    private static void settle(DrawerLayout drawer, boolean open) {
        waitFor(() -> {
            // Each pass moves the slide on by one step; the loop ends only when open and visible
            // both match the wanted state, since a half-slid drawer is visible but not open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open && drawer.isDrawerVisible(GravityCompat.START) == open;
        });
    }

    @Test
    public void timeZoneStepsOneHourAndStopsAt22() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored before start so the page opens at 21; the first plus tap reaches 22 and the
        // second must leave it there, and the minus side below is checked the same way from -21.
        Mem.setStoredVariable(context, "tz_offset", 21);
        MainActivity activity = start();
        select(activity, 5);
        waitFor(() -> current(activity) instanceof FragmentTimezone);
        View page = current(activity).getView();
        assertEquals(activity.getString(R.string.navi_timezone), activity.getToolbar().getTitle());

        page.findViewById(R.id.tz_plus).performClick();
        page.findViewById(R.id.tz_plus).performClick();
        assertEquals(22, Mem.getStoredVariable(context, "tz_offset", 0));
        assertEquals("UTC +22", ((TextView) page.findViewById(R.id.tz_offset)).getText().toString());
        assertClock(22, ((TextView) page.findViewById(R.id.tz_time)).getText().toString());

        Mem.setStoredVariable(context, "tz_offset", -21);
        page.findViewById(R.id.tz_minus).performClick();
        page.findViewById(R.id.tz_minus).performClick();
        assertEquals(-22, Mem.getStoredVariable(context, "tz_offset", 0));
        assertEquals("UTC -22", ((TextView) page.findViewById(R.id.tz_offset)).getText().toString());
        assertClock(-22, ((TextView) page.findViewById(R.id.tz_time)).getText().toString());
    }

    @Test
    public void timeZoneOpenedBeforeAnOffsetIsStoredShowsTheZonesOwn() {
        // The fragment class name is passed as an extra, so the time zone page opens alone in a
        // fresh test where no tz_offset is stored yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("fragment", FragmentTimezone.class.getName());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        int offset = FragmentTimezone.getUtcOffset();
        // The page stores the zone's own offset when none is stored; -1000 only marks an absent
        // value.
        assertEquals(offset, Mem.getStoredVariable(activity, "tz_offset", -1000));
        assertClock(offset, ((TextView) activity.findViewById(R.id.tz_time)).getText().toString());
    }

    @Test
    public void aRecreatedAppOpensHomeAfterSeedingAndKeepsAPageItShowed() {
        // the seeding task is held until the first activity has been recreated
        List<Runnable> held = new ArrayList<>();
        // The executor collects the AsyncTasks instead of running them, so seeding cannot finish
        // before recreate; the held tasks run after the executor is reset, and they are walked
        // over a copy of the list.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.recreate().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        new ArrayList<>(held).forEach(Runnable::run);
        waitFor(() -> current(activity) instanceof StartFragment);

        select(activity, 5);
        waitFor(() -> current(activity) instanceof FragmentTimezone);
        // After a second recreate, the time zone page must still be the one shown and must not be
        // replaced by home.
        MainActivity again = app.recreate().get();
        runFor(500);
        assertTrue(current(again) instanceof FragmentTimezone);
    }

    private static void assertClock(int offset, String shown) {
        // Formats UTC now plus offset hours as HH:mm, and also accepts the minute before in case
        // the clock ticked over between the screen update and this check; at 03:10 UTC with offset
        // 22 the page must show 01:10 or 01:09.
        Instant now = Instant.now().plusSeconds(offset * 3600L);
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC);
        assertTrue(shown, shown.equals(hhmm.format(now)) || shown.equals(hhmm.format(now.minusSeconds(60))));
    }

    @Test
    public void myCountryShowsTheStoredNationAndChangesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Scores are stored before start so the home page builds the card from them: GER has Laura
        // Dahlmeier at rank 2 and Simon Schempp at rank 4, and NOR has Tarjei Boe at rank 1.
        storeScores(context, "[{'id':1,'season':1516,'cat':1,'type':1,'rank':4,'name':'Simon Schempp','nat':'GER','score':700,'unix':5},"
                + "{'id':2,'season':1516,'cat':2,'type':1,'rank':2,'name':'Laura Dahlmeier','nat':'GER','score':800,'unix':5},"
                + "{'id':3,'season':1516,'cat':1,'type':1,'rank':1,'name':'Tarjei Boe','nat':'NOR','score':900,'unix':5}]");
        MainActivity activity = start();
        CardMyCountry card = myCountryCard(activity);
        // the default nation, its best row shown, the other one after the header button
        assertTrue(texts(card).startsWith("GER\n2\nLaura Dahlmeier\n800\n"));
        assertFalse(texts(card).contains("Simon Schempp"));
        card.findViewById(R.id.card_extender_header_right_pic).performClick();
        assertTrue(texts(card).contains("Simon Schempp"));

        ((View) card.findViewById(R.id.card_extender_footer_text).getParent()).performClick();
        // The footer text's parent is the clickable view that opens the nation dialog, and
        // ShadowAlertDialog returns the dialog just shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout nations = (LinearLayout) dialog.findViewById(R.id.lib_ll_vertical);
        // Each nation with scores is listed once, GER before NOR.
        assertEquals("GER\nNOR\n", texts(nations));
        // Picking NOR stores it, rebuilds the card with NOR's best row and closes the dialog.
        nations.getChildAt(1).performClick();
        assertEquals("NOR", Mem.getStoredVariable(context, "my_country", "no"));
        assertTrue(texts(card).startsWith("NOR\n1\nTarjei Boe\n900\n"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void myCountryWithoutScoresShowsOnlyItsHeader() {
        MainActivity activity = start();
        CardMyCountry card = myCountryCard(activity);
        // With no score rows the card holds only the nation and the select_country prompt, and the
        // dialog lists no nations.
        assertEquals("GER\n" + activity.getString(R.string.select_country) + "\n", texts(card));
        ((View) card.findViewById(R.id.card_extender_footer_text).getParent()).performClick();
        assertEquals(0, ((LinearLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lib_ll_vertical)).getChildCount());
    }

    /**
     * Package-private so other tests in this package can store scores; writes through a fresh
     * adapter and closes it.
     */
    static void storeScores(Context context, String json) throws Exception {
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom()).open();
        dba.replaceItems(JsonTParser.parseStringArray(json, DbItemScore.class));
        dba.close();
    }

    private static CardMyCountry myCountryCard(MainActivity activity) {
        // Scans the home page's vertical layout for the card and fails the test if there is none.
        LinearLayout home = ((StartFragment) current(activity)).getVerticalLinearLayout();
        for (int i = 0; i < home.getChildCount(); i++) {
            if (home.getChildAt(i) instanceof CardMyCountry) {
                return (CardMyCountry) home.getChildAt(i);
            }
        }
        throw new AssertionError("no my country card");
    }

    @Test
    public void ratingPromptComesEverySixthSelectionUntilAnswered() {
        Context context = RuntimeEnvironment.getApplication();
        // The "selected" count is set by hand before each step so that the next drawer selection
        // lands on a prompt point; a neutral answer leaves rated at 0, while a negative one stores
        // 1 and no prompt comes at 18.
        Mem.setStoredVariable(context, "selected", 5);
        MainActivity activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        select(activity, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(0, Mem.getStoredVariable(context, "rated", 0));

        // reset clears the latest dialog, so a null result afterwards means that no new prompt was
        // shown.
        ShadowAlertDialog.reset();
        Mem.setStoredVariable(context, "selected", 12);
        select(activity, 5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertEquals(1, Mem.getStoredVariable(context, "rated", 0));

        ShadowAlertDialog.reset();
        Mem.setStoredVariable(context, "selected", 18);
        select(activity, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backClosesTheDrawerThenAsksOnceMoreThenLeaves() {
        MainActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer, true);
        // The first back press only closes the open drawer and shows no toast.
        activity.onBackPressed();
        settle(drawer, false);
        assertNull(ShadowToast.getLatestToast());

        // With the drawer closed, back shows once_again and keeps the activity running; a second
        // press finishes it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.once_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
