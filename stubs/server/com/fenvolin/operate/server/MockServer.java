// Stands in for the app's trading server, which can't be had: the HTTP server on 127.0.0.1:8086 (/api, /page, /img,
// /live, and /sync, the live rooms' sync service: see Sync) and the price push on 127.0.0.1:8087 that the app's
// SocketService reads (one JSON line per second, keyed by pro_code). Start it with MockServer.start() from a test, or
// by itself through main.
package com.fenvolin.operate.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MockServer {

    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 8086;
    public static final int PUSH_PORT = 8087;
    public static final String BASE = "http://" + HOST + ":" + HTTP_PORT;

    private static MockServer running;

    private final State state = new State();
    private final Handlers handlers = new Handlers(state, BASE);
    private final Pages pages = new Pages(state);
    private final Sync sync = new Sync(state.seed, State.now());
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Writer> clients = new CopyOnWriteArrayList<>();
    private final ThreadFactory daemons = r -> {
        Thread t = new Thread(r, "mock-server");
        t.setDaemon(true);
        return t;
    };
    private HttpServer http;
    private ServerSocket push;
    private ScheduledExecutorService ticker;
    private volatile boolean marketHeld;
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final Map<String, CountDownLatch> heldAnswers = new ConcurrentHashMap<>();

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized MockServer start() {
        if (running == null) {
            System.setProperty("java.awt.headless", "true");
            MockServer s = new MockServer();
            try {
                s.open();
            } catch (IOException e) {
                s.close();
                throw new IllegalStateException("服务无法启动：" + e, e);
            }
            running = s;
        }
        return running;
    }

    public void stop() {
        synchronized (MockServer.class) {
            close();
            if (running == this) running = null;
        }
    }

    /** Holds the market still (no price moves, no new bars) until released, so a test can compare what the app
     *  shows with what the server serves. */
    public void holdMarket(boolean hold) {
        synchronized (state) {
            marketHeld = hold;
        }
    }

    /** Answers the app's requests to /api/<name> with an HTTP 500 until released, as a server failing that call. */
    public void failApi(String name, boolean fail) {
        if (fail) failing.add(name);
        else failing.remove(name);
    }

    /** Serves the 1-minute lines without bars until released, as before the first bar of a session. */
    public void noMinuteBars(boolean none) {
        synchronized (state) {
            state.noMinuteBars = none;
        }
    }

    /** Holds the answer to the next request for this API path (say "goodsList") until the returned release runs,
     *  so a test can act while that answer is on its way. */
    public Runnable holdNextAnswer(String api) {
        CountDownLatch release = new CountDownLatch(1);
        heldAnswers.put(api, release);
        return release::countDown;
    }

    /** Publishes the app's newest version and its download address, as an operator would upload a build. */
    public void publishVersion(String latest, String url) {
        synchronized (state) {
            JsonObject version = state.config.getAsJsonObject("version");
            version.addProperty("latest", latest);
            version.addProperty("url", url);
        }
    }

    /** The last SMS code "sent" to this mobile (each is also printed), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSms.get(mobile);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Trading server stand-in on " + BASE + ", price push on " + HOST + ":" + PUSH_PORT
                + "; test account 13800000000 / 123456. Ctrl-C stops it.");
        new CountDownLatch(1).await();
    }

    private void open() throws IOException {
        InetAddress local = InetAddress.getByName(HOST);
        http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8, daemons));
        http.start();
        push = new ServerSocket();
        push.setReuseAddress(true);
        push.bind(new InetSocketAddress(local, PUSH_PORT));
        daemons.newThread(this::acceptPush).start();
        ticker = Executors.newSingleThreadScheduledExecutor(daemons);
        ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    private void close() {
        if (ticker != null) ticker.shutdownNow();
        if (http != null) http.stop(0);
        try {
            if (push != null) push.close();
        } catch (IOException ignored) {
        }
        for (Writer w : clients) {
            try {
                w.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    // ---------------------------------------------------------------- price push

    private void tick() {
        try {
            String line;
            synchronized (state) {
                long now = State.now();
                if (!marketHeld) state.tick(now);
                line = gson.toJson(handlers.pushLine(now));
            }
            for (Writer w : clients) send(w, line);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void acceptPush() {
        while (!push.isClosed()) {
            try {
                Socket s = push.accept();
                Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                String line;
                synchronized (state) {
                    line = gson.toJson(handlers.pushLine(State.now()));
                }
                clients.add(w);
                send(w, line);
                daemons.newThread(() -> drain(s, w)).start();
            } catch (IOException e) {
                if (!push.isClosed()) e.printStackTrace();
            }
        }
    }

    /** Reads (and ignores) what a client sends until it hangs up. */
    private void drain(Socket s, Writer w) {
        try (InputStream in = s.getInputStream()) {
            byte[] buf = new byte[512];
            while (in.read(buf) >= 0) {
                // pings and the like need no answer
            }
        } catch (IOException ignored) {
        }
        clients.remove(w);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void send(Writer w, String line) {
        try {
            w.write(line + "\n");
            w.flush();
        } catch (IOException e) {
            clients.remove(w);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            // getFAQUrl has no "?", so the app appends "&time=..." straight to the path.
            int amp = path.indexOf('&');
            if (amp >= 0) {
                query = path.substring(amp + 1) + (query == null ? "" : "&" + query);
                path = path.substring(0, amp);
            }
            Map<String, String> q = params(query);
            long now = State.now();
            if (path.startsWith("/api/") && failing.contains(path.substring(5))) {
                respond(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                byte[] raw = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                // A picture comes as the part "imgPath" of a multipart form whose part "data" is the JSON.
                Map<String, byte[]> parts = type != null && type.startsWith("multipart/form-data") ? parts(raw, type) : Map.of("data", raw);
                JsonObject body = body(parts.getOrDefault("data", new byte[0]), q);
                Object answer;
                synchronized (state) {
                    answer = handlers.handle(path.substring(5), body, parts.get("imgPath"), now);
                }
                String json = gson.toJson(answer);
                System.out.println("[server] " + path + " " + (json.length() > 160 ? json.substring(0, 160) + "…" : json));
                CountDownLatch held = heldAnswers.remove(path.substring(5));
                if (held != null) held.await();
                respond(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/page/tradeHelp") && "POST".equals(ex.getRequestMethod())) {
                JsonObject body = body(ex.getRequestBody().readAllBytes(), q);
                String type = body.has("type") ? State.s(body, "type") : "1";
                String appId = body.has("app_id") ? State.s(body, "app_id") : "6";
                String content;
                synchronized (state) {
                    content = pages.tradeHelp(type, appId);
                }
                respond(ex, 200, "application/json; charset=utf-8",
                        gson.toJson(Handlers.ok(Handlers.m("content", content))).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sync") || path.startsWith("/sync/")) {
                List<String> parts = new ArrayList<>();
                for (String part : ex.getRequestURI().getPath().substring(5).split("/")) if (!part.isEmpty()) parts.add(part);
                Object answer;
                if (q.containsKey("since")) {
                    answer = sync.await(Long.parseLong(q.get("since")), 25000);
                } else if ("PUT".equals(ex.getRequestMethod())) {
                    answer = sync.set(parts, JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                } else {
                    answer = sync.window(parts, q.containsKey("limitToLast") ? Integer.parseInt(q.get("limitToLast")) : 0, q.get("endAt"));
                }
                respond(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/page/")) {
                String html;
                synchronized (state) {
                    html = pages.html(path.substring(6), q, now);
                }
                if (html == null) notFound(ex);
                else respond(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                respond(ex, 200, "image/png", pages.image(path.substring(5, path.length() - 4)));
            } else if (path.startsWith("/live/") && path.endsWith(".m3u8")) {
                respond(ex, 200, "application/vnd.apple.mpegurl",
                        "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            respond(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON body (an empty or unreadable body counts as {}), plus query parameters it doesn't already have. */
    private static JsonObject body(byte[] raw, Map<String, String> q) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JsonObject body = new JsonObject();
        if (text.startsWith("{")) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) body = e.getAsJsonObject();
        } else if (!text.isEmpty()) {
            params(text).forEach(body::addProperty);
        }
        for (Map.Entry<String, String> e : q.entrySet()) if (!body.has(e.getKey())) body.addProperty(e.getKey(), e.getValue());
        return body;
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> parts(byte[] raw, String type) {
        Map<String, byte[]> out = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(part);
            if (head < 0 || !m.find() || m.start() > head) continue;
            // each part's content ends with the CRLF before the next boundary
            out.put(m.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return out;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> out = new HashMap<>();
        if (query == null || query.isEmpty()) return out;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void notFound(HttpExchange ex) throws IOException {
        respond(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
