/*
 * Row class of the Shooting table. For each season and cat it holds a placed athlete's short name,
 * nation and two text values, v1 and v2. Only place, short_name, nat, v1 and v2 have getters.
 */
package renravel.com.biathlonapp.items;

import com.renravel.qlib.database.DbDescriptor;

/**
 * One shooting statistics row of a season; cat 1 men, 2 women.
 */
public class DbItemShoot {

    public static final String TABLE = "Shooting";

    @DbDescriptor("id INTEGER PRIMARY KEY")
    private int id;

    @DbDescriptor("season INTEGER")
    private int season;

    @DbDescriptor("cat INTEGER")
    private int cat;

    /**
     * Ordering for this table lives in the place column, not in a column named rank as in Score.
     */
    @DbDescriptor("place INTEGER")
    private int place;

    @DbDescriptor("short_name TEXT")
    private String short_name;

    @DbDescriptor("nat TEXT")
    private String nat;

    /**
     * v1 and v2 are stored as TEXT, so any number in them stays as the server's text.
     */
    @DbDescriptor("v1 TEXT")
    private String v1;

    @DbDescriptor("v2 TEXT")
    private String v2;

    @DbDescriptor("unix INTEGER")
    private int unix;

    public int getPlace() {
        return place;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getNat() {
        return nat;
    }

    public String getV1() {
        return v1;
    }

    public String getV2() {
        return v2;
    }
}
