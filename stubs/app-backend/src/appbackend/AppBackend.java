/*
 * Stand-in for the app's own HTTP backend (it can't be had): one small local server on 127.0.0.1
 * that answers the endpoints the modules call, from the data in a JSON file given at its start.
 *   mvn -q test-compile && java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar \
 *       appbackend.AppBackend stubs/app-backend/example-data.json 8090
 * (tests start it in their own process with new AppBackend(file, 0)).
 * Every request is a POST of a JSON object and must carry a "token" header; every answer is a JSON
 * object whose "code" is 30000 when it went well (else "msg" says why). Endpoints:
 *   /im2c/group/listPaged                  {unionId, page, size}: the groups unionId belongs to
 *   /im2c/group/memberPaged                {groupId, page, size, fetchFields}: a group's members
 *   /imCallback/synchronized/eventsMsg     {instant, account, bizType, isGroupOnly}: group events after
 *                                          instant; "flag" is true when instant is older than the data's
 *                                          "eventsFrom" (the events before it are gone: load every group)
 * Pages count from 1. Other issues add their endpoints with handle(path, handler).
 */
package appbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BiFunction;

public class AppBackend {

    private final HttpServer server;
    private final JsonObject data;

    public AppBackend(Path dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        handle("/im2c/group/listPaged", (request, token) -> groupListPaged(request));
        handle("/im2c/group/memberPaged", (request, token) -> memberPaged(request));
        handle("/imCallback/synchronized/eventsMsg", (request, token) -> eventsMsg(request));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AppBackend backend = new AppBackend(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("AppBackend on " + backend.url(""));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers path with handler(request body, token). */
    public void handle(String path, BiFunction<JsonObject, String, JsonObject> handler) {
        server.createContext(path, exchange -> {
            JsonObject answer;
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                String token = exchange.getRequestHeaders().getFirst("token");
                answer = token == null || token.isEmpty() ? failure(40100, "token required") : handler.apply(request, token);
            } catch (RuntimeException e) {
                answer = failure(40000, "bad request: " + e.getMessage());
            }
            reply(exchange, answer);
        });
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject failure(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** records: the page-th page (from 1) of size items of all; total: how many there are. */
    private static JsonObject page(JsonArray all, int page, int size) {
        JsonArray records = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < all.size() && records.size() < size; i++) records.add(all.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 30000);
        answer.addProperty("total", all.size());
        answer.add("records", records);
        return answer;
    }

    private JsonArray groups() {
        return data.has("groups") ? data.getAsJsonArray("groups") : new JsonArray();
    }

    private static boolean isMember(JsonObject group, String account) {
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("memberAccount").getAsString().equals(account)) return true;
        }
        return false;
    }

    private JsonObject groupListPaged(JsonObject request) {
        String unionId = request.get("unionId").getAsString();
        JsonArray mine = new JsonArray();
        for (JsonElement element : groups()) {
            JsonObject group = element.getAsJsonObject();
            if (!isMember(group, unionId)) continue;
            JsonObject record = group.deepCopy();
            record.remove("members");
            mine.add(record);
        }
        return page(mine, request.get("page").getAsInt(), request.get("size").getAsInt());
    }

    private JsonObject memberPaged(JsonObject request) {
        String groupId = request.get("groupId").getAsString();
        for (JsonElement element : groups()) {
            JsonObject group = element.getAsJsonObject();
            if (!group.get("groupId").getAsString().equals(groupId)) continue;
            JsonArray fields = request.has("fetchFields") ? request.getAsJsonArray("fetchFields") : null;
            JsonArray members = new JsonArray();
            for (JsonElement member : group.getAsJsonArray("members")) {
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
            return page(members, request.get("page").getAsInt(), request.get("size").getAsInt());
        }
        return failure(40400, "no group " + groupId);
    }

    private JsonObject eventsMsg(JsonObject request) {
        long instant = Long.parseLong(request.get("instant").getAsString());
        boolean groupOnly = request.has("isGroupOnly") && request.get("isGroupOnly").getAsBoolean();
        JsonArray messages = new JsonArray();
        JsonArray events = data.has("events") ? data.getAsJsonArray("events") : new JsonArray();
        for (JsonElement element : events) {
            JsonObject event = element.getAsJsonObject();
            if (Long.parseLong(event.get("msgTimestamp").getAsString()) <= instant) continue;
            if (groupOnly && event.get("groupId").getAsString().isEmpty()) continue;
            messages.add(event);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 30000);
        answer.addProperty("flag", data.has("eventsFrom") && instant < data.get("eventsFrom").getAsLong());
        answer.add("messages", messages);
        return answer;
    }
}
