// Replaces the app's backend for local runs and tests: goods, categories, stores, pickup points, regions, home feed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static backend.Backend.*;

/**
 * Registers handlers with the given Backend for goods, gifts, comments, categories, stores, pickup
 * points, regions and the home feed, and answers each from the in-memory maps (goods, stores,
 * pickups, giftConfigs) and the seed JSON. Each lambda reads its parameters with r.num or r.str
 * and a default, builds Gson objects with o and pick, and lists longer than one page go through
 * b.page with a per-endpoint page size. The goods and store lookups stop the request through check
 * when an id is unknown, and card turns one goods record into the list entry most goods lists
 * return. Store and pickup lists sort on a temporary "km" value and remove it before replying, and
 * every image address is built from IMG plus record ids rather than read from the data.
 */
final class Shop {
    private Shop() { }

    static final String IMG = "http://oss.example:9000/img/";

    static void register(Backend b) {
        b.on(r -> detail(b, b.meOrNull(r), goods(b, r.num("goodsId", -1))), "/mobile/mall/goods/normal/detail");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : r.all("ids")) {
                for (String one : id.split(",")) {
                    JsonObject c = b.giftConfigs.get(Integer.parseInt(one.trim()));
                    if (c != null) l.add(o("giftGoodsConfigId", i(c, "giftGoodsConfigId"), "giftReceiveStartTime", s(c, "giftReceiveStartTime"),
                            "giftReceiveEndTime", s(c, "giftReceiveEndTime"), "giftContent", Points.contents(b, c.get("giftContent"))));
                }
            }
            return l;
        }, "/mobile/goods/getGiftDetail");
        b.on(r -> {
            JsonObject g = goods(b, r.num("goodsId", -1));
            JsonObject sp = b.specs.get(r.num("specId", -1));
            List<JsonObject> l = new ArrayList<>();
            if (sp != null && i(sp, "giftSign") != 1) return l;
            for (JsonObject c : buyGifts(b, g)) l.add(Points.giftInfo(b, c));
            return l;
        }, "/mobile/mall/goods/getMallBuyGiftList");
        b.on(r -> {
            JsonObject c = b.giftConfigs.get(r.num("giftGoodsConfigId", -1));
            check(c != null, "礼品不存在");
            return Points.contents(b, c.get("giftContent"));
        }, "/mobile/mall/goods/getMallBuyGiftDetail");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : comments(b, r.num("goodsId", -1))) {
                JsonArray files = new JsonArray();
                for (int k = 1; k <= i(c, "images"); k++) files.add(o("url", IMG + "comment-" + s(c, "id") + "-" + k + ".png"));
                l.add(o("photo", IMG + "avatar-" + s(c, "id") + ".png", "nickName", s(c, "nickName"), "score", s(c, "score"),
                        "content", s(c, "content"), "createTime", s(c, "createTime"), "fileJson", files.toString()));
            }
            return b.page(l, r, 10);
        }, "/mobile/goods/comment/list");
        b.on(r -> {
            JsonObject g = goods(b, r.num("goodsId", -1));
            List<JsonObject> l = filter(b, x -> x != g && i(x, "boutiques") + i(x, "recommend") > 0);
            l.sort(Comparator.comparing(x -> i(x, "shopId") == i(g, "shopId") ? 0 : 1));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : l.subList(0, Math.min(l.size(), r.num("limitNum", 6)))) out.add(card(b, x));
            return out;
        }, "/mobile/goods/getBoutiqueGoods");
        b.on(r -> search(b, r, x -> true), "/mobile/goods/getAllGoodsVO", "/mobile/goods/getGoodsByThirdType");
        b.on(r -> search(b, r, x -> i(b.stores.get(i(x, "shopId")), "ownOperation") == 1), "/mobile/goods/getGoodsByOwnOperation");

        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list(b.seed.get("categories"))) {
                if (i(c, "categoryType") == r.num("categoryType", 1)) {
                    l.add(o("id", i(c, "id"), "typeName", s(c, "typeName"), "code", s(c, "code"), "parentCode", "", "childNum", true, "sort", i(c, "id"),
                            "entityGoods", 1, "onlineService", 0, "paperGoods", 0, "preferentialType", 0, "shopForward", 0, "visitingService", 0));
                }
            }
            return l;
        }, "/mobile/index/categoryList");
        b.on(r -> {
            JsonObject c = Accounts.find(list(b.seed.get("categories")), "id", r.num("id", -1));
            check(c != null, "分类不存在");
            return children(c);
        }, "/mobile/index/getCategoryChildById");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list(b.seed.get("categories"))) {
                if (i(c, "categoryType") == r.num("categoryType", 1)) l.add(o("id", i(c, "id"), "typeName", s(c, "typeName"), "code", s(c, "code"), "children", children(c)));
            }
            return l;
        }, "/goodsCategory/getGoodsCategoryTree");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list(b.seed.get("categories"))) {
                if (i(c, "categoryType") == 1) l.add(o("name", s(c, "typeName"), "icon", IMG + "icon-" + s(c, "code") + ".png"));
            }
            return l;
        }, "/mobile/shopIndex/getMobileIndexIconConfig");

        b.on(r -> {
            JsonObject st = store(b, r.num("storeId", -1));
            JsonObject o = pick(st, "storeName", "shopTypeName", "address", "storeScore", "logisticsScore", "serviceScore", "serviceTagList",
                    "managerName", "managerTel", "contactTel", "ownOperation");
            o.addProperty("id", i(st, "id"));
            o.addProperty("logo", IMG + "store-" + s(st, "id") + "-logo.png");
            o.addProperty("serviceTag", st.get("serviceTagList").toString());
            return o;
        }, "/mobile/store/detail");
        b.on(r -> {
            JsonObject st = store(b, r.num("storeId", -1));
            List<JsonObject> l = new ArrayList<>();
            for (int k = 1; k <= i(st, "banners"); k++) l.add(o("banner", IMG + "store-" + s(st, "id") + "-banner-" + k + ".png"));
            return l;
        }, "/mobile/store/banner");
        b.on(r -> {
            int type = r.num("type", 1);
            String key = type == 3 ? "boutiques" : type == 1 ? "recommend" : "auction";
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : filter(b, x -> i(x, "shopId") == r.num("storeId", -1) && i(x, key) == 1)) {
                JsonObject c = card(b, g);
                c.addProperty("currencyType", i(g, "deductType"));
                c.addProperty("currencyName", s(Points.currency(b, i(g, "deductType")), "currencyName"));
                l.add(c);
            }
            return b.page(l, r, 5);
        }, "/mobile/store/getStoreByGoodsList");
        b.on(r -> {
            int type = r.num("type", 1);
            List<JsonObject> l = filter(b, x -> i(x, "shopId") == r.num("storeId", -1) && i(x, "goodsType") == type);
            l.sort(Comparator.comparing(x -> -i(x, "saleCount")));
            return cards(b, b.page(l, r, 20));
        }, "/mobile/store/getStoreHotSaleList");
        b.on(r -> {
            int type = r.num("type", 2) == 3 ? 2 : 1;
            String title = r.str("goodsTitle"), code = r.str("code");
            List<JsonObject> l = filter(b, x -> i(x, "shopId") == r.num("storeId", -1) && i(x, "goodsType") == type
                    && s(x, "goodsTitle").contains(title) && s(x, "categoryCode").startsWith(code));
            if (r.num("sort", 1) == 2) l.sort(Comparator.comparing(x -> -i(x, "saleCount")));
            return cards(b, b.page(l, r, 20));
        }, "/mobile/store/getStoreIndexSearch");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject st : b.stores.values()) {
                if (!s(st, "storeName").contains(r.str("storeName")) || i(st, "kiosk") == 1) continue;
                List<JsonObject> gl = new ArrayList<>();
                for (JsonObject g : filter(b, x -> i(x, "shopId") == i(st, "id"))) gl.add(pick(card(b, g), "goodsId", "goodsTitle", "nowPrice", "topImages"));
                l.add(o("id", i(st, "id"), "storeName", s(st, "storeName"), "storeScore", s(st, "storeScore"), "logo", IMG + "store-" + s(st, "id") + "-logo.png", "goods", gl));
            }
            return b.page(l, r, 20);
        }, "/mobile/store/getStoreGoodsByStoreName");
        b.on(r -> nearby(b, r, x -> i(x, "kiosk") == 0, false), "/mobile/shopIndex/getRimSale");
        b.on(r -> nearby(b, r, x -> i(x, "kiosk") == 1, false), "/mobile/shopIndex/getSelfServiceKiosks");
        b.on(r -> nearby(b, r, x -> i(x, "kiosk") == 0 && in(r, x), true), "/mobile/shopIndex/getStoreByProvince");
        b.on(r -> nearby(b, r, x -> i(x, "communityId") == r.num("communityId", -1), true), "/mobile/store/getSimpleStorePageByCommunityId");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list(b.seed.get("communities"))) if (i(c, "areaCode") == r.num("areaCode", -1)) l.add(pick(c, "id", "name"));
            return b.page(l, r, 20);
        }, "/mobile/store/getCommunityPageByAreaCode");
        b.on(r -> pickups(b, r, x -> true), "/mobile/store/pickUpPoint");
        b.on(r -> pickups(b, r, x -> in(r, x)), "/mobile/store/getStoreByProvince");
        b.on(r -> {
            JsonObject p = b.pickups.get(r.num("storeId", -1));
            check(p != null, "自提点不存在");
            List<JsonObject> l = new ArrayList<>();
            for (int d = 0; d < 3; d++) {
                List<JsonObject> flags = new ArrayList<>();
                for (JsonObject slot : list(p.get("slots"))) {
                    if (d > 0 || LocalTime.now().getHour() < i(slot, "endHour")) flags.add(o("title", s(slot, "title"), "select", false));
                }
                if (!flags.isEmpty()) l.add(o("pikeUpDate", LocalDate.now().plusDays(d).toString(), "pickUpTimeFlags", flags));
            }
            return l;
        }, "/mobile/store/getPickUpTime");

        b.on(r -> regions(b, r, 0), "/publicData/getAllProvince");
        b.on(r -> regions(b, r, 1), "/publicData/getCityByProvince");
        b.on(r -> regions(b, r, 2), "/publicData/getDistrictByCity");

        b.on(r -> feed(b, r, "giftSign"), "/mobile/shopIndex/getMobileIndexGiftWare");
        b.on(r -> feed(b, r, "boutiques"), "/mobile/shopIndex/getShopOptimization");
        b.on(r -> feed(b, r, "recommend"), "/mobile/shopIndex/getMobileRecommendPaper");
        b.on(r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : filter(b, x -> !comments(b, i(x, "id")).isEmpty())) {
                JsonObject c = card(b, g);
                c.addProperty("content", s(comments(b, i(g, "id")).get(0), "content"));
                l.add(c);
            }
            l.sort(Comparator.comparing(x -> -i(x, "evaluateCount")));
            return l.subList(0, Math.min(l.size(), r.num("num", 8)));
        }, "/mobile/shopIndex/getRecommendEvaluation");
        b.on(r -> GSON.toJson(b.notices.subList(Math.max(0, b.notices.size() - 10), b.notices.size())), "/mobile/shopIndex/getInform");
        b.on(r -> b.seed.getAsJsonObject("ossFiles").get("appIndex/appIndexMap.json"), "/mobile/rotationMap/list");
    }

    static JsonObject goods(Backend b, int id) {
        JsonObject g = b.goods.get(id);
        check(g != null, "商品不存在或已下架");
        return g;
    }

    static JsonObject store(Backend b, int id) {
        JsonObject st = b.stores.get(id);
        check(st != null, "店铺不存在");
        return st;
    }

    /** The price the user pays for one unit of a spec. */
    static BigDecimal price(User u, JsonObject spec) {
        return money(s(spec, u != null && u.vip != null ? "vipPrice" : "singlePrice"));
    }

    static int giftSign(JsonObject g) {
        for (JsonObject sp : list(g.get("specs"))) if (i(sp, "giftSign") == 1) return 1;
        return 0;
    }

    static List<JsonObject> buyGifts(Backend b, JsonObject g) {
        List<JsonObject> l = new ArrayList<>();
        if (g.has("giftConfigIds")) for (var id : g.getAsJsonArray("giftConfigIds")) l.add(b.giftConfigs.get(id.getAsInt()));
        return l;
    }

    static String image(JsonObject g) { return IMG + "goods-" + s(g, "id") + ".png"; }

    static String specImage(JsonObject sp) { return IMG + "spec-" + s(sp, "id") + ".png"; }

    /** Goods as a list card; carries the names every list of the app reads. */
    static JsonObject card(Backend b, JsonObject g) {
        JsonObject st = b.stores.get(i(g, "shopId"));
        List<String> flags = new ArrayList<>();
        if (i(st, "ownOperation") == 1) flags.add("自营");
        if (giftSign(g) == 1) flags.add("有赠品");
        return o("goodsId", i(g, "id"), "shopId", i(g, "shopId"), "goodsTitle", s(g, "goodsTitle"), "nowPrice", s(g, "nowPrice"), "vipPrice", s(g, "vipPrice"),
                "originalPrice", s(g, "originalPrice"), "topImages", image(g), "saleCount", i(g, "saleCount"), "storeName", s(st, "storeName"),
                "ownOperation", i(st, "ownOperation"), "giftSign", giftSign(g), "deductType", i(g, "deductType"), "evaluateCount", comments(b, i(g, "id")).size(),
                "title", s(g, "goodsTitle"), "curPrice", s(g, "nowPrice"), "imgUrl", image(g), "showFlags", !flags.isEmpty(), "flags", flags);
    }

    private static Page cards(Backend b, Page p) {
        List<JsonObject> l = new ArrayList<>();
        for (Object g : p.items) l.add(card(b, (JsonObject) g));
        return new Page(l, p.total);
    }

    private static List<JsonObject> filter(Backend b, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : b.goods.values()) if (f.test(g)) l.add(g);
        return l;
    }

    private static List<JsonObject> comments(Backend b, int goodsId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list(b.seed.get("comments"))) if (i(c, "goodsId") == goodsId) l.add(c);
        return l;
    }

    private static JsonObject detail(Backend b, User u, JsonObject g) {
        JsonObject st = b.stores.get(i(g, "shopId"));
        JsonObject vo = pick(g, "id", "shopId", "goodsTitle", "recommend", "boutiques", "saleCount", "transactionCount", "nowPrice", "vipPrice", "originalPrice", "deductType");
        vo.addProperty("shopName", s(st, "storeName"));
        vo.addProperty("evaluateCount", comments(b, i(g, "id")).size());
        vo.addProperty("ownOperation", i(st, "ownOperation"));
        vo.addProperty("topImages", image(g));
        JsonArray carousel = new JsonArray(), details = new JsonArray();
        for (int k = 1; k <= 3; k++) carousel.add(o("imageUrl", IMG + "goods-" + s(g, "id") + "-" + k + ".png"));
        for (int k = 1; k <= 2; k++) details.add(o("imageUrl", IMG + "goods-" + s(g, "id") + "-detail-" + k + ".png"));
        vo.add("carouselList", carousel);
        vo.add("detailsImgList", details);
        List<JsonObject> gifts = new ArrayList<>(), specList = new ArrayList<>();
        for (JsonObject c : buyGifts(b, g)) gifts.add(o("id", i(c, "giftGoodsConfigId")));
        boolean chosen = false;
        for (JsonObject sp : list(g.get("specs"))) {
            JsonObject x = pick(sp, "id", "goodsId", "spec1", "singlePrice", "vipPrice", "originalPrice", "stock", "giftSign");
            x.addProperty("title", s(sp, "spec1"));
            x.addProperty("goodsImage", specImage(sp));
            x.addProperty("specImages", specImage(sp) + "," + image(g));
            x.addProperty("exchangeNum", u == null ? 0 : Orders.voucherNum(u, i(g, "id")));
            x.addProperty("select", !chosen && i(sp, "stock") > 0);
            chosen |= i(sp, "stock") > 0;
            specList.add(x);
        }
        return o("mallGoodsCacheVO", vo, "giftVOS", gifts, "goodsSpecifications", specList);
    }

    private static Page search(Backend b, Req r, Predicate<JsonObject> f) {
        String title = r.str("goodsTitle").toLowerCase(), code = r.str("typeCode");
        int shop = r.num("shopId", 0);
        List<JsonObject> l = filter(b, x -> f.test(x) && s(x, "goodsTitle").toLowerCase().contains(title)
                && s(x, "categoryCode").startsWith(code) && (shop == 0 || i(x, "shopId") == shop));
        if (!r.str("price").isEmpty()) {
            l.sort(Comparator.comparing(x -> money(s(x, "nowPrice"))));
            if (r.str("price").equals("false")) Collections.reverse(l);
        } else if (r.str("saleCount").equals("true")) {
            l.sort(Comparator.comparing(x -> -i(x, "saleCount")));
        } else if (r.str("publishTime").equals("true")) {
            l.sort(Comparator.comparing((JsonObject x) -> -i(x, "recommend")).thenComparing(x -> s(x, "publishTime"), Comparator.reverseOrder()));
        }
        return cards(b, b.page(l, r, 20));
    }

    private static List<JsonObject> children(JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject grp : list(c.get("children"))) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject it : list(grp.get("categoryList"))) {
                items.add(o("id", i(it, "id"), "categoryName", s(it, "categoryName"), "code", s(it, "code"), "images", IMG + "category-" + s(it, "code") + ".png"));
            }
            l.add(o("typeName", s(grp, "typeName"), "categoryList", items));
        }
        return l;
    }

    private static boolean in(Req r, JsonObject x) {
        for (String k : new String[]{"provinceCode", "cityCode", "areaCode"}) {
            if (x.has(k) && r.num(k, 0) != 0 && r.num(k, 0) != i(x, k)) return false;
        }
        return true;
    }

    private static Object nearby(Backend b, Req r, Predicate<JsonObject> f, boolean paged) {
        String lat = r.str("originLat"), lon = r.str("originLon");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject st : b.stores.values()) {
            if (!f.test(st)) continue;
            JsonObject x = pick(st, "id", "storeName", "address", "tags", "shopTypeName", "storeScore");
            addDistance(x, st, lat, lon);
            x.addProperty("cover", IMG + "store-" + s(st, "id") + "-cover.png");
            x.addProperty("logo", IMG + "store-" + s(st, "id") + "-logo.png");
            x.addProperty("km", km(st, money(lat).doubleValue(), money(lon).doubleValue()));
            l.add(x);
        }
        l.sort(Comparator.comparing(x -> x.get("km").getAsDouble()));
        for (JsonObject x : l) x.remove("km");
        return paged ? b.page(l, r, 20) : l;
    }

    private static Page pickups(Backend b, Req r, Predicate<JsonObject> f) {
        int shop = r.num("shopId", 0);
        String lat = r.str("latitude"), lon = r.str("longitude");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : b.pickups.values()) {
            if (!f.test(p) || shop != 0 && !serves(p, shop)) continue;
            l.add(pickup(p, shop, lat, lon));
        }
        l.sort(Comparator.comparing(x -> x.get("km").getAsDouble()));
        for (JsonObject x : l) x.remove("km");
        return b.page(l, r, 20);
    }

    static boolean serves(JsonObject p, int shop) {
        for (var id : p.getAsJsonArray("shopIds")) if (id.getAsInt() == shop) return true;
        return false;
    }

    static JsonObject pickup(JsonObject p, int shop, String lat, String lon) {
        JsonObject x = pick(p, "id", "storeName", "address", "pickStoreMobile", "businessStartTime", "businessEndTime", "areaCode");
        x.addProperty("storeId", i(p, "id"));
        x.addProperty("store_id", shop);
        x.addProperty("storeAddress", s(p, "address"));
        x.addProperty("storeMobile", s(p, "pickStoreMobile"));
        x.addProperty("storeHeadImg", IMG + "pickup-" + s(p, "id") + ".png");
        addDistance(x, p, lat, lon);
        x.addProperty("km", km(p, money(lat).doubleValue(), money(lon).doubleValue()));
        return x;
    }

    private static Page regions(Backend b, Req r, int level) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list(b.seed.get("regions"))) {
            if (level == 0) l.add(o("name", s(p, "name"), "code", i(p, "code"), "provinceCode", i(p, "code"), "cityCode", 0));
            for (JsonObject c : list(p.get("cities"))) {
                if (level == 1 && i(p, "code") == r.num("provinceCode", -1)) l.add(o("name", s(c, "name"), "code", i(c, "code"), "provinceCode", i(p, "code"), "cityCode", i(c, "code")));
                for (JsonObject d : list(c.get("districts"))) {
                    if (level == 2 && i(c, "code") == r.num("cityCode", -1)) l.add(o("name", s(d, "name"), "code", i(d, "code"), "provinceCode", i(p, "code"), "cityCode", i(c, "code")));
                }
            }
        }
        return b.page(l, r, 100);
    }

    private static List<JsonObject> feed(Backend b, Req r, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : filter(b, x -> key.equals("giftSign") ? giftSign(x) == 1 : i(x, key) == 1)) l.add(card(b, g));
        return l.subList(0, Math.min(l.size(), r.num("num", 8)));
    }
}
