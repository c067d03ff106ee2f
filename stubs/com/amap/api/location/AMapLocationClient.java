// Stand-in for the AMap location SDK (not served). No positioning is done here: a started client
// reports, on the main thread, each fix handed to report(...) -- by a test, or by a run through
// APSService (an intent with lat/lng extras).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final List<AMapLocationClient> sStarted = new ArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        synchronized (sStarted) {
            if (!sStarted.contains(this)) sStarted.add(this);
        }
    }

    public void stopLocation() {
        synchronized (sStarted) {
            sStarted.remove(this);
        }
    }

    /** Hands a fix to every started client. */
    public static void report(final AMapLocation location) {
        final List<AMapLocationClient> clients;
        synchronized (sStarted) {
            clients = new ArrayList<>(sStarted);
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapLocationClient client : clients) {
                    if (client.mOption.isOnceLocation()) client.stopLocation();
                    if (client.mListener != null) client.mListener.onLocationChanged(location);
                }
            }
        });
    }
}
