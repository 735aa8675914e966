/*
 * Gson-mapped element of the combined update reply, holding the event list, the race list and two
 * score lists that AsyncLoadNew writes to the database.
 */
package renravel.com.biathlonapp.webapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import renravel.com.biathlonapp.items.DbItemEvent;
import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.items.DbItemScore;

public class ItemAllNew {

    @SerializedName("events")
    private ArrayList<DbItemEvent> events;

    @SerializedName("races")
    private ArrayList<DbItemRace> races;

    /**
     * AsyncLoadNew passes m and then w to replaceItems; a key absent from the JSON leaves its list
     * null.
     */
    @SerializedName("m")
    private ArrayList<DbItemScore> m;

    @SerializedName("w")
    private ArrayList<DbItemScore> w;


    public ArrayList<DbItemRace> getRaces() {
        return races;
    }

    public ArrayList<DbItemEvent> getEvents() {
        return events;
    }

    public ArrayList<DbItemScore> getM() {
        return m;
    }

    public ArrayList<DbItemScore> getW() {
        return w;
    }

}
