// Stand-in for Google Mobile Ads (play-services-ads is not served here): with no network, a load
// fills at once, and a shown ad is closed at once, as if the person dismissed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // Called synchronously here, before loadAd returns; the real SDK reports a load later.
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Uses the ad up; the close goes to whichever listener is set when the posted call runs. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
