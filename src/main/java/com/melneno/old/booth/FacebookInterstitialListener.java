/*
 * Reacts to Facebook interstitial events by updating LibWrapper's shared static flags. An error
 * sets interstitialFailed. A loaded ad is shown at once, but only while the app's process is in
 * the foreground. A click or a dismissal starts a fresh load through the owning activity.
 */
package com.melneno.old.booth;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class FacebookInterstitialListener implements InterstitialAdListener {
    final LibWrapper activity;

    FacebookInterstitialListener (LibWrapper activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LibWrapper.interstitialFailed = true;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (LibWrapper.isAppInForeground(activity)) {
            // Shows the shared static instance, not the ad passed in. loadFacebookInterstitial
            // replaces that instance on each call.
            LibWrapper.facebookInterstitial.show();
            LibWrapper.interstitialShown = true;
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        activity.loadFacebookInterstitial();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.loadFacebookInterstitial();
    }
}
