/*
 * Declares the Result table's columns a second time, field for field the same as DbItemResult,
 * with no getters at all.
 */
package renravel.com.biathlonapp.items;

import com.renravel.qlib.database.DbDescriptor;

/**
 * A result row as the server sends it; stored in the same table as DbItemResult.
 */
public class JsonItemResult {

    /**
     * This is the same table name as DbItemResult, so rows written through this class are the rows
     * DbItemResult reads back. The two column lists must therefore match.
     */
    public static final String TABLE = "Result";

    @DbDescriptor("id INTEGER PRIMARY KEY")
    private int id;

    @DbDescriptor("race_id TEXT")
    private String race_id;

    @DbDescriptor("rank INTEGER")
    private int rank;

    @DbDescriptor("start_pos INTEGER")
    private int start_pos;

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
}
