/*
 * Stand-in for the app's backend (api/*.php) and its licence file (app/license.json), which can't be
 * had here: a small HTTP server on loopback that keeps its accounts and locations in memory.
 * The licence answer always refuses. The app's Net is pointed at it with the system property wilts.server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {
    public static class Account {
        public String name, email, password, token, fcmToken;
        public final List<String> locations = new ArrayList<>();

        public String json() {
            return "{\"name\":" + quote(name) + ",\"email\":" + quote(email) + ",\"image\":null,\"token\":" + quote(token) + "}";
        }
    }

    /** Accounts by token. */
    public final Map<String, Account> accounts = new HashMap<>();
    private final HttpServer server;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Creates an account with a fresh token, or returns null when the email is taken. */
    public synchronized Account register(String name, String email, String password) {
        if (accounts.values().stream().anyMatch(account -> account.email.equalsIgnoreCase(email))) return null;
        Account account = new Account();
        account.name = name;
        account.email = email;
        account.password = password;
        account.token = UUID.randomUUID().toString();
        accounts.put(account.token, account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(parse(exchange.getRequestURI().getRawQuery()));
        String body;
        synchronized (this) {
            body = answer(path, form);
        }
        byte[] bytes = (body == null ? failure("Not found") : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith("lastLocation.php") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String answer(String path, Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("token", ""));
        switch (path) {
            case "/api/signup.php":
                Account created = register(form.get("name"), form.get("email"), form.get("password"));
                return created == null ? failure("This email is already registered") : signedIn(created);
            case "/api/login.php":
                for (Account candidate : accounts.values()) {
                    if (candidate.email.equalsIgnoreCase(form.getOrDefault("email", ""))
                            && candidate.password.equals(form.get("password"))) return signedIn(candidate);
                }
                return failure("Wrong email or password");
            case "/api/syncFcm.php":
                if (account == null) return failure("Unknown user");
                account.fcmToken = form.get("fcm_token");
                return "{\"success\":true,\"message\":\"FCM token saved\"}";
            case "/api/location.php":
                if (account == null) return failure("Unknown user");
                account.locations.add(form.get("lat") + ", " + form.get("lon"));
                return "{\"success\":true,\"message\":\"Location saved\"}";
            case "/api/lastLocation.php":
                String last = account == null || account.locations.isEmpty() ? "No location yet"
                        : "Last location: " + account.locations.get(account.locations.size() - 1);
                return "<!DOCTYPE html><html><body><p>" + last + "</p></body></html>";
            case "/app/license.json":
                return "{\"enable\":false,\"message\":\"This copy of the app is not licensed.\"}";
            default:
                return null;
        }
    }

    private static String signedIn(Account account) {
        return "{\"success\":true,\"message\":\"Welcome\",\"user\":" + account.json() + "}";
    }

    private static String failure(String message) {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> fields = new HashMap<>();
        if (query == null || query.isEmpty()) return fields;
        for (String pair : query.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        return fields;
    }
}
