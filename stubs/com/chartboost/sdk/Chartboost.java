// Stand-in for Chartboost's rewarded video: cacheRewardedVideo caches the video of a location and
// tells the delegate; showRewardedVideo plays a cached one to its end at once and tells the delegate
// it completed, closed and was dismissed. So no video is ever left open for the Back button.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
    private static final Set<String> cached = new HashSet<>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() { };

    public static void startWithAppId(Activity activity, String appId, String appSignature) { }

    public static void setDelegate(ChartboostDelegate d) { delegate = d; }

    public static void setImpressionsUseActivities(boolean use) { }

    public static void onCreate(Activity activity) { }

    public static void onStart(Activity activity) { }

    public static void onStop(Activity activity) { }

    public static void onResume(Activity activity) { }

    public static void onPause(Activity activity) { }

    public static void onDestroy(Activity activity) { }

    public static boolean onBackPressed() { return false; }

    public static void cacheRewardedVideo(String location)
    {
        cached.add(location);
        delegate.didCacheRewardedVideo(location);
    }

    public static void showRewardedVideo(String location)
    {
        if (!cached.contains(location))
        {
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        delegate.didCompleteRewardedVideo(location, 0);
        delegate.didCloseRewardedVideo(location);
        delegate.didDismissRewardedVideo(location);
    }
}
