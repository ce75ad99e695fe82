// Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so no ad ever loads.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
