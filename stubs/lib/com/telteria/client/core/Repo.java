// Stand-in for the Telteria sync SDK (com.telteria.client.core): the tree, kept in memory for the whole process; changes reach the child listeners of the paths above them, on the main thread.
package com.telteria.client.core;

import android.os.Handler;
import android.os.Looper;

import com.telteria.client.ChildEventListener;
import com.telteria.client.DataSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

public class Repo {
    private static Repo instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Listen> listens = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private long lastPushTime;
    private int pushSequence;

    /** One listener on one window of a path's children, with the keys it has been told of. */
    private static class Listen {
        List<String> path;
        int limitToLast;
        String endAt;
        ChildEventListener listener;
        List<String> shown = new ArrayList<>();
    }

    public static synchronized Repo getInstance() {
        if (instance == null) {
            instance = new Repo();
        }
        return instance;
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }

    /** Time (base 36, fixed width) then a sequence and a random tail: later pushes sort after earlier ones. */
    public synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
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
        Listen listen = new Listen();
        listen.path = path;
        listen.limitToLast = limitToLast;
        listen.endAt = endAt;
        listen.listener = listener;
        listens.add(listen);
        update(listen, "");
    }

    public synchronized void setValue(List<String> path, Object value) {
        if (path.isEmpty()) {
            return;
        }
        TreeMap<String, Object> node = root;
        for (String part : path.subList(0, path.size() - 1)) {
            Object child = node.get(part);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                node.put(part, child);
            }
            node = (TreeMap<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, copy(value));
        }
        for (Listen listen : listens) {
            int common = Math.min(path.size(), listen.path.size());
            if (path.subList(0, common).equals(listen.path.subList(0, common))) {
                // below the listened path: one child changed; at or above it: any may have
                update(listen, path.size() > common ? path.get(common) : null);
            }
        }
    }

    /** Tells the listener which children entered or left its window, and that changed (null: every child) is changed if it stayed. */
    private void update(Listen listen, String changed) {
        NavigableMap<String, Object> children = new TreeMap<>();
        Object node = get(listen.path);
        if (node instanceof TreeMap) {
            children = (TreeMap<String, Object>) node;
        }
        if (listen.endAt != null) {
            children = children.headMap(listen.endAt, true);
        }
        List<String> window = new ArrayList<>(children.keySet());
        if (listen.limitToLast > 0 && window.size() > listen.limitToLast) {
            window = window.subList(window.size() - listen.limitToLast, window.size());
        }
        final ChildEventListener l = listen.listener;
        for (final String key : listen.shown) {
            if (!window.contains(key)) {
                final DataSnapshot gone = new DataSnapshot(key, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onChildRemoved(gone);
                    }
                });
            }
        }
        for (int i = 0; i < window.size(); i++) {
            final String key = window.get(i);
            final String previous = i == 0 ? null : window.get(i - 1);
            final DataSnapshot snapshot = new DataSnapshot(key, copy(children.get(key)));
            final boolean added = !listen.shown.contains(key);
            if (added || changed == null || key.equals(changed)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (added) {
                            l.onChildAdded(snapshot, previous);
                        } else {
                            l.onChildChanged(snapshot, previous);
                        }
                    }
                });
            }
        }
        listen.shown = new ArrayList<>(window);
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String part : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    /** Maps are copied deep (into key-ordered nodes), so callers and the tree never share them. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(e.getKey()), copy(e.getValue()));
        }
        return copy;
    }
}
