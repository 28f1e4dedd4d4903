/*
 * 本机替身服务器的一部分，代替应用的服务器：用户中心、行程和积分。
 * 用户中心登录是替身：任何非空账号和密码都通过，用户由账号生成（userId 由账号算出，每次相同）。
 */
package stubserver;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.*;

/**
 * Keeps users, trips, per-user sign-in days and the two id counters in static fields that
 * register() resets before binding each route, so every call to register starts from empty state.
 * addTrip checks the train and stations against the timetable through train and seg; detail,
 * collection and traffic then find a trip by scheduleId, and by owner as well when userId is sent.
 * Points are the stored daily sign-in bonuses plus 10 once the user has any trip, and a streak
 * counts back day by day from today or yesterday.
 */
class TripService {
    static class Trip {
        int id, type;
        long user;
        Seg g;
        String rider, seatGrade, seatNumber;
        List<Map<String, Object>> traffic = new ArrayList<>();
    }

    private static Map<Long, String> users;
    private static List<Trip> trips;
    private static Map<Long, TreeMap<LocalDate, Integer>> signs;
    private static int nextId, nextTraffic;

    static void register() {
        users = new HashMap<>();
        trips = new ArrayList<>();
        signs = new HashMap<>();
        nextId = 1;
        nextTraffic = 1;
        route("common/login", TripService::login);
        route("common/addTrip", TripService::addTrip);
        route("common/deleteTrip", TripService::deleteTrip);
        route("common/historyTrip", TripService::historyTrip);
        route("common/getScheduleDetail", TripService::detail);
        route("common/scheduleCollectionDetail", TripService::collection);
        route("common/addTraffic", r -> traffic(r, null));
        route("common/AddNewTraffic", r -> traffic(r, r.s("trafficId")));
        route("common/getScore", TripService::score);
        route("common/dailyAttendance", TripService::signIn);
        route("common/pointMall", r -> ok("data", r.base() + "common/mall?userId=" + r.s("userId")));
        route("common/mall", r -> html("积分商城", "<p>我的积分：" + points(r.l("userId", 0))
                + "</p><ul><li>车站咖啡券 200 积分</li><li>贵宾候车室体验券 500 积分</li></ul>"));
    }

    static Object login(Req r) {
        String account = r.s("account");
        if (account.isEmpty() || r.s("password").isEmpty()) {
            return fail("请输入账号和密码");
        }
        long id = 100000 + hash(account) % 900000;
        users.put(id, account);
        return ok("msg", "登录成功", "data", map("userId", id, "nickName", account, "headImgUrl", "", "account", account));
    }

    /** 添加行程：车次和站从时刻表核对，时刻按 startTime 的日期从时刻表算出。 */
    static Object addTrip(Req r) {
        long user = r.l("userId", 0);
        Train t = train(r.s("trainNo"));
        LocalDate d = date(r.s("startTime"));
        Seg g = t == null || d == null ? null : seg(t, r.s("startStation"), r.s("endStation"), d);
        if (g == null) {
            return fail("没有车次");
        }
        for (Trip x : trips) {
            if (x.user == user && x.g.t == t && x.g.dep().equals(g.dep())) {
                return fail("该行程已添加");
            }
        }
        Trip x = new Trip();
        x.id = nextId++;
        x.user = user;
        x.g = g;
        x.type = (int) r.l("scheduleType", 1);
        x.rider = r.s("rider").isEmpty() ? users.getOrDefault(user, "") : r.s("rider");
        x.seatGrade = r.s("seatGrade");
        x.seatNumber = r.s("seatNumber");
        trips.add(x);
        return ok("msg", "添加行程成功", "data", x.id);
    }

    static Object deleteTrip(Req r) {
        long user = r.l("userId", 0);
        String day = r.s("startDate").length() > 10 ? r.s("startDate").substring(0, 10) : r.s("startDate");
        boolean removed = trips.removeIf(x -> x.user == user && x.g.t.code.equalsIgnoreCase(r.s("trainNo"))
                && x.g.from().name.equals(r.s("startStation")) && fmt(x.g.dep(), "yyyy-MM-dd").equals(day));
        return removed ? ok("msg", "已从行程中删除") : fail("行程中没有该车次");
    }

    /** 用户的行程，发车晚的在前，分页。 */
    static Object historyTrip(Req r) {
        List<Trip> mine = new ArrayList<>();
        for (Trip x : trips) {
            if (x.user == r.l("userId", 0)) {
                mine.add(x);
            }
        }
        mine.sort((a, b) -> b.g.dep().compareTo(a.g.dep()));
        List<Object> list = new ArrayList<>();
        for (Trip x : page(mine, r.l("pageNum", 1), (int) r.l("pageSize", 10))) {
            list.add(map("scheduleId", x.id, "trainNo", x.g.t.code, "startStation", x.g.from().name,
                    "endStation", x.g.to().name, "startTime", ms(x.g.dep()), "endTime", ms(x.g.arr())));
        }
        return ok("data", list);
    }

    /** 行程详情：进度、提示、正晚点（当天运行的车次）、检票口、天气和地图地址都按当前时刻和时刻表算。 */
    static Object detail(Req r) {
        Trip x = trip(r);
        if (x == null) {
            return fail("行程不存在");
        }
        Seg g = x.g;
        String from = g.from().name, to = g.to().name;
        LocalDateTime now = LocalDateTime.now();
        int len = g.minutes(), done = (int) Math.max(0, Math.min(len, Duration.between(g.dep(), now).toMinutes()));
        int late = g.origin.equals(LocalDate.now()) || g.arr().toLocalDate().equals(LocalDate.now()) ? g.t.late : 0;
        int startLate = g.i > 0 ? late : 0;
        String message = now.isBefore(g.dep()) ? "距发车还有" + duration((int) Duration.between(now, g.dep()).toMinutes())
                : now.isBefore(g.arr().plusMinutes(late)) ? "列车运行中，预计" + fmt(g.arr().plusMinutes(late), "HH:mm") + "到达" + to
                : "已到达" + to;
        StringBuilder road = new StringBuilder();
        for (int k = g.i + 1; k < g.j; k++) {
            road.append(road.length() > 0 ? "、" : "").append(g.t.st.get(k).name);
        }
        return ok("data", map("roadStation", road.length() > 0 ? road.toString() : "直达", "trainNo", g.t.code,
                "scheduleId", x.id, "date", fmt(g.dep(), "yyyy-MM-dd EEE"), "message", message,
                "startStation", from, "startTime", ms(g.dep()), "endStation", to, "endTime", ms(g.arr()),
                "diachronic", duration(len), "lengthTime", len, "progress", done,
                "railwayBureau", station(from).bureau, "ticketCheck", gate(g.t, from), "exit", exit(g.t, to),
                "scheduleType", x.type, "rider", x.rider, "seatGrade", x.seatGrade, "seatNumber", x.seatNumber,
                "funFlag", 0, "startIsLate", startLate > 0 ? "2" : "1", "startLateMin", startLate,
                "endIsLate", late > 0 ? "2" : "1", "endLateMin", late,
                "weatherStartMap", weather(from), "weatherEndStation", weather(to),
                "startTrackLandmark", platform(g.t, from), "endTrackLandmark", platform(g.t, to),
                "startMapUrl", r.base() + "map/" + station(from).telecode + "?",
                "endMapUrl", r.base() + "map/" + station(to).telecode + "?"));
    }

    /** 一次出行：绑定的交通方式在前，乘车段（trafficType "1.5"）在后。 */
    static Object collection(Req r) {
        Trip x = trip(r);
        if (x == null) {
            return fail("行程不存在");
        }
        Seg g = x.g;
        List<Object> list = new ArrayList<>(x.traffic);
        list.add(map("trafficType", "1.5", "startTime", ms(g.dep()), "endTime", ms(g.arr()), "rider", x.rider,
                "seatGrade", x.seatGrade, "seatNumber", x.seatNumber, "startStation", g.from().name, "endStation", g.to().name,
                "distDates", ChronoUnit.DAYS.between(g.dep().toLocalDate(), g.arr().toLocalDate()),
                "diachronic", duration(g.minutes()), "ticketCheck", gate(g.t, g.from().name),
                "exit", exit(g.t, g.to().name), "scheduleId", x.id, "trainNo", g.t.code));
        return ok("data", map("destination", g.to().name, "date", fmt(g.dep(), "yyyy-MM-dd"), "trafficTrip", list));
    }

    /** 给行程绑定去车站的交通方式（trafficId 非空时改绑该方式）。 */
    static Object traffic(Req r, String trafficId) {
        Trip x = trip(r);
        if (x == null) {
            return fail("行程不存在");
        }
        Map<String, Object> leg = null;
        for (Map<String, Object> l : x.traffic) {
            if (l.get("trafficId").equals(trafficId)) {
                leg = l;
            }
        }
        if (trafficId != null && leg == null) {
            return fail("没有该出行方式");
        } else if (leg == null) {
            leg = new LinkedHashMap<>();
            leg.put("trafficId", String.valueOf(nextTraffic++));
            x.traffic.add(leg);
        }
        int need = (int) r.l("needTime", 0);
        leg.putAll(map("trafficType", "1", "trafficMode", r.l("trafficMode", 1) == 1 ? 1 : 2,
                "beginTime", fmt(x.g.dep().minusMinutes(need + 30), "HH:mm"), "origin", r.s("startStation"),
                "destination", r.s("endStation"), "kmLongVia", r.s("kmLongVia"), "needTime", "约" + need + "分钟",
                "busStopList", r.s("viaTransitStation"), "originLnglat", r.s("originLnglat"), "desLnglat", r.s("desLnglat")));
        return ok("msg", trafficId == null ? "出行方式已绑定" : "出行方式已更新");
    }

    private static Trip trip(Req r) {
        for (Trip x : trips) {
            if (x.id == r.l("scheduleId", -1) && (!r.p.containsKey("userId") || x.user == r.l("userId", 0))) {
                return x;
            }
        }
        return null;
    }

    private static Object weather(String station) {
        String[] w = data.weather.get(cityOf(station));
        return w == null ? null : map("weather", w[0], "temperature", w[1]);
    }

    /** 积分：已签到天数、今天是否签到、今天签到可得分，以及任务状态。 */
    static Object score(Req r) {
        long u = r.l("userId", 0);
        TreeMap<LocalDate, Integer> s = signs(u);
        LocalDate today = today();
        boolean signed = s.containsKey(today);
        int streak = streak(s, signed ? today : today.minusDays(1));
        return ok("data", map("continuity", streak, "userScore", String.valueOf(points(u)), "todaySign", signed ? "1" : "0",
                "scoreSign", String.valueOf(signed ? s.get(today) : bonus(streak + 1)),
                "userBasicsInfo", users.containsKey(u) ? "1" : "0", "scheduleBind", hasTrip(u) ? "1" : "0", "rideSharing", "0"));
    }

    /** 每天签到一次；连续第 7、14… 天得 20 分，其余 5 分。 */
    static Object signIn(Req r) {
        TreeMap<LocalDate, Integer> s = signs(r.l("userId", 0));
        LocalDate today = today();
        if (s.containsKey(today)) {
            return fail("今天已经签到过了");
        }
        s.put(today, bonus(streak(s, today.minusDays(1)) + 1));
        return ok("msg", "签到成功");
    }

    /** 签到的“今天”；测试用系统属性 stubserver.days 把它往后推几天。 */
    private static LocalDate today() {
        return LocalDate.now().plusDays(Long.getLong("stubserver.days", 0));
    }

    private static TreeMap<LocalDate, Integer> signs(long user) {
        return signs.computeIfAbsent(user, k -> new TreeMap<>());
    }

    private static int bonus(int day) {
        return day % 7 == 0 ? 20 : 5;
    }

    private static int streak(TreeMap<LocalDate, Integer> s, LocalDate d) {
        int n = 0;
        for (; s.containsKey(d); d = d.minusDays(1)) {
            n++;
        }
        return n;
    }

    private static boolean hasTrip(long user) {
        return trips.stream().anyMatch(x -> x.user == user);
    }

    /** 签到所得加上绑定行程任务的 10 分。 */
    static int points(long user) {
        int p = hasTrip(user) ? 10 : 0;
        for (int v : signs(user).values()) {
            p += v;
        }
        return p;
    }
}
