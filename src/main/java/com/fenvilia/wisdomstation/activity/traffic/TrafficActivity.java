/*
 * An activity that plans a trip between two places and lets the user compare bus and car routes on
 * two tabs. It takes the start and end names and points from the launching Intent and passes the
 * points to a BusFragment and a DriveFragment, which search for routes. The user can replace
 * either end through SiteSearchActivity, and both fragments then search again. The bind methods
 * read the chosen route from a fragment's pathList and send a summary of it to the REST service.
 * On success they post a DriveEvent and finish the activities through AppUtil.
 */
package com.fenvilia.wisdomstation.activity.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.adapter.MyFragmentPagerAdapter;
import com.fenvilia.wisdomstation.bean.Base;
import com.fenvilia.wisdomstation.bean.DriveEvent;
import com.fenvilia.wisdomstation.bean.TafficViewPager;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.fragment.BusFragment;
import com.fenvilia.wisdomstation.fragment.DriveFragment;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AMapUtil;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;
import com.fenvilia.wisdomstation.view.MainViewPager;
import com.fenvilia.wisdomstation.view.TripListPop;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 出行
 */
public class TrafficActivity extends BaseActivity {
    @BindView(R.id.tv_bus)
    TextView tvBus;
    @BindView(R.id.tv_drive)
    TextView tvDrive;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.vp_drive)
    MainViewPager vpDrive;
    private DriveFragment driveFragment;
    private BusFragment busFragment;

    /**
     * The start and end points are read from the Intent first, then replaced by onActivityResult
     * or by the location callback; the route searches and the "lat,lng" request strings both read
     * these fields.
     */
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private String startStation;
    private String endStation;
    /**
     * Starts empty, so the request sends an empty city unless a location fix has set it first.
     */
    private String locateCity = "";
    /**
     * The order of the titles must match fragmentList in init: position 0 is bus and 1 is drive,
     * the same numbering that setSelected and the click handler use.
     */
    private ArrayList<String> titleList = new ArrayList<String>() {{
        add("公交");
        add("驾车");
    }};
    /**
     * currentIndex starts at 0 to match init, which selects tvBus and shows page 0.
     */
    private int index , currentIndex = 0;
    /**
     * Supplies the trafficId and scheduleId that rebindTraffic sends.
     */
    public TafficViewPager.ListModel bean;

    private LoadingDialog dialog;
    private TripListPop tripListPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic);
        ButterKnife.bind(this);
        dialog = new LoadingDialog(mContext);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        startPoint = intent.getParcelableExtra("startPoint");
        endPoint = intent.getParcelableExtra("endPoint");
        startStation = intent.getStringExtra("origin");
        endStation = intent.getStringExtra("destination");
        tvStart.setText(startStation);
        tvEnd.setText(endStation);

        busFragment = new BusFragment();
        driveFragment = new DriveFragment();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(busFragment);
        fragmentList.add(driveFragment);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList, titleList);
        vpDrive.setAdapter(adapter);
        // With only two pages, an offscreen limit of 1 keeps both fragments alive, so each one's
        // pathList stays available whichever tab is showing.
        vpDrive.setOffscreenPageLimit(1);
        tvBus.setSelected(true);
        vpDrive.setCurrentItem(0);
        vpDrive.setNoScroll(true);
        // The Handler is bound to the main thread's Looper, so both searches run on the UI thread
        // 500 ms after init, not during onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                driveFragment.searchRouteResult(startPoint, endPoint);
                busFragment.searchRouteResult(startPoint, endPoint);
            }
        }, 500);
    }

    /**
     * 定位
     */
    private AMapLocationClient mLocationClient;

    /**
     * Asks for high-accuracy fixes, replaces the start name, the start point and the city with the
     * first good fix, and then stops; failed fixes show a toast while the client keeps trying.
     */
    private void startLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // While the client is running, it tries again every 2 × 1000 = 2000 ms.
        mLocationOption.setInterval(2 * 1000);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                //获取位置信息
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        // The AOI name of the fix becomes both the shown start text and the
                        // startStation that is sent to the server.
                        String location = amapLocation.getAoiName();
                        tvStart.setText(location);
                        startStation = location;
                        startPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                        locateCity = amapLocation.getCity();
                        // Strips a trailing "市" from the city name, so a three-character name
                        // ending in it keeps only its first two characters.
                        if (locateCity.endsWith("市")) {
                            locateCity = locateCity.substring(0, locateCity.length() - 1);
                        }
                        // Stopping after the first good fix keeps later fixes from overwriting a
                        // start point the user has already seen.
                        mLocationClient.stopLocation();
                    } else {
                        ToastUtil.showShort(mContext, "定位失败");
                    }
                }
            }
        });
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * ButterKnife sends clicks from these five views here; the view id picks the action.
     */
    @OnClick({R.id.iv_back, R.id.tv_bus, R.id.tv_drive, R.id.tv_start, R.id.tv_end})
    public void onViewClicked(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bus:
                setSelected(0);
                break;
            case R.id.tv_drive:
                setSelected(1);
                break;
            // The request codes 0 and 1 match the "type" extra, and onActivityResult reads them
            // back to decide whether the start or the end was picked.
            case R.id.tv_start:
                intent = new Intent(mContext, SiteSearchActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_end:
                intent = new Intent(mContext, SiteSearchActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Does nothing when the tab is already current; otherwise it sets the selected state of both
     * tab labels and moves the pager, keeping all three in step.
     */
    private void setSelected(int index) {
        if (currentIndex != index) {
            tvBus.setSelected(index == 0);
            tvDrive.setSelected(index == 1);
            vpDrive.setCurrentItem(index);
            currentIndex = index;
        }
    }

    /**
     * 确定开始出行
     * @param scheduleId id
     * @param trafficMode 方式
     */
    private void bindTraffic (String scheduleId, int trafficMode) {
        // Builds the trip summary from the route the user chose and submits it with the schedule
        // id; the loading dialog stays up until the callback dismisses it.
        dialog.show();
        // The user id comes from the stored "userInfo" object, and the stored "drivePosition" (0
        // by default) picks the route index in whichever fragment matches the mode.
        String uid = String.valueOf(SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class).getUserId());
        int drivePosition = (int) SPUtils.get(mContext, "drivePosition", 0);
        // Coordinates are sent latitude first: latitude 30.1 and longitude 120.2 become
        // "30.1,120.2".
        String originLnglat = startPoint.getLatitude() + "," + startPoint.getLongitude();
        String desLnglat = endPoint.getLatitude() + "," + endPoint.getLongitude();

        int dur ;
        String strategy , kmLongVia , viaTransitStation;

        // Mode 1 reads a drive path; any other value falls through to the bus branch.
        if(trafficMode == 1){// 驾车
            DrivePath drivePath = driveFragment.pathList.get(drivePosition);
            int dis = (int) drivePath.getDistance();
            dur = (int) drivePath.getDuration();
            strategy = drivePath.getStrategy();

            // Joins each non-empty road name and a trailing space: the roads "A", "" and "B" give
            // "A B ".
            String nav = "";
            List<DriveStep> driveSteps = drivePath.getSteps();
            for (DriveStep step : driveSteps) {
                if (!TextUtils.isEmpty(step.getRoad())){
                    nav = nav + step.getRoad() + " ";
                }
            }

            // The summary line is a readable length and time, both taken from the path's distance
            // and its duration in seconds.
            kmLongVia = "全程" + AMapUtil.getFriendlyLength(dis) + "，大约需要" +
                    AMapUtil.getFriendlyTime(dur);
            viaTransitStation = "途径：" + nav ;
        } else { // 公交
            BusPath busPath = busFragment.pathList.get(drivePosition);
            dur = (int) busPath.getDuration();
            // Bus routes have no strategy here, so a fixed "0" is sent.
            strategy = "0";
            kmLongVia = AMapUtil.getBusPathDes(busPath);
            // All spaces are removed from the bus title before it is sent as the stations on the
            // way.
            viaTransitStation = AMapUtil.getBusPathTitle(busPath).replace(" ","");
        }

        // The duration is sent in whole minutes by integer division, so 3599 seconds becomes "59";
        // the last two arguments are sent as empty strings.
        RestfulService.getCommonServiceAPI()
                .addTraffic(uid, scheduleId, startStation, endStation, originLnglat, desLnglat,
                        "" + trafficMode, strategy, kmLongVia, "" + (dur / 60), viaTransitStation,
                        locateCity, "","")
                .enqueue(new Callback<Base>() {
                    @Override
                    public void onResponse(Call<Base> call, Response<Base> response) {
                        dialog.dismiss();
                        Base model = response.body();
                        // A state of "1" means success; the server's msg is shown in both cases.
                        // On success the trip popup is closed if there is one, the activities are
                        // finished, and DriveEvent(1) tells EventBus subscribers about the new
                        // trip.
                        if ("1".equals(model.state)) {
                            ToastUtil.showShort(mContext, model.msg);
                            if(tripListPop != null)
                                tripListPop.dismiss();
                            AppUtil.finishAllActivity();
                            EventBus.getDefault().post(new DriveEvent(1));
                        } else {
                            ToastUtil.showShort(mContext, model.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<Base> call, Throwable t) {
                        // On a transport failure the dialog is closed and a generic network-error
                        // toast is shown.
                        dialog.dismiss();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * 重新绑定行程
     */
    private void rebindTraffic (int trafficMode) {
        // Builds the same route summary as bindTraffic, in the same way, but sends it through
        // AddNewTraffic with the trafficId and scheduleId of bean, so the existing trip is bound
        // again.
        String uid = String.valueOf(SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class).getUserId());
        int drivePosition = (int) SPUtils.get(mContext, "drivePosition", 0);
        String originLnglat = startPoint.getLatitude() + "," + startPoint.getLongitude();
        String desLnglat = endPoint.getLatitude() + "," + endPoint.getLongitude();
        
        int dur ;
        String strategy , kmLongVia , viaTransitStation;

        if(trafficMode == 1){// 驾车
            DrivePath drivePath = driveFragment.pathList.get(drivePosition);
            int dis = (int) drivePath.getDistance();
            dur = (int) drivePath.getDuration();
            strategy = drivePath.getStrategy();

            String nav = "";
            List<DriveStep> driveSteps = drivePath.getSteps();
            for (DriveStep step : driveSteps) {
                if (!TextUtils.isEmpty(step.getRoad())){
                    nav = nav + step.getRoad() + " ";
                }
            }

            kmLongVia = "全程" + AMapUtil.getFriendlyLength(dis) + "，大约需要" +
                    AMapUtil.getFriendlyTime(dur);
            viaTransitStation = "途径：" + nav ;
        } else { // 公交
            BusPath busPath = busFragment.pathList.get(drivePosition);
            dur = (int) busPath.getDuration();
            strategy = "0";
            kmLongVia = AMapUtil.getBusPathDes(busPath);
            viaTransitStation = AMapUtil.getBusPathTitle(busPath).replace(" ","");
        }
        
        // Unlike addTraffic, this call has no two trailing empty arguments, and its success path
        // does not touch tripListPop.
        RestfulService.getCommonServiceAPI()
                .AddNewTraffic(bean.trafficId, uid, bean.scheduleId, startStation,
                        endStation, originLnglat, desLnglat, "" + trafficMode, strategy,
                        kmLongVia, "" + (dur / 60), viaTransitStation, locateCity)
                .enqueue(new Callback<Base>() {
                    @Override
                    public void onResponse(Call<Base> call, Response<Base> response) {
                        dialog.dismiss();
                        Base model = response.body();
                        if ("1".equals(model.state)) {
                            ToastUtil.showShort(mContext, model.msg);
                            AppUtil.finishAllActivity();
                            EventBus.getDefault().post(new DriveEvent(1));
                        } else {
                            ToastUtil.showShort(mContext, model.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<Base> call, Throwable t) {
                        dialog.dismiss();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts, so a cancelled search leaves both ends and the routes as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    startStation = data.getStringExtra("name");
                    startPoint = data.getParcelableExtra("point");
                    tvStart.setText(startStation);
                    break;
                case 1:
                    endStation = data.getStringExtra("name");
                    endPoint = data.getParcelableExtra("point");
                    tvEnd.setText(endStation);
                    break;
            }
            // Both fragments search again with the current pair of points, so changing either end
            // refreshes both the bus and the drive tabs.
            driveFragment.searchRouteResult(startPoint, endPoint);
            busFragment.searchRouteResult(startPoint, endPoint);
        }
    }
}
