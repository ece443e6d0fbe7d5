/*
 * Keeps every account, order, comment, like and upload in memory, seeded from two JSON resources.
 * Each request passes through the synchronized call method, which matches it by method and path.
 * Nothing is persisted or sent to an outside service: one-time login codes are printed to standard
 * output, and payment charges are built locally and marked paid when the app reports success.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * In-memory state of the API stand-in and the work behind every path (see ApiServer). The common info
 * is the app's own asset src/main/assets/commenInfo; everything else starts from seed.json on the class
 * path. Every value sent back is a JSON string, as the app's beans expect.
 */
public class Store {

    /** A reply with a code other than "0". */
    public static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One parsed request: the four envelope fields, s as JSON, the uploaded files. */
    public static class Req {
        String method, path, host, sid = "", uid;
        JsonObject s = new JsonObject();
        List<byte[]> files = new ArrayList<>();
    }

    static final JsonObject NOT_FOUND = new JsonObject();
    /** The app's asset, read from the class path when it is there, else from this path under the working directory. */
    public static final String COMMON_INFO = "src/main/assets/commenInfo";

    final JsonObject common;
    final JsonObject rates;
    final JsonObject welcome;
    final List<JsonObject> districts = new ArrayList<>();
    final Map<String, JsonObject> cities = new HashMap<>(), currencies = new HashMap<>(), countries = new LinkedHashMap<>();
    final Map<String, JsonObject> business = new LinkedHashMap<>(), dishes = new HashMap<>(), meals = new LinkedHashMap<>();
    final Map<String, JsonObject> topics = new LinkedHashMap<>(), specials = new LinkedHashMap<>();
    final List<JsonObject> bComments = new ArrayList<>(), mComments = new ArrayList<>(), sComments = new ArrayList<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, JsonObject> morders = new LinkedHashMap<>(), rorders = new LinkedHashMap<>(), charges = new HashMap<>();
    final List<JsonObject> coupons = new ArrayList<>(), gifts = new ArrayList<>(), notices = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>(), reports = new ArrayList<>(), refunds = new ArrayList<>();
    final Set<String> likes = new HashSet<>(), seedPictures = new HashSet<>();
    /** Uploaded pictures by "image_ugc/id" or "avator/uid". */
    final Map<String, byte[]> pictures = new HashMap<>();
    final Random random = new Random();
    int seq = 100;

    public Store() throws java.io.IOException {
        java.io.InputStream asset = Store.class.getResourceAsStream("/commenInfo");
        try (Reader in = new InputStreamReader(asset != null ? asset : Files.newInputStream(Paths.get(COMMON_INFO)), StandardCharsets.UTF_8)) {
            common = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
        index(common, "city", cities);
        index(common, "currency", currencies);
        index(common, "country", countries);
        JsonObject seed;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        rates = seed.getAsJsonObject("rates");
        welcome = seed;
        for (JsonElement e : seed.getAsJsonArray("districts")) districts.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("businesses")) {
            JsonObject b = e.getAsJsonObject();
            business.put(str(b, "uuid"), b);
            seedPictures.add(str(b, "cover"));
            for (JsonElement i : b.getAsJsonArray("images")) seedPictures.add(i.getAsString());
            // a dish is [id, name, Chinese name, cover, price, portionunit_id, recommend]
            for (JsonElement g : b.getAsJsonArray("menu")) {
                for (JsonElement d : g.getAsJsonObject().getAsJsonArray("d")) {
                    JsonArray a = d.getAsJsonArray();
                    JsonObject dish = o("id", a.get(0).getAsString(), "name", a.get(1).getAsString(), "name_i18n", a.get(2).getAsString(),
                            "cover", a.get(3).getAsString(), "price", o("price", a.get(4).getAsString(), "num", "1",
                                    "portionunit_id", a.get(5).getAsString(), "portionunit_name", nameOf("portionunit", a.get(5).getAsString())),
                            "recommend", a.get(6).getAsString(), "b_uuid", str(b, "uuid"), "group", str(g.getAsJsonObject(), "g"));
                    dishes.put(str(dish, "id"), dish);
                    seedPictures.add(str(dish, "cover"));
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("meals")) {
            JsonObject m = e.getAsJsonObject();
            meals.put(str(m, "id"), m);
            for (JsonElement i : m.getAsJsonArray("images")) seedPictures.add(i.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            topics.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            seedPictures.add(str(e.getAsJsonObject(), "cover"));
        }
        for (JsonElement e : seed.getAsJsonArray("specials")) {
            JsonObject sp = e.getAsJsonObject();
            specials.put(str(sp, "id"), sp);
            for (JsonElement i : sp.getAsJsonArray("images")) seedPictures.add(i.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) bComments.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("meal_comments")) mComments.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("special_comments")) sComments.add(e.getAsJsonObject());
        for (List<JsonObject> l : java.util.Arrays.asList(bComments, mComments, sComments)) for (JsonObject c : l) c.addProperty("id", next());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("icon", "0");
            users.put(str(u, "id"), u);
            welcome(str(u, "id"));
        }
    }

    private static void index(JsonObject data, String key, Map<String, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(key)) into.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    /** Routes one request to its work; the reply's data, null for none, NOT_FOUND for a path the app does not call. */
    synchronized JsonElement call(Req r) {
        String uid = sessions.get(r.sid);
        r.uid = uid;
        if (uid == null) r.sid = "";
        switch (r.method + " " + r.path) {
            case "GET /business/public/data": return common;
            case "GET /data/realtime/exchange_rate": return exchangeRates();
            case "GET /user/city/locate": return locate(r);
            case "GET /business/districts": return districts(r);
            case "POST /user/mobile_dynamic_code/send": return sendCode(r);
            case "POST /user/mobile_dynamic_code/check_to_login": return codeLogin(r);
            case "POST /user/mobile_pwd/login": return passwordLogin(r);
            case "POST /user": return updateUser(r);
            case "POST /user/thirdpart_account/login": return thirdLogin(r);
            case "POST /user/thirdpart_account/bound": return thirdBound(r);
            case "POST /user/mobile_dynamic_code/check_to_bound": return bindMobile(r);
            case "GET /user/islogin": return userOut(me(r));
            case "POST /user/token": me(r).addProperty("token", p(r, "token")); return null;
            case "PUT /user/feedback": feedback.add(o("uid", uid, "content", p(r, "content"), "add_time", now())); return null;
            case "GET /restaurants/filter": return restaurants(r);
            case "GET /restaurant/detail": return restaurantDetail(r);
            case "GET /meals": return restaurantMeals(r);
            case "GET /restaurant/menu": return menu(r);
            case "GET /dishes/recommend": return recommend(r);
            case "GET /bcomments": return comments(r, bComments, "b", p(r, "business_uuid"));
            case "PUT /bcomment": return addComment(r, bComments, "b", biz(p(r, "business_uuid")).get("uuid").getAsString());
            case "PUT /business/report": reports.add(o("uid", uid, "uuid", p(r, "uuid"), "content", p(r, "content"), "add_time", now())); return null;
            case "POST /business": return like(r, "b:", str(biz(p(r, "uuid")), "uuid"));
            case "GET /business/user_liked_list": return likedRestaurants(r);
            case "GET /topic/city_specials": return citySpecials(r);
            case "GET /topic/city_special/businesses": return topicBusinesses(r);
            case "GET /meals/filter": return mealsFilter(r);
            case "GET /meal": return mealDetail(r);
            case "POST /meal": return like(r, "m:", str(meal(p(r, "id")), "id"));
            case "GET /meals/like": return likedMeals(r);
            case "GET /meal/comments": return comments(r, mComments, "meal_id", p(r, "meal_id"));
            case "PUT /meal/comment": return addMealComment(r);
            case "PUT /morder": return createMorder(r);
            case "GET /morder": return morderOut(r, morder(r, p(r, "id")), true);
            case "DELETE /morder": return deleteMorders(r, p(r, "id"));
            case "DELETE /morders": return deleteMorders(r, p(r, "ids"));
            case "GET /morders": return myMorders(r);
            case "POST /order/pay/pingpp_create_charge": return createCharge(r);
            case "POST /order/pay/pingpp_func_success": return paySuccess(r);
            case "POST /order/refund": return refund(r);
            case "GET /mtickets/my": return myTickets(r);
            case "GET /coupons": return myCoupons(r);
            case "GET /gifts": return myGifts(r);
            case "POST /gift": mine(gifts, me(r), p(r, "id")).addProperty("status", p(r, "status")); return null;
            case "GET /notification/unread_cnt": return o("num", String.valueOf(unread(me(r)).size()));
            case "GET /notifications": return notifications(r);
            case "GET /rorder/cart": return rorderOut(cart(me(r), biz(p(r, "business_uuid"))));
            case "POST /rorder": return updateRorder(r);
            case "GET /rorders": return myRorders(r);
            case "GET /rorder": return rorderOut(rorder(r, p(r, "order_id")));
            case "DELETE /rorder": rorders.remove(str(rorder(r, p(r, "order_id")), "id")); return null;
            case "DELETE /rorders":
                me(r);
                for (String id : list(p(r, "ids"))) rorders.remove(str(rorder(r, id), "id"));
                return null;
            case "GET /topic/local_special/countries": return specialCountries();
            case "GET /topic/local_specials": return specialsList(r);
            case "GET /topic/local_special": return specialOut(special(p(r, "id")), r, true);
            case "POST /topic/local_special": return markSpecial(r);
            case "PUT /topic/local_special/comment": return addComment(r, sComments, "topic_id", str(special(p(r, "topic_id")), "id"));
            case "GET /topic/local_special/comments": return comments(r, sComments, "topic_id", p(r, "topic_id"));
            case "POST /image/upload/ugc": return uploadUgc(r);
            case "POST /image/upload/avator": return uploadAvatar(r);
            default: return NOT_FOUND;
        }
    }

    // ---- helpers ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String p(Req r, String k) {
        return str(r.s, k);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.add((String) kv[i], v == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static List<String> list(String csv) {
        List<String> l = new ArrayList<>();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    String next() {
        return String.valueOf(++seq);
    }

    String nameOf(String list, String id) {
        for (JsonElement e : common.getAsJsonArray(list)) if (str(e.getAsJsonObject(), "id").equals(id)) return str(e.getAsJsonObject(), "name");
        return "";
    }

    String url(Req r, String kind, String id) {
        return "http://" + r.host + "/page/" + kind + "/" + id;
    }

    JsonObject me(Req r) {
        JsonObject u = r.uid == null ? null : users.get(r.uid);
        if (u == null) throw new ApiError("-2", "登录过期，请重新登录");
        return u;
    }

    /** "ps" items of page "p" (from 1) with their pager. */
    static JsonObject page(List<? extends JsonElement> all, Req r, int defPs) {
        int ps = Math.max(1, num(p(r, "ps"), defPs)), pg = Math.max(1, num(p(r, "p"), 1));
        List<JsonElement> part = new ArrayList<>();
        for (int i = (pg - 1) * ps; i < Math.min(all.size(), pg * ps); i++) part.add(all.get(i));
        return o("pager", o("total", all.size(), "p", pg, "ps", ps), "num", all.size(), "list", arr(part));
    }

    static JsonObject mine(List<JsonObject> items, JsonObject user, String id) {
        for (JsonObject i : items) if (str(i, "id").equals(id) && str(i, "uid").equals(str(user, "id"))) return i;
        throw new ApiError("-6", "没有数据");
    }

    /** Reference point for distances: the sent location, else the centre of the sent city. */
    double[] origin(Req r) {
        if (!p(r, "lat").isEmpty() && !p(r, "lon").isEmpty()) return new double[]{dbl(p(r, "lat")), dbl(p(r, "lon"))};
        JsonObject c = cities.get(p(r, "city_id"));
        return c == null ? null : new double[]{dbl(str(c, "lat")), dbl(str(c, "lon"))};
    }

    String distance(double[] from, JsonObject b) {
        if (from == null) from = new double[]{dbl(str(cities.get(str(b, "city_id")), "lat")), dbl(str(cities.get(str(b, "city_id")), "lon"))};
        return new BigDecimal(km(from[0], from[1], dbl(str(b, "lat")), dbl(str(b, "lon")))).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- common data ----

    JsonElement exchangeRates() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : currencies.values())
            l.add(o("id", str(c, "id"), "iso_code", str(c, "iso_code"), "rate", str(rates, str(c, "id")), "last_update", date(System.currentTimeMillis(), "yyyy-MM-dd")));
        return o("rates", arr(l));
    }

    JsonElement locate(Req r) {
        final double lat = dbl(p(r, "lat")), lon = dbl(p(r, "lon"));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject c : cities.values()) if (km(lat, lon, dbl(str(c, "lat")), dbl(str(c, "lon"))) < 100) near.add(c);
        Collections.sort(near, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(km(lat, lon, dbl(str(a, "lat")), dbl(str(a, "lon"))), km(lat, lon, dbl(str(b, "lat")), dbl(str(b, "lon"))));
            }
        });
        return arr(near.subList(0, Math.min(near.size(), num(p(r, "limit"), 5))));
    }

    JsonElement districts(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : districts) {
            if (!str(d, "city_id").equals(p(r, "city_id"))) continue;
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("list")) {
                JsonObject i = e.getAsJsonObject().deepCopy();
                int n = 0;
                for (JsonObject b : business.values()) if (str(b, "district_id").equals(str(i, "id"))) n++;
                i.addProperty("type_id", str(d.getAsJsonObject("type"), "id"));
                i.addProperty("r_num", String.valueOf(n));
                items.add(i);
            }
            out.add(o("type", d.get("type"), "list", arr(items)));
        }
        return arr(out);
    }

    // ---- accounts ----

    static final int[][] DEPOS = {{0, 3, 6, 8}, {0, 3, 7, 9}, {1, 3, 7, 10}, {3, 5, 8, 11}, {0, 3, 5, 9}, {0, 2, 4, 9}, {1, 3, 6, 10}, {2, 6, 8, 11}};

    /** Mobile numbers and passwords arrive in the app's TES form: a row digit, '9' markers, Base64. */
    static String untes(String msg) {
        if (msg.isEmpty()) return msg;
        try {
            int row = msg.charAt(0) - '0', c = 0;
            StringBuilder b = new StringBuilder();
            for (int i = 1; i < msg.length(); i++) {
                if (c < 4 && i - 1 == DEPOS[row][c]) c++;
                else b.append(msg.charAt(i));
            }
            return new String(Base64.getMimeDecoder().decode(b.toString()), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            throw new ApiError("-3", "参数错误");
        }
    }

    JsonObject byMobile(String code, String mobile) {
        for (JsonObject u : users.values()) if (str(u, "mobile").equals(mobile) && str(u, "mobile_code").equals(code)) return u;
        return null;
    }

    static JsonObject userOut(JsonObject u) {
        JsonObject out = o("id", str(u, "id"), "username", str(u, "username"), "icon", str(u, "icon"), "mobile", str(u, "mobile"),
                "mobile_code", str(u, "mobile_code"), "sex", "0", "email", "", "group_id", "1", "creator", "", "login_ip", "127.0.0.1");
        return o("user", out);
    }

    JsonElement login(Req r, JsonObject u) {
        r.sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(r.sid, str(u, "id"));
        return userOut(u);
    }

    JsonObject newUser(String mobileCode, String mobile) {
        String id = next();
        JsonObject u = o("id", id, "username", "用户" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : id),
                "mobile", mobile, "mobile_code", mobileCode, "password", "", "icon", "0");
        users.put(id, u);
        welcome(id);
        return u;
    }

    /** What every new account gets: the seed's welcome coupons and gift packages. */
    void welcome(String uid) {
        for (JsonElement e : welcome.getAsJsonArray("welcome_coupons")) {
            JsonObject c = e.getAsJsonObject();
            coupons.add(o("id", next(), "uid", uid, "type", "1", "status", "1", "quantity", str(c, "quantity"), "min_price", str(c, "min_price"),
                    "deadline", date(System.currentTimeMillis() + num(str(c, "days"), 30) * 86400000L, "yyyy-MM-dd"), "add_time", now()));
            notify(uid, "push_get_coupon", "", "获得优惠券", "您获得一张" + str(c, "quantity") + "元优惠券");
        }
        for (JsonElement e : welcome.getAsJsonArray("welcome_gifts")) {
            JsonObject g = e.getAsJsonObject();
            gifts.add(o("id", next(), "uid", uid, "status", "1", "title", str(g, "title"), "quantity", str(g, "quantity"), "content", str(g, "content"), "add_time", now()));
            notify(uid, "push_get_gift", "", "获得礼包", "恭喜你获得" + str(g, "title"));
        }
    }

    void notify(String uid, String code, String orderId, String title, String text) {
        notices.add(o("_id", next(), "uid", uid, "sender", "系统消息", "title", title, "text", text, "read", "0",
                "time", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"), "extra", o("code", code, "order_id", orderId)));
    }

    JsonElement sendCode(Req r) {
        String mobile = untes(p(r, "mobile")), code = p(r, "mobile_code");
        if (!mobile.matches("\\d{5,15}")) throw new ApiError("-3", "手机号码不正确");
        JsonObject u = byMobile(code, mobile);
        if (u == null || !p(r, "only_for_new").equals("1")) {
            String sms = String.format("%06d", random.nextInt(1000000));
            ApiServer.CODES.put(mobile, sms);
            System.out.println("SMS " + code + " " + mobile + ": " + sms);
        }
        return o("user_exist", u == null ? "0" : "1", "uid", u == null ? "" : str(u, "id"), "dynamic_code", "");
    }

    String checkCode(Req r) {
        String mobile = untes(p(r, "mobile"));
        if (p(r, "code").isEmpty() || !p(r, "code").equals(ApiServer.CODES.get(mobile))) throw new ApiError("100", "验证码错误");
        ApiServer.CODES.remove(mobile);
        return mobile;
    }

    JsonElement codeLogin(Req r) {
        String mobile = checkCode(r);
        JsonObject u = byMobile(p(r, "mobile_code"), mobile);
        return login(r, u != null ? u : newUser(p(r, "mobile_code"), mobile));
    }

    JsonElement passwordLogin(Req r) {
        JsonObject u = byMobile(p(r, "mobile_code"), untes(p(r, "mobile")));
        if (u == null) throw new ApiError("101", "用户不存在");
        if (str(u, "password").isEmpty() || !str(u, "password").equals(untes(p(r, "password")))) throw new ApiError("103", "密码不正确");
        return login(r, u);
    }

    JsonElement updateUser(Req r) {
        JsonObject u = me(r);
        if (!p(r, "uid").isEmpty() && !p(r, "uid").equals(str(u, "id"))) throw new ApiError("-5", "没有权限");
        if (!p(r, "password").isEmpty()) {
            String pw = untes(p(r, "password"));
            if (pw.length() < 6) throw new ApiError("-3", "密码至少6位");
            u.addProperty("password", pw);
        }
        if (!p(r, "username").isEmpty()) {
            for (JsonObject o : users.values())
                if (o != u && str(o, "username").equals(p(r, "username"))) throw new ApiError("102", "用户名已存在");
            u.addProperty("username", p(r, "username"));
        }
        return null;
    }

    JsonElement thirdLogin(Req r) {
        String key = "openid_" + p(r, "type");
        for (JsonObject u : users.values()) if (!p(r, "openid").isEmpty() && str(u, key).equals(p(r, "openid"))) return login(r, u);
        JsonObject u = newUser("", "");
        u.addProperty(key, p(r, "openid"));
        return login(r, u);
    }

    JsonElement thirdBound(Req r) {
        JsonObject u = me(r);
        u.addProperty("openid_" + p(r, "type"), p(r, "openid"));
        return userOut(u);
    }

    JsonElement bindMobile(Req r) {
        JsonObject u = me(r);
        String mobile = checkCode(r);
        JsonObject other = byMobile(p(r, "mobile_code"), mobile);
        if (other != null && other != u) throw new ApiError("101", "该手机号已绑定其他账号");
        u.addProperty("mobile", mobile);
        u.addProperty("mobile_code", p(r, "mobile_code"));
        return userOut(u);
    }

    // ---- restaurants ----

    JsonObject biz(String uuid) {
        JsonObject b = business.get(uuid);
        if (b == null) throw new ApiError("-6", "没有数据");
        return b;
    }

    List<JsonObject> dishesOf(String uuid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : dishes.values()) if (str(d, "b_uuid").equals(uuid)) l.add(d);
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "id").compareTo(str(b, "id"));
            }
        });
        return l;
    }

    List<JsonObject> mealsOf(String uuid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : meals.values()) if (str(m, "b_uuid").equals(uuid)) l.add(m);
        return l;
    }

    int count(List<JsonObject> items, String key, String value) {
        int n = 0;
        for (JsonObject i : items) if (str(i, key).equals(value)) n++;
        return n;
    }

    boolean liked(Req r, String key) {
        return r.uid != null && likes.contains(r.uid + ":" + key);
    }

    JsonArray styleTags(JsonObject b) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("style")) l.add(o("id", e.getAsString(), "name", nameOf("cuisineStyle", e.getAsString())));
        return arr(l);
    }

    JsonObject resRow(JsonObject b, double[] from) {
        String uuid = str(b, "uuid");
        return o("id", str(b, "id"), "uuid", uuid, "name", str(b, "name"), "name_cn", str(b, "name_cn"), "cover", str(b, "cover"),
                "score", str(b, "score"), "price_avg", str(b, "price_avg"), "currency_id", str(b, "currency_id"),
                "currency", currencies.get(str(b, "currency_id")), "comment_num", count(bComments, "b", uuid),
                "meal_num", mealsOf(uuid).size(), "menu_num", dishesOf(uuid).size(), "distance", distance(from, b),
                "lat", str(b, "lat"), "lon", str(b, "lon"), "category", "1", "subcategory_id", str(b, "subcategory_id"), "style_tags", styleTags(b));
    }

    /** The filters the list screens send (Filter_Restaurant), shared by restaurants and group-buy deals. */
    boolean matches(Req r, JsonObject b, String key, double[] from) {
        if (!p(r, "city_id").isEmpty() && !p(r, "city_id").equals(str(b, "city_id"))) return false;
        if (!p(r, "key").isEmpty() && !key.toLowerCase().contains(p(r, "key").toLowerCase())) return false;
        if (!p(r, "subcategory_id").isEmpty() && !p(r, "subcategory_id").equals("0") && !p(r, "subcategory_id").equals(str(b, "subcategory_id")))
            return false;
        String district = p(r, "distance_id");
        if (!district.isEmpty() && !district.equals("0")) return district.equals(str(b, "district_id"));
        double within = dbl(p(r, "distance"));
        return within <= 0 || from == null || dbl(distance(from, b)) <= within;
    }

    /** s_type: 1 distance, 2 score, 3 popularity, 4 price (s_direction 1 rising); anything else keeps the stored order. */
    static void sort(List<JsonObject> rows, Req r, final String price, final String popularity) {
        String t = p(r, "s_type");
        final String key = t.equals("1") ? "distance" : t.equals("2") ? "score" : t.equals("3") ? popularity : t.equals("4") ? price : null;
        if (key == null) return;
        final int dir = t.equals("1") || (t.equals("4") || t.equals("2")) && p(r, "s_direction").equals("1") ? 1 : -1;
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return dir * Double.compare(dbl(str(a, key)), dbl(str(b, key)));
            }
        });
    }

    JsonElement restaurants(Req r) {
        double[] from = origin(r);
        Set<String> features = new HashSet<>(list(p(r, "f_type")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : business.values()) {
            String key = str(b, "name") + " " + str(b, "name_cn") + " " + str(b, "address");
            for (JsonElement t : styleTags(b)) key += " " + str(t.getAsJsonObject(), "name");
            if (!matches(r, b, key, from)) continue;
            JsonObject row = resRow(b, from);
            if (features.contains("1") && str(row, "menu_num").equals("0") || features.contains("2") && str(row, "meal_num").equals("0")
                    || features.contains("3") && !str(b, "reservable").equals("1") || features.contains("4") && !str(b, "servicelanguage").contains("中文"))
                continue;
            rows.add(row);
        }
        if (p(r, "s_type").isEmpty() && !p(r, "lat").isEmpty()) r.s.addProperty("s_type", "1");
        sort(rows, r, "price_avg", "comment_num");
        return page(rows, r, 20);
    }

    JsonElement restaurantDetail(Req r) {
        JsonObject b = biz(p(r, "uuid"));
        String uuid = str(b, "uuid");
        JsonObject out = resRow(b, origin(r));
        List<JsonObject> images = new ArrayList<>(), styles = new ArrayList<>(), recommended = new ArrayList<>();
        for (JsonElement i : b.getAsJsonArray("images"))
            images.add(o("id", i.getAsString(), "uuid", i.getAsString(), "business_id", str(b, "id"), "title", "", "status", "1"));
        for (String k : new String[]{"address", "phone", "description_cn", "servicelanguage", "paymenttool", "city_id"}) out.addProperty(k, str(b, k));
        out.addProperty("description", str(b, "description_cn"));
        out.addProperty("country_id", str(cities.get(str(b, "city_id")), "country_id"));
        out.addProperty("has_like", liked(r, "b:" + uuid) ? "1" : "0");
        out.addProperty("share_url", url(r, "business", uuid));
        out.add("image", arr(images));
        for (JsonElement e : b.getAsJsonArray("style")) styles.add(o("id", e.getAsString(), "name", nameOf("cuisineStyle", e.getAsString())));
        for (JsonObject d : dishesOf(uuid))
            if (str(d, "recommend").equals("1")) {
                JsonObject price = d.getAsJsonObject("price");
                recommended.add(o("id", str(d, "id"), "name", str(d, "name"), "name_i18n", str(d, "name_i18n"), "price", str(price, "price"),
                        "price_num", str(price, "num"), "price_unit", str(price, "portionunit_name")));
            }
        JsonObject restaurant = o("id", str(b, "id"), "has_menu", dishesOf(uuid).isEmpty() ? "0" : "1", "reservable", str(b, "reservable"),
                "cuisine_style", arr(styles), "dining_option", new JsonArray());
        return o("business", out, "restaurant", restaurant, "recommend_dishes", arr(recommended));
    }

    JsonElement restaurantMeals(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : mealsOf(str(biz(p(r, "uuid")), "uuid"))) l.add(mealRow(r, m, null));
        return arr(l);
    }

    int inCart(Req r, String uuid) {
        int n = 0;
        if (r.uid == null) return 0;
        for (JsonObject o : rorders.values())
            if (str(o, "uid").equals(r.uid) && str(o, "b_uuid").equals(uuid) && (str(o, "status").equals("0") || str(o, "status").equals("1")))
                for (JsonElement d : o.getAsJsonArray("dishes")) n += num(str(d.getAsJsonObject(), "num"), 0);
        return n;
    }

    JsonElement menu(Req r) {
        JsonObject b = biz(p(r, "business_uuid"));
        String uuid = str(b, "uuid");
        JsonObject currency = currencies.get(str(b, "currency_id"));
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement ge : b.getAsJsonArray("menu")) {
            String g = str(ge.getAsJsonObject(), "g");
            List<JsonObject> ds = new ArrayList<>();
            for (JsonObject d : dishesOf(uuid))
                if (str(d, "group").equals(g))
                    ds.add(o("id", str(d, "id"), "name", str(d, "name"), "names", o("zh", str(d, "name_i18n")), "cover", str(d, "cover"),
                            "price", d.get("price"), "recommend", str(d, "recommend"), "like_num", "0", "sortrank", str(d, "id"), "currency", currency));
            groups.add(o("id", uuid + "-" + g, "refer_id", g, "sortrank", g, "dish_num", ds.size(), "dishes", arr(ds)));
        }
        JsonObject carte = o("id", str(b, "id"), "refer_id", "1", "sortrank", "1", "dishgroups_num", groups.size(), "dishgroups", arr(groups));
        return o("uuid", uuid, "version", p(r, "version"), "carte_num", "1", "cartes", arr(Collections.singletonList(carte)),
                "currency", currency, "business_name", str(b, "name"), "cart_dish_num", inCart(r, uuid));
    }

    JsonElement recommend(Req r) {
        String uuid = str(biz(p(r, "uuid")), "uuid");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : dishesOf(uuid))
            if (str(d, "recommend").equals("1") && l.size() < num(p(r, "limit"), 6))
                l.add(o("id", str(d, "id"), "name", str(d, "name"), "name_i18n", str(d, "name_i18n"), "cover", str(d, "cover"),
                        "price", d.get("price"), "dishgroup_id", str(d, "group"), "carte_id", "1"));
        return o("dishes", arr(l), "cart_dish_num", inCart(r, uuid));
    }

    /** Comment lists, newest first; "key" ties a comment to its restaurant, deal or speciality. */
    JsonElement comments(Req r, List<JsonObject> all, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i);
            if (!str(c, key).equals(value)) continue;
            l.add(o("id", str(c, "id"), "uid", str(c, "uid"), "username", str(users.get(str(c, "uid")), "username"),
                    "content", str(c, "content"), "score", str(c, "score"), "add_time", str(c, "t"), "images", str(c, "images"), "lang_code", "zh_CN"));
        }
        return page(l, r, 10);
    }

    JsonElement addComment(Req r, List<JsonObject> all, String key, String value) {
        JsonObject u = me(r);
        if (p(r, "content").isEmpty()) throw new ApiError("-3", "评论内容不能为空");
        all.add(o("id", next(), key, value, "uid", str(u, "id"), "content", p(r, "content"), "score", p(r, "score"), "t", now(), "images", p(r, "images")));
        return null;
    }

    JsonElement like(Req r, String prefix, String id) {
        String key = me(r).get("id").getAsString() + ":" + prefix + id;
        if (p(r, "type").equals("1")) likes.add(key);
        else if (p(r, "type").equals("4")) likes.remove(key);
        else throw new ApiError("-3", "参数错误");
        return null;
    }

    JsonElement likedRestaurants(Req r) {
        String uid = str(me(r), "id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : business.values()) if (likes.contains(uid + ":b:" + str(b, "uuid"))) l.add(resRow(b, null));
        return page(l, r, 10);
    }

    JsonElement citySpecials(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : topics.values())
            if (str(t, "city_id").equals(p(r, "city_id")) && (p(r, "type").isEmpty() || p(r, "type").equals("0") || p(r, "type").equals(str(t, "type"))))
                l.add(o("id", str(t, "id"), "type", str(t, "type"), "name", str(t, "name"), "slogan", str(t, "slogan"), "cover", str(t, "cover"),
                        "city_id", str(t, "city_id"), "portal_url", url(r, "topic", str(t, "id"))));
        return page(l, r, 20);
    }

    JsonElement topicBusinesses(Req r) {
        JsonObject t = topics.get(p(r, "topic_id"));
        if (t == null) throw new ApiError("-6", "没有数据");
        double[] from = origin(r);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("businesses")) {
            JsonObject b = business.get(e.getAsString());
            l.add(o("uuid", str(b, "uuid"), "name", str(b, "name"), "name_cn", str(b, "name_cn"), "cover", str(b, "cover"), "distance", distance(from, b),
                    "price_avg", str(b, "price_avg"), "currency_id", str(b, "currency_id"), "score", str(b, "score")));
        }
        sort(l, r, "price_avg", "score");
        return page(l, r, 10);
    }

    // ---- group-buy deals ----

    JsonObject meal(String id) {
        JsonObject m = meals.get(id);
        if (m == null) throw new ApiError("-6", "没有数据");
        return m;
    }

    int sold(String mealId) {
        int n = 0;
        for (JsonObject o : morders.values()) if (str(o, "meal_id").equals(mealId) && !str(o, "payed").equals("0")) n += num(str(o, "meal_num"), 0);
        return n;
    }

    JsonObject mealRow(Req r, JsonObject m, double[] from) {
        JsonObject b = business.get(str(m, "b_uuid"));
        String id = str(m, "id");
        JsonObject row = o("id", id, "_id", id, "b_uuid", str(b, "uuid"), "b_id", str(b, "id"), "name", str(m, "name"), "name_cn", str(m, "name_cn"),
                "digest_cn", str(m, "digest_cn"), "cover", str(m, "cover"), "o_price", str(m, "o_price"), "d_price", str(m, "d_price"),
                "currency_id", str(b, "currency_id"), "currency", currencies.get(str(b, "currency_id")), "score", str(m, "score"),
                "order_num", num(str(m, "order_num"), 0) + sold(id), "comment_num", count(mComments, "meal_id", id), "like_num", likesOf(":m:" + id),
                "has_like", liked(r, "m:" + id) ? "1" : "0", "nt_use_weekend", str(m, "nt_use_weekend"), "nt_preorder_type", str(m, "nt_preorder_type"),
                "address", str(b, "address"), "distance", distance(from, b), "city_id", str(b, "city_id"), "district_id", str(b, "district_id"),
                "district_type_id", "1", "country_id", str(cities.get(str(b, "city_id")), "country_id"), "subcategory_id", str(b, "subcategory_id"),
                "status", "1", "type", "1");
        row.add("coordinate", arr(java.util.Arrays.asList(b.get("lon"), b.get("lat"))));
        return row;
    }

    int likesOf(String suffix) {
        int n = 0;
        for (String k : likes) if (k.endsWith(suffix)) n++;
        return n;
    }

    JsonElement mealsFilter(Req r) {
        double[] from = origin(r);
        Set<String> features = new HashSet<>(list(p(r, "f_type")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : meals.values()) {
            JsonObject b = business.get(str(m, "b_uuid"));
            if (!matches(r, b, str(m, "name_cn") + " " + str(m, "digest_cn") + " " + str(b, "name") + " " + str(b, "name_cn"), from)) continue;
            if (features.contains("1") && !str(m, "nt_use_weekend").equals("1") || features.contains("2") && !str(m, "nt_preorder_type").equals("0")) continue;
            rows.add(mealRow(r, m, from));
        }
        sort(rows, r, "d_price", "order_num");
        return page(rows, r, 20);
    }

    JsonObject bizOut(JsonObject b) {
        String uuid = str(b, "uuid");
        return o("id", str(b, "id"), "uuid", uuid, "name", str(b, "name"), "name_cn", str(b, "name_cn"), "address", str(b, "address"),
                "phone", str(b, "phone"), "mobile", str(b, "phone"), "lat", str(b, "lat"), "lon", str(b, "lon"), "score", str(b, "score"),
                "cover", str(b, "cover"), "city_id", str(b, "city_id"), "country_id", str(cities.get(str(b, "city_id")), "country_id"),
                "currency_id", str(b, "currency_id"), "menu_num", dishesOf(uuid).size(), "meal_num", mealsOf(uuid).size(),
                "description", str(b, "description_cn"), "category", "1", "status", "1", "like_num", likesOf(":b:" + uuid), "zip", "", "owner", "");
    }

    JsonObject mealOut(Req r, JsonObject m) {
        JsonObject out = mealRow(r, m, null);
        for (String k : new String[]{"description_cn", "nt_retreat", "nt_use_time", "nt_validity_from", "nt_validity_to"}) out.addProperty(k, str(m, k));
        out.addProperty("description", str(m, "description_cn"));
        out.addProperty("nt_content_cn", str(m, "description_cn"));
        out.addProperty("share_url", url(r, "meal", str(m, "id")));
        out.add("business", bizOut(business.get(str(m, "b_uuid"))));
        List<JsonObject> images = new ArrayList<>();
        for (JsonElement i : m.getAsJsonArray("images")) images.add(o("meal_id", str(m, "id"), "uuid", i.getAsString()));
        out.add("images", arr(images));
        return out;
    }

    JsonElement mealDetail(Req r) {
        return mealOut(r, meal(p(r, "id")));
    }

    JsonElement likedMeals(Req r) {
        String uid = str(me(r), "id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : meals.values()) if (likes.contains(uid + ":m:" + str(m, "id"))) l.add(mealRow(r, m, null));
        return page(l, r, 10);
    }

    JsonElement addMealComment(Req r) {
        JsonObject o = morder(r, p(r, "meal_order_id"));
        if (!str(o, "status").equals("2") || !str(o, "status_comment").equals("1") || !str(o, "meal_id").equals(p(r, "meal_id")))
            throw new ApiError("-3", "订单不可评价");
        addComment(r, mComments, "meal_id", str(o, "meal_id"));
        o.addProperty("status_comment", "2");
        return null;
    }

    // ---- group-buy orders (morder): 0 created, 1 paid, 2 consumed, 8 refunding, 10 refunded ----

    JsonObject morder(Req r, String id) {
        String uid = str(me(r), "id");
        JsonObject o = morders.get(id);
        if (o == null || !str(o, "uid").equals(uid)) throw new ApiError("-6", "没有数据");
        return o;
    }

    String rmb(String price, String currencyId) {
        return new BigDecimal(price).multiply(new BigDecimal(str(rates, currencyId))).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    String sequence() {
        return String.format("%06d%06d", random.nextInt(1000000), random.nextInt(1000000));
    }

    JsonElement createMorder(Req r) {
        JsonObject u = me(r), m = meal(p(r, "meal_id"));
        int n = num(p(r, "num"), 0);
        if (n < 1) throw new ApiError("-3", "数量不正确");
        JsonObject b = business.get(str(m, "b_uuid"));
        String id = next(), price = plain(new BigDecimal(str(m, "d_price")).multiply(new BigDecimal(n)));
        JsonObject o = o("id", id, "uid", str(u, "id"), "username", str(u, "username"), "mobile", str(u, "mobile"), "meal_id", str(m, "id"),
                "meal_num", n, "used_num", "0", "price", price, "price_rmb", rmb(price, str(b, "currency_id")), "currency_id", str(b, "currency_id"),
                "title", str(m, "name_cn"), "status", "0", "status_comment", "1", "payed", "0", "payed_time", "", "pay_order_id", "",
                "sequence", sequence(), "add_time", now(), "used_time", "", "r_id", str(b, "id"), "r_name", str(b, "name"), "tickets", new JsonArray());
        morders.put(id, o);
        return o("id", id, "title", str(o, "title"), "meal_num", str(o, "meal_num"), "meal_id", str(m, "id"), "status", "0",
                "currency", currencies.get(str(b, "currency_id")), "r_id", str(b, "id"));
    }

    JsonObject morderOut(Req r, JsonObject o, boolean detail) {
        JsonObject out = o.deepCopy();
        JsonObject m = meals.get(str(o, "meal_id"));
        out.add("currency", currencies.get(str(o, "currency_id")));
        out.add("meal", mealOut(r, m));
        if (detail) out.add("business", bizOut(business.get(str(m, "b_uuid"))));
        else out.remove("tickets");
        return out;
    }

    JsonElement myMorders(Req r) {
        String uid = str(me(r), "id"), type = p(r, "type");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : morders.values()) {
            String st = str(o, "status");
            boolean in = type.isEmpty() || type.equals("-1") || type.equals(st) && !type.equals("2") || type.equals("2") && st.equals("2")
                    || type.equals("3") && st.equals("2") && str(o, "status_comment").equals("1") || type.equals("4") && (st.equals("8") || st.equals("10"));
            if (str(o, "uid").equals(uid) && in) l.add(0, morderOut(r, o, false));
        }
        return page(l, r, 10);
    }

    JsonElement deleteMorders(Req r, String ids) {
        me(r);
        for (String id : list(ids)) {
            String st = str(morder(r, id), "status");
            if (st.equals("1") || st.equals("5") || st.equals("8")) throw new ApiError("-3", "订单不可删除");
        }
        morders.keySet().removeAll(list(ids));
        return null;
    }

    /** Pays "order_type" 4 (morder) or 1 (rorder): the charge the payment screen gets; nothing is paid here. */
    JsonElement createCharge(Req r) {
        JsonObject u = me(r);
        String type = p(r, "order_type"), orderId = p(r, "order_id"), title;
        BigDecimal yuan;
        if (type.equals("4")) {
            JsonObject o = morder(r, orderId);
            if (!str(o, "status").equals("0")) throw new ApiError("-3", "订单已支付");
            yuan = new BigDecimal(str(o, "price_rmb"));
            title = str(o, "title");
        } else if (type.equals("1")) {
            JsonObject o = rorder(r, orderId);
            if (!str(o, "status").equals("2") || str(o, "payed").equals("1")) throw new ApiError("-3", "订单不可支付");
            yuan = new BigDecimal(rmb(str(o, "price"), str(business.get(str(o, "b_uuid")), "currency_id")));
            title = str(o, "r_name");
        } else throw new ApiError("-3", "参数错误");
        JsonObject extra = r.s.has("extra") && r.s.get("extra").isJsonObject() ? r.s.getAsJsonObject("extra") : new JsonObject();
        String couponId = str(extra, "coupon_id");
        if (!couponId.isEmpty()) {
            JsonObject c = mine(coupons, u, couponId);
            if (!couponState(c).equals("1") || new BigDecimal(str(c, "min_price")).compareTo(yuan) >= 0) throw new ApiError("-3", "优惠券不可用");
            yuan = yuan.subtract(new BigDecimal(str(c, "quantity"))).max(BigDecimal.ZERO);
        }
        String id = "ch_" + Long.toHexString(random.nextLong()), channel = p(r, "pp_channel"), orderNo = type + "_" + orderId;
        long created = System.currentTimeMillis() / 1000;
        JsonObject credential = o("object", "credential", channel, channel.equals("alipay")
                ? o("orderInfo", "out_trade_no=" + orderNo + "&total_fee=" + yuan.toPlainString())
                : o("prepayId", id, "nonceStr", Long.toHexString(random.nextLong()), "timeStamp", created, "packageValue", "Sign=WXPay"));
        JsonObject charge = o("id", id, "object", "charge", "created", created, "livemode", "false", "paid", "false", "refunded", "false",
                "app", "app_stub", "channel", channel, "order_no", orderNo, "client_ip", "127.0.0.1",
                "amount", yuan.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString(), "amount_settle", "", "currency", "cny",
                "subject", title, "body", title, "extra", new JsonObject(), "time_paid", "", "time_expire", created + 7200, "time_settle", "",
                "transaction_no", "", "refunds", o("object", "list", "url", "/v1/charges/" + id + "/refunds", "has_more", "false", "data", new JsonArray()),
                "amount_refunded", "0", "failure_code", "", "failure_msg", "", "metadata", new JsonObject(), "credential", credential, "description", "");
        charges.put(orderNo, o("charge", charge, "coupon_id", couponId));
        return charge;
    }

    /** The app tells the server the payment screen answered success; the charge it created is then paid. */
    JsonElement paySuccess(Req r) {
        JsonObject u = me(r);
        String type = p(r, "order_type"), orderId = p(r, "order_id");
        JsonObject pay = charges.get(type + "_" + orderId);
        if (pay == null) throw new ApiError("-3", "没有支付记录");
        JsonObject charge = pay.getAsJsonObject("charge");
        if (str(charge, "paid").equals("true")) return null;
        charge.addProperty("paid", "true");
        charge.addProperty("time_paid", now());
        if (!str(pay, "coupon_id").isEmpty()) mine(coupons, u, str(pay, "coupon_id")).addProperty("status", "2");
        if (type.equals("4")) {
            JsonObject o = morder(r, orderId);
            o.addProperty("status", "1");
            o.addProperty("payed", "1");
            o.addProperty("payed_time", now());
            o.addProperty("pay_order_id", str(charge, "id"));
            JsonArray tickets = o.getAsJsonArray("tickets");
            for (int i = 0; i < num(str(o, "meal_num"), 0); i++)
                tickets.add(o("id", next(), "sequence", sequence(), "status", "1", "meal_id", str(o, "meal_id"), "r_id", str(o, "r_id"), "add_time", now(), "used_time", ""));
            notify(str(u, "id"), "push_morder_payed", orderId, "支付成功", str(o, "title") + " 已支付，请到店出示券码");
        } else {
            rorder(r, orderId).addProperty("payed", "1");
        }
        return null;
    }

    JsonElement refund(Req r) {
        JsonObject o = morder(r, p(r, "order_id"));
        if (!str(o, "status").equals("1")) throw new ApiError("-3", "订单状态不可退款");
        List<String> picked = list(p(r, "tickets"));
        List<JsonObject> hit = new ArrayList<>();
        for (JsonElement t : o.getAsJsonArray("tickets"))
            if (picked.contains(str(t.getAsJsonObject(), "sequence")) && str(t.getAsJsonObject(), "status").equals("1")) hit.add(t.getAsJsonObject());
        if (hit.isEmpty() || hit.size() != picked.size()) throw new ApiError("-3", "券码不可退款");
        for (JsonObject t : hit) t.addProperty("status", "-2");
        o.addProperty("status", "8");
        refunds.add(o("order_id", str(o, "id"), "tickets", p(r, "tickets"), "reason_type", p(r, "reason_type"), "reason", p(r, "reason"), "add_time", now()));
        return null;
    }

    JsonElement myTickets(Req r) {
        String uid = str(me(r), "id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : morders.values()) {
            if (!str(o, "uid").equals(uid)) continue;
            JsonObject m = meals.get(str(o, "meal_id"));
            for (JsonElement e : o.getAsJsonArray("tickets")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "status").equals("1"))
                    l.add(o("id", str(t, "id"), "order_id", str(o, "id"), "r_id", str(o, "r_id"), "meal_id", str(o, "meal_id"), "meal", mealRow(r, m, null),
                            "sequence", str(t, "sequence"), "currency", currencies.get(str(o, "currency_id")), "validity_from", str(m, "nt_validity_from"),
                            "validity_to", str(m, "nt_validity_to"), "status", "1", "add_time", str(t, "add_time")));
            }
        }
        return page(l, r, 10);
    }

    // ---- restaurant side, for tests and the console ----

    /** The restaurant uses one ticket (scans its QR code); the order is consumed once no ticket is left. */
    public synchronized void consumeTicket(String sequence) {
        for (JsonObject o : morders.values())
            for (JsonElement e : o.getAsJsonArray("tickets")) {
                JsonObject t = e.getAsJsonObject();
                if (!str(t, "sequence").equals(sequence) || !str(t, "status").equals("1")) continue;
                t.addProperty("status", "2");
                t.addProperty("used_time", now());
                o.addProperty("used_num", String.valueOf(num(str(o, "used_num"), 0) + 1));
                o.addProperty("used_time", now());
                boolean left = false;
                for (JsonElement x : o.getAsJsonArray("tickets")) left |= str(x.getAsJsonObject(), "status").equals("1");
                if (!left && str(o, "status").equals("1")) o.addProperty("status", "2");
                notify(str(o, "uid"), "push_morder_consumed", str(o, "id"), "消费成功", str(o, "title") + " 券码 " + sequence + " 已使用");
                return;
            }
        throw new IllegalArgumentException("no unused ticket " + sequence);
    }

    public synchronized void acceptRefund(String orderId) {
        JsonObject o = morders.get(orderId);
        if (o == null || !str(o, "status").equals("8")) throw new IllegalArgumentException("no refund for " + orderId);
        o.addProperty("status", "10");
        notify(str(o, "uid"), "push_refund_accept", orderId, "退款成功", str(o, "title") + " 的退款已受理");
    }

    /** The restaurant confirms a dish order (1 -> 2). */
    public synchronized void takeRorder(String orderId) {
        JsonObject o = rorders.get(orderId);
        if (o == null || !str(o, "status").equals("1")) throw new IllegalArgumentException("no pending order " + orderId);
        o.addProperty("status", "2");
        notify(str(o, "uid"), "push_rorder_taken", orderId, "订单已确认", str(o, "r_name") + " 已确认您的点菜订单");
    }

    /** The restaurant closes a confirmed dish order (2 -> 15). */
    public synchronized void closeRorder(String orderId) {
        JsonObject o = rorders.get(orderId);
        if (o == null || !str(o, "status").equals("2")) throw new IllegalArgumentException("no confirmed order " + orderId);
        o.addProperty("status", "15");
    }

    // ---- coupons, gifts, notifications ----

    static String couponState(JsonObject c) {
        return str(c, "status").equals("1") && str(c, "deadline").compareTo(date(System.currentTimeMillis(), "yyyy-MM-dd")) < 0 ? "3" : str(c, "status");
    }

    JsonElement myCoupons(Req r) {
        String uid = str(me(r), "id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : coupons) {
            if (!str(c, "uid").equals(uid) || !p(r, "status").isEmpty() && !p(r, "status").equals("-1") && !p(r, "status").equals(couponState(c))) continue;
            JsonObject out = c.deepCopy();
            out.addProperty("status", couponState(c));
            l.add(out);
        }
        return page(l, r, 10);
    }

    JsonElement myGifts(Req r) {
        String uid = str(me(r), "id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : gifts)
            if (str(g, "uid").equals(uid) && (p(r, "status").isEmpty() || p(r, "status").equals("-1") || p(r, "status").equals(str(g, "status")))) {
                JsonObject out = g.deepCopy();
                out.addProperty("share_url", url(r, "gift", str(g, "id")));
                out.addProperty("detail_url", url(r, "gift", str(g, "id")));
                l.add(out);
            }
        return page(l, r, 10);
    }

    List<JsonObject> unread(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : notices) if (str(n, "uid").equals(str(u, "id")) && str(n, "read").equals("0")) l.add(n);
        return l;
    }

    /** read "0" hands out the unread notifications (newest first) and marks them delivered. */
    JsonElement notifications(Req r) {
        JsonObject u = me(r);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : notices)
            if (str(n, "uid").equals(str(u, "id")) && (p(r, "read").isEmpty() || p(r, "read").equals(str(n, "read")))) l.add(0, n.deepCopy());
        JsonObject out = page(l, r, 10);
        for (JsonElement e : out.getAsJsonArray("list"))
            for (JsonObject n : notices) if (str(n, "_id").equals(str(e.getAsJsonObject(), "_id"))) n.addProperty("read", "1");
        return out;
    }

    // ---- dish orders (rorder): 0 cart, 1 sent, 2 confirmed, 15 closed; payed 0 no, 1 online, 2 cash ----

    JsonObject rorder(Req r, String id) {
        String uid = str(me(r), "id");
        JsonObject o = rorders.get(id);
        if (o == null || !str(o, "uid").equals(uid)) throw new ApiError("-6", "没有数据");
        return o;
    }

    JsonObject cart(JsonObject u, JsonObject b) {
        for (JsonObject o : rorders.values())
            if (str(o, "uid").equals(str(u, "id")) && str(o, "b_uuid").equals(str(b, "uuid")) && (str(o, "status").equals("0") || str(o, "status").equals("1")))
                return o;
        String id = next();
        JsonObject o = o("id", id, "uid", str(u, "id"), "b_uuid", str(b, "uuid"), "r_id", str(b, "id"), "r_name", str(b, "name"), "status", "0",
                "payed", "0", "price", "0", "note", "", "people_cnt", "", "refer_code", sequence(), "add_time", now(), "mod_time", now(),
                "scanned_time", "", "dishes", new JsonArray());
        rorders.put(id, o);
        return o;
    }

    JsonObject rorderOut(JsonObject o) {
        JsonObject out = o.deepCopy();
        out.add("currency", currencies.get(str(business.get(str(o, "b_uuid")), "currency_id")));
        out.add("last_waiter", JsonNull.INSTANCE);
        out.add("payment", JsonNull.INSTANCE);
        return out;
    }

    JsonElement updateRorder(Req r) {
        JsonObject o = rorder(r, p(r, "order_id"));
        if (r.s.has("dishes")) {
            if (!str(o, "status").equals("0") && !str(o, "status").equals("1")) throw new ApiError("1301", "餐厅已接单");
            JsonArray picked = JsonParser.parseString(p(r, "dishes")).getAsJsonArray(), into = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : picked) {
                JsonObject d = dishes.get(str(e.getAsJsonObject(), "id"));
                int n = num(str(e.getAsJsonObject(), "num"), 0);
                if (d == null || !str(d, "b_uuid").equals(str(o, "b_uuid"))) throw new ApiError("-3", "菜品不存在");
                if (n < 1) continue;
                JsonObject line = o("id", str(d, "id"), "name", str(d, "name"), "name_i18n", str(d, "name_i18n"), "num", n, "cover", str(d, "cover"), "price", d.get("price"));
                into.add(line);
                total = total.add(new BigDecimal(str(d.getAsJsonObject("price"), "price")).multiply(new BigDecimal(n)));
            }
            o.add("dishes", into);
            o.addProperty("price", plain(total));
            if (into.size() > 0) o.addProperty("status", "1");
        }
        if (!p(r, "payed").isEmpty()) {
            if (!str(o, "status").equals("2")) throw new ApiError("-3", "订单未确认");
            o.addProperty("payed", p(r, "payed"));
        }
        for (String k : new String[]{"note", "people_cnt"}) if (!p(r, k).isEmpty()) o.addProperty(k, p(r, k));
        o.addProperty("mod_time", now());
        return null;
    }

    JsonElement myRorders(Req r) {
        String uid = str(me(r), "id"), type = p(r, "type");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rorders.values()) {
            String st = str(o, "status");
            if (str(o, "uid").equals(uid) && (type.equals("1") ? st.equals("1") : type.equals("2") ? st.equals("2") || st.equals("15") : !st.equals("0")))
                l.add(0, o("id", str(o, "id"), "r_id", str(o, "r_id"), "r_name", str(o, "r_name"), "mod_time", str(o, "mod_time"), "status", st));
        }
        return page(l, r, 10);
    }

    // ---- discover (local specialities) ----

    JsonObject special(String id) {
        JsonObject s = specials.get(id);
        if (s == null) throw new ApiError("-6", "没有数据");
        return s;
    }

    JsonObject specialOut(JsonObject s, Req r, boolean detail) {
        JsonObject out = s.deepCopy();
        List<JsonObject> images = new ArrayList<>();
        for (JsonElement i : s.getAsJsonArray("images")) images.add(o("id", i.getAsString(), "uuid", i.getAsString(), "title", "", "status", "1"));
        out.add("images", arr(images));
        out.addProperty("comment_num", String.valueOf(count(sComments, "topic_id", str(s, "id"))));
        out.addProperty("share_url", url(r, "special", str(s, "id")));
        out.addProperty("status", "1");
        if (detail) {
            boolean commented = false;
            for (JsonObject c : sComments) commented |= r.uid != null && str(c, "topic_id").equals(str(s, "id")) && str(c, "uid").equals(r.uid);
            out.addProperty("has_commented", commented ? "1" : "0");
        }
        return out;
    }

    JsonElement specialCountries() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : countries.values())
            for (JsonObject s : specials.values())
                if (str(s, "country_id").equals(str(c, "id"))) {
                    l.add(c);
                    break;
                }
        return o("list", arr(l));
    }

    JsonElement specialsList(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : specials.values()) if (str(s, "country_id").equals(p(r, "country_id"))) l.add(specialOut(s, r, false));
        return page(l, r, 4);
    }

    /** type 1 want to eat, 4 no longer; 2 have eaten, 5 no longer. */
    JsonElement markSpecial(Req r) {
        JsonObject s = special(p(r, "id"));
        String t = p(r, "type"), key = t.equals("1") || t.equals("4") ? "want_eat_num" : "has_eat_num";
        if (!java.util.Arrays.asList("1", "2", "4", "5").contains(t)) throw new ApiError("-3", "参数错误");
        s.addProperty(key, String.valueOf(Math.max(0, num(str(s, key), 0) + (t.equals("1") || t.equals("2") ? 1 : -1))));
        return null;
    }

    // ---- uploads ----

    JsonElement uploadUgc(Req r) {
        me(r);
        JsonArray out = new JsonArray();
        for (byte[] f : r.files) {
            String id = next();
            pictures.put("image_ugc/" + id, f);
            out.add(id);
        }
        if (out.size() == 0) throw new ApiError("-3", "没有图片");
        return out;
    }

    JsonElement uploadAvatar(Req r) {
        JsonObject u = me(r);
        if (r.files.isEmpty()) throw new ApiError("-3", "没有图片");
        pictures.put("avator/" + str(u, "id"), r.files.get(0));
        u.addProperty("icon", "1");
        JsonArray out = new JsonArray();
        out.add(str(u, "id"));
        return out;
    }

    /** An HTML page for a topic, restaurant, deal, speciality or gift (portal, share and detail URLs). */
    synchronized String page(String kind, String id) {
        JsonObject x = kind.equals("topic") ? topics.get(id) : kind.equals("business") ? business.get(id) : kind.equals("meal") ? meals.get(id)
                : kind.equals("special") ? specials.get(id) : null;
        if (kind.equals("gift")) for (JsonObject g : gifts) if (str(g, "id").equals(id)) x = g;
        if (x == null) return null;
        String title = (str(x, "name_cn") + " " + str(x, "name") + " " + str(x, "title")).trim();
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1><p>")
                .append(esc(str(x, "slogan") + " " + str(x, "description_cn") + str(x, "description") + str(x, "content"))).append("</p>");
        if (x.has("businesses")) {
            b.append("<ul>");
            for (JsonElement e : x.getAsJsonArray("businesses")) {
                JsonObject biz = business.get(e.getAsString());
                b.append("<li>").append(esc(str(biz, "name") + " " + str(biz, "name_cn") + " ★" + str(biz, "score") + " " + str(biz, "address"))).append("</li>");
            }
            b.append("</ul>");
        }
        return b.append("</body></html>").toString();
    }

    /** The nearby map page (WebMapActivity): the city's restaurants, nearest first with their distance when lat/lon are sent. */
    synchronized String map(Req r) {
        JsonObject city = cities.get(p(r, "city_id"));
        if (city == null) return null;
        r.s.addProperty("ps", String.valueOf(business.size()));
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(str(city, "name")))
                .append("</title></head><body onload=\"TubbanAndroid.setTitle(document.title)\"><h1>").append(esc(str(city, "name"))).append("</h1><ul>");
        for (JsonElement e : ((JsonObject) restaurants(r)).getAsJsonArray("list")) {
            JsonObject x = e.getAsJsonObject();
            b.append("<li><a href=\"#\" onclick=\"TubbanAndroid.openDetail('").append(esc(str(x, "uuid"))).append("')\">")
                    .append(esc((str(x, "name") + " " + str(x, "name_cn")).trim())).append("</a>")
                    .append(p(r, "lat").isEmpty() ? "" : " " + str(x, "distance") + "km").append("</li>");
        }
        return b.append("</ul></body></html>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
