/*
 * Exercises the app's network helpers against the test server, and checks what each call returns
 * and what it stores in shared SDK state. HttpPostUtil.sendPost is synchronous. HttpUtilsNew
 * requests are asynchronous, so call blocks on a Got callback until one of its callbacks fires.
 * The type string passed to request decides how the body is parsed and what is kept: login, update
 * or OSS data. Some calls need an earlier reg_device for the same device id. Stored login and OSS
 * data are wiped after every test.
 */
package com.example.jituo.xkzt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.jituo.xkzt.bean.FuLiBean;
import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.LoginInfoBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.CommonUtils;
import com.gtdev5.geetolsdk.mylibrary.util.LocalStore;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import standin.StandInTest;

/** HttpPostUtil, HttpUtilsNew and GlidImageLoader against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends StandInTest {
    static final String APP = HttpUtils.DEFAULT_URL;

    /** Keeps what a request answered; done once any callback came. */
    static class Got<T> extends BaseCallback<T> {
        T body;
        boolean done;

        public void onRequestBefore() {
        }

        public void onFailure(Request request, Exception e) {
            done = true;
        }

        public void onSuccess(Response response, T t) {
            body = t;
            done = true;
        }

        public void onError(Response response, int code, Exception e) {
            done = true;
        }
    }

    /**
     * Returns the parsed body, or null when the request failed or errored. The empty braces at the
     * call sites make anonymous subclasses, which keep T in the class's generic superclass at
     * runtime.
     */
    static <T> T call(String url, Map<String, String> params, Got<T> callback, String type) throws InterruptedException {
        HttpUtilsNew.getInstance().request(url, params, callback, type);
        waitFor(() -> callback.done);
        return callback.body;
    }

    /**
     * Login and OSS data live in LocalStore beyond a single test, so both are reset to keep tests
     * independent.
     */
    @After
    public void forgetLoginAndOss() {
        LocalStore.saveLoginInfo("", "", "");
        LocalStore.saveOssData("");
    }

    @Test
    public void sendPostSignedAsFuliActivityGetsTheList() {
        ApiConfig api = ApiConfig.getInstance(RuntimeEnvironment.getApplication());
        // formatTime(1) gives the 14-digit stamp, and the same stamp goes into both the timestamp
        // field and the signed text, so the two agree.
        String stamp = api.formatTime(1);
        String answer = HttpPostUtil.sendPost("http://multi.apiserver.example/multiopen/api/TjList.aspx",
                "timestamp=" + stamp + "&sign=" + api.encrypt(ApiConfig.authParams + stamp) + "&category_id=10004",
                RuntimeEnvironment.getApplication());
        List<FuLiBean> list = JsonParseUtil.parseList(answer, FuLiBean.class);
        assertEquals(8, list.size());
        assertEquals("私密相册", list.get(0).getTitle());
    }

    @Test
    public void sendPostGivesEmptyTextWhenTheServerIsDown() {
        // The down flag is cleared in finally, so a failed assertion cannot leave the server down
        // for later tests.
        server.setDown(true);
        try {
            assertEquals("", HttpPostUtil.sendPost("http://multi.apiserver.example/multiopen/api/TjList.aspx",
                    "category_id=10004", RuntimeEnvironment.getApplication()));
        } finally {
            server.setDown(false);
        }
    }

    @Test
    public void stringCallbackGetsTheRawBodyAndUpdateIsKept() throws Exception {
        // An empty type hands the body back as raw text; reg_device also registers the device id
        // that the update call below uses.
        String raw = call(APP + "reg_device?device=dev-http", new HashMap<>(), new Got<String>() {}, "");
        assertTrue(raw, raw.contains("\"issucc\":true"));

        // The "update" type both returns the parsed bean and stores it in SdkSession, so the same
        // three goods show up in both places.
        UpdateBean update = call(APP + "update?device=dev-http", new HashMap<>(), new Got<UpdateBean>() {}, "update");
        assertEquals(3, update.getGds().size());
        assertEquals(3, SdkSession.getInstance().getUpdateBean().getGds().size());
    }

    @Test
    public void aliOssParamsAreKept() throws Exception {
        // Registering the device comes first; the get_ali_oss call then stores the OSS bean that
        // CommonUtils reads back.
        call(APP + "reg_device?device=dev-oss", new HashMap<>(), new Got<String>() {}, "");
        call(APP + "get_ali_oss?device=dev-oss", new HashMap<>(), new Got<ResultBean>() {}, "get_ali_oss");
        assertEquals("oss.storage.example", CommonUtils.getAliOssBean().getEndpoint());
    }

    @Test
    public void userLoginIsKeptAndARejectedKeyClearsIt() throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("username", "ann@mail.example");
        user.put("password", "secret");
        call("https://api.backend.example/client/user/register.do", user, new Got<ResultBean>() {}, "");
        // Register creates the account before login; the "pub_user_login" type stores the returned
        // user id in LocalStore.
        call("https://dev.appserver.example/client/user/login.do", user, new Got<LoginInfoBean>() {}, "pub_user_login");
        assertEquals("ann@mail.example", LocalStore.getUserId());

        // A stale ukey is rejected, and handling that answer empties both the stored user id and
        // the ukey.
        call(APP + "sms.statelogin?user_id=ann@mail.example&ukey=stale", new HashMap<>(), new Got<ResultBean>() {}, "sms.statelogin");
        assertEquals("", LocalStore.getUserId());
        assertEquals("", LocalStore.getUkey());
    }

    @Test
    public void imageLoaderShowsTheServersPicture() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new GlidImageLoader().displayImage(RuntimeEnvironment.getApplication(), "http://files.backend.example/tj/1.png", view);
        // Loading is asynchronous, so the drawable is null until the picture arrives; the width of
        // 96 shows it came from the server's image.
        waitFor(() -> view.getDrawable() != null);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        assertEquals(96, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
