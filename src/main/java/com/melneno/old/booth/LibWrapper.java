/*
 * Base activity that the app's screens extend to get ad helpers. These cover Facebook and AdMob
 * interstitials, a Facebook banner that falls back to an AdMob banner on error, icon ads and
 * MobileCore setup. The interstitial instances and status flags are static, so every subclass
 * shares them and they outlive the activity that made them. FacebookInterstitialListener writes
 * those flags. onResume and onPause record visibility in the static isResumed, and onDestroy
 * releases the Facebook banner.
 */
package com.melneno.old.booth;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.homesdk.iconad.IconAd;
import com.homesdk.interstitial.FullscreenAd;
import com.ironsource.mobilcore.MobileCore;

import java.util.List;

public class LibWrapper extends FragmentActivity {
    static public final String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_ID";
    static public final String FB_BANNERAD_ID = "YOUR_FB_BANNERAD_ID";
    static public final String FB_NATIVEAD_ID = "YOUR_FB_NATIVEAD_ID";

    static public final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    static public final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";

    static public final String MOBILECORE_PUBLISHER_ID = "YOUR_MOBILECORE_PUBLISHER_ID";
    static public final String ADMOB_BANNER_IMAGE_ID = "YOUR_ADMOB_BANNER_ID";
    /**
     * Both banner constants name the same ad unit.
     */
    static public final String ADMOB_BANNER_ID = ADMOB_BANNER_IMAGE_ID;

    /**
     * Static so a load started in one activity, such as the splash, can be checked or shown from
     * another. Each load call replaces the previous instance.
     */
    static public InterstitialAd adMobInterstitial = null;
    static public com.facebook.ads.InterstitialAd facebookInterstitial = null;

    /**
     * FacebookInterstitialListener sets these: interstitialShown after it shows a loaded ad,
     * interstitialFailed after an error.
     */
    protected static boolean interstitialShown = false;
    protected static boolean interstitialFailed = false;
    protected static boolean adMobInterstitialRequested = false;
    /**
     * Static, so it reflects whichever LibWrapper subclass last resumed or paused, not this
     * instance alone.
     */
    protected static boolean isResumed = false;
    FullscreenAd fullscreenAd;

    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Starts the load before adding the view to parent. The view is kept in no field, so unlike
     * bannerView, onDestroy does not destroy it.
     */
    final public void addAdMobBanner(ViewGroup parent, AdSize size) {
        PublisherAdView bannerView = new PublisherAdView(this);
        bannerView.setAdUnitId(ADMOB_BANNER_ID);
        bannerView.setAdSizes(size);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        parent.addView(bannerView);
    }

    // True when this app's process is the foreground process
    static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and that case counts as not in the foreground.
        if (processes != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches on process name equal to the package name, so a component running in a
                // process with another name never counts.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks the ImageView up in the current content view, so setContentView must have run first.
     * The IconAd is constructed and not kept.
     */
    public final void showIconAd(int imageId) {
        ImageView imageView = (ImageView) findViewById(imageId);
        new IconAd(this, MOBAD_PUBLISHER_ID, imageView);
    }

    /**
     * Each call creates a new static AdMob interstitial and marks it requested. Whether it
     * actually loaded has to be asked of adMobInterstitial itself.
     */
    public final void loadAdMobInterstitial() {
        Log.d("test", "loadAdmobInterstitial()");
        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitialRequested = true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // The Facebook banner is destroyed only if loadBanner created one in this instance.
        isDestroyed = true;
        if (bannerView != null)
            bannerView.destroy();
    }
    public final void initMobileCore(MobileCore.AD_UNITS units) {
        MobileCore.init(this, MOBILECORE_PUBLISHER_ID, MobileCore.LOG_TYPE.PRODUCTION, units);
    }

    /**
     * Each call replaces the shared static instance, with a FacebookInterstitialListener attached.
     */
    public final void loadFacebookInterstitial() {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, FB_INTERSTITIAL_ID);
        // The listener keeps this activity for the foreground check and for reloading after a
        // click or dismissal.
        facebookInterstitial.setAdListener(new FacebookInterstitialListener(this));
        facebookInterstitial.loadAd();
    }


    //Native Ad
    public NativeAdView.Type nativeAdType = NativeAdView.Type.HEIGHT_300;
    public NativeAdViewAttributes nativeAdAttributes = new NativeAdViewAttributes();

    //Banner Ad
    public AdView bannerView;
    boolean isDestroyed;
    /**
     * Parsed once per instance from a fixed hex color.
     */
    int themeColor = Color.parseColor("#026546");

    /**
     * Requires a layout containing R.id.adView. Clears it, then adds a Facebook banner whose load
     * has already been started.
     */
    final void loadBanner() {
        final ViewGroup adContainer = (ViewGroup) findViewById(R.id.adView);
        adContainer.removeAllViews();
            bannerView = new AdView(this, FB_BANNERAD_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            bannerView.loadAd();
            adContainer.addView(bannerView);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                }
                @Override
                public void onError(Ad ad, AdError adError) {
                    // On a Facebook error the container is emptied and an AdMob smart banner takes
                    // its place. bannerView still refers to the failed Facebook view, so onDestroy
                    // destroys that view.
                    adContainer.removeAllViews();
                    addAdMobBanner(adContainer, AdSize.SMART_BANNER);
                }
                @Override
                public void onAdClicked(Ad ad) {
                }
            });
    }
}
