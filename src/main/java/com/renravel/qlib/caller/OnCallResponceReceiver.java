/*
 * Callback that receives either the parsed result list or an error signal.
 */
package com.renravel.qlib.caller;

import java.util.List;

public interface OnCallResponceReceiver {
    void onCallResponseReceived(List<Object> val);
    void onCallErrorReceived();
}
