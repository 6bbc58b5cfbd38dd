/*
 * Loads a picture chosen by the user at a bounded size, and turns bitmaps into Base64 JPEG text.
 * getBitmapFormUri opens the source twice through open: first to read only the dimensions, then to
 * decode with the chosen sample size. open accepts both resolver Uris and bare file paths.
 */
package com.fensazo.feedbacklib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /** Longest side, in pixels, of a picture read by getBitmapFormUri. */
    private static final int MAX_SIDE = 1280;

    /**
     * Reads the picture at uri (a content or file Uri, or a bare file path), scaled down by a power
     * of two until its longest side is at most MAX_SIDE.
     */
    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read in this pass, so even a huge picture costs no pixel memory
        // here.
        options.inJustDecodeBounds = true;
        try (InputStream in = open(activity, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Zero or negative sizes mean the stream held no image that could be decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + uri);
        }
        int sample = 1;
        // Doubles the sample until the longest side fits. For example, with 4000 px: 4000/1 and
        // 4000/2 are above 1280, and 4000/4 = 1000 is not, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options drop inJustDecodeBounds, so this pass returns real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = open(activity, uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("not a picture: " + uri);
            }
            return bitmap;
        }
    }

    private static InputStream open(Activity activity, Uri uri) throws IOException {
        // A Uri without a scheme is treated as a plain file path.
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    /** The bitmap as a JPEG, in Base64 on one line. */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
