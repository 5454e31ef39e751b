/*
 * Stand-in for the school's back end: a small HTTP server on this machine that answers the
 * app's ApiService calls (POST /<method>, form fields), keeps its data in memory (starting from
 * data/seed.json), and takes the OSS uploads (PUT /<bucket>/<key>) and serves them back (GET),
 * with the school site's pages (data/site) and the page of a shared post (share/circle.html?id=N).
 * Every answer has the envelope the app reads: {"messages": [...], "data": {"response": ...}}.
 */
package babyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BabyServer {

    /** A failed call: its text goes to the answer's messages. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    /** One API method: takes the form fields, returns the payload put under data.response. */
    public interface Api {
        Object call(Form form);
    }

    /** The form fields of one call. */
    public static class Form {
        final Map<String, String> fields;

        Form(Map<String, String> fields) {
            this.fields = fields;
        }

        public String str(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public int num(String name) {
            String value = str(name).trim();
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final HttpServer http;
    final Map<String, Api> apis = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Store store;

    public BabyServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(this);
        store.register(apis);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BabyServer server = new BabyServer(port);
        System.out.println("server listening on " + server.url());
    }

    /** Keeps an uploaded or served file under its path (no leading slash). */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String method = ex.getRequestMethod();
            if ("PUT".equals(method)) {
                store.checkUpload(ex.getRequestHeaders().getFirst("Authorization"));
                putFile(path, read(ex.getRequestBody()));
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"");
                send(ex, 200, new byte[0], "text/plain");
            } else if ("GET".equals(method)) {
                byte[] data = files.get(URLDecoder.decode(path, "UTF-8"));
                if ("share/circle.html".equals(path)) {
                    String query = ex.getRequestURI().getRawQuery();
                    synchronized (store) {
                        data = CircleApi.sharePage(store, new Form(parseForm(query == null ? "" : query)).num("id"));
                    }
                }
                if (data == null) {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    send(ex, 200, data, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
                }
            } else {
                Api api = apis.get(path);
                if (api == null) {
                    send(ex, 404, ("no method " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                Form form = new Form(parseForm(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
                JsonObject answer = new JsonObject();
                List<String> messages = new ArrayList<>();
                Object response = null;
                try {
                    synchronized (store) {
                        response = api.call(form);
                    }
                } catch (Fail fail) {
                    messages = Collections.singletonList(fail.getMessage());
                }
                answer.add("messages", GSON.toJsonTree(messages));
                JsonObject data = new JsonObject();
                data.add("response", GSON.toJsonTree(response));
                answer.add("data", data);
                System.out.println(path + " " + form.fields + " -> " + (messages.isEmpty() ? "ok" : messages));
                send(ex, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Fail fail) {
            send(ex, 403, fail.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
