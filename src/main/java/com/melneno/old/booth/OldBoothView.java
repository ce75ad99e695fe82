/*
 * Holds the current photo and the one face found in it. setImage must run before applyEffect,
 * because applyEffect reads faceCentre and eyesDistance, which keep their old or zero values when
 * no face is found. The two bitmaps are static and volatile, so a write from one thread is seen by
 * another. setImage resets fatifyBitmap to null, so a screen polling it waits for the new effect.
 * onDraw paints only normalBitmap, unscaled, at the top-left.
 */
package com.melneno.old.booth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.view.View;

/**
 * Shows the chosen photo and finds the face in it. applyEffect puffs the face out with a bulge
 * centred a little below the eyes. The photo and its processed copy are static, as Result shows,
 * shakes between and clears them.
 */
public class OldBoothView extends View {

    static volatile Bitmap normalBitmap;
    /**
     * Stays null until applyEffect finishes; TimeAnimationScreen polls it for non-null.
     */
    static volatile Bitmap fatifyBitmap;

    /**
     * faceCentre and eyesDistance are meaningful only while this is true.
     */
    private boolean faceDetected;
    private final PointF faceCentre = new PointF();
    private float eyesDistance;

    public OldBoothView(Context context) {
        super(context);
    }

    /** Keeps the photo as normalBitmap and looks for a face in it. */
    public void setImage(Bitmap bitmap) {
        normalBitmap = bitmap;
        fatifyBitmap = null;
        // FaceDetector takes an RGB_565 bitmap of even width.
        int width = bitmap.getWidth() & ~1;
        Bitmap faceBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight())
                .copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        // Asks for at most one face; findFaces returns how many it filled in.
        faceDetected = new FaceDetector(width, bitmap.getHeight(), 1).findFaces(faceBitmap, faces) > 0;
        if (faceDetected) {
            // The midpoint is the point between the eyes, so the bulge centre below is moved down
            // from it.
            faces[0].getMidPoint(faceCentre);
            eyesDistance = faces[0].eyesDistance();
        }
        invalidate();
    }

    public boolean isFaceDetected() {
        return faceDetected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (normalBitmap != null) {
            canvas.drawBitmap(normalBitmap, 0, 0, null);
        }
    }

    /**
     * Makes fatifyBitmap from normalBitmap: within twice the eye distance of the face's centre each
     * pixel is taken from nearer the centre, most so at the centre, so the face swells; the rest of
     * the photo stays as it is.
     */
    public void applyEffect() {
        Bitmap source = normalBitmap;
        int width = source.getWidth(), height = source.getHeight();
        int[] in = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        // The copy keeps every pixel outside the circle as it was, while all reads come from the
        // untouched in array.
        int[] out = in.clone();
        // Example: eyes midway at (120, 140) and 50 apart give a centre of (120, 165) and a radius
        // of 100.
        float centreX = faceCentre.x, centreY = faceCentre.y + eyesDistance / 2;
        float radius = eyesDistance * 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - centreX, dy = y - centreY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance < radius) {
                    // Sampling at sqrt(d/r) of the distance magnifies the middle. At d = 25 and r
                    // = 100, the scale is 0.5, so the pixel comes from 12.5 from the centre. Near
                    // the rim the scale nears 1, so the edge meets the photo without a seam.
                    float scale = (float) Math.sqrt(distance / radius);
                    // Clamping keeps a circle that crosses the photo's border from reading outside
                    // the array.
                    int sourceX = Math.min(width - 1, Math.max(0, Math.round(centreX + dx * scale)));
                    int sourceY = Math.min(height - 1, Math.max(0, Math.round(centreY + dy * scale)));
                    out[y * width + x] = in[sourceY * width + sourceX];
                }
            }
        }
        // The new bitmap is always ARGB_8888, whatever the source's config.
        fatifyBitmap = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
