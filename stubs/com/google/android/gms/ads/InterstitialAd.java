// Stand-in for Google Mobile Ads' InterstitialAd: an ad is loaded after loadAd; show() shows it
// (counted in shownCount, since no ad screen exists here) and tells the listener it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public static int shownCount = 0;

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener adListener) { listener = adListener; }

    public void loadAd(AdRequest request) { loaded = true; }

    public boolean isLoaded() { return loaded; }

    public void show()
    {
        if (!loaded)
            return;
        loaded = false;
        shownCount++;
        if (listener != null)
            listener.onAdClosed();
    }
}
