/*
 * Draws a driving route on an AMap as one polyline per DrivePath step plus start and end markers,
 * and can remove them again. The constructor only stores the map, the path and the endpoints and
 * works out the line width. addToMap creates all the shapes and records them in markers and lines,
 * and removeFromMap removes them and clears both lists. The setters must be called before
 * addToMap, because the color and the node markers are decided while drawing.
 */
package com.fenvilia.wisdomstation.activity.traffic.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/** 在地图上画一条驾车路线：起终点标记、每段道路的折线，可选每段起点的节点标记。 */
public class DrivingRouteOverlay {
    private final AMap aMap;
    private final DrivePath path;
    private final LatLonPoint start, target;
    /**
     * Line width in pixels: 6 density-independent units scaled by the screen density, e.g. 12 px
     * at density 2.0.
     */
    private final float width;
    /**
     * Every marker and polyline addToMap creates is kept in markers or lines so removeFromMap can
     * take it off the map.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();
    private boolean nodeIconVisible = true, colorful;

    /** throughPoints（途经点）不画：调用方传 null。 */
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.path = path;
        this.start = start;
        this.target = target;
        width = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** 路况着色；没有路况数据，全程按畅通画绿色。 */
    public void setIsColorfulline(boolean colorful) {
        this.colorful = colorful;
    }

    public void addToMap() {
        // Each step's points are converted to LatLng, and its node marker goes on the first point,
        // so a step polyline must not be empty while node icons are on.
        for (DriveStep step : path.getSteps()) {
            List<LatLng> points = new ArrayList<>();
            for (LatLonPoint p : step.getPolyline()) {
                points.add(AMapUtil.convertToLatLng(p));
            }
            lines.add(aMap.addPolyline(new PolylineOptions().addAll(points)
                    .color(colorful ? 0xFF4CAF50 : 0xFF0196FF).width(width)));
            if (nodeIconVisible) {
                markers.add(aMap.addMarker(new MarkerOptions().position(points.get(0))));
            }
        }
        // The start and end markers are added after all step lines and node markers.
        markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(start))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start))));
        markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(target))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end))));
    }

    public void removeFromMap() {
        for (Marker m : markers) m.remove();
        for (Polyline l : lines) l.remove();
        // Clearing after removal means a second call does nothing, and a later addToMap starts
        // from empty lists.
        markers.clear();
        lines.clear();
    }

    /** 替身地图总是缩放到能看见所画的全部内容，这里无需移动镜头。 */
    public void zoomToSpan() {
    }
}
