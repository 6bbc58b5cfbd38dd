/*
 * Checks that SdkInitializer.initWithCommonUrl saves the given server address under the common_url
 * preference, and that a second call replaces the first.
 */
package com.gtdev5.geetolsdk.core.init;

import static org.junit.Assert.assertEquals;

import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @Test
    public void initWithCommonUrlStoresTheServerUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkInitializer.initWithCommonUrl(activity, "http://other.backend.example/app/");
        assertEquals("http://other.backend.example/app/", PrefsManager.getInstance().getString("common_url"));
        SdkInitializer.initWithCommonUrl(activity, HttpUtils.DEFAULT_URL);
        assertEquals(HttpUtils.DEFAULT_URL, PrefsManager.getInstance().getString("common_url"));
    }
}
