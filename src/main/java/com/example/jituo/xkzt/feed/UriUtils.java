/*
 * Turns a picked picture's Uri into a local file path that File can open. File Uris are used as
 * they are; anything else is streamed out through the ContentResolver.
 */
package com.example.jituo.xkzt.feed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.gtdev5.geetolsdk.mylibrary.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

    /**
     * The file path of a picked picture. A file Uri gives its own path; a content Uri is copied
     * into a cache folder of its own, under its display name. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is taken as a plain path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Each Uri gets its own folder named by a hash of its text, so two pictures with the same
        // display name don't overwrite each other, while picking the same Uri again replaces its
        // earlier copy.
        File dir = new File(context.getCacheDir(), "picked/" + HashUtils.hash(uri.toString()));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, displayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            // Removes the partly written copy before reporting failure.
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Uses the provider's display name first, then the Uri's last path segment, then a fixed name;
     * a failing query counts as having no name.
     */
    private static String displayName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            name = null;
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        // A name may not lead out of the cache folder.
        return name == null || name.isEmpty() ? "picture" : new File(name).getName();
    }
}
