// Stands in for the app's trading server, which can't be had: one handler per /api/<name> path of the app's
// NetConstantValue, each answering in the {ret, benchmark, response:{message, data}} envelope from State.
package com.fenvolin.operate.server;

import com.fenvolin.operate.server.State.Bar;
import com.fenvolin.operate.server.State.Card;
import com.fenvolin.operate.server.State.Closed;
import com.fenvolin.operate.server.State.Comment;
import com.fenvolin.operate.server.State.ExchangeRow;
import com.fenvolin.operate.server.State.Fail;
import com.fenvolin.operate.server.State.Goods;
import com.fenvolin.operate.server.State.Hang;
import com.fenvolin.operate.server.State.MallGoods;
import com.fenvolin.operate.server.State.MoneyLog;
import com.fenvolin.operate.server.State.News;
import com.fenvolin.operate.server.State.PointsRow;
import com.fenvolin.operate.server.State.Position;
import com.fenvolin.operate.server.State.Post;
import com.fenvolin.operate.server.State.Product;
import com.fenvolin.operate.server.State.Recharge;
import com.fenvolin.operate.server.State.Reminder;
import com.fenvolin.operate.server.State.Room;
import com.fenvolin.operate.server.State.User;
import com.fenvolin.operate.server.State.Venue;
import com.fenvolin.operate.server.State.Voucher;
import com.fenvolin.operate.server.State.Withdrawal;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static com.fenvolin.operate.server.State.fmt;
import static com.fenvolin.operate.server.State.money;
import static com.fenvolin.operate.server.State.round2;
import static com.fenvolin.operate.server.State.s;
import static com.fenvolin.operate.server.State.time;

class Handlers {

    /** One request: its JSON keys (the caller's plus token, uid, app_id), the caller, the clock. */
    static class Req {
        /**
         * The request's keys exactly as sent; str, i and d all read from here.
         */
        final JsonObject p;
        final byte[] file;   // the picture sent with the request, or null
        /**
         * Null when no user was found for the token; handlers that need a caller go through
         * login(), and the others check for null themselves.
         */
        final User user;
        /**
         * One clock value per request, so every State call a handler makes sees the same instant.
         */
        final long now;

        Req(JsonObject p, byte[] file, User user, long now) {
            this.p = p;
            this.file = file;
            this.user = user;
            this.now = now;
        }

        /**
         * A missing key and JSON null both give "", and values are trimmed, so every "not given"
         * test in the handlers is isEmpty(); a number comes back as its text.
         */
        String str(String k) {
            return p.has(k) && !p.get(k).isJsonNull() ? p.get(k).getAsString().trim() : "";
        }

        /**
         * Parses through double and then truncates, so "3.9" gives 3 and "-1.5" gives -1; values
         * beyond the int range are clamped by the cast. A blank value gives def, and text that
         * does not parse becomes Fail(1) naming the key, which handle turns into an error
         * envelope.
         */
        int i(String k, int def) {
            try {
                return str(k).isEmpty() ? def : (int) Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                throw new Fail(1, "参数错误：" + k);
            }
        }

        /**
         * Blank gives def; text that does not parse becomes Fail(1) naming the key, as in i().
         */
        double d(String k, double def) {
            try {
                return str(k).isEmpty() ? def : Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                throw new Fail(1, "参数错误：" + k);
            }
        }

        /**
         * The gate for handlers that need a caller: the Fail carries State.NOT_LOGGED_IN as its
         * ret, so the envelope reports that code rather than 1.
         */
        User login() {
            if (user == null) throw new Fail(State.NOT_LOGGED_IN, "请先登录");
            return user;
        }
    }

    final State st;
    final String base;
    /**
     * Filled once by the six registration methods the constructor calls; a name put twice would
     * keep only the later handler.
     */
    final Map<String, Function<Req, Object>> api = new HashMap<>();
    /**
     * Per uid, the mobile that the latest bind code was sent to; bindBankCard checks the code
     * against this number, falling back to the account's own mobile.
     */
    final Map<String, String> bindMobile = new HashMap<>();

    /**
     * base is the prefix of every image, page and live address the handlers build.
     */
    Handlers(State st, String base) {
        this.st = st;
        this.base = base;
        user();
        goods();
        circle();
        newsAndLive();
        trade();
        chart();
    }

    /**
     * Unknown names answer a 404 envelope instead of throwing. The token is resolved to a user
     * before the handler runs, so every handler can read r.user, even one that never calls
     * login(). Only Fail is turned into an error envelope; any other exception leaves handle to
     * its caller.
     */
    Object handle(String name, JsonObject body, byte[] file, long now) {
        Function<Req, Object> h = api.get(name);
        if (h == null) return fail(404, "接口不存在：" + name, now);
        try {
            return h.apply(new Req(body, file, st.userOf(s(body, "token"), now), now));
        } catch (Fail f) {
            return fail(f.ret, f.getMessage(), now);
        }
    }

    // ---------------------------------------------------------------- envelope

    static Map<String, Object> m(Object... kv) {
        // Pairs up alternating key/value arguments in insertion order, so the JSON keeps the order
        // written here. Keys must be Strings, null values stay as entries, and an odd count throws
        // on the last key.
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    /**
     * benchmark comes from State.now() in seconds, not from the request's clock; fail() instead
     * uses the now it is given.
     */
    static Object reply(String message, Object data) {
        return m("ret", 0, "benchmark", State.now() / 1000,
                "response", m("message", message, "data", data));
    }

    static Object ok(Object data) {
        return reply("success", data);
    }

    /**
     * An empty list answers data null, not an empty list: a user with no money log gets "data":
     * null. Handlers that must always send a list, such as goodsList and marketList, call
     * ok(m("list", ...)) directly.
     */
    static Object list(List<?> rows) {
        return ok(rows.isEmpty() ? null : m("list", rows));
    }

    /**
     * Failures always carry data null and the given ret; the message is the Fail's text.
     */
    static Object fail(int ret, String message, long now) {
        return m("ret", ret, "benchmark", now / 1000, "response", m("message", message, "data", null));
    }

    /**
     * Every image address ends in .png, whatever the bytes are; postEdit stores uploads under the
     * same name that is given here.
     */
    String img(String name) {
        return base + "/img/" + name + ".png";
    }

    String page(String nameAndQuery) {
        return base + "/page/" + nameAndQuery;
    }

    /**
     * Pages start at 1: page 2 of size 10 gives rows 10 to 19. A page of 0 or below clamps to the
     * first page, and a page past the end gives an empty list. The result is a copy, so callers
     * may change it without touching rows.
     */
    static <T> List<T> pageOf(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /**
     * Hides characters 4 to 7: 13812345678 becomes 138****5678. Strings shorter than 11 characters
     * come back whole.
     */
    static String mask(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * Two characters or fewer keep the first one plus a single star; longer names keep the first
     * and last with two stars between, whatever the length: 张三 gives 张*, 欧阳明月 gives 欧**月.
     */
    static String maskName(String name) {
        return name.length() <= 2 ? name.charAt(0) + "*" : name.charAt(0) + "**" + name.charAt(name.length() - 1);
    }

    /**
     * Accepts only app_ids of venues that are not fx, so accounts, trading and histories are never
     * served for a quote-only venue. Returns the id itself, for filtering.
     */
    String venueOf(Req r) {
        String appId = r.str("app_id");
        Venue v = st.venues.get(appId);
        if (v == null || v.fx) throw new Fail(1, "交易所不存在");
        return appId;
    }

    /**
     * Any code in State.products counts, fx products included; callers that must refuse fx check
     * p.fx themselves, as proSet does.
     */
    Product product(String code) {
        Product p = st.products.get(code);
        if (p == null) throw new Fail(1, "产品不存在");
        return p;
    }

    // ---------------------------------------------------------------- shapes

    Map<String, Object> price(Product p, long now) {
        // during_type is 1 while State.isOpen says the product's venue trades at now, else 0. This
        // is the per-product shape that pushLine sends and that group() extends.
        return m("latest_price", p.price, "price_beginning", p.dayOpen, "price_end_lastday", p.prevClose,
                "high_price", p.dayHigh, "lowwest_price", p.dayLow, "during_type", st.isOpen(p.appId, now) ? 1 : 0,
                "update_time", time(p.updateTime));
    }

    /**
     * Starts from the price shape, then adds identity, the venue name, the long/short split of
     * open positions and the goods list; fx products also get last.
     */
    Map<String, Object> group(Product p, long now) {
        Map<String, Object> g = price(p, now);
        g.put("pro_code", p.code);
        g.put("pro_name", p.name);
        g.put("app_id", p.appId);
        g.put("app_name", st.venues.get(p.appId).name);
        g.put("open_timespan", p.openTimespan);
        // Sums the amounts of every position whose pos.g.p is this product: type 1 into up, any
        // other type into down.
        int up = 0, down = 0;
        for (Position pos : st.positions) {
            if (pos.g.p == p) {
                if (pos.type == 1) up += pos.amount;
                else down += pos.amount;
            }
        }
        // With no positions the split is 50/50. Otherwise the long share is rounded: up 30 and
        // down 10 give z_l 75 and d_l 25; up 1 and down 2 give round(33.3) = 33 and 67.
        int zl = up + down == 0 ? 50 : Math.round(100f * up / (up + down));
        g.put("tread", m("z_l", String.valueOf(zl), "d_l", String.valueOf(100 - zl)));
        List<Object> gl = new ArrayList<>();
        for (Goods x : p.goods) {
            gl.add(m("goods_id", x.id, "pro_name", x.name, "unit_price", x.unitPrice, "max_buy", x.maxBuy,
                    "max_target_profit", x.maxTp, "max_stop_loss", x.maxSl, "trade_free", x.fee, "k_amount", x.k,
                    "deferred", x.deferred, "remark", x.remark));
        }
        g.put("goods_list", gl);
        if (p.fx) g.put("last", p.price);
        return g;
    }

    /**
     * Shape of an open position, so status is fixed at 1. target_profit and stop_profit both carry
     * tp, and several numbers are sent as strings.
     */
    Map<String, Object> order(Position pos) {
        Product p = pos.g.p;
        return m("order_id", pos.id, "id", pos.id, "goods_id", pos.g.id, "pro_code", p.code, "pro_name", p.name,
                "pro_amount", pos.g.proAmount, "pro_unit", pos.g.proUnit, "amount", pos.amount, "trade_type", pos.type,
                "build_price", pos.buildPrice, "build_time", String.valueOf(pos.buildTime), "k_amount", pos.g.k,
                "stop_loss", String.valueOf(pos.sl), "target_profit", String.valueOf(pos.tp), "stop_profit", String.valueOf(pos.tp),
                "trade_deposit", pos.deposit, "trade_fee", pos.fee, "use_ticket", pos.useTicket,
                "unit_price", String.valueOf(pos.g.unitPrice), "latest_price", p.price, "price_end_lastday", p.prevClose,
                "deferred_money", money(pos.deferredMoney), "app_id", pos.appId, "status", 1, "status_desc", "持仓中",
                "add_time", time(pos.buildTime));
    }

    /**
     * trade_deposit is worked out as unitPrice × amount rather than read from the hang: unit price
     * 10 and amount 3 give 30.0. order_id is "" until the hang has one.
     */
    Map<String, Object> hangRow(Hang h) {
        Product p = h.g.p;
        return m("id", h.id, "order_id", h.orderId == null ? "" : h.orderId, "goods_id", h.g.id, "pro_code", p.code,
                "pro_name", p.name, "pro_amount", h.g.proAmount, "pro_unit", h.g.proUnit, "amount", h.amount,
                "trade_type", h.type, "price", h.price, "float_point", fmt(h.floatPoint, p.digits),
                "trade_deposit", (double) h.g.unitPrice * h.amount, "trade_fee", h.fee, "k_amount", h.g.k,
                "stop_loss", String.valueOf(h.sl), "stop_profit", String.valueOf(h.tp), "target_profit", String.valueOf(h.tp),
                "add_time", time(h.addTime), "use_ticket", h.useTicket, "latest_price", p.price,
                "price_end_lastday", p.prevClose, "unit_price", String.valueOf(h.g.unitPrice), "status", h.status,
                "status_desc", h.statusDesc, "app_id", h.appId);
    }

    /**
     * actual_pro_loss nets the fee and the deferred charges out of the gross result: proLoss 50,
     * fee 4 and deferred 1 give 45. The nickname goes through maskName because guideLive shows
     * these rows to everyone.
     */
    Map<String, Object> trade(Closed c) {
        Position pos = c.pos;
        return m("order_id", pos.id, "trade_type", pos.type, "pro_name", pos.g.p.name, "amount", String.valueOf(pos.amount),
                "pro_loss", money(c.proLoss), "actual_pro_loss", money(c.proLoss - pos.fee - pos.deferredMoney),
                "build_price", fmt(pos.buildPrice, pos.g.p.digits), "liqui_price", fmt(c.liquiPrice, pos.g.p.digits),
                "use_ticket", pos.useTicket, "trade_deposit", money(pos.deposit), "trade_fee", money(pos.fee),
                "deferred_money", money(pos.deferredMoney), "build_time", time(pos.buildTime), "liqui_time", time(c.liquiTime),
                "liqui_type", c.liquiType, "user_nickname", maskName(st.users.get(pos.uid).nickname));
    }

    /**
     * Used by register, login, tradeLogin and tradeRegister; the last two echo the caller's own
     * token instead of issuing one. count_subject is "" rather than "0" when nothing is unread,
     * and ticket_info is null when State.noviceVoucher finds none.
     */
    Map<String, Object> loginData(User u, String token, long now) {
        Voucher v = st.noviceVoucher(u, now);
        return m("token", token, "user_id", u.uid, "mobile", u.mobile, "nickname", u.nickname,
                "count_subject", u.unreadCircle > 0 ? String.valueOf(u.unreadCircle) : "",
                "ticket_info", v == null ? null : m("id", v.id, "title", v.title, "money", money(v.money)));
    }

    // ---------------------------------------------------------------- users and money

    private void user() {
        // Only counts a visit; nobody is logged in and data is null.
        api.put("indexLogin", r -> {
            st.visits++;
            return ok(null);
        });
        // Register codes are refused for numbers that already have an account, using the same test
        // that register applies.
        api.put("code", r -> {
            String mobile = mobile(r);
            if (st.byMobile.containsKey(mobile)) throw new Fail(1, "该手机号已注册，请直接登录");
            st.sendCode("register", mobile, r.now);
            return reply("验证码已发送", null);
        });
        api.put("withDrawalCode", r -> {
            st.sendCode("withdraw", r.login().mobile, r.now);
            return reply("验证码已发送", null);
        });
        // Shared by both bind endpoints. Without a mobile key the code goes to the account's own
        // number; a given mobile must pass the mobile() format check. The number is stored in
        // bindMobile, so bindBankCard checks the code against the phone that received it.
        Function<Req, Object> bindCode = r -> {
            User u = r.login();
            String mobile = r.str("mobile").isEmpty() ? u.mobile : mobile(r);
            st.sendCode("bind", mobile, r.now);
            bindMobile.put(u.uid, mobile);
            return reply("验证码已发送", null);
        };
        api.put("bindCardCode", bindCode);
        api.put("bindBankCardSms", bindCode);
        api.put("tradeCode", r -> {
            st.sendCode("trade", r.login().mobile, r.now);
            return reply("验证码已发送", null);
        });
        // The checks run in this order: mobile format, not yet registered, password length, then
        // the code, so a bad password is refused before the code is checked. trade_password wins
        // over password when both are sent.
        api.put("register", r -> {
            String mobile = mobile(r);
            if (st.byMobile.containsKey(mobile)) throw new Fail(1, "该手机号已注册，请直接登录");
            String pwd = r.str("trade_password").isEmpty() ? r.str("password") : r.str("trade_password");
            checkPassword(pwd);
            st.checkCode("register", mobile, r.str("code"), r.now);
            User u = st.newUser(mobile, pwd, r.now);
            u.pushId = r.str("push_id");
            JsonObject nv = st.config.getAsJsonObject("novice_voucher");
            List<String> ids = new ArrayList<>();
            // The novice voucher covers every goods, in any venue, whose unit price equals the
            // configured money. With money 10 and goods priced 10 and 20, only the 10-priced goods
            // are listed. Its expiry is now plus days × State.DAY.
            for (Goods g : st.goods.values()) if (g.unitPrice == nv.get("money").getAsInt()) ids.add(g.id);
            st.giveVoucher(u, s(nv, "title"), nv.get("money").getAsDouble(), ids, "", r.now + nv.get("days").getAsLong() * State.DAY, true);
            return reply("注册成功", loginData(u, st.issueToken(u, r.now), r.now));
        });
        // Passwords are compared as plain strings. The login data is built before unreadCircle is
        // cleared, so this login still reports the unread count and the next one reports "".
        api.put("login", r -> {
            User u = st.byMobile.get(r.str("mobile"));
            if (u == null) throw new Fail(1, "该手机号未注册");
            if (!u.password.equals(r.str("password"))) throw new Fail(1, "密码错误");
            if (!r.str("push_id").isEmpty()) u.pushId = r.str("push_id");
            Object data = loginData(u, st.issueToken(u, r.now), r.now);
            u.unreadCircle = 0;
            return reply("登录成功", data);
        });
        // Needs a valid token already and checks tradePassword. No new token is issued; the
        // request's own token is echoed.
        api.put("tradeLogin", r -> {
            User u = r.login();
            if (!u.tradePassword.equals(r.str("password"))) throw new Fail(1, "交易密码错误");
            return reply("登录成功", loginData(u, r.str("token"), r.now));
        });
        // Opens a venue account by adding a zero balance for the app_id; an existing balance is
        // kept, so repeating the call changes nothing.
        api.put("tradeRegister", r -> {
            User u = r.login();
            u.balance.putIfAbsent(venueOf(r), 0.0);
            return reply("开户成功", loginData(u, r.str("token"), r.now));
        });
        api.put("logout", r -> {
            r.login();
            st.tokens.remove(r.str("token"));
            return reply("已退出登录", null);
        });
        // Length counts Java chars, so ten Chinese characters pass and eleven do not. Uniqueness
        // is tested only against other users, so a user may re-save their current name.
        api.put("nickName", r -> {
            User u = r.login();
            String nick = r.str("nickname");
            if (nick.isEmpty()) throw new Fail(1, "请输入昵称");
            if (nick.length() > 10) throw new Fail(1, "昵称不能超过10个字");
            if (nick.startsWith("淘金易购_")) throw new Fail(1, "请换一个昵称");
            for (User o : st.users.values()) if (o != u && o.nickname.equals(nick)) throw new Fail(1, "该昵称已被使用");
            u.nickname = nick;
            return reply("修改成功", null);
        });
        // The old and new passwords may come under several key names, and the first non-empty one
        // is taken. After the change st.dropTokens(u) runs and the reply asks the user to log in
        // again.
        api.put("updatePwd", r -> {
            User u = r.login();
            String old = first(r, "old_password", "old_pwd", "password");
            String pwd = first(r, "new_password", "new_pwd");
            if (!u.password.equals(old)) throw new Fail(1, "原密码错误");
            checkPassword(pwd);
            u.password = pwd;
            st.dropTokens(u);
            return reply("密码修改成功，请重新登录", null);
        });
        api.put("resetPwdCode", r -> {
            String mobile = mobile(r);
            if (!st.byMobile.containsKey(mobile)) throw new Fail(1, "该手机号未注册");
            st.sendCode("reset", mobile, r.now);
            return reply("验证码已发送", null);
        });
        // Looks the user up by the raw mobile, without the format check that resetPwdCode applies.
        // The code must have been sent under the reset purpose.
        api.put("resetPwd", r -> {
            User u = st.byMobile.get(r.str("mobile"));
            if (u == null) throw new Fail(1, "该手机号未注册");
            checkPassword(r.str("password"));
            st.checkCode("reset", u.mobile, r.str("code"), r.now);
            u.password = r.str("password");
            st.dropTokens(u);
            return reply("密码已重置，请登录", null);
        });
        api.put("resetTradePwdCode", r -> {
            st.sendCode("tradereset", r.login().mobile, r.now);
            return reply("验证码已发送", null);
        });
        // Needs the current token; the code is the one sent under tradereset, and only
        // tradePassword changes.
        api.put("resetTradePwd", r -> {
            User u = r.login();
            String pwd = first(r, "trade_password", "password");
            checkPassword(pwd);
            st.checkCode("tradereset", u.mobile, r.str("code"), r.now);
            u.tradePassword = pwd;
            return reply("交易密码已重置", null);
        });
        // total_balance is the available balance plus what is tied up in this venue: open
        // positions valued at the current price, the reserved money of the user's hangs, and
        // pending withdrawals together with their fee.
        api.put("account", r -> {
            User u = r.login();
            String appId = venueOf(r);
            double total = st.balance(u, appId);
            for (Position pos : st.positions) {
                if (pos.uid.equals(u.uid) && pos.appId.equals(appId)) {
                    double pl = st.pl(pos, pos.g.p.price);
                    // A position opened with a voucher adds only its profit, never a loss, and no
                    // deposit. Otherwise deposit + pl - deferred is added: deposit 100, pl -20 and
                    // deferred 1 add 79, while the same position on a voucher adds 0.
                    total += pos.useTicket > 0 ? Math.max(pl, 0) : pos.deposit + pl - pos.deferredMoney;
                }
            }
            for (Hang h : st.hangs) if (h.uid.equals(u.uid) && h.appId.equals(appId)) total += h.reserved;
            for (Withdrawal w : st.withdrawals) {
                if (w.uid.equals(u.uid) && w.appId.equals(appId) && w.status.equals("pending")) total += w.amount + w.fee;
            }
            // Usable vouchers are grouped by their exact goods list joined with commas, so three
            // unused, unexpired vouchers for [g1, g2] give one entry with count 3. Used (status !=
            // 0) and expired vouchers are skipped, and novice vouchers count in every venue.
            Map<String, List<String>> groups = new LinkedHashMap<>();
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Voucher v : st.vouchers) {
                if (!v.uid.equals(u.uid) || v.status != 0 || v.expire <= r.now) continue;
                if (!v.novice && !v.appId.equals(appId)) continue;
                String key = String.join(",", v.goods);
                groups.put(key, v.goods);
                counts.merge(key, 1, Integer::sum);
            }
            List<Object> tickets = new ArrayList<>();
            for (String k : groups.keySet()) tickets.add(m("goods_id", groups.get(k), "count", counts.get(k)));
            JsonObject lv = st.level(u);
            return ok(m("available_balance", money(st.balance(u, appId)), "total_balance", money(total),
                    "ticket", tickets, "level", lv.get("level").getAsString(), "integral", String.valueOf(u.integral),
                    "exp", String.valueOf(u.exp), "upgrade_exp", lv.get("upgrade").getAsString()));
        });
        // Lists every voucher the user ever had. status is "1" once used, even after expiry, then
        // "2" if expire is not after now, else "0".
        api.put("userTicket", r -> {
            User u = r.login();
            List<Object> rows = new ArrayList<>();
            for (Voucher v : st.vouchers) {
                if (!v.uid.equals(u.uid)) continue;
                rows.add(m("id", v.id, "title", v.title, "money", money(v.money), "goods_id", v.goods, "app_id", v.appId,
                        "expire_time", time(v.expire), "status", v.status == 1 ? "1" : v.expire <= r.now ? "2" : "0", "count", 1));
            }
            return list(rows);
        });
        api.put("userMoneyLog", r -> {
            User u = r.login();
            String appId = venueOf(r);
            List<Object> rows = new ArrayList<>();
            // Walks the log backwards so the newest rows come first; pages hold 20 rows. Amounts
            // above zero get a "+" sign.
            for (int i = st.moneyLog.size() - 1; i >= 0; i--) {
                MoneyLog l = st.moneyLog.get(i);
                if (l.uid.equals(u.uid) && l.appId.equals(appId)) {
                    rows.add(m("title", l.title, "amount", (l.amount > 0 ? "+" : "") + money(l.amount),
                            "balance", money(l.balance), "add_time", time(l.time)));
                }
            }
            return list(pageOf(rows, r.i("page", 1), 20));
        });
        // Stores a Recharge whatever the type, and no balance changes here. type defaults to 2,
        // which sends an SMS code under the recharge purpose and returns an empty url; any other
        // type returns a cashier page address for the order.
        api.put("userRecharge", r -> {
            User u = r.login();
            double amount = r.d("amount", 0);
            if (amount < 1) throw new Fail(1, "请输入充值金额");
            Recharge rc = new Recharge();
            rc.id = "R" + st.id();
            rc.uid = u.uid;
            rc.appId = venueOf(r);
            rc.type = r.i("type", 2);
            rc.amount = amount;
            rc.time = r.now;
            st.recharges.put(rc.id, rc);
            if (rc.type == 2) {
                st.sendCode("recharge", u.mobile, r.now);
                return ok(m("type", "", "url", "", "token_id", "", "order_id", rc.id));
            }
            return ok(m("type", "open_url", "url", page("cashier?order_id=" + rc.id), "token_id", "", "order_id", rc.id));
        });
        // Checks the order's owner and the SMS code, then always ends in Fail, so this handler
        // never credits a balance.
        api.put("jdRecharge", r -> {
            User u = r.login();
            Recharge rc = st.recharges.get(r.str("order_id"));
            if (rc == null || !rc.uid.equals(u.uid)) throw new Fail(1, "订单不存在");
            st.checkCode("recharge", u.mobile, r.str("code"), r.now);
            throw new Fail(1, "支付通道暂未开通，订单未支付");
        });
        // The checks run in order: real name, the bound card matching card_id, the amount, limits,
        // trade password, and for venue 5 an SMS code. Money is only written after all of them
        // pass.
        api.put("userWithDraw", r -> {
            User u = r.login();
            String appId = venueOf(r);
            if (u.realName == null) throw new Fail(1, "请先完成实名认证");
            if (u.card == null || !u.card.id.equals(r.str("card_id"))) throw new Fail(1, "请先绑定本人银行卡");
            double amount;
            try {
                // Parsed here rather than through r.d, so a missing or bad amount gets the
                // withdrawal message; round2 runs before the limits are checked.
                amount = round2(Double.parseDouble(r.str("amount")));
            } catch (NumberFormatException e) {
                throw new Fail(1, "请输入正确的提现金额");
            }
            if (amount < 12) throw new Fail(1, "提现金额不能低于12元");
            if ("6".equals(appId) && amount >= 10000) throw new Fail(1, "单笔提现金额需小于10000元");
            if (!u.tradePassword.equals(r.str("password"))) throw new Fail(1, "交易密码错误");
            if ("5".equals(appId)) st.checkCode("withdraw", u.mobile, r.str("sms_code"), r.now);
            double fee = withdrawFee(appId, amount);
            // The fee comes on top of the amount: withdrawing 100 under the default rule costs a
            // fee of 2, so 102 must be available.
            if (amount + fee > st.balance(u, appId)) throw new Fail(1, "可提现余额不足（手续费" + money(fee) + "元）");
            Withdrawal w = new Withdrawal();
            w.id = st.id();
            w.uid = u.uid;
            w.appId = appId;
            w.cardId = u.card.id;
            w.amount = amount;
            w.fee = fee;
            w.time = r.now;
            st.withdrawals.add(w);
            // Both the amount and the fee are logged at once as negative entries, while the
            // Withdrawal stays pending for review.
            st.log(u, appId, "提现冻结", -amount, r.now);
            if (fee > 0) st.log(u, appId, "提现手续费", -fee, r.now);
            return reply("提交成功，等待审核", m("id", w.id, "fee", money(fee)));
        });
        // Bank ids are 1-based positions in the seed list, and icons are named bank_<id>, so
        // reordering the seed changes both.
        api.put("bankList", r -> {
            List<Object> rows = new ArrayList<>();
            int i = 1;
            for (JsonElement e : st.seed.getAsJsonArray("banks")) {
                rows.add(m("id", String.valueOf(i), "name", e.getAsString(), "icon", img("bank_" + i++)));
            }
            return list(rows);
        });
        // type defaults to static_img_list. Seed entries hold names that img() and page() turn
        // into base addresses.
        api.put("imageList", r -> {
            JsonObject banners = st.seed.getAsJsonObject("banners");
            String type = r.str("type").isEmpty() ? "static_img_list" : r.str("type");
            if (!banners.has(type)) throw new Fail(1, "图片类型不存在");
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : banners.getAsJsonArray(type)) {
                rows.add(m("img", img(s(e.getAsJsonObject(), "img")), "url", page(s(e.getAsJsonObject(), "url"))));
            }
            return ok(m("list", rows));
        });
        api.put("cityList", r -> {
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("provinces")) {
                List<Object> cities = new ArrayList<>();
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("city")) cities.add(m("name", c.getAsString()));
                rows.add(m("name", s(e.getAsJsonObject(), "name"), "city", cities));
            }
            return ok(m("list", rows));
        });
        // A user holds at most one card, in User.card; with none, data is null through list().
        api.put("myBankCardList", r -> {
            User u = r.login();
            if (u.card == null) return list(new ArrayList<>());
            return ok(m("list", List.of(m("card_id", u.card.id, "card_no", u.card.cardNo, "bank_name", u.card.bankName,
                    "branch_name", u.card.branch))));
        });
        // Needs a verified real name, a holder name exactly equal to it and a card number of 12 to
        // 19 digits. The code is read from validateCode, not code, and is checked against the
        // mobile recorded by bindCode. A new bind replaces any card already bound.
        api.put("bindBankCard", r -> {
            User u = r.login();
            if (u.realName == null) throw new Fail(1, "请先完成实名认证");
            for (String k : new String[]{"bank_name", "card_user_name", "card_no", "province", "city"}) {
                if (r.str(k).isEmpty()) throw new Fail(1, "请填写完整的银行卡信息");
            }
            if (!r.str("card_user_name").equals(u.realName)) throw new Fail(1, "持卡人姓名与实名认证信息不一致");
            if (!r.str("card_no").matches("\\d{12,19}")) throw new Fail(1, "银行卡号格式不正确");
            String mobile = bindMobile.getOrDefault(u.uid, u.mobile);
            st.checkCode("bind", mobile, r.str("validateCode"), r.now);
            Card c = new Card();
            c.id = st.id();
            c.bankName = r.str("bank_name");
            c.branch = r.str("branch_name");
            c.cardNo = r.str("card_no");
            c.province = r.str("province");
            c.city = r.str("city");
            c.flag = r.str("flag");
            c.paperType = r.str("paperstype");
            c.paperCode = r.str("paperscode");
            c.phone = r.str("phoneno");
            u.card = c;
            return reply("绑定成功", m("card_id", c.id));
        });
        api.put("unBindBankCard", r -> {
            User u = r.login();
            // card_id must equal the bound card's id; anything else reads as no card.
            if (u.card == null || !u.card.id.equals(r.str("card_id"))) throw new Fail(1, "银行卡不存在");
            u.card = null;
            return reply("解绑成功", null);
        });
        // The app asks without needing a login (customer service is on the home page too): guests get a guest account.
        api.put("iM", r -> {
            User u = r.user;
            // Guests share im_guest with an empty password. A user's password is the hex of
            // String.hashCode of uid + password, so it changes whenever the login password does.
            return reply("您好，客服kefu_001为您服务，请问有什么可以帮您？", m("account", u == null ? "im_guest" : "im_" + u.uid,
                    "password", u == null ? "" : Integer.toHexString((u.uid + u.password).hashCode()), "service_id", "kefu_001"));
        });
        api.put("aboutUs", r -> ok(m("content", s(st.seed.getAsJsonObject("pages").getAsJsonObject("aboutUs"), "body"))));
        api.put("shareInfo", r -> {
            User u = r.login();
            return ok(m("url", page("share?uid=" + u.uid), "content", u.nickname + "邀请您一起来淘金易购",
                    "head_img", img("share_head"), "share_url", page("share?uid=" + u.uid)));
        });
        // One reward per day. lastShareDay holds the st.dayStart value of the last rewarded share,
        // and later shares that same day answer success without points. The reward is passed as
        // both numbers to addPoints.
        api.put("shareResult", r -> {
            User u = r.login();
            long day = st.dayStart(r.now);
            if (u.lastShareDay == day) return reply("分享成功！今日分享奖励已领取", null);
            u.lastShareDay = day;
            int reward = st.config.get("share_reward_integral").getAsInt();
            st.addPoints(u, reward, reward, "分享奖励", r.now);
            return reply("分享成功！获得" + reward + "积分", null);
        });
        api.put("realName", r -> ok(m("status", r.login().realName == null ? 0 : 1)));
        api.put("setRealName", r -> {
            User u = r.login();
            // The id is upper-cased first, so a lower-case x check digit passes. The name must be
            // 2 to 15 Chinese characters or the middle dot, and one id card may verify only one
            // user.
            String name = r.str("name"), id = r.str("id_card").toUpperCase(Locale.ROOT);
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) throw new Fail(1, "请输入正确的姓名");
            if (!idCardValid(id)) throw new Fail(1, "身份证号码不正确");
            for (User o : st.users.values()) if (o != u && id.equals(o.idCard)) throw new Fail(1, "该身份证已被认证");
            u.realName = name;
            u.idCard = id;
            return reply("认证成功", m("status", 1));
        });
        // No product check happens here: an unknown pro_code just gives an empty list.
        api.put("marketRemind", r -> {
            User u = r.login();
            List<Object> rows = new ArrayList<>();
            for (Reminder x : st.reminders) {
                if (x.uid.equals(u.uid) && x.proCode.equals(r.str("pro_code"))) rows.add(remind(x));
            }
            return ok(m("list", rows));
        });
        // With an id, edits the caller's own reminder, and findRemind fails for anyone else's.
        // Without one, a new reminder is started. An edit may omit pro_code to keep the reminder's
        // product; a new one with no pro_code fails in product("").
        api.put("addEditRemind", r -> {
            User u = r.login();
            Reminder x;
            if (!r.str("id").isEmpty()) {
                x = findRemind(u, r.str("id"));
            } else {
                x = new Reminder();
                x.id = st.id();
                x.uid = u.uid;
                x.addTime = r.now;
            }
            Product p = product(r.str("pro_code").isEmpty() && x.proCode != null ? x.proCode : r.str("pro_code"));
            double point = r.d("customized_point", 0);
            // Every check runs before any field is written, so a refused edit leaves the reminder
            // as it was.
            if (point <= 0) throw new Fail(1, "请输入提醒价格");
            x.proCode = p.code;
            x.appId = p.appId;
            x.point = point;
            x.floatPoint = Math.max(0, r.d("float_point", 0));
            x.cycle = r.i("cycle_type", 1);
            // A given expiration wins; otherwise a kept one stays, else the date of now plus
            // remind_days days.
            if (!r.str("expiration_date").isEmpty()) x.expiration = r.str("expiration_date");
            else if (x.expiration == null || x.expiration.isEmpty()) x.expiration = State.date(r.now + st.config.get("remind_days").getAsLong() * State.DAY);
            x.updateTime = r.now;
            x.done = false;
            // Saving clears done; the reminder is added to the list only when it is new.
            if (!st.reminders.contains(x)) st.reminders.add(x);
            return reply("设置成功", remind(x));
        });
        api.put("delRemind", r -> {
            st.reminders.remove(findRemind(r.login(), r.str("id")));
            return reply("删除成功", null);
        });
        api.put("bindPaperType", r -> ok(m("list", st.seed.getAsJsonArray("paper_types"))));
        api.put("bankFlagType", r -> ok(m("list", st.seed.getAsJsonArray("card_flags"))));
    }

    /**
     * Matches id and owner together, so another user's id reads as not found.
     */
    private Reminder findRemind(User u, String id) {
        for (Reminder x : st.reminders) if (x.id.equals(id) && x.uid.equals(u.uid)) return x;
        throw new Fail(1, "提醒不存在");
    }

    Map<String, Object> remind(Reminder x) {
        // The product's digits set the price format, so a reminder whose product code is gone
        // makes product() fail here.
        int digits = product(x.proCode).digits;
        return m("id", x.id, "app_id", x.appId, "user_id", x.uid, "pro_code", x.proCode,
                "customized_point", fmt(x.point, digits), "float_point", fmt(x.floatPoint, digits),
                "expiration_date", x.expiration, "cycle_type", x.cycle, "update_time", time(x.updateTime),
                "add_time", time(x.addTime));
    }

    /**
     * Eleven digits starting with 1, e.g. 13800000000; anything else fails.
     */
    static String mobile(Req r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
        return mobile;
    }

    /**
     * The first key with a non-empty value wins; "" if none has one.
     */
    static String first(Req r, String... keys) {
        for (String k : keys) if (!r.str(k).isEmpty()) return r.str(k);
        return "";
    }

    /**
     * Checks length only, 6 to 16 chars.
     */
    static void checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 16) throw new Fail(1, "密码需为6-16位");
    }

    /**
     * The first 17 digits are weighted 7, 9, 10, ... 2 and summed, and the sum mod 11 picks the
     * expected last character from the string. For 10000000000000000 the sum is 7, which picks
     * '5', so 100000000000000005 passes.
     */
    static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /**
     * The default rule: 150 pays 2, 1000 pays round2(10.0), and 5000 pays 20. Venue 5: up to 300
     * pays 3, above that 1% capped at 30. Venue 6: 1% with a floor of 2.
     */
    static double withdrawFee(String appId, double amount) {
        if ("5".equals(appId)) return amount <= 300 ? 3 : Math.min(30, round2(amount * 0.01));
        if ("6".equals(appId)) return Math.max(2, round2(amount * 0.01));
        return amount <= 200 ? 2 : amount <= 2000 ? round2(amount * 0.01) : 20;
    }

    // ---------------------------------------------------------------- products

    private void goods() {
        // Accepts any product code, fx ones included.
        api.put("goodsInfo", r -> ok(group(product(r.str("pro_code")), r.now)));
        // app_id chooses the list: "0" is the caller's own list and needs a login, "-1" is hot
        // products, "-2" is products with goods priced at the novice voucher money, and anything
        // else is one venue. fx products are never listed.
        api.put("goodsList", r -> {
            String appId = r.str("app_id");
            List<Object> rows = new ArrayList<>();
            if ("0".equals(appId)) return ok(m("list", myMarket(r.login(), r.now)));
            List<Product> ps = new ArrayList<>();
            for (Product p : st.products.values()) {
                if (p.fx) continue;
                if ("-1".equals(appId) ? p.hot : "-2".equals(appId) ? hasNoviceGoods(p) : p.appId.equals(appId)) ps.add(p);
            }
            // Compares app_ids as strings, so "10" sorts before "2"; the sort is stable, so
            // products of one venue keep their order.
            if ("-1".equals(appId)) ps.sort(Comparator.comparing(p -> p.appId));
            // An empty result fails as an unknown venue unless app_id is a venue key; this also
            // hits "-1" and "-2" when nothing matched.
            if (ps.isEmpty() && !st.venues.containsKey(appId)) throw new Fail(1, "交易所不存在");
            for (Product p : ps) rows.add(group(p, r.now));
            return ok(m("list", rows));
        });
        api.put("marketList", r -> {
            String appId = r.str("app_id");
            if ("0".equals(appId)) return ok(m("list", myMarket(r.login(), r.now)));
            // Refuses unknown and fx venues before listing.
            venueOf(r);
            List<Object> rows = new ArrayList<>();
            for (Product p : st.products.values()) if (p.appId.equals(appId)) rows.add(group(p, r.now));
            return ok(m("list", rows));
        });
        api.put("proSetList", r -> ok(m("list", myMarket(r.login(), r.now))));
        // type 1, the default, adds; any other value removes. Adding a code that is already there,
        // or removing one that is not, answers Fail.
        api.put("proSet", r -> {
            User u = r.login();
            Product p = product(r.str("pro_code"));
            if (p.fx) throw new Fail(1, "该品种不能添加到自选");
            if (r.i("type", 1) == 1) {
                if (u.myMarket.contains(p.code)) throw new Fail(1, "已在自选中");
                u.myMarket.add(p.code);
                return reply("添加成功", null);
            }
            if (!u.myMarket.remove(p.code)) throw new Fail(1, "不在自选中");
            return reply("删除成功", null);
        });
        // Guests get an empty list rather than a login failure; only the codes are sent, not price
        // groups.
        api.put("proSetting", r -> ok(m("list", r.user == null ? List.of() : r.user.myMarket)));
    }

    /**
     * True when any goods of p costs exactly the novice voucher's money, the same rule register
     * uses to choose the voucher's goods.
     */
    boolean hasNoviceGoods(Product p) {
        int money = st.config.getAsJsonObject("novice_voucher").get("money").getAsInt();
        for (Goods g : p.goods) if (g.unitPrice == money) return true;
        return false;
    }

    /**
     * Saved codes missing from products are skipped, and the user's list itself is left unchanged.
     */
    List<Object> myMarket(User u, long now) {
        List<Object> rows = new ArrayList<>();
        for (String code : u.myMarket) if (st.products.containsKey(code)) rows.add(group(st.products.get(code), now));
        return rows;
    }

    // ---------------------------------------------------------------- circle

    private void circle() {
        api.put("circleList", r -> {
            List<Object> rows = new ArrayList<>();
            // Pages of 10 over st.posts, which postEdit keeps newest first.
            for (Post p : pageOf(st.posts, r.i("page", 1), 10)) rows.add(post(p, r));
            return list(rows);
        });
        // hot_list is filled only on page 1, with up to three comments that have at least one
        // like, most liked first; ties keep list order because the sort is stable. reply_list
        // pages all comments newest first, so a hot comment may appear in both.
        api.put("commentList", r -> {
            Post p = findPost(r.str("subject_id"));
            List<Comment> newest = new ArrayList<>(p.comments);
            newest.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
            List<Object> hot = new ArrayList<>();
            if (r.i("page", 1) == 1) {
                List<Comment> liked = new ArrayList<>(p.comments);
                liked.removeIf(c -> c.likes.isEmpty());
                liked.sort(Comparator.comparingInt((Comment c) -> c.likes.size()).reversed());
                for (Comment c : liked.subList(0, Math.min(3, liked.size()))) hot.add(comment(c, r));
            }
            List<Object> rows = new ArrayList<>();
            for (Comment c : pageOf(newest, r.i("page", 1), 10)) rows.add(comment(c, r));
            return ok(m("hot_list", hot, "reply_list", rows));
        });
        // With reply_id, a nested [uid, text] reply is added and the comment's author gets an
        // unread mark unless they reply to themselves; nested replies earn no points. Without it,
        // a top-level comment is added, the post's author gets an unread mark, and the writer gets
        // 1 point.
        api.put("comReply", r -> {
            User u = r.login();
            Post p = findPost(r.str("subject_id"));
            // Filtering runs before the empty check, so text made only of sensitive words passes
            // as stars.
            String text = filter(r.str("content"));
            if (text.isEmpty()) throw new Fail(1, "请输入内容");
            if (!r.str("reply_id").isEmpty()) {
                Comment c = findComment(p, r.str("reply_id"));
                c.replies.add(new String[]{u.uid, text});
                if (!c.uid.equals(u.uid)) st.users.get(c.uid).unreadCircle++;
                return reply("回复成功", m("reply_id", c.id));
            }
            Comment c = new Comment();
            c.id = st.id();
            c.uid = u.uid;
            c.content = text;
            c.time = r.now;
            p.comments.add(c);
            if (!p.uid.equals(u.uid)) st.users.get(p.uid).unreadCircle++;
            st.addPoints(u, 1, 1, "圈子评论", r.now);
            return reply("评论成功", m("reply_id", c.id));
        });
        // Toggles a like. remove returns true when the uid was present, so liked turns false and
        // nothing is added back; otherwise the uid is added. The post is the target when reply_id
        // is empty, else that comment.
        api.put("point", r -> {
            User u = r.login();
            Post p = findPost(r.str("subject_id"));
            java.util.Set<String> likes = r.str("reply_id").isEmpty() ? p.likes : findComment(p, r.str("reply_id")).likes;
            boolean liked = !likes.remove(u.uid);
            if (liked) likes.add(u.uid);
            return reply(liked ? "点赞成功" : "已取消点赞", m("reply_id", r.str("reply_id"), "points", String.valueOf(likes.size())));
        });
        // A substring match on nickname, so an empty nick_name matches every user; pages hold 20
        // rows.
        api.put("userList", r -> {
            String key = r.str("nick_name");
            List<Object> rows = new ArrayList<>();
            for (User u : st.users.values()) if (u.nickname.contains(key)) rows.add(m("id", u.uid, "nickname", u.nickname));
            return ok(m("list", pageOf(rows, r.i("page", 1), 20)));
        });
        api.put("produtType", r -> {
            List<Object> rows = new ArrayList<>();
            for (Product p : st.products.values()) {
                if (p.fx) continue;
                int n = 0;
                // A post counts for a product when topics() finds the product's code in its
                // richData.
                for (Post post : st.posts) if (topics(post.richData).contains(p.code)) n++;
                rows.add(m("pro_number", p.code, "pro_name", p.name, "pro_sum", String.valueOf(n)));
            }
            return ok(m("list", rows));
        });
        // Either text or a picture is enough. The picture's bytes are stored in st.uploads as
        // post_<id>, the same name its img() address uses.
        api.put("postEdit", r -> {
            User u = r.login();
            String text = filter(r.str("subject"));
            if (text.isEmpty() && r.file == null) throw new Fail(1, "请输入内容");
            Post p = new Post();
            p.id = st.id();
            p.uid = u.uid;
            p.subject = text;
            p.isChoice = "";
            p.time = r.now;
            p.image = r.file == null ? "" : img("post_" + p.id);
            if (r.file != null) st.uploads.put("post_" + p.id, r.file);
            JsonElement rich = r.p.get("richData");
            // richData may come as a JSON array or as a string holding one, recognised by a
            // leading "[" after trimming.
            if (rich != null && rich.isJsonPrimitive() && rich.getAsString().trim().startsWith("[")) {
                rich = JsonParser.parseString(rich.getAsString());
            }
            if (rich != null && rich.isJsonArray()) {
                // Primitives are kept as their string, and anything else as its JSON text.
                for (JsonElement e : rich.getAsJsonArray()) p.richData.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
            // Each "@name" token gives an unread mark to every other user whose nickname is
            // exactly that name.
            for (String token : p.richData) {
                if (!token.startsWith("@")) continue;
                for (User o : st.users.values()) if (o != u && o.nickname.equals(token.substring(1))) o.unreadCircle++;
            }
            // New posts go to the front, so paging shows the newest first.
            st.posts.add(0, p);
            st.addPoints(u, 2, 2, "圈子发帖", r.now);
            return reply("发布成功", null);
        });
    }

    /**
     * Takes the element two places after each token that starts with "#": ["#", "t", "XAU", "#"]
     * gives ["XAU"]. A "#" in one of the last two places adds nothing.
     */
    static List<String> topics(List<String> rich) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i + 2 < rich.size(); i++) if (rich.get(i).startsWith("#")) out.add(rich.get(i + 2));
        return out;
    }

    /**
     * Each seed word becomes as many stars as it has chars, in seed order, so a word overlapping
     * text an earlier word already starred may no longer match.
     */
    String filter(String text) {
        for (JsonElement w : st.seed.getAsJsonArray("sensitive_words")) {
            String word = w.getAsString();
            text = text.replace(word, "*".repeat(word.length()));
        }
        return text;
    }

    Post findPost(String id) {
        for (Post p : st.posts) if (p.id.equals(id)) return p;
        throw new Fail(1, "帖子不存在");
    }

    static Comment findComment(Post p, String id) {
        for (Comment c : p.comments) if (c.id.equals(id)) return c;
        throw new Fail(1, "评论不存在");
    }

    /**
     * Under a minute gives 刚刚 (a future time too), under an hour gives minutes, and under a day
     * gives whole hours, so 90 minutes gives 1小时前. Anything older is shown as month-day and time
     * in the JVM's default time zone.
     */
    String ago(long t, long now) {
        long min = (now - t) / State.MIN;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        if (min < 24 * 60) return (min / 60) + "小时前";
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(t));
    }

    /**
     * Embeds at most the three newest comments. set_point is "1" only when the caller liked the
     * post, so guests always get "". The thumbnail and the full image share one address.
     */
    Map<String, Object> post(Post p, Req r) {
        User a = st.users.get(p.uid);
        List<Comment> newest = new ArrayList<>(p.comments);
        newest.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
        List<Object> latest = new ArrayList<>();
        for (Comment c : newest.subList(0, Math.min(3, newest.size()))) latest.add(comment(c, r));
        String mine = r.user != null && p.likes.contains(r.user.uid) ? "1" : "";
        return m("subject_id", p.id, "nickname", a.nickname, "create_time", ago(p.time, r.now),
                "points", String.valueOf(p.likes.size()), "comments", String.valueOf(p.comments.size()), "set_point", mine,
                "subject", p.subject, "richData", p.richData, "is_choice", p.isChoice, "thumb_subject_image", p.image,
                "subject_image", p.image, "level0", st.level(a).get("level").getAsString(), "reply", latest);
    }

    /**
     * Nested replies are listed in the order they were added, each under its writer's current
     * nickname.
     */
    Map<String, Object> comment(Comment c, Req r) {
        User a = st.users.get(c.uid);
        List<Object> replies = new ArrayList<>();
        for (String[] x : c.replies) replies.add(m("nickname", st.users.get(x[0]).nickname, "content", x[1]));
        String mine = r.user != null && c.likes.contains(r.user.uid) ? "1" : "";
        return m("reply_id", c.id, "nickname", a.nickname, "create_time", ago(c.time, r.now), "content", c.content,
                "points", String.valueOf(c.likes.size()), "set_point", mine,
                "level1", st.level(a).get("level").getAsString(), "reply", replies);
    }

    // ---------------------------------------------------------------- news, ranking, live

    private void newsAndLive() {
        api.put("newsList", r -> {
            List<Object> rows = new ArrayList<>();
            // page_count sets the page size, 10 by default.
            for (News n : pageOf(st.news, r.i("page", 1), r.i("page_count", 10))) rows.add(news(n, r));
            return ok(m("list", rows));
        });
        // Only items whose data_type is "1" take votes: one vote per user, +1 or -1, before the
        // deadline. If ids repeat, the last matching item is used.
        api.put("vote", r -> {
            User u = r.login();
            News n = null;
            for (News x : st.news) if (x.id.equals(r.str("id"))) n = x;
            if (n == null || !"1".equals(n.dataType)) throw new Fail(1, "投票不存在");
            if (n.deadline <= r.now) throw new Fail(1, "投票已截止");
            if (n.votes.containsKey(u.uid)) throw new Fail(1, "您已经投过票了");
            int vote = r.i("vote", 0);
            if (vote != 1 && vote != -1) throw new Fail(1, "请选择看涨或看跌");
            n.votes.put(u.uid, vote);
            if (vote == 1) n.up++;
            else n.down++;
            return reply("投票成功", m("up_percent", upPercent(n)));
        });
        api.put("homeRecomm", r -> {
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("recomm")) {
                Product p = product(s(e.getAsJsonObject(), "pro_code"));
                // unit_price comes from the product's first goods.
                rows.add(m("pro_code", p.code, "pro_name", p.name, "img", img("recomm_" + p.code),
                        "city", s(e.getAsJsonObject(), "city"), "unit_price", String.valueOf(p.goods.get(0).unitPrice)));
            }
            return ok(m("list", rows));
        });
        // Ranks this week's winning closes by return on deposit: 30 on a deposit of 100 gives lv
        // 30.0 and ranks above 50 on 200 (25.0). The top three get coupons of 100, 50 and 20, and
        // places up to tenth get 10. One user may appear several times.
        api.put("profitList", r -> {
            List<Closed> week = new ArrayList<>();
            for (Closed c : st.closed) if (c.proLoss > 0 && c.liquiTime > r.now - 7 * State.DAY) week.add(c);
            week.sort(Comparator.comparingDouble((Closed c) -> c.proLoss / c.pos.deposit).reversed());
            int[] coupons = {100, 50, 20};
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < Math.min(10, week.size()); i++) {
                Closed c = week.get(i);
                rows.add(m("top_no", String.valueOf(i + 1), "goods_id", c.pos.g.id, "mobile", mask(st.users.get(c.pos.uid).mobile),
                        "lv", fmt(100 * c.proLoss / c.pos.deposit, 1), "goods_name", c.pos.g.p.name,
                        "coupon", String.valueOf(i < 3 ? coupons[i] : 10)));
            }
            return ok(m("list", rows));
        });
        api.put("liveList", r -> {
            List<Object> rows = new ArrayList<>();
            // disable_user lists the uid of every muted user, for all rooms together.
            for (Room room : st.rooms) rows.add(room(room, r.now));
            ArrayList<String> muted = new ArrayList<>();
            for (User u : st.users.values()) if (u.muted) muted.add(u.uid);
            return ok(m("list", rows, "disable_user", muted));
        });
        // The newest twenty winning closes, scanning st.closed from its end. index_img uses the
        // first room's id, so st.rooms must not be empty.
        api.put("guideLive", r -> {
            List<Object> rows = new ArrayList<>();
            for (int i = st.closed.size() - 1; i >= 0 && rows.size() < 20; i--) {
                if (st.closed.get(i).proLoss > 0) rows.add(trade(st.closed.get(i)));
            }
            return ok(m("live", m("index_img", img("live_index_" + st.rooms.get(0).id)), "profit_broadcast", rows));
        });
    }

    /**
     * No votes gives 50; 2 up and 1 down gives round(66.7) = 67.
     */
    static int upPercent(News n) {
        return n.up + n.down == 0 ? 50 : Math.round(100f * n.up / (n.up + n.down));
    }

    /**
     * add_time is in seconds. deadline is the seconds remaining, floored at 0, and vote is "0" for
     * guests or anyone who has not voted.
     */
    Map<String, Object> news(News n, Req r) {
        Integer mine = r.user == null ? null : n.votes.get(r.user.uid);
        return m("id", n.id, "data_type", n.dataType, "tag", n.tag, "title", n.title, "description", n.desc,
                "pro_name", n.proName, "add_name", n.addName, "add_time", String.valueOf(n.addTime / 1000),
                "up_percent", upPercent(n), "vote", mine == null ? "0" : String.valueOf(mine),
                "deadline", String.valueOf(Math.max(0, (n.deadline - r.now) / 1000)));
    }

    /**
     * cur is the minute of the day in st.zone, so 09:30 gives 570. Each span's ends go through
     * State.minutes, and the room is online if cur falls in any span. q_start is the earliest
     * coming span start, moved a day ahead when it is not after now, sent in seconds.
     */
    Map<String, Object> room(Room room, long now) {
        java.time.ZonedDateTime z = java.time.Instant.ofEpochMilli(now).atZone(st.zone);
        int cur = z.getHour() * 60 + z.getMinute();
        boolean online = false;
        long next = Long.MAX_VALUE;
        List<Object> spans = new ArrayList<>();
        for (String[] span : room.schedule) {
            String[] t = span[1].split("-");
            int from = State.minutes(t[0]), to = State.minutes(t[1]);
            if (cur >= from && cur < to) online = true;
            long start = z.toLocalDate().atStartOfDay(st.zone).toInstant().toEpochMilli() + from * State.MIN;
            if (start <= now) start += State.DAY;
            next = Math.min(next, start);
            spans.add(m("title", span[0], "timespan", span[1]));
        }
        // While online, the count of st.tokens is added to the room's base viewers; offline it is
        // 0.
        int viewers = online ? room.viewers + st.tokens.size() : 0;
        return m("title", room.title, "lecturer", room.lecturer, "lecturer_rank", room.rank,
                "head_img", img("lecturer_" + room.id), "cover_img", img("cover_" + room.id), "description", room.desc,
                "is_online", online ? 1 : 0, "online_user", String.valueOf(viewers), "q_start", String.valueOf(next / 1000),
                "url", base + "/live/" + room.id + ".m3u8", "text_live", room.textLive, "prompt", room.prompt,
                "live_timespan", spans);
    }

    // ---------------------------------------------------------------- trading, recharge page, points mall

    private void trade() {
        api.put("createPro", r -> {
            User u = r.login();
            Goods g = st.goods.get(r.str("goods_id"));
            // trade_type and amount default to 0 and deferred to 1; the goods may be null here,
            // and st.open receives it as is.
            Position pos = st.open(u, g, r.i("trade_type", 0), r.i("amount", 0), r.i("use_ticket", 0),
                    r.i("target_profit", 0), r.i("stop_loss", 0), r.i("deferred", 1), r.now);
            return reply("建仓成功", order(pos));
        });
        api.put("createHangPro", r -> {
            User u = r.login();
            Hang h = newHang(u, r);
            st.hangs.add(h);
            return reply("约购成功", hangRow(h));
        });
        // Refunds the old hang first so its reserved money is available to the new one. If newHang
        // refuses, the refund is undone by logging the freeze again and restoring reserved, then
        // the Fail is rethrown. The new hang keeps the old id and its place in the list.
        api.put("hangEdit", r -> {
            User u = r.login();
            Hang old = findHang(u, r.str("id"));
            if (old.status != 0) throw new Fail(1, "约购单已成交或已撤销");
            double was = old.reserved;
            st.refund(old, "约购修改退回", r.now);
            Hang h;
            try {
                h = newHang(u, r);
            } catch (Fail f) {
                if (was > 0) st.log(u, old.appId, "约购冻结", -was, r.now);
                old.reserved = was;
                throw f;
            }
            h.id = old.id;
            st.hangs.set(st.hangs.indexOf(old), h);
            return reply("修改成功", hangRow(h));
        });
        // Only a pending hang (status 0) can be cancelled; it is marked -1 before its money is
        // refunded.
        api.put("hangCancle", r -> {
            Hang h = findHang(r.login(), r.str("id"));
            if (h.status != 0) throw new Fail(1, "约购单已成交或已撤销");
            h.status = -1;
            h.statusDesc = "已撤销";
            st.refund(h, "约购撤销退回", r.now);
            return reply("撤销成功", null);
        });
        api.put("hangIngList", r -> hangs(r, true));
        api.put("hangHistoryList", r -> hangs(r, false));
        api.put("noManualOrderList", r -> {
            User u = r.login();
            String appId = venueOf(r);
            List<Object> rows = new ArrayList<>();
            for (Position pos : st.positions) if (pos.uid.equals(u.uid) && pos.appId.equals(appId)) rows.add(order(pos));
            return ok(m("list", rows));
        });
        // Matches order_id and owner. The position closes at the product's current price, and only
        // while its venue is open.
        api.put("manualLiqui", r -> {
            User u = r.login();
            for (Position pos : st.positions) {
                if (pos.id.equals(r.str("order_id")) && pos.uid.equals(u.uid)) {
                    if (!st.isOpen(pos.appId, r.now)) throw new Fail(1, "已休市");
                    Closed c = st.close(pos, pos.g.p.price, 2, r.now);
                    return reply("平仓成功，盈亏" + money(c.proLoss) + "元", trade(c));
                }
            }
            throw new Fail(1, "持仓不存在或已平仓");
        });
        api.put("orderList", r -> {
            User u = r.login();
            String appId = venueOf(r);
            List<Object> rows = new ArrayList<>();
            // Newest first; page_count sets the page size, 20 by default.
            for (int i = st.closed.size() - 1; i >= 0; i--) {
                Closed c = st.closed.get(i);
                if (c.pos.uid.equals(u.uid) && c.pos.appId.equals(appId)) rows.add(trade(c));
            }
            return list(pageOf(rows, r.i("page", 1), r.i("page_count", 20)));
        });
        api.put("appList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Venue v : st.venues.values()) if (!v.fx) rows.add(m("app_id", v.appId, "name", v.name));
            return ok(m("list", rows));
        });
        // Needs a login even though every value comes from the seed.
        api.put("beforeRecharge", r -> {
            r.login();
            JsonObject rc = st.seed.getAsJsonObject("recharge");
            List<Object> amounts = new ArrayList<>(), payments = new ArrayList<>(), acts = new ArrayList<>();
            for (JsonElement e : rc.getAsJsonArray("amounts")) {
                amounts.add(m("amount", e.getAsInt(), "default", e.getAsInt() == rc.get("default_amount").getAsInt() ? 1 : 0));
            }
            for (JsonElement e : rc.getAsJsonArray("payments")) {
                JsonObject o = e.getAsJsonObject();
                payments.add(m("type", o.get("type").getAsInt(), "icon", img("pay_" + o.get("type").getAsInt()),
                        "title", s(o, "title"), "desc", s(o, "desc"), "default", o.get("default").getAsInt()));
            }
            for (JsonElement e : st.seed.getAsJsonArray("activities")) {
                acts.add(m("title", s(e.getAsJsonObject(), "title"), "url", page("activity?id=" + s(e.getAsJsonObject(), "id"))));
            }
            return ok(m("amounts", amounts, "payments", payments, "activities", acts));
        });
        // The first activity with index true wins; with none, data is null.
        api.put("indexActivity", r -> {
            for (JsonElement e : st.seed.getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("index").getAsBoolean()) {
                    return ok(m("s_img", img("activity_s_" + s(a, "id")), "img", img("activity_" + s(a, "id")),
                            "url", page("activity?id=" + s(a, "id"))));
                }
            }
            return ok(null);
        });
        // Guests see prices at the level st.level(null) gives, with integral "0".
        api.put("integralMall", r -> {
            List<Object> goods = new ArrayList<>();
            for (MallGoods g : st.mall.values()) {
                goods.add(m("id", g.id, "money", money(g.money), "title", g.title, "integral", String.valueOf(cost(r.user, g)),
                        "exchange_count", String.valueOf(g.exchangeCount), "app_id", g.appId));
            }
            JsonObject lv = st.level(r.user);
            return ok(m("user_info", m("integral", r.user == null ? "0" : String.valueOf(r.user.integral),
                    "level", lv.get("level").getAsString(), "discount", lv.get("discount").getAsInt()), "goods", goods));
        });
        // The cost is the level-discounted price from cost(). Points are deducted through
        // addPoints with a negative first amount and 0 as the second. The voucher lasts 30 days
        // and is tied to the mall item's goods and app_id.
        api.put("integralExchange", r -> {
            User u = r.login();
            MallGoods g = st.mall.get(r.str("id"));
            if (g == null) throw new Fail(1, "商品不存在");
            int cost = cost(u, g);
            if (u.integral < cost) throw new Fail(1, "积分不足");
            st.addPoints(u, -cost, 0, "兑换" + g.title, r.now);
            st.giveVoucher(u, g.title, g.money, g.goods, g.appId, r.now + 30 * State.DAY, false);
            g.exchangeCount++;
            ExchangeRow x = new ExchangeRow();
            x.uid = u.uid;
            x.title = g.title;
            x.money = g.money;
            x.integral = cost;
            x.time = r.now;
            st.exchanges.add(x);
            return reply("兑换成功", m("integral", String.valueOf(u.integral)));
        });
        // Newest first, limited to one month and, when type is given, to that type; page_size sets
        // the page size, 20 by default.
        api.put("integralDetails", r -> {
            User u = r.login();
            String month = month(r.str("year_month"), r.now);
            String type = r.str("type");
            List<Object> rows = new ArrayList<>();
            for (int i = st.points.size() - 1; i >= 0; i--) {
                PointsRow x = st.points.get(i);
                if (!x.uid.equals(u.uid) || !month(x.time).equals(month)) continue;
                if (!type.isEmpty() && !type.equals(String.valueOf(x.type))) continue;
                rows.add(m("remark", x.remark, "add_time", time(x.time), "type", String.valueOf(x.type),
                        "integral", String.valueOf(x.integral)));
            }
            return list(pageOf(rows, r.i("page", 1), r.i("page_size", 20)));
        });
        api.put("integralHistory", r -> {
            User u = r.login();
            String month = month(r.str("year_month"), r.now);
            List<Object> rows = new ArrayList<>();
            for (int i = st.exchanges.size() - 1; i >= 0; i--) {
                ExchangeRow x = st.exchanges.get(i);
                if (x.uid.equals(u.uid) && month(x.time).equals(month)) {
                    rows.add(m("title", x.title, "money", money(x.money), "integral", String.valueOf(x.integral),
                            "status", "1", "add_time", time(x.time)));
                }
            }
            return list(rows);
        });
        api.put("appInit", r -> ok(m("switcher", m("trade", st.tradeSwitch))));
        // With no version sent, url is "" and is_update "0"; otherwise only a strictly newer
        // latest gives the url and the configured is_update.
        api.put("checkUpdateVersion", r -> {
            JsonObject v = st.config.getAsJsonObject("version");
            String latest = s(v, "latest");
            boolean newer = !r.str("version").isEmpty() && compareVersions(latest, r.str("version")) > 0;
            return ok(m("version", latest, "url", newer ? s(v, "url") : "", "content", s(v, "content"),
                    "is_update", newer ? s(v, "is_update") : "0"));
        });
    }

    /**
     * Take profit is read from stop_profit here, whereas createPro reads target_profit.
     */
    Hang newHang(User u, Req r) {
        return st.hang(u, st.goods.get(r.str("goods_id")), r.i("trade_type", 0), r.i("amount", 0), r.i("use_ticket", 0),
                r.i("stop_profit", 0), r.i("stop_loss", 0), r.i("deferred", 1), r.d("price", 0), r.d("float_point", 0), r.now);
    }

    /**
     * Matches id and owner together.
     */
    Hang findHang(User u, String id) {
        for (Hang h : st.hangs) if (h.id.equals(id) && h.uid.equals(u.uid)) return h;
        throw new Fail(1, "约购单不存在");
    }

    /**
     * pending lists hangs with status 0; history lists every other status, such as filled or
     * cancelled. Newest first.
     */
    Object hangs(Req r, boolean pending) {
        User u = r.login();
        String appId = venueOf(r);
        List<Object> rows = new ArrayList<>();
        for (int i = st.hangs.size() - 1; i >= 0; i--) {
            Hang h = st.hangs.get(i);
            if (h.uid.equals(u.uid) && h.appId.equals(appId) && (h.status == 0) == pending) rows.add(hangRow(h));
        }
        return list(rows);
    }

    /**
     * discount is in tenths: 200 points at discount 9 cost ceil(180.0) = 180, and 15 at 9 cost
     * ceil(13.5) = 14.
     */
    int cost(User u, MallGoods g) {
        return (int) Math.ceil(g.integral * st.level(u).get("discount").getAsInt() / 10.0);
    }

    /** "" = this month; "2024-06" and "2024-6" both name June 2024. */
    static String month(String ym, long now) {
        // The month part is zero-padded to two digits, so the result can be compared with
        // month(long).
        if (ym.isEmpty()) return month(now);
        String[] p = ym.split("-");
        return p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]);
    }

    /**
     * Formats in the JVM's default time zone.
     */
    static String month(long t) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date(t));
    }

    /**
     * Compares number by number over the dot-separated parts. Missing parts count as 0 and every
     * non-digit becomes 0: 1.10 > 1.9, 1.2 equals 1.2.0, and "1.2b" reads as 1.20.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- charts and the FX feed

    private void chart() {
        // type defaults to 99, the minute line.
        api.put("kLineData", r -> {
            Goods g = st.goods.get(r.str("goods_id"));
            if (g == null) throw new Fail(1, "产品不存在");
            return ok(m("list", kline(g.p, r.i("type", 99), false)));
        });
        api.put("fxKLineData", r -> {
            Product p = product(r.str("pro_code"));
            // Maps period names onto kline types; any other name fails.
            Map<String, Integer> types = Map.of("min1", 99, "min5", 2, "min15", 3, "min30", 4, "min60", 5, "day", 8);
            Integer type = types.get(r.str("period"));
            if (type == null) throw new Fail(1, "周期不存在");
            return ok(m("list", kline(p, type, true)));
        });
        // Answers the bare group map with ret 0 added, outside the envelope.
        api.put("fxPriceData", r -> {
            Map<String, Object> g = group(product(r.str("pro_code")), r.now);
            g.put("ret", 0);
            return g;
        });
        // Only fx venues are accepted; the answer is a bare {ret, list}, outside the envelope.
        api.put("marketFromFx", r -> {
            String appId = r.str("app_id");
            if (!st.venues.containsKey(appId) || !st.venues.get(appId).fx) throw new Fail(1, "行情不存在");
            List<Object> rows = new ArrayList<>();
            for (Product p : st.products.values()) {
                if (!p.appId.equals(appId)) continue;
                rows.add(m("code", p.code, "name", p.name, "open", p.dayOpen, "high", p.dayHigh, "low", p.dayLow,
                        "lastClose", p.prevClose, "last", p.price, "sell", p.price, "quoteTime", time(p.updateTime)));
            }
            return m("ret", 0, "list", rows);
        });
    }

    /** type 99 = today's 1-minute line; 2/3/4/5 = 5/15/30/60-minute candles; 8 = day candles. */
    List<Object> kline(Product p, int type, boolean fx) {
        List<Object> rows = new ArrayList<>();
        if (type == 99) {
            // When st.noMinuteBars is set the minute line is empty.
            if (st.noMinuteBars) return rows;
            SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.CHINA);
            for (Bar b : st.todayMinutes(p, 60)) {
                // fx callers get epoch seconds; others get HH:mm in the JVM's default time zone.
                rows.add(bar(b, p, fx ? String.valueOf(b.t / 1000) : hm.format(new Date(b.t))));
            }
            return rows;
        }
        // Indexed by type; a 0 entry marks a type that is not offered, so 8 gives 1440-minute
        // bars.
        int[] periods = {0, 0, 5, 15, 30, 60, 0, 0, 1440};
        if (type < 2 || type >= periods.length || periods[type] == 0) throw new Fail(1, "周期不存在");
        // Candles carry their time as epoch milliseconds in a string.
        for (Bar b : st.bars(p, periods[type], 200)) rows.add(bar(b, p, String.valueOf(b.t)));
        return rows;
    }

    /**
     * now repeats close, formatted to the product's digits.
     */
    static Map<String, Object> bar(Bar b, Product p, String time) {
        return m("time", time, "open", fmt(b.o, p.digits), "high", fmt(b.h, p.digits), "low", fmt(b.l, p.digits),
                "close", fmt(b.c, p.digits), "now", fmt(b.c, p.digits));
    }

    /** One line of the price push: every tradable product's latest price, keyed by pro_code. */
    Map<String, Object> pushLine(long now) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Excludes fx products and uses the same price shape as the goods lists.
        for (Product p : st.products.values()) if (!p.fx) out.put(p.code, price(p, now));
        return out;
    }
}
