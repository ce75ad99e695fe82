// Stand-in for the full-screen ad SDK: no ad network is reachable here, so it is never ready.
package com.homesdk.interstitial;

import android.content.Context;

public class FullscreenAd {
    public static final int ADTYPE_MOREAPP = 1;

    public FullscreenAd(Context context, String appId, int adType) {
    }

    public boolean isReady() {
        return false;
    }

    public void showInterstitialAd() {
    }
}
