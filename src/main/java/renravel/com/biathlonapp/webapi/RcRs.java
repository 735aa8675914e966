/*
 * Pairs one race with its results so that AsyncLoadRcRs can return both from a single background
 * call to WebapiResponseReceiverRcRs.
 */
package renravel.com.biathlonapp.webapi;

import java.util.List;

import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.items.DbItemResult;

public class RcRs {

    private DbItemRace race;
    private List<DbItemResult> results;

    /**
     * Either argument may be null, and AsyncLoadRcRs treats a null part as an error.
     */
    public RcRs(DbItemRace race, List<DbItemResult> results) {
        this.race = race;
        this.results = results;
    }

    public DbItemRace getRace() {
        return race;
    }

    public List<DbItemResult> getResults() {
        return results;
    }

}
