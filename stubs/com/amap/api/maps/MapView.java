// Small replacement for the AMap 3D map SDK's MapView, written for this project (not the SDK): no map tiles;
// it draws the markers and lines of its AMap, scaled so that all of them fit.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Latitude and longitude share one scale here, a flat plot rather than the projection the SDK's
 * MapView uses.
 */
public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double north, west, scale;
    private float pad;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2F2F2);
    }

    public AMap getMap() {
        return map;
    }

    // The map lifecycle: nothing to keep here.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LatLng> all = new ArrayList<>();
        for (Polyline p : map.polylines) all.addAll(p.getOptions().getPoints());
        for (Marker m : map.markers) all.add(m.getOptions().getPosition());
        if (all.isEmpty()) return;
        double south = 90, east = -180;
        north = -90;
        west = 180;
        for (LatLng p : all) {
            north = Math.max(north, p.latitude);
            south = Math.min(south, p.latitude);
            east = Math.max(east, p.longitude);
            west = Math.min(west, p.longitude);
        }
        pad = 40 * getResources().getDisplayMetrics().density;
        // The frame is refitted to every shape on each draw, so unlike the SDK there is no camera
        // to move or zoom.
        scale = Math.min((getWidth() - 2 * pad) / Math.max(east - west, 1e-5),
                (getHeight() - 2 * pad) / Math.max(north - south, 1e-5));
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            paint.setColor(line.getOptions().getColor());
            paint.setStrokeWidth(line.getOptions().getWidth());
            List<LatLng> pts = line.getOptions().getPoints();
            for (int i = 1; i < pts.size(); i++) {
                canvas.drawLine(x(pts.get(i - 1)), y(pts.get(i - 1)), x(pts.get(i)), y(pts.get(i)), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF0196FF);
        for (Marker m : map.markers) {
            LatLng p = m.getOptions().getPosition();
            Bitmap icon = m.getOptions().getIcon() == null ? null
                    : BitmapFactory.decodeResource(getResources(), m.getOptions().getIcon().getResId());
            // An icon-less marker is drawn as a dot here, where the SDK shows its default marker
            // pin.
            if (icon == null) canvas.drawCircle(x(p), y(p), pad / 6, paint);
            else canvas.drawBitmap(icon, x(p) - icon.getWidth() / 2f, y(p) - icon.getHeight(), paint);
        }
    }

    private float x(LatLng p) {
        return (float) (pad + (p.longitude - west) * scale);
    }

    private float y(LatLng p) {
        return (float) (pad + (north - p.latitude) * scale);
    }
}
