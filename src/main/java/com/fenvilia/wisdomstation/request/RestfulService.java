/*
 * Builds Retrofit proxies for the server's four groups of POST endpoints, three of them
 * form-encoded. Two OkHttp clients live for the whole process. CLIENT has no cookies and serves
 * the common, hermes and pay groups. COOKIE_CLIENT keeps the 12306 session in an in-memory jar, so
 * every 12306 call shares one login. Each factory call builds a new Retrofit over one of these
 * clients, reading the base URL at that moment, with Gson conversion and callbacks posted to the
 * main thread.
 */
package com.fenvilia.wisdomstation.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvilia.wisdomstation.bean.Advice;
import com.fenvilia.wisdomstation.bean.AllHistoryTravelBean;
import com.fenvilia.wisdomstation.bean.Base;
import com.fenvilia.wisdomstation.bean.BigScreen;
import com.fenvilia.wisdomstation.bean.BindTripPopupModel;
import com.fenvilia.wisdomstation.bean.CancelNoCompleteMyorderBean;
import com.fenvilia.wisdomstation.bean.CheckOrder;
import com.fenvilia.wisdomstation.bean.DailyAttendance;
import com.fenvilia.wisdomstation.bean.FirstTrip;
import com.fenvilia.wisdomstation.bean.Hot;
import com.fenvilia.wisdomstation.bean.LeftTicket12306Bean;
import com.fenvilia.wisdomstation.bean.MyOrderNoComplete;
import com.fenvilia.wisdomstation.bean.Passenger12306Bean;
import com.fenvilia.wisdomstation.bean.PassengerAdd12306;
import com.fenvilia.wisdomstation.bean.PassengerDelete12306;
import com.fenvilia.wisdomstation.bean.PassengerEdit12306;
import com.fenvilia.wisdomstation.bean.PayConfirm;
import com.fenvilia.wisdomstation.bean.PayNoCompleteMyOrder;
import com.fenvilia.wisdomstation.bean.PointBean;
import com.fenvilia.wisdomstation.bean.PunctualityLateQueryNew;
import com.fenvilia.wisdomstation.bean.QueryMyOrderBean;
import com.fenvilia.wisdomstation.bean.Recommend;
import com.fenvilia.wisdomstation.bean.RefundTicketBean;
import com.fenvilia.wisdomstation.bean.RefundTicketTwoBean;
import com.fenvilia.wisdomstation.bean.ScheduleCollectionDetailBean;
import com.fenvilia.wisdomstation.bean.SchoolCitysBean;
import com.fenvilia.wisdomstation.bean.SchoolNamesBean;
import com.fenvilia.wisdomstation.bean.SchoolProvinceBean;
import com.fenvilia.wisdomstation.bean.SiteSearchBean;
import com.fenvilia.wisdomstation.bean.StationApiModel;
import com.fenvilia.wisdomstation.bean.StationInfo;
import com.fenvilia.wisdomstation.bean.Station_CCApiModel;
import com.fenvilia.wisdomstation.bean.TicketPrice12306Bean;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.bean.UserScore;
import com.fenvilia.wisdomstation.bean.checkUser;
import com.fenvilia.wisdomstation.bean.submitOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 网络接口。公共服务、资讯、12306 和支付都在 getBaseUrl() 这一个服务器上，路径前缀
 * common/、hermes/、12306/、pay/。12306 的会话 cookie 存在进程内的 cookie jar 里。
 */
public class RestfulService {
    /**
     * Keeps OkHttp's default cookie jar, which stores nothing, so the common, hermes and pay
     * requests never carry the 12306 session. One static instance lets all of them share the same
     * connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Static, so the jar and the login it holds last exactly as long as the process; a new process
     * starts with no cookies.
     */
    private static final OkHttpClient COOKIE_CLIENT = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        // Guarded by the two synchronized methods below, because OkHttp can save and load cookies
        // from several request threads at once.
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            // Each incoming cookie replaces any stored cookie with the same name, domain and path.
            // For example, a new cookie named sid for the same host and path drops the old sid,
            // while an sid with another path stays beside it.
            for (Cookie cookie : list) {
                // An explicit iterator lets matches be removed during the loop, where removing
                // through a for-each would throw ConcurrentModificationException.
                for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                // Added after the removal pass, so each name, domain and path key has at most one
                // entry, even when one response repeats a cookie.
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            // Builds a fresh list each time, so OkHttp never holds the stored list outside the
            // lock.
            List<Cookie> list = new ArrayList<>();
            for (Cookie cookie : cookies) {
                // Cookie.matches checks the cookie's domain, path and secure flag against the
                // request URL, so only cookies for this host and path are sent.
                if (cookie.matches(url)) {
                    list.add(cookie);
                }
            }
            return list;
        }
    }).build();

    /** 服务器地址，系统属性 wisdomstation.server，默认本机 8766 端口。 */
    public static String getBaseUrl() {
        // Read on every call, so changing the property affects services created afterwards but not
        // proxies already built. An override with a path must end in "/", since Retrofit rejects a
        // base URL whose path lacks the trailing slash.
        return System.getProperty("wisdomstation.server", "http://127.0.0.1:8766/");
    }

    /**
     * Endpoint paths have no leading slash, so they resolve under the base URL's path: a base
     * ending in /api/ plus common/login gives /api/common/login. A new Retrofit is built per call,
     * while the OkHttpClient passed in is shared.
     */
    private static <T> T create(OkHttpClient client, Class<T> service) {
        // 回调在主线程执行（Retrofit 只在 Dalvik 上自己这样做）
        return new Retrofit.Builder().baseUrl(getBaseUrl()).client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(service);
    }

    public static CommonService getCommonServiceAPI() {
        // A new proxy over the cookie-less client on every call; callers may keep it or ask again.
        return create(CLIENT, CommonService.class);
    }

    public static HermesService getCommonHermesServiceAPI() {
        // Uses the cookie-less client as well, so news requests carry no 12306 session.
        return create(CLIENT, HermesService.class);
    }

    /** 12306 接口，带会话 cookie（每个应用进程一份）。 */
    public static Cookie12306Service getCookie12306ServiceAPI(Context context) {
        // Every call uses COOKIE_CLIENT and therefore its one jar, so proxies created by different
        // screens see the same 12306 login.
        return create(COOKIE_CLIENT, Cookie12306Service.class);
    }

    public static PayService getPay12306ServiceAPI() {
        // Uses CLIENT, so gateway and cashier requests never carry the 12306 session cookies.
        return create(CLIENT, PayService.class);
    }

    /** 公共服务：车站、行程、积分和用户中心。 */
    public interface CommonService {
        /**
         * Its reply's data holds a long userId, which the later calls in this interface send back
         * as userId.
         */
        @FormUrlEncoded
        @POST("common/login")
        Call<UserCenterUser> login(@Field("account") String account, @Field("password") String password);

        /**
         * userId is a String here and in most common calls, but historyTrip and getScheduleDetail
         * take it as a long. Both are form-encoded as the same decimal text.
         */
        @FormUrlEncoded
        @POST("common/dailyAttendance")
        Call<DailyAttendance> dailyAttendance(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("common/pointMall")
        Call<PointBean> pointMall(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("common/getScore")
        Call<UserScore> getScore(@Field("userId") String userId);

        /**
         * Finds the trip by train, start station, start date and scheduleType rather than by a
         * scheduleId.
         */
        @FormUrlEncoded
        @POST("common/deleteTrip")
        Call<Base> deleteTrip(@Field("userId") String userId, @Field("trainNo") String trainNo,
                              @Field("startStation") String startStation, @Field("startDate") String startDate,
                              @Field("scheduleType") String scheduleType);

        /**
         * Returns the trains between two stations on one date, with a type filter, as
         * StationApiModel.
         */
        @FormUrlEncoded
        @POST("common/trainStationQueryApi")
        Call<StationApiModel> trainStationQueryApi(@Field("from_station") String fromStation, @Field("to_station") String toStation,
                                                   @Field("date") String date, @Field("type") String type);

        @FormUrlEncoded
        @POST("common/addTrip")
        Call<BindTripPopupModel> addTrip(@Field("userId") String userId, @Field("trainNo") String trainNo,
                                         @Field("startStation") String startStation, @Field("endStation") String endStation,
                                         @Field("startTime") String startTime, @Field("endTime") String endTime,
                                         @Field("rider") String rider, @Field("scheduleType") String scheduleType,
                                         @Field("seatGrade") String seatGrade, @Field("seatNumber") String seatNumber,
                                         @Field("remark") String remark);

        /**
         * Returns the stops and their punctuality for trainCode between fromStation and toStation
         * on date.
         */
        @FormUrlEncoded
        @POST("common/getPunctualityLateQueryNew")
        Call<PunctualityLateQueryNew> getPunctualityLateQueryNew(@Field("trainCode") String trainCode, @Field("date") String date,
                                                                 @Field("fromStation") String fromStation,
                                                                 @Field("toStation") String toStation);

        /**
         * Paged: pageNum and pageSize pick the slice, and the numeric arguments are encoded as
         * decimal text.
         */
        @FormUrlEncoded
        @POST("common/historyTrip")
        Call<AllHistoryTravelBean> historyTrip(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize,
                                               @Field("type") int type, @Field("userId") long userId);

        /**
         * scheduleId is a String here, while getScheduleDetail below takes an int.
         */
        @FormUrlEncoded
        @POST("common/scheduleCollectionDetail")
        Call<ScheduleCollectionDetailBean> scheduleCollectionDetail(@Field("scheduleId") String scheduleId);

        @FormUrlEncoded
        @POST("common/getScheduleDetail")
        Call<FirstTrip> getScheduleDetail(@Field("scheduleId") int scheduleId, @Field("userId") long userId);

        @FormUrlEncoded
        @POST("common/getStationInfo")
        Call<StationInfo> getStationInfo(@Field("stationName") String stationName);

        /**
         * Unlike AddNewTraffic, it has no trafficId but carries startAddress and endAddress.
         */
        @FormUrlEncoded
        @POST("common/addTraffic")
        Call<Base> addTraffic(@Field("userId") String userId, @Field("scheduleId") String scheduleId,
                              @Field("startStation") String startStation, @Field("endStation") String endStation,
                              @Field("originLnglat") String originLnglat, @Field("desLnglat") String desLnglat,
                              @Field("trafficMode") String trafficMode, @Field("strategy") String strategy,
                              @Field("kmLongVia") String kmLongVia, @Field("needTime") String needTime,
                              @Field("viaTransitStation") String viaTransitStation, @Field("city") String city,
                              @Field("startAddress") String startAddress, @Field("endAddress") String endAddress);

        /**
         * The same fields as addTraffic without the two address fields, plus a leading trafficId.
         * The method name keeps the capital letter of its path.
         */
        @FormUrlEncoded
        @POST("common/AddNewTraffic")
        Call<Base> AddNewTraffic(@Field("trafficId") String trafficId, @Field("userId") String userId,
                                 @Field("scheduleId") String scheduleId, @Field("startStation") String startStation,
                                 @Field("endStation") String endStation, @Field("originLnglat") String originLnglat,
                                 @Field("desLnglat") String desLnglat, @Field("trafficMode") String trafficMode,
                                 @Field("strategy") String strategy, @Field("kmLongVia") String kmLongVia,
                                 @Field("needTime") String needTime, @Field("viaTransitStation") String viaTransitStation,
                                 @Field("city") String city);

        /**
         * Returns the stops of one train number on depart_date. The model's setters let the caller
         * add the date and train code afterwards.
         */
        @FormUrlEncoded
        @POST("common/trainCitysQueryApi")
        Call<Station_CCApiModel> trainCitysQueryApi(@Field("ticket_no") String ticketNo, @Field("depart_date") String departDate);

        /**
         * Paged, with pageNum sent as a String.
         */
        @FormUrlEncoded
        @POST("common/findCzdp")
        Call<BigScreen> findCzdp(@Field("stationName") String stationName, @Field("type") String type,
                                 @Field("pageNum") String pageNum);

        /**
         * A keyword search that returns places with coordinates.
         */
        @FormUrlEncoded
        @POST("common/searchSite")
        Call<SiteSearchBean> searchSite(@Field("keyword") String keyword);
    }

    /** 资讯：公告、轮播和文章列表。 */
    public interface HermesService {
        /**
         * The only hermes call taking a station, which it sends as stationId.
         */
        @FormUrlEncoded
        @POST("hermes/getAdviceList")
        Call<Advice> getAdviceList(@Field("stationId") String stationId);

        @POST("hermes/getNewsBannerList")
        Call<Hot> getNewsBannerList();

        /**
         * pageNum is a String here, while historyTrip takes an int.
         */
        @FormUrlEncoded
        @POST("hermes/findNewsInfoList")
        Call<Recommend> findNewsInfoList(@Field("pageNum") String pageNum);
    }

    /** 12306：登录、余票、乘车人、下单、订单、改签和退票。 */
    public interface Cookie12306Service {
        /**
         * The server's reply sets session cookies in COOKIE_CLIENT's jar, and every later call in
         * this interface sends them back. That works only while calls keep going through
         * getCookie12306ServiceAPI.
         */
        @FormUrlEncoded
        @POST("12306/login12306")
        Call<checkUser> login12306(@Field("username") String username, @Field("password") String password);

        @POST("12306/logout12306")
        Call<checkUser> logout12306();

        /**
         * Reports through data.flag whether the session in the jar is still logged in.
         */
        @POST("12306/checkUser")
        Call<checkUser> checkUser();

        /**
         * Takes station telecodes, not names, plus the date, and returns rows as Station12306Bean.
         */
        @FormUrlEncoded
        @POST("12306/queryLeftTicket")
        Call<LeftTicket12306Bean> queryLeftTicket(@Field("train_date") String trainDate,
                                                  @Field("from_station") String fromStationTelecode,
                                                  @Field("to_station") String toStationTelecode);

        /**
         * Four arguments come straight from a queryLeftTicket row (train_no, from_station_no,
         * to_station_no, seat_types), plus the train_date used for that query.
         */
        @FormUrlEncoded
        @POST("12306/getTicketPrice")
        Call<TicketPrice12306Bean> getTicketPrice(@Field("train_no") String trainNo, @Field("from_station_no") String fromStationNo,
                                                  @Field("to_station_no") String toStationNo, @Field("seat_types") String seatTypes,
                                                  @Field("train_date") String trainDate);

        /**
         * Returns the saved passengers for the session's account.
         */
        @POST("12306/getPassenger")
        Call<Passenger12306Bean> getPassenger();

        /**
         * The studentInfoDTO.* names are sent literally as dotted form keys. A null argument is
         * dropped from the body, so the student fields can be null for other passenger types.
         */
        @FormUrlEncoded
        @POST("12306/passengersAdd")
        Call<PassengerAdd12306> passengersAdd(@Field("passenger_name") String name, @Field("sex_code") String sexCode,
                                              @Field("born_date") String bornDate, @Field("country_code") String countryCode,
                                              @Field("passenger_id_type_code") String idType, @Field("passenger_id_no") String idNo,
                                              @Field("email") String email, @Field("mobile_no") String mobile,
                                              @Field("phone_no") String phone, @Field("address") String address,
                                              @Field("postalcode") String postalcode, @Field("passenger_type") String passengerType,
                                              @Field("studentInfoDTO.province_code") String provinceCode,
                                              @Field("studentInfoDTO.school_code") String schoolCode,
                                              @Field("studentInfoDTO.school_name") String schoolName,
                                              @Field("studentInfoDTO.department") String department,
                                              @Field("studentInfoDTO.school_class") String schoolClass,
                                              @Field("studentInfoDTO.student_no") String studentNo,
                                              @Field("studentInfoDTO.school_system") String schoolSystem,
                                              @Field("studentInfoDTO.enter_year") String enterYear,
                                              @Field("studentInfoDTO.preference_card_no") String cardNo,
                                              @Field("studentInfoDTO.preference_from_station_name") String fromStationName,
                                              @Field("studentInfoDTO.preference_from_station_code") String fromStationCode,
                                              @Field("studentInfoDTO.preference_to_station_name") String toStationName,
                                              @Field("studentInfoDTO.preference_to_station_code") String toStationCode);

        /**
         * Sends the new name, ID type and ID number side by side with their old_ counterparts in
         * one request.
         */
        @FormUrlEncoded
        @POST("12306/passengersEdit")
        Call<PassengerEdit12306> passengersEdit(@Field("passenger_name") String name, @Field("old_passenger_name") String oldName,
                                                @Field("sex_code") String sexCode, @Field("born_date") String bornDate,
                                                @Field("country_code") String countryCode,
                                                @Field("passenger_id_type_code") String idType,
                                                @Field("old_passenger_id_type_code") String oldIdType,
                                                @Field("passenger_id_no") String idNo, @Field("old_passenger_id_no") String oldIdNo,
                                                @Field("mobile_no") String mobile, @Field("phone_no") String phone,
                                                @Field("email") String email, @Field("address") String address,
                                                @Field("postalcode") String postalcode, @Field("passenger_type") String passengerType,
                                                @Field("studentInfoDTO.province_code") String provinceCode,
                                                @Field("studentInfoDTO.school_code") String schoolCode,
                                                @Field("studentInfoDTO.school_name") String schoolName,
                                                @Field("studentInfoDTO.department") String department,
                                                @Field("studentInfoDTO.school_class") String schoolClass,
                                                @Field("studentInfoDTO.student_no") String studentNo,
                                                @Field("studentInfoDTO.school_system") String schoolSystem,
                                                @Field("studentInfoDTO.enter_year") String enterYear,
                                                @Field("studentInfoDTO.preference_card_no") String cardNo,
                                                @Field("studentInfoDTO.preference_from_station_name") String fromStationName,
                                                @Field("studentInfoDTO.preference_from_station_code") String fromStationCode,
                                                @Field("studentInfoDTO.preference_to_station_name") String toStationName,
                                                @Field("studentInfoDTO.preference_to_station_code") String toStationCode);

        /**
         * Names the passenger by name, ID type and ID number, plus the isUserSelf flag.
         */
        @FormUrlEncoded
        @POST("12306/passengersDelete")
        Call<PassengerDelete12306> passengersDelete(@Field("passenger_name") String name,
                                                    @Field("passenger_id_type_code") String idType,
                                                    @Field("passenger_id_no") String idNo, @Field("isUserSelf") String isUserSelf);

        /**
         * Takes a prebuilt RequestBody instead of fields, so the caller sets both encoding and
         * content, and the request still carries the session cookies.
         */
        @POST("12306/submitOrderRequest")
        Call<submitOrder> submitOrderRequest(@Body RequestBody body);

        /**
         * Returns the raw body, because Retrofit's built-in converter hands ResponseBody through
         * without Gson, so the caller parses it.
         */
        @FormUrlEncoded
        @POST("12306/initDc")
        Call<ResponseBody> initDc(@Field("_json_att") String jsonAtt);

        /**
         * Same shape as initDc, with the raw body returned unparsed.
         */
        @FormUrlEncoded
        @POST("12306/initGc")
        Call<ResponseBody> initGc(@Field("_json_att") String jsonAtt);

        /**
         * passengerTicketStr, oldPassengerStr, _json_att and REPEAT_SUBMIT_TOKEN also appear in
         * getQueueCount or confirmForQueue, so values from one booking are passed to each of them.
         */
        @FormUrlEncoded
        @POST("12306/checkOrderInfo")
        Call<CheckOrder> checkOrderInfo(@Field("cancel_flag") String cancelFlag, @Field("bed_level_order_num") String bedLevel,
                                        @Field("passengerTicketStr") String passengerTicketStr,
                                        @Field("oldPassengerStr") String oldPassengerStr, @Field("tour_flag") String tourFlag,
                                        @Field("REPEAT_SUBMIT_TOKEN") String token, @Field("randCode") String randCode,
                                        @Field("_json_att") String jsonAtt, @Field("whatsSelect") String whatsSelect);

        /**
         * Combines the train and stations of a left-ticket row with the seat type and the
         * booking's token; its reply has only what Base12306 holds.
         */
        @FormUrlEncoded
        @POST("12306/getQueueCount")
        Call<submitOrder> getQueueCount(@Field("train_date") String trainDate, @Field("train_no") String trainNo,
                                        @Field("stationTrainCode") String stationTrainCode, @Field("seatType") String seatType,
                                        @Field("fromStationTelecode") String fromStationTelecode,
                                        @Field("toStationTelecode") String toStationTelecode, @Field("leftTicket") String leftTicket,
                                        @Field("purpose_codes") String purposeCodes, @Field("train_location") String trainLocation,
                                        @Field("_json_att") String jsonAtt, @Field("REPEAT_SUBMIT_TOKEN") String token);

        /**
         * Fifteen string fields; any passed as null is omitted from the form.
         */
        @FormUrlEncoded
        @POST("12306/confirmForQueue")
        Call<CheckOrder> confirmForQueue(@Field("what") String what, @Field("passengerTicketStr") String passengerTicketStr,
                                         @Field("oldPassengerStr") String oldPassengerStr, @Field("randCode") String randCode,
                                         @Field("purpose_codes") String purposeCodes,
                                         @Field("key_check_isChange") String keyCheckIsChange,
                                         @Field("leftTicketStr") String leftTicketStr, @Field("train_location") String trainLocation,
                                         @Field("choose_seats") String chooseSeats, @Field("seatDetailType") String seatDetailType,
                                         @Field("roomType") String roomType, @Field("dwAll") String dwAll,
                                         @Field("whatsSelect") String whatsSelect, @Field("_json_att") String jsonAtt,
                                         @Field("REPEAT_SUBMIT_TOKEN") String token);

        /**
         * Its orderDBList fills the type 2 order page, and that fragment passes an empty
         * _json_att.
         */
        @FormUrlEncoded
        @POST("12306/queryMyOrderNoComplete")
        Call<MyOrderNoComplete> queryMyOrderNoComplete(@Field("_json_att") String jsonAtt);

        /**
         * The order list fragment sends its page type here as text, for example "1".
         */
        @FormUrlEncoded
        @POST("12306/queryMyOrder")
        Call<QueryMyOrderBean> queryMyOrder(@Field("queryType") String queryType);

        /**
         * Takes an order's sequence_no, the same field that MyOrderNoComplete orders carry.
         */
        @FormUrlEncoded
        @POST("12306/continuePayNoCompleteMyOrder")
        Call<submitOrder> continuePayNoCompleteMyOrder(@Field("pay_flag") String payFlag, @Field("sequence_no") String sequenceNo,
                                                       @Field("arrive_time_str") String arriveTimeStr,
                                                       @Field("_json_att") String jsonAtt);

        /**
         * Cancels by sequence_no with a cancel_flag, and its reply is CancelNoCompleteMyorderBean.
         */
        @FormUrlEncoded
        @POST("12306/cancelNoCompleteMyorder")
        Call<CancelNoCompleteMyorderBean> cancelNoCompleteMyorder(@Field("sequence_no") String sequenceNo,
                                                                  @Field("cancel_flag") String cancelFlag,
                                                                  @Field("_json_att") String jsonAtt);

        /**
         * Ticket key and order sequence number are sent as separate fields, and the reply is a
         * plain submitOrder.
         */
        @FormUrlEncoded
        @POST("12306/resginTicket")
        Call<submitOrder> resginTicket(@Field("ticketkey") String ticketKey, @Field("sequenceNo") String sequenceNo,
                                       @Field("changeTSFlag") String changeTSFlag, @Field("_json_att") String jsonAtt);

        /**
         * Returns the raw page body unparsed; payConfirm below takes parOrderDTOJson and
         * oldTicketDTOJson as plain string fields.
         */
        @POST("12306/payOrderInit")
        Call<ResponseBody> payOrderInit();

        /**
         * Sends sequence_no and batch_no with the two JSON strings, and the reply carries
         * resignStatus.
         */
        @FormUrlEncoded
        @POST("12306/payConfirm")
        Call<PayConfirm> payConfirm(@Field("what") String what, @Field("parOrderDTOJson") String parOrderDTOJson,
                                    @Field("oldTicketDTOJson") String oldTicketDTOJson, @Field("sequence_no") String sequenceNo,
                                    @Field("batch_no") String batchNo, @Field("_json_att") String jsonAtt);

        /**
         * Each plural-named field is still a single String. The reply's payForm fields match
         * PayService.payGateway's parameters one for one.
         */
        @FormUrlEncoded
        @POST("12306/paycheckNew")
        Call<PayNoCompleteMyOrder> paycheckNew(@Field("batch_nos") String batchNos, @Field("coach_nos") String coachNos,
                                               @Field("seat_nos") String seatNos, @Field("passenger_id_types") String idTypes,
                                               @Field("passenger_id_nos") String idNos, @Field("passenger_names") String names,
                                               @Field("allEncrStr") String allEncrStr, @Field("insure_price_all") String insurePrice,
                                               @Field("if_buy_insure_only") String ifBuyInsureOnly,
                                               @Field("hasBoughtIns") String hasBoughtIns, @Field("_json_att") String jsonAtt);

        /**
         * Apart from train_code and _json_att, every field name matches a field of a
         * QueryMyOrderBean ticket or of its nested stationTrainDTO, trainDTO or passengerDTO.
         */
        @FormUrlEncoded
        @POST("12306/returnTicketAffirm")
        Call<RefundTicketBean> returnTicketAffirm(@Field("sequence_no") String sequenceNo, @Field("batch_no") String batchNo,
                                                  @Field("coach_no") String coachNo, @Field("seat_no") String seatNo,
                                                  @Field("start_train_date_page") String startTrainDate,
                                                  @Field("train_code") String trainCode, @Field("coach_name") String coachName,
                                                  @Field("seat_name") String seatName, @Field("seat_type_name") String seatTypeName,
                                                  @Field("train_date") String trainDate,
                                                  @Field("from_station_name") String fromStationName,
                                                  @Field("to_station_name") String toStationName, @Field("start_time") String startTime,
                                                  @Field("passenger_name") String passengerName,
                                                  @Field("from_station_telecode") String fromStationTelecode,
                                                  @Field("to_station_telecode") String toStationTelecode,
                                                  @Field("train_no") String trainNo, @Field("passenger_id_type_code") String idType,
                                                  @Field("passenger_id_no") String idNo, @Field("_json_att") String jsonAtt);

        /**
         * Sends no ticket fields, only _json_att, and its reply holds only a status.
         */
        @FormUrlEncoded
        @POST("12306/returnTicket")
        Call<RefundTicketTwoBean> returnTicket(@Field("_json_att") String jsonAtt);

        /**
         * Returns the provinces as id and name pairs.
         */
        @POST("12306/getSchoolProvinces")
        Call<SchoolProvinceBean> getSchoolProvinces();

        /**
         * Takes a province code and returns its schools.
         */
        @FormUrlEncoded
        @POST("12306/getSchools")
        Call<SchoolNamesBean> getSchools(@Field("provinceCode") String provinceCode);

        /**
         * A keyword search returning city names with station telecodes.
         */
        @FormUrlEncoded
        @POST("12306/getSchoolCitys")
        Call<SchoolCitysBean> getSchoolCitys(@Field("keyword") String keyword);
    }

    /** 支付网关和收银台。 */
    public interface PayService {
        /**
         * Parameters match PayNoCompleteMyOrder's payForm field for field, and the raw
         * ResponseBody comes back unparsed for the caller to handle.
         */
        @FormUrlEncoded
        @POST("pay/payGateway")
        Call<ResponseBody> payGateway(@Field("interfaceName") String interfaceName,
                                      @Field("interfaceVersion") String interfaceVersion, @Field("tranData") String tranData,
                                      @Field("merSignMsg") String merSignMsg, @Field("appId") String appId,
                                      @Field("transType") String transType);

        /**
         * Reuses tranData, transType, appId and merSignMsg from the gateway form, adds channel,
         * client IP, timeout, bank and business type, and returns the raw body.
         */
        @FormUrlEncoded
        @POST("pay/payWebBusiness")
        Call<ResponseBody> payWebBusiness(@Field("tranData") String tranData, @Field("transType") String transType,
                                          @Field("channelId") String channelId, @Field("appId") String appId,
                                          @Field("merSignMsg") String merSignMsg, @Field("merCustomIp") String merCustomIp,
                                          @Field("orderTimeoutDate") String orderTimeoutDate, @Field("bankId") String bankId,
                                          @Field("businessType") String businessType);
    }
}
