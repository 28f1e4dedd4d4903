/*
 * Full-width popup listing three map apps and a cancel entry. Tapping an app closes the popup and
 * opens a route-planning URI limited to that app's package, with the target coordinates as the
 * destination. Each entry of apps holds a label, a package name and a URI. A null package marks
 * the cancel entry, which is drawn grey and only dismisses the popup.
 */
package com.fenvilia.wisdomstation.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.fenvilia.wisdomstation.util.ToastUtil;

/** 选择导航：用已安装的地图应用导航到终点，没有安装则提示。 */
public class SelectNavPop extends PopupWindow {

    public SelectNavPop(final Activity activity, LatLonPoint target) {
        // The content is a new LinearLayout that is filled below. Passing true makes the popup
        // focusable, so it receives key input, including the back key.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Coordinates go into each URI as plain decimal text, so 39.9 and 116.4 become
        // tocoord=39.9,116.4 in the third URI.
        double lat = target.getLatitude(), lng = target.getLongitude();
        String[][] apps = {
                {"高德地图", "com.autonavi.minimap", "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=终点&dev=0&t=0"},
                {"百度地图", "com.baidu.BaiduMap", "baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:终点&coord_type=gcj02&mode=driving"},
                {"腾讯地图", "com.tencent.map", "qqmap://map/routeplan?type=drive&tocoord=" + lat + "," + lng},
                {"取消", null, null}};
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (15 * activity.getResources().getDisplayMetrics().density);
        for (final String[] app : apps) {
            TextView item = new TextView(activity);
            item.setText(app[0]);
            item.setTextSize(16);
            item.setTextColor(app[1] == null ? 0xFF999999 : 0xFF333333);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (app[1] == null) return;
                    // setPackage limits resolution to that one app, so the intent resolves to
                    // nothing when the app is not installed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app[2])).setPackage(app[1]);
                    // Checking resolveActivity first shows a toast instead of letting
                    // startActivity throw ActivityNotFoundException.
                    if (intent.resolveActivity(activity.getPackageManager()) == null) {
                        ToastUtil.showShort(activity, "未安装" + app[0]);
                    } else {
                        activity.startActivity(intent);
                    }
                }
            });
            root.addView(item);
        }
        // An opaque white background sits behind the rows, and outside touches are enabled as
        // well.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }
}
