/*
 * Splash screen that shows a full-screen image and starts a Facebook interstitial load. After
 * three seconds it opens SelectPhotoScreen and finishes itself, so Back does not return to the
 * splash.
 */
package com.melneno.old.booth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class FirstActivity extends LibWrapper{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.splashscreen);

        setContentView(imageView);

        //Interstitial Ad
        loadFacebookInterstitial();

        // The Handler is bound to the main looper here, so the runnable runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(FirstActivity.this, SelectPhotoScreen.class));
                finish();
            }
        }, 3000L);

    }
}
