// Stands in for the app's trading server, which can't be had: the web pages (/page/<name>) the app opens in its
// WebView, built from State, and the placeholder images (/img/<name>.png) whose addresses the server hands out.
package com.fenvolin.operate.server;

import com.fenvolin.operate.server.State.Goods;
import com.fenvolin.operate.server.State.News;
import com.fenvolin.operate.server.State.Product;
import com.fenvolin.operate.server.State.Recharge;
import com.fenvolin.operate.server.State.User;
import com.fenvolin.operate.server.State.Venue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.fenvolin.operate.server.State.fmt;
import static com.fenvolin.operate.server.State.money;
import static com.fenvolin.operate.server.State.s;

class Pages {

    final State st;
    final Map<String, byte[]> images = new HashMap<>();

    Pages(State st) {
        this.st = st;
    }

    /** The HTML of page `name`, or null when there is no such page. */
    String html(String name, Map<String, String> q, long now) {
        JsonObject pages = st.seed.getAsJsonObject("pages");
        switch (name) {
            case "tradeHelp":
                return doc("帮助", tradeHelp(q.getOrDefault("type", "1"), q.getOrDefault("app_id", "6")));
            case "ask":
                return doc("交易所规则", s(pages.getAsJsonObject("ask"), "body") + productTable(null));
            case "integralRule": {
                StringBuilder b = new StringBuilder(s(pages.getAsJsonObject("integralRule"), "body"));
                b.append("<table border=1 cellspacing=0 cellpadding=4><tr><th>等级</th><th>成长值</th><th>商城折扣</th></tr>");
                for (JsonElement e : st.seed.getAsJsonArray("levels")) {
                    JsonObject l = e.getAsJsonObject();
                    int d = l.get("discount").getAsInt();
                    b.append("<tr><td>V").append(l.get("level").getAsInt()).append("</td><td>").append(l.get("exp").getAsInt())
                            .append("</td><td>").append(d < 10 ? d + "折" : "无折扣").append("</td></tr>");
                }
                return doc("积分规则", b.append("</table>").toString());
            }
            case "newsInfo": {
                for (News n : st.news) {
                    if (!n.id.equals(q.get("news_id"))) continue;
                    StringBuilder b = new StringBuilder("<h3>").append(esc(n.title)).append("</h3><p><small>")
                            .append(esc(n.addName)).append(" ").append(State.time(n.addTime)).append("</small></p><p>")
                            .append(esc(n.desc)).append("</p>");
                    if ("1".equals(n.dataType)) {
                        b.append("<p>看涨 ").append(Handlers.upPercent(n)).append("% · 看跌 ").append(100 - Handlers.upPercent(n))
                                .append("%（").append(n.up + n.down).append("人参与）</p>");
                        Integer mine = n.votes.get(q.getOrDefault("uid", ""));
                        if (mine != null) b.append("<p>您已投票：").append(mine == 1 ? "看涨" : "看跌").append("</p>");
                        b.append("<p>").append(n.deadline > now ? "投票进行中" : "投票已截止").append("</p>");
                    }
                    return doc(n.title, b.toString());
                }
                return null;
            }
            case "activity": {
                for (JsonElement e : st.seed.getAsJsonArray("activities")) {
                    JsonObject a = e.getAsJsonObject();
                    if (s(a, "id").equals(q.get("id"))) return doc(s(a, "title"), "<p>" + esc(s(a, "body")) + "</p>");
                }
                return null;
            }
            case "share": {
                User u = st.users.get(q.getOrDefault("uid", ""));
                if (u == null) return null;
                return doc("邀请好友", "<p>" + esc(u.nickname) + " 邀请您加入淘金易购。</p><p>新用户注册即送"
                        + money(st.config.getAsJsonObject("novice_voucher").get("money").getAsDouble()) + "元体验券。</p>");
            }
            case "cashier": {
                Recharge rc = st.recharges.get(q.getOrDefault("order_id", ""));
                if (rc == null) return null;
                return doc("收银台", "<p>订单号：" + rc.id + "</p><p>充值金额：" + money(rc.amount) + "元</p><p>交易所："
                        + esc(st.venues.get(rc.appId).name) + "</p><p>状态：未支付</p><p>支付通道暂未开通，本订单不会入账。</p>");
            }
            default:
                JsonObject p = pages.getAsJsonObject(name);
                return p == null ? null : doc(s(p, "title"), s(p, "body"));
        }
    }

    /** The help text of `type` for venue `appId` (also the content of POST /page/tradeHelp). */
    String tradeHelp(String type, String appId) {
        JsonObject help = st.seed.getAsJsonObject("trade_help");
        StringBuilder b = new StringBuilder(help.has(type) ? help.get(type).getAsString() : help.get("1").getAsString());
        Venue v = st.venues.get(appId);
        if ("2".equals(type)) b.append(productTable(v == null ? null : appId));
        if ("4".equals(type) && v != null) {
            b.append("<p>").append(esc(v.name)).append("提现手续费：");
            if ("5".equals(appId)) b.append("300元及以下每笔3元，300元以上按1%收取，最高30元；需短信验证。");
            else if ("6".equals(appId)) b.append("按1%收取，最低2元；单笔须小于10000元。");
            else b.append("200元及以下每笔2元，200至2000元按1%收取，2000元以上每笔20元。");
            b.append("</p>");
        }
        return b.toString();
    }

    private String productTable(String appId) {
        StringBuilder b = new StringBuilder("<table border=1 cellspacing=0 cellpadding=4><tr><th>品种</th><th>规格</th>"
                + "<th>保证金/手</th><th>手续费/手</th><th>每点盈亏</th><th>递延费/手/日</th></tr>");
        for (Product p : st.products.values()) {
            if (p.fx || (appId != null && !p.appId.equals(appId))) continue;
            for (Goods g : p.goods) {
                b.append("<tr><td>").append(esc(p.name)).append("</td><td>").append(esc(g.proAmount + g.proUnit))
                        .append("</td><td>").append(g.unitPrice).append("元</td><td>").append(fmt(g.fee, 2))
                        .append("元</td><td>").append(g.k).append("元</td><td>").append(fmt(g.deferred, 2)).append("元</td></tr>");
            }
        }
        return b.append("</table>").toString();
    }

    static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An uploaded picture, else a placeholder PNG for `name`: wide for banners and covers, square otherwise, coloured by the name. */
    synchronized byte[] image(String name) {
        if (st.uploads.containsKey(name)) return st.uploads.get(name);
        return images.computeIfAbsent(name, n -> {
            boolean wide = n.startsWith("banner") || n.startsWith("activity") || n.startsWith("cover") || n.startsWith("live_index");
            int w = wide ? 720 : 160, h = wide ? 300 : 160;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.getHSBColor((n.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.brighter());
            g.fillOval(w / 4, h / 4, w / 2, h / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }
}
