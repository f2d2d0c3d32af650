/*
 * Stand-in for the app's backend: the store seeded from seed.json and a dispatcher by path and
 * "act" that answers each call of ApiService and EbookApiService in the JSON shape its result class
 * reads. Reads filter the store by the request's fields and by the user of the userid/token
 * headers; writes change the store so later reads show them. "{base}" in the data becomes the
 * server's base URL; "daysAgo" in a seed item becomes its "date" (yyyyMMdd) counted back from today.
 * As the IM service's admin, it keeps the groups and their members in the IM stand-in too.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tencent.TIMGroupManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Backend {
    private static final String AES_KEY = "YOUR_16B_AES_KEY";
    private static final DateTimeFormatter D8 = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Collection filter of the collect screen (0 all) → the BaseBean types it groups. */
    private static final Map<String, List<String>> COLLECT_FILTER = new HashMap<>();

    static {
        COLLECT_FILTER.put("1", Arrays.asList("3", "4", "5", "15", "19", "20", "21"));
        COLLECT_FILTER.put("2", Arrays.asList("2"));
        COLLECT_FILTER.put("3", Arrays.asList("7", "8"));
        COLLECT_FILTER.put("4", Arrays.asList("1"));
        COLLECT_FILTER.put("5", Arrays.asList("11", "12", "17", "23", "24", "25"));
        COLLECT_FILTER.put("6", Arrays.asList("10", "22"));
        COLLECT_FILTER.put("7", Arrays.asList("6", "9", "13", "16", "18"));
    }

    private final String mBase;
    private final JsonObject mData;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, Object[]> mObjects = new HashMap<>();
    private final Map<String, byte[]> mZips = new HashMap<>();
    private int mNextId = 90000;
    private int mValid = 1;

    Backend(String base) throws IOException {
        mBase = base;
        InputStream in = Backend.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/backend/seed.json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            mData = new JsonParser().parse(reader).getAsJsonObject();
        }
        datesFromToday(mData);
        for (JsonObject c : list("corrections")) {
            String d = str(c, "date");
            c.addProperty("truetime", d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) + " 10:30");
            c.addProperty("ctime", LocalDate.parse(d, D8).atTime(10, 30).atZone(ZoneId.systemDefault()).toEpochSecond());
        }
        for (JsonObject g : list("groups")) {
            TIMGroupManager.getInstance().createGroup(str(g, "im_group_id"), str(g, "name"), str(g, "owner_account"), ids(g.getAsJsonArray("members")));
        }
    }

    /** The ids of a JSON array. */
    private static List<String> ids(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    private static void datesFromToday(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) datesFromToday(x);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                o.addProperty("date", LocalDate.now().minusDays(o.remove("daysAgo").getAsInt()).format(D8));
            }
            for (Map.Entry<String, JsonElement> x : o.entrySet()) datesFromToday(x.getValue());
        }
    }

    /** One request: its form fields and the user its headers name (null when none). */
    private static class Req {
        final Map<String, List<String>> form;
        final JsonObject me;

        Req(Map<String, List<String>> form, JsonObject me) {
            this.form = form;
            this.me = me;
        }

        String f(String k) {
            List<String> v = form.get(k);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(f(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String meId() {
            return me == null ? "" : str(me, "id");
        }
    }

    synchronized String call(String path, Map<String, List<String>> form, Function<String, String> header) {
        Req r = new Req(form, user(header));
        JsonObject out;
        try {
            out = dispatch(path, r, header);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = res(1, "请求失败：" + e);
        }
        out.addProperty("__SERVERTIME__", System.currentTimeMillis() / 1000);
        return mGson.toJson(out).replace("{base}", mBase);
    }

    private JsonObject user(Function<String, String> header) {
        String uid = mTokens.get(String.valueOf(header.apply("token")));
        if (uid == null) uid = header.apply("userid");
        return uid == null || uid.isEmpty() ? null : find("users", "id", uid);
    }

    private JsonObject dispatch(String path, Req r, Function<String, String> header) {
        String act = r.f("act");
        switch (path) {
            case "api/public/initmobile": {
                String token = header.apply("token");
                return init(r.me, r.me == null || token == null || token.isEmpty() ? "dev" + UUID.randomUUID().toString().replace("-", "") : token);
            }
            case "api/public/mobileauth": return mobileAuth(r);
            case "api/public/sendsms": return sendSms(r);
            case "api/public/login": return login(r, header.apply("token"));
            case "api/public/applyac":
                // Only checks that both fields are non-empty. Nothing is stored and nobody is
                // contacted, so any phone and code pair gets the same success reply.
                return r.f("mobile").isEmpty() || r.f("code").isEmpty() ? res(1, "请输入手机号和验证码") : res(0, "申请已提交，请等待学校联系");
            case "api/public/collectn": return collect(r);
            case "api/public/urlcheck": return with(ok(), obj("urlcheck"));
            case "api/public/dreddot": return put(ok(), "list", arr("dreddot"));
        }
        if (path.startsWith("api/ebook/")) return ebook(path.substring(10), r);
        if (path.equals("api/home/index") || path.equals("api/home/schoolimg") || path.equals("api/home/address")) return home(path.substring(9), r);
        if (path.startsWith("api/yuan/")) return yuan(path.substring(9), r);
        if (path.startsWith("api/tu/")) return gallery(path.substring(7), r);
        if (path.startsWith("api/ke/")) return courseware(path.substring(7), r);
        if (r.me == null) return res(2, "请先登录");
        switch (path) {
            case "api/me/user": return meUser(act, r);
            case "api/me/mymenu": return myMenu(r.me);
            case "api/me/mood": return mood(act, r);
            case "api/me/study": return study(act, r);
            case "api/me/correct": return correctList(act, r);
            case "api/me/correctm": return correctMore(act, r);
            case "api/me/correctr": return correctHistory(r);
            case "api/me/correctd": return correctDetail(r);
            case "api/me/getClassInfo": return classInfo(r);
            case "api/me/newTeacherStudy": return classStudy(act, r);
            case "api/me/newClassStudy": return classStudyDetail(act, r);
            case "api/me/newClassStudyMore": return classStudyMore(act, r);
            case "api/me/collectn": return collections(r, r.f("type"), "", r.i("size", 15));
            case "api/me/collectschn": return collections(r, "0", r.f("kw"), r.i("pagesize", 15));
            case "api/course/courseware": return classCourseware(r);
            case "api/im/contacts": return contacts(act, r);
            case "api/im/user": return imUsers(r);
            case "api/im/group": return group(act, r);
            case "api/im/groupclass": return groupClass(act, r);
            case "api/friend/server": return circle(act, r);
        }
        return res(1, "未知接口 " + path);
    }

    // ---------------------------------------------------------------- sign-in and profile

    private JsonObject init(JsonObject u, String token) {
        JsonObject o = with(ok(), obj("init"));
        o.addProperty("token", token);
        if (u != null) {
            o.add("user", userOut(u));
            JsonObject im = new JsonObject();
            // The IM signature is the fixed text "sig-" plus the user id, not one computed with
            // any key. Whatever signs the user into the IM service here has to accept it as it is.
            im.addProperty("im_user_sig", "sig-" + str(u, "id"));
            im.addProperty("im_expire", "2592000");
            im.addProperty("im_status", "1");
            o.add("im_token", im);
        }
        return o;
    }

    private JsonObject signIn(JsonObject u) {
        String token = "tk" + UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, str(u, "id"));
        return init(u, token);
    }

    private JsonObject mobileAuth(Req r) {
        JsonObject u = null;
        for (JsonObject x : list("users")) {
            if (!str(x, "number").isEmpty() && str(x, "number").equalsIgnoreCase(r.f("number").replace("-", ""))) u = x;
        }
        if (u == null) {
            JsonObject o = res(1, "激活码无效，请核对后重新输入");
            o.addProperty("phone", str(obj("init"), "phone"));
            return o;
        }
        if (!r.f("username").isEmpty()) {
            u.addProperty("username", r.f("username"));
            u.addProperty("realname", r.f("username"));
            u.addProperty("status", "2");
        }
        return signIn(u);
    }

    private JsonObject sendSms(Req r) {
        String mobile = r.f("mobile");
        // Only checks the request's MD5 sign. No code is delivered to the phone, unlike an SMS
        // service. The code that login then accepts is the user's seeded "smscode".
        if (!md5Hex(("SIGN_SECRET_PLACEHOLDER</public/sendsms" + mobile).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(r.f("sign"))) {
            return res(1, "签名错误");
        }
        if (r.f("type").isEmpty() && find("users", "mobile", mobile) == null) return res(1, "该手机号未注册");
        return res(0, "验证码已发送");
    }

    private JsonObject login(Req r, String token) {
        if (r.f("mobile").isEmpty() && r.f("code").isEmpty()) {
            // the identity pick after a first phone login: the user of the headers takes the role
            if (r.me == null) return res(2, "请先登录");
            if (!r.f("type").isEmpty()) r.me.addProperty("type", r.f("type"));
            return signIn(r.me);
        }
        JsonObject u = find("users", "mobile", r.f("mobile"));
        if (u == null) return res(1, "该手机号未注册");
        // The code must equal the "smscode" held in the seed for that user, not one issued by
        // sendSms. Repeated logins therefore keep working with the same code.
        if (!r.f("code").equals(str(u, "smscode"))) return res(1, "验证码错误");
        return signIn(u);
    }

    private JsonObject meUser(String act, Req r) {
        switch (act) {
            case "getProvince": return put(ok(), "list", arr("provinces"));
            case "getCity": return put(ok(), "list", ja(filter(list("cities"), x -> str(x, "pid").equals(r.f("pid")))));
            case "update":
                for (String k : r.form.keySet()) {
                    if (!k.equals("act")) r.me.addProperty(k, r.f(k));
                }
                mValid++;
                return put(ok(), "datas", userOut(r.me));
            default: return put(ok(), "datas", userOut(r.me));
        }
    }

    private JsonObject myMenu(JsonObject me) {
        JsonObject info = pick(me, "icon", "student", "username", "studentname", "sign", "mobile", "my_phone", "number");
        info.addProperty("authcode", str(me, "number"));
        JsonElement menu = obj("menus").get(str(me, "type"));
        return put(put(ok(), "list", menu == null ? new JsonArray() : menu), "info", info);
    }

    private JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("smscode");
        o.remove("fri_cover");
        o.remove("fri_right");
        return o;
    }

    /** Another user as contacts, circles and classes show them: without the activation code. */
    private JsonObject personOut(JsonObject u) {
        JsonObject o = userOut(u);
        o.remove("number");
        o.addProperty("sort_name", str(u, "username"));
        return o;
    }

    // ---------------------------------------------------------------- home page, colleges

    private JsonObject home(String what, Req r) {
        String home = r.f("studiohome");
        if (what.equals("address")) return put(ok(), "data", ja(filter(list("homeAddresses"), x -> str(x, "home").equals(home))));
        int page = Math.max(1, r.i("page", 1)), count = r.i("count", 20);
        List<JsonObject> all = what.equals("index")
                ? filter(list("homeArticles"), x -> str(x, "home").equals(home) && str(x, "articletype").equals(r.f("articletype")))
                : filter(list("homeImages"), x -> str(x, "home").equals(home) && str(x, "imagetype").equals(r.f("imagetype")));
        JsonObject o = paged(ok(), "data", all, page, count);
        if (what.equals("index")) {
            JsonObject h = obj("homes").getAsJsonObject(home);
            if (h != null) with(o, h);
        }
        return o;
    }

    private JsonObject yuan(String what, Req r) {
        switch (what) {
            case "list": {
                if (r.f("cid").isEmpty()) return put(ok(), "cats", arr("collegeCats"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject s : list("colleges")) {
                    if (str(s, "cid").equals(r.f("cid"))) {
                        JsonObject a = pick(s, "id", "title", "icon", "text", "cid");
                        a.addProperty("url", str(s, "website"));
                        l.add(a);
                    }
                }
                return put(ok(), "list", ja(l));
            }
            case "search": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject s : list("colleges")) {
                    if (!r.f("kw").isEmpty() && str(s, "title").contains(r.f("kw"))) l.add(schoolOut(s, r));
                }
                return put(ok(), "list", ja(l));
            }
            case "item": {
                JsonObject s = find("colleges", "id", r.f("id"));
                if (s == null) return res(1, "院校不存在");
                JsonObject o = put(put(ok(), "school", schoolOut(s, r)), "features", s.get("features"));
                return put(o, "news", ja(page(filter(list("collegeNews"), x -> str(x, "school").equals(str(s, "id"))), 1, 5)));
            }
            case "feature": {
                List<JsonObject> l = filter(list("collegeNews"), x -> str(x, "school").equals(r.f("id"))
                        && (r.i("classid", -1) == -1 || str(x, "classid").equals(r.f("classid"))));
                return put(ok(), "data", ja(page(l, Math.max(1, r.i("page", 1)), r.i("count", 20))));
            }
            case "imgs": {
                JsonObject s = find("colleges", "id", r.f("id"));
                return put(ok(), "imgs", s == null ? new JsonArray() : s.get("imgs"));
            }
        }
        return res(1, "未知接口 " + what);
    }

    private JsonObject schoolOut(JsonObject s, Req r) {
        JsonObject o = pick(s, "id", "icon", "title", "text", "cover", "website", "desc");
        o.addProperty("imgcount", s.getAsJsonArray("imgs").size());
        o.addProperty("collectid", collectId(r, "7", str(s, "id")));
        return o;
    }

    // ---------------------------------------------------------------- collections

    private JsonObject collect(Req r) {
        if (r.me == null) return res(2, "请先登录");
        if (r.f("optype").equals("2")) {
            JsonObject c = find("collections", "collectid", r.f("collectid"));
            if (c != null) arr("collections").remove(c);
            return res(0, "已取消收藏");
        }
        String type = r.f("type"), mainid = r.f("mainid"), url = r.f("url");
        for (JsonObject c : list("collections")) {
            if (str(c, "userid").equals(r.meId()) && str(c, "type").equals(type) && str(c, "mainid").equals(mainid) && str(c, "url").equals(url)) {
                return put(ok(), "collectid", c.get("collectid"));
            }
        }
        JsonObject c = new JsonObject();
        for (String k : r.form.keySet()) {
            if (!k.equals("optype")) c.addProperty(k.equals("filesize") ? "fileSize" : k, r.f(k));
        }
        String id = nextId();
        c.addProperty("id", id);
        c.addProperty("collectid", id);
        c.addProperty("userid", r.meId());
        c.addProperty("ctime", LocalDate.now().toString());
        JsonObject from = find("users", "id", r.f("fromuid"));
        c.addProperty("fromuname", from == null ? str(r.me, "username") : str(from, "username"));
        c.addProperty("fromuicon", from == null ? str(r.me, "icon") : str(from, "icon"));
        arr("collections").add(c);
        return put(res(0, "收藏成功"), "collectid", new JsonPrimitive(id));
    }

    private int collectId(Req r, String type, String mainid) {
        for (JsonObject c : list("collections")) {
            if (str(c, "userid").equals(r.meId()) && str(c, "type").equals(type) && str(c, "mainid").equals(mainid)) {
                return Integer.parseInt(str(c, "collectid"));
            }
        }
        return 0;
    }

    private JsonObject collections(Req r, String filter, String kw, int size) {
        List<String> types = COLLECT_FILTER.get(filter);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list("collections")) {
            if (str(c, "userid").equals(r.meId()) && (types == null || types.contains(str(c, "type")))
                    && (kw.isEmpty() || str(c, "title").contains(kw) || str(c, "des").contains(kw))) {
                l.add(0, c);
            }
        }
        JsonObject o = put(ok(), "list", ja(page(l, Math.max(1, r.i("page", 1)), size)));
        o.addProperty("total", l.size());
        return o;
    }

    // ---------------------------------------------------------------- study records and corrections

    private JsonObject mood(String act, Req r) {
        JsonArray moods = arr("moods");
        switch (act) {
            case "addMood": {
                JsonObject m = new JsonObject();
                m.addProperty("id", nextId());
                m.addProperty("userid", r.meId());
                m.addProperty("date", r.f("date").replace("-", ""));
                m.addProperty("content", r.f("content"));
                moods.add(m);
                return put(ok(), "id", m.get("id"));
            }
            case "editMood":
            case "delMood": {
                JsonObject m = find("moods", "id", r.f("id"));
                if (m == null) return res(1, "记录不存在");
                if (act.equals("delMood")) moods.remove(m);
                else m.addProperty("content", r.f("content"));
                return put(ok(), "id", m.get("id"));
            }
            default: {
                String uid = r.f("userid").isEmpty() ? r.meId() : r.f("userid");
                JsonObject map = new JsonObject();
                for (JsonObject m : list("moods")) {
                    if (str(m, "userid").equals(uid)) {
                        String d = str(m, "date");
                        JsonObject v = pick(m, "id", "content");
                        v.addProperty("date", d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6));
                        map.add(v.get("date").getAsString(), v);
                    }
                }
                return put(ok(), "moods", map);
            }
        }
    }

    private List<JsonObject> studies(Predicate<JsonObject> p) {
        List<JsonObject> l = filter(list("studies"), p);
        l.sort(Comparator.comparing((JsonObject x) -> str(x, "date")).thenComparing(x -> Long.parseLong(str(x, "id"))).reversed());
        return l;
    }

    private Predicate<JsonObject> ofUser(String uid, String tagid) {
        return x -> str(x, "userid").equals(uid) && (tagid.isEmpty() || str(x, "tagid").equals(tagid));
    }

    private static String kind(String act) {
        return act.startsWith("week") ? "week" : act.startsWith("month") ? "month" : "day";
    }

    private static String periodKey(String date, String kind) {
        if (kind.equals("month")) return date.substring(0, 6);
        if (kind.equals("week")) return LocalDate.parse(date, D8).with(DayOfWeek.MONDAY).format(D8);
        return date;
    }

    private static JsonObject period(String key, String kind) {
        LocalDate d = LocalDate.parse(key.length() == 6 ? key + "01" : key, D8);
        JsonObject o = new JsonObject();
        o.addProperty("date", key);
        o.addProperty("dt", key);
        o.addProperty("dateyear", String.valueOf(d.getYear()));
        o.addProperty("datemonth", d.getMonthValue());
        o.addProperty("dateweek", (d.getDayOfMonth() - 1) / 7 + 1);
        return o;
    }

    private static String label(String key, String kind) {
        JsonObject p = period(key, kind);
        if (kind.equals("month")) return p.get("dateyear").getAsString() + "年" + key.substring(4, 6) + "月";
        if (kind.equals("week")) return p.get("dateyear").getAsString() + "年" + p.get("datemonth") + "月第" + p.get("dateweek") + "周";
        // the day view's label is "M月d日", as the app matches an upload's month and day against it
        return p.get("datemonth") + "月" + Integer.parseInt(key.substring(6)) + "日";
    }

    private static Map<String, List<JsonObject>> byPeriod(List<JsonObject> l, String kind) {
        Map<String, List<JsonObject>> m = new LinkedHashMap<>();
        for (JsonObject x : l) m.computeIfAbsent(periodKey(str(x, "date"), kind), k -> new ArrayList<>()).add(x);
        return m;
    }

    private JsonObject studyOut(JsonObject s) {
        JsonObject o = s.deepCopy();
        JsonObject c = latestCorrection(str(s, "id"));
        o.addProperty("correct_id", c == null ? "0" : str(c, "id"));
        o.addProperty("utime", s.has("ctime") ? s.get("ctime").getAsLong() : LocalDate.parse(str(s, "date"), D8).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        if (c != null) {
            o.addProperty("correct_pic", str(c, "pic"));
            o.addProperty("correct_video", str(c, "vurl"));
            JsonObject sc = pick(c, "id", "pic", "picw", "pich", "vurl", "vtime", "truetime", "ctime", "userid", "studyid");
            sc.addProperty("fromuid", str(c, "userid"));
            sc.addProperty("tagid", str(s, "tagid"));
            JsonObject t = find("users", "id", str(c, "userid"));
            if (t != null) sc.add("author", personOut(t));
            o.add("correct", sc);
        }
        return o;
    }

    private JsonObject latestCorrection(String studyid) {
        JsonObject last = null;
        for (JsonObject c : list("corrections")) {
            if (str(c, "studyid").equals(studyid)) last = c;
        }
        return last;
    }

    private JsonObject studyItem(String key, String kind, List<JsonObject> l) {
        JsonObject it = period(key, kind);
        it.addProperty("count", String.valueOf(l.size()));
        it.addProperty("daycount", String.valueOf(l.size()));
        if (l.size() > 8) it.addProperty("left_num", String.valueOf(l.size() - 8));
        JsonArray a = new JsonArray();
        for (JsonObject s : l.subList(0, Math.min(9, l.size()))) a.add(studyOut(s));
        it.add("list", a);
        return it;
    }

    private JsonObject study(String act, Req r) {
        String uid = r.f("userid").isEmpty() ? r.meId() : r.f("userid");
        switch (act) {
            case "upload": {
                String today = r.f("date").isEmpty() ? LocalDate.now().format(D8) : r.f("date");
                int max = maxNum(r.me);
                if (studies(ofUser(r.meId(), "")).stream().filter(x -> str(x, "date").equals(today)).count() >= max) {
                    return res(1, "抱歉，您已达到今天上传最大限制，请明天再传");
                }
                JsonObject s = new JsonObject();
                s.addProperty("id", nextId());
                s.addProperty("userid", r.meId());
                s.addProperty("date", today);
                s.addProperty("month", String.valueOf(Integer.parseInt(today.substring(4, 6))));
                s.addProperty("day", String.valueOf(Integer.parseInt(today.substring(6))));
                s.addProperty("pic", r.f("pic"));
                s.addProperty("big", r.f("pic"));
                s.addProperty("pic_w", r.i("pic_w", 0));
                s.addProperty("pic_h", r.i("pic_h", 0));
                s.addProperty("filesize", r.i("filesize", 0));
                s.addProperty("filesizestr", r.i("filesize", 0) / 1024 + "KB");
                s.addProperty("tagid", String.valueOf(r.i("tagid", 0)));
                s.addProperty("ctime", System.currentTimeMillis() / 1000);
                arr("studies").add(s);
                return put(res(0, "上传成功"), "study", studyOut(s));
            }
            case "delById": {
                JsonObject s = find("studies", "id", r.f("id"));
                if (s == null) return res(1, "作品不存在");
                if (latestCorrection(str(s, "id")) != null) return res(1, "已批改的作品不能删除");
                arr("studies").remove(s);
                return res(0, "删除成功");
            }
            case "daylist":
            case "weeklist":
            case "monthlist": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject s : studies(ofUser(uid, r.f("tagid")))) {
                    if (periodKey(str(s, "date"), kind(act)).equals(r.f("date"))) l.add(studyOut(s));
                }
                return put(put(ok(), "list", ja(page(l, Math.max(1, r.i("page", 1)), r.i("pagesize", 15)))), "tags", arr("tags"));
            }
        }
        String kind = kind(act.equals("pday") ? "day" : act);
        List<JsonObject> all = studies(ofUser(uid, r.f("tagid")));
        Map<String, List<JsonObject>> groups = byPeriod(all, kind);
        List<String> keys = new ArrayList<>(groups.keySet());
        String now = periodKey(LocalDate.now().format(D8), kind);
        int from, size;
        if (act.equals("day")) {
            // the owner's own day view starts at today, so there is a day to add pictures to
            if (uid.equals(r.meId()) && !keys.contains(now)) keys.add(0, now);
            String last = r.f("lastday");
            from = 0;
            while (!last.isEmpty() && from < keys.size() && keys.get(from).compareTo(last) >= 0) from++;
            size = 5;
        } else {
            size = r.i("pagesize", 5);
            from = (Math.max(1, r.i("page", 1)) - 1) * size;
        }
        JsonArray result = new JsonArray();
        List<String> shown = keys.subList(Math.min(from, keys.size()), Math.min(from + size, keys.size()));
        for (String k : shown) {
            result.add(studyItem(k, kind, groups.containsKey(k) ? groups.get(k) : new ArrayList<>()));
        }
        JsonObject o = put(put(ok(), "result", result), "tags", arr("tags"));
        o.addProperty("cur_date", label(now, kind));
        o.addProperty("cur_num", String.valueOf(groups.containsKey(now) ? groups.get(now).size() : 0));
        o.addProperty("total", result.size() == 0 ? "" : String.valueOf(all.size()));
        o.addProperty("have_more", from + size < keys.size());
        o.addProperty("lastday", shown.isEmpty() ? "" : shown.get(shown.size() - 1));
        o.addProperty("max_num", maxNum(r.me));
        return o;
    }

    /** The daily upload limit: the user's own when the seed gives one, else the studio's. */
    private int maxNum(JsonObject u) {
        return (u != null && u.has("max_num") ? u : obj("init")).get("max_num").getAsInt();
    }

    /** Corrections of a user's studies, newest first, each with its study's date and tag. */
    private List<JsonObject> corrections(String uid, String tagid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list("corrections")) {
            JsonObject s = find("studies", "id", str(c, "studyid"));
            if (s != null && ofUser(uid, tagid).test(s)) {
                JsonObject item = pick(c, "id", "pic", "picw", "pich", "studyid", "vurl", "date");
                JsonObject tag = find("tags", "id", str(s, "tagid"));
                item.addProperty("tname", tag == null ? "" : str(tag, "name"));
                l.add(item);
            }
        }
        l.sort(Comparator.comparing((JsonObject x) -> str(x, "date")).thenComparing(x -> Long.parseLong(str(x, "id"))).reversed());
        return l;
    }

    private JsonObject correctList(String act, Req r) {
        String kind = kind(act);
        List<JsonObject> all = corrections(r.f("userid").isEmpty() ? r.meId() : r.f("userid"), r.f("tagid"));
        Map<String, List<JsonObject>> groups = byPeriod(all, kind);
        List<String> keys = new ArrayList<>(groups.keySet());
        int from = 0;
        while (!r.f("last").isEmpty() && from < keys.size() && keys.get(from).compareTo(r.f("last")) >= 0) from++;
        List<String> shown = keys.subList(from, Math.min(from + 5, keys.size()));
        JsonArray list = new JsonArray();
        for (String k : shown) {
            JsonObject g = period(k, kind);
            g.addProperty("count", groups.get(k).size());
            g.add("items", ja(groups.get(k)));
            list.add(g);
        }
        String now = periodKey(LocalDate.now().format(D8), kind);
        JsonObject o = put(put(ok(), "list", list), "tags", arr("tags"));
        o.addProperty("total", all.size());
        o.addProperty("count", groups.containsKey(now) ? groups.get(now).size() : 0);
        o.addProperty("cur_date", label(now, kind));
        o.addProperty("last", shown.isEmpty() ? "" : shown.get(shown.size() - 1));
        o.addProperty("hasmore", from + 5 < keys.size());
        return o;
    }

    private JsonObject correctMore(String act, Req r) {
        List<JsonObject> l = filter(corrections(r.f("userid").isEmpty() ? r.meId() : r.f("userid"), r.f("tagid")),
                x -> periodKey(str(x, "date"), kind(act)).equals(r.f("date")));
        return put(ok(), "list", ja(page(l, Math.max(1, r.i("page", 1)), r.i("pagesize", 15))));
    }

    private JsonObject correctHistory(Req r) {
        JsonObject s = find("studies", "id", r.f("studyid"));
        if (s == null) return res(1, "作品不存在");
        JsonObject student = find("users", "id", str(s, "userid"));
        JsonObject st = new JsonObject();
        st.addProperty("id", str(s, "id"));
        st.addProperty("classname", str(student, "class"));
        st.addProperty("username", str(student, "username"));
        st.addProperty("icon", str(student, "icon"));
        st.addProperty("ctime", str(s, "date"));
        JsonArray l = new JsonArray();
        for (JsonObject c : list("corrections")) {
            if (str(c, "studyid").equals(str(s, "id"))) {
                JsonObject t = find("users", "id", str(c, "userid"));
                JsonObject h = pick(c, "id", "truetime", "userid");
                h.addProperty("username", str(t, "username"));
                h.addProperty("icon", str(t, "icon"));
                l.add(h);
            }
        }
        return put(put(ok(), "study", st), "list", l);
    }

    private JsonObject correctDetail(Req r) {
        JsonObject c = find("corrections", "id", r.f("id"));
        JsonObject s = find("studies", "id", r.f("studyid").isEmpty() ? str(c, "studyid") : r.f("studyid"));
        if (c == null || s == null) return res(1, "批改不存在");
        JsonObject o = put(ok(), "correct", pick(c, "id", "pic", "picw", "pich", "truetime", "userid", "vtime", "vurl"));
        o.add("study", pick(s, "id", "pic", "pic_w", "pic_h", "filesize", "filesizestr"));
        o.addProperty("collectid", collectId(r, "9", str(c, "id")));
        o.add("author", pick(find("users", "id", str(c, "userid")), "id", "username", "icon"));
        o.add("user", pick(find("users", "id", str(s, "userid")), "id", "username", "icon"));
        return o;
    }

    // ---------------------------------------------------------------- classes (teachers)

    private static boolean inArr(JsonObject o, String key, String id) {
        return o.has(key) && o.getAsJsonArray(key).contains(new JsonPrimitive(id));
    }

    private JsonObject classInfo(Req r) {
        JsonObject list = new JsonObject();
        JsonArray create = new JsonArray(), join = new JsonArray(), other = new JsonArray();
        for (JsonObject c : list("classes")) {
            if (!r.f("school_id").isEmpty() && !str(c, "school_id").equals(r.f("school_id"))) continue;
            boolean mine = str(c, "owner").equals(r.meId());
            boolean joined = inArr(c, "teachers", r.meId());
            JsonObject ci = pick(c, "class_id", "name", "icon", "is_online");
            ci.addProperty("type", mine ? 1 : joined ? 2 : 3);
            ci.addProperty("owner_name", str(find("users", "id", str(c, "owner")), "username"));
            ci.addProperty("total", String.valueOf(c.getAsJsonArray("members").size()));
            (mine ? create : joined ? join : other).add(ci);
        }
        list.add("create", create);
        list.add("join", join);
        list.add("other", other);
        JsonObject num = new JsonObject();
        num.addProperty("mycreate", String.valueOf(create.size()));
        num.addProperty("join", String.valueOf(join.size()));
        num.addProperty("other", String.valueOf(other.size()));
        list.add("count_num", num);
        // the first tab, handed this answer, is the one without a school_id: every campus's classes
        JsonArray campus = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("school_id", "");
        all.addProperty("name", "全部");
        campus.add(all);
        campus.addAll(arr("campuses"));
        return put(put(ok(), "list", list), "campus", campus);
    }

    private JsonObject classStudyOf(JsonObject s, int count) {
        JsonObject o = studyOut(s);
        o.addProperty("class_id", str(find("users", "id", str(s, "userid")), "class_id"));
        o.addProperty("count", String.valueOf(count));
        return o;
    }

    private Map<String, List<JsonObject>> byTag(List<JsonObject> l) {
        Map<String, List<JsonObject>> m = new LinkedHashMap<>();
        for (JsonObject s : l) m.computeIfAbsent(str(s, "tagid"), k -> new ArrayList<>()).add(s);
        return m;
    }

    private JsonObject classItem(JsonObject cls, List<JsonObject> l, boolean perTag) {
        JsonObject it = new JsonObject();
        it.addProperty("class_id", str(cls, "class_id"));
        it.addProperty("class", str(cls, "name"));
        it.addProperty("count", String.valueOf(l.size()));
        Set<String> commit = new LinkedHashSet<>();
        for (JsonObject s : l) commit.add(str(s, "userid"));
        it.addProperty("commit_num", String.valueOf(commit.size()));
        it.addProperty("un_commit_num", String.valueOf(cls.getAsJsonArray("members").size() - commit.size()));
        JsonArray a = new JsonArray();
        if (perTag) {
            for (List<JsonObject> t : byTag(l).values()) a.add(classStudyOf(t.get(0), t.size()));
        } else {
            for (JsonObject s : l) a.add(classStudyOf(s, 1));
        }
        it.add("list", a);
        return it;
    }

    private List<JsonObject> classStudies(JsonObject cls, String tagid) {
        return studies(x -> inArr(cls, "members", str(x, "userid")) && (tagid.isEmpty() || str(x, "tagid").equals(tagid)));
    }

    private JsonObject classStudy(String act, Req r) {
        JsonObject cls = find("classes", "class_id", r.f("classid"));
        if (cls == null) return res(1, "班级不存在");
        String kind = kind(act);
        List<JsonObject> all = classStudies(cls, r.f("tagid"));
        Map<String, List<JsonObject>> groups = byPeriod(all, kind);
        List<String> keys = new ArrayList<>(groups.keySet());
        int size = r.i("pagesize", 10), from = (Math.max(1, r.i("page", 1)) - 1) * size;
        JsonArray result = new JsonArray();
        for (String k : keys.subList(Math.min(from, keys.size()), Math.min(from + size, keys.size()))) {
            JsonObject c = period(k, kind);
            c.addProperty("act", kind);
            c.addProperty("count", String.valueOf(groups.get(k).size()));
            c.addProperty("daycount", String.valueOf(groups.get(k).size()));
            JsonArray items = new JsonArray();
            items.add(classItem(cls, groups.get(k), true));
            c.add("list", items);
            result.add(c);
        }
        String now = periodKey(LocalDate.now().format(D8), kind);
        JsonObject o = put(put(ok(), "result", result), "tags", arr("tags"));
        o.addProperty("cur_date", label(now, kind));
        o.addProperty("cur_num", String.valueOf(groups.containsKey(now) ? groups.get(now).size() : 0));
        o.addProperty("total", all.isEmpty() ? "" : String.valueOf(all.size()));
        o.addProperty("have_more", from + size < keys.size());
        return o;
    }

    private JsonObject classStudyDetail(String act, Req r) {
        JsonObject cls = find("classes", "class_id", r.f("classid"));
        if (cls == null) return res(1, "班级不存在");
        String kind = kind(act);
        List<JsonObject> inPeriod = filter(classStudies(cls, ""), x -> periodKey(str(x, "date"), kind).equals(r.f("date")));
        JsonObject item = classItem(cls, inPeriod, false);
        JsonArray result = new JsonArray();
        JsonObject users = new JsonObject();
        String optype = r.f("optype");
        for (JsonElement m : cls.getAsJsonArray("members")) {
            List<JsonObject> own = filter(inPeriod, x -> str(x, "userid").equals(m.getAsString()));
            if (optype.equals("0") || optype.equals("1") == !own.isEmpty()) {
                JsonObject u = personOut(find("users", "id", m.getAsString()));
                if (!own.isEmpty()) u.addProperty("count", String.valueOf(own.size()));
                users.add(m.getAsString(), u);
            }
        }
        if (optype.equals("0")) {
            for (Map.Entry<String, List<JsonObject>> t : byTag(inPeriod).entrySet()) {
                JsonObject it = classItem(cls, t.getValue(), false);
                JsonObject tag = find("tags", "id", t.getKey());
                it.addProperty("tag", tag == null ? "" : str(tag, "name"));
                result.add(it);
            }
        }
        JsonObject o = put(put(ok(), "result", result), "users", users);
        o.addProperty("cur_date", label(r.f("date"), kind));
        o.addProperty("cur_num", String.valueOf(inPeriod.size()));
        o.addProperty("total", String.valueOf(inPeriod.size()));
        o.add("commit_num", item.get("commit_num"));
        o.add("un_commit_num", item.get("un_commit_num"));
        return o;
    }

    private JsonObject classStudyMore(String act, Req r) {
        JsonObject cls = find("classes", "class_id", r.f("classid"));
        if (cls == null) return res(1, "班级不存在");
        String optype = r.f("optype");
        List<JsonObject> l = filter(classStudies(cls, r.f("tagid")), x -> periodKey(str(x, "date"), kind(act)).equals(r.f("date"))
                && (optype.equals("0") || optype.isEmpty() || optype.equals("1") == (latestCorrection(str(x, "id")) != null)));
        int size = r.i("pagesize", 20);
        JsonArray list = new JsonArray();
        JsonObject users = new JsonObject();
        for (JsonObject s : page(l, Math.max(1, r.i("page", 1)), size)) {
            list.add(classStudyOf(s, 1));
            users.add(str(s, "userid"), personOut(find("users", "id", str(s, "userid"))));
        }
        JsonObject tag = find("tags", "id", r.f("tagid"));
        JsonObject o = put(put(ok(), "list", list), "users", users);
        o.addProperty("count", String.valueOf(l.size()));
        o.addProperty("tag", tag == null ? "" : str(tag, "name"));
        o.addProperty("pages", String.valueOf((l.size() + size - 1) / size));
        return o;
    }

    private JsonObject classCourseware(Req r) {
        List<JsonObject> l = filter(list("classCourseware"), x -> str(x, "class_id").equals(r.f("classid")));
        int page = Math.max(1, r.i("page", 1));
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (JsonObject e : page(l, page, 10)) {
            JsonObject info = new JsonObject();
            JsonObject id = pick(e, "id", "userid", "type", "title", "desc");
            id.addProperty("username", str(find("users", "id", str(e, "userid")), "username"));
            info.add("id_info", id);
            info.add("images", e.get("images"));
            byDate.computeIfAbsent(str(e, "date"), k -> new JsonArray()).add(info);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> d : byDate.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", d.getKey());
            o.add("info", d.getValue());
            list.add(o);
        }
        JsonObject o = put(ok(), "list", list);
        o.addProperty("is_more", page * 10 < l.size() ? "1" : "0");
        o.addProperty("total_info", "共" + l.size() + "条");
        return o;
    }

    // ---------------------------------------------------------------- contacts and groups

    private JsonObject contacts(String act, Req r) {
        JsonArray users = new JsonArray();
        for (JsonObject u : list("users")) {
            if (!str(u, "id").equals(r.meId())) users.add(personOut(u));
        }
        if (act.equals("list")) return put(ok(), "user", users);
        JsonArray groups = new JsonArray();
        for (JsonObject g : list("groups")) {
            if (inArr(g, "members", r.meId())) groups.add(groupOut(g));
        }
        JsonArray mngTea = new JsonArray();
        for (JsonObject u : list("users")) {
            if (str(u, "type").equals("11") && str(u, "roletype").equals("2")) mngTea.add(str(u, "id"));
        }
        JsonObject o = put(put(put(ok(), "user", users), "group", groups), "tag", arr("contactTags"));
        o.add("stu_mng_tea", mngTea);
        o.add("mng_stu_contacts", new JsonArray());
        o.add("mng_tea_contacts", new JsonArray());
        o.addProperty("valid", "v" + mValid);
        o.addProperty("is_clear", r.f("valid").equals("v" + mValid) ? 0 : 1);
        return o;
    }

    private JsonObject imUsers(Req r) {
        JsonArray a = new JsonArray();
        for (String id : r.f("users").split(",")) {
            JsonObject u = find("users", "id", id.trim());
            if (u != null) a.add(personOut(u));
        }
        return put(ok(), "users", a);
    }

    private JsonObject findGroup(String gid) {
        for (JsonObject g : list("groups")) {
            if (str(g, "im_group_id").equals(gid) || str(g, "id").equals(gid)) return g;
        }
        return null;
    }

    /** Takes the name and owner that members changed through the IM service into the store. */
    private static void fromIm(JsonObject g) {
        com.tencent.TIMGroupDetailInfo im = TIMGroupManager.getInstance().getGroup(str(g, "im_group_id"));
        if (im != null) {
            g.addProperty("name", im.getGroupName());
            g.addProperty("owner_account", im.getGroupOwner());
        }
    }

    private JsonObject groupOut(JsonObject g) {
        fromIm(g);
        JsonObject o = g.deepCopy();
        o.remove("members");
        o.addProperty("total", String.valueOf(g.getAsJsonArray("members").size()));
        return o;
    }

    private JsonObject group(String act, Req r) {
        if (act.equals("create_group")) {
            JsonObject g = new JsonObject();
            String id = nextId();
            g.addProperty("id", id);
            g.addProperty("im_group_id", "@TGS#" + id);
            g.addProperty("name", r.f("group_name"));
            g.addProperty("type", "Private");
            g.addProperty("owner_account", r.f("owner_id").isEmpty() ? r.meId() : r.f("owner_id"));
            g.addProperty("class_id", "0");
            g.addProperty("campus_id", "0");
            g.addProperty("is_group_class", "0");
            g.addProperty("is_group_online", "0");
            g.addProperty("password", "");
            JsonArray members = new JsonArray();
            members.add(str(g, "owner_account"));
            g.add("members", members);
            addMembers(g, r.f("users"));
            arr("groups").add(g);
            TIMGroupManager.getInstance().createGroup(str(g, "im_group_id"), str(g, "name"), str(g, "owner_account"), ids(g.getAsJsonArray("members")));
            mValid++;
            return put(res(0, "创建成功"), "group", g.get("im_group_id"));
        }
        if (act.equals("pwd_search_group")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : list("groups")) {
                if (!str(g, "password").isEmpty() && str(g, "password").equals(r.f("password"))) l.add(g);
            }
            // one group for the password: the user joins it at once
            if (l.size() == 1 && !inArr(l.get(0), "members", r.meId())) {
                addMembers(l.get(0), r.meId());
                TIMGroupManager.getInstance().addMembers(str(l.get(0), "im_group_id"), csv(r.meId()));
                mValid++;
            }
            l.replaceAll(this::groupOut);
            return l.isEmpty() ? res(1, "口令输入错误或当前无开启此口令的群聊") : put(ok(), "group", ja(l));
        }
        JsonObject g = findGroup(r.f("group_id"));
        if (g == null) return res(1, "群不存在");
        switch (act) {
            case "get_group_info": return put(ok(), "group", groupOut(g));
            case "srync_group":
                fromIm(g);
                return res(0, "同步成功");
            case "add_member":
                addMembers(g, r.f("users"));
                TIMGroupManager.getInstance().addMembers(str(g, "im_group_id"), csv(r.f("users")));
                mValid++;
                return res(0, "添加成功");
            case "delete_member":
                for (String id : r.f("users").split(",")) g.getAsJsonArray("members").remove(new JsonPrimitive(id.trim()));
                TIMGroupManager.getInstance().removeMembers(str(g, "im_group_id"), csv(r.f("users")));
                mValid++;
                return res(0, "删除成功");
            case "destroy_group":
                arr("groups").remove(g);
                TIMGroupManager.getInstance().deleteGroup(str(g, "im_group_id"), null);
                mValid++;
                // Removes the group from the store and from the IM group manager in one step.
                // Members get no notice here beyond what the IM group manager itself does on
                // delete.
                return res(0, "群已解散");
            case "set_pwd": {
                String pwd = r.f("type").equals("1") ? String.format("%06d", Long.parseLong(str(g, "id")) * 7919 % 1000000) : "";
                g.addProperty("password", pwd);
                return put(ok(), "password", new JsonPrimitive(pwd));
            }
        }
        return res(1, "未知操作 " + act);
    }

    private static List<String> csv(String csv) {
        List<String> l = new ArrayList<>();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) l.add(id.trim());
        }
        return l;
    }

    private void addMembers(JsonObject g, String csv) {
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty() && !inArr(g, "members", id.trim())) g.getAsJsonArray("members").add(id.trim());
        }
    }

    private JsonObject groupClass(String act, Req r) {
        JsonObject g = findGroup(r.f("group_id"));
        if (g == null) return res(1, "群不存在");
        if (act.equals("info")) {
            JsonArray campus = new JsonArray();
            for (JsonObject c : list("campuses")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(c, "school_id"));
                o.addProperty("name", str(c, "name"));
                campus.add(o);
            }
            return put(ok(), "campus", campus);
        }
        g.addProperty("is_group_class", r.f("is_class"));
        // a class group stands for a class: a new one when the group had none
        if (!r.f("is_class").equals("1")) {
            g.addProperty("class_id", "0");
        } else if (str(g, "class_id").equals("0")) {
            g.addProperty("class_id", str(g, "id"));
        }
        g.addProperty("is_group_online", r.f("is_online"));
        g.addProperty("campus_id", r.f("campus_id"));
        JsonObject c = find("campuses", "school_id", r.f("campus_id"));
        g.addProperty("campus_name", c == null ? "" : str(c, "name"));
        mValid++;
        return put(res(0, "设置成功"), "group", groupOut(g));
    }

    // ---------------------------------------------------------------- friend circle

    private JsonObject circleResult(JsonObject o) {
        o.add("picsuffix_big", obj("init").get("picsuffix_big"));
        o.add("picsuffix_thumbnail", obj("init").get("picsuffix_thumbnail"));
        o.addProperty("fri_status", "OPEN");
        return o;
    }

    private JsonObject topicOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("haveComment", t.getAsJsonArray("comment").size() > 0);
        o.addProperty("haveSupport", t.getAsJsonArray("support").size() > 0);
        return o;
    }

    private JsonArray circleUsers(List<JsonObject> topics) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject t : topics) {
            ids.add(str(t.getAsJsonObject("topic"), "uid"));
            for (String k : new String[]{"comment", "support"}) {
                for (JsonElement c : t.getAsJsonArray(k)) {
                    ids.add(str(c.getAsJsonObject(), "uid"));
                    ids.add(str(c.getAsJsonObject(), "puid"));
                }
            }
        }
        JsonArray a = new JsonArray();
        for (String id : ids) {
            JsonObject u = find("users", "id", id);
            if (u != null) a.add(personOut(u));
        }
        return a;
    }

    private JsonObject findTopic(String mid) {
        for (JsonObject t : list("circle")) {
            if (str(t.getAsJsonObject("topic"), "mid").equals(mid)) return t;
        }
        return null;
    }

    private JsonObject circle(String act, Req r) {
        long now = System.currentTimeMillis();
        boolean banned = r.me.has("fri_right") && r.me.get("fri_right").getAsInt() == 4;
        if (banned && (act.equals("pubTopic") || act.equals("pubComment") || act.equals("support"))) {
            JsonObject o = res(0, "");
            o.addProperty("fri_right", 4);
            return circleResult(o);
        }
        switch (act) {
            case "allTimeLine":
            case "myTimeLine": {
                long time = r.f("time").isEmpty() ? 0 : Long.parseLong(r.f("time"));
                boolean newer = r.f("op").equals("gt");
                List<String> skip = Arrays.asList(r.f("ninUids").split(","));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : list("circle")) {
                    JsonObject tp = t.getAsJsonObject("topic");
                    long at = tp.get("create_at").getAsLong();
                    if (act.equals("myTimeLine") && !str(tp, "uid").equals(r.f("uid"))) continue;
                    if (newer ? at > time && !skip.contains(str(tp, "uid")) : time == 0 || at < time) l.add(t);
                }
                l.sort(Comparator.comparingLong((JsonObject t) -> t.getAsJsonObject("topic").get("create_at").getAsLong()).reversed());
                l = l.subList(0, Math.min(10, l.size()));
                JsonArray a = new JsonArray();
                for (JsonObject t : l) a.add(topicOut(t));
                return circleResult(put(put(ok(), "list", a), "users", circleUsers(l)));
            }
            case "topicDetail": {
                JsonObject t = findTopic(r.f("mid"));
                if (t == null) {
                    JsonObject o = res(0, "该内容已被删除");
                    o.addProperty("topicStatus", -1);
                    return circleResult(o);
                }
                JsonObject o = put(put(ok(), "data", topicOut(t)), "users", circleUsers(Arrays.asList(t)));
                o.addProperty("topicStatus", 1);
                return circleResult(o);
            }
            case "pubTopic": {
                JsonObject tp = new JsonObject();
                String mid = nextId();
                tp.addProperty("mid", mid);
                tp.addProperty("uid", Long.parseLong(r.meId()));
                tp.addProperty("text", r.f("text"));
                tp.addProperty("type", r.f("type").isEmpty() ? "NORMAL" : r.f("type"));
                tp.addProperty("from", str(obj("init"), "studio_name"));
                tp.addProperty("create_at", now);
                tp.addProperty("status", 1);
                JsonObject ext = new JsonObject();
                JsonArray pics = new JsonArray();
                List<String> picList = r.form.get("pic[]");
                for (String p : picList == null ? new ArrayList<String>() : picList) {
                    String[] v = (p + "$$$$$$").split("\\$\\$", -1);
                    JsonObject pic = new JsonObject();
                    pic.addProperty("url", v[0]);
                    pic.addProperty("width", num(v[1]));
                    pic.addProperty("height", num(v[2]));
                    pic.addProperty("size", num(v[3]));
                    pic.addProperty("uid", Long.parseLong(r.meId()));
                    pics.add(pic);
                }
                ext.add("pic", pics);
                if (!r.f("url").isEmpty()) {
                    String[] v = (r.f("url") + "$$$$$$").split("\\$\\$", -1);
                    JsonObject url = new JsonObject();
                    url.addProperty("link", v[0]);
                    url.addProperty("icon", v[1]);
                    url.addProperty("title", v[2]);
                    url.addProperty("from", v[3]);
                    ext.add("url", url);
                }
                if (!r.f("video").isEmpty()) {
                    String[] v = (r.f("video") + "$$$$$$$$$$").split("\\$\\$", -1);
                    JsonObject video = new JsonObject();
                    video.addProperty("url", v[0]);
                    video.addProperty("second", v[1]);
                    video.addProperty("size", v[2]);
                    video.addProperty("thumb", v[3]);
                    video.addProperty("tbWidth", num(v[4]));
                    video.addProperty("tbHeight", num(v[5]));
                    ext.add("video", video);
                }
                tp.add("ext", ext);
                JsonObject t = new JsonObject();
                t.add("topic", tp);
                t.add("comment", new JsonArray());
                t.add("support", new JsonArray());
                arr("circle").add(t);
                JsonObject o = res(0, "发布成功");
                o.addProperty("mid", mid);
                o.addProperty("create_at", now);
                o.addProperty("fri_right", 0);
                return circleResult(o);
            }
            case "support":
            case "pubComment": {
                JsonObject t = findTopic(r.f("tid"));
                if (t == null) return res(1, "该内容已被删除");
                JsonObject tp = t.getAsJsonObject("topic");
                JsonArray support = t.getAsJsonArray("support");
                if (act.equals("support")) {
                    JsonObject mine = null;
                    for (JsonElement c : support) {
                        if (str(c.getAsJsonObject(), "uid").equals(r.meId())) mine = c.getAsJsonObject();
                    }
                    if (mine != null) support.remove(mine);
                    if (r.f("type").equals("1")) support.add(comment(tp, r, "", null, now));
                    JsonObject o = put(ok(), "users", circleUsers(Arrays.asList(t)));
                    o.addProperty("supStatus", r.f("type").equals("1") ? 1 : 0);
                    return circleResult(o);
                }
                JsonObject to = null;
                for (JsonElement c : t.getAsJsonArray("comment")) {
                    if (str(c.getAsJsonObject(), "mid").equals(r.f("cid"))) to = c.getAsJsonObject();
                }
                JsonObject c = comment(tp, r, r.f("text"), to, now);
                t.getAsJsonArray("comment").add(c);
                JsonObject o = put(ok(), "users", circleUsers(Arrays.asList(t)));
                o.add("mid", c.get("mid"));
                return circleResult(o);
            }
            case "delComment":
                for (JsonObject t : list("circle")) {
                    for (JsonElement c : t.getAsJsonArray("comment")) {
                        if (str(c.getAsJsonObject(), "mid").equals(r.f("mid"))) {
                            t.getAsJsonArray("comment").remove(c);
                            return circleResult(res(0, "删除成功"));
                        }
                    }
                }
                return res(1, "评论不存在");
            case "delTopic": {
                JsonObject t = findTopic(r.f("mid"));
                if (t != null) arr("circle").remove(t);
                return circleResult(res(0, "删除成功"));
            }
            case "setCover":
            case "setUser":
                r.me.addProperty("fri_cover", r.f("cover"));
                return circleResult(put(ok(), "fri_cover", r.me.get("fri_cover")));
            case "getFriend": {
                JsonObject u = find("users", "id", r.f("uid"));
                JsonObject o = circleResult(ok());
                o.addProperty("fri_cover", str(u, "fri_cover"));
                o.addProperty("fri_right", u != null && u.has("fri_right") ? u.get("fri_right").getAsInt() : 0);
                return o;
            }
        }
        return res(1, "未知操作 " + act);
    }

    private JsonObject comment(JsonObject topic, Req r, String text, JsonObject to, long now) {
        JsonObject c = new JsonObject();
        c.addProperty("mid", nextId());
        c.addProperty("tid", str(topic, "mid"));
        c.addProperty("text", text);
        c.addProperty("uid", Long.parseLong(r.meId()));
        c.addProperty("tuid", topic.get("uid").getAsLong());
        if (to != null) {
            c.addProperty("pid", str(to, "mid"));
            c.add("puid", to.get("uid"));
        }
        c.addProperty("create_at", now);
        return c;
    }

    // ---------------------------------------------------------------- gallery

    private JsonObject gallery(String what, Req r) {
        int page = Math.max(1, r.i("page", 1)), count = r.i("count", 21);
        if (what.equals("data")) {
            JsonObject o = put(ok(), "list", sortTree("gallerySorts", r.f("cid").isEmpty() ? "0" : r.f("cid"), "child", this::gallerySortOut));
            if (!r.f("count").isEmpty()) {
                JsonArray lists = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("list")) {
                    JsonObject s = e.getAsJsonObject(), g = pick(s, "title", "icon", "total");
                    g.addProperty("_id", str(s, "id"));
                    g.add("childs", new JsonArray());
                    lists.add(g);
                }
                o.add("lists", lists);
            }
            return o;
        }
        String kw = r.f("kw");
        List<JsonObject> pics = new ArrayList<>();
        for (JsonObject p : list("galleryPics")) {
            boolean hit = what.equals("item") ? str(p, "cid").equals(r.f("id"))
                    : !kw.isEmpty() && (str(p, "title").contains(kw) || str(p, "tag").contains(kw));
            if (hit) {
                JsonObject o = p.deepCopy();
                o.addProperty("collectid", collectId(r, "2", str(p, "id")));
                pics.add(o);
            }
        }
        if (what.equals("item")) {
            JsonObject sort = find("gallerySorts", "id", r.f("id"));
            JsonObject o = put(ok(), "pics", ja(page(pics, page, count)));
            o.addProperty("title", sort == null ? "" : str(sort, "title"));
            o.addProperty("totalcount", String.valueOf(pics.size()));
            return o;
        }
        JsonObject o = put(ok(), "list", ja(page(pics, page, count)));
        o.addProperty("title", kw);
        o.addProperty("totalcount", pics.size());
        return o;
    }

    private JsonObject gallerySortOut(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.addProperty("total", filter(list("galleryPics"), p -> str(p, "cid").equals(str(s, "id"))).size());
        return o;
    }

    /** Items of a flat list whose "pid" is pid, each with its own children under childKey. */
    private JsonArray sortTree(String name, String pid, String childKey, Function<JsonObject, JsonObject> out) {
        JsonArray a = new JsonArray();
        for (JsonObject s : list(name)) {
            if (str(s, "pid").equals(pid)) {
                JsonObject o = out.apply(s);
                o.add(childKey, sortTree(name, str(s, "id"), childKey, out));
                a.add(o);
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- courseware

    private JsonObject folderOut(JsonObject f) {
        JsonObject o = f.deepCopy();
        int sub = filter(list("coursewareFolders"), x -> str(x, "pid").equals(str(f, "id"))).size();
        int res = filter(list("coursewareResources"), x -> str(x, "folder_id").equals(str(f, "id"))).size();
        o.addProperty("is_last_level", sub == 0 ? "1" : "0");
        o.addProperty("total", String.valueOf(sub == 0 ? res : sub));
        return o;
    }

    private JsonObject resourceOut(JsonObject res) {
        JsonObject o = res.deepCopy();
        JsonObject f = find("coursewareFolders", "id", str(res, "folder_id"));
        o.addProperty("folder_name", str(f, "name"));
        o.addProperty("islock", str(f, "islock"));
        o.addProperty("total", res.has("child") ? res.getAsJsonArray("child").size() : 1);
        return o;
    }

    private static boolean isType(JsonObject res, String... types) {
        return Arrays.asList(types).contains(str(res, "type"));
    }

    private JsonObject resourcePage(List<JsonObject> l, int page, int count) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : l) out.add(resourceOut(x));
        JsonObject o = paged(ok(), "list", out, page, count);
        o.addProperty("totalcount", l.size());
        o.addProperty("image_total", filter(l, x -> isType(x, "1", "2")).size());
        o.addProperty("video_total", filter(l, x -> isType(x, "3")).size());
        return o;
    }

    private JsonObject courseware(String what, Req r) {
        int page = Math.max(1, r.i("page", 1)), count = r.i("count", 20);
        switch (what) {
            case "index": return put(ok(), "list", sortTree("coursewareSorts", r.f("pid").isEmpty() ? "0" : r.f("pid"), "child", JsonObject::deepCopy));
            case "folder": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : list("coursewareFolders")) {
                    if (str(f, "pid").equals(r.f("pid")) && (r.f("classid").isEmpty() || str(f, "classid").equals(r.f("classid")))) l.add(folderOut(f));
                }
                JsonObject o = paged(ok(), "list", l, page, count);
                o.addProperty("totalcount", String.valueOf(l.size()));
                return o;
            }
            case "folder_one": {
                JsonObject f = find("coursewareFolders", "id", r.f("id"));
                return f == null ? res(1, "课件夹不存在") : put(ok(), "folder", folderOut(f));
            }
            case "resource_one": {
                JsonObject x = find("coursewareResources", "id", r.f("id"));
                return x == null ? res(1, "资源不存在") : put(ok(), "res", resourceOut(x));
            }
            case "resources":
            case "resources_v2": {
                List<String> types = Arrays.asList(r.f("res_type").split(","));
                List<JsonObject> l = filter(list("coursewareResources"), x -> {
                    JsonObject f = find("coursewareFolders", "id", str(x, "folder_id"));
                    return (r.f("folderid").isEmpty() || str(x, "folder_id").equals(r.f("folderid")))
                            && (r.f("classid").isEmpty() || str(f, "classid").equals(r.f("classid")))
                            && (r.f("res_type").isEmpty() || types.contains(str(x, "type")));
                });
                return resourcePage(l, page, count);
            }
            case "resources_new": {
                List<JsonObject> all = new ArrayList<>(list("coursewareResources"));
                all.sort(Comparator.comparing((JsonObject x) -> str(x, "created")).reversed());
                JsonObject dates = new JsonObject();
                for (JsonObject x : all) {
                    String d = str(x, "creat_time");
                    dates.addProperty(d, dates.has(d) ? dates.get(d).getAsInt() + 1 : 1);
                }
                List<JsonObject> l = filter(all, x -> r.f("created").isEmpty() || str(x, "created").compareTo(r.f("created")) < 0);
                return put(resourcePage(l, 1, count), "date_list", dates);
            }
            case "seach": {
                String kw = r.f("kw"), type = r.f("type");
                int size = r.i("pagesize", 20);
                JsonObject o = ok();
                List<JsonObject> folders = new ArrayList<>();
                for (JsonObject f : list("coursewareFolders")) {
                    if (str(f, "name").contains(kw)) folders.add(folderOut(f));
                }
                List<JsonObject> hits = filter(list("coursewareResources"), x -> str(x, "name").contains(kw));
                String[][] kinds = {{"folder", "1"}, {"image", "2", "1", "2"}, {"video", "3", "3"}, {"file", "4", "4", "5", "6"}};
                for (String[] k : kinds) {
                    List<JsonObject> l = new ArrayList<>();
                    if (k[0].equals("folder")) {
                        l = folders;
                    } else {
                        for (JsonObject x : hits) if (isType(x, Arrays.copyOfRange(k, 2, k.length))) l.add(resourceOut(x));
                    }
                    boolean wanted = type.equals("0") || type.equals(k[1]);
                    o.add(k[0] + "list", ja(wanted ? page(l, page, size) : new ArrayList<>()));
                    o.addProperty(k[0] + "_total", l.size());
                }
                return o;
            }
        }
        return res(1, "未知接口 " + what);
    }

    // ---------------------------------------------------------------- ebooks

    private JsonObject bookItem(JsonObject b, Req r) {
        JsonObject o = pick(b, "goods_id", "cat_id", "goods_name", "goods_thumb", "market_price", "shop_price");
        if (onShelf(r, str(b, "goods_id"))) o.addProperty("collected", "1");
        return o;
    }

    private boolean onShelf(Req r, String id) {
        for (JsonObject s : list("ebookShelf")) {
            if (str(s, "userid").equals(r.meId()) && str(s, "goods_id").equals(id)) return true;
        }
        return false;
    }

    private JsonObject ebook(String what, Req r) {
        int page = Math.max(1, r.i("page", 1)), size = r.i("size", 20);
        switch (what) {
            case "data": return put(ok(), "cats", arr("ebookCats"));
            case "item":
            case "search": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject b : list("ebooks")) {
                    boolean hit = what.equals("item") ? r.f("catid").isEmpty() || r.f("catid").equals("0") || str(b, "cat_id").equals(r.f("catid"))
                            : !r.f("kw").isEmpty() && str(b, "goods_name").contains(r.f("kw"));
                    if (hit) l.add(bookItem(b, r));
                }
                JsonObject o = put(ok(), what.equals("item") ? "list" : "goods", ja(page(l, page, size)));
                return what.equals("item") ? put(o, "cats", arr("ebookCats")) : o;
            }
            case "collect": {
                if (r.me == null) return res(2, "请先登录");
                List<JsonObject> l = new ArrayList<>();
                Set<String> cats = new LinkedHashSet<>();
                for (JsonObject b : list("ebooks")) {
                    if (onShelf(r, str(b, "goods_id"))) {
                        cats.add(str(b, "cat_id"));
                        if (r.f("cat_id").isEmpty() || r.f("cat_id").equals("0") || str(b, "cat_id").equals(r.f("cat_id"))) l.add(bookItem(b, r));
                    }
                }
                List<JsonObject> catList = filter(list("ebookCats"), c -> cats.contains(str(c, "cat_id")));
                return put(put(ok(), "list", ja(page(l, page, size))), "cats", ja(catList));
            }
            case "add_collect":
            case "del_collect": {
                if (r.me == null) return res(2, "请先登录");
                for (String id : r.f("goods_id").split(",")) {
                    for (JsonObject s : list("ebookShelf")) {
                        if (str(s, "userid").equals(r.meId()) && str(s, "goods_id").equals(id)) arr("ebookShelf").remove(s);
                    }
                    if (what.equals("add_collect") && find("ebooks", "goods_id", id) != null) {
                        JsonObject s = new JsonObject();
                        s.addProperty("userid", r.meId());
                        s.addProperty("goods_id", id);
                        arr("ebookShelf").add(s);
                    }
                }
                return res(0, what.equals("add_collect") ? "已加入书架" : "已移出书架");
            }
            case "detail": {
                JsonObject b = find("ebooks", "goods_id", r.f("id"));
                if (b == null) return res(1, "图书不存在");
                JsonObject o = put(ok(), "goods", pick(b, "cat_id", "goods_id", "goods_name", "goods_thumb", "shop_price", "market_price", "goods_brief"));
                o.add("gallery", b.get("gallery"));
                o.addProperty("collected", onShelf(r, str(b, "goods_id")) ? 1 : 0);
                return o;
            }
            case "download": {
                JsonObject b = find("ebooks", "goods_id", r.f("goods_id"));
                if (b == null) return res(1, "图书不存在");
                try {
                    JsonObject book = new JsonObject();
                    book.addProperty("book_id", str(b, "goods_id"));
                    if (!b.has("key")) return put(ok(), "book", book); // no archive yet: no url or pwd
                    book.addProperty("url", "{base}ebook/" + str(b, "goods_id") + ".zip");
                    book.addProperty("pwd", Base64.getEncoder().encodeToString(StandInServer.aesEncrypt(str(b, "key").getBytes("UTF-8"), AES_KEY)));
                    book.addProperty("md5", md5Hex(bookZip(b)));
                    return put(ok(), "book", book);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return res(1, "未知接口 " + what);
    }

    /** The book's archive: pages under encode/ (AES with the book's key) and plain thumbnails. */
    private byte[] bookZip(JsonObject b) throws Exception {
        String id = str(b, "goods_id");
        if (!mZips.containsKey(id)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("encode/"));
                zip.putNextEntry(new ZipEntry("thumbnail/"));
                for (int p = 1; p <= b.get("pages").getAsInt(); p++) {
                    // Each page is a generated single-colour image whose colour steps with the
                    // page number, not real book content. For example, page 1 gets 0x406080 +
                    // 0x251a0f.
                    int rgb = 0x406080 + p * 0x251a0f;
                    zip.putNextEntry(new ZipEntry(String.format("encode/p%02d.png", p)));
                    zip.write(StandInServer.aesEncrypt(StandInServer.png(120, 160, rgb), str(b, "key")));
                    zip.putNextEntry(new ZipEntry(String.format("thumbnail/p%02d.png", p)));
                    zip.write(StandInServer.png(30, 40, rgb));
                }
            }
            // The archive is built once per book and cached. Its MD5 in the download reply and the
            // bytes later served for its URL therefore match.
            mZips.put(id, bytes.toByteArray());
        }
        return mZips.get(id);
    }

    // ---------------------------------------------------------------- uploaded objects and other links

    synchronized void putObject(String path, byte[] data, String type) {
        mObjects.put(path, new Object[]{type == null || type.isEmpty() ? contentType(path) : type, data});
    }

    synchronized Object[] getObject(String path) throws Exception {
        String p = path.contains("!") ? path.substring(0, path.indexOf('!')) : path;
        if (mObjects.containsKey(p)) return mObjects.get(p);
        if (p.startsWith("/ebook/") && p.endsWith(".zip")) {
            JsonObject b = find("ebooks", "goods_id", p.substring(7, p.length() - 4));
            if (b != null) return new Object[]{"application/zip", bookZip(b)};
        }
        // A path with nothing stored still gets content instead of a not-found. Image paths get a
        // generated 48×48 PNG tinted by the path's hash, and other paths get a small HTML page
        // naming the path.
        if (p.startsWith("/img/") || contentType(p).startsWith("image/")) {
            return new Object[]{"image/png", StandInServer.png(48, 48, 0x404040 + (p.hashCode() & 0x7f7f7f))};
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + p + "</title></head><body><h3>" + p
                + "</h3><p>stand-in page</p></body></html>";
        return new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".ogg")) return "audio/ogg";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- store helpers

    private String nextId() {
        return String.valueOf(++mNextId);
    }

    private JsonArray arr(String name) {
        if (!mData.has(name)) mData.add(name, new JsonArray());
        return mData.getAsJsonArray(name);
    }

    private JsonObject obj(String name) {
        return mData.getAsJsonObject(name);
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(name)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : list(name)) {
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o != null && o.has(k)) out.add(k, o.get(k).deepCopy());
        }
        return out;
    }

    private static JsonArray ja(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static List<JsonObject> page(List<JsonObject> l, int page, int count) {
        int from = Math.min((page - 1) * Math.max(count, 1), l.size());
        return l.subList(from, Math.min(from + Math.max(count, 1), l.size()));
    }

    private static JsonObject paged(JsonObject o, String key, List<JsonObject> l, int page, int count) {
        o.add(key, ja(page(l, page, count)));
        o.addProperty("pageno", page);
        o.addProperty("pagesize", count);
        o.addProperty("totalpage", Math.max(1, (l.size() + count - 1) / Math.max(count, 1)));
        o.addProperty("rowstart", (page - 1) * count);
        o.addProperty("rowend", Math.min(page * count, l.size()));
        return o;
    }

    private static JsonObject res(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok() {
        return res(0, "ok");
    }

    private static JsonObject put(JsonObject o, String k, JsonElement v) {
        o.add(k, v == null ? new JsonArray() : v.deepCopy());
        return o;
    }

    private static JsonObject with(JsonObject o, JsonObject fields) {
        if (fields != null) {
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
