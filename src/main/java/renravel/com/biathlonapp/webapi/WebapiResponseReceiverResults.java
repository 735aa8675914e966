/*
 * Callback for AsyncLoadResults, which receives a non-empty list of stored results for one race.
 */
package renravel.com.biathlonapp.webapi;

import java.util.List;

import renravel.com.biathlonapp.items.DbItemResult;

public interface WebapiResponseReceiverResults {
    public void webapiOk(List<DbItemResult> result);
    public void webapiError();
}
