/*
 * Stand-in backend: one loopback server for every outside server the app talks to and that
 * cannot be had here:
 * - the service SDK's server: form POSTs to <common_url><method> (device registration, update info
 *   with VIP state and products, version check, login check, SMS codes, OSS parameters, font list,
 *   feedback list/detail/add/reply/end, Alipay and WeChat orders, account deletion);
 * - the user service: login.do and register.do with a JSON body;
 * - the multiopen .aspx endpoints: TjList.aspx and Version.aspx (JSON), Order.aspx (XML);
 * - the OSS bucket: PUT of uploaded files, served back by GET at the same URL;
 * - downloads of the fonts it lists, of pictures and of the APK.
 * All state is in memory and every answer is computed from the requests it got. An order stays
 * unpaid: only markPaid, called by a test, pays it. No SMS is sent: lastSmsCode tells a test the
 * code that the phone would have got. startForJvm() starts it once per JVM (class loader) and points
 * the JVM's proxy and trust settings at it (see Proxy); the app's addresses stay as written.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import standin.Proxy.Reply;
import standin.Proxy.Req;

public final class StandInServer {

    /** Where the server's own files (fonts, pictures, APKs) are served. */
    static final String FILES = "http://files.backend.example/";
    /** Hosts reached over https: the user service (login.do, register.do), Version.aspx and Order.aspx. */
    static final String[] HTTPS_HOSTS = {"api.backend.example", "dev.appserver.example", "api.app.example", "pay.example"};
    /** Paths answered over https only: they carry passwords, payment orders and download links. */
    static final List<String> HTTPS_ONLY = Arrays.asList("/client/user/login.do", "/client/user/register.do",
            "/multiopen/api/Version.aspx", "/multiopen/api/Order.aspx");
    /** The partner account whose MD5 signs the .aspx requests (ApiConfig.authParams + timestamp). */
    static final String ASPX_AUTH = "uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp=";
    /** OSS bucket and endpoint that the OSS parameters hand out. */
    static final String BUCKET = "feedback-pics", ENDPOINT = "oss.storage.example";
    /** WeChat app id in the update info (WeChat pay on). */
    static final String WX_APPID = "wx5ta9d1n0000001";
    /** VIP products: gid, name, remark, price, days (0 = for ever). */
    static final String[][] PRODUCTS = {
            {"1", "月度会员", "30天内使用全部字体与样式", "18.00", "30"},
            {"2", "年度会员", "365天内使用全部字体与样式", "68.00", "365"},
            {"3", "永久会员", "永久使用全部字体与样式", "128.00", "0"}};

    private static StandInServer instance;

    private final Proxy proxy;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /** The server's own files by "host/path"; uploads are kept apart. */
    private final Map<String, Stored> files = new HashMap<>();
    private final List<Map<String, Object>> fonts = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> tjCatalogue = new HashMap<>();

    // What the requests made; reset() forgets it.
    private Map<String, String> devices;               // device id -> VIP time ("", "永久" or yyyy-MM-dd)
    private Map<String, String> users, logins, lastSms; // name -> password, user_id -> ukey, tel -> code
    private Map<String, String[]> smsByKey;            // key -> {tel, code}
    private Map<String, Order> orders;
    private Map<String, Stored> uploads;
    private Map<String, Integer> switches;
    private List<Feedback> feedback;
    private int latestCode;
    private String latestName, latestNotes, latestApk;

    private StandInServer() throws Exception {
        proxy = new Proxy(this::handle, HTTPS_HOSTS);
        loadFonts();
        String[] titles = {"私密相册", "应用多开", "红包助手", "应用市场", "小视频", "加分神器", "备用推荐一", "备用推荐二"};
        List<Map<String, Object>> tj = new ArrayList<>();
        for (int i = 1; i <= titles.length; i++) {
            String img = put(FILES + "tj/" + i + ".png", "image/png", png(96, 96, i));
            tj.add(map("tj_id", String.valueOf(1000 + i), "title", titles[i - 1],
                    "url", "http://apps.backend.example/tj/" + i + ".html", "big_image", img));
        }
        tjCatalogue.put("10004", tj);
        reset();
    }

    /**
     * Starts the server once (per class loader) and points this JVM at it: http.proxyHost/Port,
     * https.proxyHost/Port and javax.net.ssl.trustStore(+Password, Type). Later calls return the
     * same server and set the properties again.
     */
    public static synchronized StandInServer startForJvm() {
        try {
            if (instance == null) instance = new StandInServer();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.proxy.httpPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.proxy.tunnelPort()));
        System.setProperty("javax.net.ssl.trustStore", instance.proxy.keyStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", Proxy.PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return instance;
    }

    // ---- what tests may call ----

    /** Forgets devices, users, logins, SMS codes, feedback, orders, uploads, switches and published versions. */
    public synchronized void reset() {
        devices = new LinkedHashMap<>();
        users = new HashMap<>();
        logins = new HashMap<>();
        lastSms = new HashMap<>();
        smsByKey = new HashMap<>();
        orders = new LinkedHashMap<>();
        uploads = new HashMap<>();
        switches = new LinkedHashMap<>();
        switches.put("S0620001", 0);
        feedback = new ArrayList<>();
        publishVersion(1, "1.0", "首个版本");
        proxy.down = false;
    }

    /** The code last "sent" by SMS to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** Pays an order; an SDK order extends its device's VIP time. False for an unknown order. */
    public synchronized boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) return false;
        String vip = devices.get(o.device);
        if (!o.paid && o.product != null && vip != null) {
            int days = Integer.parseInt(o.product[4]);
            devices.put(o.device, days == 0 || "永久".equals(vip) ? "永久" : extend(vip, days));
        }
        o.paid = true;
        return true;
    }

    /** Order numbers, oldest first. */
    public synchronized List<String> orderNumbers() {
        return new ArrayList<>(orders.keySet());
    }

    public synchronized boolean isPaid(String orderNo) {
        return orders.containsKey(orderNo) && orders.get(orderNo).paid;
    }

    /** Registered device ids, oldest first. */
    public synchronized List<String> devices() {
        return new ArrayList<>(devices.keySet());
    }

    /** VIP time of a device as the update info reports it ("", "永久" or yyyy-MM-dd); null if not registered. */
    public synchronized String vipTime(String deviceId) {
        return devices.get(deviceId);
    }

    public synchronized boolean hasUser(String name) {
        return users.containsKey(name);
    }

    /** Ids of the feedback items, oldest first. */
    public synchronized List<Integer> feedbackIds() {
        List<Integer> ids = new ArrayList<>();
        for (Feedback f : feedback) ids.add(f.id);
        return ids;
    }

    /** Status of a feedback item (0 new, 1 user replied, 2 staff replied, 99 ended), or -1 if unknown. */
    public synchronized int feedbackStatus(int id) {
        Feedback f = find(id);
        return f == null ? -1 : f.status;
    }

    /** Texts of a feedback item's replies, oldest first. */
    public synchronized List<String> replies(int id) {
        List<String> out = new ArrayList<>();
        Feedback f = find(id);
        if (f != null) for (Map<String, Object> r : f.replies) out.add((String) r.get("describe"));
        return out;
    }

    /** The service staff answers a feedback item (status 2). */
    public synchronized boolean staffReply(int id, String text) {
        Feedback f = find(id);
        if (f == null || f.status == 99) return false;
        f.replies.add(reply(2, "客服", text, new ArrayList<>()));
        f.status = 2;
        return true;
    }

    /** Publishes an app version (Version.aspx, get_new, share_url) with its APK. */
    public synchronized void publishVersion(int code, String name, String notes) {
        latestCode = code;
        latestName = name;
        latestNotes = notes;
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + code + "\nversionName=" + name + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        latestApk = put(FILES + "apk/app-" + name + ".apk", "application/vnd.android.package-archive", apk.toByteArray());
    }

    /** Sets a switch of the update info ("swt": code, val 1 on / 0 off). */
    public synchronized void setSwitch(String code, int val) {
        switches.put(code, val);
    }

    /** Bytes served at a URL (uploaded or the server's own), or null. */
    public synchronized byte[] file(String url) {
        Stored s = stored(url.split("\\?")[0]);
        return s == null ? null : s.bytes();
    }

    /** While down, every connection is dropped unanswered, as by a server that cannot be reached. */
    public void setDown(boolean down) {
        proxy.down = down;
    }

    // ---- routing ----

    private synchronized Reply handle(Req r) {
        if ("PUT".equals(r.method)) return upload(r);
        if ("POST".equals(r.method) && r.path.startsWith("/app/")) return sdk(r.path.substring(5), r);
        if (!r.tls && HTTPS_ONLY.contains(r.path)) return new Reply(403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
        switch (r.path) {
            case "/client/user/login.do":
                return login(r);
            case "/client/user/register.do":
                return register(r);
            case "/multiopen/api/TjList.aspx":
                return tjList(r);
            case "/multiopen/api/Version.aspx":
                return version(r);
            case "/multiopen/api/Order.aspx":
                return aspxOrder(r);
            default:
                // the SDK server's own pictures are at paths relative to it, on whichever host it is reached
                Stored s = !"GET".equals(r.method) ? null : r.path.startsWith("/upload/") ? uploads.get(r.path.substring(1)) : stored(r.host + r.path);
                // A missing object is answered with a plain-text 404, on the bucket host as
                // elsewhere. OSS would send its XML NoSuchKey error instead.
                if (s == null) return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                s.downloads++;
                return new Reply(200, s.type, s.bytes());
        }
    }

    // ---- user service: JSON body {username, password}; code "0" is success ----

    private Reply login(Req r) {
        JsonObject b = jsonBody(r);
        String name = str(b, "username"), pwd = str(b, "password");
        if (name.isEmpty() || pwd.isEmpty()) return user("1", "用户名和密码不能为空");
        if (!users.containsKey(name)) return user("2", "用户不存在");
        if (!users.get(name).equals(pwd)) return user("3", "密码错误");
        String ukey = md5(name + random.nextLong());
        logins.put(name, ukey);
        Map<String, Object> m = map("issucc", true, "code", "0", "msg", "登录成功");
        m.put("data", map("user_id", name, "ukey", ukey, "headimg", ""));
        return json(m);
    }

    private Reply register(Req r) {
        JsonObject b = jsonBody(r);
        String name = str(b, "username"), pwd = str(b, "password");
        if (name.isEmpty() || pwd.isEmpty()) return user("1", "用户名和密码不能为空");
        if (users.containsKey(name)) return user("2", "用户已存在");
        users.put(name, pwd);
        return user("0", "注册成功");
    }

    private Reply user(String code, String msg) {
        return json(map("issucc", "0".equals(code), "code", code, "msg", msg));
    }

    // ---- multiopen .aspx ----

    private boolean signed(Req r) {
        String t = r.get("timestamp");
        return !t.isEmpty() && md5(ASPX_AUTH + t).equalsIgnoreCase(r.get("sign"));
    }

    private Reply tjList(Req r) {
        if (!signed(r)) return json(map("result", "0", "msg", "签名错误", "data", new ArrayList<>()));
        List<Map<String, Object>> items = tjCatalogue.get(r.get("category_id"));
        return json(map("result", "1", "msg", "", "data", items == null ? new ArrayList<>() : items));
    }

    private Reply version(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (!r.get("pid").isEmpty() && !r.get("t").isEmpty()) {
            list.add(map("versioncode", String.valueOf(latestCode), "versionshow", latestName,
                    "content", latestNotes, "downloadurl", latestApk));
        }
        return json(map("version", list));
    }

    private Reply aspxOrder(Req r) {
        String desc = null, amount = r.get("pay_amount");
        if (!signed(r)) desc = "签名错误";
        else if (r.get("subject").isEmpty()) desc = "商品名称不能为空";
        else if (!r.get("pay_way").matches("[12]")) desc = "不支持的支付方式";
        else if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) desc = "金额错误";
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml>");
        if (desc == null) {
            Order o = newOrder(r.get("user_id"), null, amount, r.get("pay_way"), r.get("subject"));
            x.append("<result_code>1</result_code><order_no>").append(o.no).append("</order_no><order_info>")
                    .append(o.info.replace("&", "&amp;").replace("<", "&lt;")).append("</order_info><result_desc>下单成功</result_desc>");
        } else {
            x.append("<result_code>0</result_code><result_desc>").append(desc).append("</result_desc>");
        }
        return new Reply(200, "text/xml; charset=utf-8", x.append("</xml>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- SDK server: <common_url><method>, common fields device, pkg, ver, vercode, user_id, ukey ----

    private Reply sdk(String method, Req r) {
        String dev = r.get("device"), vip = devices.get(dev);
        switch (method) {
            case "reg_device":
                if (dev.isEmpty()) return json(fail("设备号不能为空"));
                devices.putIfAbsent(dev, "");
                return json(ok(null));
            case "font.getlist":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> f : fonts) {
                    Map<String, Object> m = new LinkedHashMap<>(f);
                    m.put("downnum", stored((String) f.get("url")).downloads);
                    list.add(m);
                }
                return json(ok(list));
            case "sms.sendcode":
                String tel = r.get("tel");
                if (!tel.matches("1\\d{10}")) return json(fail("手机号格式不正确"));
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                String key = md5(tel + code + random.nextLong()).substring(0, 16);
                smsByKey.put(key, new String[]{tel, code});
                lastSms.put(tel, code);
                return json(map("issucc", true, "msg", "发送成功", "code", key));
            case "sms.statelogin":
                String ukey = logins.get(r.get("user_id"));
                return json(ukey != null && ukey.equals(r.get("ukey")) ? ok(null) : fail("登录已失效，请重新登录"));
            case "user.logout": // account deletion: the code sent to tel must be typed
                String[] sent = smsByKey.get(r.get("smskey"));
                if (sent == null || !sent[0].equals(r.get("tel")) || !sent[1].equals(r.get("smscode"))) {
                    return json(fail("验证码错误"));
                }
                if (users.remove(r.get("tel")) == null) return json(fail("账号不存在"));
                smsByKey.remove(r.get("smskey"));
                logins.remove(r.get("tel"));
                devices.remove(dev);
                return json(ok(null));
            default:
                break;
        }
        if (vip == null) return json(fail("设备未注册"));
        switch (method) {
            case "update":
                List<Map<String, Object>> gds = new ArrayList<>(), swt = new ArrayList<>();
                for (String[] g : PRODUCTS) {
                    gds.add(map("gid", Integer.parseInt(g[0]), "name", g[1], "remark", g[2], "price", g[3], "xwprice", g[3], "payway", "1,2"));
                }
                for (Map.Entry<String, Integer> e : switches.entrySet()) swt.add(map("code", e.getKey(), "val", e.getValue()));
                return json(ok(null, "vip", map("time", vip, "isout", expired(vip)), "gds", gds, "share_url", latestApk,
                        "wx_appid", WX_APPID, "swt", swt));
            case "get_new":
                int vercode = parseInt(r.get("vercode"));
                return json(ok(null, "hasnew", latestCode > vercode, "version", latestName, "log", latestNotes, "down_url", latestApk));
            case "get_ali_oss":
                return json(ok(map("endpoint", ENDPOINT, "bucketName", BUCKET)));
            case "order.create": // the price is the product's; the amount sent is not used
                for (String[] g : PRODUCTS) {
                    if (!g[0].equals(r.get("gid"))) continue;
                    if (!r.get("pway").matches("[12]")) return json(fail("不支持的支付方式"));
                    return json(ok(newOrder(dev, g, g[3], r.get("pway"), g[1]).info));
                }
                return json(fail("商品不存在"));
            case "service.add":
                if (r.get("describe").isEmpty()) return json(fail("反馈内容不能为空"));
                Feedback f = new Feedback();
                f.id = feedback.size() + 1;
                f.device = dev;
                f.title = r.get("title");
                f.describe = r.get("describe");
                f.type = r.get("type").isEmpty() ? "其他" : r.get("type");
                f.img = images(r.get("img_url"));
                f.addtime = now();
                feedback.add(f);
                return json(ok(null));
            case "service.getlist": // newest first
                int limit = Math.max(1, parseInt(r.get("limit"))), skip = (Math.max(1, parseInt(r.get("page"))) - 1) * limit;
                List<Map<String, Object>> page = new ArrayList<>();
                for (int i = feedback.size() - 1; i >= 0 && page.size() < limit; i--) {
                    if (feedback.get(i).device.equals(dev) && skip-- <= 0) page.add(item(feedback.get(i)));
                }
                return json(ok(page));
            default:
                break;
        }
        if (!method.startsWith("service.")) return json(fail("未知接口"));
        Feedback f = find(parseInt(r.get(method.equals("service.addreply") ? "service_id" : "id")));
        if (f == null || !f.device.equals(dev)) return json(fail("反馈不存在"));
        switch (method) {
            case "service.getdetail":
                Map<String, Object> m = item(f);
                List<Map<String, Object>> img = new ArrayList<>();
                for (String i : f.img) img.add(map("path", i));
                m.put("img", img);
                m.put("reply", f.replies);
                return json(ok(m));
            case "service.addreply":
                if (f.status == 99) return json(fail("服务已结束"));
                if (r.get("desc").isEmpty()) return json(fail("回复内容不能为空"));
                f.replies.add(reply(1, "", r.get("desc"), images(r.get("img_url"))));
                f.status = 1;
                return json(ok(null));
            case "service.end":
                if (f.status == 99) return json(fail("服务已结束"));
                f.status = 99;
                return json(ok(null));
            default:
                return json(fail("未知接口"));
        }
    }

    // ---- OSS: PUT http://bucket.endpoint/key, then GET at the same URL ----

    private Reply upload(Req r) {
        // Any PUT to the bucket host is stored: no Authorization header or signature is checked,
        // as OSS does for a bucket that is not public-write. The 200 answer carries no ETag
        // header, which OSS's PutObject returns.
        if (!r.host.equals(BUCKET + "." + ENDPOINT) || r.path.length() < 2) {
            return new Reply(404, "application/xml", "<Error><Code>NoSuchBucket</Code></Error>".getBytes(StandardCharsets.UTF_8));
        }
        uploads.put(key(r.host + r.path), new Stored(r.path.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg", r.body, null));
        return new Reply(200, "text/plain", new byte[0]);
    }

    // ---- shared parts ----

    private Order newOrder(String device, String[] product, String amount, String way, String subject) {
        Order o = new Order();
        o.no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%06d", orders.size() + 1);
        o.device = device;
        o.product = product;
        // The order info is a plain, unsigned field string, and the WeChat way (2) gets the same
        // form as the Alipay way (1). Alipay's app payment takes a signed order string with
        // app_id, method and sign. WeChat's app pay takes prepayid, partnerid, noncestr and a
        // sign.
        o.info = "out_trade_no=" + o.no + "&subject=" + subject + "&total_amount=" + amount + "&pay_way=" + way;
        orders.put(o.no, o);
        return o;
    }

    private Feedback find(int id) {
        for (Feedback f : feedback) if (f.id == id) return f;
        return null;
    }

    private static Map<String, Object> item(Feedback f) {
        return map("id", f.id, "title", f.title, "describe", f.describe, "type", f.type, "status", f.status, "addtime", f.addtime);
    }

    private static Map<String, Object> reply(int type, String staff, String text, List<String> imgs) {
        List<Map<String, Object>> img = new ArrayList<>();
        for (String s : imgs) img.add(map("path", s));
        return map("type", type, "staff", staff, "describe", text, "img", img, "addtime", now());
    }

    /** An img_url field: URLs are kept; other items are Base64 pictures, stored under a path relative to the server. */
    private List<String> images(String field) {
        List<String> out = new ArrayList<>();
        for (String s : field.split(",")) {
            s = s.trim();
            if (s.isEmpty()) continue;
            if (!s.startsWith("http://") && !s.startsWith("https://")) {
                String path = "upload/" + (uploads.size() + 1) + ".jpg";
                try {
                    uploads.put(path, new Stored("image/jpeg", Base64.getMimeDecoder().decode(s), null));
                } catch (IllegalArgumentException e) {
                    continue;
                }
                s = path;
            }
            out.add(s);
        }
        return out;
    }

    private static String extend(String vip, int days) {
        Calendar c = Calendar.getInstance();
        if (!vip.isEmpty() && !expired(vip)) {
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(vip));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    private static boolean expired(String vip) {
        return vip.isEmpty() || !"永久".equals(vip) && vip.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())) < 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> fail(String msg) {
        return map("issucc", false, "msg", msg);
    }

    /** A success answer with data (if not null) and further fields. */
    private static Map<String, Object> ok(Object data, Object... fields) {
        Map<String, Object> m = map("issucc", true, "msg", "成功");
        if (data != null) m.put("data", data);
        m.putAll(map(fields));
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject jsonBody(Req r) {
        try {
            return JsonParser.parseString(r.text()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : "";
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String url) {
        return url.replaceFirst("^https?://", "").toLowerCase(Locale.ROOT);
    }

    private Stored stored(String url) {
        Stored s = uploads.get(key(url));
        return s != null ? s : files.get(key(url));
    }

    /** Serves data at url; returns url. */
    private String put(String url, String type, byte[] data) {
        files.put(key(url), new Stored(type, data, null));
        return url;
    }

    /** Lists up to three TrueType fonts this machine has, each with a preview picture. */
    private void loadFonts() throws IOException {
        List<Object> found = new ArrayList<>();
        Path droid = Paths.get("/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf");
        if (Files.isRegularFile(droid)) found.add(droid);
        for (String res : new String[]{"fonts/DroidSans.ttf", "fonts/DroidSansMono.ttf", "fonts/DroidSerif-Regular.ttf"}) {
            if (getClass().getClassLoader().getResource(res) != null) found.add(res);
        }
        for (String dir : new String[]{"/usr/share/fonts", "/usr/local/share/fonts", "/Library/Fonts", "C:\\Windows\\Fonts"}) {
            if (found.size() >= 3 || !new File(dir).isDirectory()) continue;
            try (Stream<Path> s = Files.walk(Paths.get(dir))) {
                s.filter(p -> p.toString().toLowerCase(Locale.ROOT).endsWith(".ttf")).sorted().limit(3).forEach(found::add);
            }
        }
        for (Object f : found.subList(0, Math.min(3, found.size()))) {
            Stored s;
            String file;
            if (f instanceof Path) {
                s = new Stored("font/ttf", null, (Path) f);
                file = ((Path) f).getFileName().toString();
            } else {
                try (InputStream in = getClass().getClassLoader().getResourceAsStream((String) f)) {
                    s = new Stored("font/ttf", Proxy.readAll(in), null);
                }
                file = ((String) f).substring("fonts/".length());
            }
            String name = file.substring(0, file.lastIndexOf('.')), url = FILES + "fonts/" + file;
            files.put(key(url), s);
            String img = put(FILES + "fonts/" + name + ".png", "image/png", png(160, 48, fonts.size() + 9));
            fonts.add(map("id", fonts.size() + 1, "ftname", name, "size", s.data != null ? s.data.length : ((Path) f).toFile().length(),
                    "ctime", now(), "img", img, "url", url));
        }
    }

    /** A solid-colour PNG of w x h; the colour is the i-th of a small palette. */
    static byte[] png(int w, int h, int i) {
        int[] palette = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00ACC1, 0x6D4C41, 0x546E7A};
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, palette[i % palette.length]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static final class Order {
        String no, device, info;
        String[] product;
        boolean paid;
    }

    private static final class Feedback {
        int id, status;
        String device, title, describe, type, addtime;
        List<String> img;
        final List<Map<String, Object>> replies = new ArrayList<>();
    }

    private static final class Stored {
        final String type;
        final byte[] data;
        final Path path;
        int downloads;

        Stored(String type, byte[] data, Path path) {
            this.type = type;
            this.data = data;
            this.path = path;
        }

        byte[] bytes() {
            try {
                return data != null ? data : Files.readAllBytes(path);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
