// Stand-in for the MobileCore SDK: the callback of an interstitial.
package com.ironsource.mobilcore;

public interface CallbackResponse {
    enum TYPE {
        NOT_SHOWN
    }

    void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, TYPE type);
}
