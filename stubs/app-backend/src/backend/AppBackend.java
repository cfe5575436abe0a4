/*
 * The app's own HTTP backend, a small local stand-in (JDK com.sun.net.httpserver on 127.0.0.1).
 * It answers each request from the JSON data file given at its start, filtering and paging its
 * lists and storing what is saved back into the file:
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar \
 *        stubs/app-backend/src/backend/AppBackend.java stubs/app-backend/example-data.json 8360
 * Endpoints (POST; JSON bodies or URL queries as the modules send them):
 *   video monitoring: /video/list /video/dept /depart/list /user/list /user/search /person/list
 *   /contract/list /capture/take /capture/save /capture/<id>.png; the camera cloud's open API
 *   (Const.LC_HOST): /openapi/listDeviceDetailsByIds /openapi/controlPTZ.
 *   IM group sync (the /im… paths need a "token" header; "code" 30000 when it went well, pages from 1):
 *   /im2c/group/listPaged {unionId, page, size}: the groups unionId belongs to;
 *   /im2c/group/memberPaged {groupId, page, size, fetchFields}: a group's members;
 *   /imCallback/synchronized/eventsMsg {instant, account, bizType, isGroupOnly}: group events after instant;
 *   "flag" is true when instant is older than the data's "eventsFrom" (the events before it are gone).
 *   the caller's address, as text (chat tools' getIpAddress): /checkip;
 *   expressions: /emoji/upload (multipart "file") /emoji/add /emoji/delete.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class AppBackend {

    /** A 1×1 grey PNG: the picture a camera "takes". */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mN4+P//fwAJNAO8zBXvpQAAAABJRU5ErkJggg==");

    private final Path file;
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, BiFunction<Map<String, String>, JsonObject, JsonObject>> routes = new HashMap<>();

    public AppBackend(Path file, int port) throws IOException {
        this.file = file;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        videoRoutes();
        imRoutes();
        emojiRoutes();
    }

    public static void main(String[] args) throws IOException {
        AppBackend backend = new AppBackend(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8360);
        backend.start();
        System.out.println("app backend on " + backend.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:port/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private synchronized void save() {
        try {
            Files.write(file, new GsonBuilder().setPrettyPrinting().create().toJson(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.equals("/checkip")) {
            out = (ex.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else if (path.startsWith("/capture/") && path.endsWith(".png")) {
            out = PICTURE;
            type = "image/png";
        } else {
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] raw2 = ex.getRequestBody().readAllBytes();
            String text = new String(raw2, StandardCharsets.UTF_8);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonElement body = contentType.startsWith("multipart/") ? multipart(contentType, new String(raw2, StandardCharsets.ISO_8859_1))
                    : text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            BiFunction<Map<String, String>, JsonObject, JsonObject> route = routes.get(path);
            JsonObject answer;
            if (path.startsWith("/im") && ex.getRequestHeaders().getFirst("token") == null) {
                answer = error("40100", "token required");
            } else if (route == null) {
                status = 404;
                answer = error("404", "no such endpoint " + path);
            } else {
                synchronized (this) {
                    answer = route.apply(query, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
                }
            }
            out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean same(String wanted, JsonObject item, String key) {
        return wanted == null || wanted.isEmpty() || wanted.equals(str(item, key));
    }

    private static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(String field, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "30000");
        o.addProperty("msg", "ok");
        o.add(field, items);
        return o;
    }

    /** Page page (1-based) of size rows. */
    private static JsonArray page(JsonArray items, int page, int rows) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * rows); i < Math.min(items.size(), page * rows); i++) out.add(items.get(i));
        return out;
    }

    private JsonArray where(String list, java.util.function.Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(list)) if (test.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    // ---- video monitoring

    private void videoRoutes() {
        // the project's videos: page offset of limit rows; cont_id and any other query key filter
        routes.put("/video/list", (q, b) -> {
            JsonArray found = where("videos", v -> q.entrySet().stream().allMatch(e ->
                    e.getKey().equals("offset") || e.getKey().equals("limit") || same(e.getValue(), v, e.getKey())));
            JsonObject o = new JsonObject();
            o.addProperty("rCode", "0");
            o.add("data", page(found, num(q.get("offset"), 1), num(q.get("limit"), 15)));
            return o;
        });
        routes.put("/video/dept", (q, b) -> ok("data", page(where("enterpriseVideos",
                v -> same(str(b, "comId"), v, "comid") && same(str(b, "deptId"), v, "deptId")),
                num(str(b, "page"), 1), num(str(b, "size"), 15))));
        routes.put("/depart/list", (q, b) -> {
            String comId = str(b, "comId");
            if (where("departs", d -> same(comId, d, "comId")).size() == 0) return error("40001", "公司不存在");
            String pid = str(b, "depPid");
            JsonArray found = where("departs", d -> same(comId, d, "comId")
                    && (pid == null ? str(d, "depPid") == null : pid.equals(str(d, "depPid"))));
            JsonArray list = new JsonArray();
            for (JsonElement d : found) {
                JsonObject copy = d.getAsJsonObject().deepCopy();
                String id = str(copy, "depId");
                copy.add("children", where("departs", c -> id.equals(str(c, "depPid"))));
                list.add(copy);
            }
            return ok("list", list);
        });
        routes.put("/user/list", (q, b) -> ok("list", users(str(b, "comId"), str(b, "depId"), str(b, "keywords"), null)));
        routes.put("/user/search", (q, b) -> ok("data", page(users(str(b, "comid"), str(b, "departid"),
                str(b, "keyword"), str(b, "projid")), num(str(b, "page"), 1), num(str(b, "rows"), 500))));
        routes.put("/person/list", (q, b) -> ok("data", page(users(q.get("comid"), q.get("departid"),
                q.get("keyword"), q.get("projid")), num(q.get("page"), 1), num(q.get("rows"), 20))));
        routes.put("/contract/list", (q, b) -> ok("list", where("contracts", c -> same(str(b, "projId"), c, "projId"))));
        routes.put("/capture/take", (q, b) -> {
            String video = str(b, "videoid");
            if (where("videos", v -> same(video, v, "videoId")).size() == 0
                    && where("enterpriseVideos", v -> same(video, v, "videoid")).size() == 0) {
                return error("40002", "视频不存在");
            }
            String id = "p" + (list("pictures").size() + 1);
            JsonObject pic = new JsonObject();
            pic.addProperty("photoid", id);
            pic.addProperty("videoid", video);
            pic.addProperty("videotype", str(b, "videotype"));
            pic.addProperty("urlImg", url() + "capture/" + id + ".png");
            list("pictures").add(pic);
            save();
            JsonObject o = error("30000", "ok");
            o.addProperty("code", 30000);
            o.add("data", pic);
            return o;
        });
        routes.put("/capture/save", (q, b) -> {
            String photo = str(b, "photoid");
            if (where("pictures", p -> photo != null && photo.equals(str(p, "photoid"))).size() == 0) {
                return error("40003", "抓拍不存在");
            }
            list("captures").add(b);
            save();
            JsonObject o = error("30000", "保存成功");
            o.addProperty("code", 30000);
            return o;
        });
        // the camera cloud's open API
        routes.put("/openapi/listDeviceDetailsByIds", (q, b) -> {
            JsonArray asked = b.getAsJsonObject("params").getAsJsonArray("deviceList");
            JsonArray found = new JsonArray();
            for (JsonElement a : asked) {
                String id = str(a.getAsJsonObject(), "deviceId");
                for (JsonElement d : where("devices", d -> same(id, d, "deviceId"))) found.add(d);
            }
            return openApi(found);
        });
        routes.put("/openapi/controlPTZ", (q, b) -> {
            list("ptz").add(b.getAsJsonObject("params"));
            save();
            return openApi(null);
        });
    }

    /** The first file part of a multipart body (read as ISO-8859-1, a char a byte): its name, media type and length. */
    private static JsonObject multipart(String contentType, String text) {
        JsonObject part = new JsonObject();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        int start = text.indexOf(boundary);
        int head = text.indexOf("\r\n\r\n", start);
        int end = text.indexOf("\r\n" + boundary, head);
        if (start < 0 || head < 0 || end < 0) return part;
        String headers = text.substring(start, head);
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
        part.addProperty("name", name.find() ? name.group(1) : "file");
        java.util.regex.Matcher type = java.util.regex.Pattern.compile("Content-Type: *(\\S+)").matcher(headers);
        part.addProperty("type", type.find() ? type.group(1) : "application/octet-stream");
        part.addProperty("len", end - head - 4);
        return part;
    }

    // ---- expressions

    private void emojiRoutes() {
        routes.put("/emoji/upload", (q, b) -> {
            if (!b.has("name")) return error("40004", "没有文件");
            JsonObject media = b.deepCopy();
            String id = "m" + (list("media").size() + 1);
            media.addProperty("mediaId", id);
            media.addProperty("url", url() + "media/" + id + "/" + str(b, "name"));
            list("media").add(media);
            save();
            JsonObject o = ok("media", new JsonArray());
            o.add("media", media);
            return o;
        });
        routes.put("/emoji/add", (q, b) -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("emojis")) {
                JsonObject emoji = e.getAsJsonObject().deepCopy();
                int seq = data.has("emojiSeq") ? data.get("emojiSeq").getAsInt() + 1 : list("emojis").size() + 1;
                data.addProperty("emojiSeq", seq);
                String id = "e" + seq;
                emoji.addProperty("id", id);
                emoji.addProperty("account", str(b, "account"));
                list("emojis").add(emoji);
                ids.add(id);
            }
            save();
            return ok("emojiIds", ids);
        });
        routes.put("/emoji/delete", (q, b) -> {
            java.util.Set<String> ids = new java.util.HashSet<>();
            for (JsonElement e : b.getAsJsonArray("emojiIds")) ids.add(e.getAsString());
            JsonArray kept = where("emojis", e -> !(ids.contains(str(e, "id")) && same(str(b, "account"), e, "account")));
            data.add("emojis", kept);
            save();
            return ok("emojiIds", new JsonArray());
        });
    }

    private JsonArray users(String comId, String depId, String keyword, String projId) {
        return where("users", u -> same(comId, u, "comId") && same(depId, u, "depId") && same(projId, u, "projId")
                && (keyword == null || String.valueOf(str(u, "nickname")).contains(keyword)));
    }

    private static JsonObject openApi(JsonArray devices) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("msg", "操作成功");
        if (devices != null) {
            JsonObject d = new JsonObject();
            d.add("deviceList", devices);
            result.add("data", d);
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    // ---- IM group sync

    private void imRoutes() {
        routes.put("/im2c/group/listPaged", (q, b) -> {
            String unionId = str(b, "unionId");
            JsonArray mine = new JsonArray();
            for (JsonElement g : where("groups", g -> isMember(g, unionId))) {
                JsonObject record = g.getAsJsonObject().deepCopy();
                record.remove("members");
                mine.add(record);
            }
            return paged(mine, b);
        });
        routes.put("/im2c/group/memberPaged", (q, b) -> {
            String groupId = str(b, "groupId");
            for (JsonElement g : where("groups", g -> same(groupId, g, "groupId"))) {
                JsonArray fields = b.has("fetchFields") ? b.getAsJsonArray("fetchFields") : null;
                JsonArray members = new JsonArray();
                for (JsonElement member : g.getAsJsonObject().getAsJsonArray("members")) {
                    if (fields == null) {
                        members.add(member);
                        continue;
                    }
                    JsonObject picked = new JsonObject();
                    for (JsonElement field : fields) {
                        JsonElement value = member.getAsJsonObject().get(field.getAsString());
                        if (value != null) picked.add(field.getAsString(), value);
                    }
                    members.add(picked);
                }
                return paged(members, b);
            }
            return error("40400", "no group " + groupId);
        });
        routes.put("/imCallback/synchronized/eventsMsg", (q, b) -> {
            long instant = Long.parseLong(str(b, "instant"));
            boolean groupOnly = b.has("isGroupOnly") && b.get("isGroupOnly").getAsBoolean();
            JsonArray messages = where("events", e -> Long.parseLong(str(e, "msgTimestamp")) > instant
                    && !(groupOnly && str(e, "groupId").isEmpty()));
            JsonObject o = new JsonObject();
            o.addProperty("code", 30000);
            o.addProperty("flag", data.has("eventsFrom") && instant < data.get("eventsFrom").getAsLong());
            o.add("messages", messages);
            return o;
        });
    }

    private static boolean isMember(JsonObject group, String account) {
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (account.equals(str(member.getAsJsonObject(), "memberAccount"))) return true;
        }
        return false;
    }

    /** records: the page-th page (from 1) of size items; total: how many there are. */
    private static JsonObject paged(JsonArray all, JsonObject request) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 30000);
        o.addProperty("total", all.size());
        o.add("records", page(all, num(str(request, "page"), 1), num(str(request, "size"), all.size())));
        return o;
    }
}
