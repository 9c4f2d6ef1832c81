/*
 * Stand-in for the shop server's database: the records the stand-in server (Shop) keeps in memory, read from
 * stubs/server/seed.json by Gson (field names are the seed's keys).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Model {
    static class Record {
        String id;
    }

    static class Store extends Record {
        String name, logo, cover, desc, telephone, region, self_support;
        double latitude, longitude, score;
        int sales, month_sales, freight, free_shipping;
    }

    static class Category extends Record {
        String title, cover, superior_id;
        int sort, recommend;
    }

    static class Sku extends Record {
        String spec;
        int price, market_price, stock;
    }

    static class Goods extends Record {
        String store_id, category_id, title, cover, carousel, spec, details, quality_details, section;
        int month_sales, visit, recommend, group, group_num;
        long end_time;
        /** sku_collection rows: {"attrId:Name", "valueId:Name,valueId:Name"}. */
        List<String[]> attrs;
        List<Sku> skus;
    }

    static class Coupon extends Record {
        String type, store_id, goods_id, key;
        int money, deduction, number, receive_number;
        long start_date, expiry_date;
    }

    static class User extends Record {
        String telephone, password, nickname, face, oauth, oauth_token, token;
        int balance;
        /** Claimed coupon id -> status (10 unused, 20 used). */
        Map<String, Integer> coupons = new LinkedHashMap<>();
        /** Seed only: collections {type, target id} and cart lines {sku id, number}. */
        List<String[]> collects, cart;
    }

    static class Address extends Record {
        String uid, username, phone, province, city, county, full_address;
        int default_address;
    }

    /** An order line: the SKU bought and a snapshot of its goods at that time. */
    static class Line {
        String sku_id, goods_id, title, cover, sku_value;
        int number, price, market_price;
    }

    static class Order extends Record {
        String uid, store_id, pay_sn, address_id, coupon_id, message;
        int status, goods_count, coupon_money, freight, orders_count, anonymous;
        long created_at, payment_at, complete_at;
        Address address;
        List<Line> lines;
    }

    static class Comment extends Record {
        String goods_id, nickname, face, content;
        int score;
        long created_at;
    }

    static class CartLine extends Record {
        String uid, goods_id, sku_id;
        int number;
        long created_at;
    }

    static class Collect {
        String uid, type, target;
        long created_at;
    }

    static class Version {
        int version_code;
        String version_name;
    }

    String about, service_phone;
    Version version;
    Map<String, String> qcloud, pages;
    Map<String, List<Map<String, String>>> banners;
    /** {id, name, level, superior_id} */
    List<String[]> regions;
    List<Store> stores;
    List<Category> categories;
    List<Goods> goods;
    List<Coupon> coupons;
    List<User> users;
    List<Address> addresses;
    List<Order> orders;
    List<Comment> comments;
    transient List<CartLine> cart = new ArrayList<>();
    transient List<Collect> collects = new ArrayList<>();
    private transient int lastId = 2000, lastPaySn;

    /** Reads the seed (a comment at its top is allowed) and completes its users' carts and its orders. */
    static Model load(Path seedFile) throws IOException {
        Model m;
        try (Reader in = new InputStreamReader(Files.newInputStream(seedFile), StandardCharsets.UTF_8)) {
            JsonReader reader = new JsonReader(in);
            reader.setLenient(true);
            m = new Gson().fromJson(reader, Model.class);
        }
        for (User u : m.users) {
            for (String[] c : u.collects) {
                m.addCollect(u.id, c[0], c[1], Shop.now());
            }
            for (String[] c : u.cart) {
                m.addCartLine(u.id, c[0], Integer.parseInt(c[1]));
            }
        }
        for (Order o : m.orders) {
            List<Line> lines = new ArrayList<>();
            for (Line l : o.lines) {
                lines.add(m.line(l.sku_id, l.number));
            }
            o.lines = lines;
            o.address = copy(byId(m.addresses, o.address_id));
            m.total(o);
        }
        for (Comment c : m.comments) {
            c.id = m.nextId();
        }
        return m;
    }

    static <T extends Record> T byId(List<T> records, String id) {
        for (T t : records) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    Store store(String id) {
        return byId(stores, id);
    }

    Goods goods(String id) {
        return byId(goods, id);
    }

    Sku sku(String id) {
        Goods g = goodsOfSku(id);
        return g == null ? null : byId(g.skus, id);
    }

    Goods goodsOfSku(String skuId) {
        for (Goods g : goods) {
            if (byId(g.skus, skuId) != null) return g;
        }
        return null;
    }

    String[] region(String id) {
        for (String[] row : regions) {
            if (row[0].equals(id)) return row;
        }
        return null;
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    /** A new payment number: the time and a sequence, e.g. "1735000000001". */
    String newPaySn() {
        return Shop.now() + String.format("%03d", ++lastPaySn % 1000);
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (u.telephone.equals(phone)) return u;
        }
        return null;
    }

    List<Category> children(String id) {
        List<Category> out = new ArrayList<>();
        for (Category c : categories) {
            if (id.equals(c.superior_id)) out.add(c);
        }
        return out;
    }

    List<Goods> goodsOfStore(String storeId) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : goods) {
            if (g.store_id.equals(storeId)) out.add(g);
        }
        return out;
    }

    /** Comments of a goods, newest first (they are kept oldest first). */
    List<Comment> commentsOf(String goodsId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.goods_id.equals(goodsId)) out.add(0, c);
        }
        return out;
    }

    /** An order line for a number of a SKU, with the goods' current title, cover and prices. */
    Line line(String skuId, int number) {
        Sku k = sku(skuId);
        Goods g = goodsOfSku(skuId);
        Line l = new Line();
        l.sku_id = k.id;
        l.goods_id = g.id;
        l.title = g.title;
        l.cover = g.cover;
        l.sku_value = Shop.skuValue(g, k);
        l.number = number;
        l.price = k.price;
        l.market_price = k.market_price;
        return l;
    }

    /** A store's freight for a goods total: its freight below its free-shipping amount, else none. */
    int freight(Store st, int goodsTotal) {
        return st.freight > 0 && goodsTotal < st.free_shipping ? st.freight : 0;
    }

    /** The money of an order in fen: goods total, freight, and the amount to pay after its coupon. */
    void total(Order o) {
        for (Line l : o.lines) {
            o.goods_count += l.price * l.number;
        }
        o.freight = freight(store(o.store_id), o.goods_count);
        o.orders_count = o.goods_count - o.coupon_money + o.freight;
    }

    /** A new unpaid order (status 10) of one store. */
    Order addOrder(String uid, String storeId, String paySn, Address address, List<Line> lines, Coupon c) {
        Order o = new Order();
        o.id = nextId();
        o.uid = uid;
        o.store_id = storeId;
        o.pay_sn = paySn;
        o.status = 10;
        o.address = copy(address);
        o.lines = lines;
        o.created_at = Shop.now();
        total(o);
        if (c != null) {
            o.coupon_id = c.id;
            o.coupon_money = Math.min(c.money, o.goods_count);
            o.orders_count -= o.coupon_money;
        }
        orders.add(o);
        return o;
    }

    private static Address copy(Address a) {
        return new Gson().fromJson(new Gson().toJson(a), Address.class);
    }

    CartLine addCartLine(String uid, String skuId, int number) {
        CartLine c = new CartLine();
        c.id = nextId();
        c.uid = uid;
        c.sku_id = skuId;
        c.goods_id = goodsOfSku(skuId).id;
        c.number = number;
        c.created_at = Shop.now();
        cart.add(c);
        return c;
    }

    void addCollect(String uid, String type, String target, long createdAt) {
        Collect c = new Collect();
        c.uid = uid;
        c.type = type;
        c.target = target;
        c.created_at = createdAt;
        collects.add(c);
    }
}
