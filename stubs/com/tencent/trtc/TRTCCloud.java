// Stand-in for the Tencent TRTC SDK (the SDK is not served). Rooms live in this process: an
// instance that enters a room meets the others in the same room id; each side is told of the
// other's entry, video (after startLocalPreview) and exit. Capture, encoding and rendering are
// only recorded. Callbacks come on the main thread, as the SDK gives them.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {
    private static final Map<Integer, List<TRTCCloud>> sRooms = new HashMap<>();
    private static TRTCCloud sShared;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private boolean mPublishingVideo;
    private boolean mFrontCamera = true;
    private TXCloudVideoView mLocalView;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final Map<String, Integer> mSettings = new HashMap<>();

    /** A further participant in this process (the app itself uses the shared instance). */
    public TRTCCloud(Context context) {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sShared == null) {
            sShared = new TRTCCloud(context);
        }
        return sShared;
    }

    public static synchronized void destroySharedInstance() {
        if (sShared != null) {
            sShared.leave();
            sShared.mListener = null;
            sShared = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    /** Queues a callback for the listener this instance holds when it runs; dropped if it holds none. */
    private void post(final Event event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) event.on(mListener);
            }
        });
    }

    private interface Event {
        void on(TRTCCloudListener l);
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params.userSig == null || params.userSig.isEmpty()) {
            // No room without a sign: told, as the SDK does, by error -3301 and a negative result.
            post(new Event() {
                public void on(TRTCCloudListener l) {
                    l.onError(-3301, "enter room failed", null);
                    l.onEnterRoom(-3301);
                }
            });
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        List<TRTCCloud> others;
        synchronized (sRooms) {
            leave();
            mParams = params;
            List<TRTCCloud> room = sRooms.get(params.roomId);
            if (room == null) {
                room = new ArrayList<>();
                sRooms.put(params.roomId, room);
            }
            others = new ArrayList<>(room);
            room.add(this);
        }
        mSettings.put("scene", scene);
        post(new Event() {
            public void on(TRTCCloudListener l) {
                l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
        final String me = params.userId;
        for (final TRTCCloud other : others) {
            final String them = other.mParams.userId;
            final boolean theirVideo = other.mPublishingVideo;
            post(new Event() {
                public void on(TRTCCloudListener l) {
                    l.onUserEnter(them);
                    if (theirVideo) l.onUserVideoAvailable(them, true);
                }
            });
            other.post(new Event() {
                public void on(TRTCCloudListener l) {
                    l.onUserEnter(me);
                }
            });
            if (mPublishingVideo) other.videoAvailable(me, true);
        }
    }

    /** Leaves the room, if any; onExitRoom follows either way, as in the SDK. */
    public void exitRoom() {
        leave();
        post(new Event() {
            public void on(TRTCCloudListener l) {
                l.onExitRoom(0);
            }
        });
    }

    /** Leaves the current room, telling the others; false when in none. */
    private boolean leave() {
        List<TRTCCloud> others;
        final String me;
        synchronized (sRooms) {
            if (mParams == null) return false;
            List<TRTCCloud> room = sRooms.get(mParams.roomId);
            room.remove(this);
            if (room.isEmpty()) sRooms.remove(mParams.roomId);
            others = new ArrayList<>(room);
            me = mParams.userId;
            mParams = null;
        }
        mRemoteViews.clear();
        for (TRTCCloud other : others) {
            if (mPublishingVideo) other.videoAvailable(me, false);
            other.post(new Event() {
                public void on(TRTCCloudListener l) {
                    l.onUserExit(me, 0);
                }
            });
        }
        return true;
    }

    private void videoAvailable(final String userId, final boolean available) {
        post(new Event() {
            public void on(TRTCCloudListener l) {
                l.onUserVideoAvailable(userId, available);
            }
        });
    }

    private void setPublishing(boolean publishing) {
        if (mPublishingVideo == publishing) return;
        mPublishingVideo = publishing;
        List<TRTCCloud> others;
        synchronized (sRooms) {
            if (mParams == null) return;
            others = new ArrayList<>(sRooms.get(mParams.roomId));
        }
        for (TRTCCloud other : others) {
            if (other != this) other.videoAvailable(mParams.userId, publishing);
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mFrontCamera = frontCamera;
        mLocalView = view;
        setPublishing(true);
    }

    public void stopLocalPreview() {
        mLocalView = null;
        setPublishing(false);
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        mSettings.put("remoteFill:" + userId, mode);
    }

    public void enableCustomVideoCapture(boolean enable) {
        mSettings.put("customVideo", enable ? 1 : 0);
    }

    public void enableCustomAudioCapture(boolean enable) {
        mSettings.put("customAudio", enable ? 1 : 0);
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
        mSettings.put("beauty", beauty);
    }

    public void setLocalViewFillMode(int mode) {
        mSettings.put("localFill", mode);
    }

    public void setLocalViewRotation(int rotation) {
        mSettings.put("rotation", rotation);
    }

    public void setAudioRoute(int route) {
        mSettings.put("audioRoute", route);
    }

    public void setGSensorMode(int mode) {
        mSettings.put("gsensor", mode);
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        mSettings.put("volumeEvaluation", intervalMs);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        mSettings.put("bitrate", param.videoBitrate);
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        mSettings.put("qos", param.preference);
    }

    public void setPriorRemoteVideoStreamType(int type) {
        mSettings.put("streamType", type);
    }

    public void muteAllRemoteAudio(boolean mute) {
        mSettings.put("muteRemote", mute ? 1 : 0);
    }

    public void stopLocalAudio() {
        mSettings.put("localAudio", 0);
    }
}
