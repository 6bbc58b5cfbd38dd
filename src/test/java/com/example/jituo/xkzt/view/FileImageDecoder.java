/*
 * Lets decoding from a file descriptor work under Robolectric, which MediaStore.insertImage needs
 * on SDK 35.
 */
package com.example.jituo.xkzt.view;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/** SDK 35's MediaStore.insertImage decodes from a file descriptor, as a device's decoder can. */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        // Wraps the descriptor in a stream and hands it to the stream-based decoder, with a
        // 16384-byte read buffer.
        return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, src);
    }
}
