// Stand-in for the AMap location SDK's AMapLocationClientOption, written for this project.
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
