/*
 * The stand-in back end's data: tables of JSON records (field names as the app's entry classes
 * name them), loaded from data/seed.json, the sessions, and the API methods of each area.
 */
package babyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {

    final BabyServer server;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** session key -> usrId */
    final Map<String, Integer> sessions = new HashMap<>();
    /** access key ids that getOssToken handed out */
    final List<String> ossKeys = new ArrayList<>();
    int lastId = 1000;

    Store(BabyServer server) throws IOException {
        this.server = server;
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            if (table.getValue().isJsonArray() && !"files".equals(table.getKey()) && !"site".equals(table.getKey())) {
                List<JsonObject> rows = table(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        JsonArray seedFiles = seed.has("files") ? seed.getAsJsonArray("files") : new JsonArray();
        for (JsonElement name : seedFiles) {
            try (InputStream in = Store.class.getResourceAsStream("/server/files/" + name.getAsString())) {
                server.putFile("files/" + name.getAsString(), BabyServer.read(in));
            }
        }
        // the school's web site, under the paths its pages have there
        for (JsonElement name : seed.getAsJsonArray("site")) {
            try (InputStream in = Store.class.getResourceAsStream("/server/site/" + name.getAsString())) {
                server.putFile(name.getAsString(), BabyServer.read(in));
            }
        }
    }

    void register(Map<String, BabyServer.Api> apis) {
        AccountApi.register(this, apis);
        NoticeApi.register(this, apis);
        CircleApi.register(this, apis);
        ServiceApi.register(this, apis);
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    int nextId() {
        return ++lastId;
    }

    JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    JsonObject need(String table, String field, Object value) {
        JsonObject row = find(table, field, value);
        if (row == null) {
            throw new BabyServer.Fail("数据不存在");
        }
        return row;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A page of rows as the list answers carry it: {count, rows}. pageNo starts at 1. */
    static JsonObject page(List<JsonObject> rows, int pageNo, int pageSize) {
        JsonObject page = new JsonObject();
        page.addProperty("count", rows.size());
        JsonArray part = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            part.add(rows.get(i));
        }
        page.add("rows", part);
        return page;
    }

    String openSession(int usrId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, usrId);
        return key;
    }

    /** The user whose session key the call carries; a missing or unknown key fails. */
    JsonObject user(BabyServer.Form form) {
        Integer usrId = sessions.get(form.str("sessionKey"));
        if (usrId == null) {
            throw new BabyServer.Fail("登录已失效,请重新登录");
        }
        return need("users", "usrId", usrId);
    }

    /**
     * Only the access key id in the Authorization header is checked here: any header that starts
     * with "OSS ", a key id that getOssToken handed out and a colon is accepted, whatever
     * signature follows. Object storage that uses this header form also verifies the signature
     * against the request and rejects a mismatch. A null header or one with an unknown key fails
     * with "AccessDenied".
     */
    void checkUpload(String authorization) {
        for (String key : ossKeys) {
            if (authorization != null && authorization.startsWith("OSS " + key + ":")) {
                return;
            }
        }
        throw new BabyServer.Fail("AccessDenied");
    }
}
