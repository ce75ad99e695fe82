/*
 * setUp puts the face photo in normalBitmap and the faceless one in fatifyBitmap, so pixel (120,
 * 140) tells them apart: skin on one, blue on the other. It also adds an accelerometer to the
 * shadow sensor manager. Each test opens Result with no extras, as the wait screen does, and
 * checks what it shows, writes, starts or clears. Robolectric gives each test a fresh application,
 * so files, preferences and toasts start empty.
 */
package com.melneno.old.booth;

import static com.melneno.old.booth.PhotoFlowTest.idleFor;
import static com.melneno.old.booth.PhotoFlowTest.photo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Result's shake, save, share, retry, back, more apps and launch count, as TimeAnimationScreen opens it with OldBoothView's bitmaps set, and Back on the chooser. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() {
        OldBoothView.normalBitmap = photo(true);
        OldBoothView.fatifyBitmap = photo(false);
        // The shadow SensorManager reports only sensors added to it, so without this Result finds
        // no accelerometer.
        shadowOf(sensorManager()).addSensor(accelerometer);
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static Result open() {
        return Robolectric.buildActivity(Result.class).setup().get();
    }

    private void move(float x, float y, float z) {
        // Delivers the reading at once to every listener registered for the sensor.
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
    }

    private static Bitmap shown(Result result) {
        return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.fatimage)).getDrawable()).getBitmap();
    }

    private static File savedFolder(Result result) {
        // Saved files are expected in a folder named after the app_name string, under external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), result.getString(R.string.app_name));
    }

    @Test
    public void shakeSwitchesBetweenTheRoundedPhotosOncePerShake() {
        ActivityController<Result> controller = Robolectric.buildActivity(Result.class).setup();
        Result result = controller.get();
        // Result first shows the processed bitmap itself, the same object.
        assertSame(OldBoothView.fatifyBitmap, shown(result));

        // About 4.4 g, above the 2.7 g threshold, so the view switches.
        move(30f, 30f, 9.8f);
        Bitmap normal = shown(result);
        assertEquals(OldBoothView.normalBitmap.getPixel(120, 140), normal.getPixel(120, 140));
        // The shown image is a rounded copy, not the bitmap itself, since its corner is
        // transparent while the photo is opaque.
        assertEquals(0, Color.alpha(normal.getPixel(0, 0))); // a rounded corner
        // The shadow clock has not moved, so this reading falls within the 500 ms slop and is
        // ignored.
        move(30f, 30f, 9.8f); // the same shake, still going
        // 600 ms is past the slop, so the next strong reading may count again.
        idleFor(600);
        // About 1 g, under the threshold, so the view must not change.
        move(1f, 1f, 9.8f); // no shake
        assertSame(normal, shown(result));

        // A new shake switches back to the processed photo.
        move(30f, 30f, 9.8f);
        assertEquals(OldBoothView.fatifyBitmap.getPixel(120, 140), shown(result).getPixel(120, 140));

        controller.pause();
        // Pausing must clear LibWrapper.isResumed.
        assertFalse(LibWrapper.isResumed);
    }

    @Test
    public void saveWritesThePhotoAsAPngInTheAppsFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Result result = open();
        result.findViewById(R.id.save).performClick();

        File[] saved = savedFolder(result).listFiles();
        assertEquals(1, saved.length);
        // The name must be digits only, then .png.
        assertTrue(saved[0].getName().matches("\\d+\\.png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath(), options);
        // outMimeType shows the file is really a PNG, not just named one.
        assertEquals("image/png", options.outMimeType);
        // PNG is lossless, so the saved pixel must equal the processed bitmap's pixel exactly.
        assertEquals(OldBoothView.fatifyBitmap.getPixel(120, 140), png.getPixel(120, 140));
        assertEquals("Image Saved to SD Card in Old Booth Folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutStorageAsksForAnSdCard() {
        // Storage state is left unset here, which the test takes as no card.
        Result result = open();
        result.findViewById(R.id.save).performClick();
        assertEquals("Please insert SD Card", ShadowToast.getTextOfLatestToast());
        assertFalse(savedFolder(result).exists());
    }

    @Test
    public void shareSavesFirstThenOffersThePng() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Result result = open();
        result.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        File[] saved = savedFolder(result).listFiles();
        // Sharing must have saved exactly one file, and the stream URI in the send intent must
        // point to it.
        assertArrayEquals(new File[] {new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())}, saved);
    }

    @Test
    public void retryAndBackClearTheBitmapsAndFinish() {
        Result retried = open();
        retried.findViewById(R.id.retry).performClick();
        assertNull(OldBoothView.normalBitmap);
        assertNull(OldBoothView.fatifyBitmap);
        assertTrue(retried.isFinishing());

        // Refills both bitmaps and adds the sensor again for the second half.
        setUp();
        Result backed = open();
        backed.onBackPressed();
        // After Back, only fatifyBitmap is required to be cleared.
        assertNull(OldBoothView.fatifyBitmap);
        assertTrue(backed.isFinishing());
    }

    @Test
    public void backOnTheChooserFinishesIt() {
        SelectPhotoScreen chooser = Robolectric.buildActivity(SelectPhotoScreen.class).setup().get();
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void moreAppsGoesToTheInterstitialAndResultStays() {
        Result result = open();
        result.findViewById(R.id.moreapp).performClick();
        // The full-screen ad stub is never ready, and Result must stay open anyway.
        assertFalse(result.isFinishing());
    }

    @Test
    public void eachOpeningIsCounted() {
        open();
        open();
        // Each creation of Result adds one to "count" in the "rate" preferences, giving 2 after
        // two openings.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("rate", 0).getInt("count", 0));
    }
}
