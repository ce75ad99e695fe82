/*
 * Loads the picture named by the image_uri extra. It downsizes and rotates the picture to match
 * its stored orientation, then places it in a hidden OldBoothView at screen width while a spinner
 * turns. After ten seconds it reveals the view and effect button if the view reports a face;
 * otherwise it shows a toast and finishes. The effect button opens TimeAnimationScreen, runs
 * applyEffect on a background thread and finishes this screen when the effect completes. Screen
 * and image sizes are kept in static fields.
 */
package com.melneno.old.booth;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MainScreen extends LibWrapper {

    /**
     * Static, so the last measured display and image sizes are readable from other classes.
     */
    static int screenWidth;
    static int screenHeight;
    static  int imageWidth,imageHeight;
    OldBoothView boothView ;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The screen size must be stored before loadBitmap runs, because it scales against these
        // values.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        Bitmap bitmap = null;
        try {
            // A missing extra makes Uri.parse throw, and the catch turns that into finish().
            Uri uri = Uri.parse(getIntent().getStringExtra("image_uri"));
            Log.d("OB", "path uri "+uri);
            bitmap = loadBitmap(uri);
            if(bitmap == null)
                finish();
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }
        catch (Exception ex)
        {
            finish();
        }
        // finish() does not end onCreate, so without a bitmap setup stops here.
        if (bitmap == null) {
            return;
        }
        Button effectButton = (Button) findViewById(R.id.fateffect);

       showIconAd(R.id.imageView1);

        boothView = new OldBoothView(this);
        // Square view of screen width. The bitmap below keeps its aspect ratio at that width:
        // 1000x750 on a 1080-pixel-wide screen becomes 1080 x (1080*750/1000) = 1080x810.
        boothView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,screenWidth));
        boothView.setImage(Bitmap.createScaledBitmap(bitmap ,screenWidth,(int)((screenWidth*bitmap.getHeight())/(1.0f*bitmap.getWidth())),true));
        RelativeLayout fatLayout = (RelativeLayout)findViewById(R.id.fatlayout);
        // Stays hidden until the delayed face check passes.
        boothView.setVisibility(View.INVISIBLE);
        fatLayout.addView(boothView);
        effectButton.setOnClickListener(effectClickListener);
        ImageView loadImage =(ImageView)findViewById(R.id.waiting_loading);
        // One full turn per second about the image's center, repeated until the delayed runnable
        // calls clearAnimation.
        RotateAnimation rotate = new RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        loadImage.startAnimation(rotate);
        // The outcome is decided by a fixed 10-second wait followed by one call to isFaceDetected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(boothView.isFaceDetected()) {
                    RelativeLayout fatLayout = (RelativeLayout) findViewById(R.id.fatlayout);
                    fatLayout.setVisibility(View.VISIBLE);
                    RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
                    mainLayout.setBackgroundResource(R.drawable.defaultbg);
                    Button effectButton = (Button) findViewById(R.id.fateffect);
                    effectButton.setVisibility(View.VISIBLE);
                    boothView.setVisibility(View.VISIBLE);
                    ImageView loadImage = (ImageView) findViewById(R.id.waiting_loading);
                    loadImage.clearAnimation();
                    loadImage.setVisibility(View.INVISIBLE);
                }else{
                    Toast.makeText(getApplicationContext(),"No face Detected ,Please select another image",Toast.LENGTH_LONG).show();

                    finish();
                }
            }
        }, 10000);

    }

    /**
     * Only the fateffect button starts the task; any other ID is ignored.
     */
    View.OnClickListener effectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fateffect: {
                    new EffectTask().execute();
                    break;
                }
            }
        }
    };
    /**
     * Raw AsyncTask. onPreExecute starts TimeAnimationScreen on the UI thread. doInBackground runs
     * applyEffect off that thread. onPostExecute finishes this screen once the effect is done.
     */
    public final class EffectTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {

            // A nice value of -12 is more urgent than the default 0, so the effect work gets more
            // CPU.
            android.os.Process.setThreadPriority(-12);
            boothView.applyEffect();
            return null;
        }

        @Override
        protected void onPreExecute() {

            Intent intent = new Intent(MainScreen.this, TimeAnimationScreen.class);
            startActivity(intent);

        }

        @Override
        protected void onPostExecute(Object o) {
                    finish();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the bounds first, picks a scale ratio, decodes a sampled bitmap at that size through
     * BitmapSampler, then rotates it by the stored orientation.
     */
    private Bitmap loadBitmap(Uri path) {

        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(path);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, option);
        int imageWidth = option.outWidth;
        int imageHeight = option.outHeight;
        Log.d("test", "File image without load " + imageWidth + " , " + imageHeight);
        // The bounds pass consumed the stream, so it is closed and the URI reopened.
        try {
            if (in != null)
                in.close();
            in = getContentResolver().openInputStream(path);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        float ratio;
        float rotate = getExifRotation(this, path);
        // The ratio is at most 1 and is set by the image's shorter side. For a portrait result
        // that side is compared with the screen width; for a landscape result, with the screen
        // height. The rotated branches swap the sides. Example: 4000x3000 with 90 degrees on a
        // 1080x1920 screen. Since 3000 > 1080, the ratio is 1080/3000 = 0.36, the decode target is
        // 1440x1080, and rotation gives 1080x1440.
        if (rotate == 0f) {
            if (imageWidth < imageHeight) {
                if (imageWidth > screenWidth)
                    ratio = screenWidth / (imageWidth * 1.0f);
                else
                    ratio = 1f;
            } else {
                if (imageHeight > screenHeight)
                    ratio = screenHeight / (imageHeight * 1.0f);
                else
                    ratio = 1f;
            }

        } else {
            if (imageWidth > imageHeight) {
                if (imageHeight > screenWidth)
                    ratio = screenWidth / (imageHeight * 1.0f);
                else
                    ratio = 1f;
            } else {
                if (imageWidth > screenHeight)
                    ratio = screenHeight / (imageWidth * 1.0f);
                else
                    ratio = 1f;
            }
        }
        Log.d("test", "scale factor " + ratio);
        // Decode the image at the scaled size
        // The target size uses the unrotated dimensions, because rotation is applied only after
        // decoding.
        Bitmap bitmap = BitmapSampler.decodeSampledBitmap(this, path, (int) (ratio * imageWidth), (int) (ratio * imageHeight));
        // Rotation allocates a second bitmap, and rotateBitmap recycles the first.
        if (rotate != 0) {
            bitmap = rotateBitmap(bitmap, (int) rotate);
        }
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Returns degrees. For content URIs it reads the MediaStore orientation column, giving 0 when
     * there is no row. For file URIs it maps the EXIF tag to 90, 180 or 270, giving 0 for other
     * values or on a read error. Any other scheme gives 0.
     */
    private static float getExifRotation(Context c, Uri uri) {
        int orientation = 0;
        if (uri.getScheme().equals("content")) {
            String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
            Cursor cursor = c.getContentResolver()
                    .query(uri, projection, null, null, null);
            if (cursor.moveToFirst()) {
                orientation = cursor.getInt(0);
            }
            cursor.close();
        } else if (uri.getScheme().equals("file")) {
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Flip and transpose EXIF values fall through to 0, so mirrored orientations are
                // left as stored.
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                }
            } catch (IOException e) {
                Log.e("Image", "Error checking exif", e);
            }
        }
        return orientation;
    }
    /**
     * Rotates about the bitmap's center with filtering. createBitmap may return the same object,
     * so the input is recycled only when a new bitmap was made; callers must use the returned
     * bitmap.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (rotation == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();



        // createBitmap sizes the output to the rotated bounds, so at 90 or 270 degrees the sides
        // swap: 1440x1080 becomes 1080x1440.
        matrix.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (bitmap != bmp) {
            bitmap.recycle();
            bitmap = bmp;
        }
        return bitmap;
    }
}
