// Stand-in for the device: the native face finder behind android.media.FaceDetector, which Robolectric
// lacks. It takes the skin-toned pixels' extent as the one face: its centre for the eyes' midpoint, its
// width for the eye distance; too few such pixels, and no face is found.
package com.melneno.old.booth;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    private float midPointX, midPointY, eyesDistance;

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int left = width, right = -1, top = height, bottom = -1, skin = 0;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
                if (r > 95 && g > 40 && b > 20 && r - g > 15 && r > b) {
                    skin++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (skin < width * height / 50) {
            return 0;
        }
        midPointX = (left + right) / 2f;
        midPointY = (top + bottom) / 2f;
        eyesDistance = (right - left) / 2.5f;
        // At most one face is ever reported here, where Android's detector can report several.
        return 1;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
        // Confidence is fixed at 0.5 and i is ignored, whereas Android's detector gives each face
        // it finds its own values.
        ReflectionHelpers.setField(face, "mConfidence", 0.5f);
        ReflectionHelpers.setField(face, "mMidPointX", midPointX);
        ReflectionHelpers.setField(face, "mMidPointY", midPointY);
        ReflectionHelpers.setField(face, "mEyesDist", eyesDistance);
    }
}
