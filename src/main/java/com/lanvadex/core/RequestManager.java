/*
 * Sends form-encoded POST requests to OutilString.BASE_URL plus an endpoint path and returns the
 * reply body through a RequestCallBack. Each public method builds a parameter map and calls post,
 * which queues the work on one shared background thread, so requests from all instances run one at
 * a time in call order. request does the blocking HTTP exchange, and deliver posts the outcome to
 * the main looper. Most endpoints attach the current uid and token from LoginInfomayi through
 * params.
 */
package com.lanvadex.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvadex.means.OutilString;
import com.lanvadex.msdk.api.LoginInfomayi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与 SDK 服务器通信：表单 POST 到配置的服务器地址；请求依次在一个后台线程上执行，回调在主线程
 */
public class RequestManager {
    /**
     * One shared thread, so requests queue and run strictly one after another, and a slow request
     * delays every later one.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted through this main-looper handler, so RequestCallBack code may touch the
     * UI.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The context is not kept; instances hold no state, so creating one per call costs nothing
     * extra.
     */
    public RequestManager(Context context) {
    }

    /**
     * 查询订单状态；notify 为 true 时通知服务器订单已上报
     */
    public void checkOrderStatus(String order, boolean notify, RequestCallBack callBack, boolean showLoading) {
        Map<String, Object> params = new HashMap<>();
        params.put("order", order);
        // The server receives notify as the string "1" or "0".
        params.put("notify", notify ? "1" : "0");
        post("order/check", params, callBack);
    }

    /**
     * 保存广告行为日志，服务器存下后回复 "200"
     */
    public void saveGuangGaoActionLog(HashMap<String, Object> params, RequestCallBack callBack, boolean showLoading) throws JSONException {
        Map<String, Object> body = new HashMap<>();
        // The whole map is sent as one JSON string in the data field; no uid or token is added to
        // these requests.
        body.put("data", new JSONObject(params).toString());
        post("log/action", body, callBack);
    }

    /** 服务器推荐的注册账号 */
    public void getRegisterAccount(RequestCallBack callBack) {
        // No uid or token is sent with this request.
        post("account/suggest", new HashMap<String, Object>(), callBack);
    }

    public void registerAccount(String account, String password, RequestCallBack callBack) {
        post("account/register", params("account", account, "password", password), callBack);
    }

    public void login(String account, String password, RequestCallBack callBack) {
        post("account/login", params("account", account, "password", password), callBack);
    }

    /** 发送验证码；oldCode 为换绑时旧手机收到的验证码 */
    public void sendCode(String phone, String type, String oldCode, RequestCallBack callBack) {
        post("code/send", params("phone", phone, "type", type, "old_code", oldCode), callBack);
    }

    public void phoneLogin(String phone, String code, RequestCallBack callBack) {
        post("account/phone_login", params("phone", phone, "code", code), callBack);
    }

    /** 三方登录：type 1 微信，2 QQ，9 TapTap */
    public void threeLogin(String type, String token, String openid, String extra, RequestCallBack callBack) {
        post("account/three_login", params("type", type, "three_token", token, "openid", openid, "extra", extra), callBack);
    }

    /** 当前账号的状态（"1" 正式，"0" 临时）与绑定的手机 */
    public void getUserInfo(RequestCallBack callBack) {
        post("user/info", params(), callBack);
    }

    public void updatePassword(String oldPassword, String newPassword, RequestCallBack callBack) {
        post("user/password", params("old_password", oldPassword, "password", newPassword), callBack);
    }

    /** 绑定手机；code 为发到该手机的验证码 */
    public void bindPhone(String phone, String code, RequestCallBack callBack) {
        post("user/bind_phone", params("phone", phone, "code", code), callBack);
    }

    /** 更换绑定手机；code 为新手机收到的验证码，oldCode 为旧手机收到的验证码 */
    public void changePhone(String phone, String code, String oldCode, RequestCallBack callBack) {
        post("user/change_phone", params("phone", phone, "code", code, "old_code", oldCode), callBack);
    }

    /** 临时账号升级为正式账号，回复与登录相同 */
    public void upgradeAccount(String account, String password, RequestCallBack callBack) {
        post("user/upgrade", params("account", account, "password", password), callBack);
    }

    /** 当前登录账号的请求带上 uid 与 token */
    private static Map<String, Object> params(String... pairs) {
        Map<String, Object> params = new HashMap<>();
        // The values are read when the endpoint method is called, not when the request runs.
        params.put("uid", LoginInfomayi.zhognshangUid);
        params.put("token", LoginInfomayi.zhognshangToken);
        // pairs alternate key, value; an odd count throws ArrayIndexOutOfBoundsException. For
        // example, ("phone", p, "code", c) adds two entries after uid and token. A pair keyed uid
        // or token would overwrite them.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private void post(final String path, final Map<String, Object> params, final RequestCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                IOException error = null;
                try {
                    // BASE_URL and path are joined with nothing between them, so BASE_URL must
                    // already end with the separator.
                    response = request(OutilString.BASE_URL + path, params);
                } catch (IOException e) {
                    error = e;
                }
                // Both outcomes are handed over; deliver chooses failed whenever error is set.
                deliver(response, error, callBack);
            }
        });
    }

    private static void deliver(final String response, final IOException error, final RequestCallBack callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    // errMsg is the exception's toString, e.g. "java.io.IOException: HTTP 500" for
                    // a 500 reply.
                    callBack.failed(error.toString(), error);
                    return;
                }
                try {
                    callBack.success(response);
                } catch (IOException e) {
                    // An IOException thrown by success itself is routed to failed, so a callback
                    // can reject a reply it cannot use.
                    callBack.failed(e.toString(), e);
                }
            }
        });
    }

    private static String request(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // HashMap order, so field order in the body is not fixed. Each key and value is
        // URL-encoded as UTF-8 and joined with &, e.g. a=1&b=x%26y. A null value is sent as the
        // text null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each give up after 10 seconds; the timeout surfaces as an
            // IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, becomes an IOException
            // carrying the code.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the body in 4 KB chunks until end of stream; the whole reply is held in
                // memory.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // disconnect runs after success and after every exception.
            connection.disconnect();
        }
    }
}
