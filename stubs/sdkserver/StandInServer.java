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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's server, on loopback at the port of the configured serverUrl. It keeps
 * orders and action logs in memory and computes each answer from the request and what it holds.
 * Orders answer unpaid; only test code marks one paid, through {@link #markPaid}.
 */
public class StandInServer {
    public static final List<JSONObject> LOGS = new CopyOnWriteArrayList<>();
    private static final Map<String, Order> ORDERS = new HashMap<>();
    private static HttpServer server;

    static class Order {
        String uid;
        String money;
        boolean paid;
        boolean reported;
    }

    public static synchronized void start(String baseUrl) throws IOException {
        stop();
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(uri.getPath(), StandInServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        LOGS.clear();
        ORDERS.clear();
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
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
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
            default:
                return null;
        }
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
