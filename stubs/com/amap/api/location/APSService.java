// Stand-in for the AMap location SDK's service (not served). A run hands it a fix, e.g.
// am startservice -n com.guimiqunti/com.amap.api.location.APSService --ed lat 30.27 --ed lng 120.15
//   --es street "..." --es address "..."   (--ei errorCode N for a failed fix),
// and it reports the fix to the started clients.
package com.amap.api.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class APSService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            AMapLocation location = new AMapLocation("aps");
            location.setLatitude(intent.getDoubleExtra("lat", 0));
            location.setLongitude(intent.getDoubleExtra("lng", 0));
            location.setStreet(intent.getStringExtra("street"));
            location.setAddress(intent.getStringExtra("address"));
            location.setErrorCode(intent.getIntExtra("errorCode", 0));
            AMapLocationClient.report(this, location);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
