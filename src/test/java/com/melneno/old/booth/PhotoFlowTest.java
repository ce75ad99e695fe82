/*
 * Drives the screens under Robolectric on the main looper. idleFor moves the looper's clock so
 * delayed posts run, and photo and save build a JPEG to feed them. Each test builds only the
 * activity it needs, then checks the intents it starts, its views, toasts and whether it finishes.
 * The effect test also waits in real time for work done off the main looper before idling.
 */
package com.melneno.old.booth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/** The splash, the chooser's gallery and camera, the face check and the effect. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {

    /** A portrait photo: a skin-toned face with dark eyes and mouth on a blue ground, or the ground alone. */
    static Bitmap photo(boolean withFace) {
        // A 240x320 portrait. The oval spans x 60 to 180 and y 80 to 240. The eye centres sit 50
        // apart at y 140, and the mouth spans y 195 to 205.
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 60, 160));
        if (withFace) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(224, 172, 140));
            canvas.drawOval(60, 80, 180, 240, paint);
            paint.setColor(Color.rgb(40, 20, 10));
            canvas.drawCircle(95, 140, 9, paint);
            canvas.drawCircle(145, 140, 9, paint);
            canvas.drawRect(95, 195, 145, 205, paint);
        }
        return bitmap;
    }

    static File save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so colour checks on decoded photos use thresholds such
            // as > 200 rather than exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static void idleFor(long millis) {
        // Runs every task due within the span and advances the looper clock by exactly that
        // amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private File newFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    private MainScreen mainScreenFor(File photo) {
        // The photo is passed as a file URI string under "image_uri", the same extra the chooser
        // sets after a gallery pick.
        Intent intent = new Intent().putExtra("image_uri", Uri.fromFile(photo).toString());
        return Robolectric.buildActivity(MainScreen.class, intent).setup().get();
    }

    @Test
    public void splashShowsItsImageThenOpensTheChooserAfterThreeSeconds() {
        FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.splashscreen, shadowOf(content.getBackground()).getCreatedFromResId());

        // At 2900 ms the splash's three-second delay has not passed, so no activity has started
        // yet.
        idleFor(2900);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertTrue(LibWrapper.interstitialFailed); // the interstitial was asked for, and no ad could load
        // 100 ms more reaches 3000 ms, and the chooser is started.
        idleFor(100);
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectPhotoScreen.class.getName(), chooser.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNotNull(Robolectric.buildActivity(SelectPhotoScreen.class, chooser).setup().get().findViewById(R.id.imagegallery));
    }

    @Test
    public void facebookBannerErrorLeavesTheAdMobBannerAlone() {
        SelectPhotoScreen chooser = Robolectric.buildActivity(SelectPhotoScreen.class).setup().get();
        // The facebook AdView stub posts its onError to the main looper, so idling for zero runs
        // it. The check is that this error leaves the ad container with exactly its one
        // PublisherAdView.
        idleFor(0);
        ViewGroup adView = (ViewGroup) chooser.findViewById(R.id.adView);
        assertEquals(1, adView.getChildCount());
        assertTrue(adView.getChildAt(0) instanceof PublisherAdView);
    }

    @Test
    public void galleryPickOpensMainScreenWithTheContentUriAndItsPath() throws IOException {
        // Registers the provider class under the "media" authority, so inserts through MediaStore
        // URIs reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        SelectPhotoScreen chooser = Robolectric.buildActivity(SelectPhotoScreen.class).setup().get();
        chooser.findViewById(R.id.imagegallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File photo = save(photo(true), newFile("gallery.jpg"));
        ContentValues row = new ContentValues();
        // The DATA column carries the file path, which the test expects back as the "uri" extra.
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // Inserts into the URI the pick intent carried, which gives the content URI that a gallery
        // would return.
        Uri picked = chooser.getContentResolver().insert(pick.intent.getData(), row);
        // Delivers the result as if returned for the pick request.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent main = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), main.getComponent().getClassName());
        assertEquals(picked.toString(), main.getStringExtra("image_uri"));
        assertEquals(photo.getPath(), main.getStringExtra("uri"));
        assertEquals(SelectPhotoScreen.PICK_IMAGE_FROM_GALLERY, main.getIntExtra("mode", 0));
        // MainScreen built from the very intent the chooser sent stays open.
        assertFalse(Robolectric.buildActivity(MainScreen.class, main).setup().get().isFinishing());
    }

    @Test
    public void cameraPhotoInTheTempFolderOpensMainScreenAfterTheChooserIsRecreated() throws IOException {
        // The camera path needs external storage, so it is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ActivityController<SelectPhotoScreen> controller = Robolectric.buildActivity(SelectPhotoScreen.class).setup();
        controller.get().findViewById(R.id.imagecamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The system may destroy the chooser while the camera is in front.
        SelectPhotoScreen chooser = controller.recreate().get();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes through the media store's URI for the file that the app reserved.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written through the output URI the chooser put in the capture intent, as a
        // camera app would.
        try (OutputStream out = chooser.getContentResolver().openOutputStream(output)) {
            photo(true).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The camera result carries no data intent, so the recreated chooser must still know the
        // file it reserved.
        shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Intent main = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), main.getComponent().getClassName());
        File photo = new File(Uri.parse(main.getStringExtra("image_uri")).getPath());
        // The reserved file must sit in a .temp folder under external storage, and its write must
        // have landed there.
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".temp"), photo.getParentFile());
        assertTrue(photo.length() > 0);
        assertEquals(SelectPhotoScreen.PICK_IMAGE_FROM_CAMERA, main.getIntExtra("mode", 0));
    }

    @Test
    public void photoWithAFaceShowsWithTheEffectButtonAfterTenSeconds() throws IOException {
        MainScreen main = mainScreenFor(save(photo(true), newFile("face.jpg")));
        View effect = main.findViewById(R.id.fateffect);
        // The effect button starts hidden and, as the next step shows, appears only after 10
        // seconds.
        assertEquals(View.INVISIBLE, effect.getVisibility());
        idleFor(10000);
        assertEquals(View.VISIBLE, effect.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fatlayout).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void photoWithoutAFaceToastsAndFinishes() throws IOException {
        MainScreen main = mainScreenFor(save(photo(false), newFile("noface.jpg")));
        idleFor(10000);
        // The toast text, including its spacing, must match exactly.
        assertEquals("No face Detected ,Please select another image", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenWithoutAnImageUriFinishes() {
        // With no "image_uri" extra, MainScreen finishes during setup.
        assertTrue(Robolectric.buildActivity(MainScreen.class).setup().get().isFinishing());
    }

    @Test
    public void exifOrientationTurnsThePhotoClockwise() throws IOException {
        // The left half is red and the right half blue, 240 wide and 160 high.
        Bitmap landscape = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(landscape);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 120, 160, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(120, 0, 240, 160, paint);
        File file = save(landscape, newFile("turned.jpg"));
        ExifInterface exif = new ExifInterface(file.getPath());
        // ORIENTATION_ROTATE_90 says the image must be turned 90 degrees clockwise to show
        // upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        mainScreenFor(file);
        Bitmap shown = OldBoothView.normalBitmap;
        // After turning, the 240x160 picture must become 160x240.
        assertTrue(shown.getHeight() > shown.getWidth());
        // Turned clockwise, the photo's left half is on top.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, 10)) > 200);
        // The right, blue half ends up at the bottom.
        assertTrue(Color.blue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 10)) > 200);
    }

    @Test
    public void effectWaitsOnTheTimeScreenThenOpensResultWithTheFaceChanged() throws Exception {
        MainScreen main = mainScreenFor(save(photo(true), newFile("effect.jpg")));
        idleFor(10000);
        // The click must start the wait screen and finish MainScreen.
        main.findViewById(R.id.fateffect).performClick();
        Intent wait = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeAnimationScreen.class.getName(), wait.getComponent().getClassName());
        TimeAnimationScreen timeScreen = Robolectric.buildActivity(TimeAnimationScreen.class, wait).setup().get();
        // The effect runs off the main looper, so the test sleeps in real time, up to 1000 times
        // 10 ms, until the bitmap is set.
        for (int i = 0; i < 1000 && OldBoothView.fatifyBitmap == null; i++) {
            Thread.sleep(10);
        }
        // 200 ms covers the wait screen's 100 ms poll, which then opens Result.
        idleFor(200);
        assertTrue(main.isFinishing());
        assertEquals(Result.class.getName(), shadowOf(timeScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(timeScreen.isFinishing());

        Bitmap normal = OldBoothView.normalBitmap, fatify = OldBoothView.fatifyBitmap;
        assertEquals(normal.getWidth(), fatify.getWidth());
        assertEquals(normal.getHeight(), fatify.getHeight());
        int changed = 0;
        // The region spans x 100 to 219 and y 150 to 279, inside the bulge. Eyes near y 140 and 50
        // apart put its centre near (120, 165) with a radius of 100.
        for (int y = 150; y < 280; y++) {
            for (int x = 100; x < 220; x++) {
                if (normal.getPixel(x, y) != fatify.getPixel(x, y)) changed++;
            }
        }
        // More than 500 of its 15600 pixels must differ.
        assertTrue(changed > 500);
        // The bulge reaches up only to about y 65, so row 5 must be identical in both bitmaps.
        for (int x = 0; x < normal.getWidth(); x++) {
            assertEquals(normal.getPixel(x, 5), fatify.getPixel(x, 5));
        }
    }
}
