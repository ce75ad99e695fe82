// Stand-in for the MobileCore SDK: no ad network is reachable here, so an interstitial shows nothing
// and its callback is confirmed at once.
package com.ironsource.mobilcore;

import android.app.Activity;

public final class MobileCore {
    public enum LOG_TYPE {
        PRODUCTION
    }

    public enum AD_UNITS {
        INTERSTITIAL
    }

    public enum AD_UNIT_TRIGGER {
        APP_START, APP_EXIT
    }

    public static void init(Activity activity, String publisherId, LOG_TYPE logType, AD_UNITS... units) {
    }

    public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, CallbackResponse callback) {
        if (callback != null) {
            callback.onConfirmation(trigger, CallbackResponse.TYPE.NOT_SHOWN);
        }
    }
}
