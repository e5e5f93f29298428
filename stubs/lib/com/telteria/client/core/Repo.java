// Stand-in for the Telteria sync SDK (com.telteria.client.core): the client of the sync service, whose tree the server
// replacement keeps (stubs/server, Sync) at the address given to TelteriaOptions. Writes go to the service over HTTP;
// one long poll learns when the tree changes, then each listener's window is read again and the children that came,
// changed or went reach the listener on the main thread. Every answer brings the service's clock.
package com.telteria.client.core;

import android.os.Handler;
import android.os.Looper;

import com.telteria.client.ChildEventListener;
import com.telteria.client.DataSnapshot;
import com.telteria.wilddogcore.TelteriaApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Repo {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static Repo instance;

    private final HttpUrl url;
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();
    private final List<Listen> listens = new CopyOnWriteArrayList<>();
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private volatile long serverOffset;
    private boolean watching;
    private long lastPushTime;
    private int pushSequence;

    /** One listener on one window of a path's children, with the children it has been told of. */
    private static class Listen {
        List<String> path;
        int limitToLast;
        String endAt;
        ChildEventListener listener;
        Map<String, Object> shown = new TreeMap<>();
        volatile boolean queued;
    }

    private Repo(String url) {
        this.url = HttpUrl.parse(url);
    }

    public static synchronized Repo getInstance() {
        if (instance == null) {
            instance = new Repo(TelteriaApp.getInstance().getSyncUrl());
        }
        return instance;
    }

    /** The service's clock, as its last answer gave it. */
    public long getServerTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    /** Time (base 36, fixed width) then a sequence and a random tail: later pushes sort after earlier ones. */
    public synchronized String nextPushKey() {
        long now = Math.max(getServerTime(), lastPushTime);
        pushSequence = now == lastPushTime ? pushSequence + 1 : 0;
        lastPushTime = now;
        StringBuilder key = new StringBuilder(pad(Long.toString(now, 36), 9)).append(pad(Integer.toString(pushSequence, 36), 4));
        for (int i = 0; i < 4; i++) {
            key.append(Character.forDigit(random.nextInt(36), 36));
        }
        return key.toString();
    }

    private static String pad(String s, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    public synchronized void listen(List<String> path, int limitToLast, String endAt, ChildEventListener listener) {
        final Listen listen = new Listen();
        listen.path = path;
        listen.limitToLast = limitToLast;
        listen.endAt = endAt;
        listen.listener = listener;
        listens.add(listen);
        io.execute(new Runnable() {
            @Override
            public void run() {
                update(listen);
            }
        });
        if (!watching) {
            watching = true;
            Thread watch = new Thread(new Runnable() {
                @Override
                public void run() {
                    watch();
                }
            }, "sync-watch");
            watch.setDaemon(true);
            watch.start();
        }
    }

    public void unlisten(List<String> path, ChildEventListener listener) {
        for (Listen listen : listens) {
            if (listen.path.equals(path) && listen.listener == listener) {
                listens.remove(listen);
            }
        }
    }

    /** Stores value at path (a Map makes a node, null removes); the listeners hear of it through the service. */
    public void setValue(final List<String> path, final Object value) {
        if (path.isEmpty()) {
            return;
        }
        io.execute(new Runnable() {
            @Override
            public void run() {
                Object json = JSONObject.wrap(value);
                String body = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
                try {
                    call(new Request.Builder().url(address(path)).put(RequestBody.create(JSON, body)).build());
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Waits for each change of the tree, then reads every listener's window again; while the service is away, asks again each second. */
    private void watch() {
        long version = -1;
        while (true) {
            try {
                long now = call(new Request.Builder().url(url.newBuilder().addQueryParameter("since", String.valueOf(version)).build()).build())
                        .getLong("version");
                if (now != version) {
                    version = now;
                    for (final Listen listen : listens) {
                        // A window read that waits already will see this change too.
                        if (listen.queued) {
                            continue;
                        }
                        listen.queued = true;
                        io.execute(new Runnable() {
                            @Override
                            public void run() {
                                listen.queued = false;
                                update(listen);
                            }
                        });
                    }
                }
            } catch (IOException | JSONException e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    /** Reads the listener's window and tells it which children entered it, changed in it or left it. */
    private void update(Listen listen) {
        HttpUrl.Builder query = address(listen.path).newBuilder();
        if (listen.limitToLast > 0) {
            query.addQueryParameter("limitToLast", String.valueOf(listen.limitToLast));
        }
        if (listen.endAt != null) {
            query.addQueryParameter("endAt", listen.endAt);
        }
        Map<String, Object> window;
        try {
            window = (Map<String, Object>) value(call(new Request.Builder().url(query.build()).build()).getJSONObject("children"));
        } catch (IOException | JSONException e) {
            return;
        }
        final ChildEventListener l = listen.listener;
        for (final String key : listen.shown.keySet()) {
            if (!window.containsKey(key)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listens.contains(listen)) {
                            l.onChildRemoved(new DataSnapshot(key, null));
                        }
                    }
                });
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> child : window.entrySet()) {
            final boolean added = !listen.shown.containsKey(child.getKey());
            if (added || !listen.shown.get(child.getKey()).equals(child.getValue())) {
                final DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                final String before = previous;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!listens.contains(listen)) {
                            return;
                        }
                        if (added) {
                            l.onChildAdded(snapshot, before);
                        } else {
                            l.onChildChanged(snapshot, before);
                        }
                    }
                });
            }
            previous = child.getKey();
        }
        listen.shown = window;
    }

    private HttpUrl address(List<String> path) {
        HttpUrl.Builder address = url.newBuilder();
        for (String part : path) {
            address.addPathSegment(part);
        }
        return address.build();
    }

    private JSONObject call(Request request) throws IOException, JSONException {
        try (Response response = client.newCall(request).execute()) {
            JSONObject answer = new JSONObject(response.body().string());
            serverOffset = answer.getLong("time") - System.currentTimeMillis();
            return answer;
        }
    }

    /** A node as a key-ordered Map, whole numbers as Long, null for JSON's null. */
    private static Object value(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> node = new TreeMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                node.put(key, value(((JSONObject) json).get(key)));
            }
            return node;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }
}
