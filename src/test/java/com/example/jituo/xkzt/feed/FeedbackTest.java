/*
 * Walks the feedback feature end to end against the inherited server: the list, the detail screen
 * with pictures and staff replies, new feedback, replies with uploaded pictures, ending a service,
 * and the failure paths. Each test first does in @Before what launch does: it registers a new
 * device, loads the OSS upload parameters and grants storage permissions. Screens are reached as a
 * user reaches them, from the settings' feedback row, and next turns each started intent into the
 * following activity. addFeedback creates one record through FeedApi and returns its id; the
 * server then adds staff replies, reports status and keeps uploaded files for byte comparison.
 */
package com.example.jituo.xkzt.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.SettingActivity;
import com.fensazo.feedbacklib.ImagesVIewActivity;
import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.CommonUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceIdUtils;
import com.gtdev5.geetolsdk.mylibrary.util.HashUtils;
import com.gtdev5.geetolsdk.mylibrary.util.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends StandInTest {

    /** As at launch: a device id, registered, and the OSS parameters fetched. */
    @Before
    public void registerDevice() {
        // A new random device id before registering; the wait on the server's device list makes
        // sure the registration arrived before anything else is sent.
        DeviceIdUtils.setDeviceId(DeviceIdUtils.createRandomDeviceId());
        HttpUtils.getInstance().registerDevice(new Done());
        waitFor(() -> server.devices().size() == 1);
        HttpUtils.getInstance().getAliOssParam(new Done());
        // The upload code reads the OSS bean from CommonUtils, so later screens must not open
        // before it is set.
        waitFor(() -> CommonUtils.getAliOssBean() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listOpensDetail() {
        // The picture field is a comma-separated URL list with a trailing comma, and the detail
        // screen must show exactly two pictures from it.
        int id = addFeedback("闪退", "http://feedback-pics.oss.storage.example/a.jpg,http://feedback-pics.oss.storage.example/b.jpg,");
        // Two staff replies mark the feedback as answered in both the list and the detail.
        server.staffReply(id, "收到");
        server.staffReply(id, "已修复");
        FeedbackListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.rc_feed);
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("程序BUG", text(row, R.id.tv_feed_type));
        assertEquals("打开就闪退", text(row, R.id.tv_content));
        assertEquals("已回复", text(row, R.id.tv_state));

        row.performClick();
        SuDetailsActivity detail = next(list, SuDetailsActivity.class);
        // The list passes the feedback id to the detail under the "data" extra; the -1 default
        // makes a missing extra fail.
        assertEquals(id, detail.getIntent().getIntExtra("data", -1));
        RecyclerView pics = detail.findViewById(R.id.rc_imag);
        waitFor(() -> pics.getChildCount() == 2);
        assertEquals("闪退", text(detail, R.id.tv_title));
        assertEquals("已回复", text(detail, R.id.tv_state));
        assertTrue(text(detail, R.id.tv_time).startsWith("创建于"));
        RecyclerView replies = detail.findViewById(R.id.rc_chat);
        // Replies are shown newest first, so the second reply is on top, signed with the staff
        // name.
        assertEquals("已修复", text(replies.getChildAt(0), R.id.tv_context)); // newest first
        assertEquals("客服", text(replies.getChildAt(0), R.id.tv_name));

        // Tapping the second picture opens the image viewer at index 1 with every picture URL in
        // the datas extra.
        pics.getChildAt(1).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagesVIewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("pos", -1));
        assertTrue(viewer.getStringExtra("datas").contains("b.jpg"));
    }

    @Test
    public void writesNewFeedback() {
        FeedbackListActivity list = openList();
        list.findViewById(R.id.bt_bottom).performClick();
        SuRebackActivity form = next(list, SuRebackActivity.class);
        RecyclerView types = form.findViewById(R.id.rc_type);
        // The form offers five types; new feedback also shows the title field, which a reply form
        // does not need.
        waitFor(() -> types.getChildCount() == 5);
        assertEquals(View.VISIBLE, form.findViewById(R.id.et_title).getVisibility());
        // The third type is chosen, and the list later shows it as the row's type.
        types.getChildAt(2).performClick();
        ((EditText) form.findViewById(R.id.et_title)).setText("连不上");
        ((EditText) form.findViewById(R.id.et_content)).setText("一直转圈");
        form.findViewById(R.id.bt_bottom).performClick();
        waitFor(form::isFinishing);
        // Sending finishes the form with a success toast, and a reopened list shows the new row as
        // awaiting a reply.
        assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());

        RecyclerView rows = openList().findViewById(R.id.rc_feed);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("网络问题", text(rows.getChildAt(0), R.id.tv_feed_type));
        assertEquals("连不上", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("待回复", text(rows.getChildAt(0), R.id.tv_state));
    }

    @Test
    public void replyWithTwoPicturesIsServed() throws Exception {
        int id = addFeedback("闪退", "");
        // openDetail relies on addFeedback having made exactly one record.
        SuDetailsActivity detail = openDetail();
        detail.findViewById(R.id.bt_bottom).performClick();
        // peek leaves the intent in place for next to consume, while a copy is kept to send the
        // reply's result back to the detail later.
        Intent replyIntent = shadowOf(detail).peekNextStartedActivity();
        SuRebackActivity reply = next(detail, SuRebackActivity.class);

        RecyclerView slots = reply.findViewById(R.id.rc_imag);
        // An empty reply form has a single slot, the add-picture button.
        waitFor(() -> slots.getChildCount() == 1);
        slots.getChildAt(0).findViewById(R.id.iv).performClick();
        // The picker is started for a result; its intent is kept so the result can be matched to
        // that request.
        Intent pick = shadowOf(reply).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // the system picker: one picture from the gallery's provider, one file
        byte[] one = {1, 2, 3}, two = {4, 5};
        Uri content = Uri.parse("content://media/external/images/media/41");
        shadowOf(reply.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(one));
        File file = new File(reply.getFilesDir(), "b.png");
        Files.write(file.toPath(), two);
        Intent picked = new Intent().setData(content);
        ClipData clip = ClipData.newRawUri("", content);
        clip.addItem(new ClipData.Item(Uri.fromFile(file)));
        picked.setClipData(clip);
        shadowOf(reply).receiveResult(pick, Activity.RESULT_OK, picked);
        // Two pictures plus the add slot make three children.
        waitFor(() -> slots.getChildCount() == 3);

        ((EditText) reply.findViewById(R.id.et_content)).setText("还是闪退");
        reply.findViewById(R.id.bt_bottom).performClick();
        waitFor(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        String url = "http://feedback-pics.oss.storage.example/";
        // Each picture is uploaded under the hash of its local path with .jpg; the first is found
        // through the path the adapter holds for it, the second through the file's own path.
        assertArrayEquals(one, server.file(url + HashUtils.hash(reply.imageAdapter.getDatas().get(0)) + ".jpg"));
        assertArrayEquals(two, server.file(url + HashUtils.hash(file.getPath()) + ".jpg"));

        // Returning RESULT_OK to the detail with the kept intent makes it reload, after which the
        // new reply shows both pictures.
        shadowOf(detail).receiveResult(replyIntent, Activity.RESULT_OK, null);
        RecyclerView replies = detail.findViewById(R.id.rc_chat);
        waitFor(() -> replies.getChildCount() == 1 && ((RecyclerView) replies.getChildAt(0).findViewById(R.id.rc_img)).getChildCount() == 2);
        assertEquals("还是闪退", text(replies.getChildAt(0), R.id.tv_context));
        ((RecyclerView) replies.getChildAt(0).findViewById(R.id.rc_img)).getChildAt(1).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, viewer.getIntExtra("pos", -1));
        assertTrue(viewer.getStringExtra("datas").contains(HashUtils.hash(file.getPath())));
    }

    @Test
    public void endsService() {
        int id = addFeedback("闪退", "");
        SuDetailsActivity detail = openDetail();
        // Waiting for the pending state ensures the detail has loaded before the end button is
        // pressed.
        waitFor(() -> "待回复".equals(text(detail, R.id.tv_state)));
        detail.findViewById(R.id.tv_end).performClick();
        waitFor(detail::isFinishing);
        assertEquals("服务已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Ending a service sets its status to 99 on the server, shows a toast and returns
        // RESULT_OK to the caller.
        assertEquals(99, server.feedbackStatus(id));
    }

    @Test
    public void endedServiceHidesEndControls() {
        int id = addFeedback("闪退", "");
        // Ends the service through HttpUtils directly, so the detail opens on an already ended
        // service.
        HttpUtils.getInstance().endService(id, new Done());
        waitFor(() -> server.feedbackStatus(id) == 99);
        SuDetailsActivity detail = openDetail();
        waitFor(() -> "已解决".equals(text(detail, R.id.tv_state)));
        // An ended service hides the end button and the reply bar.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_end).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.relativeLayout).getVisibility());
    }

    @Test
    public void emptyReplyIsRefused() {
        int id = addFeedback("闪退", "");
        SuRebackActivity reply = Robolectric.buildActivity(SuRebackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuRebackActivity.class).putExtra("data", id)).setup().get();
        // With no text the send is refused by a toast before any request, so the form stays open
        // and the server holds no reply.
        reply.findViewById(R.id.bt_bottom).performClick();
        assertEquals("回复内容不能为空哦", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        assertTrue(server.replies(id).isEmpty());
    }

    @Test
    public void failedUploadSendsNoReply() throws Exception {
        int id = addFeedback("闪退", "");
        SuRebackActivity reply = replyWithAPicture(id);
        // The server goes down after the picture is picked, so the upload fails, and it is brought
        // back before the checks.
        server.setDown(true);
        reply.findViewById(R.id.bt_bottom).performClick();
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        server.setDown(false);
        assertTrue(server.replies(id).isEmpty());
        assertFalse(reply.isFinishing());
    }

    @Test
    public void replyWithPicturesButNoOssParamsSaysTheUploadFailed() throws Exception {
        int id = addFeedback("闪退", "");
        // With the stored OSS data emptied, the failure toast appears at once without waiting and
        // the progress bar is hidden again.
        LocalStore.saveOssData("");
        SuRebackActivity reply = replyWithAPicture(id);
        reply.findViewById(R.id.bt_bottom).performClick();
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reply.findViewById(R.id.progressBar).getVisibility());
        assertTrue(server.replies(id).isEmpty());
    }

    /** The reply form of feedback id with one picture picked and a text typed, not yet sent. */
    private static SuRebackActivity replyWithAPicture(int id) throws Exception {
        SuRebackActivity reply = Robolectric.buildActivity(SuRebackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuRebackActivity.class).putExtra("data", id)).setup().get();
        File file = new File(reply.getFilesDir(), "a.jpg");
        Files.write(file.toPath(), new byte[]{1});
        // Delivers a pick result directly, with request code 114 and a file URI, instead of going
        // through the picker.
        reply.onActivityResult(114, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ((EditText) reply.findViewById(R.id.et_content)).setText("还是闪退");
        return reply;
    }

    private FeedbackListActivity openList() {
        // The settings screen is set up in one call, and its feedback row starts the list.
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.yijian_rl).performClick();
        return next(setting, FeedbackListActivity.class);
    }

    /** Opens the only feedback from the list. */
    private SuDetailsActivity openDetail() {
        FeedbackListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.rc_feed);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        return next(list, SuDetailsActivity.class);
    }

    private int addFeedback(String title, String imgs) {
        FeedApi.addFeedback(title, "打开就闪退", "程序BUG", imgs, new Done());
        // Waits until the server holds the record; with exactly one, its id is the first in the
        // list.
        waitFor(() -> server.feedbackIds().size() == 1);
        return server.feedbackIds().get(0);
    }

    /**
     * Takes the next started intent, checks its target class and builds that activity from the
     * same intent so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Discards every result, since callers wait on server state instead.
     */
    private static class Done extends BaseCallback<ResultBean> {
        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
        }

        @Override
        public void onSuccess(Response response, ResultBean result) {
        }

        @Override
        public void onError(Response response, int code, Exception e) {
        }
    }
}
