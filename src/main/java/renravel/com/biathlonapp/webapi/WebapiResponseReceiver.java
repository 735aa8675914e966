/*
 * Callback for AsyncLoadNew, told only whether the combined update was fetched and stored.
 */
package renravel.com.biathlonapp.webapi;

public interface WebapiResponseReceiver {
    public void webapiOk();
    public void webapiError();
}
