/*
 * Connects the game to Chartboost rewarded videos at the "Home Screen" location, but only while
 * bEnable is true. Configure registers a delegate whose callbacks just set the public flags
 * bVideoAvailable, bAddCoins and bDismiss for other code to read. The On* methods forward the
 * activity lifecycle to the SDK through Main.mainActivity. OnStart asks the SDK to cache a video,
 * and Show displays one only after a cache callback has marked it available.
 */
package com.seldedor.android.dirtybird;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class CVideoAd {
    // Is video ad enabled ?
    public static boolean bEnable = true;

    // Chartboost App ID and Signature
    private final static String m_strAppID = "YOUR_CHARTBOOST_APP_ID";
    private final static String m_strAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

    // Rewarded video state flags
    public static boolean bVideoAvailable = false;
    public static boolean bAddCoins = false;
    /**
     * Set on any dismissal, whatever its location.
     */
    public static boolean bDismiss = false;



    public static void Configure(MainActivity act) {
        if (bEnable == true) {
            Chartboost.startWithAppId(act, m_strAppID, m_strAppSignature);

            // Every handler except the dismiss one ignores locations other than "Home Screen".
            ChartboostDelegate delegate = new ChartboostDelegate() {

                @Override
                public void didCacheRewardedVideo(String location) {
                    if (location.equals("Home Screen")) {
                        bVideoAvailable = true;
                    }
                }

                @Override
                public void didCloseRewardedVideo(String location) {

                }

                @Override
                public void didClickRewardedVideo(String location) {

                }

                @Override
                public void didCompleteRewardedVideo(String location, int reward) {
                    // The reward amount passed in is not used; only the flag is raised.
                    if (location.equals("Home Screen")) {
                        // Flag reward for the user
                        bAddCoins = true;
                    }
                }

                @Override
                public void didDismissRewardedVideo(String location) {
                    bDismiss = true;
                }

                @Override
                public void didFailToLoadRewardedVideo(String location,
                                                       CBError.CBImpressionError error) {
                    if (location.equals("Home Screen")) {
                        bVideoAvailable = false;
                    }
                }
            };

            // Order here: SDK start, then delegate, then impression mode, then the forwarded
            // onCreate.
            Chartboost.setDelegate(delegate);
            Chartboost.setImpressionsUseActivities(true);
            Chartboost.onCreate(act);
        }
    }

    public static void OnStart() {
        if (bEnable == true) {
            Chartboost.onStart(Main.mainActivity);
            // Caching on each start readies a video for Show, and the outcome arrives through
            // didCacheRewardedVideo or didFailToLoadRewardedVideo.
            Chartboost.cacheRewardedVideo("Home Screen");
        }
    }

    public static void OnStop() {
        if (bEnable == true) {
            Chartboost.onStop(Main.mainActivity);
        }
    }

    public static void OnResume() {
        if (bEnable == true) {
            Chartboost.onResume(Main.mainActivity);
        }
    }

    public static void OnPause() {
        if (bEnable == true) {
            Chartboost.onPause(Main.mainActivity);
        }
    }

    public static void OnDestroy() {
        if (bEnable == true) {
            Chartboost.onDestroy(Main.mainActivity);
        }
    }

    public static boolean OnBackPressed() {
        // With ads off, the back press is left for the caller to handle.
        if (bEnable == false) return false;

        return Chartboost.onBackPressed();
    }


    public static void Show(MainActivity act) {
        if (bEnable == true) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Availability is checked on the UI thread at the moment of showing, not when
                    // Show is called.
                    if (bVideoAvailable == true) {
                        // Music is stopped first so it does not play over the video.
                        CSP.StopAll();
                        Chartboost.showRewardedVideo("Home Screen");
                    }
                }
            };

            act.runOnUiThread(r);
        }
    }
}
