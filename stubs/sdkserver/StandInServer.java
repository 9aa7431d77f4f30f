package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's server, on loopback at the port of the configured serverUrl. It keeps
 * orders and action logs in memory and computes each answer from the request and what it holds.
 * Orders answer unpaid; only test code marks one paid, through {@link #markPaid}.
 */
public class StandInServer {
    public static final List<JSONObject> LOGS = new CopyOnWriteArrayList<>();
    private static final Map<String, Order> ORDERS = new HashMap<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static int nextUid = 10001;
    private static HttpServer server;

    static class Order {
        String uid;
        String money;
        boolean paid;
        boolean reported;
    }

    static class Account {
        String uid;
        String name;
        String password;
        String phone = "";
        String token;
        boolean temp;
    }

    public static void start(String baseUrl) throws IOException {
        stop();
        URI uri = URI.create(baseUrl);
        HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        created.createContext(uri.getPath(), StandInServer::handle);
        created.start();
        synchronized (StandInServer.class) {
            server = created;
        }
    }

    /** Stops serving and forgets all it holds; the lock is not held while a request finishes. */
    public static void stop() {
        HttpServer running;
        synchronized (StandInServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
        clear();
    }

    private static synchronized void clear() {
        LOGS.clear();
        ORDERS.clear();
        ACCOUNTS.clear();
        CODES.clear();
    }

    /** The last code "sent" to a phone by SMS, or null. */
    public static synchronized String codeSentTo(String phone) {
        return CODES.get(phone);
    }

    /** For tests only: the payment of an order arrives. */
    public static synchronized void markPaid(String order) {
        ORDERS.computeIfAbsent(order, key -> new Order()).paid = true;
    }

    public static synchronized boolean hasOrder(String order) {
        return ORDERS.containsKey(order);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
        Map<String, String> params = form(exchange);
        String answer;
        try {
            answer = answer(action, params);
        } catch (JSONException | RuntimeException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "bad request" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (action.startsWith("agreement/") ? "text/html" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized String answer(String action, Map<String, String> p) throws JSONException {
        switch (action) {
            case "log/action":
                LOGS.add(new JSONObject(p.get("data")));
                return "200";
            case "order/create": {
                Order order = new Order();
                order.uid = p.get("uid");
                order.money = p.get("money");
                ORDERS.put(p.get("order"), order);
                return new JSONObject().put("status", true).put("order", p.get("order")).toString();
            }
            case "order/check": {
                Order order = ORDERS.get(p.get("order"));
                if (order == null) {
                    return new JSONObject().put("status", false).put("msg", "no such order").toString();
                }
                boolean wasReported = order.reported;
                if (order.paid && "1".equals(p.get("notify"))) {
                    order.reported = true;
                }
                return new JSONObject().put("status", true).put("ispay", order.paid ? 1 : 0)
                        .put("is_report", order.paid).put("report_state", wasReported)
                        .put("is_del", wasReported).toString();
            }
            case "account/suggest": {
                String name;
                do {
                    name = "my" + (100000000 + RANDOM.nextInt(900000000));
                } while (ACCOUNTS.containsKey(name));
                return ok().put("data", new JSONObject().put("account", name).put("password", digits(6))).toString();
            }
            case "account/register": {
                String name = p.get("account");
                String password = p.get("password");
                if (name.length() < 6 || name.length() > 16 || password.length() < 6 || password.length() > 16) {
                    return fail("账号和密码需在6位到16位之间");
                }
                if (ACCOUNTS.containsKey(name)) {
                    return fail("账号已存在");
                }
                return login(newAccount(name, password, false));
            }
            case "account/login": {
                Account account = ACCOUNTS.get(p.get("account"));
                if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return login(account);
            }
            case "code/send": {
                String phone = p.get("phone");
                String type = p.get("type");
                if ("check_phone".equals(type) || "update_phone".equals(type) || "replace_phone".equals(type)) {
                    Account account = loggedIn(p);
                    if (account == null) {
                        return fail("请先登录");
                    }
                    // check_phone goes to the bound phone; replace_phone needs that phone's code first
                    if (!"update_phone".equals(type) && account.phone.isEmpty()) {
                        return fail("尚未绑定手机");
                    }
                    if ("check_phone".equals(type)) {
                        phone = account.phone;
                    } else if ("replace_phone".equals(type) && !p.get("old_code").equals(CODES.get(account.phone))) {
                        return fail("旧手机验证码错误");
                    }
                }
                if (!phone.matches("1\\d{10}")) {
                    return fail("请填写正确的手机号码");
                }
                // No SMS goes out, unlike a real code service: the code is only stored here for
                // takeCode and codeSentTo to read.
                CODES.put(phone, digits(6));
                return ok().put("msg", "验证码已发送").toString();
            }
            case "account/phone_login": {
                String phone = p.get("phone");
                if (!takeCode(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                for (Account account : ACCOUNTS.values()) {
                    if (phone.equals(account.phone)) {
                        return login(account);
                    }
                }
                Account account = newAccount("p" + phone, null, true);
                account.phone = phone;
                return login(account);
            }
            case "account/three_login": {
                // WeChat answers with a code only; the stand-in takes it for the player's id.
                String openid = p.get("openid").isEmpty() ? p.get("three_token") : p.get("openid");
                if (openid.isEmpty()) {
                    return fail("三方授权无效");
                }
                String name = "t" + p.get("type") + "_" + openid;
                Account account = ACCOUNTS.get(name);
                return login(account != null ? account : newAccount(name, null, true));
            }
            case "user/info": {
                Account account = loggedIn(p);
                if (account == null) {
                    return fail("请先登录");
                }
                return ok().put("data", new JSONObject().put("state", account.temp ? "0" : "1").put("phone", account.phone)).toString();
            }
            case "user/password": {
                Account account = loggedIn(p);
                if (account == null) {
                    return fail("请先登录");
                }
                if (account.password == null || !account.password.equals(p.get("old_password"))) {
                    return fail("原密码错误");
                }
                if (p.get("password").length() < 6 || p.get("password").length() > 16) {
                    return fail("密码需在6位到16位之间");
                }
                account.password = p.get("password");
                return ok().toString();
            }
            case "user/bind_phone": {
                Account account = loggedIn(p);
                if (account == null) {
                    return fail("请先登录");
                }
                if (!account.phone.isEmpty()) {
                    return fail("已绑定手机");
                }
                if (!takeCode(p.get("phone"), p.get("code"))) {
                    return fail("验证码错误");
                }
                if (phoneUsed(p.get("phone"))) {
                    return fail("该手机号已被绑定");
                }
                account.phone = p.get("phone");
                return ok().toString();
            }
            case "user/change_phone": {
                Account account = loggedIn(p);
                if (account == null) {
                    return fail("请先登录");
                }
                if (account.phone.isEmpty() || !p.get("old_code").equals(CODES.get(account.phone))) {
                    return fail("旧手机验证码错误");
                }
                if (!takeCode(p.get("phone"), p.get("code"))) {
                    return fail("验证码错误");
                }
                if (phoneUsed(p.get("phone"))) {
                    return fail("该手机号已被绑定");
                }
                CODES.remove(account.phone);
                account.phone = p.get("phone");
                return ok().toString();
            }
            case "user/upgrade": {
                Account account = loggedIn(p);
                if (account == null) {
                    return fail("请先登录");
                }
                if (!account.temp) {
                    return fail("已是正式账号");
                }
                String name = p.get("account");
                String password = p.get("password");
                if (name.length() < 6 || name.length() > 16 || password.length() < 6 || password.length() > 16) {
                    return fail("账号和密码需在6位到16位之间");
                }
                if (ACCOUNTS.containsKey(name)) {
                    return fail("账号已存在");
                }
                ACCOUNTS.remove(account.name);
                account.name = name;
                account.password = password;
                account.temp = false;
                ACCOUNTS.put(name, account);
                return login(account);
            }
            case "agreement/register":
            case "agreement/private":
                // Serves no agreement text, unlike a real agreement page: only a title and the
                // echoed gid, aid, cid, pid and type.
                return "<html><body><h1>" + (action.endsWith("private") ? "隐私协议" : "用户协议") + "</h1><p>gid="
                        + p.get("gid") + " aid=" + p.get("aid") + " cid=" + p.get("cid") + " pid=" + p.get("pid")
                        + " type=" + p.get("agreement_type") + "</p></body></html>";
            default:
                return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg).toString();
    }

    private static String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    /** A code is good once, for the phone it was sent to. */
    private static boolean takeCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(CODES.get(phone))) {
            return false;
        }
        CODES.remove(phone);
        return true;
    }

    /** The account whose uid and token the request carries, or null. */
    private static Account loggedIn(Map<String, String> p) {
        for (Account account : ACCOUNTS.values()) {
            if (account.uid.equals(p.get("uid")) && account.token != null && account.token.equals(p.get("token"))) {
                return account;
            }
        }
        return null;
    }

    private static boolean phoneUsed(String phone) {
        for (Account account : ACCOUNTS.values()) {
            if (account.phone.equals(phone)) {
                return true;
            }
        }
        return false;
    }

    private static Account newAccount(String name, String password, boolean temp) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.name = name;
        account.password = password;
        account.temp = temp;
        ACCOUNTS.put(name, account);
        return account;
    }

    private static String login(Account account) throws JSONException {
        account.token = Long.toHexString(RANDOM.nextLong());
        return ok().put("data", new JSONObject().put("uid", account.uid).put("token", account.token)
                .put("account", account.name).put("istemp", account.temp)).toString();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        String text = bytes.toString("UTF-8") + (query == null ? "" : "&" + query);
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
