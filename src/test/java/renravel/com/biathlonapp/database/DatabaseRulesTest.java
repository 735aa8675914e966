/*
 * Checks database rules through DbAdapter and DbAdapterAll under Robolectric: result ordering and
 * nation filtering, the newest unix stamp of matching rows, a version change rebuilding tables,
 * and when InitDbService seeds the events again. Rows are written with store, which opens a
 * DbAdapter on DbDefinerCustom, hands the parsed items to replaceItems and closes it, so the
 * DbAdapterAll reads that follow open their own connection. The seeding test starts MainActivity
 * first, then runs InitDbService twice and waits on the stored "selected" counter to know that
 * each run has ended.
 */
package renravel.com.biathlonapp.database;

import static org.junit.Assert.assertEquals;
import static renravel.com.biathlonapp.AppTestSupport.waitFor;

import android.content.Context;

import com.renravel.qlib.database.DbAdapter;
import com.renravel.qlib.json.JsonTParser;
import com.renravel.qlib.sys.Mem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import renravel.com.biathlonapp.items.DbItemResult;
import renravel.com.biathlonapp.items.JsonItemResult;
import renravel.com.biathlonapp.main.MainActivity;
import renravel.com.biathlonapp.main.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses a JSON array into items of the given type and writes them through a fresh adapter
     * that is closed again before returning.
     */
    private void store(Class type, String json) throws Exception {
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom()).open();
        dba.replaceItems(JsonTParser.parseStringArray(json, type));
        dba.close();
    }

    /**
     * Flattens results to "rank nat" strings so that order and filtering are checked in one list
     * assertion.
     */
    private static List<String> nations(List<DbItemResult> results) {
        List<String> out = new ArrayList<>();
        for (DbItemResult r : results) {
            out.add(r.getRank() + " " + r.getNat());
        }
        return out;
    }

    @Test
    public void nationFilterKeepsThePodiumAndSortsRanksAsNumbers() throws Exception {
        store(JsonItemResult.class, "[{'id':1,'race_id':'9','rank':10,'nat':'GER','unix':1},{'id':2,'race_id':'9','rank':2,'nat':'NOR','unix':1},"
                + "{'id':3,'race_id':'9','rank':1,'nat':'FRA','unix':1},{'id':4,'race_id':'9','rank':4,'nat':'RUS','unix':1},"
                + "{'id':5,'race_id':'9','rank':3,'nat':'CZE','unix':1},{'id':6,'race_id':'8','rank':5,'nat':'GER','unix':1}]");
        // Rank 10 must come after rank 4, which a text sort would not give since "10" sorts before
        // "2"; the row of race 8 is left out by the race filter.
        assertEquals(List.of("1 FRA", "2 NOR", "3 CZE", "4 RUS", "10 GER"), nations(DbAdapterAll.resultsGetForRace(context, "9")));
        // With GER as the nation, the podium rows 1 to 3 and the GER row at rank 10 stay, while
        // RUS at rank 4 is dropped.
        assertEquals(List.of("1 FRA", "2 NOR", "3 CZE", "10 GER"), nations(DbAdapterAll.resultsGetForRaceNat(context, "9", "GER")));
    }

    @Test
    public void unixIsTheNewestOfTheMatchingRows() throws Exception {
        // An empty table gives 0.
        assertEquals(0, DbAdapterAll.getUnix(context, "Result", ""));
        store(JsonItemResult.class, "[{'id':1,'race_id':'9','unix':700},{'id':2,'race_id':'9','unix':1200},{'id':3,'race_id':'8','unix':3000}]");
        // The WHERE clause is passed as text with its leading space; within race 9 the newest
        // stamp is 1200, while with no filter the 3000 of race 8 wins.
        assertEquals(1200, DbAdapterAll.getUnix(context, "Result", " WHERE race_id = '9'"));
        assertEquals(3000, DbAdapterAll.getUnix(context, "Result", ""));
    }

    @Test
    public void aNewVersionRebuildsEveryTableBesideAClassThatHasNone() throws Exception {
        store(JsonItemResult.class, "[{'id':1,'race_id':'9','unix':700}]");
        // A definer with version 4 and an extra class, Object, that has no table; opening must not
        // fail on it and must drop the Result rows stored under the earlier version.
        DbDefinerCustom next = new DbDefinerCustom() {
            @Override
            public int getDbVersion() {
                return 4;
            }

            @Override
            public List<Class> getItemClasses() {
                List<Class> classes = super.getItemClasses();
                classes.add(Object.class);
                return classes;
            }
        };
        DbAdapter dba = new DbAdapter(context, next).open();
        assertEquals(0, dba.getUnix("Result", ""));
        dba.close();
    }

    @Test
    public void theDatabaseIsSeededAgainOnlyWhenItsVersionChanged() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // Deletes every Event row, so a reseed later shows up as 4 events again.
        new DbAdapter(context, new DbDefinerCustom()).open().getDb().delete("Event", null, null);

        // each run ends in dbInitFinished, which selects the home page and counts the selection
        int selected = Mem.getStoredVariable(context, "selected", 1);
        // The stored database version is unchanged here, so this run does not seed and Event stays
        // empty.
        new InitDbService(new WeakReference<>(activity)).execute();
        waitFor(() -> Mem.getStoredVariable(context, "selected", 1) == selected + 1);
        assertEquals(0, DbAdapterAll.getEventAll(context).size());

        // Storing 2 makes the version differ, so the next run seeds the 4 events and stores 3.
        Mem.setStoredVariable(context, "database", 2);
        new InitDbService(new WeakReference<>(activity)).execute();
        waitFor(() -> Mem.getStoredVariable(context, "selected", 1) == selected + 2);
        assertEquals(4, DbAdapterAll.getEventAll(context).size());
        assertEquals(3, Mem.getStoredVariable(context, "database", -1));
    }
}
