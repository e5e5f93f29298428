// Stands in for the app's trading server, which can't be had: its state (accounts, prices, positions, posts...) and
// the rules that change it. Seeded from seed.json; every answer of Handlers is computed from here.
package com.fenvolin.operate.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class State {

    /** An answer with a non-zero ret. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int ret;

        Fail(int ret, String message) {
            super(message);
            this.ret = ret;
        }
    }

    static final int NOT_LOGGED_IN = 1001;
    static final int NO_MONEY = -2;
    static final long MIN = 60_000L, DAY = 86_400_000L;
    /** The trading day (and the nightly settlement) turns at 04:00 local time. */
    static final int DAY_TURN_HOUR = 4;

    static class Venue {
        String appId, name;
        boolean fx;
        List<int[]> hours = new ArrayList<>();
    }

    static class Bar {
        long t;
        double o, h, l, c;

        Bar(long t, double o, double h, double l, double c) {
            this.t = t;
            this.o = o;
            this.h = h;
            this.l = l;
            this.c = c;
        }
    }

    static class Product {
        String code, name, appId, openTimespan;
        double base, vol, price, dayOpen, dayHigh, dayLow, prevClose;
        int digits;
        boolean hot, fx;
        long updateTime;
        List<Goods> goods = new ArrayList<>();
        List<Bar> days = new ArrayList<>();     // trading days older than the minute history
        List<Bar> minutes = new ArrayList<>();  // 1-minute bars, oldest first
    }

    static class Goods {
        String id, name, remark, proAmount, proUnit;
        int unitPrice, maxBuy, maxTp, maxSl;
        double fee, k, deferred;
        Product p;
    }

    static class User {
        String uid, mobile, password, tradePassword, nickname, realName, idCard, pushId;
        Map<String, Double> balance = new HashMap<>();
        int integral, exp, unreadCircle;
        boolean muted;
        long created, lastShareDay = -1;
        Card card;
        List<String> myMarket = new ArrayList<>();
    }

    static class Card {
        String id, bankName, branch, cardNo, province, city, flag, paperType, paperCode, phone;
    }

    static class Voucher {
        String id, uid, title, appId;
        double money;
        List<String> goods = new ArrayList<>();
        long expire;
        int status; // 0 unused, 1 used
        boolean novice;
    }

    static class Position {
        String id, uid, appId;
        Goods g;
        int type, amount, useTicket, deferred, tp, sl;
        double buildPrice, deposit, fee, deferredMoney;
        long buildTime;
    }

    static class Closed {
        Position pos;
        double liquiPrice, proLoss;
        long liquiTime;
        int liquiType;
    }

    static class Hang {
        String id, uid, appId, orderId;
        Goods g;
        int type, amount, useTicket, deferred, tp, sl, status;
        double price, floatPoint, reserved, fee;
        long addTime;
        String statusDesc = "等待成交";
    }

    static class MoneyLog {
        String uid, appId, title;
        double amount, balance;
        long time;
    }

    static class PointsRow {
        String uid, remark;
        int type, integral;
        long time;
    }

    static class ExchangeRow {
        String uid, title;
        double money;
        int integral;
        long time;
    }

    static class Reminder {
        String id, uid, appId, proCode, expiration;
        double point, floatPoint;
        int cycle;
        long addTime, updateTime, lastFired;
        boolean done;
    }

    static class News {
        String id, dataType, tag, title, desc, proName, addName;
        long addTime, deadline;
        int up, down;
        Map<String, Integer> votes = new HashMap<>();
    }

    static class Post {
        String id, uid, subject, isChoice, image;
        List<String> richData = new ArrayList<>();
        long time;
        Set<String> likes = new HashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id, uid, content;
        long time;
        Set<String> likes = new HashSet<>();
        List<String[]> replies = new ArrayList<>(); // {uid, content}
    }

    static class Room {
        String id, title, lecturer, rank, desc, prompt, textLive;
        int viewers;
        List<String[]> schedule = new ArrayList<>(); // {title, "HH:mm-HH:mm"}
    }

    static class MallGoods {
        String id, title, appId;
        double money;
        int integral, exchangeCount;
        List<String> goods = new ArrayList<>();
    }

    static class Recharge {
        String id, uid, appId, status = "unpaid";
        int type;
        double amount;
        long time;
    }

    static class Withdrawal {
        String id, uid, appId, cardId, status = "pending";
        double amount, fee;
        long time;
    }

    final JsonObject seed;
    final JsonObject config;
    final Random rnd;
    final ZoneId zone = ZoneId.systemDefault();

    final Map<String, Venue> venues = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> byMobile = new HashMap<>();
    final Map<String, String[]> tokens = new HashMap<>(); // token -> {uid, expiry ms}
    final Map<String, String[]> sms = new HashMap<>();     // purpose:mobile -> {code, sent ms}
    final Map<String, String> lastSms = new HashMap<>();   // mobile -> last code sent
    final List<Voucher> vouchers = new ArrayList<>();
    final List<Position> positions = new ArrayList<>();
    final List<Closed> closed = new ArrayList<>();
    final List<Hang> hangs = new ArrayList<>();
    final List<MoneyLog> moneyLog = new ArrayList<>();
    final List<PointsRow> points = new ArrayList<>();
    final List<ExchangeRow> exchanges = new ArrayList<>();
    final List<Reminder> reminders = new ArrayList<>();
    final List<String> notices = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Room> rooms = new ArrayList<>();
    final Map<String, MallGoods> mall = new LinkedHashMap<>();
    final Map<String, Recharge> recharges = new LinkedHashMap<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();   // pictures sent with posts, by image name
    String tradeSwitch;
    boolean noMinuteBars;   // a test's switch: the 1-minute lines have no bars yet
    int visits, nextId = 1000;
    long dayStart;

    State() {
        seed = JsonParser.parseReader(new InputStreamReader(State.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        rnd = new Random(config.get("random_seed").getAsLong());
        tradeSwitch = config.get("trade_switch").getAsString();
        long now = now();
        dayStart = dayStart(now);
        for (JsonElement e : seed.getAsJsonArray("venues")) addVenue(e.getAsJsonObject(), false);
        for (JsonElement e : seed.getAsJsonArray("fx_venues")) addVenue(e.getAsJsonObject(), true);
        for (JsonElement e : seed.getAsJsonArray("products")) addProduct(e.getAsJsonObject(), false, now);
        for (JsonElement e : seed.getAsJsonArray("fx_products")) addProduct(e.getAsJsonObject(), true, now);
        for (JsonElement e : seed.getAsJsonArray("users")) seedUser(e.getAsJsonObject(), now);
        for (JsonElement e : seed.getAsJsonArray("trades")) seedTrade(e.getAsJsonObject(), now);
        for (JsonElement e : seed.getAsJsonArray("news")) seedNews(e.getAsJsonObject(), now);
        for (JsonElement e : seed.getAsJsonArray("posts")) seedPost(e.getAsJsonObject(), now);
        news.sort((a, b) -> Long.compare(b.addTime, a.addTime));
        posts.sort((a, b) -> Long.compare(b.time, a.time));
        for (JsonElement e : seed.getAsJsonArray("rooms")) seedRoom(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("mall")) {
            JsonObject o = e.getAsJsonObject();
            MallGoods m = new MallGoods();
            m.id = s(o, "id");
            m.title = s(o, "title");
            m.appId = s(o, "app_id");
            m.money = o.get("money").getAsDouble();
            m.integral = o.get("integral").getAsInt();
            m.exchangeCount = o.get("exchange_count").getAsInt();
            m.goods = strings(o.getAsJsonArray("goods"));
            mall.put(m.id, m);
        }
    }

    // ---------------------------------------------------------------- seeding

    private void addVenue(JsonObject o, boolean fx) {
        Venue v = new Venue();
        v.appId = s(o, "app_id");
        v.name = s(o, "name");
        v.fx = fx;
        if (o.has("hours")) {
            for (JsonElement h : o.getAsJsonArray("hours")) {
                String[] r = h.getAsString().split("-");
                v.hours.add(new int[]{minutes(r[0]), minutes(r[1])});
            }
        } else {
            v.hours.add(new int[]{0, 1440});
        }
        venues.put(v.appId, v);
    }

    private void addProduct(JsonObject o, boolean fx, long now) {
        Product p = new Product();
        p.code = s(o, "pro_code");
        p.name = s(o, "pro_name");
        p.appId = s(o, "app_id");
        p.base = o.get("price").getAsDouble();
        p.digits = o.get("digits").getAsInt();
        p.vol = o.get("vol").getAsDouble();
        p.fx = fx;
        p.hot = o.has("hot") && o.get("hot").getAsBoolean();
        p.openTimespan = o.has("open_timespan") ? s(o, "open_timespan") : "全天24小时交易";
        if (o.has("goods")) {
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject j = e.getAsJsonObject();
                Goods g = new Goods();
                g.id = s(j, "goods_id");
                g.name = s(j, "pro_name");
                g.remark = s(j, "remark");
                g.proAmount = s(j, "pro_amount");
                g.proUnit = s(j, "pro_unit");
                g.unitPrice = j.get("unit_price").getAsInt();
                g.maxBuy = j.get("max_buy").getAsInt();
                g.maxTp = j.get("max_target_profit").getAsInt();
                g.maxSl = j.get("max_stop_loss").getAsInt();
                g.fee = j.get("trade_free").getAsDouble();
                g.k = j.get("k_amount").getAsDouble();
                g.deferred = j.get("deferred").getAsDouble();
                g.p = p;
                p.goods.add(g);
                goods.put(g.id, g);
            }
        }
        generateHistory(p, now);
        products.put(p.code, p);
    }

    /** Daily bars, then 1-minute bars up to now: a mean-reverting random walk around the seed price. */
    private void generateHistory(Product p, long now) {
        int minuteDays = config.get("minute_history_days").getAsInt();
        int oldDays = config.get("day_history_days").getAsInt();
        long firstMinute = dayStart - (minuteDays - 1) * DAY;
        double price = p.base;
        for (int i = oldDays; i >= 1; i--) {
            double o = price;
            double c = walk(p, o, p.vol, 0.05);
            double spread = Math.abs(rnd.nextGaussian()) * p.vol * 0.3;
            p.days.add(new Bar(firstMinute - i * DAY, o, round(p, Math.max(o, c) * (1 + spread)),
                    round(p, Math.min(o, c) * (1 - spread)), c));
            price = c;
        }
        double sigma = p.vol / Math.sqrt(1440);
        for (long t = firstMinute; t <= now - now % MIN; t += MIN) {
            double o = (t - firstMinute) % DAY == 0 ? walk(p, price, p.vol * 0.2, 0) : price; // each day opens with a small gap
            double c = walk(p, o, sigma, 0.05 / 1440);
            double spread = Math.abs(rnd.nextGaussian()) * sigma * 0.5;
            p.minutes.add(new Bar(t, o, round(p, Math.max(o, c) * (1 + spread)), round(p, Math.min(o, c) * (1 - spread)), c));
            price = c;
        }
        p.price = price;
        p.updateTime = now;
        dayStats(p);
    }

    private double walk(Product p, double price, double sigma, double pull) {
        return round(p, price * Math.exp(sigma * rnd.nextGaussian() - pull * Math.log(price / p.base)));
    }

    private void dayStats(Product p) {
        p.prevClose = 0;
        p.dayOpen = 0;
        for (Bar b : p.minutes) {
            if (b.t < dayStart) {
                p.prevClose = b.c;
            } else if (p.dayOpen == 0) {
                p.dayOpen = b.o;
                p.dayHigh = b.h;
                p.dayLow = b.l;
            } else {
                p.dayHigh = Math.max(p.dayHigh, b.h);
                p.dayLow = Math.min(p.dayLow, b.l);
            }
        }
        if (p.prevClose == 0) p.prevClose = p.days.isEmpty() ? p.price : p.days.get(p.days.size() - 1).c;
        if (p.dayOpen == 0) p.dayOpen = p.dayHigh = p.dayLow = p.price;
    }

    private void seedUser(JsonObject o, long now) {
        User u = newUser(s(o, "mobile"), s(o, "password"), now - 30 * DAY);
        u.nickname = s(o, "nickname");
        u.integral = o.get("integral").getAsInt();
        u.exp = o.get("exp").getAsInt();
        u.muted = o.has("muted") && o.get("muted").getAsBoolean();
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("balance").entrySet()) {
            log(u, e.getKey(), "期初资金", e.getValue().getAsDouble(), now - 30 * DAY);
        }
        if (o.has("real_name")) {
            u.realName = s(o.getAsJsonObject("real_name"), "name");
            u.idCard = s(o.getAsJsonObject("real_name"), "id_card");
        }
        if (o.has("card")) {
            JsonObject c = o.getAsJsonObject("card");
            Card card = new Card();
            card.id = id();
            card.bankName = s(c, "bank_name");
            card.branch = s(c, "branch_name");
            card.cardNo = s(c, "card_no");
            card.province = s(c, "province");
            card.city = s(c, "city");
            card.flag = "1";
            card.paperType = "1";
            card.paperCode = u.idCard;
            card.phone = u.mobile;
            u.card = card;
        }
        if (o.has("vouchers")) {
            for (JsonElement e : o.getAsJsonArray("vouchers")) {
                JsonObject v = e.getAsJsonObject();
                for (int i = 0; i < v.get("count").getAsInt(); i++) {
                    List<String> gs = strings(v.getAsJsonArray("goods"));
                    giveVoucher(u, s(v, "title"), v.get("money").getAsDouble(), gs, goods.get(gs.get(0)).p.appId,
                            now + v.get("days").getAsInt() * DAY, false);
                }
            }
        }
    }

    /** A closed trade from the price history: opened hours_ago, held `minutes`; the side chosen by `win`. */
    private void seedTrade(JsonObject o, long now) {
        User u = byMobile.get(s(o, "mobile"));
        Goods g = goods.get(s(o, "goods_id"));
        long open = now - now % MIN - o.get("hours_ago").getAsLong() * 60 * MIN;
        long close = open + o.get("minutes").getAsLong() * MIN;
        double build = priceAt(g.p, open), liqui = priceAt(g.p, close);
        Position pos = new Position();
        pos.id = id();
        pos.uid = u.uid;
        pos.appId = g.p.appId;
        pos.g = g;
        pos.amount = o.get("amount").getAsInt();
        boolean up = liqui >= build;
        pos.type = o.get("win").getAsBoolean() == up ? 1 : 2;
        pos.buildPrice = build;
        pos.buildTime = open;
        pos.deposit = g.unitPrice * pos.amount;
        pos.fee = round2(g.fee * pos.amount);
        Closed c = new Closed();
        c.pos = pos;
        c.liquiPrice = liqui;
        c.liquiTime = close;
        c.liquiType = 2;
        c.proLoss = Math.max(pl(pos, liqui), -pos.deposit);
        closed.add(c);
    }

    private void seedNews(JsonObject o, long now) {
        News n = new News();
        n.id = id();
        n.dataType = s(o, "data_type");
        n.tag = s(o, "tag");
        n.title = s(o, "title");
        n.desc = s(o, "description");
        n.proName = s(o, "pro_name");
        n.addName = s(o, "add_name");
        n.addTime = now - o.get("minutes_ago").getAsLong() * MIN;
        n.deadline = n.addTime + o.get("vote_minutes").getAsLong() * MIN;
        n.up = o.get("up").getAsInt();
        n.down = o.get("down").getAsInt();
        news.add(n);
    }

    private void seedPost(JsonObject o, long now) {
        Post p = new Post();
        p.id = id();
        p.uid = byMobile.get(s(o, "mobile")).uid;
        p.subject = s(o, "subject");
        p.isChoice = s(o, "is_choice");
        p.richData = strings(o.getAsJsonArray("richData"));
        p.time = now - o.get("minutes_ago").getAsLong() * MIN;
        p.image = "";
        for (JsonElement e : o.getAsJsonArray("comments")) {
            JsonObject j = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = id();
            c.uid = byMobile.get(s(j, "mobile")).uid;
            c.content = s(j, "content");
            c.time = now - j.get("minutes_ago").getAsLong() * MIN;
            for (JsonElement r : j.getAsJsonArray("replies")) {
                c.replies.add(new String[]{byMobile.get(s(r.getAsJsonObject(), "mobile")).uid, s(r.getAsJsonObject(), "content")});
            }
            p.comments.add(c);
        }
        posts.add(p);
    }

    private void seedRoom(JsonObject o) {
        Room r = new Room();
        r.id = String.valueOf(rooms.size() + 1);
        r.title = s(o, "title");
        r.lecturer = s(o, "lecturer");
        r.rank = s(o, "lecturer_rank");
        r.desc = s(o, "description");
        r.prompt = s(o, "prompt");
        r.textLive = s(o, "text_live");
        r.viewers = o.get("viewers").getAsInt();
        for (JsonElement e : o.getAsJsonArray("schedule")) {
            r.schedule.add(new String[]{s(e.getAsJsonObject(), "title"), s(e.getAsJsonObject(), "timespan")});
        }
        rooms.add(r);
    }

    // ---------------------------------------------------------------- prices

    /** One second of the market: prices move, bars grow, the day turns, stops, reserve orders and reminders fire. */
    synchronized void tick(long now) {
        long ds = dayStart(now);
        if (ds != dayStart) settle(now, ds);
        double perSecond = 1 / Math.sqrt(86400);
        for (Product p : products.values()) {
            if (!isOpen(p.appId, now)) continue;
            p.price = walk(p, p.price, p.vol * perSecond, 0.05 / 86400);
            p.updateTime = now;
            p.dayHigh = Math.max(p.dayHigh, p.price);
            p.dayLow = Math.min(p.dayLow, p.price);
            Bar last = p.minutes.get(p.minutes.size() - 1);
            long t = now - now % MIN;
            if (last.t == t) {
                last.h = Math.max(last.h, p.price);
                last.l = Math.min(last.l, p.price);
                last.c = p.price;
            } else {
                p.minutes.add(new Bar(t, p.price, p.price, p.price, p.price));
            }
        }
        for (Position pos : new ArrayList<>(positions)) checkStops(pos, now);
        for (Hang h : new ArrayList<>(hangs)) checkHang(h, now);
        for (Reminder r : reminders) checkReminder(r, now);
    }

    /** The nightly settlement at 04:00: overnight fees, voucher positions closed, reserve orders expire. */
    private void settle(long now, long newDayStart) {
        for (Position pos : new ArrayList<>(positions)) {
            if (pos.useTicket > 0) {
                close(pos, pos.g.p.price, 5, now);
            } else {
                pos.deferredMoney = round2(pos.deferredMoney + pos.g.deferred * pos.amount);
            }
        }
        for (Hang h : hangs) {
            if (h.status == 0) {
                h.status = -3;
                h.statusDesc = "已过期";
                refund(h, "约购过期退回", now);
            }
        }
        for (Reminder r : reminders) if (r.cycle != 1) r.done = false;
        dayStart = newDayStart;
        int minuteDays = config.get("minute_history_days").getAsInt();
        for (Product p : products.values()) {
            // Whole trading days that fall out of the minute history become day bars.
            long keep = dayStart - (minuteDays - 1) * DAY;
            while (!p.minutes.isEmpty() && p.minutes.get(0).t < keep) {
                long d = dayStart(p.minutes.get(0).t);
                Bar bar = null;
                while (!p.minutes.isEmpty() && dayStart(p.minutes.get(0).t) == d) {
                    Bar b = p.minutes.remove(0);
                    if (bar == null) bar = new Bar(d, b.o, b.h, b.l, b.c);
                    bar.h = Math.max(bar.h, b.h);
                    bar.l = Math.min(bar.l, b.l);
                    bar.c = b.c;
                }
                p.days.add(bar);
            }
            dayStats(p);
        }
    }

    double priceAt(Product p, long t) {
        for (int i = p.minutes.size() - 1; i >= 0; i--) {
            if (p.minutes.get(i).t <= t) return p.minutes.get(i).c;
        }
        return p.minutes.get(0).o;
    }

    /** Bars of `period` minutes (1440 = trading days), oldest first, at most `limit`. */
    List<Bar> bars(Product p, int period, int limit) {
        List<Bar> out = new ArrayList<>();
        if (period == 1440) out.addAll(p.days);
        Bar cur = null;
        for (Bar b : p.minutes) {
            long key = period == 1440 ? dayStart(b.t) : b.t - b.t % (period * MIN);
            if (cur == null || cur.t != key) {
                cur = new Bar(key, b.o, b.h, b.l, b.c);
                out.add(cur);
            } else {
                cur.h = Math.max(cur.h, b.h);
                cur.l = Math.min(cur.l, b.l);
                cur.c = b.c;
            }
        }
        return new ArrayList<>(out.subList(Math.max(0, out.size() - limit), out.size()));
    }

    /** Today's 1-minute bars (at least the last `min` of them). */
    List<Bar> todayMinutes(Product p, int min) {
        int from = p.minutes.size();
        while (from > 0 && (p.minutes.get(from - 1).t >= dayStart || p.minutes.size() - from < min)) from--;
        return new ArrayList<>(p.minutes.subList(from, p.minutes.size()));
    }

    boolean isOpen(String appId, long now) {
        Venue v = venues.get(appId);
        if (v == null) return false;
        LocalTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(now), zone).toLocalTime();
        int m = t.getHour() * 60 + t.getMinute();
        for (int[] h : v.hours) if (m >= h[0] && m < h[1]) return true;
        return false;
    }

    long dayStart(long t) {
        LocalDateTime d = LocalDateTime.ofInstant(Instant.ofEpochMilli(t), zone);
        LocalDateTime turn = d.toLocalDate().atTime(DAY_TURN_HOUR, 0);
        if (d.isBefore(turn)) turn = turn.minusDays(1);
        return turn.atZone(zone).toInstant().toEpochMilli();
    }

    // ---------------------------------------------------------------- users, tokens, codes

    User newUser(String mobile, String password, long now) {
        User u = new User();
        u.uid = String.valueOf(100000 + users.size() + 1);
        u.mobile = mobile;
        u.password = password;
        u.tradePassword = password;
        u.nickname = "淘金易购_" + mobile.substring(mobile.length() - 4);
        u.created = now;
        for (JsonElement e : seed.getAsJsonArray("my_market_defaults")) u.myMarket.add(e.getAsString());
        users.put(u.uid, u);
        byMobile.put(mobile, u);
        return u;
    }

    String issueToken(User u, long now) {
        String token = Long.toHexString(rnd.nextLong()) + Long.toHexString(now);
        tokens.put(token, new String[]{u.uid, String.valueOf(now + config.get("token_days").getAsLong() * DAY)});
        return token;
    }

    User userOf(String token, long now) {
        String[] t = token == null ? null : tokens.get(token);
        if (t == null) return null;
        if (Long.parseLong(t[1]) < now) {
            tokens.remove(token);
            return null;
        }
        return users.get(t[0]);
    }

    void dropTokens(User u) {
        tokens.values().removeIf(t -> t[0].equals(u.uid));
    }

    /** A 6-digit code for `purpose`, "sent" by printing it; one per 60 s per purpose and mobile. */
    String sendCode(String purpose, String mobile, long now) {
        String key = purpose + ":" + mobile;
        String[] old = sms.get(key);
        if (old != null && now - Long.parseLong(old[1]) < config.get("sms_interval_seconds").getAsLong() * 1000) {
            throw new Fail(1, "验证码已发送，请稍后再试");
        }
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        sms.put(key, new String[]{code, String.valueOf(now)});
        lastSms.put(mobile, code);
        System.out.println("[短信] " + mobile + " 验证码 " + code + " (" + purpose + ")");
        return code;
    }

    void checkCode(String purpose, String mobile, String code, long now) {
        String[] c = sms.get(purpose + ":" + mobile);
        if (c == null || code == null || !c[0].equals(code.trim())) throw new Fail(1, "验证码错误");
        if (now - Long.parseLong(c[1]) > 10 * MIN) throw new Fail(1, "验证码已过期，请重新获取");
        sms.remove(purpose + ":" + mobile);
    }

    Voucher giveVoucher(User u, String title, double money, List<String> goodsIds, String appId, long expire, boolean novice) {
        Voucher v = new Voucher();
        v.id = id();
        v.uid = u.uid;
        v.title = title;
        v.money = money;
        v.goods = goodsIds;
        v.appId = appId;
        v.expire = expire;
        v.novice = novice;
        vouchers.add(v);
        return v;
    }

    Voucher noviceVoucher(User u, long now) {
        for (Voucher v : vouchers) if (v.uid.equals(u.uid) && v.novice && v.status == 0 && v.expire > now) return v;
        return null;
    }

    List<Voucher> usableVouchers(User u, String goodsId, long now) {
        List<Voucher> out = new ArrayList<>();
        for (Voucher v : vouchers) {
            if (v.uid.equals(u.uid) && v.status == 0 && v.expire > now && v.goods.contains(goodsId)) out.add(v);
        }
        return out;
    }

    double balance(User u, String appId) {
        Double b = u.balance.get(appId);
        return b == null ? 0 : b;
    }

    void log(User u, String appId, String title, double amount, long now) {
        double b = round2(balance(u, appId) + amount);
        u.balance.put(appId, b);
        MoneyLog m = new MoneyLog();
        m.uid = u.uid;
        m.appId = appId;
        m.title = title;
        m.amount = round2(amount);
        m.balance = b;
        m.time = now;
        moneyLog.add(m);
    }

    void addPoints(User u, int integral, int exp, String remark, long now) {
        u.integral += integral;
        u.exp += exp;
        PointsRow r = new PointsRow();
        r.uid = u.uid;
        r.remark = remark;
        r.type = integral >= 0 ? 1 : -1;
        r.integral = integral;
        r.time = now;
        points.add(r);
    }

    /** The level row (level, exp, discount) of `u` (level 1 for nobody), plus "upgrade": the exp still needed. */
    JsonObject level(User u) {
        int exp = u == null ? 0 : u.exp;
        JsonObject cur = null, next = null;
        for (JsonElement e : seed.getAsJsonArray("levels")) {
            JsonObject l = e.getAsJsonObject();
            if (exp >= l.get("exp").getAsInt()) cur = l;
            else if (next == null) next = l;
        }
        JsonObject out = cur.deepCopy();
        out.addProperty("upgrade", next == null ? 0 : next.get("exp").getAsInt() - exp);
        return out;
    }

    // ---------------------------------------------------------------- trading

    double pl(Position pos, double price) {
        return round2((price - pos.buildPrice) * pos.amount * pos.g.k * (pos.type == 1 ? 1 : -1));
    }

    /** Checks an order's terms; returns {deposit paid in cash, fee}. */
    double[] terms(User u, Goods g, int type, int amount, int useTicket, int tp, int sl, long now) {
        if (g == null) throw new Fail(1, "产品不存在");
        if (!isOpen(g.p.appId, now)) throw new Fail(1, "已休市");
        if (type != 1 && type != 2) throw new Fail(1, "请选择买涨或买跌");
        if (amount < 1 || amount > g.maxBuy) throw new Fail(1, "手数需在1到" + g.maxBuy + "之间");
        if (tp < 0 || tp > g.maxTp) throw new Fail(1, "止盈比例超出范围");
        int minSl = "5".equals(g.p.appId) ? 10 : 0;
        if (sl < minSl || sl > g.maxSl) throw new Fail(1, "止损比例超出范围");
        if (useTicket > 0) {
            if ("1".equals(g.p.appId) && amount != 1) throw new Fail(1, "该交易所代金券仅限1手");
            if (usableVouchers(u, g.id, now).size() < amount) throw new Fail(1, "代金券不足");
            return new double[]{0, 0};
        }
        double deposit = g.unitPrice * amount, fee = round2(g.fee * amount);
        if (balance(u, g.p.appId) < deposit + fee) throw new Fail(NO_MONEY, "您的余额不足，请充值！");
        return new double[]{deposit, fee};
    }

    Position open(User u, Goods g, int type, int amount, int useTicket, int tp, int sl, int deferred, long now) {
        double[] t = terms(u, g, type, amount, useTicket, tp, sl, now);
        Position pos = new Position();
        pos.id = id();
        pos.uid = u.uid;
        pos.appId = g.p.appId;
        pos.g = g;
        pos.type = type;
        pos.amount = amount;
        pos.useTicket = useTicket;
        pos.deferred = deferred;
        pos.tp = tp;
        pos.sl = sl;
        pos.buildPrice = g.p.price;
        pos.buildTime = now;
        pos.deposit = g.unitPrice * amount;
        pos.fee = t[1];
        if (useTicket > 0) {
            List<Voucher> vs = usableVouchers(u, g.id, now);
            for (int i = 0; i < amount; i++) vs.get(i).status = 1;
        } else {
            log(u, pos.appId, "建仓保证金", -t[0], now);
            log(u, pos.appId, "建仓手续费", -t[1], now);
        }
        int earned = Math.max(1, (int) Math.round(pos.fee));
        addPoints(u, earned, earned, "交易获得积分", now);
        positions.add(pos);
        return pos;
    }

    void checkStops(Position pos, long now) {
        if (!isOpen(pos.appId, now)) return;
        double pl = pl(pos, pos.g.p.price);
        int sl = pos.sl == 0 ? 100 : pos.sl;
        double loss = round2(pos.deposit * sl / 100.0);
        if (pl <= -loss) {
            close(pos, pos.g.p.price, pos.sl == 0 ? 1 : 4, now, -loss);
        } else if (pos.tp != 0 && pl >= round2(pos.deposit * pos.tp / 100.0)) {
            close(pos, pos.g.p.price, 3, now, round2(pos.deposit * pos.tp / 100.0));
        }
    }

    Closed close(Position pos, double price, int liquiType, long now) {
        int sl = pos.sl == 0 ? 100 : pos.sl;
        return close(pos, price, liquiType, now, Math.max(pl(pos, price), -round2(pos.deposit * sl / 100.0)));
    }

    private Closed close(Position pos, double price, int liquiType, long now, double pl) {
        positions.remove(pos);
        User u = users.get(pos.uid);
        double userPl = pos.useTicket > 0 ? Math.max(pl, 0) : pl;
        if (pos.useTicket == 0) log(u, pos.appId, "平仓返还保证金", pos.deposit, now);
        if (userPl != 0) log(u, pos.appId, userPl > 0 ? "平仓盈利" : "平仓亏损", userPl, now);
        if (pos.deferredMoney > 0) log(u, pos.appId, "递延费", -pos.deferredMoney, now);
        Closed c = new Closed();
        c.pos = pos;
        c.liquiPrice = price;
        c.proLoss = userPl;
        c.liquiTime = now;
        c.liquiType = liquiType;
        closed.add(c);
        return c;
    }

    Hang hang(User u, Goods g, int type, int amount, int useTicket, int tp, int sl, int deferred, double price,
              double floatPoint, long now) {
        if (price <= 0) throw new Fail(1, "请输入约购价格");
        if (floatPoint < 0) throw new Fail(1, "价差不能为负");
        double[] t = terms(u, g, type, amount, useTicket, tp, sl, now);
        Hang h = new Hang();
        h.id = id();
        h.uid = u.uid;
        h.appId = g.p.appId;
        h.g = g;
        h.type = type;
        h.amount = amount;
        h.useTicket = useTicket;
        h.deferred = deferred;
        h.tp = tp;
        h.sl = sl;
        h.price = price;
        h.floatPoint = floatPoint;
        h.fee = t[1];
        h.reserved = t[0] + t[1];
        h.addTime = now;
        if (h.reserved > 0) log(u, h.appId, "约购冻结", -h.reserved, now);
        return h;
    }

    void refund(Hang h, String title, long now) {
        if (h.reserved > 0) log(users.get(h.uid), h.appId, title, h.reserved, now);
        h.reserved = 0;
    }

    void checkHang(Hang h, long now) {
        if (h.status != 0 || !isOpen(h.appId, now) || Math.abs(h.g.p.price - h.price) > h.floatPoint + 1e-9) return;
        User u = users.get(h.uid);
        refund(h, "约购解冻", now);
        try {
            Position pos = open(u, h.g, h.type, h.amount, h.useTicket, h.tp, h.sl, h.deferred, now);
            h.status = 1;
            h.statusDesc = "已成交";
            h.orderId = pos.id;
        } catch (Fail f) {
            h.status = -2;
            h.statusDesc = f.ret == NO_MONEY ? "余额不足" : f.getMessage();
        }
    }

    void checkReminder(Reminder r, long now) {
        Product p = products.get(r.proCode);
        if (r.done || p == null || Math.abs(p.price - r.point) > r.floatPoint + 1e-9) return;
        if (r.expiration != null && !r.expiration.isEmpty() && r.expiration.compareTo(date(now)) < 0) return;
        r.done = true;
        r.lastFired = now;
        String text = "[行情提醒] 用户" + r.uid + " " + p.name + " 当前价 " + fmt(p.price, p.digits) + " 已到达提醒价 " + fmt(r.point, p.digits);
        notices.add(text);
        System.out.println(text);
    }

    // ---------------------------------------------------------------- small helpers

    /** Wall-clock time through java.time, which Robolectric leaves alone (it fakes System.currentTimeMillis in the app). */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    String id() {
        return String.valueOf(++nextId);
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static double round(Product p, double v) {
        double f = Math.pow(10, p.digits);
        return Math.round(v * f) / f;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(double v, int digits) {
        return String.format(Locale.US, "%." + digits + "f", v);
    }

    static String money(double v) {
        return fmt(v, 2);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t));
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t));
    }
}
