/*
 * Row class of the Score table: a ranked name, nation and points, keyed by season, cat and type,
 * with an integer id as primary key. Only cat, rank, the two names, nat and score have getters.
 * season, type and unix are stored but not exposed.
 */
package renravel.com.biathlonapp.items;

import com.renravel.qlib.database.DbDescriptor;

/**
 * One standings row of a season; cat 1 men, 2 women.
 */
public class DbItemScore {

    public static final String TABLE = "Score";

    @DbDescriptor("id INTEGER PRIMARY KEY")
    private int id;

    @DbDescriptor("season INTEGER")
    private int season;

    @DbDescriptor("cat INTEGER")
    private int cat;

    /**
     * type is a query key next to season and cat, and DbAdapterAll.scoreGetBySeasonCatType takes
     * all three.
     */
    @DbDescriptor("type INTEGER")
    private int type;

    @DbDescriptor("rank INTEGER")
    private int rank;

    @DbDescriptor("name TEXT")
    private String name;

    @DbDescriptor("short_name TEXT")
    private String short_name;

    @DbDescriptor("nat TEXT")
    private String nat;

    @DbDescriptor("score INTEGER")
    private int score;

    @DbDescriptor("unix INTEGER")
    private int unix;

    public int getCat() {
        return cat;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getNat() {
        return nat;
    }

    public int getScore() {
        return score;
    }
}
