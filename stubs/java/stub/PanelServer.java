// Stand-in for the real SMS-panel web service (sms.provider.example, sms.service.example, sms.example:
// /webservice/rest/<name>, /panel/login), the Telegram Bot API (api.telegram.org: /bot<token>/<method>)
// and the www.google.com connectivity probe (GET /). Used by the tests and runs; state lives in memory,
// seeded from stubs/panel-data.json.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class PanelServer {
    public static String dataFile = System.getProperty("stub.data", "stubs/panel-data.json");
    public static String keystore = System.getProperty("stub.keystore", "target/stub-tls/server.p12");
    /**
     * The parsed data file, mutated in place (lock on PanelServer.class): users[] {username, password, fullname, email,
     * mobile, cash, date, date_expire, lines[{number, order}], groups[{id, title, date, numbers[{number, fullname, ...}]}],
     * received[{id, sender_number, receiver_number, date, catid, read, note}], sent[{id, sender_number, receiver_number,
     * note, date, send_date, catid}]}, public_lines[], news[], links[{token, username, expires, used}],
     * telegram {tokens[], chats[{id, title, username, type, description, messages[]}]}. Values are strings, except
     * the numbers message_id and date of stored Telegram messages.
     */
    public static Map<String, Object> state;
    private static HttpServer http, https;
    private static final SecureRandom RND = new SecureRandom();
    private static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");
    private static final Set<String> REST = Set.of("user_info", "user_cat_list", "user_cat_add", "sms_number_add",
            "sms_send", "sms_send_to_cat", "sms_receive_list", "sms_receive_change_read", "news_list", "login_link");
    private static final Set<String> TG = Set.of("sendMessage", "sendContact", "getChat", "getChatAdministrators",
            "getChatMembersCount");

    private record Reply(int code, String type, String body) {}

    public static void main(String[] a) throws Exception {
        int hp = 80, sp = 443;
        for (int k = 0; k + 1 < a.length; k += 2) {
            switch (a[k]) {
                case "--http": hp = Integer.parseInt(a[k + 1]); break;
                case "--https": sp = Integer.parseInt(a[k + 1]); break;
                case "--data": dataFile = a[k + 1]; break;
                case "--keystore": keystore = a[k + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + a[k]);
            }
        }
        start(hp, sp, false);
        System.out.println("PanelServer listening on http://127.0.0.1:" + hp + " and https://127.0.0.1:" + sp
                + " (data " + dataFile + ")");
    }

    public static synchronized void ensureStarted() {
        if (http != null) return;
        try {
            start(80, 443, true);
        } catch (Exception e) {
            throw new IllegalStateException("stub PanelServer could not start: " + e, e);
        }
    }

    private static synchronized void start(int hp, int sp, boolean daemon) throws Exception {
        reset();
        char[] pw = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer h = HttpServer.create(new InetSocketAddress(lo, hp), 50);
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress(lo, sp), 50);
        } catch (IOException e) {
            h.stop(0);
            throw e;
        }
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        var pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-panel");
            t.setDaemon(daemon);
            return t;
        });
        for (HttpServer x : new HttpServer[] {h, s}) {
            x.createContext("/", PanelServer::handle);
            x.setExecutor(pool);
            x.start();
        }
        http = h;
        https = s;
    }

    /** Reloads all state from the data file. */
    @SuppressWarnings("unchecked")
    public static synchronized void reset() {
        try {
            state = (Map<String, Object>) Json.parse(Files.readString(Path.of(dataFile), UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The user record with this username, or null. */
    public static synchronized Map<String, Object> user(String username) {
        for (Map<String, Object> u : L(state, "users")) if (s(u, "username").equals(username)) return u;
        return null;
    }

    private static void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            form(p, x.getRequestURI().getRawQuery());
            // Only query strings and form-encoded bodies are decoded, unlike the Telegram Bot API,
            // which also takes JSON and multipart bodies.
            form(p, new String(x.getRequestBody().readAllBytes(), UTF_8));
            String path = x.getRequestURI().getPath();
            synchronized (PanelServer.class) {
                r = route(path, p);
            }
        } catch (Exception e) {
            r = new Reply(500, "application/json; charset=utf-8", Json.write(fail("server error: " + e)));
        }
        byte[] b = r.body.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", r.type);
        boolean head = x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(r.code, head ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { if (!head) o.write(b); }
    }

    private static void form(Map<String, String> p, String q) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    private static Reply route(String path, Map<String, String> p) {
        if (path.startsWith("/webservice/rest/")) {
            Map<String, Object> out = rest(path.substring("/webservice/rest/".length()), p);
            return out == null ? json(404, fail("unknown method")) : json(200, out);
        }
        if (path.startsWith("/bot")) return telegram(path.substring(4), p);
        if (path.equals("/panel/login")) {
            long now = nowSec();
            for (Map<String, Object> l : L(state, "links")) {
                if (!s(l, "token").equals(p.getOrDefault("token", "")) || s(l, "used").equals("1")) continue;
                if (Long.parseLong(s(l, "expires")) < now) break;
                l.put("used", "1");
                return html(200, "پنل پیامک — خوش آمدید " + s(user(s(l, "username")), "fullname"));
            }
            return html(403, "لینک ورود نامعتبر، استفاده شده یا منقضی است");
        }
        if (path.equals("/")) return html(200, "ok");
        return html(404, "not found");
    }

    private static Map<String, Object> rest(String name, Map<String, String> p) {
        if (!REST.contains(name)) return null;
        Map<String, Object> u = null;
        if (!name.equals("news_list") || p.containsKey("login_username")) {
            u = user(p.getOrDefault("login_username", ""));
            if (u == null || !s(u, "password").equals(p.get("login_password")))
                return fail("نام کاربری یا رمز عبور اشتباه است");
        }
        switch (name) {
            case "user_info": {
                Map<String, Object> info = new LinkedHashMap<>();
                for (String k : new String[] {"fullname", "username", "email", "mobile", "cash", "date", "date_expire"})
                    info.put(k, s(u, k));
                return ok("list", info, "number", m("result", "true", "list_user", L(u, "lines"),
                        "list_public", L(state, "public_lines")));
            }
            case "user_cat_list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> g : L(u, "groups"))
                    out.add(m("id", s(g, "id"), "title", s(g, "title"), "number", String.valueOf(L(g, "numbers").size()),
                            "date", s(g, "date"), "date_fa", jalali(s(g, "date"))));
                return ok("list", page(out, p));
            }
            case "user_cat_add": {
                String title = p.getOrDefault("title", "").trim();
                if (title.isEmpty()) return fail("عنوان گروه نباید خالی باشد");
                String id = nextId("groups", 10);
                L(u, "groups").add(m("id", id, "title", title, "date", String.valueOf(nowSec()), "numbers", new ArrayList<>()));
                return ok("list", List.of(id));
            }
            case "sms_number_add": {
                Map<String, Object> g = group(u, p.get("catid"));
                if (g == null) return fail("گروه مورد نظر یافت نشد");
                String n = num(p.get("number")), rep = p.getOrDefault("repeat", "1");
                if (n.isEmpty()) return fail("شماره موبایل وارد نشده است");
                if (!rep.equals("3"))
                    for (Map<String, Object> gg : rep.equals("2") ? L(u, "groups") : List.of(g))
                        for (Map<String, Object> e : L(gg, "numbers"))
                            if (n.equals(s(e, "number")))
                                return fail(rep.equals("2") ? "این شماره قبلاً در یکی از گروه‌های شما ثبت شده است"
                                        : "این شماره قبلاً در این گروه ثبت شده است");
                Map<String, Object> e = m("number", n);
                for (String k : new String[] {"fullname", "gender", "fullname_en", "gender_en"}) e.put(k, p.getOrDefault(k, ""));
                L(g, "numbers").add(e);
                return ok();
            }
            case "sms_send": {
                String sender = num(p.get("sender_number")), note = p.getOrDefault("note_arr[]", "");
                String err = checkSend(u, sender, note), to = num(p.get("receiver_number"));
                if (err == null && to.replace(",", "").isEmpty()) err = "شماره گیرنده وارد نشده است";
                if (err != null) return fail(err);
                List<String> ids = new ArrayList<>();
                for (String r : to.split(","))
                    if (!r.isEmpty()) ids.add(send(u, sender, r, note, p.getOrDefault("date", ""), "0"));
                return ok("list", ids);
            }
            case "sms_send_to_cat": {
                Map<String, Object> g = group(u, p.get("catid[]"));
                String sender = num(p.get("sender_number")), note = p.getOrDefault("note", "");
                String err = g == null ? "گروه مورد نظر یافت نشد" : checkSend(u, sender, note);
                if (err != null) return fail(err);
                List<String> ids = new ArrayList<>();
                for (Map<String, Object> e : L(g, "numbers"))
                    ids.add(send(u, sender, s(e, "number"), note, p.getOrDefault("date[]", ""), s(g, "id")));
                return ok("list", ids);
            }
            case "sms_receive_list": {
                List<Map<String, Object>> all = new ArrayList<>(L(u, "received"));
                all.sort((a, b) -> Long.compare(Long.parseLong(s(b, "id")), Long.parseLong(s(a, "id"))));
                String read = p.getOrDefault("read", ""), from = num(p.get("number")), cat = p.getOrDefault("catid", "");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> r : all) {
                    if (!read.isEmpty() && !read.equals(s(r, "read")) || !from.isEmpty() && !from.equals(s(r, "sender_number"))
                            || !cat.isEmpty() && !cat.equals(s(r, "catid"))) continue;
                    Map<String, Object> o = new LinkedHashMap<>();
                    for (String k : new String[] {"id", "sender_number", "receiver_number", "date", "date_fa", "catid", "read", "note"})
                        o.put(k, k.equals("date_fa") ? jalali(s(r, "date")) : s(r, k));
                    out.add(o);
                }
                return ok("list", page(out, p));
            }
            case "sms_receive_change_read": {
                String id = p.getOrDefault("id[]", p.getOrDefault("id", "")), read = p.getOrDefault("read", "1");
                for (Map<String, Object> r : L(u, "received"))
                    if (s(r, "id").equals(id)) { r.put("read", read); return ok(); }
                return fail("پیامک مورد نظر یافت نشد");
            }
            case "news_list":
                return L(state, "news").isEmpty() ? fail("خبری ثبت نشده است") : ok("list", L(state, "news"));
            default: { // login_link
                long min = Long.parseLong(p.getOrDefault("expire", "30").trim());
                byte[] t = new byte[16];
                RND.nextBytes(t);
                String token = HexFormat.of().formatHex(t);
                L(state, "links").add(m("token", token, "username", s(u, "username"),
                        "expires", String.valueOf(nowSec() + min * 60), "used", "0"));
                return ok("link", "http://sms.provider.example/panel/login?token=" + token);
            }
        }
    }

    private static String checkSend(Map<String, Object> u, String sender, String note) {
        boolean mine = false;
        for (Map<String, Object> l : L(u, "lines")) mine |= sender.equals(s(l, "number"));
        for (Map<String, Object> l : L(state, "public_lines")) mine |= sender.equals(s(l, "number"));
        if (!mine) return "شماره فرستنده متعلق به شما نیست";
        return note.trim().isEmpty() ? "متن پیامک خالی است" : null;
    }

    /** Stores a sent message; a message to any user's own line also lands in that user's received list. */
    private static String send(Map<String, Object> u, String sender, String to, String note, String date, String catid) {
        String id = nextId("sent", 1000), now = String.valueOf(nowSec());
        L(u, "sent").add(m("id", id, "sender_number", sender, "receiver_number", to, "note", note, "date", now,
                "send_date", date, "catid", catid));
        for (Map<String, Object> o : L(state, "users"))
            for (Map<String, Object> l : L(o, "lines"))
                if (to.equals(s(l, "number")))
                    L(o, "received").add(m("id", nextId("received", 0), "sender_number", sender, "receiver_number", to,
                            "date", now, "catid", "0", "read", "0", "note", note));
        return id;
    }

    private static Reply telegram(String rest, Map<String, String> p) {
        int sl = rest.indexOf('/');
        String token = sl < 0 ? rest : rest.substring(0, sl), method = sl < 0 ? "" : rest.substring(sl + 1);
        @SuppressWarnings("unchecked") Map<String, Object> tg = (Map<String, Object>) state.get("telegram");
        if (!((List<?>) tg.get("tokens")).contains(token)) return tgFail(401, "Unauthorized");
        if (!TG.contains(method)) return tgFail(404, "Not Found");
        String cid = p.getOrDefault("chat_id", "");
        Map<String, Object> chat = null;
        for (Map<String, Object> c : L(tg, "chats"))
            if (!cid.isEmpty() && (cid.equals(s(c, "id")) || cid.equals("@" + s(c, "username")))) chat = c;
        if (chat == null) return tgFail(400, "Bad Request: chat not found");
        // Every get method answers with this chat record, whereas the Bot API returns an array of
        // ChatMember for getChatAdministrators and an integer for getChatMembersCount; the id here
        // is also always a string, not the Bot API's integer.
        Map<String, Object> rec = m("id", s(chat, "id"), "title", s(chat, "title"), "username", s(chat, "username"),
                "type", s(chat, "type"), "description", s(chat, "description"));
        if (method.startsWith("get")) return json(200, m("ok", true, "result", rec));
        Map<String, Object> msg = m("message_id", L(chat, "messages").size() + 1, "date", nowSec(), "chat", rec);
        // Neither text nor phone_number and first_name is checked, so a missing one is stored and
        // sent back as null, where the Bot API rejects such a call with error 400.
        if (method.equals("sendMessage")) msg.put("text", p.get("text"));
        else msg.put("contact", m("phone_number", p.get("phone_number"), "first_name", p.get("first_name")));
        L(chat, "messages").add(msg);
        return json(200, m("ok", true, "result", msg));
    }

    /** Errors come with HTTP 200, so that the app's listener reads and shows error_code. */
    private static Reply tgFail(int code, String d) {
        // The Bot API itself sends this same code as the HTTP status of the reply.
        return json(200, m("ok", false, "error_code", code, "description", d));
    }

    private static Reply json(int code, Object o) { return new Reply(code, "application/json; charset=utf-8", Json.write(o)); }

    private static Reply html(int code, String text) {
        return new Reply(code, "text/html; charset=utf-8",
                "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>panel</title></head><body><p>"
                        + text + "</p></body></html>");
    }

    private static List<Object> page(List<Object> l, Map<String, String> p) {
        long pg, pp;
        try {
            pg = Long.parseLong(p.getOrDefault("page_number", "1").trim());
            pp = Long.parseLong(p.getOrDefault("perpage", "20").trim());
        } catch (NumberFormatException e) {
            return new ArrayList<>();
        }
        long from = (pg - 1) * pp;
        if (pg < 1 || pp < 1 || from >= l.size()) return new ArrayList<>();
        return l.subList((int) from, (int) Math.min(l.size(), from + pp));
    }

    private static Map<String, Object> group(Map<String, Object> u, String id) {
        for (Map<String, Object> g : L(u, "groups")) if (s(g, "id").equals(id)) return g;
        return null;
    }

    /** One more than the largest id of this list over all users (at least base + 1). */
    private static String nextId(String key, long base) {
        long max = base;
        for (Map<String, Object> u : L(state, "users"))
            for (Map<String, Object> e : L(u, key)) max = Math.max(max, Long.parseLong(s(e, "id")));
        return String.valueOf(max + 1);
    }

    /** Jalali date "yyyy/MM/dd" of unix seconds, Tehran time. */
    static String jalali(String unix) {
        LocalDate d;
        try {
            d = Instant.ofEpochSecond(Long.parseLong(unix.trim())).atZone(TEHRAN).toLocalDate();
        } catch (RuntimeException e) {
            return "";
        }
        int gy = d.getYear(), gm = d.getMonthValue(), gy2 = gm > 2 ? gy + 1 : gy;
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + d.getDayOfMonth() + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) { jy += (days - 1) / 365; days = (days - 1) % 365; }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30, jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format(Locale.ROOT, "%04d/%02d/%02d", jy, jm, jd);
    }

    private static long nowSec() { return System.currentTimeMillis() / 1000; }

    private static String num(String s) { return s == null ? "" : s.replaceAll("\\s", ""); }

    private static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> L(Map<String, Object> m, String k) {
        return (List<Map<String, Object>>) m.computeIfAbsent(k, x -> new ArrayList<>());
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
        return r;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = m("result", "true");
        r.putAll(m(kv));
        return r;
    }

    private static Map<String, Object> fail(String error) { return m("result", "false", "error", error); }
}
