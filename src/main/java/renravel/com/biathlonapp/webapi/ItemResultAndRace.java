/*
 * Gson-mapped element of the race-with-results reply; AsyncLoadRcRs reads only the first wrapper,
 * its results list and the first race in its race list.
 */
package renravel.com.biathlonapp.webapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.items.JsonItemResult;

public class ItemResultAndRace {

    @SerializedName("results")
    private ArrayList<JsonItemResult> results;

    /**
     * The race arrives as a JSON array even though only one entry is used.
     */
    @SerializedName("race")
    private ArrayList<DbItemRace> race;

    public ArrayList<DbItemRace> getRace() {
        return race;
    }

    public ArrayList<JsonItemResult> getResults() {
        return results;
    }
}
