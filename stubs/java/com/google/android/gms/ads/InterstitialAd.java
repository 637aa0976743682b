// Stand-in for Google Mobile Ads (ad service not available here): no network. Loading reports
// loaded on the main thread; showing reports opened, and closed a second later, as when a person
// closes the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    static final long CLOSE_DELAY_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * An ad shows once: a second show needs a new load.
     */
    public void show() {
        if (!loaded) {
            Log.w("InterstitialAd", "not loaded: " + adUnitId);
            return;
        }
        loaded = false;
        Log.i("InterstitialAd", "show " + adUnitId);
        if (adListener != null) {
            adListener.onAdOpened();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        }, CLOSE_DELAY_MILLIS);
    }
}
