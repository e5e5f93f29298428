// Stands in for the real-time sync service of the live rooms (chat and text live), which can't be had: one tree of
// JSON nodes, kept here beside the trading server and seeded with each room's text live from seed.json. MockServer
// serves it under /sync: GET /sync/<path>?limitToLast=n&endAt=key answers that window of the path's children in key
// order, PUT /sync/<path> sets the value there (null removes it), GET /sync?since=v waits until the tree changes after
// version v. Every answer carries the tree's version and the server's time.
package com.fenvolin.operate.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

import static com.fenvolin.operate.server.State.s;

class Sync {
    private final JsonObject root = new JsonObject();
    private final Random random = new Random();
    private long version;

    /** Each room's text live, as its analyst wrote it: {content, time} under the room's text_live path. */
    Sync(JsonObject seed, long now) {
        for (JsonElement r : seed.getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject();
            for (JsonElement e : room.getAsJsonArray("text_live_entries")) {
                long time = now - e.getAsJsonObject().get("minutes_ago").getAsLong() * State.MIN;
                JsonObject entry = new JsonObject();
                entry.addProperty("content", s(e.getAsJsonObject(), "content"));
                entry.addProperty("time", time);
                set(List.of(s(room, "text_live"), key(time)), entry);
            }
        }
    }

    /** A key as the SDK pushes them: the time in base 36, a sequence and a random tail, so keys sort by time. */
    private String key(long time) {
        StringBuilder key = new StringBuilder(String.format("%9s", Long.toString(time, 36)).replace(' ', '0')).append("0000");
        for (int i = 0; i < 4; i++) key.append(Character.forDigit(random.nextInt(36), 36));
        return key.toString();
    }

    synchronized Map<String, Object> window(List<String> path, int limitToLast, String endAt) {
        JsonElement node = root;
        for (String part : path) node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
        NavigableMap<String, JsonElement> children = new TreeMap<>();
        if (node != null && node.isJsonObject()) for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) children.put(e.getKey(), e.getValue());
        if (endAt != null) children = children.headMap(endAt, true);
        List<String> keys = new ArrayList<>(children.keySet());
        if (limitToLast > 0 && keys.size() > limitToLast) keys = keys.subList(keys.size() - limitToLast, keys.size());
        Map<String, Object> window = new LinkedHashMap<>();
        for (String k : keys) window.put(k, children.get(k));
        Map<String, Object> answer = answer();
        answer.put("children", window);
        return answer;
    }

    synchronized Map<String, Object> set(List<String> path, JsonElement value) {
        if (path.isEmpty()) throw new IllegalArgumentException("no path");
        JsonObject node = root;
        for (String part : path.subList(0, path.size() - 1)) {
            if (!node.has(part) || !node.get(part).isJsonObject()) node.add(part, new JsonObject());
            node = node.getAsJsonObject(part);
        }
        String last = path.get(path.size() - 1);
        if (value == null || value.isJsonNull()) node.remove(last);
        else node.add(last, value);
        version++;
        notifyAll();
        return answer();
    }

    /** Answers once the tree's version is past `since`, or after the timeout with the version unchanged. */
    synchronized Map<String, Object> await(long since, long timeoutMillis) throws InterruptedException {
        long end = State.now() + timeoutMillis;
        while (version <= since && State.now() < end) wait(Math.max(1, end - State.now()));
        return answer();
    }

    private Map<String, Object> answer() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("version", version);
        answer.put("time", State.now());
        return answer;
    }
}
