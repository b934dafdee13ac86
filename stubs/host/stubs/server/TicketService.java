/*
 * Stand-in for the app's ticket service (https://api.ticketservice.example/1/), which can't be
 * reached here. This is the working part of a small local replacement (TicketServiceServer carries
 * it over HTTP): it answers every call of com.cz.meetprint.api.RetrofitRequest from the data it
 * loaded (TicketServiceData) and the request — password check, sessions, paging, ticket search,
 * sign-in, entrance uploads, update check — with replies shaped {errcode, errmsg, result} like the
 * app's resp / bean.net classes read them. Nothing is canned.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 票务服务的业务逻辑
 */
public class TicketService {

    /** errcode values of the replies. */
    public static final int OK = 0;
    public static final int ERR_PARAM = 1;
    public static final int ERR_LOGIN = 2;
    public static final int ERR_NOT_FOUND = 3;
    public static final int ERR_SESSION = 5;
    public static final int ERR_UNPAID = 6;

    public static final String MSG_SESSION = "登录已过期，请重新登录";

    public static final String SIGNIN = "act/activity/signin";
    public static final String ACTIVITIES = "act/activity/activities";
    public static final String TERMS = "act/activity/terms";
    public static final String ACTIVITY = "act/activity/activity";
    public static final String TICKETS = "act/activity/tickets";
    public static final String PRINT_TICKET = "act/activity/print_ticket";
    public static final String SAVE_ENTRANCES = "act/activity/save_entrances";
    public static final String REFRESH_SESSION = "act/activity/refresh_session";
    public static final String CHECK_UPDATE = "dashboard/app/check_update";

    private static final int DEFAULT_LIMIT = 20;
    private static final int MAX_LIMIT = 100;

    private final TicketServiceData data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Entrance> entrances = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final long sessionTtlMillis = 2 * 60 * 60 * 1000L;
    private long apkSize = -1;

    public TicketService(TicketServiceData data) {
        this.data = data;
    }

    public TicketServiceData data() {
        return data;
    }

    /**
     * Answers one call.
     *
     * @param endpoint path relative to the API root, e.g. "act/activity/signin"
     * @param fields   decoded form fields
     * @param session  the x-act-sess header, or null
     * @param rootUrl  this server's root, ending in "/", for absolute image and APK URLs
     * @return the reply, or null when the endpoint is not one of the service's calls
     */
    public synchronized JsonObject handle(String endpoint, Map<String, String> fields, String session,
                                          String rootUrl) {
        switch (endpoint) {
            case SIGNIN:
                return signin(fields);
            case CHECK_UPDATE:
                return checkUpdate(fields, rootUrl);
            case ACTIVITIES:
            case TERMS:
            case ACTIVITY:
            case TICKETS:
            case PRINT_TICKET:
            case SAVE_ENTRANCES:
            case REFRESH_SESSION:
                break;
            default:
                return null;
        }
        Session s = liveSession(session);
        if (s == null) {
            return error(ERR_SESSION, MSG_SESSION);
        }
        switch (endpoint) {
            case ACTIVITIES:
                return activities(s, fields, rootUrl);
            case TERMS:
                return terms(s, fields);
            case ACTIVITY:
                return activity(s, fields, rootUrl);
            case TICKETS:
                return tickets(s, fields, rootUrl);
            case PRINT_TICKET:
                return printTicket(s, fields);
            case SAVE_ENTRANCES:
                return saveEntrances(s, fields);
            default:
                return refreshSession(s);
        }
    }

    // ------------------------------------------------------------------ 登录与会话

    private JsonObject signin(Map<String, String> f) {
        String username = trim(f.get("username"));
        String password = f.get("password") == null ? "" : f.get("password");
        if (username.isEmpty()) {
            return error(ERR_PARAM, "请输入用户名");
        }
        if (password.isEmpty()) {
            return error(ERR_PARAM, "请输入密码");
        }
        TicketServiceData.Account account = null;
        for (TicketServiceData.Account a : data.accounts) {
            if (username.equals(a.username) && password.equals(a.password)) {
                account = a;
            }
        }
        if (account == null) {
            return error(ERR_LOGIN, "用户名或密码错误");
        }
        Session s = new Session(newSessionId(), account, System.currentTimeMillis() + sessionTtlMillis);
        sessions.put(s.id, s);

        JsonObject sessionJson = new JsonObject();
        sessionJson.addProperty("id", s.id);
        sessionJson.addProperty("expiresAt", s.expiresAt);
        JsonObject admin = new JsonObject();
        admin.addProperty("id", account.adminId);
        admin.addProperty("shopId", account.shopId);
        admin.addProperty("name", account.name);
        admin.addProperty("username", account.username);
        JsonObject result = new JsonObject();
        result.add("session", sessionJson);
        result.add("admin", admin);
        return ok(result);
    }

    private JsonObject refreshSession(Session s) {
        s.expiresAt = System.currentTimeMillis() + sessionTtlMillis;
        JsonObject result = new JsonObject();
        result.addProperty("id", s.id);
        result.addProperty("expiresAt", s.expiresAt);
        return ok(result);
    }

    private Session liveSession(String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        Session s = sessions.get(id.trim());
        if (s == null) {
            return null;
        }
        if (s.expiresAt <= System.currentTimeMillis()) {
            sessions.remove(s.id);
            return null;
        }
        return s;
    }

    private String newSessionId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ 活动与场次

    private JsonObject activities(Session s, Map<String, String> f, String root) {
        Integer state = parseIntOrNull(f.get("state"));
        List<TicketServiceData.Activity> matches = new ArrayList<>();
        for (TicketServiceData.Activity a : data.activities) {
            if (a.shopId == s.account.shopId && (state == null || a.state == state)) {
                matches.add(a);
            }
        }
        Page<TicketServiceData.Activity> page = page(matches, f, item -> item.id);
        if (page == null) {
            return error(ERR_PARAM, "分页标记无效");
        }
        JsonArray list = new JsonArray();
        for (TicketServiceData.Activity a : page.items) {
            list.add(activityJson(a, root));
        }
        return ok(pageResult(list, page, f));
    }

    private JsonObject terms(Session s, Map<String, String> f) {
        String activityId = trim(f.get("activityId"));
        if (activityId.isEmpty()) {
            return error(ERR_PARAM, "缺少参数 activityId");
        }
        TicketServiceData.Activity a = activityOf(s, activityId);
        if (a == null) {
            return error(ERR_NOT_FOUND, "活动不存在");
        }
        Page<TicketServiceData.Term> page = page(sortedTerms(a), f, item -> item.id);
        if (page == null) {
            return error(ERR_PARAM, "分页标记无效");
        }
        JsonArray list = new JsonArray();
        for (TicketServiceData.Term t : page.items) {
            list.add(termJson(a, t));
        }
        return ok(pageResult(list, page, f));
    }

    private JsonObject activity(Session s, Map<String, String> f, String root) {
        String activityId = trim(f.get("activityId"));
        if (activityId.isEmpty()) {
            return error(ERR_PARAM, "缺少参数 activityId");
        }
        TicketServiceData.Activity a = activityOf(s, activityId);
        if (a == null) {
            return error(ERR_NOT_FOUND, "活动不存在");
        }
        JsonObject activity = activityJson(a, root);
        activity.addProperty("state", a.state);
        JsonArray seats = new JsonArray();
        for (TicketServiceData.Seat seat : a.seats) {
            seats.add(seatJson(seat));
        }
        activity.add("seats", seats);
        JsonObject printSettings = new JsonObject();
        printSettings.addProperty("p1", nz(a.printSettings.p1));
        printSettings.addProperty("p2", nz(a.printSettings.p2));
        printSettings.addProperty("p3", nz(a.printSettings.p3));
        printSettings.addProperty("p4", nz(a.printSettings.p4));
        JsonObject settings = new JsonObject();
        settings.add("printSettings", printSettings);
        activity.add("settings", settings);

        JsonObject result = new JsonObject();
        result.add("activity", activity);
        if ("true".equalsIgnoreCase(trim(f.get("withTerms")))) {
            JsonArray list = new JsonArray();
            for (TicketServiceData.Term t : sortedTerms(a)) {
                list.add(termJson(a, t));
            }
            JsonObject terms = new JsonObject();
            terms.add("list", list);
            terms.addProperty("marker", "");
            result.add("terms", terms);
        }
        return ok(result);
    }

    private TicketServiceData.Activity activityOf(Session s, String activityId) {
        for (TicketServiceData.Activity a : data.activities) {
            if (a.id.equals(activityId) && a.shopId == s.account.shopId) {
                return a;
            }
        }
        return null;
    }

    private static List<TicketServiceData.Term> sortedTerms(TicketServiceData.Activity a) {
        List<TicketServiceData.Term> terms = new ArrayList<>(a.terms);
        Collections.sort(terms, new Comparator<TicketServiceData.Term>() {
            @Override
            public int compare(TicketServiceData.Term x, TicketServiceData.Term y) {
                return Long.compare(x.startAt, y.startAt);
            }
        });
        return terms;
    }

    private TicketServiceData.Term termOf(Session s, String termId) {
        for (TicketServiceData.Activity a : data.activities) {
            if (a.shopId != s.account.shopId) {
                continue;
            }
            for (TicketServiceData.Term t : a.terms) {
                if (t.id.equals(termId)) {
                    return t;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ 门票

    private JsonObject tickets(Session s, Map<String, String> f, String root) {
        String activityId = trim(f.get("activityId"));
        String termId = trim(f.get("termId"));
        String scode = trim(f.get("scode"));
        String mobile = trim(f.get("mobile"));
        String name = trim(f.get("name"));
        String q = trim(f.get("q"));
        List<TicketServiceData.Ticket> matches = new ArrayList<>();
        for (TicketServiceData.Ticket t : data.tickets) {
            TicketServiceData.Activity a = activityOf(s, t.activityId);
            if (a == null) {
                continue;   // another shop's ticket
            }
            if (!activityId.isEmpty() && !activityId.equals(t.activityId)) continue;
            // "0" is the scanner's termId when it was opened with no term: no term, like ""
            if (!termId.isEmpty() && !termId.equals("0") && !termId.equals(t.termId)) continue;
            if (!scode.isEmpty() && !scode.equalsIgnoreCase(nz(t.secret))) continue;
            if (!mobile.isEmpty() && !nz(t.mobile).startsWith(mobile)) continue;
            if (!name.isEmpty() && !nz(t.name).contains(name)) continue;
            if (!q.isEmpty() && !(nz(t.name).contains(q) || nz(t.mobile).startsWith(q)
                    || q.equalsIgnoreCase(nz(t.secret)))) continue;
            matches.add(t);
        }
        Page<TicketServiceData.Ticket> page = page(matches, f, item -> item.id);
        if (page == null) {
            return error(ERR_PARAM, "分页标记无效");
        }
        JsonArray list = new JsonArray();
        for (TicketServiceData.Ticket t : page.items) {
            list.add(ticketJson(t, activityOf(s, t.activityId), root));
        }
        JsonObject result = pageResult(list, page, f);
        result.addProperty("hasMore", page.hasMore);
        return ok(result);
    }

    private JsonObject printTicket(Session s, Map<String, String> f) {
        String ticketId = trim(f.get("ticketId"));
        if (ticketId.isEmpty()) {
            return error(ERR_PARAM, "缺少参数 ticketId");
        }
        TicketServiceData.Ticket ticket = null;
        for (TicketServiceData.Ticket t : data.tickets) {
            if (t.id.equals(ticketId) && activityOf(s, t.activityId) != null) {
                ticket = t;
            }
        }
        if (ticket == null) {
            return error(ERR_NOT_FOUND, "门票不存在");
        }
        if (ticket.payState != 3) {
            return error(ERR_UNPAID, "该门票尚未支付，无法签到");
        }
        // A second print of a used ticket (a badge reprint) keeps the first sign-in time.
        if (ticket.state != 2 || ticket.signinAt == 0) {
            ticket.state = 2;
            ticket.signinAt = System.currentTimeMillis();
        }
        JsonObject reply = ok(null);
        reply.addProperty("result", ticket.secret);
        return reply;
    }

    // ------------------------------------------------------------------ 入场记录

    private JsonObject saveEntrances(Session s, Map<String, String> f) {
        String termId = trim(f.get("termId"));
        if (termId.isEmpty()) {
            return error(ERR_PARAM, "缺少参数 termId");
        }
        if (termOf(s, termId) == null) {
            return error(ERR_NOT_FOUND, "场次不存在");
        }
        JsonArray items;
        try {
            JsonElement parsed = new Gson().fromJson(nz(f.get("items")), JsonElement.class);
            if (parsed == null || !parsed.isJsonArray()) {
                return error(ERR_PARAM, "参数错误：items 应为数组");
            }
            items = parsed.getAsJsonArray();
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            return error(ERR_PARAM, "参数错误：items 不是有效的 JSON");
        }
        List<Entrance> received = new ArrayList<>();
        try {
            for (JsonElement element : items) {
                JsonObject o = element.getAsJsonObject();
                Entrance e = new Entrance();
                e.postedTermId = termId;
                e.shopId = o.has("shopId") ? o.get("shopId").getAsInt() : 0;
                e.termId = o.has("termId") ? o.get("termId").getAsInt() : 0;
                e.code = o.has("code") && !o.get("code").isJsonNull() ? o.get("code").getAsString() : "";
                e.state = o.has("state") ? o.get("state").getAsInt() : 0;
                e.time = o.has("time") ? o.get("time").getAsLong() : 0;
                if (e.code.isEmpty()) {
                    return error(ERR_PARAM, "参数错误：入场记录缺少 code");
                }
                received.add(e);
            }
        } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException
                | ClassCastException e) {
            return error(ERR_PARAM, "参数错误：入场记录格式不正确");
        }
        entrances.addAll(received);
        JsonObject reply = ok(null);
        reply.addProperty("result", String.valueOf(received.size()));
        return reply;
    }

    // ------------------------------------------------------------------ 检查更新

    private JsonObject checkUpdate(Map<String, String> f, String root) {
        String appId = trim(f.get("appId"));
        String version = trim(f.get("version"));
        if (appId.isEmpty() || version.isEmpty()) {
            return error(ERR_PARAM, "缺少参数 appId 或 version");
        }
        TicketServiceData.AppRelease app = data.app;
        if (app == null || !appId.equals(app.appId)) {
            return error(ERR_NOT_FOUND, "未知的应用：" + appId);
        }
        JsonObject result = new JsonObject();
        if (compareVersions(app.version, version) > 0) {
            result.addProperty("releaseNotes", nz(app.releaseNotes));
            JsonObject file = new JsonObject();
            file.addProperty("url", root + app.apkPath);
            file.addProperty("size", apkSize >= 0 ? apkSize : app.apkSize);
            result.add("file", file);
            result.addProperty("force", app.force);
        } else {
            result.addProperty("releaseNotes", "");
            result.addProperty("force", 0);
        }
        result.addProperty("version", app.version);
        return ok(result);
    }

    /** Compares dotted versions by their numeric parts ("2.10" &gt; "2.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? leadingNumber(x[i]) : 0;
            long q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    // ------------------------------------------------------------------ 分页

    private interface IdOf<T> {
        String id(T item);
    }

    private static final class Page<T> {
        List<T> items;
        boolean hasMore;
        String nextMarker;
        int total;
    }

    /**
     * One page after the item whose id is the marker ("" or "null" = from the start), limit items
     * long. Returns null when the marker names no item of the list.
     */
    private static <T> Page<T> page(List<T> all, Map<String, String> f, IdOf<T> idOf) {
        String marker = trim(f.get("marker"));
        Integer limitValue = parseIntOrNull(f.get("limit"));
        int limit = limitValue == null || limitValue <= 0 ? DEFAULT_LIMIT : Math.min(limitValue, MAX_LIMIT);
        int start = 0;
        if (!marker.isEmpty() && !"null".equals(marker) && !"undefined".equals(marker)) {
            start = -1;
            for (int i = 0; i < all.size(); i++) {
                if (marker.equals(idOf.id(all.get(i)))) {
                    start = i + 1;
                    break;
                }
            }
            if (start < 0) {
                return null;
            }
        }
        int end = Math.min(all.size(), start + limit);
        Page<T> page = new Page<>();
        page.items = new ArrayList<>(all.subList(start, end));
        page.hasMore = end < all.size();
        page.nextMarker = page.hasMore && !page.items.isEmpty() ? idOf.id(page.items.get(page.items.size() - 1)) : "";
        page.total = all.size();
        return page;
    }

    private static JsonObject pageResult(JsonArray list, Page<?> page, Map<String, String> f) {
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("marker", page.nextMarker);
        if ("true".equalsIgnoreCase(trim(f.get("countTotal")))) {
            result.addProperty("total", page.total);
        }
        return result;
    }

    // ------------------------------------------------------------------ JSON

    private static JsonObject activityJson(TicketServiceData.Activity a, String root) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("img", absolute(a.img, root));
        return o;
    }

    private static JsonObject termJson(TicketServiceData.Activity a, TicketServiceData.Term t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("activityId", a.id);
        o.addProperty("title", t.title);
        o.addProperty("startAt", t.startAt);
        return o;
    }

    private static JsonObject seatJson(TicketServiceData.Seat seat) {
        JsonObject o = new JsonObject();
        o.addProperty("id", seat.id);
        o.addProperty("title", seat.title);
        o.addProperty("price", seat.price);
        return o;
    }

    private static JsonObject ticketJson(TicketServiceData.Ticket t, TicketServiceData.Activity a, String root) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("mobile", t.mobile);
        o.addProperty("secret", t.secret);
        TicketServiceData.Seat seat = null;
        for (TicketServiceData.Seat candidate : a.seats) {
            if (candidate.id == t.seatId) {
                seat = candidate;
            }
        }
        if (seat == null) {
            seat = new TicketServiceData.Seat();
            seat.id = t.seatId;
            seat.title = "";
        }
        o.add("seat", seatJson(seat));
        o.addProperty("amount", t.amount);
        o.addProperty("payState", t.payState);
        o.addProperty("state", t.state);
        o.addProperty("signinAt", t.signinAt);
        o.addProperty("applyAt", t.applyAt);
        o.addProperty("createdAt", t.applyAt == 0 ? "" : formatTime(t.applyAt));
        o.addProperty("avatar", absolute(t.avatar, root));
        o.addProperty("title", a.title);
        JsonArray info = new JsonArray();
        for (TicketServiceData.InfoField field : t.info) {
            JsonObject i = new JsonObject();
            i.addProperty("key", field.key);
            i.addProperty("label", field.label);
            JsonArray values = new JsonArray();
            if (field.values != null) {
                for (String v : field.values) {
                    values.add(new JsonPrimitive(v));
                }
            }
            i.add("values", values);
            info.add(i);
        }
        o.add("info", info);
        return o;
    }

    private static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(millis));
    }

    /** Paths in the data ("static/...") become URLs of this server; full URLs and "" stay. */
    private static String absolute(String pathOrUrl, String root) {
        String v = nz(pathOrUrl);
        if (v.isEmpty() || v.startsWith("http://") || v.startsWith("https://")) {
            return v;
        }
        return root + (v.startsWith("/") ? v.substring(1) : v);
    }

    static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", OK);
        o.addProperty("errmsg", "");
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    static JsonObject error(int errcode, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        o.addProperty("errmsg", errmsg);
        return o;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static Integer parseIntOrNull(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ 供测试读取与控制

    /** The entrance rows stored by save_entrances so far, oldest first (a copy). */
    public synchronized List<Entrance> savedEntrances() {
        return new ArrayList<>(entrances);
    }

    /** The size check_update announces: the length of the APK file the server actually serves. */
    public synchronized void setApkSize(long size) {
        this.apkSize = size;
    }

    /** Whether this session id is known and not expired. */
    public synchronized boolean isSessionActive(String id) {
        return liveSession(id) != null;
    }

    /** Ends every session. */
    public synchronized void expireAllSessions() {
        sessions.clear();
    }

    private static final class Session {
        final String id;
        final TicketServiceData.Account account;
        long expiresAt;

        Session(String id, TicketServiceData.Account account, long expiresAt) {
            this.id = id;
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    /** 一条上传的入场记录 (fields as the app posts them, plus the termId of the upload) */
    public static final class Entrance {
        public int shopId;
        public int termId;
        public String code;
        /** 0 = 入场, 1 = 离场 */
        public int state;
        public long time;
        /** the termId form field of the upload */
        public String postedTermId;
    }
}
