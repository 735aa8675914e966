/*
 * Row class of the Result table, with one DbDescriptor column per field. JsonItemResult declares
 * the same columns for the same table name, so any column added or renamed here must change there
 * too.
 */
package renravel.com.biathlonapp.items;

import com.renravel.qlib.database.DbDescriptor;

/**
 * One row of a race: a start list entry while rank is 0, a result after. Rank 200 is DNS, 201 DNF.
 */
public class DbItemResult {

    public static final String TABLE = "Result";

    /**
     * Integer primary key. Like race_id, name and unix, it has no getter, so a row is read back
     * only through the other getters.
     */
    @DbDescriptor("id INTEGER PRIMARY KEY")
    private int id;

    @DbDescriptor("race_id TEXT")
    private String race_id;

    /**
     * Besides places, rank holds 0 for an unfinished start list and 200 or 201 for DNS or DNF.
     * Code that shows it must test for those values before printing it as a place.
     */
    @DbDescriptor("rank INTEGER")
    private int rank;

    @DbDescriptor("start_pos INTEGER")
    private int start_pos;

    /**
     * start_time is the start list's time and total_time the result's, so which one to show
     * depends on rank being 0.
     */
    @DbDescriptor("start_time TEXT")
    private String start_time;

    @DbDescriptor("name TEXT")
    private String name;

    @DbDescriptor("name_short TEXT")
    private String name_short;

    @DbDescriptor("nat TEXT")
    private String nat;

    @DbDescriptor("total_time TEXT")
    private String total_time;

    @DbDescriptor("behind TEXT")
    private String behind;

    @DbDescriptor("shooting TEXT")
    private String shooting;

    @DbDescriptor("unix INTEGER")
    private int unix;

    public int getRank() {
        return rank;
    }

    public int getStart_pos() {
        return start_pos;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getName_short() {
        return name_short;
    }

    public String getNat() {
        return nat;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getBehind() {
        return behind;
    }

    public String getShooting() {
        return shooting;
    }
}
