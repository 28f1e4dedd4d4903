// Stand-in for the AMap location SDK's AMapLocationClient, written for this project: this machine has no
// positioning device, so a started client reports one failure (error code 6, 定位失败) and no position.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        main.post(() -> {
            if (listener != null) listener.onLocationChanged(new AMapLocation(6));
        });
    }

    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
    }
}
