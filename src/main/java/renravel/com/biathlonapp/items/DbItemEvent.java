/*
 * Row class of the Event table. Each field's DbDescriptor holds its SQL column definition, and
 * every column except unix has a getter.
 */
package renravel.com.biathlonapp.items;

import com.renravel.qlib.database.DbDescriptor;

/**
 * One World Cup event; dates are UTC as yyyy-MM-dd'T'HH:mm:ss'Z'. Status: 0 scheduled, 1 running,
 * 2 finished, 3 cancelled.
 */
public class DbItemEvent {

    public static final String TABLE = "Event";

    /**
     * event_id is the primary key, but its getter is named getId, not after the column.
     */
    @DbDescriptor("event_id TEXT PRIMARY KEY")
    private String event_id;

    @DbDescriptor("start_date TEXT")
    private String start_date;

    @DbDescriptor("end_date TEXT")
    private String end_date;

    @DbDescriptor("city TEXT")
    private String city;

    @DbDescriptor("nationality TEXT")
    private String nationality;

    @DbDescriptor("status INTEGER")
    private int status;

    /**
     * unix is stored with the row but has no getter in this class.
     */
    @DbDescriptor("unix INTEGER")
    private int unix;

    public String getId() {
        return event_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getCity() {
        return city;
    }

    public String getNationality() {
        return nationality;
    }

    public int getStatus() {
        return status;
    }
}
