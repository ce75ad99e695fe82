// Stand-in for the icon ad SDK: no ad network is reachable here, so the image view is left as it is.
package com.homesdk.iconad;

import android.content.Context;
import android.widget.ImageView;

public class IconAd {
    public IconAd(Context context, String publisherId, ImageView imageView) {
    }
}
