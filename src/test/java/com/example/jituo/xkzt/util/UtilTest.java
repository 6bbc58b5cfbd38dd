/*
 * Covers the helpers that work without a network. ApiConfig.formatTime switches on its argument
 * between a 14-digit stamp and a readable date and time. JsonParseUtil.parseVersion takes the
 * first entry of the version array, or null if the array is empty. GlideRoundTransform draws into
 * a fresh ARGB_8888 bitmap of the requested size.
 */
package com.example.jituo.xkzt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiConfig, JsonParseUtil and GlideRoundTransform; the calls that need the server are in ServerCallsTest. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void formatTimeGivesTheStampOrTheReadableTime() {
        ApiConfig api = ApiConfig.getInstance(RuntimeEnvironment.getApplication());
        // Only the shape is checked, since the value depends on the clock.
        assertTrue(api.formatTime(1).matches("\\d{14}"));
        assertTrue(api.formatTime(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void parseVersionGivesTheFirstOrNull() {
        // Only the first of the two entries is used; the second has no versionshow and is never
        // read.
        assertEquals("1.5", JsonParseUtil.parseVersion(
                "{\"version\":[{\"versioncode\":\"5\",\"versionshow\":\"1.5\"},{\"versioncode\":\"4\"}]}").getVersionshow());
        assertNull(JsonParseUtil.parseVersion("{\"version\":[]}"));
    }

    @Test
    public void roundTransformDrawsIntoANewBitmapOfTheSameSize() {
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565);
        Bitmap out = new GlideRoundTransform(RuntimeEnvironment.getApplication(), 10)
                .transform(new BitmapPoolAdapter(), source, 40, 30);
        assertNotSame(source, out);
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, out.getConfig());
    }
}
