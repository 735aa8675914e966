/*
 * Callback for AsyncLoadScore, which receives a non-empty list of stored scores for one season,
 * category and type.
 */
package renravel.com.biathlonapp.webapi;

import java.util.List;

import renravel.com.biathlonapp.items.DbItemScore;

public interface WebapiResponseReceiverScore {
    public void webapiOk(List<DbItemScore> score);
    public void webapiError();
}
