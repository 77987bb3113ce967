/*
 * Stand-in for the app's data-API provider (apis.juhe.cn, v.juhe.cn, op.juhe.cn on port 80, web.juhe.cn:8080),
 * which cannot be had here. Answers come from look-ups in the "juhe" tables of stubs/server/data.json.
 */
package stubserver;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static stubserver.StubServers.*;

final class JuheHandlers {
    static final String APIS = "apis.juhe.cn", V = "v.juhe.cn", OP = "op.juhe.cn", WEB = "web.juhe.cn";
    static final String PAGE_URL = "http://v.juhe.cn/toutiao/page/", PIC_URL = "http://v.juhe.cn/files/";

    private JuheHandlers() {}

    static JsonObject res(String resultcode, int errorCode, String reason, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", resultcode);
        o.addProperty("reason", reason);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        o.addProperty("error_code", errorCode);
        return o;
    }

    static JsonObject ok(JsonElement result) { return res("200", 0, "查询成功", result); }

    static JsonElement t(String k) { return seed.juhe.get(k); }

    static String s(JsonArray a, int i) { return a.get(i).getAsString(); }

    /** A GET look-up that needs a non-empty key. */
    static void api(int port, String host, String path, Handler h) {
        // Only an empty key is refused here; the real provider also rejects a key it does not
        // know, with the same 10001 answer.
        route(port, host, "GET", path, false, r -> r.p("key").isEmpty() ? res("101", 10001, "错误的请求KEY", null) : h.handle(r));
    }

    static long ip(String s) {
        String[] p = s.split("\\.");
        if (p.length != 4) return -1;
        long v = 0;
        for (String x : p) {
            if (!x.matches("\\d{1,3}") || Integer.parseInt(x) > 255) return -1;
            v = v * 256 + Integer.parseInt(x);
        }
        return v;
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static void register() {
        api(80, APIS, "/ip/ip2addr", r -> {
            long ip = ip(r.p("ip"));
            if (ip < 0) return res("201", 200101, "错误的IP地址", null);
            for (JsonElement e : t("ip").getAsJsonArray()) {
                JsonArray a = e.getAsJsonArray();
                // Only ranges in the seed table are known, so a valid address outside them gets
                // the not-found answer that the real service gives only for addresses missing from
                // its own database.
                if (ip(s(a, 0)) <= ip && ip <= ip(s(a, 1))) return ok(obj("area", s(a, 2), "location", s(a, 3)));
            }
            return res("202", 200102, "查询不到该IP信息", null);
        });
        api(80, APIS, "/mobile/get", r -> {
            String phone = r.p("phone");
            if (!phone.matches("1\\d{6,10}")) return res("201", 201101, "手机号码格式错误", null);
            for (JsonElement e : t("phones").getAsJsonArray()) {
                JsonArray a = e.getAsJsonArray();
                // Only prefixes in the seed table are known; the first row whose prefix begins the
                // number wins, so with rows for 138 and 1380001, 13800012345 matches whichever
                // comes first.
                if (phone.startsWith(s(a, 0)))
                    return ok(obj("province", s(a, 1), "city", s(a, 2), "areacode", s(a, 3), "zip", s(a, 4), "company", s(a, 5), "card", ""));
            }
            return res("202", 201102, "查询不到该号码信息", null);
        });
        api(80, APIS, "/idcard/index", r -> {
            String no = r.p("cardno").toUpperCase(Locale.ROOT);
            if (!no.matches("\\d{17}[\\dX]")) return res("201", 203801, "身份证号码格式错误", null);
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * w[i];
            if ("10X98765432".charAt(sum % 11) != no.charAt(17)) return res("201", 203802, "身份证号码校验错误", null);
            LocalDate birth;
            try { birth = LocalDate.parse(no.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE); } catch (RuntimeException e) { birth = null; }
            if (birth == null || birth.isAfter(LocalDate.now())) return res("201", 203803, "出生日期错误", null);
            JsonObject regions = t("regions").getAsJsonObject();
            JsonElement area = regions.get(no.substring(0, 6));
            if (area == null) return res("202", 203804, "查询不到该地区信息", null);
            return ok(obj("area", area.getAsString(), "sex", (no.charAt(16) - '0') % 2 == 1 ? "男" : "女",
                    "birthday", String.format("%d年%02d月%02d日", birth.getYear(), birth.getMonthValue(), birth.getDayOfMonth()), "verify", ""));
        });
        api(80, APIS, "/qrcode/api", r -> {
            String text = r.p("text");
            if (text.isEmpty()) return res("201", 230401, "text不能为空", null);
            int size = Math.max(50, Math.min(2000, r.i("w", 300))), m = Math.max(0, Math.min(size / 4, r.i("m", 10)));
            BitMatrix bm = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size - 2 * m, size - 2 * m,
                    Map.of(EncodeHintType.MARGIN, 0, EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage img = new BufferedImage(bm.getWidth() + 2 * m, bm.getHeight() + 2 * m, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++) {
                    int bx = x - m, by = y - m;
                    boolean dark = bx >= 0 && by >= 0 && bx < bm.getWidth() && by < bm.getHeight() && bm.get(bx, by);
                    img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
                }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return ok(obj("base64_image", Base64.getEncoder().encodeToString(png.toByteArray())));
        });
        api(80, V, "/postcode/query", r -> {
            String code = r.p("postcode");
            if (!code.matches("\\d{6}")) return res("201", 216601, "邮编格式错误", null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : t("postcodes").getAsJsonArray()) {
                JsonObject pc = e.getAsJsonObject();
                if (!pc.get("code").getAsString().equals(code)) continue;
                for (JsonElement st : pc.getAsJsonArray("streets"))
                    rows.add(obj("PostNumber", code, "Province", pc.get("province").getAsString(), "City", pc.get("city").getAsString(),
                            "District", pc.get("district").getAsString(), "Address", st.getAsString()));
            }
            if (rows.isEmpty()) return res("202", 216602, "未查询到数据", null);
            int size = Math.max(1, Math.min(50, r.i("pagesize", 20)));
            JsonObject page = page(rows, r.i("page", 1), size, "list");
            page.addProperty("totalcount", rows.size());
            page.addProperty("totalpage", (rows.size() + size - 1) / size);
            page.addProperty("currentpage", Math.max(1, r.i("page", 1)));
            page.addProperty("pagesize", size);
            return ok(page);
        });
        api(80, V, "/joke/randJoke.php", r -> {
            List<JsonElement> jokes = new ArrayList<>();
            t("jokes").getAsJsonArray().forEach(jokes::add);
            // The real service draws from its own pool; here at most ten seed jokes come back,
            // shuffled afresh on each call.
            Collections.shuffle(jokes, RND);
            JsonArray out = new JsonArray();
            for (JsonElement j : jokes.subList(0, Math.min(10, jokes.size())))
                out.add(obj("content", j.getAsString()));
            return ok(out);
        });
        // The feed ignores any type parameter here and always lists the seed news under category
        // 头条, with article links that this same host serves.
        api(80, V, "/toutiao/index", r -> {
            JsonArray data = new JsonArray();
            JsonArray news = t("news").getAsJsonArray();
            for (int i = 0; i < news.size(); i++) {
                JsonObject n = news.get(i).getAsJsonObject();
                JsonArray pics = n.getAsJsonArray("pics");
                JsonObject o = obj("uniquekey", "news" + (i + 1), "title", n.get("title").getAsString(), "date", n.get("date").getAsString(),
                        "category", "头条", "author_name", n.get("author").getAsString(), "url", PAGE_URL + (i + 1) + ".html");
                for (int k = 0; k < 3; k++)
                    o.addProperty(k == 0 ? "thumbnail_pic_s" : "thumbnail_pic_s0" + (k + 1), k < pics.size() ? PIC_URL + pics.get(k).getAsString() : "");
                data.add(o);
            }
            JsonObject result = new JsonObject();
            result.addProperty("stat", "1");
            result.add("data", data);
            return ok(result);
        });
        route(80, V, "GET", "/toutiao/page/", false, r -> {
            JsonArray news = t("news").getAsJsonArray();
            int i;
            try { i = Integer.parseInt(r.path.replaceAll(".*/(\\d+)\\.html$", "$1")) - 1; } catch (NumberFormatException e) { i = -1; }
            if (i < 0 || i >= news.size()) return NOT_FOUND;
            JsonObject n = news.get(i).getAsJsonObject();
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(esc(n.get("title").getAsString())).append("</title></head><body><h1>").append(esc(n.get("title").getAsString()))
                    .append("</h1><p>").append(esc(n.get("author").getAsString())).append(' ').append(esc(n.get("date").getAsString()))
                    .append("</p><p>").append(esc(n.get("content").getAsString())).append("</p>");
            for (JsonElement p : n.getAsJsonArray("pics")) h.append("<img src=\"").append(PIC_URL).append(p.getAsString()).append("\">");
            return new Raw(200, "text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        // Prices are the fixed seed rows, not live quotes, and limit is worked out here: latest
        // 404 against yesterday's 400 gives (404 − 400) / 400 × 100 = 1.00%, while an empty or
        // zero yesterday price gives --.
        api(8080, WEB, "/finance/gold/shgold", r -> {
            JsonObject all = new JsonObject();
            JsonArray gold = t("gold").getAsJsonArray();
            for (int i = 0; i < gold.size(); i++) {
                JsonArray g = gold.get(i).getAsJsonArray();
                String limit = "--";
                if (!s(g, 3).isEmpty() && Double.parseDouble(s(g, 3)) != 0) {
                    double pct = (Double.parseDouble(s(g, 1)) - Double.parseDouble(s(g, 3))) / Double.parseDouble(s(g, 3)) * 100;
                    limit = Math.abs(pct) < 0.005 ? "0.00%" : String.format(Locale.ROOT, "%.2f%%", pct);
                }
                all.add(String.valueOf(i + 1), obj("variety", s(g, 0), "latestpri", s(g, 1), "openpri", s(g, 2), "yespri", s(g, 3), "limit", limit));
            }
            JsonArray result = new JsonArray();
            result.add(all);
            return ok(result);
        });
        // Rates are the fixed seed table whatever the query asks, not live rates.
        api(80, OP, "/onebox/exchange/query", r -> ok(t("rates")));
        api(80, OP, "/onebox/football/league", r -> {
            String name = r.p("league");
            if (name.isEmpty()) return res("201", 209401, "联赛名称不能为空", null);
            JsonElement lg = t("leagues").getAsJsonObject().get(name);
            if (lg == null) return res("202", 209402, "暂不支持该联赛", null);
            JsonArray rounds = lg.getAsJsonObject().getAsJsonArray("rounds");
            JsonObject tabs = new JsonObject(), views = new JsonObject();
            Map<String, int[]> table = new LinkedHashMap<>(); // team -> played, won, drawn, lost, for, against
            for (int k = 1; k <= 3; k++) {
                tabs.addProperty("saicheng" + k, "第" + k + "轮");
                if (k > rounds.size()) { views.add("saicheng" + k, JsonNull.INSTANCE); continue; }
                JsonArray list = new JsonArray();
                for (JsonElement e : rounds.get(k - 1).getAsJsonArray()) {
                    JsonArray m = e.getAsJsonArray();
                    boolean played = s(m, 5).matches("\\d+-\\d+");
                    list.add(obj("c1", s(m, 0), "c2", s(m, 1), "c3", s(m, 2), "c4T1", s(m, 3), "c4T2", s(m, 4), "c4R", played ? s(m, 5) : "VS"));
                }
                views.add("saicheng" + k, list);
            }
            // The standings are computed here from the seed results: a team's points are 3 per win
            // plus 1 per draw, and ties are broken by goal difference, then by goals for.
            for (JsonElement round : rounds)
                for (JsonElement e : round.getAsJsonArray()) {
                    JsonArray m = e.getAsJsonArray();
                    int[] a = table.computeIfAbsent(s(m, 3), x -> new int[6]), b = table.computeIfAbsent(s(m, 4), x -> new int[6]);
                    if (!s(m, 5).matches("\\d+-\\d+")) continue;
                    String[] sc = s(m, 5).split("-");
                    int ga = Integer.parseInt(sc[0]), gb = Integer.parseInt(sc[1]);
                    a[0]++; b[0]++; a[4] += ga; a[5] += gb; b[4] += gb; b[5] += ga;
                    if (ga > gb) { a[1]++; b[3]++; } else if (ga < gb) { b[1]++; a[3]++; } else { a[2]++; b[2]++; }
                }
            List<Map.Entry<String, int[]>> rows = new ArrayList<>(table.entrySet());
            rows.sort(Comparator.comparingInt((Map.Entry<String, int[]> e) -> -(e.getValue()[1] * 3 + e.getValue()[2]))
                    .thenComparingInt(e -> -(e.getValue()[4] - e.getValue()[5])).thenComparingInt(e -> -e.getValue()[4]));
            JsonArray jf = new JsonArray();
            for (Map.Entry<String, int[]> e : rows) {
                int[] v = e.getValue();
                jf.add(obj("c1", String.valueOf(jf.size() + 1), "c2", e.getKey(), "c3", String.valueOf(v[0]), "c41", String.valueOf(v[1]),
                        "c42", String.valueOf(v[2]), "c43", String.valueOf(v[3]), "c5", String.valueOf(v[4] - v[5]), "c6", String.valueOf(v[1] * 3 + v[2])));
            }
            tabs.addProperty("jifenbang", "积分榜");
            views.add("jifenbang", jf.isEmpty() ? JsonNull.INSTANCE : jf);
            List<JsonArray> sc = new ArrayList<>();
            lg.getAsJsonObject().getAsJsonArray("scorers").forEach(e -> sc.add(e.getAsJsonArray()));
            sc.sort(Comparator.comparingInt((JsonArray a) -> -a.get(2).getAsInt()).thenComparingInt(a -> a.get(3).getAsInt()));
            JsonArray ss = new JsonArray();
            for (JsonArray a : sc)
                ss.add(obj("c1", String.valueOf(ss.size() + 1), "c2", s(a, 0), "c3", s(a, 1), "c4", s(a, 2), "c5", s(a, 3)));
            tabs.addProperty("sheshoubang", "射手榜");
            views.add("sheshoubang", ss.isEmpty() ? JsonNull.INSTANCE : ss);
            JsonObject result = new JsonObject();
            result.addProperty("key", name);
            result.add("tabs", tabs);
            result.add("views", views);
            return ok(result);
        });
    }
}
