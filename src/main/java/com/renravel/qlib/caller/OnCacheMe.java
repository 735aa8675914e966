/*
 * Callback that receives a successful call's raw response text.
 */
package com.renravel.qlib.caller;

public interface OnCacheMe {
    void onCacheContentReceived(String content);
}
