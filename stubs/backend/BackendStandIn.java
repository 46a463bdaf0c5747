/*
 * Stand-in for the app's backend REST API (the server behind ApiUtils.BASE_URL, which cannot be
 * had here). It serves, in memory, exactly the endpoints that APIInterface calls, under /api/:
 * users, sessions with bearer tokens, password reset requests and multipart activation requests.
 * No mail leaves the machine and uploaded images are not kept, only their part names and sizes.
 *
 * Start: mvn -q test-compile exec:java (see README.md); it listens on 127.0.0.1:8080.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendStandIn {

    private final HttpServer server;
    private final Map<String, JsonObject> usersByEmail = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final List<JsonObject> activationRequests = new ArrayList<>();

    public BackendStandIn(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /**
     * The port it listens on; with port 0 the system picks a free one.
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = new BackendStandIn("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at http://127.0.0.1:" + standIn.getPort() + "/api/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring("/api/".length());
            switch (route) {
                case "POST user/create":
                    createUser(exchange, json(body));
                    break;
                case "POST user/login":
                    login(exchange, json(body));
                    break;
                case "GET user/logout":
                    if (usersByToken.remove(token(exchange)) != null) {
                        sendMessage(exchange, 200, true);
                    } else {
                        sendMessage(exchange, 401, false);
                    }
                    break;
                case "POST user/reset":
                    String email = string(json(body), "email");
                    if (email != null && usersByEmail.containsKey(email)) {
                        System.out.println("Password reset mail asked for " + email);
                        sendMessage(exchange, 200, true);
                    } else {
                        sendMessage(exchange, 404, false);
                    }
                    break;
                case "POST activation_request/create":
                    createActivationRequest(exchange, body);
                    break;
                case "GET activation_request/get":
                    getActivationRequests(exchange);
                    break;
                default:
                    sendMessage(exchange, 404, false);
            }
        } catch (RuntimeException e) {
            // Unreadable JSON or a malformed multipart body.
            sendMessage(exchange, 400, false);
        }
    }

    private void createUser(HttpExchange exchange, JsonObject user) throws IOException {
        String email = string(user, "email");
        if (email == null || email.isEmpty() || string(user, "password") == null) {
            sendMessage(exchange, 400, false);
        } else if (usersByEmail.containsKey(email)) {
            sendMessage(exchange, 409, false);
        } else {
            user.addProperty("user_id", usersByEmail.size() + 1);
            usersByEmail.put(email, user);
            sendMessage(exchange, 200, true);
        }
    }

    private void login(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = usersByEmail.get(string(request, "email"));
        String password = string(request, "password");
        if (user == null || password == null || !password.equals(string(user, "password"))) {
            sendMessage(exchange, 401, false);
            return;
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        JsonObject shownUser = user.deepCopy();
        shownUser.remove("password");
        JsonObject answer = new JsonObject();
        answer.add("user", shownUser);
        answer.addProperty("token", token);
        send(exchange, 200, answer);
    }

    private void createActivationRequest(HttpExchange exchange, byte[] body) throws IOException {
        JsonObject user = usersByToken.get(token(exchange));
        if (user == null) {
            sendMessage(exchange, 401, false);
            return;
        }
        JsonObject request = new JsonObject();
        Map<String, Integer> files = new HashMap<>();
        for (Part part : parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body)) {
            if (part.fileName != null) {
                files.put(part.name, part.content.length);
            } else if (part.name.endsWith("_id")) {
                request.addProperty(part.name, Integer.parseInt(part.text()));
            } else {
                request.addProperty(part.name, part.text());
            }
        }
        boolean hasId = files.containsKey("pass_image")
                || (files.containsKey("front_image") && files.containsKey("back_image"));
        if (!request.has("provider_id") || !hasId) {
            sendMessage(exchange, 400, false);
            return;
        }
        JsonObject images = new JsonObject();
        files.forEach(images::addProperty);
        request.add("images", images);
        request.add("user_id", user.get("user_id"));
        request.addProperty("status_id", 1);
        request.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        activationRequests.add(request);
        sendMessage(exchange, 200, true);
    }

    private void getActivationRequests(HttpExchange exchange) throws IOException {
        JsonObject user = usersByToken.get(token(exchange));
        if (user == null) {
            sendMessage(exchange, 401, false);
            return;
        }
        JsonArray own = new JsonArray();
        for (JsonObject request : activationRequests) {
            if (request.get("user_id").equals(user.get("user_id"))) {
                own.add(request);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("activation_requests", own);
        send(exchange, 200, answer);
    }

    /**
     * The session token of an "Authorization: Bearer <token>" header, or null.
     */
    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : null;
    }

    private static JsonObject json(byte[] body) {
        return new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static void sendMessage(HttpExchange exchange, int status, boolean message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", status == 200);
        answer.addProperty("message", message);
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Part {
        String name;
        String fileName;
        byte[] content;

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    /**
     * Splits a multipart/form-data body at its boundary. Bytes are read as ISO-8859-1, which maps
     * each byte to one char, so file contents pass through unchanged.
     */
    private static List<Part> parseMultipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String all = new String(body, StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = all.indexOf(boundary);
        while (true) {
            int next = all.indexOf("\r\n" + boundary, start + boundary.length());
            if (next < 0) {
                break;
            }
            String section = all.substring(start + boundary.length() + 2, next);
            int headerEnd = section.indexOf("\r\n\r\n");
            Part part = new Part();
            for (String header : section.substring(0, headerEnd).split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition")) {
                    part.name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                }
            }
            part.content = section.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
            start = next + 2;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        int at = header.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return header.substring(from, header.indexOf('"', from));
    }
}
