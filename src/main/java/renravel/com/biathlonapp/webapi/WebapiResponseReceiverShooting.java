/*
 * Callback for AsyncLoadShooting, which receives a non-empty list of stored shooting rows for one
 * season and category.
 */
package renravel.com.biathlonapp.webapi;

import java.util.List;

import renravel.com.biathlonapp.items.DbItemShoot;

public interface WebapiResponseReceiverShooting {
    public void webapiOk(List<DbItemShoot> shot);
    public void webapiError();
}
