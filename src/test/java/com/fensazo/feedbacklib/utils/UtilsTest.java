/*
 * Checks three helpers under Robolectric. CommonUtils builds picture addresses from the OSS
 * settings saved through LocalStore, MapHelper fills request maps on top of AnalyticsInitializer's
 * common parameters, and GTMatisseUtil.getPhoto either asks for permissions or opens the picker.
 * The OSS tests share LocalStore's saved data, so the @After method blanks it after every test.
 * The picker tests read what the shadow Activity recorded: the last permission request, or the
 * next activity started for a result.
 */
package com.fensazo.feedbacklib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gtdev5.geetolsdk.mylibrary.util.AnalyticsInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.LocalStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Map;

/** CommonUtils, MapHelper and GTMatisseUtil. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void forgetOss() {
        // Runs after every test, so the null test never sees the endpoint saved by
        // ossUrlsComeFromTheStoredParams, whatever order JUnit picks.
        LocalStore.saveOssData("");
    }

    @Test
    public void ossUrlsComeFromTheStoredParams() {
        LocalStore.saveOssData("{\"endpoint\":\"oss.storage.example\",\"bucketName\":\"feedback-pics\"}");
        assertEquals("http://feedback-pics.oss.storage.example/a.png", CommonUtils.getImgUrl("feedback-pics", "a.png"));
        // getHeadUrl appends the OSS image-process query that scales the picture to fit within 200
        // by 200 (m_lfit).
        assertEquals("http://feedback-pics.oss.storage.example/a.png?x-oss-process=image/resize,m_lfit,w_200,h_200",
                CommonUtils.getHeadUrl("feedback-pics", "a.png"));
        // Given sizes, the same query carries width 50 and height 60 in place of 200 and 200.
        assertEquals("http://feedback-pics.oss.storage.example/a.png?x-oss-process=image/resize,m_lfit,w_50,h_60",
                CommonUtils.getImgUrl("feedback-pics", "a.png", 50, 60));
    }

    @Test
    public void ossUrlsAreNullWithoutStoredParams() {
        assertNull(CommonUtils.getImgUrl("feedback-pics", "a.png"));
        assertNull(CommonUtils.getHeadUrl("feedback-pics", "a.png"));
        assertNull(CommonUtils.getImgUrl("feedback-pics", "a.png", 50, 60));
    }

    @Test
    public void mapHelperAddsItsFieldsToTheCommonParams() {
        Map<String, String> common = AnalyticsInitializer.getCommonParams();
        Map<String, String> feedback = MapHelper.addFeedback("标题", "内容", "其他", "a.png");
        // Every common parameter must appear in the feedback map with the same value.
        assertTrue(feedback.entrySet().containsAll(common.entrySet()));
        assertEquals(Arrays.asList("标题", "内容", "其他", "a.png"), Arrays.asList(
                feedback.get("title"), feedback.get("describe"), feedback.get("type"), feedback.get("img_url")));
        Map<String, String> reply = MapHelper.addReply(7, "回复", "b.png");
        // Numbers go into the maps as decimal strings, so 7 becomes "7".
        assertEquals(Arrays.asList("7", "回复", "b.png"), Arrays.asList(reply.get("service_id"), reply.get("desc"), reply.get("img_url")));
        assertEquals("7", MapHelper.getFeedbackDetail(7).get("id"));
        Map<String, String> list = MapHelper.getFeedbackList(2, 10);
        assertEquals(Arrays.asList("2", "10"), Arrays.asList(list.get("page"), list.get("limit")));
        Map<String, String> logout = MapHelper.loginOut("13800000000", "123456", "key");
        assertEquals(Arrays.asList("13800000000", "123456", "key"), Arrays.asList(logout.get("tel"), logout.get("smscode"), logout.get("smskey")));
        assertEquals(common.get("device"), logout.get("device"));
    }

    @Test
    public void getPhotoAsksForThePermissionsFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GTMatisseUtil.getPhoto(activity, 3, 1113, 114);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1113, request.requestCode);
        assertEquals(Arrays.asList(GTMatisseUtil.PICTURE_PERMISSION), Arrays.asList(request.requestedPermissions));
        // Drains every started activity, so the test fails if a GET_CONTENT picker went out before
        // the permissions were granted.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        }
    }

    @Test
    public void getPhotoWithThePermissionsOpensThePicker() {
        // Granted on the application before the activity is built, so getPhoto is expected to go
        // straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GTMatisseUtil.PICTURE_PERMISSION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GTMatisseUtil.getPhoto(activity, 3, 1113, 114);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 1113 is the permission request code and 114 the picker's, so the pick result must come
        // back under 114.
        assertEquals(114, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // The stub SelectionCreator adds this extra only when maxSelectable is above 1.
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }
}
