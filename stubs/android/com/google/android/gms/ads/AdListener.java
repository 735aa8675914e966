package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad listener.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
