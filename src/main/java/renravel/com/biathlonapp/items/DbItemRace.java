package renravel.com.biathlonapp.items;

import com.renravel.qlib.database.DbDescriptor;

/**
 * One race of an event; status and cat as EventLib defines them, discipline 1 and 2 are relays.
 */
public class DbItemRace {

    public static final String TABLE = "Race";

    @DbDescriptor("race_id TEXT PRIMARY KEY")
    private String race_id;

    /**
     * Holds an event_id of DbItemEvent; the column declares no link to that table.
     */
    @DbDescriptor("event_id TEXT")
    private String event_id;

    /**
     * UTC text in the event date format, such as 2016-01-09T15:00:00Z.
     */
    @DbDescriptor("time TEXT")
    private String time;

    @DbDescriptor("description_short TEXT")
    private String description_short;

    @DbDescriptor("cat INTEGER")
    private int cat;

    /**
     * 1 and 2 are relays, and relay pages list each nation on its first row only.
     */
    @DbDescriptor("discipline INTEGER")
    private int discipline;

    @DbDescriptor("status INTEGER")
    private int status;

    /**
     * Set by the user only: the server's rows leave it null, so updates keep it.
     */
    @DbDescriptor("alarm INTEGER")
    private String alarm;

    @DbDescriptor("unix INTEGER")
    private int unix;

    public String getRace_id() {
        return race_id;
    }

    public String getTime() {
        return time;
    }

    public String getDescription_short() {
        return description_short;
    }

    public int getCat() {
        return cat;
    }

    public int getDiscipline() {
        return discipline;
    }

    public int getStatus() {
        return status;
    }
}
