package com.raltetec.tatoos;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Prefetches App Open Ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    /**
     * Static, so it is shared by every instance. It is true from the moment content is shown until
     * it is dismissed.
     */
    private static boolean isShowingAd = false;
    private final AnimalPhotoEditorApplication application;
    /**
     * Null means there is no unused ad. It is cleared on dismissal so the next start triggers a
     * fresh load.
     */
    private AppOpenAd appOpenAd = null;

    /**
     * Wall-clock ms of the last successful load. It is 0 before any load, which makes the age
     * check fail.
     */
    private long loadTime = 0;
    /**
     * Last started or resumed activity. It becomes null when any activity is destroyed, even one
     * that is not current.
     */
    private Activity currentActivity;

    /**
     * Constructor
     */
    public AppOpenManager(AnimalPhotoEditorApplication myApplication) {
        // Callbacks are registered before the first load so currentActivity is tracked by the time
        // an ad arrives.
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadAd();
    }

    private AdRequest createAdRequest() {

        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // For 4 hours the limit is 3600000 * 4 = 14400000 ms. A clock moved backwards yields a
        // negative difference, which counts as fresh.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Request an ad.
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            Log.d(LOG_TAG, "isAdAvailable.");
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        // The 4-hour freshness window counts from this arrival time, not from the
                        // request.
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.


                    }


                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
                this.application, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // An ad older than 4 hours counts as missing, so loadAd will replace it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.

        if (!isShowingAd && isAdAvailable()) {

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            // Reloads right away so the next foreground start has an ad ready.
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            isShowingAd = true;
                        }


                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            // A blocked show keeps the ad for the next start. Only allowAdShow is reset, so a skip
            // lasts exactly one start.
            if (AnimalPhotoEditorApplication.showAdOnStart && AnimalPhotoEditorApplication.allowAdShow)
                appOpenAd.show(currentActivity);
            else {
                AnimalPhotoEditorApplication.allowAdShow = true;
            }

        } else {
            Log.d(LOG_TAG, "Can not show ad.");

            // This is a no-op while a fresh ad is held, for example while one is already showing.
            loadAd();
        }
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Fires when the whole app comes to the foreground, not when each activity starts.
        Log.d(LOG_TAG, "call onStart");
        showAdIfAvailable();
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }


}
