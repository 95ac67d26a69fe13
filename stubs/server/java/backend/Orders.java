// Replaces the app's backend for local runs and tests: cart, orders and their states, payments, wallet, VIP orders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

final class Orders {
    private Orders() { }

    static final int UNPAID = 0, TO_SHIP = 1, CANCELLED = 2, TO_PICK = 3, DONE = 4, REFUNDED = 5;

    static void register(Backend b) {
        b.on(r -> {
            User u = b.me(r);
            Map<Integer, JsonObject> byStore = new LinkedHashMap<>();
            for (Map.Entry<Integer, int[]> e : u.cart.entrySet()) {
                JsonObject sp = b.specs.get(e.getKey()), g = b.goods.get(i(sp, "goodsId")), st = b.stores.get(i(g, "shopId"));
                JsonObject group = byStore.computeIfAbsent(i(st, "id"), k -> o("storeId", k, "storeName", s(st, "storeName"),
                        "storeLogo", Shop.IMG + "store-" + k + "-logo.png", "goodsSpecificationsVOList", new JsonArray()));
                group.getAsJsonArray("goodsSpecificationsVOList").add(o("id", i(sp, "id"), "goodsId", i(g, "id"), "goodsImage", Shop.specImage(sp),
                        "goodsTitle", s(g, "goodsTitle"), "spec1", s(sp, "spec1"), "singlePrice", money(Shop.price(u, sp)), "buyNum", e.getValue()[0], "stock", i(sp, "stock")));
            }
            return new ArrayList<>(byStore.values());
        }, "/mobile/shop/cart/detail");
        b.on(r -> {
            User u = b.me(r);
            JsonObject sp = spec(b, r.num("specId", -1));
            int have = u.cart.containsKey(i(sp, "id")) ? u.cart.get(i(sp, "id"))[0] : 0;
            int num = r.num("buyNum", 1);
            check(num > 0, "购买数量有误");
            check(have + num <= i(sp, "stock"), "库存不足");
            u.cart.put(i(sp, "id"), new int[]{have + num, i(b.goods.get(i(sp, "goodsId")), "shopId")});
            return "";
        }, "/mobile/shop/cart/join");
        b.on(r -> {
            User u = b.me(r);
            int added = 0, missing = 0;
            for (JsonObject x : list(r.array())) {
                JsonObject sp = b.specs.get(i(x, "specId"));
                if (sp == null) { missing++; continue; }
                int have = u.cart.containsKey(i(sp, "id")) ? u.cart.get(i(sp, "id"))[0] : 0;
                int num = Math.min(i(x, "buyNum"), i(sp, "stock") - have);
                if (num < i(x, "buyNum")) missing++;
                if (num <= 0) continue;
                added++;
                u.cart.put(i(sp, "id"), new int[]{have + num, i(b.goods.get(i(sp, "goodsId")), "shopId")});
            }
            return added == 0 ? 2 : missing > 0 ? 1 : 0;
        }, "/mobile/shop/cart/batch/join");
        b.on(r -> {
            User u = b.me(r);
            JsonObject sp = spec(b, r.num("specId", -1));
            int num = r.num("buyNum", 0);
            check(u.cart.containsKey(i(sp, "id")), "购物车中没有该商品");
            check(num <= i(sp, "stock"), "库存不足");
            if (num <= 0) u.cart.remove(i(sp, "id"));
            else u.cart.get(i(sp, "id"))[0] = num;
            return "";
        }, "/mobile/shop/cart/edit/num");
        b.on(r -> {
            User u = b.me(r);
            for (String v : r.all("specIds")) for (String id : v.split(",")) u.cart.remove(Integer.valueOf(id.trim()));
            return "";
        }, "/mobile/shop/cart/remove");

        b.on(r -> {
            User u = b.me(r);
            Map<Integer, JsonObject> byStore = new LinkedHashMap<>();
            for (JsonObject x : list(r.array())) {
                JsonObject sp = spec(b, i(x, "specId")), g = b.goods.get(i(sp, "goodsId")), st = b.stores.get(i(g, "shopId"));
                check(i(x, "buyNum") > 0 && i(x, "buyNum") <= i(sp, "stock"), s(g, "goodsTitle") + " 库存不足");
                JsonArray vouchers = new JsonArray();
                for (JsonObject v : u.vouchers) {
                    if (i(v, "goodsId") == i(g, "id") && !v.get("used").getAsBoolean()) vouchers.add(o("num", Math.min(i(v, "num"), i(x, "buyNum")), "exchangeCode", s(v, "exchangeCode")));
                }
                byStore.computeIfAbsent(i(st, "id"), k -> o("storeId", k, "storeName", s(st, "storeName"), "storeLogo", Shop.IMG + "store-" + k + "-logo.png",
                        "settlementGoodsVOList", new JsonArray())).getAsJsonArray("settlementGoodsVOList").add(o("specId", i(sp, "id"), "goodsId", i(g, "id"),
                        "goodsImage", Shop.specImage(sp), "goodsTitle", s(g, "goodsTitle"), "singlePrice", money(Shop.price(u, sp)), "spec1", s(sp, "spec1"),
                        "buyNum", i(x, "buyNum"), "goodsType", i(g, "goodsType"), "deductType", i(g, "deductType"), "deductNumber", i(sp, "deductNumber"),
                        "deductPrice", s(sp, "deductPrice").isEmpty() ? "0.00" : s(sp, "deductPrice"), "goodsExchangeVOList", vouchers));
            }
            check(!byStore.isEmpty(), "请选择商品");
            return new ArrayList<>(byStore.values());
        }, "/mobile/order/settlement");
        b.on(r -> submit(b, b.me(r), r.object()), "/mobile/order/submit");
        b.on(r -> {
            User u = b.me(r);
            expire(b);
            String status = r.str("status");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : b.orders) {
                if (i(x, "userId") == u.id && !x.get("deleted").getAsBoolean() && (status.isEmpty() || s(x, "status").equals(status))) l.add(0, view(x, false));
            }
            return b.page(l, r, 10);
        }, "/mobile/my/order/list");
        b.on(r -> {
            expire(b);
            return view(order(b, b.me(r), r.str("orderNo")), true);
        }, "/mobile/my/order/detail");
        b.on(r -> {
            expire(b);
            User u = b.me(r);
            JsonObject x = order(b, u, r.str("orderNo"));
            check(i(x, "status") == UNPAID, "订单当前状态不可取消");
            close(b, x, CANCELLED, r.str("cancelReason"));
            Accounts.message(b, u, 4, "订单已取消", "订单 " + s(x, "orderNo") + " 已取消。");
            return "";
        }, "/mobile/order/cancel");
        b.on(r -> {
            User u = b.me(r);
            JsonObject x = order(b, u, r.str("orderNo"));
            check(i(x, "status") == TO_SHIP || i(x, "status") == TO_PICK, "订单当前状态不可退款");
            BigDecimal paid = money(s(x, "totalPayPrice"));
            if (i(x, "payWay") == 3) u.cannotCash = u.cannotCash.add(paid);
            else if (i(x, "payWay") == 4) u.canCash = u.canCash.add(paid);
            close(b, x, REFUNDED, r.str("cancelReason"));
            Accounts.message(b, u, 4, "订单已退款", "订单 " + s(x, "orderNo") + " 已退款 ¥" + money(paid) + "。");
            return "";
        }, "/mobile/order/refund");
        b.on(r -> {
            expire(b);
            JsonObject x = order(b, b.me(r), r.str("orderNo"));
            int st = i(x, "status");
            check(st == CANCELLED || st == DONE || st == REFUNDED, "订单进行中，不可删除");
            x.addProperty("deleted", true);
            return "";
        }, "/mobile/order/del");
        b.on(r -> {
            User u = b.me(r);
            expire(b);
            int[] n = new int[6];
            for (JsonObject x : b.orders) if (i(x, "userId") == u.id && !x.get("deleted").getAsBoolean()) n[i(x, "status")]++;
            return o("waitPayNum", n[UNPAID], "waitDeliveryNum", n[TO_SHIP], "waitTakeNum", n[TO_PICK], "waitEvaluateNum", n[DONE]);
        }, "/mobile/order/orderInfoNum");
        b.on(r -> {
            User u = b.me(r);
            JsonObject x = order(b, u, r.str("orderNo"));
            int st = i(x, "status");
            check(st == UNPAID || st == TO_SHIP || st == TO_PICK, "订单当前状态不可修改自提点");
            setPickup(b, x, r.num("pickStoreId", -1), r.str("pickTimeString"));
            return "";
        }, "/mobile/order/edit/pickAddress");
        b.on(r -> {
            JsonObject x = null;
            for (JsonObject o : b.orders) if (s(o, "pickCode").equals(r.str("pickCode")) && i(o, "status") == TO_PICK) x = o;
            check(x != null, "提货码无效");
            x.addProperty("status", DONE);
            x.addProperty("pickStatus", 1);
            x.addProperty("receiveTime", now());
            x.addProperty("endTime", now());
            Accounts.message(b, b.users.get(i(x, "userId")), 4, "订单已提货", "订单 " + s(x, "orderNo") + " 已完成提货。");
            return "";
        }, "/merchant/order/pickup");

        b.on(r -> {
            User u = b.me(r);
            return o("balanceTotal", money(u.canCash.add(u.cannotCash)), "cashBalanceTotal", money(u.canCash), "canCashBalance", money(u.canCash), "cannotCashBalance", money(u.cannotCash));
        }, "/mobile/myWallet/getMyWallet");
        b.on(r -> {
            User u = b.me(r);
            int way = r.num("payWay", 4);
            check(way == 3 || way == 4, "支付方式有误");
            List<JsonObject> l = payable(b, u, r.str("payNo"));
            Accounts.payPassword(u, r.str("payPwd"));
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject x : l) sum = sum.add(money(s(x, x.has("vipTopUpNo") ? "payPrice" : "totalPayPrice")));
            debit(u, way, sum);
            for (JsonObject x : l) paid(b, u, x, way);
            return money(sum);
        }, "/mobile/pay/balance/settlement");
        b.on(r -> {
            List<JsonObject> l = payable(b, b.me(r), r.str("payNo"));
            JsonObject p = wx(l.get(0));
            return p.toString();
        }, "/mobile/pay/wx/settlement");
        b.on(r -> alipay(payable(b, b.me(r), r.str("payNo")).get(0)), "/mobile/pay/zfb/settlement");

        b.on(r -> {
            User u = b.me(r);
            JsonObject vip = Accounts.find(list(b.seed.get("vips")), "vipName", r.str("vipName"));
            check(vip != null, "会员等级不存在");
            LocalDateTime t = LocalDateTime.now();
            JsonObject x = o("id", b.nextId(), "userId", u.id, "vipTopUpNo", "V" + System.currentTimeMillis() + b.nextId(), "orderType", 0, "vipName", s(vip, "vipName"),
                    "vipImage", Shop.IMG + "vip-" + s(vip, "level") + ".png", "payPrice", s(vip, "payPrice"), "buyNum", 1, "status", 0, "payWay", 0,
                    "createTime", t.format(TIME), "payTime", "", "closeTime", t.plusMinutes(30).format(TIME), "cancelTime", "", "deleted", false);
            b.recharges.add(x);
            return x;
        }, "/mobile/vip/createOrder");
        b.on(r -> {
            User u = b.me(r);
            List<JsonObject> l = payable(b, u, r.str("orderNo"));
            int type = r.num("type", 0);
            if (type == 1) return wx(l.get(0));
            if (type == 2) return o("alipay", alipay(l.get(0)));
            BigDecimal sum = money(s(l.get(0), "payPrice"));
            debit(u, 4, sum);
            paid(b, u, l.get(0), 4);
            return new JsonObject();
        }, "/mobile/pay/vipSettlement");
        b.on(r -> {
            User u = b.me(r);
            expire(b);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : b.recharges) {
                if (i(x, "userId") == u.id && !x.get("deleted").getAsBoolean() && (r.str("status").isEmpty() || s(x, "status").equals(r.str("status")))) l.add(0, x);
            }
            return b.page(l, r, 10);
        }, "/mobile/my/order/rechargePaymentList");
        b.on(r -> {
            expire(b);
            return recharge(b, b.me(r), r.num("id", -1));
        }, "/mobile/my/order/rechargePaymentOrderDetail");
        b.on(r -> {
            expire(b);
            JsonObject x = recharge(b, b.me(r), r.num("id", -1));
            check(i(x, "status") == 0, "订单当前状态不可取消");
            x.addProperty("status", 2);
            x.addProperty("cancelTime", now());
            x.addProperty("cancelReason", r.str("cancelReason"));
            return "";
        }, "/mobile/my/order/cancelRechargePaymentOrder");
        b.on(r -> {
            expire(b);
            JsonObject x = recharge(b, b.me(r), r.num("id", -1));
            check(i(x, "status") != 0, "待支付订单不可删除");
            x.addProperty("deleted", true);
            return "";
        }, "/mobile/my/order/delRechargePaymentOrder");
    }

    static int voucherNum(User u, int goodsId) {
        int n = 0;
        for (JsonObject v : u.vouchers) if (i(v, "goodsId") == goodsId && !v.get("used").getAsBoolean()) n += i(v, "num");
        return n;
    }

    private static JsonObject spec(Backend b, int id) {
        JsonObject sp = b.specs.get(id);
        check(sp != null, "商品规格不存在");
        return sp;
    }

    private static JsonObject submit(Backend b, User u, JsonObject req) {
        expire(b);
        String payNo = "P" + System.currentTimeMillis() + b.nextId();
        LocalDateTime t = LocalDateTime.now();
        Map<Integer, Integer> need = new LinkedHashMap<>(), points = new LinkedHashMap<>();
        List<JsonObject> made = new ArrayList<>(), used = new ArrayList<>();
        for (JsonObject shop : list(req.get("settlementShop"))) {
            List<JsonObject> lines = list(shop.get("settlementGoodsList"));
            check(!lines.isEmpty(), "请选择商品");
            JsonObject st = Shop.store(b, i(shop, "storeId"));
            BigDecimal total = BigDecimal.ZERO, pay = BigDecimal.ZERO;
            JsonArray items = new JsonArray();
            for (JsonObject line : lines) {
                JsonObject sp = spec(b, i(line, "specId")), g = b.goods.get(i(sp, "goodsId"));
                int num = i(line, "buyNum");
                check(i(g, "shopId") == i(st, "id"), "商品不属于该店铺");
                check(num > 0, "购买数量有误");
                need.merge(i(sp, "id"), num, Integer::sum);
                check(need.get(i(sp, "id")) <= i(sp, "stock"), s(g, "goodsTitle") + " 库存不足");
                BigDecimal unit = Shop.price(u, sp), lineTotal = unit.multiply(BigDecimal.valueOf(num)), cut = BigDecimal.ZERO;
                int exchanged = 0, deducted = 0;
                if (i(line, "exchangeDeduct") == 1) {
                    JsonObject v = Accounts.find(u.vouchers, "exchangeCode", s(line, "exchangeCodes"));
                    check(v != null && !v.get("used").getAsBoolean() && !used.contains(v) && i(v, "goodsId") == i(g, "id"), "兑换码无效");
                    used.add(v);
                    exchanged = Math.min(i(v, "num"), num);
                    cut = unit.multiply(BigDecimal.valueOf(exchanged));
                } else if (i(line, "deduct") == 1 && i(g, "deductType") > 0 && i(sp, "deductNumber") > 0) {
                    deducted = i(sp, "deductNumber") * num;
                    points.merge(i(g, "deductType"), deducted, Integer::sum);
                    check(u.points.getOrDefault(i(g, "deductType"), 0L) >= points.get(i(g, "deductType")), "积分不足，无法抵扣");
                    cut = money(s(sp, "deductPrice")).multiply(BigDecimal.valueOf(num)).min(lineTotal);
                }
                total = total.add(lineTotal);
                pay = pay.add(lineTotal.subtract(cut));
                items.add(o("specId", i(sp, "id"), "goodsId", i(g, "id"), "goodsTitle", s(g, "goodsTitle"), "goodsImage", Shop.specImage(sp), "spec1", s(sp, "spec1"),
                        "payPrice", money(unit), "buyNum", num, "status", 0, "exchangeNum", exchanged, "deductType", i(g, "deductType"), "deductNum", deducted,
                        "exchangeCode", exchanged > 0 ? s(line, "exchangeCodes") : "", "isRecommendFlag", i(g, "recommend") == 1, "boutiquesFlag", i(g, "boutiques") == 1));
            }
            JsonObject x = o("orderNo", "O" + System.currentTimeMillis() + b.nextId(), "orderPayNo", payNo, "userId", u.id, "storeId", i(st, "id"),
                    "storeName", s(st, "storeName"), "storeLogo", Shop.IMG + "store-" + s(st, "id") + "-logo.png", "address", s(st, "address"),
                    "ownOperation", i(st, "ownOperation"), "managerLog", Shop.IMG + "manager-" + s(st, "id") + ".png", "managerName", s(st, "managerName"),
                    "managerTel", s(st, "managerTel"), "deliveryType", i(shop, "deliveryType"), "orderType", 0, "status", UNPAID, "remark", s(shop, "remark"),
                    "totalPrice", money(total), "totalPayPrice", money(pay), "payWay", 0, "createTime", t.format(TIME), "closeTime", t.plusMinutes(30).format(TIME),
                    "payTime", "", "cancelTime", "", "cancelReason", "", "receiveTime", "", "endTime", "", "pickCode", "", "pickStatus", 0, "pickStoreId", 0,
                    "pickupStoreName", "", "pickupStoreLogo", "", "pickAddress", "", "pickupBusinessStarttime", "", "pickupBusinessEndtime", "",
                    "pickStoreMobile", "", "pickTimeString", "", "deleted", false, "orderItems", items);
            JsonObject pa = shop.has("pickAddressVO") && shop.get("pickAddressVO").isJsonObject() ? shop.getAsJsonObject("pickAddressVO") : null;
            if (pa != null && i(pa, "pickStoreId") > 0) setPickup(b, x, i(pa, "pickStoreId"), s(pa, "pickTimeString"));
            made.add(x);
        }
        check(!made.isEmpty(), "请选择商品");
        BigDecimal sum = BigDecimal.ZERO;
        for (Map.Entry<Integer, Integer> e : need.entrySet()) {
            JsonObject sp = b.specs.get(e.getKey());
            sp.addProperty("stock", i(sp, "stock") - e.getValue());
            if (req.has("goodsSource") && i(req, "goodsSource") == 1) u.cart.remove(e.getKey());
        }
        for (Map.Entry<Integer, Integer> e : points.entrySet()) Points.addPoints(u, e.getKey(), -e.getValue());
        for (JsonObject v : used) v.addProperty("used", true);
        for (JsonObject x : made) {
            b.orders.add(x);
            sum = sum.add(money(s(x, "totalPayPrice")));
            if (money(s(x, "totalPayPrice")).signum() == 0) paid(b, u, x, used.isEmpty() ? 4 : 5);
            else Accounts.message(b, u, 4, "订单已提交", "订单 " + s(x, "orderNo") + " 待支付 ¥" + s(x, "totalPayPrice") + "，请在30分钟内完成支付。");
        }
        return o("orderPayNo", payNo, "payPrice", money(sum));
    }

    private static void setPickup(Backend b, JsonObject x, int pickId, String time) {
        JsonObject p = b.pickups.get(pickId);
        check(p != null && Shop.serves(p, i(x, "storeId")), "该自提点不支持本店铺");
        x.addProperty("pickStoreId", pickId);
        x.addProperty("pickupStoreName", s(p, "storeName"));
        x.addProperty("pickupStoreLogo", Shop.IMG + "pickup-" + pickId + ".png");
        x.addProperty("pickAddress", s(p, "address"));
        x.addProperty("pickupBusinessStarttime", s(p, "businessStartTime"));
        x.addProperty("pickupBusinessEndtime", s(p, "businessEndTime"));
        x.addProperty("pickStoreMobile", s(p, "pickStoreMobile"));
        x.addProperty("pickTimeString", time);
        if (i(x, "status") == TO_SHIP) x.addProperty("status", TO_PICK);
        if (i(x, "status") == TO_PICK && s(x, "pickCode").isEmpty()) x.addProperty("pickCode", String.format("%08d", RND.nextInt(100_000_000)));
    }

    private static JsonObject order(Backend b, User u, String no) {
        for (JsonObject x : b.orders) if (i(x, "userId") == u.id && s(x, "orderNo").equals(no) && !x.get("deleted").getAsBoolean()) return x;
        throw fail("订单不存在");
    }

    private static JsonObject recharge(Backend b, User u, int id) {
        for (JsonObject x : b.recharges) if (i(x, "userId") == u.id && i(x, "id") == id && !x.get("deleted").getAsBoolean()) return x;
        throw fail("订单不存在");
    }

    private static JsonObject view(JsonObject x, boolean full) {
        JsonObject v = x.deepCopy();
        v.remove("userId");
        v.remove("deleted");
        if (!full) for (String k : new String[]{"managerLog", "managerName", "managerTel", "address", "remark"}) v.remove(k);
        return v;
    }

    /** Orders (or a VIP order) still to be paid under a pay number or an order number. */
    private static List<JsonObject> payable(Backend b, User u, String no) {
        expire(b);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : b.orders) {
            if (i(x, "userId") == u.id && (s(x, "orderPayNo").equals(no) || s(x, "orderNo").equals(no)) && i(x, "status") == UNPAID) l.add(x);
        }
        for (JsonObject x : b.recharges) if (i(x, "userId") == u.id && s(x, "vipTopUpNo").equals(no) && i(x, "status") == 0) l.add(x);
        check(!l.isEmpty(), "订单不存在或已关闭");
        return l;
    }

    private static void debit(User u, int way, BigDecimal sum) {
        BigDecimal have = way == 3 ? u.cannotCash : u.canCash;
        check(have.compareTo(sum) >= 0, "余额不足");
        if (way == 3) u.cannotCash = have.subtract(sum);
        else u.canCash = have.subtract(sum);
    }

    private static void paid(Backend b, User u, JsonObject x, int way) {
        x.addProperty("payWay", way);
        x.addProperty("payTime", now());
        if (x.has("vipTopUpNo")) {
            x.addProperty("status", 1);
            u.vip = s(x, "vipName");
            Accounts.message(b, u, 4, "会员开通成功", "您已成为" + u.vip + "。");
            return;
        }
        x.addProperty("status", TO_SHIP);
        if (i(x, "pickStoreId") > 0) setPickup(b, x, i(x, "pickStoreId"), s(x, "pickTimeString"));
        for (JsonObject it : list(x.get("orderItems"))) {
            JsonObject g = b.goods.get(i(it, "goodsId")), sp = b.specs.get(i(it, "specId"));
            g.addProperty("saleCount", i(g, "saleCount") + i(it, "buyNum"));
            g.addProperty("transactionCount", i(g, "transactionCount") + 1);
            if (i(sp, "giftSign") == 1) for (JsonObject c : Shop.buyGifts(b, g)) Points.issue(b, u, "buy", c.get("giftContent"), 1);
        }
        b.notices.add("用户" + u.nickName + " 购买了 " + s(list(x.get("orderItems")).get(0), "goodsTitle"));
        Accounts.message(b, u, 4, "订单支付成功", "订单 " + s(x, "orderNo") + " 已支付 ¥" + s(x, "totalPayPrice") + (s(x, "pickCode").isEmpty() ? "。" : "，提货码 " + s(x, "pickCode") + "。"));
    }

    /** Closes an order: puts stock, points and exchange codes back. */
    private static void close(Backend b, JsonObject x, int status, String reason) {
        User u = b.users.get(i(x, "userId"));
        for (JsonObject it : list(x.get("orderItems"))) {
            JsonObject sp = b.specs.get(i(it, "specId"));
            sp.addProperty("stock", i(sp, "stock") + i(it, "buyNum"));
            if (u == null) continue;
            if (i(it, "deductNum") > 0) Points.addPoints(u, i(it, "deductType"), i(it, "deductNum"));
            JsonObject v = Accounts.find(u.vouchers, "exchangeCode", s(it, "exchangeCode"));
            if (v != null) v.addProperty("used", false);
        }
        x.addProperty("status", status);
        x.addProperty("cancelTime", now());
        x.addProperty("cancelReason", reason);
        x.addProperty("endTime", now());
    }

    /** Unpaid orders past their close time are cancelled. */
    static void expire(Backend b) {
        String now = now();
        for (JsonObject x : b.orders) if (i(x, "status") == UNPAID && s(x, "closeTime").compareTo(now) < 0) close(b, x, CANCELLED, "超时未支付");
        for (JsonObject x : b.recharges) {
            if (i(x, "status") == 0 && s(x, "closeTime").compareTo(now) < 0) { x.addProperty("status", 2); x.addProperty("cancelTime", now); }
        }
    }

    /** WeChat pay parameters; the payment itself can't complete here, so the order stays unpaid. */
    private static JsonObject wx(JsonObject x) {
        String prepay = "wx" + hex(14), nonce = hex(16), ts = String.valueOf(System.currentTimeMillis() / 1000);
        return o("appid", "wx0000000000000000", "partnerid", "1900000000", "mchId", "1900000000", "prepayId", prepay, "prepayid", prepay,
                "packAge", "Sign=WXPay", "package", "Sign=WXPay", "nonceStr", nonce, "noncestr", nonce, "timeStamp", ts, "timestamp", ts,
                "tradeType", "APP", "sign", hex(16).toUpperCase(), "outTradeNo", s(x, x.has("vipTopUpNo") ? "vipTopUpNo" : "orderPayNo"));
    }

    /** An Alipay order string; the payment itself can't complete here, so the order stays unpaid. */
    private static String alipay(JsonObject x) {
        String no = s(x, x.has("vipTopUpNo") ? "vipTopUpNo" : "orderPayNo");
        JsonElement amount = x.has("totalPayPrice") ? x.get("totalPayPrice") : x.get("payPrice");
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp=" + now().replace(' ', '+')
                + "&biz_content=" + URLEncoder.encode(o("out_trade_no", no, "total_amount", amount, "subject", "订单" + no).toString(), StandardCharsets.UTF_8) + "&sign=" + hex(32);
    }
}
