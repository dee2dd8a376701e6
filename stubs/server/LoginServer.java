// Stand-in for the app's server, which can't be had here: session start, sign-up profile items, register,
// sign in and forgot password, kept in memory. Run: java stubs/server/LoginServer.java [port] (default 8080).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginServer {

    static final List<String> PROFILE_ITEMS = List.of("First name", "Last name");
    static final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Map<String, String>>> usersByAccount = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
        server.createContext("/session/start", exchange -> {
            Map<String, String> form = form(exchange);
            sessions.put(form.getOrDefault("udid", ""), form);
            System.out.println("session: " + form);
            reply(exchange, true, "Session started", "");
        });
        server.createContext("/user/profile-items", exchange -> {
            if (form(exchange).getOrDefault("key", "").isEmpty()) {
                reply(exchange, false, "Registration key missing", "");
            } else {
                reply(exchange, true, "", ",\"items\":[\"" + String.join("\",\"", PROFILE_ITEMS) + "\"]");
            }
        });
        server.createContext("/user/register", exchange -> {
            Map<String, String> form = form(exchange);
            Map<String, Map<String, String>> users = users(form);
            String email = form.getOrDefault("email", "");
            if (email.isEmpty() || form.getOrDefault("password", "").isEmpty() || form.getOrDefault("key", "").isEmpty()) {
                reply(exchange, false, "Email, password and registration key are required", "");
            } else if (users.putIfAbsent(email, form) != null) {
                reply(exchange, false, "This email is already registered", "");
            } else {
                form.put("roleID", String.valueOf(users.size()));
                reply(exchange, true, "Registered", "");
            }
        });
        server.createContext("/user/login", exchange -> {
            Map<String, String> form = form(exchange);
            Map<String, String> user = users(form).get(form.getOrDefault("email", ""));
            if (user == null || !user.get("password").equals(form.get("password"))) {
                reply(exchange, false, "Wrong email or password", "");
            } else {
                reply(exchange, true, "Signed in", ",\"roleID\":\"" + json(user.get("roleID")) + "\"");
            }
        });
        server.createContext("/user/forgot-password", exchange -> {
            Map<String, String> form = form(exchange);
            String email = form.getOrDefault("email", "");
            if (users(form).containsKey(email)) {
                System.out.println("reset mail to " + email);
                reply(exchange, true, "A reset mail was sent to " + email, "");
            } else {
                reply(exchange, false, "No user with this email", "");
            }
        });
        server.start();
        System.out.println("LoginServer on port " + server.getAddress().getPort());
    }

    static Map<String, Map<String, String>> users(Map<String, String> form) {
        return usersByAccount.computeIfAbsent(form.getOrDefault("accountEmail", ""), account -> new ConcurrentHashMap<>());
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void reply(HttpExchange exchange, boolean success, String message, String extra) throws IOException {
        byte[] body = ("{\"success\":" + success + ",\"message\":\"" + json(message) + "\"" + extra + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
