// Small replacement for the AMap search SDK's RouteSearch, written for this project (not the SDK): routes are
// worked out from the two points (straight-line distance times a detour factor, times from a speed per mode).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /** Speeds in m/s. */
    private static final double WALK = 1.2, BUS = 5.5, METRO = 10;
    /** Driving mode 5 (多策略) gives these three paths; other modes give the first. */
    private static final String[] STRATEGY = {"速度最快", "费用最少", "距离最短"};
    private static final String[] ROAD = {"城市快速路", "城市主干道", "城市次干道"};
    private static final double[] DETOUR = {1.3, 1.25, 1.15}, SPEED = {11, 9, 8};

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result = drive(query.fromAndTo, query.mode);
        main.post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final BusRouteResult result = bus(query.fromAndTo, query.mode);
        main.post(() -> {
            if (listener != null) listener.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    /** Haversine distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
        double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static DriveRouteResult drive(FromAndTo ft, int mode) {
        LatLonPoint a = ft.from, b = ft.to;
        double d = distance(a, b);
        List<DrivePath> paths = new ArrayList<>();
        for (int i = 0; i < (mode == 5 ? 3 : 1); i++) {
            // Drawn with one bend: along the latitude first, along the longitude first, or straight.
            LatLonPoint bend = i == 0 ? new LatLonPoint(a.getLatitude(), b.getLongitude())
                    : i == 1 ? new LatLonPoint(b.getLatitude(), a.getLongitude())
                    : new LatLonPoint((a.getLatitude() + b.getLatitude()) / 2, (a.getLongitude() + b.getLongitude()) / 2);
            float length = (float) (d * DETOUR[i]);
            List<DriveStep> steps = Arrays.asList(new DriveStep("", Arrays.asList(a, bend)),
                    new DriveStep(ROAD[i], Arrays.asList(bend, b)));
            paths.add(new DrivePath(STRATEGY[i], length, (long) (length / SPEED[i]), steps));
        }
        return new DriveRouteResult(a, b, paths);
    }

    /** Bus modes as AMap numbers them: 0 fastest, 1 cheapest, 2 fewest changes, 3 least walking, 4 comfort, 5 no subway. */
    private static BusRouteResult bus(FromAndTo ft, int mode) {
        double d = distance(ft.from, ft.to);
        List<BusPath> paths = new ArrayList<>();
        if (d < 1000) return new BusRouteResult(paths); // close enough to walk: no transit path
        // Line numbers follow from the points, so other trips take other lines.
        long seed = Math.abs(Math.round((ft.from.getLatitude() + 2 * ft.from.getLongitude()
                + 3 * ft.to.getLatitude() + 5 * ft.to.getLongitude()) * 1000));
        String bus1 = (seed % 500 + 1) + "路", bus2 = (seed / 7 % 500 + 1) + "路", bus3 = (seed / 49 % 500 + 1) + "路";
        String metro = "地铁" + (seed % 9 + 1) + "号线";
        double walk = Math.max(150, Math.min(700, d * 0.04));
        paths.add(busPath(d * 1.2, walk, bus1));
        paths.add(busPath(d * 1.3, walk, bus2, bus3));
        if (mode != 5 && d >= 3000) {
            paths.add(busPath(d * 1.15, walk, metro));
            paths.add(busPath(d * 1.25, walk, metro, bus3));
        }
        Collections.sort(paths, (x, y) -> Double.compare(key(x, mode), key(y, mode)));
        return new BusRouteResult(paths);
    }

    private static double key(BusPath p, int mode) {
        switch (mode) {
            case 1: return p.cost;
            case 2: case 4: return p.getSteps().size() * 1e6 + p.getDuration();
            case 3: return p.getWalkDistance();
            default: return p.getDuration();
        }
    }

    /** A walk to the first stop, each line (with a short walk between two), and a walk from the last stop. */
    private static BusPath busPath(double ride, double walk, String... lines) {
        List<BusStep> steps = new ArrayList<>();
        double len = ride / lines.length, walked = 0, time = 0, cost = 0;
        boolean metro = false;
        for (int i = 0; i < lines.length; i++) {
            metro = lines[i].startsWith("地铁");
            double w = i == 0 ? walk * (metro ? 1.5 : 1) : 120;
            double t = len / (metro ? METRO : BUS) + (metro ? 180 : 300); // riding and waiting
            String from = i == 0 ? "起点附近站" : "换乘站", to = i == lines.length - 1 ? "终点附近站" : "换乘站";
            int stops = Math.max(1, (int) Math.round(len / (metro ? 1500 : 700)));
            steps.add(new BusStep(new RouteBusWalkItem((float) w), Collections.singletonList(
                    new RouteBusLineItem(lines[i], from, to, stops))));
            walked += w;
            time += w / WALK + t;
            cost += metro ? 3 + (int) (len / 10000) : 2;
        }
        double w = walk * (metro ? 1.2 : 0.8);
        steps.add(new BusStep(new RouteBusWalkItem((float) w), Collections.<RouteBusLineItem>emptyList()));
        walked += w;
        time += w / WALK;
        return new BusPath((float) (ride + walked), (float) walked, (long) time, (float) cost, steps);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** Pass points, avoided areas and roads are not modelled. */
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    /** City and night buses are not modelled. */
    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightflag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
