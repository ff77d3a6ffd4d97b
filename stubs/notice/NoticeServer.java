// Stand-in for the notice server behind ApiService.getMessageNotice: records each notice for its ReceiveUserId.
package notice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers in the shape BaseResponse reads: code "200" and data true for a notice with its action and
 * ReceiveUserId, code "400" and a message otherwise.
 */
public class NoticeServer {
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> notices = new HashMap<>();

    public NoticeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Notification/server/WebPublishServer/MessageNotification.ashx", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Map<String, String>> notices(String receiveUserId) {
        return new ArrayList<>(notices.getOrDefault(receiveUserId, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            query.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        String receiver = query.getOrDefault("ReceiveUserId", "");
        String body;
        if (!"messagenotice".equals(query.get("action"))) {
            body = answer("400", "unknown action", false);
        } else if (receiver.isEmpty()) {
            body = answer("400", "ReceiveUserId is missing", false);
        } else {
            synchronized (this) {
                notices.computeIfAbsent(receiver, k -> new ArrayList<>()).add(query);
            }
            body = answer("200", "ok", true);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String answer(String code, String message, boolean data) {
        return "{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"data\":" + data + "}";
    }
}
