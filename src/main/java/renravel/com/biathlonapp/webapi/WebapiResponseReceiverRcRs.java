/*
 * Callback for AsyncLoadRcRs, which receives the race and its results on success.
 */
package renravel.com.biathlonapp.webapi;

public interface WebapiResponseReceiverRcRs {
    public void webapiOk(RcRs response);
    public void webapiError();
}
