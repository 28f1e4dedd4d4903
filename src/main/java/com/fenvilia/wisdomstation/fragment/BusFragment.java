/*
 * Searches public-transit routes between two points with the AMap RouteSearch service and lists
 * the returned paths. A caller passes start and end points to searchRouteResult, which stores them
 * and issues an asynchronous bus query using the current mode and the located city.
 * onBusRouteSearched then keeps the result, builds a ResultListAdapter over its paths and shows
 * it. Picking a mode from the popup under tvCheck stores its index as busMode and repeats the
 * query with the stored points. onCreateView must run before any search, because init creates the
 * RouteSearch and the loading dialog.
 */
package com.fenvilia.wisdomstation.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.traffic.BusLineDetailsActivity;
import com.fenvilia.wisdomstation.adapter.BusRouteChoicetListAdapter;
import com.fenvilia.wisdomstation.util.AMapUtil;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import java.util.Arrays;
import java.util.List;

public class BusFragment extends BaseFragment implements RouteSearch.OnRouteSearchListener {


    @BindView(R.id.bus_result_list)
    ListView busResultList;
    @BindView(R.id.tv_check)
    TextView tvCheck;
    Unbinder unbinder;

    private RouteSearch mRouteSearch;
    private RouteSearch.FromAndTo fromAndTo;
    /**
     * Index of the chosen entry in busResuls, passed straight to the query as the bus mode; 0
     * matches the label set in init.
     */
    private int busMode = 0;
    private ResultListAdapter resultListAdapter;
    /**
     * Paths of the last successful search; the adapter reads this field in its constructor, so it
     * is assigned before each new adapter is built.
     */
    public List<BusPath> pathList;
    /**
     * Kept only for successful, non-empty searches and sent whole to the details screen when a row
     * is tapped.
     */
    private BusRouteResult result;
    private LoadingDialog dialog;
    private List<String> busResuls;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus, null);
        unbinder = ButterKnife.bind(this, view);
        dialog = new LoadingDialog(mContext);
        init();

        return view;
    }


    private void init() {
        // A label's position in this string array becomes busMode, so the array order must match
        // the mode values the query expects.
        busResuls = Arrays.asList(getResources().getStringArray(R.array.busResuls));
        tvCheck.setText(busResuls.get(0));

        mRouteSearch = new RouteSearch(mContext);
        mRouteSearch.setRouteSearchListener(this);

        busResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes into the result's paths, the same list the adapter displays.
                Intent intent = new Intent(getContext(), BusLineDetailsActivity.class);
                intent.putExtra("result", result);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }


    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        // A null point shows a toast and leaves the previous search state untouched; otherwise the
        // pair is saved so later mode changes can search again.
        if (startPoint == null) {
            ToastUtil.showShort(mContext, "请选择起点");
            return;
        }
        if (endPoint == null) {
            ToastUtil.showShort(mContext, "请选择终点");
            return;
        }

        fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

        routeSearch();
    }

    private void routeSearch() {
        // Until a search has set fromAndTo, a mode change only updates the label and busMode.
        if (fromAndTo != null) {
            dialog.show();
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode,
                    AppUtil.getLocateCity(mContext), 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
            mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        }
    }


    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        // The dialog is dismissed before the view check, so it never stays open when a late result
        // is discarded.
        dialog.dismiss();
        // Routes that come back after the view is gone (the user left the screen) are dropped.
        if (getView() == null) {
            return;
        }
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // A null result, null paths or an empty path list all end in the same no-result toast;
            // in those cases, as with an error code, the list keeps showing the previous paths.
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    this.result = result;
                    pathList = result.getPaths();
                    resultListAdapter = new ResultListAdapter();
                    busResultList.setAdapter(resultListAdapter);
                } else {
                    ToastUtil.showShort(mContext, R.string.no_result);
                }
            } else {
                ToastUtil.showShort(mContext, R.string.no_result);
            }
        } else {
            ToastUtil.showerror(mContext, errorCode);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields; a search callback that arrives afterwards is stopped by
        // the getView check.
        unbinder.unbind();
    }


    @OnClick(R.id.tv_check)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_check:
                showPopupWindow(tvCheck);
                break;
        }
    }

    private ListView busSelectPopListView;
    private PopupWindow busSelectPopupWin;
    private BusRouteChoicetListAdapter busRouteChoicetListAdapter;

    private void showPopupWindow(View parent) {
        // The popup, its list and its adapter are built on the first call and reused afterwards,
        // so the item listener is attached only once.
        if (busSelectPopupWin == null) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_bus_route, null);
            busSelectPopListView = layout.findViewById(R.id.item_bus_route_lv);
            busRouteChoicetListAdapter = new BusRouteChoicetListAdapter(mContext, busResuls);
            busSelectPopListView.setAdapter(busRouteChoicetListAdapter);
            busSelectPopupWin = new PopupWindow(layout, android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable with a background set, so taps outside the popup
            // close it.
            busSelectPopupWin.setFocusable(true);
            busSelectPopupWin.setOutsideTouchable(true);
            busSelectPopupWin.update();
            busSelectPopupWin.setBackgroundDrawable(new BitmapDrawable());
            busSelectPopupWin.setAnimationStyle(android.R.style.Animation_Dialog);

            busRouteChoicetListAdapter.setOnInnerItemOnClickListener(new BusRouteChoicetListAdapter.InnerItemOnclickListener() {
                @Override
                public void itemClick(View v, int position) {
                    // The label and mode are updated before searching, so the new query uses the
                    // chosen position; for example, position 2 sets busMode to 2.
                    tvCheck.setText(busResuls.get(position));
                    busSelectPopupWin.dismiss();
                    busMode = position;
                    routeSearch();
                }
            });
        }
        busSelectPopupWin.showAsDropDown(parent, 0, 0);
    }

    /**
     * Turns the src of each img tag built by the adapter back into a drawable; the adapter writes
     * each src as an R.drawable id in decimal text, so parseInt accepts it.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            // 调用setBounds方法，如果不调用，imageview中将不显示该图片
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            return drawable;
        }
    };

    /**
     * An inner class, so it reads mContext and the outer pathList field when it is constructed.
     */
    class ResultListAdapter extends ArrayAdapter<BusPath> {

        public ResultListAdapter() {
            super(mContext, 0, pathList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view and holder are made only when convertView is null, and
            // the holder travels on the view's tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_bus_result, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BusPath item = getItem(position);
            holder.tvTime.setText(AMapUtil.getTime(item));

            holder.tvWalk.setText(AMapUtil.getDistance(item));

            // This local list of line names shadows the outer pathList field.
            List<String> pathList = AMapUtil.getBusPathList(item);
            StringBuffer sb = new StringBuffer();
            // Each name gets a bus icon when it contains "路" and a subway icon otherwise, with an
            // arrow only between names; for names A路 and B the markup is bus icon, A路, arrow,
            // subway icon, B.
            for (int i = 0; i < pathList.size(); i++) {
                String path = pathList.get(i);
                if (path.contains("路")) {
                    sb.append("<img src='" + R.drawable.icon_route_bus + "'/>");
                } else {
                    sb.append("<img src='" + R.drawable.icon_route_subway + "'/>");
                }
                sb.append(" " + path + " ");
                if (i < pathList.size() - 1) {
                    sb.append("<img src='" + R.drawable.icon_route_arrow + "'/>");
                    sb.append(" ");
                }
            }

            holder.tvStrategy.setText(Html.fromHtml(sb.toString(), imgGetter, null));


            List<BusStep> stepList = item.getSteps();
            String startStation = "";
            // Any failure reaching the first line's departure station, such as an empty step or
            // line list, is logged and leaves startStation empty, so the label shows only the
            // boarding suffix.
            try {
                startStation = stepList.get(0).getBusLines().get(0).getDepartureBusStation().getBusStationName();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            // Sums passed stations over steps that have a bus line and skips the rest, so lines
            // passing 5 and 3 stations give "8站".
            int stationNum = 0;
            for (BusStep busStep : stepList) {
                if (busStep.getBusLine() != null) {
                    stationNum += busStep.getBusLine().getPassStationNum();
                }
            }

            holder.tvStation.setText(startStation + "上车");
            holder.tvStationNum.setText(stationNum + "站");


            return convertView;
        }


        class ViewHolder {
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.tv_walk)
            TextView tvWalk;
            @BindView(R.id.tv_strategy)
            TextView tvStrategy;
            @BindView(R.id.tv_station)
            TextView tvStation;
            @BindView(R.id.tv_station_num)
            TextView tvStationNum;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
