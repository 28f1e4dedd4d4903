/*
 * 本机替身服务器，代替应用的服务器：公共服务（common/）、资讯（hermes/）、12306（12306/）和支付（pay/）
 * 都在这一个端口上应答，另有地图页（map/）。数据来自同目录的 data.json，状态只在内存。
 * 用法：java stubserver.StubServer [端口]（默认 8766）。测试里用 start(port)、stop()、markOrderPaid(订单号)。
 * 用户中心和 12306 的登录、以及支付都是替身，见 TripService 和 Rail12306Service 开头。
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    /** 席别：价格键、下单代码、名称、余票字段、每公里票价。 */
    static final String[][] SEATS = {
            {"A9", "9", "商务座", "swz_num", "1.33"}, {"A6", "6", "高级软卧", "gr_num", "0.6"},
            {"A4", "4", "软卧", "rw_num", "0.33"}, {"A3", "3", "硬卧", "yw_num", "0.22"},
            {"A2", "2", "软座", "rz_num", "0.17"}, {"A1", "1", "硬座", "yz_num", "0.12"},
            {"F", "F", "动卧", "srrb_num", "0.5"}, {"O", "O", "二等座", "ze_num", "0.42"},
            {"M", "M", "一等座", "zy_num", "0.71"}, {"WZ", "WZ", "无座", "wz_num", "0"}};
    static Data data;
    private static HttpServer server;
    private static ExecutorService executor;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
        start(port);
        System.out.println("stub server: http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    /** 启动（状态清空）。 */
    public static synchronized void start(int port) throws IOException {
        stop();
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, UTF_8), Data.class);
        }
        for (Train t : data.trains) {
            t.init();
        }
        ROUTES.clear();
        StationService.register();
        TripService.register();
        Rail12306Service.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** 测试用：把订单的待支付车票标为已支付（改签则完成改签）。找不到待支付车票时返回 false。 */
    public static boolean markOrderPaid(String sequenceNo) {
        synchronized (StubServer.class) {
            return Rail12306Service.markPaid(sequenceNo);
        }
    }

    static void route(String path, Function<Req, Object> handler) {
        ROUTES.put(path, handler);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type;
        int code = 200;
        try {
            Req r = new Req(ex);
            Object res;
            synchronized (StubServer.class) {
                Function<Req, Object> f = ROUTES.get(r.path);
                int k = r.path.lastIndexOf('/');
                if (f == null && k > 0) {
                    f = ROUTES.get(r.path.substring(0, k + 1) + "*");
                }
                res = f == null ? null : f.apply(r);
            }
            if (res == null) {
                code = 404;
                res = fail("没有这个接口：" + r.path);
            }
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = "image/png";
            } else if (res instanceof String) {
                out = ((String) res).getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = GSON.toJson(res).getBytes(UTF_8);
                type = "application/json; charset=utf-8";
            }
            if (r.newSession) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session + "; Path=/");
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** 一个请求：路径（去掉开头的 /）、查询串和表单参数、Host、会话 cookie。 */
    static class Req {
        final String path;
        final String host;
        final Map<String, String> p = new HashMap<>();
        String session;
        boolean newSession;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
            parse(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            parse(new String(body.toByteArray(), UTF_8));
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";\\s*")) {
                    if (c.startsWith("JSESSIONID=")) {
                        session = c.substring(11);
                    }
                }
            }
        }

        private void parse(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                p.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        long l(String k, long def) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** 本服务器的地址，来自请求的 Host。 */
        String base() {
            return "http://" + host + "/";
        }
    }

    // ---------- 数据 ----------

    static class Data {
        List<Station> stations;
        List<Train> trains;
        Map<String, String[]> weather;
        List<Item> notices, articles, provinces;
        List<School> schools;
        List<Place> places;
    }

    static class Station {
        String name, telecode, stationQp, stationJp, city, bureau;
        double lat, lng;
    }

    static class Item {
        String id, stationId, title, content, time, name;
        boolean banner;
    }

    static class School {
        String province, name, code;
    }

    static class Place {
        String city, name, address;
        double lat, lng;
    }

    /** 车次：stops 为 "站名,到点,开点,里程"；到开时刻换算成从始发日零点起的分钟数（跨日自动加一天）。 */
    static class Train {
        String code, no;
        int late;
        LinkedHashMap<String, Integer> seats;
        List<String> stops;
        transient List<Stop> st;

        void init() {
            st = new ArrayList<>();
            int prev = 0;
            for (String line : stops) {
                String[] f = line.split(",", -1);
                Stop p = new Stop();
                p.name = f[0];
                p.km = Integer.parseInt(f[3]);
                p.no = st.size() + 1;
                p.arr = f[1].isEmpty() ? -1 : (prev = later(prev, f[1]));
                p.dep = f[2].isEmpty() ? -1 : (prev = later(prev, f[2]));
                st.add(p);
            }
        }

        private static int later(int prev, String hm) {
            int m = Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3));
            while (m < prev) {
                m += 1440;
            }
            return m;
        }
    }

    static class Stop {
        String name;
        int arr, dep, km, no;
    }

    /** 一个车次从第 i 站到第 j 站，始发日 origin。 */
    static class Seg {
        final Train t;
        final int i, j;
        final LocalDate origin;

        Seg(Train t, int i, int j, LocalDate origin) {
            this.t = t;
            this.i = i;
            this.j = j;
            this.origin = origin;
        }

        Stop from() {
            return t.st.get(i);
        }

        Stop to() {
            return t.st.get(j);
        }

        LocalDateTime dep() {
            return at(origin, from().dep);
        }

        LocalDateTime arr() {
            return at(origin, to().arr);
        }

        int minutes() {
            return to().arr - from().dep;
        }
    }

    static Station station(String q) {
        for (Station s : data.stations) {
            if (s.name.equals(q) || s.telecode.equalsIgnoreCase(q) || (s.name + "站").equals(q)) {
                return s;
            }
        }
        return null;
    }

    static String cityOf(String q) {
        Station s = station(q);
        return s == null ? q : s.city;
    }

    static Train train(String codeOrNo) {
        for (Train t : data.trains) {
            if (t.code.equalsIgnoreCase(codeOrNo) || t.no.equals(codeOrNo)) {
                return t;
            }
        }
        return null;
    }

    /** 车次 t 在 date（在 from 站的发车日）从 from 到 to 的一段；站名先按车站、再按同城匹配。 */
    static Seg seg(Train t, String from, String to, LocalDate date) {
        int i = find(t, from, 0, true);
        int j = i < 0 ? -1 : find(t, to, i + 1, false);
        return j < 0 ? null : new Seg(t, i, j, date.minusDays(t.st.get(i).dep / 1440));
    }

    static List<Seg> segs(String from, String to, LocalDate date) {
        List<Seg> list = new ArrayList<>();
        for (Train t : data.trains) {
            Seg g = seg(t, from, to, date);
            if (g != null) {
                list.add(g);
            }
        }
        list.sort((a, b) -> a.dep().compareTo(b.dep()));
        return list;
    }

    private static int find(Train t, String q, int from, boolean dep) {
        Station s = station(q);
        String name = s == null ? q : s.name;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = from; k < t.st.size(); k++) {
                Stop p = t.st.get(k);
                if ((dep ? p.dep : p.arr) >= 0 && (pass == 0 ? p.name.equals(name) : cityOf(p.name).equals(cityOf(name)))) {
                    return k;
                }
            }
        }
        return -1;
    }

    static String[] seat(String key) {
        for (String[] s : SEATS) {
            if (s[0].equals(key)) {
                return s;
            }
        }
        return null;
    }

    /** 票价，按里程计，取到 0.5 元；无座按二等座或硬座。 */
    static double price(Train t, String key, int i, int j) {
        if ("WZ".equals(key)) {
            key = t.seats.containsKey("O") ? "O" : "A1";
        }
        double v = (t.st.get(j).km - t.st.get(i).km) * Double.parseDouble(seat(key)[4]);
        return Math.max(1, Math.round(v * 2) / 2.0);
    }

    static String money(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static int hash(String s) {
        return s.hashCode() & 0x7fffffff;
    }

    static String gate(Train t, String station) {
        return "检票口A" + (hash(t.code + station) % 12 + 1);
    }

    static String exit(Train t, String station) {
        return "东西南北".charAt(hash(station + t.code) % 4) + "出站口";
    }

    static String platform(Train t, String station) {
        return "第" + (hash(t.code + "/" + station) % 12 + 1) + "站台";
    }

    // ---------- 时间 ----------

    static LocalDateTime at(LocalDate origin, int minutes) {
        return origin.atStartOfDay().plusMinutes(minutes);
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (Exception e) {
            return null;
        }
    }

    static String fmt(LocalDateTime t, String pattern) {
        return t.format(DateTimeFormatter.ofPattern(pattern, Locale.CHINA));
    }

    static String hm(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    static String duration(int minutes) {
        return minutes / 60 + "小时" + minutes % 60 + "分";
    }

    static long ms(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // ---------- 应答 ----------

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** 公共服务成功应答：state "1"，kv 可覆盖 msg。 */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("state", "1", "msg", "成功");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String msg) {
        return map("state", "0", "msg", msg);
    }

    static <T> List<T> page(List<T> all, long pageNum, int size) {
        int from = (int) Math.max(0, (pageNum - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
