/*
 * Shows one unfinished rail ticket order and lets the user pay for it, cancel it or, once done,
 * add it to their trips, for a new booking (type 0) or a ticket change (any other type). After a
 * delayed query fills in the order, a countdown runs from the reservation time and the server is
 * told to continue paying; for a ticket change a page is also loaded and the old and new order
 * JSON are cut from it to compare prices. Paying either confirms the ticket change directly or
 * walks a chain of pay check, gateway page and business page, which is shown in the WebView, and
 * its Alipay links open the Alipay app. The field payType (1 payable, 2 expired or cancelled, 3
 * finished) is set by the countdown, cancel and finish paths and decides what the pay, right-hand
 * and resume actions do; all timers share one handler.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.activity.WebViewActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.adapter.TicketsBeanAdapter;
import com.fenvilia.wisdomstation.bean.AddTripEvent;
import com.fenvilia.wisdomstation.bean.BindTripPopupModel;
import com.fenvilia.wisdomstation.bean.CancelNoCompleteMyorderBean;
import com.fenvilia.wisdomstation.bean.MyOrderNoComplete;
import com.fenvilia.wisdomstation.bean.OldTicketDTO;
import com.fenvilia.wisdomstation.bean.PayConfirm;
import com.fenvilia.wisdomstation.bean.PayNoCompleteMyOrder;
import com.fenvilia.wisdomstation.bean.StationApiModel;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.bean.submitOrder;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.BuyTicketUtil;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.ListViewForScrollView;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 只需继续支付12306订单
 */
public class OrderPayment12306Activity extends BaseActivity {

    @BindView(R.id.activity_booking_tv_train_code)
    TextView activityBookingTvTrainCode;
    @BindView(R.id.activity_booking_tv_date)
    TextView activityBookingTvDate;
    @BindView(R.id.activity_booking_tv_num)
    TextView activityBookingTvNum;
    @BindView(R.id.activity_booking_tv_start_name)
    TextView activityBookingTvStartName;
    @BindView(R.id.activity_booking_tv_start_time)
    TextView activityBookingTvStartTime;
    @BindView(R.id.activity_booking_tv_end_name)
    TextView activityBookingTvEndName;
    @BindView(R.id.activity_booking_tv_end_time)
    TextView activityBookingTvEndTime;
    @BindView(R.id.activity_booking_tv_lishi)
    TextView activityBookingTvLishi;
    @BindView(R.id.ll_order_finish)
    LinearLayout llOrderFinish;
    @BindView(R.id.lv_payment)
    ListViewForScrollView lvPayment;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_countdown1)
    TextView tvCountdown1;
    @BindView(R.id.rl_type_countdown)
    LinearLayout rlTypeCountdown;
    @BindView(R.id.tv_go_on)
    TextView tvGoOn;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ll_type_cancel)
    LinearLayout llTypeCancel;
    @BindView(R.id.tv_check_order)
    TextView tvCheckOrder;
    @BindView(R.id.tv_add_trip)
    TextView tvAddTrip;
    @BindView(R.id.ll_type_success)
    LinearLayout llTypeSuccess;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.tv_more_title)
    TextView tvMoreTitle;
    /**
     * Shown only for a ticket change, with the old price and the refund or extra amount worked out
     * in payOrderInit.
     */
    @BindView(R.id.ll_resign)
    LinearLayout llResign;
    @BindView(R.id.ll_12306_zc)
    LinearLayout ll12306Zc;
    @BindView(R.id.ll_12306_jdyd)
    LinearLayout ll12306Jdyd;
    @BindView(R.id.ll_12306_dc)
    LinearLayout ll12306Dc;
    @BindView(R.id.ll_12306_czsc)
    LinearLayout ll12306Czsc;
    @BindView(R.id.ll_pay_type_choice)
    LinearLayout llPayTypeChoice;
    @BindView(R.id.tv_12306pay_type)
    ImageView tv12306payType;
    @BindView(R.id.ll_12306_pay_type_zhifubao)
    LinearLayout ll12306PayTypeZhifubao;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    /**
     * Renders the payment business page returned by payWebBusiness; initWebView enables JavaScript
     * and routes its links.
     */
    @BindView(R.id.webview)
    WebView webview;

    /**
     * Read from the intent extra "type"; 0 is a plain booking, and any other value switches the
     * pay and cancel flags to their ticket-change values and enables the price comparison.
     */
    private int type;
    /**
     * Stays 0 until the first countdown tick; the tick sets 1 while time remains and 2 on expiry,
     * cancelling sets 2 and setOrderFinish sets 3.
     */
    private int payType;
    /**
     * Set to 1 while the cancel confirmation popup is open, so the back key closes the popup
     * instead of the screen.
     */
    private int popupWindowType = 0;// 标记什么类型弹框
    private PopupWindow mPopupWindow;
    /**
     * First ticket of the first unfinished order; null until the first query succeeds, which is
     * why onResume skips its re-query while it is null.
     */
    private MyOrderNoComplete.DataBean.OrderDBListBean.TicketsBean ticketsBean;
    private LoadingDialog dialog;
    private boolean isLogin;
    /**
     * Duration text passed in through the intent and shown unchanged in the trip header.
     */
    private String lishi;
    /**
     * Both JSON strings are cut from the page fetched by payOrderInit and sent back unchanged by
     * payConfirm.
     */
    private String parOrderDTOJson;
    private String oldTicketDTOJson;
    /**
     * Sent with continue-pay and with cancel; onCreate replaces both with the ticket-change values
     * when type is non-zero.
     */
    private String pay_flag = "pay";
    private String cancel_flag = "cancel_order";
    /**
     * oldPrice comes from the first old ticket and newPrice from the order total; their comparison
     * picks refund, even exchange or extra payment.
     */
    private float oldPrice;
    private float newPrice;

    /**
     * Milliseconds left before the order times out; set to -1 once the order is finished or
     * cancelled.
     */
    private long countdownTime;
    /**
     * Length of the payment window, 30 minutes, that the countdown starts from.
     */
    private long chaoshitime;
    /**
     * Reservation time of the ticket as "yyyy-MM-dd HH:mm:ss", parsed by getTimeDuring.
     */
    private String timefromServer;
    /**
     * The countdown runnable and the delayed order query are posted only on this handler, so
     * removing them here stops the timer and the pending query.
     */
    Handler handler = new Handler();

    /**
     * False until the first onResume, which follows onCreate; onCreate has already scheduled a
     * query, so that first resume only sets the flag.
     */
    private boolean isOnResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payment_12306);
        ButterKnife.bind(this);
        dialog = new LoadingDialog(mContext);
        Intent intent = getIntent();
        lishi = intent.getStringExtra("lishi");
        // Login state lives in shared preferences; onResume reads it again because the add-trip
        // path may send the user to the login screen.
        isLogin = (boolean) SPUtils.get(mContext, "isUCLogin", false);
        type = intent.getIntExtra("type", 0);
        // Any non-zero type is a ticket change, so the server gets the change flags for paying and
        // cancelling.
        if (type != 0) {
            pay_flag = "resign";
            cancel_flag = "cancel_resign";
        }
        tvTitle.setText(BuyTicketUtil.getTitle("订单支付", type));
        tvRight.setText("取消订单");
        // The first query runs with isFirst true, after a 3 second delay, and closes the screen if
        // no usable order comes back.
        queryNoComplete(true);
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again so a login made on the login screen counts when the user taps add-trip after
        // returning.
        isLogin = (boolean) SPUtils.get(mContext, "isUCLogin", false);
        // A finished order (payType 3) and an expired or cancelled one (payType 2) are never
        // re-queried. Otherwise each later resume, such as returning from the payment app, checks
        // whether the order is still unpaid.
        if (payType!=3 && payType!=2) {
            // Only a resume with a loaded order re-queries, with isFirst false, so the result can
            // only mark the order finished.
            if (isOnResumed) {
                if (ticketsBean != null) {
                    queryNoComplete(false);
                }
            } else {
                isOnResumed = true;
            }
        }
    }

    /**
     * Shows the loading dialog at once and runs the query 3000 ms later on the shared handler, so
     * onDestroy's removeCallbacksAndMessages drops it if the screen closes first. The dialog stays
     * up until a callback of the chain dismisses it.
     */
    private void queryNoComplete(boolean isFirst) {
        dialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryMyOrderNoComplete(isFirst);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null); //关闭定时器处理和未发出的查询
    }

    //设置订单完成
    private void setOrderFinish() {
        // Switches to the success layout and hides the countdown and pay areas. payType 3 stops
        // the resume re-query, removing the runnable keeps a later tick from showing the expired
        // layout, and the right button becomes "done", which onViewClicked treats as close.
        llTypeCancel.setVisibility(View.GONE);
        llTypeSuccess.setVisibility(View.VISIBLE);
        llOrderFinish.setVisibility(View.VISIBLE);
        rlTypeCountdown.setVisibility(View.GONE);
        llPay.setVisibility(View.GONE);
        llPayTypeChoice.setVisibility(View.GONE);
        payType = 3;
        countdownTime = -1;
        handler.removeCallbacks(runnable); //关闭定时器处理
        tvRight.setText("完成");
        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * On the first call an order list must be present: a message in orderCacheDTO is shown and the
     * screen closes, otherwise the first order is shown and payment is continued. On later calls
     * only a null data block matters, meaning no unfinished order is left, and that marks the
     * order finished. A false status or any failure closes the screen.
     */
    private void queryMyOrderNoComplete(final boolean isFirst) {
        RestfulService.getCookie12306ServiceAPI(mContext).queryMyOrderNoComplete("").enqueue(new Callback<MyOrderNoComplete>() {
            @Override
            public void onResponse(Call<MyOrderNoComplete> call, Response<MyOrderNoComplete> response) {
                // A missing body, for example on an error status, goes through onFailure so it is
                // handled like a network error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                MyOrderNoComplete myOrderNoComplete = response.body();
                if (myOrderNoComplete.status) {
                    if (isFirst) {
                        if (myOrderNoComplete.data != null && myOrderNoComplete.data.orderDBList != null) {
                            if (myOrderNoComplete.data.orderCacheDTO != null && myOrderNoComplete.data.orderCacheDTO.message != null) {
                                ToastUtil.showLong(mContext, myOrderNoComplete.data.orderCacheDTO.message.message);
                                dialog.dismiss();
                                finish();
                            } else {
                                // Only the first order is used; setOrderInfo in turn takes its
                                // first ticket as ticketsBean.
                                MyOrderNoComplete.DataBean.OrderDBListBean orderDBListBean = myOrderNoComplete.data.orderDBList.get(0);
                                setOrderInfo(orderDBListBean);
                                // The dialog is left showing here; the continue-pay callback or
                                // payOrderInit dismisses it.
                                continuePayNoCompleteMyOrder();
                            }
                        } else {
                            ToastUtil.showLong(mContext, "订单异常请重试！");
                            dialog.dismiss();
                            finish();
                        }
                    } else {
                        dialog.dismiss();
                        // A non-null data block means the order is still unpaid, so the screen
                        // keeps its current state.
                        if (myOrderNoComplete.data == null) {
                            setOrderFinish();
                        }
                    }
                } else {
                    dialog.dismiss();
                    ToastUtil.showShort(mContext, myOrderNoComplete.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<MyOrderNoComplete> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
                finish();
            }
        });
    }

    private void setOrderInfo(MyOrderNoComplete.DataBean.OrderDBListBean orderDBListBean) {
        // ticketsBean must be set before the countdown starts, because getTimeDuring reads its
        // reserve_time.
        ticketsBean = orderDBListBean.tickets.get(0);
        activityBookingTvTrainCode.setText(ticketsBean.stationTrainDTO.station_train_code);
        // Keeps only the text before the first space of train_date; requestStationsApi sends the
        // same part.
        activityBookingTvDate.setText(ticketsBean.train_date.split(" ")[0]);
        activityBookingTvNum.setText("取票号：" + ticketsBean.sequence_no);
        activityBookingTvStartName.setText(ticketsBean.stationTrainDTO.from_station_name);
        activityBookingTvEndName.setText(ticketsBean.stationTrainDTO.to_station_name);
        activityBookingTvStartTime.setText(orderDBListBean.start_time_page);
        activityBookingTvEndTime.setText(orderDBListBean.arrive_time_page);
        activityBookingTvLishi.setText(lishi);

        List<MyOrderNoComplete.DataBean.OrderDBListBean.TicketsBean> ticketsBeanList = orderDBListBean.tickets;
        TicketsBeanAdapter adapter = new TicketsBeanAdapter(mContext, ticketsBeanList);
        lvPayment.setAdapter(adapter);
        // Total price of the whole order, kept as newPrice for the ticket-change comparison in
        // payOrderInit and on the pay button.
        newPrice = orderDBListBean.ticket_total_price_page;
        tvMoney.setText("¥" + orderDBListBean.ticket_total_price_page);
        getTimeDuring();
    }

    private void continuePayNoCompleteMyOrder() {
        // Built as train code, comma, arrival time, semicolon; for example code G1 arriving at
        // 10:30 gives "G1,10:30;".
        String arrive_time_str = ticketsBean.stationTrainDTO.station_train_code + "," + ticketsBean.stationTrainDTO.arrive_time + ";";

        RestfulService.getCookie12306ServiceAPI(mContext).continuePayNoCompleteMyOrder(pay_flag, ticketsBean.sequence_no, arrive_time_str, "").enqueue(new Callback<submitOrder>() {
            @Override
            public void onResponse(Call<submitOrder> call, Response<submitOrder> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                submitOrder bean = response.body();
                if (bean.status) {
                    // For a ticket change the dialog stays up while payOrderInit fetches the JSON
                    // that paying needs; a booking needs nothing more, so it is dismissed here.
                    if (type != 0) {
                        payOrderInit();
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    ToastUtil.showShort(mContext, bean.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<submitOrder> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
                finish();
            }
        });

    }

    /**
     * Fetches an HTML page whose scripts hold parOrderDTOJson and oldTicketDTOJson as quoted
     * string literals; both are cut out as text, and the old ticket price is compared with
     * newPrice.
     */
    private void payOrderInit() {
        RestfulService.getCookie12306ServiceAPI(mContext).payOrderInit().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                try {
                    String html = response.body().string();
                    // A page without the marker cannot be used for paying, so it is treated as a
                    // network error and the screen closes.
                    if (html.indexOf("parOrderDTOJson") == -1) {
                        ToastUtil.showNetError(mContext);
                        finish();
                    } else {
                        // Takes from the marker to the first "{" up to the first "';", then turns
                        // each \" into ", so a line like parOrderDTOJson = '{\"a\":1}'; yields
                        // {"a":1}.
                        parOrderDTOJson = html.substring(html.indexOf("parOrderDTOJson"));
                        parOrderDTOJson = parOrderDTOJson.substring(parOrderDTOJson.indexOf("{"), parOrderDTOJson.indexOf("';"));
                        parOrderDTOJson = parOrderDTOJson.replaceAll("\\\\\"", "\"");
                        // Same cut for the old tickets, which start with "[" because they are a
                        // JSON array.
                        oldTicketDTOJson = html.substring(html.indexOf("oldTicketDTOJson"));
                        oldTicketDTOJson = oldTicketDTOJson.substring(oldTicketDTOJson.indexOf("["), oldTicketDTOJson.indexOf("';"));
                        oldTicketDTOJson = oldTicketDTOJson.replaceAll("\\\\\"", "\"");
                        List<OldTicketDTO> oldTicketList = new Gson().fromJson(oldTicketDTOJson, new TypeToken<List<OldTicketDTO>>() {
                        }.getType());
                        // Only the first old ticket's price is used as oldPrice.
                        oldPrice = oldTicketList.get(0).str_ticket_price_page;
                        if (type != 0) {
                            llResign.setVisibility(View.VISIBLE);
                            tvPrice.setText("¥" + oldPrice);
                            // When the old ticket costs more, the title becomes refund and the
                            // difference is shown, e.g. old 120.5 and new 100 give 20.5; otherwise
                            // the default title stays and newPrice minus oldPrice is shown, which
                            // is 0 on an even exchange.
                            if (oldPrice > newPrice) {
                                tvMoreTitle.setText("退款");
                                tvMore.setText("¥" + (oldPrice - newPrice));
                            } else {
                                tvMore.setText("¥" + (newPrice - oldPrice));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while cutting or parsing, such as a missing "';" or an empty
                    // list, goes to onFailure, which closes the screen.
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
                finish();
            }
        });
    }

    /**
     * Back and the right "done" button remove the countdown runnable before closing so it does not
     * keep posting. The two ll_12306 web entries open pages in WebViewActivity, and add-trip needs
     * a login before it reads the stored user and starts the station query.
     */
    @OnClick({R.id.iv_back, R.id.tv_check_order, R.id.tv_go_on, R.id.tv_add_trip, R.id.tv_pay, R.id.tv_right, R.id.ll_12306_jdyd, R.id.ll_12306_czsc, R.id.ll_12306_dc, R.id.ll_12306_zc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                handler.removeCallbacks(runnable);
                finish();
                break;
            case R.id.ll_12306_czsc:
                showNothingWindow(R.layout.activity_order_payment_12306);
                break;
            case R.id.ll_12306_dc: //接待餐饮
                showNothingWindow(R.layout.activity_order_payment_12306);
                break;
            case R.id.ll_12306_jdyd://酒店预定
                WebViewActivity.start(mContext, "酒店预订", "http://m.ctrip.com/webapp/hotel/?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_HOTEL_SID&sourceid=2056&popup=close&openapp=3&downapp=3&ouid=12");
                break;
            case R.id.ll_12306_zc://畅行专车
                WebViewActivity.start(mContext, "畅行专车", "http://m.ctrip.com/webapp/car/?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_CAR_SID&sourceid=2056&popup=close&openapp=3&downapp=3&ouid=12");
                break;
            case R.id.tv_add_trip:
                if (!isLogin) {
                    ToastUtil.showShort(mContext, "请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    user = SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class);
                    requestStationsApi();
                }
                break;
            case R.id.tv_check_order:
                startActivity(new Intent(mContext, StationOrderListActivity.class));
                break;
            case R.id.tv_go_on:
                finish();
                break;
            case R.id.tv_pay:
                // Paying needs payType 1. A booking goes through the pay chain; a ticket change
                // confirms with "T" when the old ticket costs more, "N" when prices are equal, and
                // otherwise also uses the pay chain, e.g. old 100 and new 120 means paying the
                // difference.
                if (payType == 1) {
                    if (type == 0) {
                        paycheckNew();
                    } else {
                        if (oldPrice > newPrice) {
                            payConfirm("T");
                        } else if (oldPrice == newPrice) {
                            payConfirm("N");
                        } else {//要加钱
                            paycheckNew();
                        }
                    }
                } else {
                    ToastUtil.showShort(mContext, "订单已超时！");
                }
                break;
            case R.id.tv_right:
                // While payable the right button asks to cancel; in states 0 and 3 it closes the
                // screen, and in state 2 it is hidden and does nothing.
                if (payType == 1) {
                    intShowDialog();
                } else if (payType != 2) {
                    handler.removeCallbacks(runnable);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    //改签支付
    private void payConfirm(String what) {
        // Sends the change flag, the two JSON strings cut earlier and the ticket's sequence and
        // batch numbers. Success needs both status and data.resignStatus and shows the finished
        // layout; a failure leaves the screen payable so the user can retry.
        dialog.show();
        RestfulService.getCookie12306ServiceAPI(mContext).payConfirm(what, parOrderDTOJson, oldTicketDTOJson, ticketsBean.sequence_no, ticketsBean.batch_no, "").enqueue(new Callback<PayConfirm>() {
            @Override
            public void onResponse(Call<PayConfirm> call, Response<PayConfirm> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                PayConfirm payConfirm = response.body();
                if (payConfirm.status && payConfirm.data.resignStatus) {
                    ToastUtil.showShort(mContext, "改签成功");
                    setOrderFinish();
                } else {
                    ToastUtil.showShort(mContext, "改签失败");
                }
            }

            @Override
            public void onFailure(Call<PayConfirm> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    //预定支付
    private void paycheckNew() {
        // Starts a payment with fixed arguments; on success the dialog stays up and the returned
        // payForm is passed to payGateway, which goes on to payWebBusiness.
        dialog.show();
        RestfulService.getCookie12306ServiceAPI(mContext).paycheckNew("", "", "", "", "", "", "", "", "N", "", "").enqueue(new Callback<PayNoCompleteMyOrder>() {
            @Override
            public void onResponse(Call<PayNoCompleteMyOrder> call, Response<PayNoCompleteMyOrder> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                PayNoCompleteMyOrder payNoCompleteMyOrder = response.body();
                if (payNoCompleteMyOrder.status) {
                    payGateway(payNoCompleteMyOrder.data.payForm);
                } else {
                    dialog.dismiss();
                    ToastUtil.showShort(mContext, payNoCompleteMyOrder.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PayNoCompleteMyOrder> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Posts the payForm fields to the payment service and reads the returned HTML, cutting from it
     * the Alipay bank choice and the hidden form values needed for payWebBusiness.
     */
    private void payGateway(final PayNoCompleteMyOrder.DataBean.PayFormBean payForm) {
        RestfulService.getPay12306ServiceAPI().payGateway(payForm.interfaceName, payForm.interfaceVersion, payForm.tranData, payForm.merSignMsg, payForm.appId, payForm.transType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    String html = response.body().string();
                    // The Alipay label must be on the page; without it no bank choice can be cut,
                    // so the chain stops with a network error.
                    if (html.indexOf("支付宝") == -1) {
                        ToastUtil.showNetError(mContext);
                        dialog.dismiss();
                    } else {
                        // From the label up to the next ");" the quoted call arguments are taken:
                        // bankId lies between the first quote and "'," and businessType between
                        // ",'" and the last quote, e.g. '33','2' gives 33 and 2.
                        String zhifubao = html.substring(html.indexOf("支付宝"));
                        zhifubao = zhifubao.substring(zhifubao.indexOf("'"), zhifubao.indexOf(");"));
                        String bankId = zhifubao.substring(zhifubao.indexOf("'") + 1, zhifubao.indexOf("',"));
                        String businessType = zhifubao.substring(zhifubao.indexOf(",'") + 2, zhifubao.lastIndexOf("'"));
                        // The form part, from name="myform"> to the hidden bankId input, is split
                        // on hidden value inputs, so piece n starts with the value of the n-th
                        // hidden input and each value runs to its closing quote; pieces 2, 3, 4, 6
                        // and 7 are used.
                        String[] paramstrs = html.substring(html.indexOf("name=\"myform\">"), html.indexOf("<input type=\"hidden\" name=\"bankId\" />")).split("<input type=\"hidden\" value=\"");
                        String transType = paramstrs[2].substring(0, paramstrs[2].indexOf("\""));
                        String channelId = paramstrs[3].substring(0, paramstrs[3].indexOf("\""));
                        String appId = paramstrs[4].substring(0, paramstrs[4].indexOf("\""));
                        String merCustomIp = paramstrs[6].substring(0, paramstrs[6].indexOf("\""));
                        String orderTimeoutDate = paramstrs[7].substring(0, paramstrs[7].indexOf("\""));
                        // tranData and merSignMsg are not cut from the page; they are passed on
                        // from payForm.
                        payWebBusiness(payForm.tranData, transType, channelId, appId, payForm.merSignMsg, merCustomIp, orderTimeoutDate, bankId, businessType);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Posts the collected fields and shows the returned HTML in the WebView with no base URL,
     * where its scripts and links move on toward the Alipay app.
     */
    private void payWebBusiness(String tranData, String transType, String channelId, String appId, String merSignMsg, String merCustomIp, String orderTimeoutDate, String bankId, String businessType) {
        RestfulService.getPay12306ServiceAPI().payWebBusiness(tranData, transType, channelId, appId, merSignMsg, merCustomIp, orderTimeoutDate, bankId, businessType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                try {
                    String html = response.body().string();
                    webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } catch (IOException e) {
                    // The dialog is already dismissed before reading, so a read error only leaves
                    // the WebView unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    private void initWebView() {
        // JavaScript is enabled because the business page's scripts must run to go on to the
        // Alipay step.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "url:" + url);
                // Links with an alipay scheme ("alipays" also starts with "alipay") are handed to
                // the system to open the Alipay app; if that throws, for example because no app
                // handles it, a dialog offers the download page.
                if (url.startsWith("alipays") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                                startActivity(new Intent(
                                                        Intent.ACTION_VIEW, alipayUrl));
                                            }
                                        }).setNegativeButton("取消", null).show();
                    }
                } else {
                    // Every other link is loaded in this WebView, and returning true keeps the
                    // WebView from handling it itself.
                    view.loadUrl(url);
                }
                return true;
            }

        });
    }

    //***************************添加到行程接口*****************************
    private UserCenterUser.UserBean user;

    /**
     * Looks up trains between the ticket's stations on its date and binds the first one whose
     * train number equals the ticket's train code; an empty list or no match shows "no train".
     */
    public void requestStationsApi() {
        dialog.show();
        RestfulService.getCommonServiceAPI().trainStationQueryApi(ticketsBean.stationTrainDTO.from_station_name, ticketsBean.stationTrainDTO.to_station_name,
                ticketsBean.train_date.split(" ")[0], "1").enqueue(new Callback<StationApiModel>() {
            @Override
            public void onResponse(Call<StationApiModel> call, Response<StationApiModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                StationApiModel stationApiModel = response.body();
                List<StationApiModel.ListBean> tripList = stationApiModel.getList();
                StationApiModel.ListBean trip = null;
                boolean canBind = false;
                if (stationApiModel.getList() != null && stationApiModel.getList().size() > 0) {
                    for (int i = 0; i < tripList.size(); i++) {
                        trip = tripList.get(i);
                        if (trip.getTrainNo().equals(ticketsBean.stationTrainDTO.station_train_code)) {
                            canBind = true;
                            break;
                        }
                    }
                    // canBind guards the call, since after a loop with no match trip holds the
                    // last list item.
                    if (canBind) {
                        bindTirp(trip);
                    } else {
                        ToastUtil.showShort(mContext, "没有车次");
                    }
                } else {
                    Log.e(">>>>>>>>>>", "没有车次");
                    ToastUtil.showShort(mContext, "没有车次");
                }
            }

            @Override
            public void onFailure(Call<StationApiModel> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Joins date and time with a space for departure and arrival and sends them with the user id.
     * State "1" means success: an AddTripEvent is posted on the default EventBus for any
     * subscriber and the screen closes; otherwise the server message is shown.
     */
    public void bindTirp(final StationApiModel.ListBean trip) {
        dialog.show();
        Log.e("发送>>>>>>>>>>>>>>>>", "绑定行程请求");
        String startTime = trip.getDptDate() + " " + trip.getDptTime();
        String endTime = trip.getArrDate() + " " + trip.getArrTime();
        //绑定行程
        Log.e("车次编号", trip.getTrainNo());
        Log.e("始发站", trip.getDptStationName());
        Log.e("终点站", trip.getArrStationName());
        Log.e("发站时间", startTime);
        Log.e("到站时间", endTime);
        RestfulService.getCommonServiceAPI().addTrip(String.valueOf(user.getUserId()), trip.getTrainNo(),
                trip.getDptStationName(), trip.getArrStationName(), startTime, endTime, "",
                "1", "", "", "").enqueue(new Callback<BindTripPopupModel>() {
            @Override
            public void onResponse(Call<BindTripPopupModel> call, Response<BindTripPopupModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BindTripPopupModel model = response.body();
                if (model.state.equals("1")) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new AddTripEvent());
                    finish();
                } else {
                    dialog.dismiss();
                    ToastUtil.showShort(mContext, model.msg);
                }
            }

            @Override
            public void onFailure(Call<BindTripPopupModel> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    //取消订单
    private void cancelMyOrder() {
        // Sends the ticket's sequence number with the cancel flag. Success needs status and
        // existError "N"; then the cancelled layout is shown, payType 2 blocks pay and cancel, the
        // countdown is stopped and the right button hidden. A failure leaves the order payable.
        dialog.show();
        RestfulService.getCookie12306ServiceAPI(mContext).cancelNoCompleteMyorder(ticketsBean.sequence_no, cancel_flag, "").enqueue(new Callback<CancelNoCompleteMyorderBean>() {
            @Override
            public void onResponse(Call<CancelNoCompleteMyorderBean> call, Response<CancelNoCompleteMyorderBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                CancelNoCompleteMyorderBean body = response.body();
                if (body.status && "N".equals(body.data.existError)) {
                    ToastUtil.showShort(mContext, "取消订单成功!");
                    llTypeCancel.setVisibility(View.VISIBLE);
                    llTypeSuccess.setVisibility(View.GONE);
                    rlTypeCountdown.setVisibility(View.GONE);
                    tvPay.setBackgroundResource(R.color.cd2d2d2);
                    payType = 2;
                    countdownTime = -1;
                    handler.removeCallbacks(runnable); //关闭定时器处理
                    tvRight.setVisibility(View.GONE);
                    tvCancel.setText("订单已取消");
                } else {
                    ToastUtil.showShort(mContext, "取消订单失败!");
                }
            }

            @Override
            public void onFailure(Call<CancelNoCompleteMyorderBean> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * 弹出取消订单确认框
     */
    private void intShowDialog() {
        // The popup fills the window and both buttons reset popupWindowType before closing it, so
        // the back key again closes the screen; only the yes button goes on to cancel the order.
        popupWindowType = 1;
        View contentView = LayoutInflater.from(this).inflate(R.layout.cancelorder12306layout, null);
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setContentView(contentView);
        TextView yes = contentView.findViewById(R.id.tv_yes);
        TextView no = contentView.findViewById(R.id.tv_no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowType = 0;
                mPopupWindow.dismiss();
                cancelMyOrder();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowType = 0;
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setAnimationStyle(R.style.contextMenuAnim);
        // 因为要在window的最底部显示，所以可以随便找一个父控件
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_order_payment_12306, null);
        // 设置PopupWindow的布局位于window的最下方
        mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no popup the back key stops the countdown and closes the screen; with the popup
        // open it only closes the popup. Either way the key is consumed, and other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindowType == 0) {
                handler.removeCallbacks(runnable);
                finish();
            } else {
                popupWindowType = 0;
                mPopupWindow.dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 计算倒计时
     */
    private void getTimeDuring() {
        // Window is 30 * 60000 = 1,800,000 ms. countdownTime is the window minus the time since
        // reservation; reserved 10 minutes ago gives 1,800,000 - 600,000 = 1,200,000 ms, i.e. 20
        // minutes, and the first tick runs one second later.
        chaoshitime = 30 * 60000;
        timefromServer = ticketsBean.reserve_time;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {//倒计时时间
            Date serverDate = df.parse(timefromServer);
            Date time = new Date();
            long duringTime = time.getTime() - serverDate.getTime();
            countdownTime = chaoshitime - duringTime;
            handler.postDelayed(runnable, 1000);
        } catch (ParseException e) {
            // If reserve_time cannot be parsed no tick is posted, so payType keeps its value of 0.
            e.printStackTrace();
        }
    }

    /**
     * Each tick first subtracts 1000 ms. While the rest is not negative it is formatted as minutes
     * and seconds, e.g. 1,199,000 ms gives "19:59" and "19分59秒", the tick is posted again and
     * payType is set to 1. Once negative, the expired layout is shown, payType becomes 2 and the
     * tick is not posted again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdownTime -= 1000;
            Log.e("countdownTime", countdownTime + "");
            SimpleDateFormat minforamt = new SimpleDateFormat("mm:ss");
            if (countdownTime >= 0) {
                String remainTime = minforamt.format(countdownTime);
                String[] timeStr = remainTime.split(":");
                tvCountdown1.setText(timeStr[0] + "分" + timeStr[1] + "秒");
                handler.postDelayed(this, 1000);//1秒后再次在handler中执行runnable
                payType = 1;
                tvRight.setText("取消订单");
                tvRight.setVisibility(View.VISIBLE);
            } else {
                llTypeCancel.setVisibility(View.VISIBLE);
                llTypeSuccess.setVisibility(View.GONE);
                rlTypeCountdown.setVisibility(View.GONE);
                tvPay.setBackgroundResource(R.color.cd2d2d2);
                payType = 2;
                tvRight.setVisibility(View.GONE);
            }
        }
    };
}
