/*
 * decodeSampledBitmap opens the URI twice through decode. The first pass reads only the image's
 * size. The second pass reads the pixels at the sample size picked from that size. The result is
 * then stretched to exactly width by height, so the aspect ratio is not kept.
 */
package com.melneno.old.booth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image behind a URI at a given size, reading it with the largest power-of-two sample
 * size that keeps it no smaller than asked, so that a large photo never has to fit in memory whole.
 */
final class BitmapSampler {

    /** Returns null when the image can't be read. */
    static Bitmap decodeSampledBitmap(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode returns no bitmap and only fills
            // outWidth and outHeight, which the loop below needs.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving still leaves both sides at least as
            // large as asked. Example: a 4000x3000 photo asked at 1000x750 goes 1, 2, 4 and stops
            // at 4, because 4000/8 = 500 is below 1000, so it is decoded at 1000x750.
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(context, uri, options);
            // decodeStream gives null for data it can't decode, and that null is passed on.
            // Otherwise the sampled bitmap, up to twice the asked size on each side, is scaled to
            // the exact size with filtering.
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // Each pass needs a fresh stream, because the bounds pass has already read the first one;
        // try-with-resources closes it after each decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
