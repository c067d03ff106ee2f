/*
 * Stores itself as the static instance first, so code reached from the later init calls can use
 * getInstance, then readies the shared utilities in order. The video cache proxy is not built at
 * start but on the first getProxy call.
 */
package com.veldania.priritor;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priritor.common.utils.AppCommUtils;
import com.priritor.common.utils.SpUtil;
import com.veldania.priritor.net.ServerConfig;

/**
 * The application: readies utilcode, the preferences (with the main-activity type), the back end's address setting and the image loader.
 */
public class MainApplication extends Application {
    private static MainApplication sInstance;
    private HttpProxyCacheServer mProxy;

    public static MainApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because CrashHandler and AudioLoader read it to find the files
        // folder.
        sInstance = this;
        com.blankj.utilcode.util.Utils.init(this);
        SpUtil.init(this);
        AppCommUtils.setActivityFullScreen();
        ServerConfig.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** The short videos' caching proxy, made once. */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Works from any context, since it always goes through the application object.
        MainApplication app = (MainApplication) context.getApplicationContext();
        if (app.mProxy == null) {
            app.mProxy = new HttpProxyCacheServer(app);
        }
        return app.mProxy;
    }
}
