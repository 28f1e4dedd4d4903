/* 本机替身服务器的一部分，代替应用的服务器：车站服务（大屏、经停站、站到站、正晚点、车站信息、地点搜索、公告与资讯、地图页）。 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.*;

class StationService {
    private static final int SCREEN_PAGE = 5, NEWS_PAGE = 5;

    static void register() {
        route("common/findCzdp", StationService::findCzdp);
        route("common/trainCitysQueryApi", StationService::trainStops);
        route("common/trainStationQueryApi", StationService::stationToStation);
        route("common/getPunctualityLateQueryNew", StationService::punctuality);
        route("common/getStationInfo", r -> {
            Station s = station(r.s("stationName"));
            return ok("gaode_url", s == null ? "" : r.base() + "map/" + s.telecode);
        });
        route("common/searchSite", StationService::searchSite);
        route("hermes/getAdviceList", StationService::notices);
        route("hermes/getNewsBannerList", r -> {
            List<Object> list = new ArrayList<>();
            for (Item a : data.articles) {
                if (a.banner) {
                    list.add(article(r, a));
                }
            }
            return ok("list", list);
        });
        route("hermes/findNewsInfoList", r -> {
            List<Object> list = new ArrayList<>();
            for (Item a : page(data.articles, r.l("pageNum", 1), NEWS_PAGE)) {
                list.add(article(r, a));
            }
            return ok("list", list);
        });
        route("hermes/article", r -> itemPage(data.articles, r.s("id"), "文章"));
        route("hermes/notice", r -> itemPage(data.notices, r.s("id"), "公告"));
        route("hermes/img/*", r -> picture(r.path));
        route("map/*", StationService::mapPage);
    }

    /** 车站大屏：该站当天的发车（type 1）或到达（type 2），按时刻排序，每页 5 条；状态按当前时刻算。 */
    static Object findCzdp(Req r) {
        Station s = station(r.s("stationName"));
        if (s == null) {
            return fail("没有该车站：" + r.s("stationName"));
        }
        boolean dep = !"2".equals(r.s("type"));
        int now = LocalTime.now().toSecondOfDay() / 60;
        List<int[]> rows = new ArrayList<>();
        for (int n = 0; n < data.trains.size(); n++) {
            for (Stop p : data.trains.get(n).st) {
                if (p.name.equals(s.name) && (dep ? p.dep : p.arr) >= 0) {
                    rows.add(new int[]{(dep ? p.dep : p.arr) % 1440, n, p.no});
                }
            }
        }
        rows.sort((a, b) -> a[0] - b[0]);
        List<Object> list = new ArrayList<>();
        for (int[] row : page(rows, r.l("pageNum", 1), SCREEN_PAGE)) {
            Train t = data.trains.get(row[1]);
            int m = row[0], late = row[2] > 1 ? t.late : 0;
            String status = now >= m + late ? (dep ? "已开车" : "已到达") : late > 0 ? "晚点" + late + "分"
                    : !dep ? "正点" : now >= m - 5 ? "停止检票" : now >= m - 30 ? "正在检票" : "候车";
            list.add(map("trainNo", t.code, "startStation", t.st.get(0).name, "endStation", t.st.get(t.st.size() - 1).name,
                    "time", hm(m), "gate", dep ? gate(t, s.name) : exit(t, s.name), "status", status));
        }
        return ok("list", list);
    }

    /** 车次经停站（车次不存在时 list 为空）。 */
    static Object trainStops(Req r) {
        Train t = train(r.s("ticket_no"));
        List<Object> list = new ArrayList<>();
        for (int k = 0; t != null && k < t.st.size(); k++) {
            Stop p = t.st.get(k);
            list.add(map("station_train_code", t.code, "station_name", p.name, "arrive_time", p.arr < 0 ? "----" : hm(p.arr),
                    "start_time", p.dep < 0 ? "----" : hm(p.dep), "station_no", String.format("%02d", p.no)));
        }
        return ok("time", r.s("depart_date"), "list", list);
    }

    /** 两站（或两城）间在某日出发的车次。 */
    static Object stationToStation(Req r) {
        LocalDate d = date(r.s("date"));
        if (d == null) {
            return fail("日期格式应为 yyyy-MM-dd");
        }
        List<Object> list = new ArrayList<>();
        for (Seg g : segs(r.s("from_station"), r.s("to_station"), d)) {
            list.add(map("trainNo", g.t.code, "dptStationName", g.from().name, "arrStationName", g.to().name,
                    "dptDate", fmt(g.dep(), "yyyy-MM-dd"), "dptTime", fmt(g.dep(), "HH:mm"),
                    "arrDate", fmt(g.arr(), "yyyy-MM-dd"), "arrTime", fmt(g.arr(), "HH:mm")));
        }
        return ok("list", list);
    }

    /** 经停站和正晚点：晚点只在当天运行的车次上有。 */
    static Object punctuality(Req r) {
        Train t = train(r.s("trainCode"));
        if (t == null) {
            return fail("没有车次" + r.s("trainCode") + "的经停信息");
        }
        boolean today = LocalDate.now().equals(date(r.s("date")));
        List<Object> list = new ArrayList<>();
        for (Stop p : t.st) {
            int late = today && p.no > 1 ? t.late : 0;
            list.add(map("stationName", p.name, "arriveTime", p.arr < 0 ? "----" : hm(p.arr),
                    "startTime", p.dep < 0 ? "----" : hm(p.dep),
                    "stopoverTime", p.arr < 0 || p.dep < 0 ? "----" : String.valueOf(p.dep - p.arr),
                    "isLate", late > 0 ? "1" : "0", "lateMin", late));
        }
        return ok("data", map("list", list));
    }

    /** 地点搜索：地点和车站，名称、地址或城市含关键字（空关键字为全部）。 */
    static Object searchSite(Req r) {
        String k = r.s("keyword");
        List<Object> list = new ArrayList<>();
        for (Place p : data.places) {
            if ((p.name + p.address + p.city).contains(k)) {
                list.add(map("name", p.name, "address", p.address, "lat", p.lat, "lng", p.lng));
            }
        }
        for (Station s : data.stations) {
            if ((s.name + "站" + s.city + s.stationQp).contains(k)) {
                list.add(map("name", s.name + "站", "address", s.city + "市" + s.name + "站", "lat", s.lat, "lng", s.lng));
            }
        }
        return ok("list", list);
    }

    /** 车站公告：全路公告和该站的公告。 */
    static Object notices(Req r) {
        List<Object> list = new ArrayList<>();
        for (Item n : data.notices) {
            if (n.stationId.isEmpty() || n.stationId.equals(r.s("stationId"))) {
                list.add(map("id", n.id, "title", n.title));
            }
        }
        return ok("data", list);
    }

    private static Map<String, Object> article(Req r, Item a) {
        return map("id", a.id, "title", a.title, "picture", r.base() + "hermes/img/" + a.id + ".png", "time", a.time);
    }

    private static Object itemPage(List<Item> items, String id, String kind) {
        for (Item a : items) {
            if (a.id.equals(id)) {
                return html(a.title, (a.time == null ? "" : "<p>" + a.time + "</p>") + "<p>" + a.content + "</p>");
            }
        }
        return html("没有该" + kind, "<p>" + kind + "不存在或已删除。</p>");
    }

    /** 文章配图：按编号着色的一张 PNG。 */
    private static byte[] picture(String path) {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hash(path) % 360 / 360f, 0.5f, 0.9f));
        g.fillRect(0, 0, 320, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** 车站室内地图页 map/<电报码>，search= 的设施标为当前目标。 */
    static Object mapPage(Req r) {
        Station s = station(r.path.substring(4));
        if (s == null) {
            return html("没有该车站", "<p>没有该车站的室内地图。</p>");
        }
        String search = r.s("search");
        List<String> places = list("检票口", "候车室", "到达口", "售票厅", "卫生间", "失物招领", "母婴室", "餐饮");
        StringBuilder b = new StringBuilder("<p>" + s.city + " · " + s.bureau + "</p><ul>");
        for (String p : places) {
            b.append(p.equals(search) ? "<li><b>" + p + "（目标）</b></li>" : "<li>" + p + "</li>");
        }
        if (!search.isEmpty() && !places.contains(search)) {
            b.append("<li>未找到：").append(search).append("</li>");
        }
        return html(s.name + "站室内地图", b + "</ul>");
    }
}
