/*
 * Stand-in for the shop's HTTP server behind Urls.BASE_URL: the business logic of every endpoint the app
 * calls (catalogue, stores, cart, orders, payment, coupons, addresses, collections, comments, users), over the
 * in-memory records of Model. ShopServer does the HTTP side (parameters, sign, envelope, file host).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import shopserver.Model.Address;
import shopserver.Model.CartLine;
import shopserver.Model.Category;
import shopserver.Model.Collect;
import shopserver.Model.Comment;
import shopserver.Model.Coupon;
import shopserver.Model.Goods;
import shopserver.Model.Line;
import shopserver.Model.Order;
import shopserver.Model.Sku;
import shopserver.Model.Store;
import shopserver.Model.User;

class Shop {
    static final int PER_PAGE = 6;
    /** The last SMS code sent to each phone, for ShopServer.lastCode. */
    static final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /** A business failure: answered with HTTP 200 and this code and message in the body. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: method, path and the merged parameters; message is what a success answers. */
    static class Req {
        String method, path, message = "success";
        Map<String, String> p;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    private final Model m;
    /** Base address of the server, e.g. http://127.0.0.1:8080; set once the port is bound. */
    String base = "";
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> replacedTokens = new HashSet<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Set<String> cosSigns = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();

    Shop(Model model) {
        m = model;
    }

    synchronized Object handle(Req r) {
        String[] s = r.path.split("/");
        boolean get = "GET".equals(r.method), post = "POST".equals(r.method), put = "PUT".equals(r.method),
                delete = "DELETE".equals(r.method);
        if ("/notify/pay".equals(r.path) && post) return notifyPay(r);
        String a = s.length > 2 && "v1".equals(s[1]) ? s[2] : "";
        String b = s.length > 3 ? s[3] : null;
        if ("index".equals(a) && get) return index();
        if ("code".equals(a) && get) return sendCode(r);
        if ("login".equals(a) && post) {
            if (b == null) return login(r);
            if ("register".equals(b)) return register(r);
            if ("rest".equals(b)) return resetPassword(r);
        }
        if ("user".equals(a) && b == null) {
            if (get) return userInfo(user(r));
            if (put) return editUser(r);
            if (delete) return logout(r);
        }
        if ("im".equals(a) && get) {
            return b == null ? obj("identifier", "user_" + user(r).id, "usersig", coded("sig:" + user(r).id))
                    : obj("store_uid", "store_" + store(b).id);
        }
        if ("region".equals(a) && get) return regions();
        if ("store".equals(a) && get && b != null) {
            if ("list".equals(b)) return storeList(r);
            if ("goods".equals(b)) return goodsPage(m.goodsOfStore(store(r.get("id")).id), r);
            return storeDetail(store(b), optUser(r));
        }
        if ("category".equals(a) && get) {
            if (b != null) return goodsPage(goodsOfCategory(category(b)), r);
            return r.get("id").isEmpty() ? categoryTree() : categoryTabs(category(r.get("id")));
        }
        if ("goods".equals(a) && get && b != null) return "search".equals(b) ? search(r) : goodsDetail(goods(b), r);
        if ("recommend".equals(a) && get) return recommend(r);
        if ("cart".equals(a)) {
            if (b == null && get) return cart(user(r));
            if (b == null && post) return cartAdd(r);
            if (b == null && delete) return cartDelete(r);
            if (b != null && put) return cartEdit(b, r);
            if (b != null && get) return obj("sku_collection", skuCollection(goods(b)), "stock", stockRows(goods(b)));
        }
        if ("create-orders".equals(a) && b == null && get) return preview(r);
        if ("create-orders".equals(a) && b == null && post) return createOrders(r);
        if ("pay".equals(a) && post) return pay(r);
        if ("ship".equals(a) && post) return ship(r);
        if ("orders".equals(a) && b == null && get) return orderList(r);
        if ("orders".equals(a) && b != null) {
            if (get) return orderDetail(order(user(r), b));
            if (put) return confirmReceipt(order(user(r), b));
            if (delete) return cancelOrder(order(user(r), b));
        }
        if ("address".equals(a)) {
            if (b == null && get) return addressList(r);
            if (b == null && post) return addressSave(r, null);
            if (b != null && put) return addressSave(r, address(user(r), b));
            if (b != null && delete) return addressDelete(address(user(r), b));
        }
        if ("collect".equals(a) && b == null && get) return collectList(r);
        if ("collect".equals(a) && b != null && put) return collectToggle(b, r);
        if ("coupon".equals(a)) {
            if (b == null && get) return r.get("key").isEmpty() ? myCoupons(user(r)) : redeem(r);
            if ("list".equals(b) && get) return claimableList(r);
            if (b != null && put) return claim(r, user(r), found(coupon(b), "优惠券不存在"), false);
        }
        if ("my-money".equals(a) && get) return obj("balance", s(user(r).balance));
        if ("comment".equals(a) && b == null && post) return evaluate(r);
        if ("comment".equals(a) && b != null && get) return page(commentsJson(goods(b)), r, PER_PAGE);
        if ("about".equals(a) && get) return obj("content", m.about);
        if ("version".equals(a) && get) {
            return obj("version_code", m.version.version_code, "version_name", m.version.version_name,
                    "apk_url", base + "/download/app.apk");
        }
        if ("opinion".equals(a) && post) return opinion(r);
        if ("qcloud".equals(a) && post) return qcloud(r);
        throw new Fail(404, "接口不存在");
    }

    private static Fail fail(String message) {
        return new Fail(400, message);
    }

    private static <T> T found(T t, String message) {
        if (t == null) throw fail(message);
        return t;
    }

    // ------------------------------------------------------------------ users, codes, tokens

    /** The user of a valid token; 90407 for a token a later log-in replaced, else a "log in" failure. */
    private User user(Req r) {
        if (replacedTokens.contains(r.get("token"))) {
            throw new Fail(90407, "您的账号已在异地登陆，请重新登陆");
        }
        User u = optUser(r);
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    /** The user when a valid token came, else null: for screens that also work logged out. */
    private User optUser(Req r) {
        String uid = tokens.get(r.get("token"));
        return uid == null ? null : Model.byId(m.users, uid);
    }

    private Object sendCode(Req r) {
        String phone = r.get("telephone");
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(now() + 600)});
        lastCodes.put(phone, code);
        System.out.println("[SMS] " + phone + " scene " + r.get("scene") + ": verification code " + code);
        return obj("register", m.userByPhone(phone) == null ? "0" : "1");
    }

    /** Checks a code sent as coded(phone + code) against the last one sent to the phone, and uses it up. */
    private void checkCode(String phone, String coded) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || Long.parseLong(sent[1]) < now()) throw fail("验证码已失效，请重新获取");
        if (!coded(phone + sent[0]).equalsIgnoreCase(coded)) throw fail("验证码不正确");
        smsCodes.remove(phone);
    }

    /** Log-in by password (scenario 2) or by SMS code (scenario 3, binding a WeChat account when one comes). */
    private Object login(Req r) {
        User u = m.userByPhone(r.get("telephone"));
        if (!r.get("password").isEmpty()) {
            if (u == null || !u.password.equalsIgnoreCase(r.get("password"))) throw fail("手机号或密码不正确");
        } else if (!r.get("code").isEmpty()) {
            checkCode(found(u, "该手机号尚未注册").telephone, r.get("code"));
        } else {
            throw fail("请输入密码或验证码");
        }
        return session(u, r);
    }

    private Object register(Req r) {
        String phone = r.get("telephone");
        if (m.userByPhone(phone) != null) throw fail("该手机号已注册");
        if (r.get("password").isEmpty()) throw fail("请输入密码");
        checkCode(phone, r.get("code"));
        User u = new User();
        u.id = m.nextId();
        u.telephone = phone;
        u.password = r.get("password");
        u.nickname = r.get("nickname").isEmpty() ? "用户" + phone.substring(7) : r.get("nickname");
        u.face = r.get("face");
        m.users.add(u);
        return session(u, r);
    }

    /** Binds a sent WeChat account and issues a new token; the user's previous token answers 90407 from now on. */
    private Object session(User u, Req r) {
        if (!r.get("oauth").isEmpty()) {
            u.oauth = r.get("oauth");
            u.oauth_token = r.get("oauth_token");
        }
        if (u.token != null) {
            tokens.remove(u.token);
            replacedTokens.add(u.token);
        }
        u.token = hex(16);
        tokens.put(u.token, u.id);
        return obj("token", u.token, "uid", u.id, "telephone", u.telephone, "nickname", s(u.nickname),
                "face", img(u.face));
    }

    private Object resetPassword(Req r) {
        User u = found(m.userByPhone(r.get("telephone")), "该手机号尚未注册");
        if (r.get("password").isEmpty()) throw fail("请输入密码");
        checkCode(u.telephone, r.get("code"));
        u.password = r.get("password");
        r.message = "密码已重置";
        return obj();
    }

    /** Profile and order counts: all, unpaid (10), to ship (20), to receive (21), to evaluate (22). */
    private Object userInfo(User u) {
        return obj("id", u.id, "telephone", u.telephone, "nickname", s(u.nickname), "face", img(u.face),
                "balance", s(u.balance), "service_phone", m.service_phone, "order_all", s(orders(u, 0).size()),
                "order_10", s(orders(u, 10).size()), "order_20", s(orders(u, 20).size()),
                "order_21", s(orders(u, 21).size()), "order_22", s(orders(u, 22).size()));
    }

    /** One change per call: password (with old_password), nickname or face. */
    private Object editUser(Req r) {
        User u = user(r);
        if (r.p.containsKey("password")) {
            if (!u.password.equalsIgnoreCase(r.get("old_password"))) throw fail("原密码不正确");
            if (r.get("password").isEmpty()) throw fail("请输入新密码");
            u.password = r.get("password");
        } else if (r.p.containsKey("nickname")) {
            if (r.get("nickname").trim().isEmpty()) throw fail("昵称不能为空");
            u.nickname = r.get("nickname").trim();
        } else if (r.p.containsKey("face")) {
            u.face = r.get("face");
        } else {
            throw fail("没有要修改的资料");
        }
        r.message = "修改成功";
        return obj();
    }

    private Object logout(Req r) {
        User u = user(r);
        tokens.remove(u.token);
        u.token = null;
        r.message = "已退出登录";
        return obj();
    }

    // ------------------------------------------------------------------ catalogue and stores

    private Object index() {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"carousel_1", "carousel-2", "carousel-3", "carousel-4"}) {
            data.put(key, banners(key));
        }
        List<Object> marks = new ArrayList<>();
        for (Category c : m.children("0")) {
            marks.add(obj("id", c.id, "title", c.title, "cover", img(c.cover)));
        }
        data.put("category", marks);
        for (String section : new String[]{"panic-buying", "farm-product", "new-product", "group-buying"}) {
            List<Object> items = new ArrayList<>();
            for (Goods g : m.goods) {
                if (!section.equals(g.section)) continue;
                Map<String, Object> item = obj("id", g.id, "store_id", g.store_id, "cover", img(g.cover),
                        "title", g.title, "price", s(price(g)), "original_price", s(marketPrice(g)));
                if (!"group-buying".equals(section)) item.put("end_time", s(g.end_time));
                items.add(item);
            }
            data.put(section, items);
        }
        return data;
    }

    private List<Object> banners(String key) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> b : m.banners.get(key)) {
            Map<String, Object> item = new LinkedHashMap<String, Object>(b);
            item.put("images", img(b.get("images")));
            if ("12".equals(b.get("url_type"))) item.put("url", img(b.get("url")));
            out.add(item);
        }
        return out;
    }

    private Object regions() {
        List<Object> out = new ArrayList<>();
        for (String[] row : m.regions) {
            out.add(obj("id", row[0], "name", row[1], "level", row[2], "superior_id", row[3]));
        }
        return out;
    }

    /** Without id: {recommend, data}, each [{first_name, second:[sub-category]}]. */
    private Object categoryTree() {
        List<Object> recommended = new ArrayList<>(), tree = new ArrayList<>();
        for (Category top : m.children("0")) {
            List<Object> second = new ArrayList<>();
            for (Category c : m.children(top.id)) {
                Map<String, Object> json = obj("id", c.id, "title", c.title, "cover", img(c.cover), "level", "2",
                        "superior_id", c.superior_id, "sort", s(c.sort), "recommend", s(c.recommend), "status", "1",
                        "b_name", "");
                second.add(json);
                if (c.recommend == 1) recommended.add(json);
            }
            tree.add(obj("first_name", top.title, "second", second));
        }
        return obj("recommend", Collections.singletonList(obj("first_name", "热门分类", "second", recommended)),
                "data", tree);
    }

    /** With id: the tabs of that category, one per sub-category (the category itself when it has none). */
    private Object categoryTabs(Category c) {
        List<Category> tabs = m.children(c.id);
        List<Object> out = new ArrayList<>();
        for (Category t : tabs.isEmpty() ? Collections.singletonList(c) : tabs) {
            out.add(obj("id", t.id, "title", t.title, "cover", img(t.cover)));
        }
        return out;
    }

    private List<Goods> goodsOfCategory(Category c) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : m.goods) {
            if (g.category_id.equals(c.id) || category(g.category_id).superior_id.equals(c.id)) out.add(g);
        }
        return out;
    }

    private Object search(Req r) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : m.goods) {
            if (g.title.toLowerCase().contains(r.get("keyword").trim().toLowerCase())) out.add(g);
        }
        return goodsPage(out, r);
    }

    private Object recommend(Req r) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : m.goods) {
            if (g.recommend == 1) out.add(g);
        }
        return obj("carousel", banners("hot"), "list", goodsPage(out, r));
    }

    /**
     * A page of goods sorted by "sort" (sales = month sales, price = lowest SKU price, visit = views),
     * "sort_rule" 1 descending, 0 ascending; ties, and no sort, keep id order.
     */
    private Object goodsPage(List<Goods> list, Req r) {
        final String sort = r.get("sort");
        final boolean descending = !"0".equals(r.get("sort_rule"));
        List<Goods> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<Goods>() {
            @Override
            public int compare(Goods x, Goods y) {
                int c = descending ? Long.compare(key(y), key(x)) : Long.compare(key(x), key(y));
                return c != 0 ? c : Integer.compare(Integer.parseInt(x.id), Integer.parseInt(y.id));
            }

            private long key(Goods g) {
                return "sales".equals(sort) ? g.month_sales : "price".equals(sort) ? price(g)
                        : "visit".equals(sort) ? g.visit : 0;
            }
        });
        List<Object> items = new ArrayList<>();
        for (Goods g : sorted) {
            items.add(goodsItem(g));
        }
        return page(items, r, PER_PAGE);
    }

    private Map<String, Object> goodsItem(Goods g) {
        return obj("id", g.id, "store_id", g.store_id, "title", g.title, "price", s(price(g)),
                "market_price", s(marketPrice(g)), "month_sales", s(g.month_sales), "cover", img(g.cover),
                "region", regionText(m.store(g.store_id).region));
    }

    private Object goodsDetail(Goods g, Req r) {
        g.visit++;
        Store st = m.store(g.store_id);
        List<Comment> comments = m.commentsOf(g.id);
        int stock = 0;
        for (Sku k : g.skus) {
            stock += k.stock;
        }
        Map<String, Object> goods = obj("id", g.id, "quality_details", g.quality_details, "title", g.title,
                "carousel", img(g.carousel), "store_id", g.store_id, "cover", img(g.cover), "price", s(price(g)),
                "market_price", s(marketPrice(g)), "genuine", "1", "guarantee", "1", "month_sales", s(g.month_sales),
                "integral_personal", "0", "union", "0", "integral_union", "0", "comment", s(comments.size()),
                "spec", g.spec, "details", g.details, "stock", s(stock), "name", st.name, "logo", img(st.logo),
                "follow", s(followers(st.id)), "goods_tatal", s(m.goodsOfStore(st.id).size()),
                "self_support", st.self_support, "region", st.region,
                "collect_status", collected(optUser(r), "1", g.id) ? "1" : "0");
        return obj("goods", goods, "comment", comments.isEmpty() ? obj() : commentJson(comments.get(0)),
                "sku_collection", skuCollection(g), "stock", stockRows(g),
                "coupon_status", claimable(null, g).isEmpty() ? "0" : "1", "group", s(g.group),
                "group_num", s(g.group_num));
    }

    private List<Object> skuCollection(Goods g) {
        List<Object> out = new ArrayList<>();
        for (String[] attr : g.attrs) {
            out.add(obj("name", attr[0], "value", attr[1]));
        }
        return out;
    }

    private List<Object> stockRows(Goods g) {
        List<Object> out = new ArrayList<>();
        for (Sku k : g.skus) {
            out.add(obj("id", k.id, "goods_id", g.id, "sku_spec", k.spec, "price", s(k.price),
                    "market_price", s(k.market_price), "product_no", "P" + k.id, "barcode", "690000" + k.id,
                    "stock", s(k.stock)));
        }
        return out;
    }

    /** Stores by sales or score (highest first), else by distance from the sent location (nearest first). */
    private Object storeList(Req r) {
        final double lat = number(r.get("latitude")), lon = number(r.get("longitude"));
        final boolean located = !Double.isNaN(lat) && !Double.isNaN(lon);
        final String by = "1".equals(r.get("sales")) ? "sales" : "1".equals(r.get("score")) ? "score" : "distance";
        List<Store> sorted = new ArrayList<>(m.stores);
        Collections.sort(sorted, new Comparator<Store>() {
            @Override
            public int compare(Store x, Store y) {
                if ("sales".equals(by)) return Integer.compare(y.sales, x.sales);
                if ("score".equals(by)) return Double.compare(y.score, x.score);
                return located ? Double.compare(distance(x, lat, lon), distance(y, lat, lon)) : 0;
            }
        });
        List<Object> items = new ArrayList<>();
        for (Store st : sorted) {
            items.add(obj("id", st.id, "name", st.name, "cover", img(st.cover.split(",")[0]), "logo", img(st.logo),
                    "score", s(st.score), "sales", s(st.sales), "desc", st.desc,
                    "distance", located ? s(Math.round(distance(st, lat, lon))) : "",
                    "latitude", s(st.latitude), "longitude", s(st.longitude)));
        }
        return obj("carousel", banners("stores"), "list", page(items, r, PER_PAGE));
    }

    /** Great-circle distance in metres. */
    private static double distance(Store st, double lat, double lon) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(st.latitude), dl = Math.toRadians(st.longitude - lon);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** collect_status is JSON null when the user has not collected the store. */
    private Object storeDetail(Store st, User u) {
        List<Goods> hot = new ArrayList<>(m.goodsOfStore(st.id));
        Collections.sort(hot, new Comparator<Goods>() {
            @Override
            public int compare(Goods x, Goods y) {
                return Integer.compare(y.month_sales, x.month_sales);
            }
        });
        List<Object> hotGoods = new ArrayList<>();
        for (Goods g : hot) {
            hotGoods.add(goodsItem(g));
        }
        Map<String, Object> store = obj("id", st.id, "name", st.name, "logo", img(st.logo), "cover", img(st.cover),
                "desc", st.desc, "score", s(st.score), "sales", s(st.sales), "month_sales", s(st.month_sales),
                "telephone", st.telephone, "latitude", s(st.latitude), "longitude", s(st.longitude),
                "region", st.region, "follow", s(followers(st.id)),
                "collect_status", collected(u, "0", st.id) ? "1" : null);
        return obj("coupon_status", claimable(st, null).isEmpty() ? "0" : "1", "store", store, "hot_goods", hotGoods);
    }

    // ------------------------------------------------------------------ cart

    private Object cart(User u) {
        Map<String, List<Object>> byStore = new LinkedHashMap<>();
        for (CartLine c : m.cart) {
            if (!c.uid.equals(u.id)) continue;
            Sku k = m.sku(c.sku_id);
            Goods g = m.goodsOfSku(c.sku_id);
            if (!byStore.containsKey(g.store_id)) byStore.put(g.store_id, new ArrayList<Object>());
            byStore.get(g.store_id).add(obj("id", c.id, "uid", u.id, "goods_id", g.id, "sku_id", k.id,
                    "goods_name", g.title, "goods_cover", img(g.cover), "price", s(k.price),
                    "market_price", s(k.market_price), "sku_value", skuValue(g, k), "number", s(c.number),
                    "stock", s(k.stock), "created_at", s(c.created_at), "store_id", g.store_id));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byStore.entrySet()) {
            out.add(obj("store_id", e.getKey(), "store_name", m.store(e.getKey()).name, "goods", e.getValue()));
        }
        return out;
    }

    private CartLine cartLine(User u, String skuId, String lineId) {
        for (CartLine c : m.cart) {
            if (c.uid.equals(u.id) && (c.sku_id.equals(skuId) || c.id.equals(lineId))) return c;
        }
        return null;
    }

    /** Adds a SKU (merged into the line of the same SKU); group-buy and flash-sale goods are bought directly only. */
    private Object cartAdd(Req r) {
        User u = user(r);
        Sku k = sku(r.get("sku_id"));
        Goods g = m.goodsOfSku(k.id);
        if (!r.get("goods_id").isEmpty() && !r.get("goods_id").equals(g.id)) throw fail("商品规格不存在");
        if (g.group == 1) throw fail("限时抢购及团购商品仅支持直接购买");
        CartLine line = cartLine(u, k.id, null);
        int total = count(r.get("number")) + (line == null ? 0 : line.number);
        if (total > k.stock) throw fail("库存不足");
        if (line == null) line = m.addCartLine(u.id, k.id, 0);
        line.number = total;
        r.message = "添加成功";
        return obj("id", line.id);
    }

    /** Changes a line's quantity, and its SKU (within the same goods) when sku_id comes. */
    private Object cartEdit(String id, Req r) {
        CartLine line = found(cartLine(user(r), null, id), "购物车商品不存在");
        Sku k = r.get("sku_id").isEmpty() ? m.sku(line.sku_id) : sku(r.get("sku_id"));
        if (!m.goodsOfSku(k.id).id.equals(line.goods_id)) throw fail("商品规格不存在");
        int number = r.get("number").isEmpty() ? line.number : count(r.get("number"));
        if (number > k.stock) throw fail("库存不足");
        line.sku_id = k.id;
        line.number = number;
        return obj();
    }

    private Object cartDelete(Req r) {
        User u = user(r);
        Set<String> ids = ids(r.get("id"));
        for (Iterator<CartLine> it = m.cart.iterator(); it.hasNext(); ) {
            CartLine c = it.next();
            if (c.uid.equals(u.id) && ids.contains(c.id)) it.remove();
        }
        r.message = "删除成功";
        return obj();
    }

    // ------------------------------------------------------------------ checkout, orders, payment

    /** One store's share of a checkout: its lines, goods total and freight. */
    private static class Part {
        Store store;
        List<Line> lines = new ArrayList<>();
        int total, freight;
    }

    /** The lines of a checkout by store: "cart" takes the cart lines of the given SKU ids, "direct" one SKU. */
    private List<Part> checkout(User u, String scenario, String skuIds, String number) {
        List<Line> lines = new ArrayList<>();
        if ("direct".equals(scenario)) {
            lines.add(line(sku(skuIds.trim()), count(number)));
        } else if ("cart".equals(scenario)) {
            for (String id : ids(skuIds)) {
                lines.add(line(m.sku(id), found(cartLine(u, id, null), "购物车中没有该商品").number));
            }
        } else {
            throw fail("下单方式不正确");
        }
        if (lines.isEmpty()) throw fail("请选择商品");
        Map<String, Part> parts = new LinkedHashMap<>();
        for (Line l : lines) {
            Store st = m.store(m.goods(l.goods_id).store_id);
            if (!parts.containsKey(st.id)) parts.put(st.id, new Part());
            Part part = parts.get(st.id);
            part.store = st;
            part.lines.add(l);
            part.total += l.price * l.number;
            part.freight = m.freight(st, part.total);
        }
        return new ArrayList<>(parts.values());
    }

    /** An order line for a SKU, checking stock and the purchase limit of group-buy goods. */
    private Line line(Sku k, int number) {
        Goods g = m.goodsOfSku(k.id);
        if (number > k.stock) throw fail(g.title + "库存不足");
        if (g.group == 1 && g.group_num > 0 && number > g.group_num) {
            throw fail("此商品只支持购买" + g.group_num + "件");
        }
        return m.line(k.id, number);
    }

    /**
     * Store coupons (types 2 and 3) per store and platform coupons (type 1), available when usable now;
     * address is JSON null when the user has no default address.
     */
    private Object preview(Req r) {
        User u = user(r);
        List<Part> parts = checkout(u, r.get("scenario"), r.get("id"), r.get("number"));
        int biggest = 0;
        List<Object> stores = new ArrayList<>();
        for (Part part : parts) {
            Store st = part.store;
            biggest = Math.max(biggest, part.total);
            List<Object> goods = new ArrayList<>(), coupons = new ArrayList<>();
            for (Line l : part.lines) {
                goods.add(obj("sku_id", l.sku_id, "goods_id", l.goods_id, "price", s(l.price),
                        "market_price", s(l.market_price), "sku_value", l.sku_value, "stock", s(m.sku(l.sku_id).stock),
                        "store_logo", img(st.logo), "union", "0", "goods_name", l.title, "goods_cover", img(l.cover),
                        "exprss_id", st.id, "express_name", "快递", "exprss_desc", st.freight == 0 ? "包邮"
                                : "运费" + yuan(st.freight) + "元，满" + yuan(st.free_shipping) + "元包邮",
                        "uid", u.id, "number", s(l.number), "created_at", s(now())));
            }
            for (Coupon c : ownedCoupons(u, 10)) {
                if (st.id.equals(c.store_id)) coupons.add(couponJson(c, u, usable(u, c, part) ? 1 : 0));
            }
            stores.add(obj("store_id", st.id, "store_name", st.name, "store_logo", img(st.logo),
                    "free_shipping", s(st.free_shipping), "freightMoney", s(part.freight), "totalMoney", s(part.total),
                    "exprss_id", st.id, "goods", goods, "coupon", coupons));
        }
        List<Object> platform = new ArrayList<>();
        for (Coupon c : ownedCoupons(u, 10)) {
            if ("1".equals(c.type)) platform.add(couponJson(c, u, live(c) && reaches(c, biggest) ? 1 : 0));
        }
        Address def = null;
        for (Address a : m.addresses) {
            if (a.uid.equals(u.id) && a.default_address == 1) def = a;
        }
        return obj("address", def == null ? null : addressJson(def),
                "user", obj("id", u.id, "nickname", s(u.nickname), "balance", s(u.balance)), "goods", stores,
                "coupon", platform);
    }

    /**
     * One order per store (status 10) sharing one pay_sn: reserves stock, uses the chosen coupons
     * ({"store id":"coupon id"}) and takes the bought lines out of the cart.
     */
    private Object createOrders(Req r) {
        User u = user(r);
        Address address = address(u, r.get("address_id"));
        List<Part> parts = checkout(u, r.get("scenario"), r.get("goods"), r.get("number"));
        Map<String, String> messages = jsonMap(r.get("message"));
        Map<String, Coupon> couponOf = new HashMap<>();
        for (Map.Entry<String, String> e : jsonMap(r.get("coupon")).entrySet()) {
            Coupon c = coupon(e.getValue());
            Part part = null;
            for (Part p : parts) {
                if (p.store.id.equals(e.getKey())) part = p;
            }
            if (part == null || c == null || couponOf.containsValue(c) || !usable(u, c, part)) {
                throw fail("优惠券不可用");
            }
            couponOf.put(part.store.id, c);
        }
        String paySn = m.newPaySn();
        List<String> ids = new ArrayList<>();
        for (Part part : parts) {
            Coupon c = couponOf.get(part.store.id);
            if (c != null) u.coupons.put(c.id, 20);
            Order o = m.addOrder(u.id, part.store.id, paySn, address, part.lines, c);
            o.message = s(messages.get(part.store.id));
            o.anonymous = "1".equals(r.get("anonymous")) ? 1 : 0;
            for (Line l : o.lines) {
                m.sku(l.sku_id).stock -= l.number;
                if ("cart".equals(r.get("scenario"))) m.cart.remove(cartLine(u, l.sku_id, null));
            }
            ids.add(o.id);
        }
        r.message = "下单成功";
        return obj("order_id", ids, "pay_sn", paySn);
    }

    /**
     * Pays the given orders (one id, or a comma list of a merged payment); one id whose pay_sn batch sums to
     * total_money pays the whole batch. A set that is not exactly one batch gets a new pay_sn. "balance" pays
     * at once from the balance; "alipay" and "weixin" only answer the provider's pay data for that pay_sn, and
     * the provider's notice (POST /notify/pay) marks the orders paid.
     */
    private Object pay(Req r) {
        User u = user(r);
        List<Order> set = new ArrayList<>();
        for (String id : ids(r.get("order_id"))) {
            set.add(order(u, id));
        }
        if (set.isEmpty()) set = unpaid(u, r.get("pay_sn"));
        if (set.isEmpty()) throw fail("订单有误");
        for (Order o : set) {
            if (o.status != 10) throw fail("订单已支付或已取消");
        }
        List<Order> batch = unpaid(u, set.get(0).pay_sn);
        if (set.size() == 1 && batch.size() > 1 && number(r.get("total_money")) == sum(batch)) set = batch;
        int amount = sum(set);
        String paySn = set.get(0).pay_sn;
        if (!new HashSet<>(unpaid(u, paySn)).equals(new HashSet<>(set))) {
            paySn = m.newPaySn();
            for (Order o : set) {
                o.pay_sn = paySn;
            }
        }
        if ("balance".equals(r.get("mode"))) {
            if (u.balance < amount) throw fail("余额不足");
            u.balance -= amount;
            markPaid(set);
            r.message = "支付成功";
            return obj("pay_sn", paySn, "money", s(amount));
        }
        if ("alipay".equals(r.get("mode"))) {
            // This string only has the shape of an Alipay app-pay order string and nothing here
            // contacts Alipay. Its sign is coded(paySn + amount), an upper-case SHA-256 hex, not
            // the RSA2 signature that sign_type names and that Alipay computes and checks. Payment
            // is only recorded when something posts /notify/pay.
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&version=1.0"
                    + "&timestamp=" + now() + "&notify_url=" + base + "/notify/pay&out_trade_no=" + paySn
                    + "&total_amount=" + yuan(amount) + "&subject=订单" + paySn + "&sign=" + coded(paySn + amount);
        }
        if ("weixin".equals(r.get("mode"))) {
            // These fields only have the shape of WeChat Pay's app payment data. prepayid is the
            // pay_sn itself rather than an id issued by WeChat's order service, and sign is a
            // SHA-256 of the map's toString() text rather than WeChat Pay's signature over the
            // sorted key=value pairs with a merchant key.
            Map<String, Object> data = obj("appid", "wx0000000000000000", "noncestr", hex(8), "package", "Sign=WXPay",
                    "partnerid", "1900000000", "prepayid", paySn, "timestamp", s(now()));
            data.put("sign", coded(data.toString()));
            return data;
        }
        throw fail("请选择支付方式");
    }

    private List<Order> unpaid(User u, String paySn) {
        List<Order> out = new ArrayList<>();
        for (Order o : m.orders) {
            if (o.uid.equals(u.id) && o.status == 10 && o.pay_sn.equals(paySn)) out.add(o);
        }
        return out;
    }

    private static int sum(List<Order> orders) {
        int sum = 0;
        for (Order o : orders) {
            sum += o.orders_count;
        }
        return sum;
    }

    private void markPaid(List<Order> paid) {
        for (Order o : paid) {
            o.status = 20;
            o.payment_at = now();
            for (Line l : o.lines) {
                m.goods(l.goods_id).month_sales += l.number;
                m.store(o.store_id).sales += l.number;
                m.store(o.store_id).month_sales += l.number;
            }
        }
    }

    /** The payment provider's paid notice: the unpaid orders of pay_sn (or order_id) become 20. */
    private Object notifyPay(Req r) {
        List<Order> paid = new ArrayList<>();
        for (Order o : m.orders) {
            String sn = r.get("pay_sn");
            if (o.status == 10 && (sn.isEmpty() ? o.id.equals(r.get("order_id")) : o.pay_sn.equals(sn))) paid.add(o);
        }
        if (paid.isEmpty()) throw fail("没有待支付的订单");
        markPaid(paid);
        return obj("paid", s(paid.size()));
    }

    /** The seller ships an order: 20 -> 21. */
    private Object ship(Req r) {
        for (Order o : m.orders) {
            if (o.id.equals(r.get("order_id")) && o.status == 20) {
                o.status = 21;
                return obj();
            }
        }
        throw fail("订单不是待发货状态");
    }

    /** The user's orders of a status (0 = all), newest first. */
    private List<Order> orders(User u, int status) {
        List<Order> out = new ArrayList<>();
        for (Order o : m.orders) {
            if (o.uid.equals(u.id) && (status == 0 || o.status == status)) out.add(0, o);
        }
        return out;
    }

    private Object orderList(Req r) {
        List<Object> items = new ArrayList<>();
        for (Order o : orders(user(r), r.get("type").isEmpty() ? 0 : (int) number(r.get("type")))) {
            items.add(orderJson(o));
        }
        return page(items, r, PER_PAGE);
    }

    /** goods_count = goods total, orders_count = amount to pay (after coupon, freight included), in fen. */
    private Map<String, Object> orderJson(Order o) {
        Store st = m.store(o.store_id);
        List<Object> details = new ArrayList<>();
        for (Line l : o.lines) {
            details.add(obj("order_id", o.id, "goods_id", l.goods_id, "sku_id", l.sku_id, "discount_price", s(l.price),
                    "purchase_price", s(l.price), "number", s(l.number), "title", l.title, "cover", img(l.cover),
                    "sku_value", l.sku_value, "store_id", o.store_id));
        }
        return obj("id", o.id, "store_id", o.store_id, "name", st.name, "logo", img(st.logo),
                "goods_count", s(o.goods_count), "orders_count", s(o.orders_count), "logistics_price", "0",
                "status", s(o.status), "pay_sn", o.pay_sn, "created_at", s(o.created_at),
                "payment_at", time(o.payment_at), "complete_at", time(o.complete_at), "details", details);
    }

    private Object orderDetail(Order o) {
        Address a = o.address;
        return obj("address", obj("username", a.username, "phone", a.phone, "full_address", a.full_address,
                "province_name", regionName(a.province), "city_name", regionName(a.city),
                "county_name", regionName(a.county)), "order_details", orderJson(o));
    }

    private Object confirmReceipt(Order o) {
        if (o.status != 21) throw fail("订单不是待收货状态");
        o.status = 22;
        return obj();
    }

    /** Cancels an unpaid order: its stock and coupon come back. */
    private Object cancelOrder(Order o) {
        if (o.status != 10) throw fail("只能取消待付款的订单");
        for (Line l : o.lines) {
            m.sku(l.sku_id).stock += l.number;
        }
        if (o.coupon_id != null) Model.byId(m.users, o.uid).coupons.put(o.coupon_id, 10);
        m.orders.remove(o);
        return obj();
    }

    /** Evaluates an order (product_id = order id, 22 -> 23); the text becomes a comment on each of its goods. */
    private Object evaluate(Req r) {
        User u = user(r);
        Order o = order(u, r.get("product_id"));
        if (o.status != 22) throw fail("该订单不能评价");
        int score = (int) number(r.get("score_2"));
        if (!(score >= 1 && score <= 5)) throw fail("请评价商品满意度");
        o.status = 23;
        o.complete_at = now();
        Set<String> done = new HashSet<>();
        for (Line l : o.lines) {
            if (!done.add(l.goods_id)) continue;
            Comment c = new Comment();
            c.id = m.nextId();
            c.goods_id = l.goods_id;
            c.nickname = o.anonymous == 1 ? "匿名用户" : s(u.nickname);
            c.face = o.anonymous == 1 ? "" : s(u.face);
            c.content = r.get("content");
            c.score = score;
            c.created_at = now();
            m.comments.add(c);
        }
        r.message = "评价成功";
        return obj();
    }

    private List<Object> commentsJson(Goods g) {
        List<Object> out = new ArrayList<>();
        for (Comment c : m.commentsOf(g.id)) {
            out.add(commentJson(c));
        }
        return out;
    }

    private Map<String, Object> commentJson(Comment c) {
        return obj("id", c.id, "nickname", c.nickname, "face", img(c.face), "sex", "0", "content", c.content,
                "imgage", "", "score", s(c.score), "created_at", s(c.created_at));
    }

    // ------------------------------------------------------------------ addresses and collections

    private Object addressList(Req r) {
        User u = user(r);
        List<Object> items = new ArrayList<>();
        for (Address a : m.addresses) {
            if (a.uid.equals(u.id)) items.add(a.default_address == 1 ? 0 : items.size(), addressJson(a));
        }
        return page(items, r, PER_PAGE);
    }

    private Map<String, Object> addressJson(Address a) {
        return obj("id", a.id, "username", a.username, "phone", a.phone, "province", a.province, "city", a.city,
                "county", a.county, "full_address", a.full_address, "default_address", a.default_address,
                "province_name", regionName(a.province), "city_name", regionName(a.city),
                "county_name", regionName(a.county));
    }

    /** Adds (a == null) or changes an address; one is default, and a user's first address is. */
    private Object addressSave(Req r, Address a) {
        User u = user(r);
        String province = r.get("province"), city = r.get("city"), county = r.get("county");
        if (r.get("username").trim().isEmpty()) throw fail("请填写收货人");
        if (r.get("phone").trim().isEmpty()) throw fail("请填写联系电话");
        if (r.get("full_address").trim().isEmpty()) throw fail("请填写详细地址");
        if (!isRegion(province, "1", "100") || !isRegion(city, "2", province) || !isRegion(county, "3", city)) {
            throw fail("请选择所在地区");
        }
        boolean first = true;
        for (Address x : m.addresses) {
            first &= !x.uid.equals(u.id);
        }
        r.message = a == null ? "添加成功" : "修改成功";
        if (a == null) {
            a = new Address();
            a.id = m.nextId();
            a.uid = u.id;
            m.addresses.add(a);
        }
        a.username = r.get("username").trim();
        a.phone = r.get("phone").trim();
        a.province = province;
        a.city = city;
        a.county = county;
        a.full_address = r.get("full_address").trim();
        // An edit can't leave the user without a default: only choosing another one moves it.
        a.default_address = first || a.default_address == 1 || "1".equals(r.get("default_address")) ? 1 : 0;
        for (Address x : m.addresses) {
            if (a.default_address == 1 && x.uid.equals(u.id) && x != a) x.default_address = 0;
        }
        return obj("id", a.id);
    }

    /** Deletes an address; when it was the default, the newest remaining one becomes default. */
    private Object addressDelete(Address a) {
        m.addresses.remove(a);
        Address last = null;
        for (Address x : m.addresses) {
            if (x.uid.equals(a.uid)) last = x;
        }
        if (a.default_address == 1 && last != null) last.default_address = 1;
        return obj();
    }

    private boolean isRegion(String id, String level, String superior) {
        String[] row = m.region(id);
        return row != null && row[2].equals(level) && row[3].equals(superior);
    }

    private boolean collected(User u, String type, String target) {
        for (Collect c : m.collects) {
            if (u != null && c.uid.equals(u.id) && c.type.equals(type) && c.target.equals(target)) return true;
        }
        return false;
    }

    private int followers(String storeId) {
        int n = 0;
        for (Collect c : m.collects) {
            if ("0".equals(c.type) && c.target.equals(storeId)) n++;
        }
        return n;
    }

    /** type 1 = goods, 0 = stores; newest first, all on one page. */
    private Object collectList(Req r) {
        User u = user(r);
        List<Object> items = new ArrayList<>();
        for (Collect c : m.collects) {
            if (!c.uid.equals(u.id) || !c.type.equals(r.get("type"))) continue;
            Goods g = m.goods(c.target);
            Store st = m.store(c.target);
            items.add(0, "1".equals(c.type) ? obj("id", g.id, "store_id", g.store_id, "cover", img(g.cover),
                    "title", g.title, "price", s(price(g))) : obj("id", st.id, "logo", img(st.logo), "name", st.name,
                    "score", s(st.score), "created_at", s(c.created_at)));
        }
        return all(items);
    }

    /** Collects or un-collects a goods (type 1) or a store (type 0). */
    private Object collectToggle(String id, Req r) {
        User u = user(r);
        String type = r.get("type");
        if (!"1".equals(type) && !"0".equals(type)) throw fail("收藏类型不正确");
        if ("1".equals(type)) goods(id);
        if ("0".equals(type)) store(id);
        for (Iterator<Collect> it = m.collects.iterator(); it.hasNext(); ) {
            Collect c = it.next();
            if (c.uid.equals(u.id) && c.type.equals(type) && c.target.equals(id)) {
                it.remove();
                r.message = "已取消收藏";
                return obj("collect_status", "0");
            }
        }
        m.addCollect(u.id, type, id, now());
        r.message = "收藏成功";
        return obj("collect_status", "1");
    }

    // ------------------------------------------------------------------ coupons

    private static boolean unexpired(Coupon c) {
        return c.expiry_date == 0 || c.expiry_date > now();
    }

    private static boolean live(Coupon c) {
        return c.start_date <= now() && unexpired(c);
    }

    /** The threshold: deduction -1 = none, 0 = the face value, else that amount (all in fen). */
    private static boolean reaches(Coupon c, int amount) {
        return c.deduction == -1 || amount >= (c.deduction == 0 ? c.money : c.deduction);
    }

    /** Whether the user may use the coupon on one store's part of a checkout. */
    private boolean usable(User u, Coupon c, Part part) {
        Integer status = u.coupons.get(c.id);
        if (status == null || status != 10 || !live(c) || !reaches(c, part.total)) return false;
        if ("2".equals(c.type)) return part.store.id.equals(c.store_id);
        for (Line l : part.lines) {
            if (l.goods_id.equals(c.goods_id)) return true;
        }
        return "1".equals(c.type);
    }

    /** The user's coupons of a status (0 = any). */
    private List<Coupon> ownedCoupons(User u, int status) {
        List<Coupon> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.coupons.entrySet()) {
            if (status == 0 || e.getValue() == status) out.add(coupon(e.getKey()));
        }
        return out;
    }

    /**
     * Coupons that can be claimed (no exchange key, not expired; sold-out ones still show, none left): all when
     * st and g are null, else those of the store, or of the goods and of its store.
     */
    private List<Coupon> claimable(Store st, Goods g) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : m.coupons) {
            boolean ofGoods = g != null && ("3".equals(c.type) ? g.id.equals(c.goods_id)
                    : "2".equals(c.type) && g.store_id.equals(c.store_id));
            boolean match = st == null && g == null || st != null && st.id.equals(c.store_id) || ofGoods;
            if (match && c.key.isEmpty() && unexpired(c)) out.add(c);
        }
        return out;
    }

    /** type 0 = all claimable coupons; type 1 with store_id or goods_id = those of a store or of a goods. */
    private Object claimableList(Req r) {
        List<Coupon> list = !"1".equals(r.get("type")) ? claimable(null, null) : !r.get("goods_id").isEmpty()
                ? claimable(null, goods(r.get("goods_id"))) : claimable(store(r.get("store_id")), null);
        List<Object> items = new ArrayList<>();
        for (Coupon c : list) {
            items.add(couponJson(c, optUser(r), live(c) ? 1 : 0));
        }
        return page(items, r, PER_PAGE);
    }

    private Map<String, Object> couponJson(Coupon c, User u, int available) {
        Integer status = u == null ? null : u.coupons.get(c.id);
        Store st = m.store(c.store_id);
        Goods g = m.goods(c.goods_id);
        return obj("id", c.id, "store_id", c.store_id, "goods_id", c.goods_id, "type", c.type, "money", s(c.money),
                "number", s(c.number), "receive_number", s(c.receive_number), "deduction", s(c.deduction),
                "start_date", s(c.start_date), "expiry_date", s(c.expiry_date),
                "status", status == null ? "10" : s(status), "available", available,
                "store_name", st == null ? "" : st.name, "goods_name", g == null ? "" : g.title,
                "receive_status", status == null ? "0" : "1");
    }

    /** Claims a coupon once per user while some are left; coupons with an exchange key only by that key. */
    private Object claim(Req r, User u, Coupon c, boolean byKey) {
        if (!byKey && !c.key.isEmpty()) throw fail("该优惠券需使用兑换码领取");
        if (!unexpired(c)) throw fail("优惠券已过期");
        if (u.coupons.containsKey(c.id)) throw fail("您已领取过该优惠券");
        if (c.receive_number >= c.number) throw fail("优惠券已领完");
        c.receive_number++;
        u.coupons.put(c.id, 10);
        r.message = byKey ? "兑换成功" : "领取成功";
        return couponJson(c, u, live(c) ? 1 : 0);
    }

    private Object redeem(Req r) {
        for (Coupon c : m.coupons) {
            if (!c.key.isEmpty() && c.key.equalsIgnoreCase(r.get("key").trim())) return claim(r, user(r), c, true);
        }
        throw fail("兑换码不正确");
    }

    /** The user's coupons, all on one page. */
    private Object myCoupons(User u) {
        List<Object> items = new ArrayList<>();
        for (Coupon c : ownedCoupons(u, 0)) {
            items.add(couponJson(c, u, u.coupons.get(c.id) == 10 && live(c) ? 1 : 0));
        }
        return all(items);
    }

    // ------------------------------------------------------------------ feedback and files

    private Object opinion(Req r) {
        User u = user(r);
        if (r.get("content").trim().isEmpty()) throw fail("请输入反馈内容");
        feedback.add(new String[]{u.id, r.get("content"), String.valueOf(now())});
        r.message = "感谢您的反馈";
        return obj();
    }

    /** Upload credentials; the app posts each file to base/cos/{region}/files/v2/{appid}/{bucket}{folder}{name}. */
    private Object qcloud(Req r) {
        User u = user(r);
        int num = r.get("num").isEmpty() ? 1 : Math.max(1, Math.min(9, (int) number(r.get("num"))));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            names.add(u.id + "_" + now() + "_" + hex(3) + ".jpg");
        }
        // Unlike Tencent Cloud COS, which checks a signature computed from a secret key, this sign
        // is a random 16-byte hex token. upload() accepts it only as an exact match to one handed
        // out here, and the token is never removed from cosSigns, so it can be used for any number
        // of files.
        String sign = hex(16);
        cosSigns.add(sign);
        String folder = "/" + (r.get("scene").isEmpty() ? "file" : r.get("scene")) + "/";
        return obj("region", m.qcloud.get("region"), "appid", m.qcloud.get("appid"),
                "bucket_name", m.qcloud.get("bucket_name"), "sign", sign, "folder", folder, "fileName", names);
    }

    /** Stores an uploaded file under its key ({appid}/{bucket}{folder}{name}); false for an unknown sign. */
    synchronized boolean upload(String key, String authorization, byte[] data) {
        if (!cosSigns.contains(authorization)) return false;
        files.put(key, data);
        return true;
    }

    /** An uploaded file or a page of the seed (seed/...), else null. */
    synchronized byte[] file(String key) {
        String page = key.startsWith("seed/") ? m.pages.get(key.substring(5)) : null;
        return page != null ? page.getBytes(StandardCharsets.UTF_8) : files.get(key);
    }

    /** The newer version's package: a placeholder file naming the version. */
    byte[] apk() {
        return ("Stand-in package of version " + m.version.version_name).getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ lookups and helpers

    private Coupon coupon(String id) {
        return Model.byId(m.coupons, id);
    }

    private Goods goods(String id) {
        return found(m.goods(id), "商品不存在");
    }

    private Sku sku(String id) {
        return found(m.sku(id), "商品规格不存在");
    }

    private Store store(String id) {
        return found(m.store(id), "店铺不存在");
    }

    private Category category(String id) {
        return found(Model.byId(m.categories, id), "分类不存在");
    }

    private Order order(User u, String id) {
        for (Order o : m.orders) {
            if (o.id.equals(id) && o.uid.equals(u.id)) return o;
        }
        throw fail("订单不存在");
    }

    private Address address(User u, String id) {
        for (Address a : m.addresses) {
            if (a.id.equals(id) && a.uid.equals(u.id)) return a;
        }
        throw fail(id.isEmpty() ? "请选择收货地址" : "地址不存在");
    }

    static int price(Goods g) {
        int min = Integer.MAX_VALUE;
        for (Sku k : g.skus) {
            min = Math.min(min, k.price);
        }
        return min;
    }

    private static int marketPrice(Goods g) {
        int min = Integer.MAX_VALUE;
        for (Sku k : g.skus) {
            min = Math.min(min, k.market_price);
        }
        return min;
    }

    /** The display text of a SKU: its value names joined by ";", e.g. "2.5kg;一级". */
    static String skuValue(Goods g, Sku k) {
        StringBuilder sb = new StringBuilder();
        String[] ids = k.spec.split(",");
        for (int i = 0; i < ids.length && i < g.attrs.size(); i++) {
            for (String v : g.attrs.get(i)[1].split(",")) {
                if (v.startsWith(ids[i] + ":")) sb.append(i > 0 ? ";" : "").append(v.substring(v.indexOf(':') + 1));
            }
        }
        return sb.toString();
    }

    private String regionName(String id) {
        String[] row = m.region(id);
        return row == null ? "" : row[1];
    }

    /** "provinceId:cityId:countyId" as text, leaving out a municipality's 市辖区. */
    private String regionText(String region) {
        StringBuilder sb = new StringBuilder();
        for (String id : region.split(":")) {
            sb.append("市辖区".equals(regionName(id)) ? "" : regionName(id));
        }
        return sb.toString();
    }

    /** Names of seed files (seed/...) as URLs on this server; full URLs stay as they are. */
    private String img(String names) {
        StringBuilder sb = new StringBuilder();
        for (String name : s(names).split(",")) {
            if (name.isEmpty()) continue;
            sb.append(sb.length() > 0 ? "," : "").append(name.startsWith("http") ? name : base + "/cos-files/" + name);
        }
        return sb.toString();
    }

    private Map<String, Object> page(List<Object> all, Req r, int perPage) {
        int page = r.get("page").isEmpty() ? 1 : Math.max(1, (int) number(r.get("page")));
        int total = all.size(), from = Math.min(total, (page - 1) * perPage);
        Map<String, Object> meta = obj("totalCount", total, "pageCount", (total + perPage - 1) / perPage,
                "currentPage", page, "perPage", perPage);
        return obj("items", new ArrayList<>(all.subList(from, Math.min(total, from + perPage))), "_meta", meta);
    }

    /** A list on one page, for screens that send no page. */
    private static Map<String, Object> all(List<Object> items) {
        return obj("items", items, "_meta", obj("totalCount", items.size(), "pageCount", items.isEmpty() ? 0 : 1,
                "currentPage", 1, "perPage", items.size()));
    }

    /** A JSON object from key, value pairs, in that order. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> jsonMap(String text) {
        Map<String, String> out = new HashMap<>();
        try {
            if (!text.trim().isEmpty()) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    out.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (RuntimeException e) {
            throw fail("参数格式不正确");
        }
        return out;
    }

    private static Set<String> ids(String commaList) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : commaList.split(",")) {
            if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    /** A quantity of at least 1. */
    private static int count(String text) {
        double n = number(text);
        if (!(n >= 1)) throw fail("购买数量不正确");
        return (int) n;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String time(long t) {
        return t == 0 ? "" : String.valueOf(t);
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Upper-case hex SHA-256 of the UTF-8 text: the app's SHA256SUtils.coded(), and the rule of its request sign. */
    static String coded(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
