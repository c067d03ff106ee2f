// Stand-in for the AMap location SDK (not served). No positioning is done here: a started client
// reports, on the main thread, each fix handed to report(...) for its application.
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
    private final Context mApp;

    public AMapLocationClient(Context context) {
        mApp = context.getApplicationContext();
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

    /** Hands a fix to every started client of the given context's application. */
    public static void report(Context context, final AMapLocation location) {
        // report has no library counterpart; the clients are copied under the lock, so one stopped
        // before the main thread runs still hears this fix.
        final List<AMapLocationClient> clients = new ArrayList<>();
        synchronized (sStarted) {
            for (AMapLocationClient client : sStarted) {
                if (client.mApp == context.getApplicationContext()) clients.add(client);
            }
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
