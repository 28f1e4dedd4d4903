/*
 * 本机替身服务器的一部分，代替应用的 12306 服务器：会话 cookie（JSESSIONID）、登录、余票、票价、常用乘车人、
 * 下单链（submitOrderRequest → initDc/initGc → checkOrderInfo → getQueueCount → confirmForQueue）、
 * 订单、改签、退票、学生优惠资料。
 * 登录是替身：任何非空用户名和密码都通过，账号由用户名生成，本人是第一位常用乘车人。
 * 支付（paycheckNew 和 pay/ 下的网关、收银台）是计费替身：只给出应用要解析的表单和页面，不收款，
 * 订单保持待支付；只有测试调用 StubServer.markOrderPaid(订单号) 才把它标为已支付。
 * 待支付的车票 30 分钟后自动取消；余票按已占座的车票从 data.json 的席位数中扣减。
 */
package stubserver;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.*;

class Rail12306Service {
    private static final String UNPAID = "待支付", RESIGN_UNPAID = "改签待支付", CHANGE_UNPAID = "变更到站待支付",
            PAID = "已支付", RESIGNED = "改签票", CHANGED = "变更到站票", OLD_RESIGNED = "已改签",
            OLD_CHANGED = "已变更到站", REFUNDED = "已退票", CANCELLED = "已取消";
    private static final Map<String, String> ID_TYPES = Map.of("1", "二代身份证", "C", "港澳通行证", "G", "台湾通行证", "B", "护照");
    private static final Map<String, String> LETTERS = Map.of("A9", "ACF", "M", "ACDF", "O", "ABCDF");
    private static final Map<String, Integer> FIRST_COACH = Map.of("A9", 1, "M", 2, "O", 4, "F", 1, "A6", 7,
            "A4", 8, "A3", 10, "A2", 9, "A1", 2, "WZ", 4);
    private static final SecureRandom RANDOM = new SecureRandom();

    static class Passenger {
        String passenger_name, passenger_id_type_code, passenger_id_no, passenger_type, mobile_no, sex_code;
        /** 学生的优惠卡号（添加时填写） */
        String preference_card_no;
    }

    static class Order {
        String seq, user;
        LocalDateTime date;
        List<Ticket> tickets = new ArrayList<>();
    }

    static class Ticket {
        Order o;
        int batch;
        Seg g;
        String seat, coach, seatNo, seatName, status;
        Passenger p;
        double price;
        LocalDateTime reserve;
        /** 改签或变更到站的原车票 */
        Ticket old;

        boolean unpaid() {
            return status.endsWith(UNPAID);
        }

        boolean active() {
            return status.equals(PAID) || status.equals(RESIGNED) || status.equals(CHANGED);
        }
    }

    /** 一个会话：登录的用户名，进行中的下单、改签和退票。 */
    static class Session {
        String user, tour, token, keyCheck, yp, seat, resignFlag;
        Seg g;
        List<Passenger> ps;
        Ticket resign, refund;
    }

    private static Map<String, Session> sessions;
    private static Map<String, List<Passenger>> accounts;
    private static List<Order> orders;
    private static Map<String, Integer> seatCounter;
    private static int nextOrder;

    static void register() {
        sessions = new HashMap<>();
        accounts = new HashMap<>();
        orders = new ArrayList<>();
        seatCounter = new HashMap<>();
        nextOrder = 1;
        route("12306/login12306", Rail12306Service::login);
        route("12306/logout12306", r -> {
            session(r).user = null;
            return res(true, map("flag", false, "message", "已退出登录"), null);
        });
        route("12306/checkUser", r -> res(true, map("flag", session(r).user != null, "username", session(r).user), null));
        route("12306/queryLeftTicket", Rail12306Service::leftTicket);
        route("12306/getTicketPrice", Rail12306Service::ticketPrice);
        route("12306/getPassenger", r -> account(r) == null ? notLogin() : res(true, map("normal_passengers", account(r)), null));
        route("12306/passengersAdd", Rail12306Service::addPassenger);
        route("12306/passengersEdit", Rail12306Service::editPassenger);
        route("12306/passengersDelete", Rail12306Service::deletePassenger);
        route("12306/submitOrderRequest", Rail12306Service::submit);
        route("12306/initDc", r -> initPage(r, "dc"));
        route("12306/initGc", r -> initPage(r, "gc"));
        route("12306/checkOrderInfo", Rail12306Service::checkOrder);
        route("12306/getQueueCount", Rail12306Service::queueCount);
        route("12306/confirmForQueue", Rail12306Service::confirm);
        route("12306/queryMyOrderNoComplete", Rail12306Service::noComplete);
        route("12306/queryMyOrder", Rail12306Service::myOrders);
        route("12306/continuePayNoCompleteMyOrder", Rail12306Service::continuePay);
        route("12306/cancelNoCompleteMyorder", Rail12306Service::cancelOrder);
        route("12306/resginTicket", Rail12306Service::resign);
        route("12306/payOrderInit", Rail12306Service::payOrderInit);
        route("12306/payConfirm", Rail12306Service::payConfirm);
        route("12306/returnTicketAffirm", Rail12306Service::refundQuote);
        route("12306/returnTicket", Rail12306Service::refund);
        route("12306/paycheckNew", Rail12306Service::payCheck);
        route("pay/payGateway", Rail12306Service::gateway);
        route("pay/payWebBusiness", Rail12306Service::cashier);
        route("12306/getSchoolProvinces", r -> {
            List<Object> list = new ArrayList<>();
            for (Item p : data.provinces) {
                list.add(map("id", p.id, "name", p.name));
            }
            return res(true, list, null);
        });
        route("12306/getSchools", r -> {
            List<Object> list = new ArrayList<>();
            for (School s : data.schools) {
                if (r.s("provinceCode").isEmpty() || s.province.equals(r.s("provinceCode"))) {
                    list.add(map("chineseName", s.name, "stationTelecode", s.code));
                }
            }
            return res(true, list, null);
        });
        route("12306/getSchoolCitys", r -> {
            List<Object> list = new ArrayList<>();
            for (Station s : data.stations) {
                if ((s.name + s.city + s.stationQp + s.stationJp).contains(r.s("keyword"))) {
                    list.add(map("chineseName", s.name, "stationTelecode", s.telecode));
                }
            }
            return res(true, list, null);
        });
    }

    private static Map<String, Object> res(boolean status, Object data, String msg) {
        return map("status", status, "data", data, "messages", msg == null ? list() : list(msg));
    }

    private static Map<String, Object> notLogin() {
        return res(false, null, "用户未登录");
    }

    private static Session session(Req r) {
        Session s = r.session == null ? null : sessions.get(r.session);
        if (s == null) {
            r.session = hex(16);
            r.newSession = true;
            sessions.put(r.session, s = new Session());
        }
        return s;
    }

    private static List<Passenger> account(Req r) {
        String user = session(r).user;
        return user == null ? null : accounts.get(user);
    }

    private static String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            b.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return b.toString();
    }

    static Object login(Req r) {
        String u = r.s("username");
        if (u.isEmpty() || r.s("password").isEmpty()) {
            return res(true, map("flag", false, "message", "请输入用户名和密码"), "请输入用户名和密码");
        }
        // No captcha is asked for here, unlike the 12306 login, which requires one.
        session(r).user = u;
        accounts.computeIfAbsent(u, k -> list(passenger(k, "1", "11010119900101" + String.format("%04d", hash(k) % 10000), "1", "", "M")));
        return res(true, map("flag", true, "username", u, "message", "登录成功"), null);
    }

    private static Passenger passenger(String name, String idType, String idNo, String type, String mobile, String sex) {
        Passenger p = new Passenger();
        p.passenger_name = name;
        p.passenger_id_type_code = idType;
        p.passenger_id_no = idNo;
        p.passenger_type = type.isEmpty() ? "1" : type;
        p.mobile_no = mobile;
        p.sex_code = sex.isEmpty() ? "M" : sex;
        return p;
    }

    // ---------- 余票和票价 ----------

    /** 余票：两站（或两城）间当日未开的车次，各席别余票 "有"（20 张以上）、张数、"无" 或 "--"（无此席别）。 */
    static Object leftTicket(Req r) {
        LocalDate d = date(r.s("train_date"));
        if (d == null || d.isBefore(LocalDate.now())) {
            return res(false, null, "乘车日期不能早于今天");
        }
        List<Object> list = new ArrayList<>();
        for (Seg g : segs(r.s("from_station"), r.s("to_station"), d)) {
            if (g.dep().isBefore(LocalDateTime.now())) {
                continue;
            }
            StringBuilder types = new StringBuilder();
            for (String key : g.t.seats.keySet()) {
                types.append("WZ".equals(key) ? "" : seat(key)[1]);
            }
            String secret = g.t.code + "|" + fmt(g.dep(), "yyyy-MM-dd") + "|" + g.from().name + "|" + g.to().name;
            Map<String, Object> m = map("train_no", g.t.no, "station_train_code", g.t.code,
                    "from_station_name", g.from().name, "to_station_name", g.to().name,
                    "from_station_telecode", station(g.from().name).telecode, "to_station_telecode", station(g.to().name).telecode,
                    "from_station_no", String.format("%02d", g.i + 1), "to_station_no", String.format("%02d", g.j + 1),
                    "start_time", fmt(g.dep(), "HH:mm"), "arrive_time", fmt(g.arr(), "HH:mm"), "lishi", hm(g.minutes()),
                    "seat_types", types.toString(),
                    "secretStr", Base64.getUrlEncoder().withoutPadding().encodeToString(secret.getBytes(UTF_8)));
            for (String[] s : SEATS) {
                int n = left(g, s[0]);
                m.put(s[3], !g.t.seats.containsKey(s[0]) ? "--" : n <= 0 ? "无" : n > 20 ? "有" : String.valueOf(n));
            }
            list.add(m);
        }
        return res(true, list, null);
    }

    /** 某席别余票：席位数减去占座（待支付或有效）的车票。 */
    private static int left(Seg g, String key) {
        int n = g.t.seats.getOrDefault(key, 0);
        for (Order o : orders) {
            for (Ticket t : o.tickets) {
                if (t.g.t == g.t && t.g.origin.equals(g.origin) && t.seat.equals(key) && (t.unpaid() || t.active())) {
                    n--;
                }
            }
        }
        return n;
    }

    static Object ticketPrice(Req r) {
        Train t = train(r.s("train_no"));
        int i = (int) r.l("from_station_no", 0) - 1, j = (int) r.l("to_station_no", 0) - 1;
        if (t == null || i < 0 || j <= i || j >= t.st.size()) {
            return res(false, null, "车次信息有误");
        }
        Map<String, Object> m = map("train_no", t.no);
        for (String key : t.seats.keySet()) {
            m.put(key, "¥" + money(price(t, key, i, j)));
        }
        return res(true, m, null);
    }

    // ---------- 常用乘车人 ----------

    private static Passenger find(List<Passenger> a, String idType, String idNo) {
        for (Passenger p : a) {
            if (p.passenger_id_type_code.equals(idType) && p.passenger_id_no.equals(idNo)) {
                return p;
            }
        }
        return null;
    }

    private static Map<String, Object> flag(String err) {
        return res(true, map("flag", err == null, "message", err == null ? "成功" : err), err);
    }

    static Object addPassenger(Req r) {
        List<Passenger> a = account(r);
        if (a == null) {
            return notLogin();
        }
        String name = r.s("passenger_name"), type = r.s("passenger_id_type_code"), no = r.s("passenger_id_no");
        String err = name.isEmpty() || no.isEmpty() ? "请填写姓名和证件号码"
                : "1".equals(type) && !no.matches("\\d{17}[\\dXx]") ? "身份证号码格式不正确"
                : find(a, type, no) != null ? "该乘车人已存在"
                : "3".equals(r.s("passenger_type")) && r.s("studentInfoDTO.school_code").isEmpty() ? "请填写学生资料" : null;
        if (err == null) {
            Passenger p = passenger(name, type, no, r.s("passenger_type"), r.s("mobile_no"), r.s("sex_code"));
            p.preference_card_no = r.s("studentInfoDTO.preference_card_no");
            a.add(p);
        }
        return flag(err);
    }

    static Object editPassenger(Req r) {
        List<Passenger> a = account(r);
        if (a == null) {
            return notLogin();
        }
        Passenger p = find(a, r.s("old_passenger_id_type_code"), r.s("old_passenger_id_no"));
        if (p != null) {
            p.passenger_name = r.s("passenger_name").isEmpty() ? p.passenger_name : r.s("passenger_name");
            p.sex_code = r.s("sex_code").isEmpty() ? p.sex_code : r.s("sex_code");
            p.passenger_type = r.s("passenger_type").isEmpty() ? p.passenger_type : r.s("passenger_type");
            p.mobile_no = r.s("mobile_no");
        }
        return flag(p == null ? "乘车人不存在" : null);
    }

    static Object deletePassenger(Req r) {
        List<Passenger> a = account(r);
        if (a == null) {
            return notLogin();
        }
        Passenger p = find(a, r.s("passenger_id_type_code"), r.s("passenger_id_no"));
        return flag(p == null ? "乘车人不存在" : a.indexOf(p) == 0 ? "不能删除账号本人" : a.remove(p) ? null : "删除失败");
    }

    // ---------- 下单链 ----------

    static Object submit(Req r) {
        Session s = session(r);
        if (s.user == null) {
            return notLogin();
        }
        Seg g = null;
        try {
            // secretStr is read back as plain URL-safe Base64 of code|date|from|to, exactly as
            // leftTicket builds it, whereas 12306 issues secretStr as an opaque string that
            // clients only pass back.
            String[] f = new String(Base64.getUrlDecoder().decode(r.s("secretStr")), UTF_8).split("\\|");
            Train t = train(f[0]);
            g = t == null ? null : seg(t, f[2], f[3], date(f[1]));
        } catch (RuntimeException e) {
            // 无效的 secretStr
        }
        String tour = "gc".equals(r.s("tour_flag")) ? "gc" : "dc";
        String err = g == null ? "车次信息有误，请重新查询"
                : !fmt(g.dep(), "yyyy-MM-dd").equals(r.s("train_date")) ? "乘车日期有误，请重新查询"
                : g.dep().isBefore(LocalDateTime.now()) ? "该车次已停止售票"
                : hasUnpaid(s.user) ? "您还有未处理的订单，请您到[未完成订单]进行处理!"
                : "gc".equals(tour) ? resignError(s, g) : null;
        if (err != null) {
            return res(false, null, err);
        }
        s.g = g;
        s.tour = tour;
        s.token = null;
        s.ps = null;
        return res(true, null, null);
    }

    private static String resignError(Session s, Seg g) {
        if (s.resign == null) {
            return "请先选择要改签的车票";
        }
        Seg old = s.resign.g;
        boolean sameTo = cityOf(old.to().name).equals(cityOf(g.to().name));
        return !cityOf(old.from().name).equals(cityOf(g.from().name)) ? "新车票的出发站须与原车票相同"
                : "N".equals(s.resignFlag) && !sameTo ? "改签的到站须与原车票相同，换到站请办理变更到站"
                : "Y".equals(s.resignFlag) && sameTo ? "变更到站须选择与原车票不同的到站" : null;
    }

    /** 确认乘车人页：含 globalRepeatSubmitToken 和 ticketInfoForPassengerForm（TicketBookingActivity 从中截取）。 */
    static Object initPage(Req r, String tour) {
        Session s = session(r);
        if (s.user == null || s.g == null || !tour.equals(s.tour)) {
            return html("系统忙", "<p>请重新查询车票后再预订。</p>");
        }
        Seg g = s.g;
        s.token = hex(16);
        s.keyCheck = hex(20);
        s.yp = hex(12);
        String form = GSON.toJson(map("train_location", "P" + (hash(g.t.code) % 9 + 1), "key_check_isChange", s.keyCheck,
                "queryLeftTicketRequestDTO", map("ypInfoDetail", s.yp)));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>确认乘车人</title><script type=\"text/javascript\">\n"
                + "var globalRepeatSubmitToken = '" + s.token + "';\n"
                + "var ticketInfoForPassengerForm=" + form + ";\n"
                + "var orderRequestDTO={};\n"
                + "</script></head><body><p>" + g.t.code + " " + g.from().name + "-" + g.to().name + "</p></body></html>";
    }

    static Object checkOrder(Req r) {
        Session s = session(r);
        String err = s.user == null ? "用户未登录"
                : s.g == null || s.token == null || !s.token.equals(r.s("REPEAT_SUBMIT_TOKEN")) ? "页面已过期，请重新查询车票"
                : !s.tour.equals(r.s("tour_flag")) ? "订单类型有误" : passengers(s, r.s("passengerTicketStr"));
        return res(true, map("submitStatus", err == null), err);
    }

    /** 解析 passengerTicketStr（席别,0,票种,姓名,证件类型,证件号,手机,N|Y 以 _ 相连），核对乘车人、席别和行程冲突。 */
    private static String passengers(Session s, String str) {
        List<Passenger> ps = new ArrayList<>();
        String code = null;
        boolean gc = "gc".equals(s.tour);
        for (String e : str.split("_")) {
            String[] f = e.split(",", -1);
            if (f.length < 6 || code != null && !code.equals(f[0])) {
                return "乘车人或席别信息有误";
            }
            code = f[0];
            Passenger p = gc ? (s.resign.p.passenger_id_no.equals(f[5]) ? s.resign.p : null) : find(accounts.get(s.user), f[4], f[5]);
            if (p == null || !p.passenger_name.equals(f[3]) || ps.contains(p)) {
                return gc ? "改签只能为原车票的乘车人办理" : "乘车人" + f[3] + "不在常用乘车人中或重复";
            }
            for (Order o : orders) {
                for (Ticket t : o.tickets) {
                    if (t != s.resign && (t.active() || t.unpaid()) && t.p.passenger_id_no.equals(p.passenger_id_no)
                            && t.g.t == s.g.t && t.g.origin.equals(s.g.origin)) {
                        return p.passenger_name + "已购买" + fmt(t.g.dep(), "yyyy-MM-dd") + "的" + t.g.t.code + "次车票，行程冲突";
                    }
                }
            }
            ps.add(p);
        }
        if (ps.size() > 5) {
            return "一个订单最多购买5张车票";
        }
        s.seat = seatKey(s.g, code, ps.size());
        s.ps = ps;
        return s.seat == null ? "该车次没有所选席别" : null;
    }

    /** 下单代码对应的席别；"1" 在硬座不够时按无座出票。 */
    private static String seatKey(Seg g, String code, int n) {
        Map<String, Integer> seats = g.t.seats;
        if ("1".equals(code)) {
            return seats.containsKey("A1") && (left(g, "A1") >= n || !seats.containsKey("WZ")) ? "A1" : seats.containsKey("WZ") ? "WZ" : null;
        }
        for (String[] s : SEATS) {
            if (s[1].equals(code) && seats.containsKey(s[0])) {
                return s[0];
            }
        }
        return null;
    }

    static Object queueCount(Req r) {
        Session s = session(r);
        String err = s.user == null ? "用户未登录"
                : s.ps == null || s.seat == null || !r.s("REPEAT_SUBMIT_TOKEN").equals(s.token) ? "页面已过期，请重新查询车票"
                : !s.g.t.no.equals(r.s("train_no")) || !r.s("leftTicket").equals(s.yp) ? "车票信息已变化，请重新查询"
                : left(s.g, s.seat) < s.ps.size() ? "余票不足，请选择其他车次或席别" : null;
        return err != null ? res(false, null, err)
                : res(true, null, null);
    }

    /** 出票：新订单的车票为待支付；改签时新票加入原订单，待支付，原票仍有效直到改签完成。 */
    static Object confirm(Req r) {
        Session s = session(r);
        boolean resign = "Resign".equals(r.s("what"));
        String err = s.user == null ? "用户未登录"
                : s.ps == null || s.seat == null || !r.s("REPEAT_SUBMIT_TOKEN").equals(s.token)
                || !r.s("key_check_isChange").equals(s.keyCheck) ? "页面已过期，请重新查询车票"
                : resign != "gc".equals(s.tour) ? "订单类型有误"
                : !r.s("leftTicketStr").equals(s.yp) ? "车票信息已变化，请重新查询"
                : left(s.g, s.seat) < s.ps.size() ? "余票不足，请选择其他车次或席别" : null;
        if (err != null) {
            return res(true, map("submitStatus", false), err);
        }
        LocalDateTime now = LocalDateTime.now();
        Order o = resign ? s.resign.o : new Order();
        if (!resign) {
            o.seq = "E" + (100000000 + nextOrder++);
            o.user = s.user;
            o.date = now;
            orders.add(o);
        }
        String chosen = r.s("choose_seats").replaceAll("[^A-F]", "");
        for (int k = 0; k < s.ps.size(); k++) {
            Ticket t = new Ticket();
            t.o = o;
            t.batch = o.tickets.size() + 1;
            t.g = s.g;
            t.seat = s.seat;
            t.p = passenger(s.ps.get(k).passenger_name, s.ps.get(k).passenger_id_type_code, s.ps.get(k).passenger_id_no,
                    s.ps.get(k).passenger_type, s.ps.get(k).mobile_no, s.ps.get(k).sex_code);
            t.price = price(s.g.t, s.seat, s.g.i, s.g.j);
            t.reserve = now;
            t.old = resign ? s.resign : null;
            t.status = !resign ? UNPAID : "N".equals(s.resignFlag) ? RESIGN_UNPAID : CHANGE_UNPAID;
            place(t, k < chosen.length() ? chosen.charAt(k) : ' ');
            o.tickets.add(t);
        }
        s.g = null;
        s.ps = null;
        s.token = null;
        s.resign = null;
        return res(true, map("submitStatus", true), null);
    }

    /** 分配车厢和座位；选座字母在该席别的字母中时采用。 */
    private static void place(Ticket t, char letter) {
        int k = seatCounter.merge(t.g.t.code + "/" + t.g.origin + "/" + t.seat, 1, Integer::sum) - 1;
        String letters = LETTERS.get(t.seat);
        int perCoach = letters == null ? 100 : letters.length() * 18;
        t.coach = String.format("%02d", FIRST_COACH.get(t.seat) + k / perCoach);
        if ("WZ".equals(t.seat)) {
            t.seatNo = t.seatName = "无座";
        } else if (letters == null) {
            t.seatNo = String.format("%03d", k % perCoach + 1);
            t.seatName = t.seatNo + "号";
        } else {
            char c = letters.indexOf(letter) >= 0 ? letter : letters.charAt(k % letters.length());
            t.seatNo = String.format("%02d%c", k % perCoach / letters.length() + 1, c);
            t.seatName = t.seatNo + "号";
        }
    }

    // ---------- 订单 ----------

    /** 用户的订单，新的在前；先取消超时未付的车票（改签的新票直接去掉）。 */
    private static List<Order> mine(String user) {
        LocalDateTime limit = LocalDateTime.now().minusMinutes(30);
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.user.equals(user)) {
                o.tickets.removeIf(t -> t.unpaid() && t.old != null && t.reserve.isBefore(limit));
                for (Ticket t : o.tickets) {
                    if (t.unpaid() && t.reserve.isBefore(limit)) {
                        t.status = CANCELLED;
                    }
                }
                list.add(0, o);
            }
        }
        return list;
    }

    private static List<Ticket> filter(Order o, boolean unpaid) {
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : o.tickets) {
            if (t.unpaid() == unpaid) {
                list.add(t);
            }
        }
        return list;
    }

    private static List<Ticket> unpaid(String user, String seq) {
        for (Order o : mine(user)) {
            if (o.seq.equals(seq)) {
                return filter(o, true);
            }
        }
        return new ArrayList<>();
    }

    private static boolean hasUnpaid(String user) {
        return mine(user).stream().anyMatch(o -> !filter(o, true).isEmpty());
    }

    private static Map<String, Object> orderJson(Order o, List<Ticket> ts) {
        Ticket f = ts.get(0);
        List<String> from = new ArrayList<>(), to = new ArrayList<>(), names = new ArrayList<>();
        List<Object> tickets = new ArrayList<>();
        double total = 0;
        for (Ticket t : ts) {
            addNew(from, t.g.from().name);
            addNew(to, t.g.to().name);
            addNew(names, t.p.passenger_name);
            total += t.price;
            tickets.add(ticketJson(t));
        }
        return map("sequence_no", o.seq, "order_date", fmt(o.date, "yyyy-MM-dd HH:mm:ss"), "train_code_page", f.g.t.code,
                "from_station_name_page", from, "to_station_name_page", to, "array_passser_name_page", names,
                "start_train_date_page", fmt(f.g.dep(), "yyyy-MM-dd HH:mm"), "start_time_page", fmt(f.g.dep(), "HH:mm"),
                "arrive_time_page", fmt(f.g.arr(), "HH:mm"), "ticket_total_price_page", total, "tickets", tickets);
    }

    private static void addNew(List<String> list, String s) {
        if (!list.contains(s)) {
            list.add(s);
        }
    }

    /** 一张票；有效票开车后显示为 "已完成"。 */
    private static Map<String, Object> ticketJson(Ticket t) {
        Seg g = t.g;
        return map("stationTrainDTO", map("trainDTO", map("train_no", g.t.no), "station_train_code", g.t.code,
                        "from_station_name", g.from().name, "to_station_name", g.to().name,
                        "from_station_telecode", station(g.from().name).telecode, "to_station_telecode", station(g.to().name).telecode,
                        "start_time", fmt(g.dep(), "yyyy-MM-dd HH:mm"), "arrive_time", fmt(g.arr(), "yyyy-MM-dd HH:mm")),
                "passengerDTO", map("passenger_name", t.p.passenger_name, "passenger_id_type_code", t.p.passenger_id_type_code,
                        "passenger_id_type_name", ID_TYPES.getOrDefault(t.p.passenger_id_type_code, "其他证件"),
                        "passenger_id_no", t.p.passenger_id_no),
                "sequence_no", t.o.seq, "batch_no", String.valueOf(t.batch), "coach_no", t.coach, "coach_name", t.coach,
                "seat_no", t.seatNo, "seat_name", t.seatName, "seat_type_name", seat(t.seat)[2],
                "train_date", fmt(g.dep(), "yyyy-MM-dd") + " 00:00:00", "start_train_date_page", fmt(g.dep(), "yyyy-MM-dd HH:mm"),
                "str_ticket_price_page", money(t.price),
                "ticket_status_name", t.active() && g.dep().isBefore(LocalDateTime.now()) ? "已完成" : t.status,
                "reserve_time", fmt(t.reserve, "yyyy-MM-dd HH:mm:ss"));
    }

    /** 未完成订单：只含待支付的车票；没有时 data 为空。 */
    static Object noComplete(Req r) {
        Session s = session(r);
        if (s.user == null) {
            return notLogin();
        }
        List<Object> list = new ArrayList<>();
        for (Order o : mine(s.user)) {
            List<Ticket> u = filter(o, true);
            if (!u.isEmpty()) {
                list.add(orderJson(o, u));
            }
        }
        return res(true, list.isEmpty() ? null : map("orderDBList", list), null);
    }

    /** queryType "1"：有未出行的有效车票的订单；其他：已完成、已取消、已退票的订单。待支付的车票不列出。 */
    static Object myOrders(Req r) {
        Session s = session(r);
        if (s.user == null) {
            return notLogin();
        }
        List<Object> list = new ArrayList<>();
        for (Order o : mine(s.user)) {
            List<Ticket> ts = filter(o, false);
            boolean coming = ts.stream().anyMatch(t -> t.active() && t.g.dep().isAfter(LocalDateTime.now()));
            if (!ts.isEmpty() && coming == "1".equals(r.s("queryType"))) {
                list.add(orderJson(o, ts));
            }
        }
        return res(true, map("OrderDTODataList", list), null);
    }

    static Object continuePay(Req r) {
        Session s = session(r);
        if (s.user == null) {
            return notLogin();
        }
        List<Ticket> u = unpaid(s.user, r.s("sequence_no"));
        String err = u.isEmpty() ? "订单不存在或已超时取消"
                : (u.get(0).old != null) != "resign".equals(r.s("pay_flag")) ? "订单类型不符" : null;
        return err == null ? res(true, null, null) : res(false, null, err);
    }

    static Object cancelOrder(Req r) {
        Session s = session(r);
        if (s.user == null) {
            return notLogin();
        }
        List<Ticket> u = unpaid(s.user, r.s("sequence_no"));
        if (u.isEmpty() || (u.get(0).old != null) != "cancel_resign".equals(r.s("cancel_flag"))) {
            return res(true, map("existError", "Y"), "订单不存在或已取消");
        }
        for (Ticket t : u) {
            if (t.old != null) {
                t.o.tickets.remove(t);
            } else {
                t.status = CANCELLED;
            }
        }
        return res(true, map("existError", "N"), null);
    }

    // ---------- 改签 ----------

    /** 选定要改签（changeTSFlag "N"）或变更到站（"Y"）的已支付车票，之后按 gc 走下单链。 */
    static Object resign(Req r) {
        Session s = session(r);
        if (s.user == null) {
            return notLogin();
        }
        String[] key = r.s("ticketkey").split(",");
        Ticket t = null;
        for (Order o : mine(s.user)) {
            for (Ticket x : o.tickets) {
                if (t == null && o.seq.equals(r.s("sequenceNo")) && key.length > 3 && x.coach.equals(key[2])
                        && x.seatNo.equals(key[3]) && PAID.equals(x.status)) {
                    t = x;
                }
            }
        }
        String err = t == null ? "该车票不能办理改签" : t.g.dep().isBefore(LocalDateTime.now()) ? "列车已开车，不能改签"
                : hasUnpaid(s.user) ? "您还有未处理的订单，请您到[未完成订单]进行处理!" : null;
        if (err != null) {
            return res(false, null, err);
        }
        s.resign = t;
        s.resignFlag = "Y".equals(r.s("changeTSFlag")) ? "Y" : "N";
        return res(true, null, null);
    }

    /** 改签支付页：parOrderDTOJson（新票）和 oldTicketDTOJson（原票），以转义的 JSON 字符串写在脚本里。 */
    static Object payOrderInit(Req r) {
        Session s = session(r);
        List<Ticket> u = new ArrayList<>();
        for (Order o : s.user == null ? new ArrayList<Order>() : mine(s.user)) {
            for (Ticket t : filter(o, true)) {
                if (t.old != null) {
                    u.add(t);
                }
            }
        }
        if (u.isEmpty()) {
            return html("支付", "<p>没有待支付的改签订单。</p>");
        }
        List<Object> news = new ArrayList<>(), olds = new ArrayList<>();
        double total = 0;
        for (Ticket t : u) {
            news.add(ticketJson(t));
            total += t.price;
            olds.add(map("sequence_no", t.old.o.seq, "batch_no", String.valueOf(t.old.batch), "station_train_code",
                    t.old.g.t.code, "passenger_name", t.old.p.passenger_name, "str_ticket_price_page", t.old.price));
        }
        Gson gson = new Gson();
        String par = gson.toJson(map("sequence_no", u.get(0).o.seq, "ticket_total_price_page", total, "tickets", news));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title><script type=\"text/javascript\">\n"
                + "var parOrderDTOJson = '" + par.replace("\"", "\\\"") + "';\n"
                + "var oldTicketDTOJson = '" + gson.toJson(olds).replace("\"", "\\\"") + "';\n</script></head><body></body></html>";
    }

    /** 改签确认：新票价低于（"T"）或等于（"N"）原票价时不经支付完成改签。 */
    static Object payConfirm(Req r) {
        Session s = session(r);
        if (s.user == null) {
            return notLogin();
        }
        List<Ticket> u = unpaid(s.user, r.s("sequence_no"));
        double oldP = 0, newP = 0;
        for (Ticket t : u) {
            oldP += t.old == null ? Double.NaN : t.old.price;
            newP += t.price;
        }
        String what = r.s("what");
        if (u.isEmpty() || !("T".equals(what) && oldP > newP || "N".equals(what) && oldP == newP)) {
            return res(true, map("resignStatus", false), u.isEmpty() ? "订单不存在或已超时" : "票价不符，不能直接确认改签");
        }
        u.forEach(Rail12306Service::complete);
        return res(true, map("resignStatus", true), null);
    }

    private static void complete(Ticket t) {
        if (t.old == null) {
            t.status = PAID;
        } else {
            boolean change = CHANGE_UNPAID.equals(t.status);
            t.status = change ? CHANGED : RESIGNED;
            t.old.status = change ? OLD_CHANGED : OLD_RESIGNED;
        }
    }

    static boolean markPaid(String seq) {
        for (Order o : new ArrayList<>(orders)) {
            if (o.seq.equals(seq)) {
                List<Ticket> u = unpaid(o.user, seq);
                u.forEach(Rail12306Service::complete);
                return !u.isEmpty();
            }
        }
        return false;
    }

    // ---------- 退票 ----------

    /** 退票费：开车前 8 天以上免收，48 小时以上 5%，24 小时以上 10%，其余 20%，取到 0.5 元。 */
    static Object refundQuote(Req r) {
        Session s = session(r);
        if (s.user == null) {
            return notLogin();
        }
        Ticket t = null;
        for (Order o : mine(s.user)) {
            for (Ticket x : o.tickets) {
                if (o.seq.equals(r.s("sequence_no")) && String.valueOf(x.batch).equals(r.s("batch_no"))) {
                    t = x;
                }
            }
        }
        long h = t == null ? -1 : Duration.between(LocalDateTime.now(), t.g.dep()).toHours();
        if (t == null || !t.active() || h < 0) {
            return res(false, null, t == null || !t.active() ? "该车票不能退票" : "列车已开车，不能退票");
        }
        double fee = Math.round(t.price * (h >= 192 ? 0 : h >= 48 ? 0.05 : h >= 24 ? 0.1 : 0.2) * 2) / 2.0;
        s.refund = t;
        return res(true, map("return_cost", money(fee), "return_price", money(t.price - fee)), null);
    }

    static Object refund(Req r) {
        Session s = session(r);
        if (s.user == null || s.refund == null || !s.refund.active()) {
            return res(false, null, "请先确认退票信息");
        }
        s.refund.status = REFUNDED;
        s.refund = null;
        return res(true, null, null);
    }

    // ---------- 支付（计费替身） ----------

    /** 生成支付表单：tranData 记订单号、应付金额（改签为差额）和支付截止时间。 */
    static Object payCheck(Req r) {
        Session s = session(r);
        if (s.user == null) {
            return notLogin();
        }
        for (Order o : mine(s.user)) {
            List<Ticket> u = filter(o, true);
            double amount = 0;
            for (Ticket t : u) {
                amount += t.price - (t.old == null ? 0 : t.old.price);
            }
            if (!u.isEmpty()) {
                if (amount <= 0) {
                    return res(false, null, "新票价不高于原票价，无需支付");
                }
                String tran = Base64.getUrlEncoder().withoutPadding().encodeToString((o.seq + "|" + money(amount) + "|"
                        + fmt(u.get(0).reserve.plusMinutes(30), "yyyyMMddHHmmss")).getBytes(UTF_8));
                return res(true, map("payForm", map("interfaceName", "PAY_SERVLET", "interfaceVersion", "PAY_SERVLET",
                        "tranData", tran, "merSignMsg", sign(tran), "appId", "0001", "transType", "01")), null);
            }
        }
        return res(false, null, "没有待支付的订单");
    }

    private static String sign(String tranData) {
        return Integer.toHexString(("stub-bill:" + tranData).hashCode());
    }

    /** 校验 tranData 和签名，且订单仍待支付：返回 {订单号, 金额, 截止时间}。 */
    private static String[] bill(Req r) {
        try {
            String[] f = new String(Base64.getUrlDecoder().decode(r.s("tranData")), UTF_8).split("\\|");
            for (Order o : new ArrayList<>(orders)) {
                if (f.length == 3 && sign(r.s("tranData")).equals(r.s("merSignMsg")) && o.seq.equals(f[0])
                        && !unpaid(o.user, o.seq).isEmpty()) {
                    return f;
                }
            }
        } catch (IllegalArgumentException e) {
            // 无效的 tranData
        }
        return null;
    }

    /** 支付网关页：myform 中按顺序的隐藏字段和 "支付宝" 项（OrderPayment12306Activity 按位置截取）。 */
    static Object gateway(Req r) {
        String[] b = bill(r);
        if (b == null) {
            return html("支付网关", "<p>支付信息有误或订单已失效。</p>");
        }
        return html("选择支付方式", "<p>订单号 " + b[0] + "，应付 ¥" + b[1] + "</p>"
                + "<form action=\"payWebBusiness\" method=\"post\" name=\"myform\">"
                + input("tranData", r.s("tranData")) + input("transType", r.s("transType")) + input("channelId", "1")
                + input("appId", r.s("appId")) + input("merSignMsg", r.s("merSignMsg")) + input("merCustomIp", "127.0.0.1")
                + input("orderTimeoutDate", b[2]) + "<input type=\"hidden\" name=\"bankId\" />"
                + "<input type=\"hidden\" name=\"businessType\" /></form>"
                + "<ul><li>支付宝 <a href=\"#\" onclick=\"selectBank('33000020','1');\">去支付</a></li></ul>");
    }

    private static String input(String name, String value) {
        return "<input type=\"hidden\" value=\"" + value + "\" name=\"" + name + "\" />";
    }

    /** 收银台页：只显示账单，不收款。 */
    static Object cashier(Req r) {
        String[] b = bill(r);
        if (b == null) {
            return html("收银台", "<p>支付信息有误或订单已失效。</p>");
        }
        return html("收银台", "<p>订单号 " + b[0] + "</p><p>应付金额 ¥" + b[1] + "</p><p>支付渠道 " + r.s("bankId")
                + "，业务类型 " + r.s("businessType") + "</p><p>请在 " + b[2] + " 前完成支付。</p>"
                + "<p>这是计费替身：本页不收款，订单仍为待支付。</p>");
    }
}
