// Stand-in for the DCloud uni-MP SDK (not served): startApp records what it was asked to open.
package io.dcloud.feature.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private final List<Object[]> started = new ArrayList<>();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    /** Records {appId, redirectPath, arguments} of a mini program opened from context. */
    public void startApp(Context context, String appId, Class<?> splashClass, String redirectPath, JSONObject arguments) {
        started.add(new Object[]{appId, redirectPath, arguments});
    }

    /** What startApp was asked to open, oldest first. */
    public List<Object[]> getStartedApps() {
        return started;
    }
}
