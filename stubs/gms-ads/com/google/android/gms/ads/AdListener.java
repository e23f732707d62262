// Stand-in for Google Mobile Ads' AdListener (the SDK is not served here): the two callbacks
// StartApp overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
