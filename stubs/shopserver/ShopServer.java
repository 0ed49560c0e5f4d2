/*
 * Stand-in for the shop server, which cannot be had here. A small working server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1, that keeps users, sign tokens, anonymous "N" ids,
 * SMS codes, regions, addresses, goods, activities, carts, shelves, orders, agent sales, messages,
 * articles, coupons, points and app versions in memory, seeded from stubs/shopserver/shop-data.json
 * (read from the working directory). It answers the plain form posts (Api.txhhead + path) and the
 * gateway posts (Api.head, Head/Request as HttpHeadParams builds them) from that state; a refusal is
 * HTTP 200 with a status other than "200" and a msg. It also serves solid-colour placeholder PNGs
 * under img/, uploaded files under files/, install packages under download/ and small HTML pages under page/.
 * Run alone: java -cp <classes>:<gson.jar> shopserver.ShopServer [port]
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {
    static final String DATA_FILE = "stubs/shopserver/shop-data.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 10;
    private static final long CODE_LIFE = 10 * 60 * 1000L;

    static class Region { String id, name; List<Region> children = new ArrayList<>(); }
    static class User {
        String uid, sign, phone, password, role_id = "4", nickname = "", images_head = "", add_time,
                integral = "0", credited = "0.00", money = "0.00", province_id = "", city_id = "",
                zone_id = "", county_id = "", adviser = "", inviter = "", room_size = "", identity_name = "",
                identity_number = "", device_token = "", job_number = "", tel = "", last_sign = "";
    }
    static class Category { String category_id, name; List<Category> list = new ArrayList<>(); }
    static class Brand { String brand_id, name; }
    static class Goods {
        String goods_id, category_id, brand_id, name, price, price_cost, price_difference = "", unit_num,
                buy_give = "", buy_present = "", effective_time, weight, address, des = "";
        int stock, total;
        List<String> attr = new ArrayList<>();
    }
    static class Activity { String activity_id, show_type, category_id, goods_id, activity_price, start_time, end_time; }
    static class Advert { String id, name; boolean link; }
    static class Article { String article_id, category_name, title, content; }
    static class Address { String address_id, uid, shop_name = "", name, phone, address, status = "0", province_id, city_id, zone_id, county_id; }
    static class Line { String goods_id, name, price, img_thumb; int number; }
    static class Order {
        String cart_id, uid, agent, pay_type, pay_status = "0", status = "0", tn = "", add_time, cost_price,
                activity_price, freight_price, pay_price, name, phone, address, shop_name = "", inviter = "";
        boolean deleted;
        int days_ago;
        List<Line> list = new ArrayList<>();
    }
    static class Message { String uid, cart_id, name, content, add_time; boolean read; int days_ago; }
    static class Coupon { String coupon_id, uid, name, money, min_price, end_time, status = "0"; }
    static class Version { String versionType, versionApp, versionName, versionContent, versionUrl, versionUserId; int versionCode; }
    static class Code { String type, code, uid; long time; }
    static class Data {
        List<Region> regions; List<User> users; List<Category> categories; List<Brand> brands; List<Goods> goods;
        List<Activity> activities; List<Advert> adverts; List<Article> articles; List<Address> addresses;
        List<Order> orders; List<Message> messages; List<Coupon> coupons; List<Version> versions;
        List<String> keywords; List<String[]> price_ranges;
        Map<String, List<Line>> carts = new HashMap<>(), shelves = new HashMap<>();
        String default_adviser;
        double freight, free_freight;
    }
    static class Refusal extends RuntimeException {
        final String status;
        Refusal(String status, String msg) { super(msg); this.status = status; }
    }

    private final HttpServer http;
    private final String base;
    private final Data d;
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Order> checkouts = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    private ShopServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(DATA_FILE), StandardCharsets.UTF_8)) {
            d = GSON.fromJson(in, Data.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        for (Order o : d.orders) {
            o.add_time = time(o.days_ago);
            price(o);
        }
        for (Message m : d.messages) m.add_time = time(m.days_ago);
        // new uids, addresses and files are numbered above every seeded id
        for (User u : d.users) if (u.uid.matches("\\d+")) seq = Math.max(seq, Integer.parseInt(u.uid));
        for (Address a : d.addresses) seq = Math.max(seq, Integer.parseInt(a.address_id));
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the seeded state. */
    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port);
        s.http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The address to give as -Dshop.api; the gateway (-Dshop.gateway) is this plus "gateway". */
    public String getBase() { return base; }

    public void stop() { http.stop(0); }

    /** The SMS code last "sent" to this phone and not used yet, or null. */
    public synchronized String smsCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("shop server at " + s.base + "  (-Dshop.api=" + s.base + " -Dshop.gateway=" + s.base + "gateway)");
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path.hashCode()));
                return;
            }
            if (path.startsWith("download/")) {
                // the install package of a version (versionUrl): an empty zip, as an apk is a zip
                send(ex, 200, "application/vnd.android.package-archive", new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                return;
            }
            if (path.startsWith("files/")) {
                byte[] f;
                synchronized (this) { f = files.get(path.substring(6)); }
                send(ex, f == null ? 404 : 200, "image/jpeg", f == null ? new byte[0] : f);
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Object reply;
            synchronized (this) {
                if (path.startsWith("page/")) {
                    send(ex, 200, "text/html;charset=utf-8", page(path.substring(5)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> p = type != null && type.startsWith("multipart/")
                        ? multipart(body, type.substring(type.indexOf("boundary=") + 9))
                        : form(new String(body, StandardCharsets.UTF_8));
                if (path.equals("gateway")) {
                    JsonObject req = GSON.fromJson(unbase64(p.get("Request")), JsonObject.class);
                    path = req.get("RGuid").getAsString();
                    p = new HashMap<>();
                    JsonObject content = GSON.fromJson(unbase64(req.get("Content").getAsString()), JsonObject.class);
                    for (String k : content.keySet()) p.put(k, content.get(k).isJsonNull() ? null : content.get(k).getAsString());
                }
                try {
                    reply = answer(path, p);
                } catch (Refusal r) {
                    reply = m("status", r.status, "msg", r.getMessage());
                }
            }
            if (reply == null) send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    /** Text parts become parameters; a file part is stored and its URL becomes the parameter. */
    private Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> p = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") == null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String file = (++seq) + "-" + attribute(headers, "filename");
                files.put(file, content);
                p.put(name, base + "files/" + file);
            }
        }
        return p;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        return i < 0 ? null : headers.substring(i + key.length() + 3, headers.indexOf('"', i + key.length() + 3));
    }

    private static String unbase64(String s) {
        return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
    }

    /** A 120x120 PNG of one colour taken from the seed. */
    static byte[] png(int seed) throws IOException {
        int w = 120, rgb = 0x303030 | (seed & 0xcfcfcf);
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < w; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    private String page(String path) {
        String title = "天下货";
        if (path.startsWith("activity/")) {
            Activity a = activity(path.substring(9));
            if (a != null) title = goods(a.goods_id).name + " 活动价￥" + a.activity_price;
        } else if (path.startsWith("advert/")) {
            for (Advert a : d.adverts) if (a.id.equals(path.substring(7))) title = a.name;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>";
    }

    // ---------------------------------------------------------------- endpoints

    private Object answer(String method, Map<String, String> p) {
        User u;
        Order o;
        switch (method) {
            // ---- users, codes, versions
            case "user/cryptonym":
                u = new User();
                u.uid = "N" + (++seq);
                u.sign = token();
                u.add_time = time(0);
                d.users.add(u);
                return ok(person(u));
            case "user/login":
                u = byPhone(p.get("phone"));
                if (u == null) throw new Refusal("404", "该手机号未注册");
                if (!u.password.equals(p.get("password"))) throw new Refusal("403", "密码错误");
                takeRegion(u, p);
                return ok("登录成功", person(u));
            case "user/register": {
                String phone = phone(p);
                if (byPhone(phone) != null) throw new Refusal("409", "该手机号已注册");
                if (empty(p.get("password"))) throw new Refusal("400", "请输入密码");
                useCode(phone, "1", p.get("code"));
                u = new User();
                u.uid = String.valueOf(++seq);
                u.sign = token();
                u.phone = phone;
                u.password = p.get("password");
                u.nickname = phone;
                u.add_time = time(0);
                u.room_size = str(p.get("room_size"));
                User inviter = byPhone(p.get("inviter"));
                u.inviter = inviter == null ? "" : inviter.uid;
                u.adviser = inviter == null ? d.default_adviser : "3".equals(inviter.role_id) ? inviter.uid
                        : empty(inviter.adviser) ? d.default_adviser : inviter.adviser;
                takeRegion(u, p);
                d.users.add(u);
                return ok("注册成功", person(u));
            }
            case "user/reset": {
                String phone = phone(p);
                u = byPhone(phone);
                if (u == null) throw new Refusal("404", "该手机号未注册");
                if (empty(p.get("password"))) throw new Refusal("400", "请输入密码");
                useCode(phone, "11", p.get("code"));
                u.password = p.get("password");
                return ok("密码已重置", null);
            }
            case "user/push":
                session(p, false).device_token = str(p.get("deviceToken"));
                return ok(null);
            case "user/version": {
                Version best = null;
                for (Version v : d.versions)
                    if (v.versionType.equals(p.get("versionType")) && v.versionApp.equals(p.get("versionApp"))
                            && (best == null || v.versionCode > best.versionCode)) best = v;
                if (best == null) throw new Refusal("404", "没有版本信息");
                return ok(m("versionCode", "" + best.versionCode, "versionName", best.versionName, "versionContent",
                        best.versionContent, "versionUrl", base + best.versionUrl, "versionUserId", best.versionUserId));
            }
            case "code/send": {
                String phone = phone(p), type = str(p.get("type"));
                u = byPhone(phone);
                if (type.equals("11") && u == null) throw new Refusal("404", "该手机号未注册");
                if ((type.equals("1") || type.equals("13")) && u != null) throw new Refusal("409", "该手机号已注册");
                if (type.equals("13")) session(p, true);
                if (!type.equals("1") && !type.equals("11") && !type.equals("13")) throw new Refusal("400", "验证码类型有误");
                Code c = new Code();
                c.type = type;
                c.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                c.uid = str(p.get("uid"));
                c.time = System.currentTimeMillis();
                codes.put(phone, c);
                System.out.println("SMS to " + phone + ": " + c.code);
                return ok("验证码已发送", "验证码已发送");
            }
            case "code/verify": {
                u = session(p, false);
                String phone = null;
                for (Map.Entry<String, Code> e : codes.entrySet())
                    if (e.getValue().uid.equals(u.uid) && (phone == null || e.getValue().time >= codes.get(phone).time)) phone = e.getKey();
                if (phone == null) throw new Refusal("400", "请先获取验证码");
                useCode(phone, codes.get(phone).type, p.get("code"));
                return ok("验证成功", null);
            }
            // ---- goods
            case "home/advert": {
                List<Object> list = new ArrayList<>();
                for (Advert a : d.adverts)
                    list.add(m("name", a.name, "img_thumb", base + "img/advert/" + a.id + ".png", "url", a.link ? base + "page/advert/" + a.id : ""));
                return ok(m("list", list));
            }
            case "goods/list": {
                List<Goods> list = new ArrayList<>();
                for (Goods g : d.goods) if (inCategory(g, p.get("category_id"))) list.add(g);
                List<Object> category = new ArrayList<>();
                category.add(m("category_id", "0", "name", "全部", "list", new ArrayList<>()));
                for (Category c : d.categories) {
                    List<Object> subs = new ArrayList<>();
                    for (Category s : c.list) subs.add(m("category_id", s.category_id, "name", s.name));
                    category.add(m("category_id", c.category_id, "name", c.name, "list", subs));
                }
                return ok(m("category", category, "list", goodsList(page(sort(list, p.get("sort")), p.get("page")))));
            }
            case "goods/keywords": {
                List<Object> list = new ArrayList<>();
                for (String k : d.keywords) list.add(m("name", k));
                return ok(m("list", list));
            }
            case "goods/key": {
                List<Object> list = new ArrayList<>();
                for (Goods g : d.goods)
                    if (!empty(p.get("key")) && g.name.contains(p.get("key")) && list.size() < PAGE) list.add(m("goods_id", g.goods_id, "name", g.name));
                return ok(m("list", list));
            }
            case "goods/searchgoods": {
                String key = str(p.get("key"));
                Map<String, Object> categories = new LinkedHashMap<>(), brands = new LinkedHashMap<>();
                List<Goods> list = new ArrayList<>();
                for (Goods g : d.goods) {
                    Category c = category(g.category_id);
                    Brand b = brand(g.brand_id);
                    if (!g.name.contains(key) && !c.name.contains(key) && !b.name.contains(key)) continue;
                    categories.put(c.category_id, m("category_id", c.category_id, "name", c.name));
                    brands.put(b.brand_id, m("brand_id", b.brand_id, "name", b.name));
                    double price = num(g.price), min = num(or(p.get("price_min"), "0")), max = num(or(p.get("price_max"), "0"));
                    if (inCategory(g, p.get("category_id")) && (zero(p.get("brand_id")) || g.brand_id.equals(p.get("brand_id")))
                            && price >= min && (max == 0 || price <= max)) list.add(g);
                }
                List<Object> prices = new ArrayList<>();
                for (String[] r : d.price_ranges) prices.add(m("price_min", r[0], "price_max", r[1]));
                return ok(m("list", goodsList(page(sort(list, p.get("sort")), p.get("page"))), "category",
                        new ArrayList<>(categories.values()), "brand", new ArrayList<>(brands.values()), "price", prices));
            }
            case "goods/activity": {
                List<Object> list = new ArrayList<>();
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (Category c : d.categories) counts.put(c.category_id, 0);
                for (Activity a : d.activities) {
                    if (!a.show_type.equals(p.get("show_type")) || !live(a)) continue;
                    counts.put(a.category_id, counts.get(a.category_id) + 1);
                    if (zero(p.get("category_id")) || a.category_id.equals(p.get("category_id"))) {
                        Goods g = goods(a.goods_id);
                        list.add(m("activity_id", a.activity_id, "activity_url", base + "page/activity/" + a.activity_id,
                                "img_thumb", base + "img/activity/" + a.activity_id + ".png", "goods_id", g.goods_id, "name", g.name,
                                "price", money(num(g.price)), "activity_price", a.activity_price, "start_time", a.start_time, "end_time", a.end_time));
                    }
                }
                List<Object> category = new ArrayList<>();
                category.add(m("category_id", "0", "name", "全部", "tag", ""));
                for (Category c : d.categories)
                    if (counts.get(c.category_id) > 0) category.add(m("category_id", c.category_id, "name", c.name, "tag", counts.get(c.category_id) + "件"));
                return ok(m("category", category, "list", page(list, p.get("page"))));
            }
            case "goods/item": {
                Goods g = goods(p.get("goods_id"));
                if (g == null) throw new Refusal("404", "商品不存在");
                Map<String, Object> item = goodsJson(g);
                Category c = category(g.category_id);
                item.put("price_cost", money(num(g.price_cost)));
                item.put("img_des", "<p>" + g.des + "</p><img src=\"" + item.get("img_thumb") + "\"/>");
                item.put("effective_time", g.effective_time);
                item.put("weight", g.weight);
                item.put("brand_name", brand(g.brand_id).name);
                item.put("category_name", c.name);
                item.put("address", g.address);
                return ok(m("item", item));
            }
            // ---- cart (shop/*) and shelf (cart/*)
            case "shop/add":
            case "cart/add":
            case "shop/del":
            case "cart/del": {
                u = session(p, false);
                Map<String, List<Line>> store = method.startsWith("shop/") ? d.carts : d.shelves;
                List<Line> have = store.get(u.uid);
                if (have == null) store.put(u.uid, have = new ArrayList<>());
                List<Line> items = lines(p.get("items"));
                for (Line l : items) {
                    Goods g = goods(l.goods_id);
                    if (g == null) throw new Refusal("404", "商品不存在");
                    if (method.endsWith("/add") && (l.number < 0 || l.number > g.stock)) throw new Refusal("400", g.name + " 库存不足");
                }
                for (Line l : items) {
                    Line old = line(have, l.goods_id);
                    if (old != null) have.remove(old);
                    if (method.endsWith("/add")) have.add(l);
                }
                List<Object> list = new ArrayList<>();
                for (Line l : have) {
                    Goods g = goods(l.goods_id);
                    list.add(method.startsWith("shop/")
                            ? m("goods_id", g.goods_id, "name", g.name, "unit_num", g.unit_num, "price", money(num(g.price)),
                                "img_thumb", img(g), "shop_number", "" + l.number, "price_difference", g.price_difference,
                                "buy_give", g.buy_give, "buy_present", g.buy_present, "stock", "" + g.stock)
                            : m("goods_id", g.goods_id, "category_id", g.category_id, "goods_name", g.name, "goods_price",
                                money(num(g.price)), "goods_imge", img(g), "goods_stock", "" + g.stock, "goods_number", "" + l.number,
                                "goods_total", money(num(g.price) * l.number), "goods_unit_num", g.unit_num,
                                "goods_price_difference", g.price_difference, "goods_buy_give", g.buy_give,
                                "goods_buy_present", g.buy_present, "isselect", "0"));
                }
                return ok(m("list", list));
            }
            // ---- orders
            case "order/cart": {
                u = session(p, true);
                o = new Order();
                o.cart_id = orderId();
                o.uid = u.uid;
                o.list = orderLines(p.get("items"));
                price(o);
                checkouts.put(o.cart_id, o);
                Map<String, Object> prices = m("cost_price", o.cost_price, "activity_price", o.activity_price,
                        "freight_price", o.freight_price, "pay_price", o.pay_price);
                List<Object> list = new ArrayList<>();
                for (Line l : o.list) list.add(lineJson(l));
                return ok(m("cart_id", o.cart_id, "list", list, "pay_type", Arrays.asList(prices, prices, prices)));
            }
            case "order/add": {
                u = session(p, true);
                List<Line> lines = orderLines(p.get("items"));
                if (!Arrays.asList("1", "2", "3").contains(p.get("pay_type"))) throw new Refusal("400", "请选择支付方式");
                Address a = null;
                for (Address x : d.addresses) if (x.uid.equals(u.uid) && x.status.equals("1")) a = x;
                if (a == null) throw new Refusal("400", "请选择收货地址");
                o = checkouts.remove(str(p.get("cart_id")));
                if (o == null || !o.uid.equals(u.uid)) {
                    o = new Order();
                    o.cart_id = orderId();
                    o.uid = u.uid;
                }
                o.list = lines;
                o.pay_type = p.get("pay_type");
                o.add_time = time(0);
                o.name = a.name;
                o.phone = a.phone;
                o.address = fullAddress(a);
                o.shop_name = a.shop_name;
                o.inviter = str(p.get("inviter"));
                User seller = byPhone(o.inviter);
                o.agent = seller != null && "3".equals(seller.role_id) ? seller.uid : u.adviser;
                if (o.pay_type.equals("1")) o.tn = "TN" + o.cart_id;
                price(o);
                List<Line> cart = d.carts.get(u.uid);
                for (Line l : lines) {
                    Goods g = goods(l.goods_id);
                    g.stock -= l.number;
                    g.total += l.number;
                    if (cart != null) cart.remove(line(cart, l.goods_id));
                }
                d.orders.add(o);
                message(o, "订单已提交", "您的订单" + o.cart_id + "已提交，共" + o.list.size() + "种商品，应付￥" + o.pay_price);
                return ok("订单提交成功", m("cart_id", o.cart_id, "tn", o.tn));
            }
            case "order/paystatus":
                o = order(session(p, true), p.get("cart_id"), false);
                if (!o.pay_type.equals("1")) throw new Refusal("400", "该订单不是在线支付");
                if (o.status.equals("2")) throw new Refusal("400", "该订单已取消");
                if (!o.pay_status.equals("1") && !"0".equals(p.get("status"))) {
                    o.pay_status = "1";
                    message(o, "订单已支付", "您的订单" + o.cart_id + "已支付￥" + o.pay_price);
                }
                return ok("订单支付成功", m("cart_id", o.cart_id, "pay_status", o.pay_status));
            case "order/list": {
                u = session(p, true);
                String type = or(p.get("type"), "0");
                List<Object> list = new ArrayList<>();
                for (int i = d.orders.size() - 1; i >= 0; i--) {
                    o = d.orders.get(i);
                    if (!o.uid.equals(u.uid) || o.deleted) continue;
                    if (type.equals("1") && !unpaid(o) || type.equals("3") && !(o.status.equals("0") && !unpaid(o))
                            || type.equals("4") && !o.status.equals("3")) continue;
                    List<Object> goods = new ArrayList<>();
                    for (Line l : o.list) goods.add(lineJson(l));
                    list.add(m("cart_id", o.cart_id, "status", o.status, "pay_type", o.pay_type, "pay_status", o.pay_status,
                            "pay_price", o.pay_price, "tn", o.tn, "add_time", o.add_time, "list", goods));
                }
                return ok(m("list", page(list, p.get("page"))));
            }
            case "order/item":
                return ok(orderJson(order(session(p, true), p.get("cart_id"), false)));
            case "order/cancel":
                o = order(session(p, true), p.get("cart_id"), false);
                if (!o.status.equals("0") || o.pay_status.equals("1")) throw new Refusal("400", "该订单不能取消");
                cancel(o, "您已取消订单" + o.cart_id);
                return ok("订单已取消", null);
            case "order/finish":
                u = session(p, true);
                o = order(u, p.get("cart_id"), false);
                if (!o.status.equals("3")) throw new Refusal("400", "该订单尚未发货");
                o.status = "1";
                u.integral = "" + (Integer.parseInt(u.integral) + (int) num(o.pay_price));
                message(o, "订单已完成", "您已确认收货，订单" + o.cart_id + "已完成");
                return ok("已确认收货", null);
            case "order/delete":
                o = order(session(p, true), p.get("cart_id"), false);
                if (!o.status.equals("1") && !o.status.equals("2")) throw new Refusal("400", "该订单不能删除");
                o.deleted = true;
                return ok("订单已删除", null);
            // ---- regions and addresses
            case "address/list": {
                List<Object> list = new ArrayList<>();
                for (Region pr : d.regions)
                    for (Region c : pr.children) {
                        List<Object> zones = new ArrayList<>();
                        for (Region z : c.children) {
                            List<Object> counties = new ArrayList<>();
                            for (Region co : z.children) counties.add(m("county_id", co.id, "name", co.name));
                            zones.add(m("zone_id", z.id, "name", z.name, "children", counties.isEmpty() ? (Object) false : counties));
                        }
                        list.add(m("province_id", pr.id, "city_id", c.id, "name", c.name, "children", zones));
                    }
                return ok(m("list", list));
            }
            case "address/set": {
                u = session(p, false);
                Region[] r = region(p.get("zone_id"), p.get("county_id"));
                if (r == null) throw new Refusal("404", "地区不存在");
                u.province_id = r[0].id;
                u.city_id = r[1].id;
                u.zone_id = r[2].id;
                u.county_id = r[3] == null ? "" : r[3].id;
                return ok(m("province_id", u.province_id, "city_id", u.city_id, "zone_id", u.zone_id, "county_id", u.county_id,
                        "address", regionName(r, ""), "cityname", r[1].name, "zonename", r[2].name, "countyname", r[3] == null ? "" : r[3].name));
            }
            case "address/mylist": {
                u = session(p, true);
                List<Object> list = new ArrayList<>();
                for (Address a : d.addresses) {
                    if (!a.uid.equals(u.uid)) continue;
                    Region[] r = region(a.zone_id, a.county_id);
                    list.add(m("address_id", a.address_id, "shop_name", a.shop_name, "name", a.name, "phone", a.phone,
                            "status", a.status, "address_name", a.address, "address", fullAddress(a), "province_name", r[0].name,
                            "city_name", r[1].name, "zone_name", r[2].name, "county_name", r[3] == null ? "" : r[3].name));
                }
                return ok(m("list", list));
            }
            case "address/add": {
                u = session(p, true);
                if (empty(p.get("name")) || empty(p.get("phone")) || empty(p.get("address"))) throw new Refusal("400", "请填写完整的收货信息");
                if (region(u.zone_id, u.county_id) == null) throw new Refusal("400", "请先选择所在地区");
                Address a = new Address();
                a.address_id = String.valueOf(++seq);
                a.uid = u.uid;
                a.province_id = u.province_id;
                a.city_id = u.city_id;
                a.zone_id = u.zone_id;
                a.county_id = u.county_id;
                d.addresses.add(a);
                saveAddress(a, p);
                return ok("地址已添加", m("address_id", a.address_id));
            }
            case "address/save":
                saveAddress(address(session(p, true), p.get("address_id")), p);
                return ok("地址已保存", null);
            case "address/del":
                d.addresses.remove(address(session(p, true), p.get("address_id")));
                return ok("地址已删除", null);
            case "address/default": {
                u = session(p, true);
                for (Address a : d.addresses)
                    if (a.uid.equals(u.uid) && a.status.equals("1"))
                        return ok(m("item", m("address_id", a.address_id, "name", a.name, "phone", a.phone, "address", fullAddress(a), "shop_name", a.shop_name)));
                throw new Refusal("404", "暂无默认地址");
            }
            // ---- personal centre
            case "center/item":
                return ok(person(session(p, true)));
            case "center/set":
                u = session(p, true);
                if (p.containsKey("nickname")) {
                    if (p.get("nickname").trim().isEmpty()) throw new Refusal("400", "昵称不能为空");
                    u.nickname = p.get("nickname");
                } else if (p.containsKey("password")) {
                    if (empty(p.get("password"))) throw new Refusal("400", "请输入密码");
                    u.password = p.get("password");
                } else if (p.containsKey("images_head")) {
                    u.images_head = p.get("images_head");
                } else if (p.containsKey("identity_name")) {
                    if (empty(p.get("identity_name")) || str(p.get("identity_number")).length() != 18) throw new Refusal("400", "请填写正确的姓名和身份证号");
                    u.identity_name = p.get("identity_name");
                    u.identity_number = p.get("identity_number");
                    return ok("认证信息已提交", "认证信息已提交");
                } else {
                    if (u.last_sign.equals(time(0).substring(0, 10))) throw new Refusal("400", "今天已经签到过了");
                    u.last_sign = time(0).substring(0, 10);
                    u.integral = "" + (Integer.parseInt(u.integral) + 5);
                    return ok("签到成功", "签到成功，积分+5");
                }
                return ok("修改成功", "修改成功");
            case "center/adviser": {
                u = session(p, true);
                User a = byUid(u.adviser);
                Map<String, List<Object>> groups = new LinkedHashMap<>();
                for (Article t : d.articles) {
                    if (!groups.containsKey(t.category_name)) groups.put(t.category_name, new ArrayList<>());
                    groups.get(t.category_name).add(m("article_id", t.article_id, "title", t.title));
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, List<Object>> e : groups.entrySet()) list.add(m("category_name", e.getKey(), "list", e.getValue()));
                Map<String, Object> item = a == null ? m() : m("phone", a.phone, "images_job", base + "img/user/" + a.uid + ".png",
                        "nickname", a.nickname, "job_number", a.job_number, "tel", a.tel);
                return m("status", "200", "msg", "成功", "date", m("item", item, "list", list));
            }
            case "center/phone": {
                u = session(p, true);
                String phone = phone(p);
                if (byPhone(phone) != null) throw new Refusal("409", "该手机号已注册");
                useCode(phone, "13", p.get("code"));
                u.phone = phone;
                return ok("手机号已更换", person(u));
            }
            case "upload":
                session(p, true);
                if (empty(p.get("images_head"))) throw new Refusal("400", "请选择图片");
                return ok("上传成功", m("bena", m("oss_path", p.get("images_head"))));
            // ---- agent (seller)
            case "agent/totalmonth": {
                u = seller(p);
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, 1 - Integer.parseInt(or(p.get("page"), "1")));
                String month = new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(cal.getTime());
                Map<String, int[]> days = new TreeMap<>();
                for (Order x : agentOrders(u, month, month + "-99", "0")) {
                    int[] n = days.get(x.add_time.substring(8, 10));
                    if (n == null) days.put(x.add_time.substring(8, 10), n = new int[2]);
                    n[0]++;
                    if (x.status.equals("1") || x.status.equals("3")) n[1]++;
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, int[]> e : days.entrySet())
                    list.add(m("day", e.getKey(), "order_count", "" + e.getValue()[0], "order_send", "" + e.getValue()[1]));
                return ok(m("year", month.substring(0, 4), "month", month.substring(5), "list", list));
            }
            case "agent/list": {
                u = seller(p);
                String type = or(p.get("type"), "0"), key = str(p.get("key"));
                List<Object> list = new ArrayList<>();
                for (Order x : agentOrders(u, p.get("day_start"), p.get("day_end"), null)) {
                    if (type.equals("3") && !x.status.equals("0") || type.equals("4") && !x.status.equals("3") || type.equals("8") && !x.status.equals("1")) continue;
                    if (!x.cart_id.contains(key) && !x.name.contains(key) && !x.phone.contains(key)) continue;
                    list.add(m("cart_id", x.cart_id, "pay_type", x.pay_type, "status", x.status, "pay_price", x.pay_price,
                            "add_time", x.add_time, "brand", x.list.get(0).name + (x.list.size() > 1 ? "等" + x.list.size() + "种商品" : "")));
                }
                return ok(m("list", page(list, p.get("page"))));
            }
            case "agent/item":
                return ok(orderJson(order(seller(p), p.get("cart_id"), true)));
            case "agent/send":
                o = order(seller(p), p.get("cart_id"), true);
                if (!o.status.equals("0") || unpaid(o)) throw new Refusal("400", "该订单不能发货");
                o.status = "3";
                message(o, "订单已发货", "您的订单" + o.cart_id + "已发货，请注意查收");
                return ok("已发货", null);
            case "agent/cancel":
                o = order(seller(p), p.get("cart_id"), true);
                if (!o.status.equals("0") || o.pay_status.equals("1")) throw new Refusal("400", "该订单不能取消");
                cancel(o, "您的订单" + o.cart_id + "已被商家取消");
                return ok("订单已取消", null);
            case "agent/totalgoods": {
                Map<String, Double> days = new TreeMap<>();
                Map<String, Object[]> goods = new LinkedHashMap<>();
                for (Order x : agentOrders(seller(p), p.get("day_start"), p.get("day_end"), "0")) {
                    String day = x.add_time.substring(5, 10);
                    days.put(day, (days.containsKey(day) ? days.get(day) : 0) + num(x.pay_price));
                    for (Line l : x.list) {
                        Object[] g = goods.get(l.goods_id);
                        if (g == null) goods.put(l.goods_id, g = new Object[] {l.name, 0, 0.0});
                        g[1] = (Integer) g[1] + l.number;
                        g[2] = (Double) g[2] + num(l.price) * l.number;
                    }
                }
                List<Object> total = new ArrayList<>(), list = new ArrayList<>();
                for (Map.Entry<String, Double> e : days.entrySet()) total.add(m("x", e.getKey(), "y", money(e.getValue())));
                for (Object[] g : goods.values()) list.add(m("name", g[0], "number", "" + g[1], "price", money((Double) g[2])));
                return ok(m("total", total, "list", list));
            }
            case "agent/goods":
                seller(p);
                return ok(m("list", goodsList(d.goods)));
            case "agent/order":
            case "agent/money": {
                Map<String, List<Object>> days = new TreeMap<>(Collections.reverseOrder());
                for (Order x : agentOrders(seller(p), p.get("day_start"), p.get("day_end"), or(p.get("pay_type"), "0"))) {
                    String day = x.add_time.substring(0, 10);
                    if (!days.containsKey(day)) days.put(day, new ArrayList<>());
                    if (method.equals("agent/order")) {
                        days.get(day).add(m("cart_id", x.cart_id, "pay_type", x.pay_type, "pay_price", x.pay_price,
                                "name", x.name, "number", "" + x.list.size()));
                    } else {
                        for (Line l : x.list) {
                            Map<String, Object> row = null;
                            for (Object r : days.get(day))
                                if (((Map<?, ?>) r).get("goods_id").equals(l.goods_id) && ((Map<?, ?>) r).get("pay_type").equals(x.pay_type)) row = (Map<String, Object>) r;
                            if (row == null) days.get(day).add(row = m("goods_id", l.goods_id, "name", l.name, "number", "0", "pay_type", x.pay_type));
                            row.put("number", "" + (Integer.parseInt((String) row.get("number")) + l.number));
                        }
                    }
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, List<Object>> e : days.entrySet()) {
                    if (method.equals("agent/money"))
                        Collections.sort(e.getValue(), Comparator.comparing((Object r) -> -Integer.parseInt((String) ((Map<?, ?>) r).get("number"))));
                    list.add(m("add_time", e.getKey(), "list", e.getValue()));
                }
                return ok(m("list", page(list, p.get("page"))));
            }
            // ---- messages, articles, coupons
            case "message/category": {
                u = session(p, true);
                Message last = null;
                int unread = 0;
                for (Message x : d.messages)
                    if (x.uid.equals(u.uid)) {
                        last = x;
                        if (!x.read) unread++;
                    }
                Map<String, Object> item = last == null ? m() : m("name", last.name, "content", last.content, "add_time", last.add_time);
                return ok(m("list", Arrays.asList(m("name", "物流通知", "mesage_number", "" + unread, "item", item))));
            }
            case "message/list": {
                u = session(p, true);
                List<Message> mine = new ArrayList<>();
                for (Message x : d.messages) if (x.uid.equals(u.uid)) mine.add(0, x);
                List<Object> list = new ArrayList<>();
                for (Message x : page(mine, p.get("page"))) {
                    x.read = true;
                    list.add(m("name", x.name, "content", x.content, "add_time", x.add_time, "cart_id", x.cart_id));
                }
                return ok(m("list", list));
            }
            case "article/item":
                for (Article t : d.articles)
                    if (t.article_id.equals(p.get("article_id")))
                        return ok(m("item", m("article_id", t.article_id, "title", t.title, "category_name", t.category_name, "content", t.content)));
                throw new Refusal("404", "文章不存在");
            case "coupon/list": {
                u = session(p, true);
                List<Object> list = new ArrayList<>();
                for (Coupon c : d.coupons)
                    if (c.uid.equals(u.uid))
                        list.add(m("coupon_id", c.coupon_id, "name", c.name, "money", c.money, "min_price", c.min_price, "end_time", c.end_time, "status", c.status));
                Map<String, Object> reply = ok(m("list", list));
                reply.put("stauts", "200");
                return reply;
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private User session(Map<String, String> p, boolean member) {
        User u = byUid(p.get("uid"));
        if (u == null || !u.sign.equals(p.get("sign")) || member && u.phone == null) throw new Refusal("401", "请先登录");
        return u;
    }

    private User seller(Map<String, String> p) {
        User u = session(p, true);
        if (!"3".equals(u.role_id)) throw new Refusal("403", "您不是销售员");
        return u;
    }

    private User byUid(String uid) {
        for (User u : d.users) if (u.uid.equals(uid)) return u;
        return null;
    }

    private User byPhone(String phone) {
        for (User u : d.users) if (u.phone != null && u.phone.equals(phone)) return u;
        return null;
    }

    private static String phone(Map<String, String> p) {
        String phone = str(p.get("phone"));
        if (!phone.matches("1\\d{10}")) throw new Refusal("400", "请输入正确的手机号");
        return phone;
    }

    /** A code is good once, for its phone and type, within CODE_LIFE; a newer one replaces it. */
    private void useCode(String phone, String type, String code) {
        Code c = codes.get(phone);
        if (c == null || !c.type.equals(type)) throw new Refusal("400", "请先获取验证码");
        if (System.currentTimeMillis() - c.time > CODE_LIFE) throw new Refusal("400", "验证码已过期");
        if (!c.code.equals(code)) throw new Refusal("400", "验证码错误");
        codes.remove(phone);
    }

    private void takeRegion(User u, Map<String, String> p) {
        Region[] r = region(p.get("zone_id"), p.get("county_id"));
        if (r != null) {
            u.province_id = r[0].id;
            u.city_id = r[1].id;
            u.zone_id = r[2].id;
            u.county_id = r[3] == null ? "" : r[3].id;
        }
    }

    /** province, city, zone and county (null for a zone without counties), or null if unknown. */
    private Region[] region(String zone, String county) {
        for (Region pr : d.regions)
            for (Region c : pr.children)
                for (Region z : c.children) {
                    if (!z.id.equals(zone)) continue;
                    if (z.children.isEmpty()) return new Region[] {pr, c, z, null};
                    for (Region co : z.children) if (co.id.equals(county)) return new Region[] {pr, c, z, co};
                }
        return null;
    }

    private static String regionName(Region[] r, String detail) {
        return r[0].name + r[1].name + r[2].name + (r[3] == null ? "" : r[3].name) + detail;
    }

    private String fullAddress(Address a) {
        Region[] r = region(a.zone_id, a.county_id);
        return r == null ? a.address : regionName(r, a.address);
    }

    private Address address(User u, String id) {
        for (Address a : d.addresses) if (a.address_id.equals(id) && a.uid.equals(u.uid)) return a;
        throw new Refusal("404", "地址不存在");
    }

    private void saveAddress(Address a, Map<String, String> p) {
        if (p.get("shop_name") != null) a.shop_name = p.get("shop_name");
        if (!empty(p.get("name"))) a.name = p.get("name");
        if (!empty(p.get("phone"))) a.phone = p.get("phone");
        if (!empty(p.get("address"))) a.address = p.get("address");
        if ("1".equals(p.get("status")))
            for (Address x : d.addresses) if (x.uid.equals(a.uid)) x.status = "0";
        if ("0".equals(p.get("status")) || "1".equals(p.get("status"))) a.status = p.get("status");
    }

    private Map<String, Object> person(User u) {
        Region[] r = region(u.zone_id, u.county_id);
        int[] n = new int[4];
        for (Order o : d.orders) {
            if (!("3".equals(u.role_id) ? u.uid.equals(o.agent) : u.uid.equals(o.uid) && !o.deleted)) continue;
            if (unpaid(o)) n[0]++;
            else if (o.status.equals("0")) n[1]++;
            else if (o.status.equals("3")) n[2]++;
            else if (o.status.equals("1")) n[3]++;
        }
        int coupons = 0, messages = 0;
        for (Coupon c : d.coupons) if (c.uid.equals(u.uid) && c.status.equals("0")) coupons++;
        for (Message x : d.messages) if (x.uid.equals(u.uid) && !x.read) messages++;
        return m("uid", u.uid, "sign", u.sign, "role_id", u.role_id, "phone", str(u.phone), "nickname", u.nickname,
                "images_head", u.images_head, "add_time", u.add_time, "integral", u.integral, "credited", u.credited,
                "money", u.money, "coupon_number", "" + coupons, "message_number", "" + messages,
                "order_number_no_pay", "" + n[0], "order_number_no_send", "" + n[1], "order_number_send", "" + n[2],
                "order_number_no_finish", "" + n[2], "order_number_finish", "" + n[3],
                "province_id", u.province_id, "city_id", u.city_id, "zone_id", u.zone_id, "county_id", u.county_id,
                "cityname", r == null ? "" : r[1].name, "zonename", r == null ? "" : r[2].name,
                "countyname", r == null || r[3] == null ? "" : r[3].name, "address", r == null ? "" : regionName(r, ""),
                "hx_username", "hx" + u.uid, "hx_password", u.sign);
    }

    private Goods goods(String id) {
        for (Goods g : d.goods) if (g.goods_id.equals(id)) return g;
        return null;
    }

    private Category category(String id) {
        for (Category c : d.categories) for (Category s : c.list) if (s.category_id.equals(id)) return s;
        return null;
    }

    private Brand brand(String id) {
        for (Brand b : d.brands) if (b.brand_id.equals(id)) return b;
        return null;
    }

    private Activity activity(String id) {
        for (Activity a : d.activities) if (a.activity_id.equals(id)) return a;
        return null;
    }

    private static boolean live(Activity a) {
        String now = time(0);
        return a.start_time.compareTo(now) <= 0 && now.compareTo(a.end_time) <= 0;
    }

    /** "0" or empty is every category; a top category takes its sub-categories. */
    private boolean inCategory(Goods g, String id) {
        if (zero(id) || g.category_id.equals(id)) return true;
        for (Category c : d.categories) if (c.category_id.equals(id)) for (Category s : c.list) if (s.category_id.equals(g.category_id)) return true;
        return false;
    }

    /** sort: 0 as listed, 1 sales ascending, 2 sales descending, 3 price ascending, 4 price descending. */
    private static List<Goods> sort(List<Goods> list, String sort) {
        String s = or(sort, "0");
        if (s.equals("1") || s.equals("2")) Collections.sort(list, Comparator.comparingInt((Goods g) -> g.total));
        if (s.equals("3") || s.equals("4")) Collections.sort(list, Comparator.comparingDouble((Goods g) -> num(g.price)));
        if (s.equals("2") || s.equals("4")) Collections.reverse(list);
        return list;
    }

    private String img(Goods g) { return base + "img/goods/" + g.goods_id + ".png"; }

    private Map<String, Object> goodsJson(Goods g) {
        List<Object> attr = new ArrayList<>();
        for (String a : g.attr) attr.add(m("name", a));
        return m("goods_id", g.goods_id, "category_id", g.category_id, "name", g.name, "price", money(num(g.price)),
                "price_difference", g.price_difference, "img_thumb", img(g), "stock", "" + g.stock, "total", "" + g.total,
                "unit_num", g.unit_num, "buy_give", g.buy_give, "buy_present", g.buy_present, "attr", attr);
    }

    private List<Object> goodsList(List<Goods> list) {
        List<Object> out = new ArrayList<>();
        for (Goods g : list) out.add(goodsJson(g));
        return out;
    }

    private static <T> List<T> page(List<T> all, String page) {
        int from = (Math.max(1, Integer.parseInt(or(page, "1"))) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** A goods list in JSON, [{"goods_id":"1","number":"2"}], given as is or in Base64. */
    private static List<Line> lines(String items) {
        List<Line> out = new ArrayList<>();
        if (empty(items)) return out;
        try {
            String json = items.trim().startsWith("[") ? items : unbase64(items.trim());
            out.addAll(Arrays.asList(GSON.fromJson(json, Line[].class)));
        } catch (RuntimeException e) {
            throw new Refusal("400", "商品数据有误");
        }
        return out;
    }

    private List<Line> orderLines(String items) {
        List<Line> out = lines(items);
        if (out.isEmpty()) throw new Refusal("400", "请选择商品");
        for (Line l : out) {
            Goods g = goods(l.goods_id);
            if (g == null) throw new Refusal("404", "商品不存在");
            if (l.number <= 0) throw new Refusal("400", "商品数量有误");
            if (l.number > g.stock) throw new Refusal("400", g.name + " 库存不足");
        }
        return out;
    }

    private static Line line(List<Line> list, String goodsId) {
        for (Line l : list) if (l.goods_id.equals(goodsId)) return l;
        return null;
    }

    /** Fills the lines from the goods and works out the prices; an active activity gives its price. */
    private void price(Order o) {
        double cost = 0, off = 0;
        for (Line l : o.list) {
            Goods g = goods(l.goods_id);
            l.name = g.name;
            l.price = money(num(g.price));
            l.img_thumb = img(g);
            cost += num(g.price) * l.number;
            for (Activity a : d.activities)
                if (a.goods_id.equals(g.goods_id) && live(a)) off = off + (num(g.price) - num(a.activity_price)) * l.number;
        }
        double freight = cost - off >= d.free_freight ? 0 : d.freight;
        o.cost_price = money(cost);
        o.activity_price = money(off);
        o.freight_price = money(freight);
        o.pay_price = money(cost - off + freight);
    }

    private static Map<String, Object> lineJson(Line l) {
        return m("goods_id", l.goods_id, "name", l.name, "number", "" + l.number, "price", l.price, "img_thumb", l.img_thumb,
                "total_price", money(num(l.price) * l.number));
    }

    private static Map<String, Object> orderJson(Order o) {
        List<Object> list = new ArrayList<>();
        for (Line l : o.list) list.add(lineJson(l));
        return m("cart_id", o.cart_id, "status", o.status, "pay_status", o.pay_status, "pay_type", o.pay_type, "tn", o.tn,
                "add_time", o.add_time, "shop_name", o.shop_name, "nickname", o.name, "phone", o.phone, "address", o.address,
                "cost_price", o.cost_price, "activity_price", o.activity_price, "freight_price", o.freight_price,
                "pay_price", o.pay_price, "online_price", o.pay_price, "offline_price", o.pay_price, "list", list);
    }

    private Order order(User u, String cartId, boolean asAgent) {
        for (Order o : d.orders)
            if (o.cart_id.equals(cartId) && (asAgent ? u.uid.equals(o.agent) : o.uid.equals(u.uid) && !o.deleted)) return o;
        throw new Refusal("404", "订单不存在");
    }

    /** The seller's orders, newest first, within the days given (either may be empty); payType "0" or null is any. */
    private List<Order> agentOrders(User u, String dayStart, String dayEnd, String payType) {
        List<Order> out = new ArrayList<>();
        for (Order o : d.orders) {
            String day = o.add_time.substring(0, 10);
            if (!u.uid.equals(o.agent) || !empty(dayStart) && day.compareTo(dayStart) < 0 || !empty(dayEnd) && day.compareTo(dayEnd) > 0) continue;
            if (payType != null && (o.status.equals("2") || !payType.equals("0") && !o.pay_type.equals(payType))) continue;
            out.add(0, o);
        }
        return out;
    }

    private static boolean unpaid(Order o) {
        return o.status.equals("0") && o.pay_type.equals("1") && o.pay_status.equals("0");
    }

    private void cancel(Order o, String text) {
        o.status = "2";
        for (Line l : o.list) {
            Goods g = goods(l.goods_id);
            g.stock += l.number;
            g.total -= l.number;
        }
        message(o, "订单已取消", text);
    }

    private void message(Order o, String name, String content) {
        Message x = new Message();
        x.uid = o.uid;
        x.cart_id = o.cart_id;
        x.name = name;
        x.content = content;
        x.add_time = time(0);
        d.messages.add(x);
    }

    private String orderId() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + (++seq);
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    private static String time(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static Map<String, Object> ok(Object data) {
        return ok("成功", data);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return m("status", "200", "msg", msg, "data", data);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean zero(String s) {
        return empty(s) || s.equals("0");
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String or(String s, String dflt) {
        return empty(s) ? dflt : s;
    }
}
