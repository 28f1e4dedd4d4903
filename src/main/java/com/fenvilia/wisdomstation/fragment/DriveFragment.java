/*
 * Shows driving routes between two points on an AMap map and lets the user pick one of up to
 * three. A caller passes the start and end points to searchRouteResult, which shows a loading
 * dialog and starts an asynchronous drive query. RouteSearch then calls onDriveRouteSearched,
 * which stores the result and its path list, adds start and end markers, fills the bottom rows and
 * selects the first path. setBottomSelected and initMap share bottomIndex, pathList and result, so
 * they only work after a successful search has set them. Clicking a row reselects a path, and the
 * nav button opens a navigation picker for the target point.
 */
package com.fenvilia.wisdomstation.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.traffic.overlay.DrivingRouteOverlay;
import com.fenvilia.wisdomstation.util.AMapUtil;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;
import com.fenvilia.wisdomstation.view.SelectNavPop;

import java.util.List;

public class DriveFragment extends BaseFragment implements RouteSearch.OnRouteSearchListener {

    @BindView(R.id.route_map)
    MapView mapView;
    @BindView(R.id.tv_method_one_name)
    TextView tvMethodOneName;
    @BindView(R.id.tv_method_one_time)
    TextView tvMethodOneTime;
    @BindView(R.id.tv_method_one_far)
    TextView tvMethodOneFar;
    @BindView(R.id.ll_method_one)
    LinearLayout llMethodOne;
    @BindView(R.id.tv_method_two_name)
    TextView tvMethodTwoName;
    @BindView(R.id.tv_method_two_time)
    TextView tvMethodTwoTime;
    @BindView(R.id.tv_method_two_far)
    TextView tvMethodTwoFar;
    @BindView(R.id.ll_method_two)
    LinearLayout llMethodTwo;
    @BindView(R.id.tv_method_three_name)
    TextView tvMethodThreeName;
    @BindView(R.id.tv_method_three_time)
    TextView tvMethodThreeTime;
    @BindView(R.id.tv_method_three_far)
    TextView tvMethodThreeFar;
    @BindView(R.id.ll_method_three)
    LinearLayout llMethodThree;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    Unbinder unbinder;
    private AMap aMap;
    /**
     * Index of the highlighted row and of the path that initMap draws. It is -1 until the first
     * result, so the first setBottomSelected(0) always updates the highlight.
     */
    private int bottomIndex = -1;
    private LoadingDialog dialog;
    /**
     * Last successful route result. Its start and target points feed the markers, the overlay and
     * the nav popup.
     */
    private DriveRouteResult result;
    private RouteSearch mRouteSearch;
    /**
     * Paths of the last successful result, in the order RouteSearch returned them. Row N shows
     * pathList.get(N) for N from 0 to 2.
     */
    public List<DrivePath> pathList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drive, null);
        // Binding fills the @BindView fields and wires onViewClicked. The returned Unbinder is
        // kept so onDestroyView can undo both.
        unbinder = ButterKnife.bind(this, view);
        dialog = new LoadingDialog(mContext);
        // MapView must be told about each lifecycle step. This forwards onCreate with the saved
        // state, and the other steps are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroyView below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        init();
        return view;
    }

    private void init() {
        // One RouteSearch is reused for every query. Because this fragment is its listener, all
        // four on...Searched callbacks land here, and only the drive one acts.
        mRouteSearch = new RouteSearch(mContext);
        mRouteSearch.setRouteSearchListener(this);
    }

    //开始搜索路径规划方案
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        // A null point only shows a toast and starts no query, so no dialog is shown and no
        // callback follows.
        if (startPoint == null) {
            ToastUtil.showShort(mContext, "请选择起点");
        } else if (endPoint == null) {
            ToastUtil.showShort(mContext, "请选择终点");
        } else {
            // onDriveRouteSearched dismisses this dialog first, whatever the outcome.
            dialog.show();
            int mode = 5;
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // The call returns at once, and the routes arrive later in onDriveRouteSearched.
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Only drive queries are started in this class, so the bus, walk and ride callbacks are left
     * empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Dismissed before the view check, so the dialog does not stay up when the view is already
        // gone.
        dialog.dismiss();
        // Routes that come back after the view is gone (the user left the screen) are dropped.
        if (getView() == null) {
            return;
        }
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // A null result, a null path list and an empty list all end in the same no-result
            // toast. In each case the earlier result and rows stay as they were.
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    this.result = result;
                    pathList = result.getPaths();
                    // result and pathList must be set before these three calls, since each of them
                    // reads them.
                    setfromandtoMarker();
                    setData();
                    setBottomSelected(0);
                } else {
                    ToastUtil.showShort(mContext, R.string.no_result);
                }

            } else {
                ToastUtil.showShort(mContext, R.string.no_result);
            }
        } else {
            // Any code other than success goes to ToastUtil.showerror, and no state changes.
            ToastUtil.showerror(mContext, errorCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    //显示起点和终点的图标
    private void setfromandtoMarker() {
        // Both positions come from the stored result and are converted from LatLonPoint to a map
        // LatLng by AMapUtil.
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(result.getStartPos()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(result.getTargetPos()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
    }

    //设置底部展示
    private void setData() {
        // Fills at most three rows, and any paths past the third are ignored. Rows with no
        // matching path are hidden, so rows of an earlier search do not stay.
        if (pathList.size() > 0) {
            llMethodOne.setVisibility(View.VISIBLE);
            DrivePath drivePath = pathList.get(0);
            tvMethodOneName.setText(drivePath.getStrategy());
            // Distance and duration are cut to int before formatting, e.g. a distance of 1234.9
            // becomes 1234.
            int dis = (int) drivePath.getDistance();
            int dur = (int) drivePath.getDuration();
            tvMethodOneTime.setText(AMapUtil.getFriendlyTime(dur));
            tvMethodOneFar.setText(AMapUtil.getFriendlyLength(dis));
        }
        if (pathList.size() > 1) {
            llMethodTwo.setVisibility(View.VISIBLE);
            DrivePath drivePath = pathList.get(1);
            tvMethodTwoName.setText(drivePath.getStrategy());
            int dis = (int) drivePath.getDistance();
            int dur = (int) drivePath.getDuration();
            tvMethodTwoTime.setText(AMapUtil.getFriendlyTime(dur));
            tvMethodTwoFar.setText(AMapUtil.getFriendlyLength(dis));
        } else {
            llMethodTwo.setVisibility(View.GONE);
        }
        if (pathList.size() > 2) {
            llMethodThree.setVisibility(View.VISIBLE);
            DrivePath drivePath = pathList.get(2);
            tvMethodThreeName.setText(drivePath.getStrategy());
            int dis = (int) drivePath.getDistance();
            int dur = (int) drivePath.getDuration();
            tvMethodThreeTime.setText(AMapUtil.getFriendlyTime(dur));
            tvMethodThreeFar.setText(AMapUtil.getFriendlyLength(dis));
        } else {
            llMethodThree.setVisibility(View.GONE);
        }
    }


    //设置底部选中状态和对应图形显示状态
    private void setBottomSelected(int index) {
        // The highlight only changes when the index changes, but the map is redrawn on every call.
        // index must point at an existing path, or pathList.get in initMap throws
        // IndexOutOfBoundsException.
        if (bottomIndex != index) {
            // Each row and its three texts are selected only when their index matches, so for an
            // index of 0, 1 or 2 exactly one row is highlighted.
            llMethodOne.setSelected(index == 0);
            tvMethodOneName.setSelected(index == 0);
            tvMethodOneTime.setSelected(index == 0);
            tvMethodOneFar.setSelected(index == 0);
            llMethodTwo.setSelected(index == 1);
            tvMethodTwoName.setSelected(index == 1);
            tvMethodTwoTime.setSelected(index == 1);
            tvMethodTwoFar.setSelected(index == 1);
            llMethodThree.setSelected(index == 2);
            tvMethodThreeName.setSelected(index == 2);
            tvMethodThreeTime.setSelected(index == 2);
            tvMethodThreeFar.setSelected(index == 2);
            bottomIndex = index;
        }

        // Runs even when the index is unchanged, so clicking the current row redraws its route.
        initMap();
    }


    private void initMap() {
        // Clearing removes everything drawn on the map, including the previous route, so only the
        // chosen path stays drawn.
        aMap.clear();
        // Draws the path at bottomIndex between the stored start and target points.
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(mContext, aMap,
                pathList.get(bottomIndex), result.getStartPos(), result.getTargetPos(), null);
        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
        drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        // Moves the camera so the whole route fits on screen.
        drivingRouteOverlay.zoomToSpan();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map goes with the view, so it is released before unbinding nulls mapView.
        mapView.onDestroy();
        unbinder.unbind();
    }

    /**
     * One handler serves the three route rows and the nav button, told apart by view id.
     */
    @OnClick({R.id.ll_method_one, R.id.ll_method_two, R.id.ll_method_three, R.id.ll_nav})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_method_one:
                setBottomSelected(0);
                break;
            case R.id.ll_method_two:
                setBottomSelected(1);
                break;
            case R.id.ll_method_three:
                setBottomSelected(2);
                break;
            case R.id.ll_nav:
        //选择导航
        LatLonPoint targetPoint =result.getTargetPos();
        SelectNavPop pop = new SelectNavPop(getActivity(), targetPoint);
        pop.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding in onDestroyView has already set mapView to null, so this call runs only when
        // onDestroyView did not run first.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
