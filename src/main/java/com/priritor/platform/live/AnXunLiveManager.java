/*
 * Keeps one process-wide manager whose binder is null until the service connects. Every forwarding
 * method checks the binder, so calls made before then are dropped. The exception is startLive,
 * which parks its room id in mPendingRoomid; onServiceConnected replays that room once. The view
 * and the room id are kept in the manager, so they can be handed to the binder later.
 * reStartLivePush runs on the main looper and checks its state only when it runs.
 */
package com.priritor.platform.live;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.veldania.priritor.utils.ImJump2PriritorUtil;

/**
 * The one entry the screens use for the floating live window: initInstance binds
 * {@link AnXunLiveService} (from the application context, so the binding outlives the screen) and
 * the calls are handed to its {@link AnXunLiveService.AnXunLiveBinder}. A live asked for before
 * the binding is up starts once it is.
 */
public class AnXunLiveManager {
    /** Set while a voice message is recorded or sent; the window is not enlarged meanwhile. */
    public static boolean START_SEND_MESSAGE_ACTIION = false;
    /**
     * Created on the first initInstance; getAnXunLiveManager returns null before that.
     */
    private static AnXunLiveManager sInstance;
    /**
     * Bound to the main looper, so posted work runs on the thread where the ServiceConnection
     * callbacks arrive.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every forwarder checks
     * it.
     */
    private AnXunLiveService.AnXunLiveBinder mBinder;
    /**
     * True from a successful bindService until disconnect, so repeated initInstance calls do not
     * bind twice.
     */
    private boolean mBinding;
    private AnXunLiveView mAnXunLiveView;
    private long mRoomid;
    /**
     * The room waiting for the binder: 0 means none, and a newer startLive overwrites an older
     * one.
     */
    private long mPendingRoomid;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (AnXunLiveService.AnXunLiveBinder) service;
            if (mPendingRoomid != 0) {
                // Cleared before starting, so a later reconnect does not start the same room
                // again.
                long roomid = mPendingRoomid;
                mPendingRoomid = 0;
                startLive(roomid);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
            mBinding = false;
        }
    };

    public static synchronized AnXunLiveManager initInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new AnXunLiveManager();
        }
        // bind runs on every call but does nothing while the manager is bound or binding.
        sInstance.bind(activity.getApplicationContext());
        return sInstance;
    }

    public static AnXunLiveManager getAnXunLiveManager() {
        return sInstance;
    }

    private void bind(Context context) {
        if (mBinder == null && !mBinding) {
            // bindService returns false when the service cannot be bound; mBinding then stays
            // false, so the next initInstance tries again.
            mBinding = context.bindService(new Intent(context, AnXunLiveService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /** Asks for the overlay permission when it is missing; true when it is granted. */
    public static boolean checkCanDrawOverLays(Activity activity) {
        // Below Android M the overlay permission is granted at install, so no check is needed.
        // When false is returned, the settings screen has been opened and the caller learns the
        // outcome only by checking again later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        return false;
    }

    /**
     * Resumes pushing the local video into the current group's room after it was stopped (a
     * voice message, a room switch). Posted, so a caller inside the binder is left first.
     */
    public static void reStartLivePush() {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flags are checked when the runnable runs, not when it is posted, so a
                // message started in between still blocks the restart.
                if (sInstance != null && sInstance.mBinder != null && !START_SEND_MESSAGE_ACTIION) {
                    sInstance.mBinder.startLocalPreview();
                }
            }
        });
    }

    public long getRoomid() {
        return mRoomid;
    }

    public void startLive(long roomid) {
        if (mBinder == null) {
            // Example: startLive(42) before the service connects stores 42; onServiceConnected
            // then calls startLive(42) again with the binder present.
            mPendingRoomid = roomid;
            return;
        }
        // mRoomid and the group id are set before the binder answers, so they hold the room even
        // when the binder's startLive returns false.
        mRoomid = roomid;
        ImJump2PriritorUtil.setGroupId(roomid);
        if (mBinder.startLive(roomid)) {
            // The stored view is passed only after a start that returns true.
            mBinder.setAnXunLiveView(mAnXunLiveView);
        }
    }

    public void stopLive() {
        if (mBinder != null) mBinder.stopLive();
    }

    public void mustStopLive() {
        if (mBinder != null) mBinder.mustStopLive();
    }

    public void startLocalPreview() {
        if (mBinder != null) mBinder.startLocalPreview();
    }

    public void stopLocalPreview() {
        if (mBinder != null) mBinder.stopLocalPreview();
    }

    public void openLiveList() {
        if (mBinder != null) mBinder.openLiveList();
    }

    public void closeLiveList() {
        if (mBinder != null) mBinder.closeLiveList();
    }

    public boolean isShowLiveList() {
        // Returns false while unbound, as do hasLiving and isDefaultToLocal.
        return mBinder != null && mBinder.isShowLiveList();
    }

    public boolean hasLiving() {
        return mBinder != null && mBinder.isHasLiving();
    }

    public boolean isDefaultToLocal() {
        return mBinder != null && mBinder.isDefaultToLocal();
    }

    public void changeDefaultToLocal() {
        if (mBinder != null) mBinder.changeDefaultToLocal();
    }

    public void setAnXunLiveView(AnXunLiveView anXunLiveView) {
        // The view is stored even while unbound, so startLive can hand it over once connected.
        mAnXunLiveView = anXunLiveView;
        if (mBinder != null) mBinder.setAnXunLiveView(anXunLiveView);
    }
}
