/*
 * onCreate shows a centred, turning image and posts a check to the main thread every
 * CHECK_INTERVAL_MS. The check reposts itself while the shared bitmap is still null, so the wait
 * has no time limit.
 */
package com.melneno.old.booth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The wait screen while MainScreen's EffectTask runs: the spinning loading image, until
 * OldBoothView.fatifyBitmap is ready. It then opens Result and finishes.
 */
public class TimeAnimationScreen extends LibWrapper {

    private static final long CHECK_INTERVAL_MS = 100;
    /**
     * Built with no looper, the Handler uses the thread that creates the activity, the main
     * thread, so the check runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView spinner = new ImageView(this);
        spinner.setImageResource(R.drawable.loading);
        spinner.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(spinner);
        // 36000 degrees over 100 seconds is one turn per second at constant speed. The turning
        // stops after 100 seconds.
        spinner.animate().rotationBy(360 * 100).setDuration(100 * 1000).setInterpolator(new LinearInterpolator());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (OldBoothView.fatifyBitmap == null) {
                    // Reposts this same Runnable, so polling goes on until the bitmap appears.
                    handler.postDelayed(this, CHECK_INTERVAL_MS);
                    return;
                }
                startActivity(new Intent(TimeAnimationScreen.this, Result.class));
                // Finishing takes the wait screen off the back stack, so Back from Result does not
                // land on the spinner.
                finish();
            }
        }, CHECK_INTERVAL_MS);
    }
}
