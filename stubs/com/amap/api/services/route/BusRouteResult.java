// Stand-in for the AMap search SDK's BusRouteResult, written for this project: RouteSearch's transit answer.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult implements Parcelable {
    private final ArrayList<BusPath> paths;

    BusRouteResult(List<BusPath> paths) {
        this.paths = new ArrayList<>(paths);
    }

    public List<BusPath> getPaths() {
        return paths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The paths, steps and lines are Serializable and travel as one value. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(paths);
    }

    public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
        @Override
        @SuppressWarnings("unchecked")
        public BusRouteResult createFromParcel(Parcel in) {
            return new BusRouteResult((List<BusPath>) in.readSerializable());
        }

        @Override
        public BusRouteResult[] newArray(int size) {
            return new BusRouteResult[size];
        }
    };
}
