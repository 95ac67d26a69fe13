// Replaces the app's backend for local runs and tests: point types and holdings, point sales and exchanges, gifts.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.Backend.*;

final class Points {
    private Points() { }

    static void register(Backend b) {
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list(b.seed.get("currencies"))) {
                l.add(o("type", i(c, "type"), "currencyName", s(c, "currencyName"), "currencyImageUrl", Shop.IMG + "currency-" + s(c, "type") + ".png", "status", i(c, "status")));
            }
            return l;
        }, "/mobile/user/getAllCacheCurrency");
        b.on(r -> {
            User u = b.me(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list(b.seed.get("currencies"))) l.add(o("type", i(c, "type"), "currencyNum", String.valueOf(u.points.getOrDefault(i(c, "type"), 0L))));
            return l;
        }, "/mobile/consignForSale/getUserIntegrate");
        b.on(r -> {
            JsonObject c = currency(b, r.num("type", -1));
            check(c != null, "积分类型不存在");
            User u = b.meOrNull(r);
            long in = 0, out = 0;
            if (u != null) {
                for (JsonObject e : u.ledger) {
                    if (i(e, "type") != i(c, "type") || !s(e, "date").equals(today())) continue;
                    if (e.get("delta").getAsLong() > 0) in += e.get("delta").getAsLong();
                    else out -= e.get("delta").getAsLong();
                }
            }
            JsonObject o = pick(c, "newPrice", "yesterdayTopPrice", "yesterdayLowPrice");
            o.addProperty("toDayIncome", String.valueOf(in));
            o.addProperty("toDayExpend", String.valueOf(out));
            return o;
        }, "/mobile/consignForSale/getIntegrateDetails");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : b.offers) {
                String name = s(currency(b, i(x, "type")), "currencyName");
                String photo = Shop.IMG + "buyer-" + s(x, "id") + ".png";
                l.add(o("id", i(x, "id"), "goodsId", i(x, "id"), "nickName", s(x, "nickName"), "title", s(x, "nickName"), "photo", photo, "imgUrl", photo,
                        "createTime", s(x, "createTime"), "type", i(x, "type"), "scoreType", i(x, "type"), "typeName", name, "num", s(x, "num"), "singlePrice", s(x, "singlePrice")));
            }
            return l;
        }, "/mobile/shopIndex/getCollectPurchase");
        b.on(r -> {
            User u = b.me(r);
            JsonObject x = Accounts.find(b.offers, "id", r.str("id"));
            check(x != null, "该收购已结束");
            Accounts.payPassword(u, r.str("payPwd"));
            long num = Math.min(u.points.getOrDefault(i(x, "type"), 0L), x.get("num").getAsLong());
            check(num > 0, "积分不足");
            JsonObject c = currency(b, i(x, "type"));
            BigDecimal got = money(s(x, "singlePrice")).multiply(BigDecimal.valueOf(num));
            addPoints(u, i(x, "type"), -num);
            u.canCash = u.canCash.add(got);
            x.addProperty("num", x.get("num").getAsLong() - num);
            if (x.get("num").getAsLong() == 0) b.offers.remove(x);
            c.addProperty("newPrice", s(x, "singlePrice"));
            b.notices.add("用户" + u.nickName + " 出售了 " + num + " " + s(c, "currencyName"));
            Accounts.message(b, u, 3, "积分出售成功", "出售 " + num + " " + s(c, "currencyName") + "，获得 ¥" + money(got) + "。");
            return new Reply(200, "出售成功，获得¥" + money(got), "");
        }, "/mobile/consignForSale/collectCoinSell", "/mobile/shopIndex/collectCoinSell");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : list(b.seed.get("exchangeRules"))) if (i(x, "payType") == r.num("type", -1)) l.add(pick(x, "payNum", "childVO"));
            return l;
        }, "/mobile/consignForSale/getExchangeRule");
        b.on(r -> {
            User u = b.me(r);
            int payType = r.num("payType", -1), obtain = r.num("obtainType", -1);
            JsonObject rule = null;
            for (JsonObject x : list(b.seed.get("exchangeRules"))) {
                if (i(x, "payType") == payType && s(x, "payNum").equals(r.str("payNum"))) rule = Accounts.find(list(x.get("childVO")), "obtainType", obtain);
            }
            check(rule != null, "不支持该互换");
            Accounts.payPassword(u, r.str("payPwd"));
            long pay = Long.parseLong(r.str("payNum"));
            check(u.points.getOrDefault(payType, 0L) >= pay, "积分不足");
            long min = Long.parseLong(s(rule, "minNum")), max = Long.parseLong(s(rule, "maxNum"));
            long got = min + (long) (RND.nextDouble() * (max - min + 1));
            addPoints(u, payType, -pay);
            addPoints(u, obtain, got);
            String text = pay + " " + s(currency(b, payType), "currencyName") + " 换得 " + got + " " + s(currency(b, obtain), "currencyName");
            Accounts.message(b, u, 3, "积分互换成功", text + "。");
            return new Reply(200, "互换成功，" + text, "");
        }, "/mobile/consignForSale/start");

        b.on(r -> {
            User u = b.me(r);
            List<JsonObject> reg = new ArrayList<>(), day = new ArrayList<>(), vip = new ArrayList<>();
            if (!u.registerGiftDone) {
                u.registerGiftDone = true;
                reg.add(info(b, issue(b, u, "register", b.seed.get("registerGift"), 1)));
            }
            if (!u.popupDay.equals(today())) {
                u.popupDay = today();
                for (JsonObject g : daily(b, u)) if (i(g, "status") == 0) (s(g, "source").equals("vip") ? vip : day).add(info(b, g));
            }
            return o("registerEveryDayGiftList", reg, "everyDayGiftList", day, "vipEveryDayGiftList", vip);
        }, "/mobile/gift/v2/getEverydayOrRegister");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : daily(b, b.me(r))) l.add(o("id", i(g, "id"), "status", i(g, "status"), "giftContentDetailVOS", g.get("contents")));
            return l;
        }, "/mobile/gift/everyday/obtainDayInfo");
        b.on(r -> {
            b.me(r);
            List<JsonObject> l = new ArrayList<>();
            for (int d = 0; d < 7; d++) {
                LocalDate date = LocalDate.now().plusDays(d);
                List<JsonObject> cs = contents(b, dailyContents(b, date));
                StringBuilder text = new StringBuilder();
                for (JsonObject c : cs) text.append(text.length() == 0 ? "" : "、").append(s(c, "goodsTitle")).append(" ×").append(s(c, "num"));
                l.add(o("giftDate", date.toString(), "giftContent", text.toString(), "number", cs.size(), "giftContentDetailVOS", cs));
            }
            return l;
        }, "/mobile/gift/everyday/getWeek");
        b.on(r -> {
            User u = b.me(r);
            daily(b, u);
            JsonObject g = Accounts.find(u.gifts, "id", r.num("id", -1));
            check(g != null, "礼包不存在");
            check(i(g, "status") == 0, "礼包已领取");
            check(s(g, "date").equals(today()), "礼包已过期");
            credit(b, u, g.get("contents"));
            g.addProperty("status", 1);
            return "";
        }, "/mobile/gift/receive");
        b.on(r -> {
            User u = b.me(r);
            daily(b, u);
            int rec = 0, to = 0, old = 0;
            for (JsonObject g : u.gifts) {
                if (i(g, "status") == 1) rec++;
                else if (s(g, "date").equals(today())) to++;
                else old++;
            }
            return o("countNum", u.gifts.size(), "receive", rec, "toReceive", to, "outOfDate", old);
        }, "/mobile/user/getGiftNum");
        b.on(r -> {
            User u = b.me(r);
            int n = 0;
            for (JsonObject g : daily(b, u)) if (i(g, "status") == 0) n++;
            return n;
        }, "/mobile/gift/getMyGiftGroupNum");
    }

    static JsonObject currency(Backend b, int type) { return Accounts.find(list(b.seed.get("currencies")), "type", type); }

    static void addPoints(User u, int type, long delta) {
        u.points.merge(type, delta, Long::sum);
        u.ledger.add(o("type", type, "delta", delta, "date", today()));
    }

    /** Gift content lines with every field the app reads. */
    static List<JsonObject> contents(Backend b, JsonElement raw) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list(raw)) {
            int type = i(c, "type");
            JsonObject x = o("type", type, "num", s(c, "num"), "goodsId", i(c, "goodsId"), "goodsTitle", "", "goodsImage", Shop.IMG + "gift-" + type + ".png",
                    "spec1", "", "shopName", "", "code", i(c, "code"), "vip", s(c, "vip"), "vipImage", "");
            // Buyers of this type and the best price they offer; no price where nobody buys.
            Set<String> buyers = new HashSet<>();
            BigDecimal best = null;
            for (JsonObject f : b.offers) {
                if (i(f, "type") != type) continue;
                buyers.add(s(f, "nickName"));
                BigDecimal price = money(s(f, "singlePrice"));
                if (best == null || price.compareTo(best) > 0) best = price;
            }
            x.addProperty("bugCompanyNum", buyers.size());
            if (best != null) x.addProperty("singlePrice", money(best));
            if (type > 0) {
                x.addProperty("goodsTitle", s(currency(b, type), "currencyName"));
                x.addProperty("goodsImage", Shop.IMG + "currency-" + type + ".png");
            } else if (type == -1) {
                JsonObject g = b.goods.get(i(c, "goodsId")), sp = list(g.get("specs")).get(0);
                x.addProperty("goodsTitle", s(g, "goodsTitle"));
                x.addProperty("goodsImage", Shop.image(g));
                x.addProperty("spec1", s(sp, "spec1"));
                x.addProperty("singlePrice", s(sp, "singlePrice"));
                x.addProperty("shopName", s(b.stores.get(i(g, "shopId")), "storeName"));
            } else {
                x.addProperty("goodsTitle", type == 0 ? "不可提现余额" : type == -2 ? "可提现余额" : type == -3 ? "邀请码" : type == -4 ? "会员天数" : "使用次数");
                if (type == -4) x.addProperty("vipImage", Shop.IMG + "vip-" + s(c, "vip") + ".png");
            }
            l.add(x);
        }
        return l;
    }

    static JsonObject giftInfo(Backend b, JsonObject config) {
        return o("giftGoodsConfigId", i(config, "giftGoodsConfigId"), "giftReceiveStartTime", s(config, "giftReceiveStartTime"),
                "giftReceiveEndTime", s(config, "giftReceiveEndTime"), "giftContent", contents(b, config.get("giftContent")), "sourceType", s(config, "sourceType"));
    }

    /** Gives a user a gift: recorded in the gift list, credited at once when status is 1. */
    static JsonObject issue(Backend b, User u, String source, JsonElement raw, int status) {
        JsonObject g = o("id", b.nextId(), "source", source, "date", today(), "status", status, "contents", contents(b, raw));
        u.gifts.add(g);
        if (status == 1) credit(b, u, g.get("contents"));
        return g;
    }

    private static JsonObject info(Backend b, JsonObject g) {
        return o("giftGoodsConfigId", i(g, "id"), "giftReceiveStartTime", s(g, "date") + " 00:00:00", "giftReceiveEndTime", s(g, "date") + " 23:59:59",
                "giftContent", g.get("contents"), "sourceType", List.of("register", "daily", "vip").indexOf(s(g, "source")) + 1);
    }

    private static JsonElement dailyContents(Backend b, LocalDate date) {
        var all = b.seed.getAsJsonArray("dailyGifts");
        return all.get((int) (date.toEpochDay() % all.size()));
    }

    /** Today's daily gifts of a user (and the VIP one for a VIP), made when first asked for. */
    private static List<JsonObject> daily(Backend b, User u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : u.gifts) if ((s(g, "source").equals("daily") || s(g, "source").equals("vip")) && s(g, "date").equals(today())) l.add(g);
        if (l.isEmpty()) l.add(issue(b, u, "daily", dailyContents(b, LocalDate.now()), 0));
        if (u.vip != null && l.stream().noneMatch(g -> s(g, "source").equals("vip"))) l.add(issue(b, u, "vip", b.seed.get("vipDailyGift"), 0));
        return l;
    }

    private static void credit(Backend b, User u, JsonElement contents) {
        for (JsonObject c : list(contents)) {
            int type = i(c, "type");
            if (type > 0) addPoints(u, type, Long.parseLong(s(c, "num")));
            else if (type == 0) u.cannotCash = u.cannotCash.add(money(s(c, "num")));
            else if (type == -2) u.canCash = u.canCash.add(money(s(c, "num")));
            else if (type == -4 && u.vip == null) u.vip = s(c, "vip");
            else if (type == -1) u.vouchers.add(o("exchangeCode", hex(5).toUpperCase(), "goodsId", i(c, "goodsId"), "num", Integer.parseInt(s(c, "num")), "used", false));
        }
    }
}
