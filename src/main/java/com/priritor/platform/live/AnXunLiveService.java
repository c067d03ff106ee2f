/*
 * Runs a bound Android service that shows a draggable overlay window holding a live video view,
 * which an AnXunLivePresenter drives, and gives clients control through AnXunLiveBinder. onBind
 * creates the location presenter, and both addLive and onDestroy use it, so a bind has to come
 * before them. The binder's startLive removes any existing overlay, inflates and adds a new one,
 * and then starts the presenter after a one-second delay. The overlay moves between a small corner
 * square, a full-width video strip and full screen by rewriting the shared mLayoutParams, and
 * isShowBig turns dragging off while the video is enlarged. Touch input drags the window, snaps it
 * to the nearest side on release and enlarges it on a tap.
 */
package com.priritor.platform.live;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.guimiqunti.R;
import com.veldania.priritor.im.ac.AnXunIMChatActivity;
import com.veldania.priritor.utils.DeviceUtil;
import com.veldania.priritor.utils.ImJump2PriritorUtil;

public class AnXunLiveService extends Service implements AnXunLivePresenter.OnLiveButtonClickListener{

    public static final String TAG = AnXunLiveService.class.getSimpleName();

    private WindowManager mWindowManager;
    private View mLiveView;
    private View mTouchView;
    private WindowManager.LayoutParams mLayoutParams;
    private AnXunLivePresenter mPresenter;
    private boolean mAddedLiveView;
    /**
     * One binder instance lives for the whole service and is returned by every onBind call.
     */
    private AnXunLiveBinder mAnXunLiveBinder = new AnXunLiveBinder();
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Pixel size of 150dp. It sets the small overlay's width and height and the right-edge x
     * position used for snapping.
     */
    private int dip150;
    private AnXunLocationPresenter mLocationPresenter;

    @Override
    public void onCreate() {
        dip150 = DeviceUtil.dip2px(this,150);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a new location presenter, and its constructor starts locating at once.
        initLocationPresenter();
        return mAnXunLiveBinder;
    }

    @Override
    public void onDestroy() {
        // Locating, the live and its overlay end with the service.
        mLocationPresenter.stopLocation();
        // Only when the overlay is in the window is the live stopped and the view removed.
        if (mAddedLiveView) {
            mAnXunLiveBinder.mustStopLive();
            mWindowManager.removeView(mLiveView);
        }
        super.onDestroy();
    }

    private void initLocationPresenter(){
        mLocationPresenter = new AnXunLocationPresenter(this);
    }

    /**
     * Builds the overlay from scratch. isShowBig is reset so the new view starts small and can be
     * dragged, and the touch listener has to be set before the view is added.
     */
    private synchronized void addLive() {
        isShowBig = false;
        mLiveView = LayoutInflater.from(this).inflate(R.layout.anxun_live_root_layout,null);
        setLiveViewTouchListener();
        mPresenter = new AnXunLivePresenter(this,mLiveView,this);
        //设置定位监听
        mLocationPresenter.setOnTrafficInfoListener(mPresenter);

        mLayoutParams = new WindowManager.LayoutParams();
        // Android O and later need TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
        // Earlier versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        int[] screenWH = getScreenPixels();
        mScreenWidth = screenWH[0];
        mScreenHeight = screenWH[1];
        // Height is passed before width.
        mPresenter.onWindowFocusChanged(mScreenHeight,mScreenWidth);
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.width = dip150;
        mLayoutParams.height = dip150;
        // Places the square flush with the right edge. For example, with a screen 1080 px wide and
        // dip150 equal to 450 px, x is 630. The top sits 45dp down.
        mLayoutParams.x = mScreenWidth - dip150;
        mLayoutParams.y = DeviceUtil.dip2px(this,45);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the overlay on to the windows behind it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // If addView throws, mAddedLiveView is not set here and the binder's startLive returns
        // false.
        try {
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mWindowManager.addView(mLiveView,mLayoutParams);
            mAddedLiveView = true;
            Log.e("startLive","添加悬浮窗成功！！！！！！");
        }catch (Exception e){
            Log.e("startLive","添加悬浮窗失败！！！！！！");
        }
    }

    /**
     * 获取状态栏高度
     * @return
     */
    public int getStatusBarHeight() {
        int result = 0;
        Resources resources = getResources();
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels.
        result = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        return result;
    }

    /**
     * 获取屏幕宽高
     * @return
     */
    private int[] getScreenPixels(){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int[] ints = new int[2];
        // From API 17 the full physical display size is read and the status bar height is
        // subtracted from it. Older versions use getMetrics as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            ints[0] = metrics.widthPixels;
            ints[1] = metrics.heightPixels-getStatusBarHeight();
        }else{
            windowManager.getDefaultDisplay().getMetrics(metrics);
            ints[0] = metrics.widthPixels;
            ints[1] = metrics.heightPixels;
        }
        return ints;
    }

    /**
     * Does nothing if no overlay has been built yet.
     */
    private void removeLive(){
        if(mWindowManager != null && mLiveView != null) {
            try {
                // When a group id is set, the live push is restarted and the method returns early.
                // The view, presenter and mAddedLiveView are left alone, so startLive then skips
                // addLive.
                if (0L != ImJump2PriritorUtil.getGroupIdOnly()){
                    AnXunLiveManager.reStartLivePush();
                    return;
                }
                mWindowManager.removeView(mLiveView);
                // The live ends with its view, so no stop call later finds the presenter gone.
                mAnXunLiveBinder.mustStopLive();
                // With no presenter and no location listener, most binder calls become no-ops
                // until addLive runs again.
                mPresenter = null;
                mLocationPresenter.setOnTrafficInfoListener(null);
                mAddedLiveView = false;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Raw finger position at the previous event, used to work out the step for each move.
     */
    private float lastX,lastY;
    /**
     * Finger position at press, compared with the release position to tell a tap from a drag.
     */
    private float downlastX,downlastY;
    private float uplastX,uplastY;
    /**
     * True while the video is shown enlarged. Dragging is off during that time.
     */
    private boolean isShowBig;

    private void setLiveViewTouchListener() {
        mTouchView = mLiveView.findViewById(R.id.fl_touch_layout);
        mTouchView.setOnTouchListener(new FloatingOnTouchListener());
    }

    // 松手后贴靠到屏幕左边或右边
    private void moveHide(float x){
        // Snaps to whichever half of the screen holds the finger's raw x on release. For example,
        // with a 1080 px width the middle is 540, so a release at 600 gives x 630 when dip150 is
        // 450. The snap is skipped when x is exactly 0 or the right-edge position.
        int middleX = mScreenWidth/2;
        if(x != 0 && x != mScreenWidth-dip150){
            int moveX = x >= middleX ? mScreenWidth-dip150 : 0;
            mLayoutParams.x = moveX;
            mWindowManager.updateViewLayout(mLiveView,mLayoutParams);
        }
    }

    @Override
    public void onCloseClick() {
        mAnXunLiveBinder.closeLiveList();
    }

    @Override
    public void onChangeToSmallClick() {
        mAnXunLiveBinder.startChangeToSmall();
    }

    private class FloatingOnTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning false while enlarged leaves the touch unconsumed, so it reaches the other
            // views.
            if (isShowBig)
                return false;

            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    downlastX = lastX;
                    downlastY = lastY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowX = event.getRawX();
                    float nowY = event.getRawY();
                    // The step since the last event is added to the window position. A finger
                    // moving from 300 to 320 shifts the window 20 px right, with fractions cut off
                    // by the int cast.
                    float movedX = nowX - lastX;
                    float movedY = nowY - lastY;
                    lastX = nowX;
                    lastY = nowY;
                    mLayoutParams.x += (int) movedX;
                    mLayoutParams.y += (int) movedY;
                    if (null != mWindowManager){
                        mWindowManager.updateViewLayout(mLiveView,mLayoutParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    uplastX = event.getRawX();
                    uplastY = event.getRawY();
                    if (null != mWindowManager){
                        moveHide(uplastX);
                    }
                    // A press and release that differ by under 10 px on both axes counts as a tap
                    // and enlarges the video.
                    if (Math.abs(downlastX - uplastX) < 10
                            && Math.abs(downlastY - uplastY) < 10) {
                        if (null != mPresenter && null != mAnXunLiveBinder){
                            mAnXunLiveBinder.startChangeToBig();
                            downlastX = 0;
                        }
                    }
                    break;
            }
            // Consuming ACTION_DOWN is what makes the listener receive the MOVE and UP events that
            // follow.
            return true;
        }
    }

    public void changeToFullOfScreen(){
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Fills mScreenWidth by mScreenHeight. On API 17 and later that height already leaves out
        // the status bar.
        mLayoutParams.width = mScreenWidth;
        mLayoutParams.height = mScreenHeight;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mWindowManager.updateViewLayout(mLiveView,mLayoutParams);
    }

    public void changeToDefaultView(){
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Puts back the same geometry addLive sets. isShowBig is left unchanged; callers set it
        // themselves.
        mLayoutParams.width = dip150;
        mLayoutParams.height = dip150;
        mLayoutParams.x = mScreenWidth - dip150;
        mLayoutParams.y = DeviceUtil.dip2px(this,45);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowManager.updateViewLayout(mLiveView,mLayoutParams);
    }

    public void changeToBigVideoView(){
        isShowBig = true;
        // A strip the full screen width and 225dp tall, placed 45dp from the top. It also sets
        // isShowBig, which stops dragging.
        int videoHeight = DeviceUtil.dip2px(this,225);
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.width = mScreenWidth;
        mLayoutParams.height = videoHeight;
        mLayoutParams.x = 0;
        mLayoutParams.y = DeviceUtil.dip2px(this,45);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowManager.updateViewLayout(mLiveView,mLayoutParams);
    }

    /**
     * Control surface for bound clients. Most calls do nothing unless hasLiving is set and a
     * presenter exists.
     */
    public class AnXunLiveBinder extends Binder {

        /**
         * Set only by startLive once the overlay is in place. mustStopLive, stopLive and
         * stopLocalPreview clear it.
         */
        public boolean hasLiving;

        //是否已添加进去了
        public boolean getIsAddLive(){
            return mAddedLiveView;
        }

        public String getBtnState(){
            // Returns an empty string when there is no presenter.
            if (null != mPresenter)
                return mPresenter.getBtnState();
            else
                return "";
        }

        //必须停止
        public synchronized void mustStopLive(){
            // Unlike stopLive, this clears the flag and exits the room even when hasLiving is
            // already false.
            hasLiving = false;
            if (null != mPresenter) {
                mPresenter.exitRoom();
            }
        }

        //已经在直播时返回false
        public synchronized boolean startLive(final long roomid) {
            // Returns false when a live is already running or when the overlay could not be added.
            if (hasLiving)
                return false;
            removeLive();
            if (!mAddedLiveView) {
                addLive();
            }

            if(mAddedLiveView) {
                hasLiving = true;
                // The presenter starts one second later. The presenter is checked again because
                // removeLive may clear it within that second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPresenter)
                            mPresenter.startLive(roomid);
                    }
                }, 1000);
                return true;
            }else{
                return false;
            }
        }

        public synchronized void stopLive() {
            // While hasLiving is true, a presenter is taken to exist, so it is called here without
            // a null check.
            if (hasLiving) {
                hasLiving = false;
                mPresenter.exitRoom();
            }
        }

        public void setLiveAuthInfo(String vid, int ack) {
            if (hasLiving && null != mPresenter) {
                mPresenter.setLiveAuthInfo(vid,ack);
            }
        }

        public void removeLiveView() {
            removeLive();
        }

        public void startLocalPreview() {
            if(mPresenter == null){
                return;
            }
            // With no live running, this starts one for the current group. A group id of -1 means
            // there is no group, so it resets lastEnterRoomTime and returns.
            if (!hasLiving) {
                //没有群组时重置进入房间时间
                long groupId = ImJump2PriritorUtil.getGroupId();
                if (groupId == -1){
                    AnXunIMChatActivity.lastEnterRoomTime = 0;
                    return;
                }
                startLive(groupId);
            } else {
                mPresenter.startLocalPreview();
            }
        }

        public void stopLocalPreview() {
            // The flag is cleared first, so later calls that depend on hasLiving do nothing.
            hasLiving = false;
            startChangeToSmall();
            if (null != mPresenter)
                mPresenter.stopLocalPreview();
        }

        public boolean isShowLiveList() {
            return hasLiving && null != mPresenter ? mPresenter.isShowLiveList()
                    : false;
        }

        public void openLiveList() {
            try {
                if (hasLiving && null != mPresenter) {
                    // The window grows to full screen before the presenter shows the list.
                    changeToFullOfScreen();
                    mPresenter.openLiveList();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void closeLiveList() {
            if (hasLiving && null != mPresenter) {
                // Goes back to whichever size was showing before the list opened, based on
                // isShowBig.
                if(isShowBig){
                    changeToBigVideoView();
                }else{
                    changeToDefaultView();
                }
                mPresenter.closeLiveList();
            }
        }

        public void startChangeToBig(){
            // Ignored while the manager's START_SEND_MESSAGE_ACTIION flag is set.
            if (!AnXunLiveManager.START_SEND_MESSAGE_ACTIION && null != mPresenter) {
                isShowBig = true;
                changeToBigVideoView();
                mPresenter.startChangeToBig();
            }
        }

        public void startChangeToSmall(){
            if(mPresenter == null){
                return;
            }
            // Clearing isShowBig lets the small overlay be dragged again.
            isShowBig = false;
            changeToDefaultView();
            mPresenter.startChangeToDefault();
        }

        public void changeDefaultToLocal(){
            if (hasLiving && null != mPresenter) {
                mPresenter.changeDefaultToLocal();
            }
        }

        public boolean isDefaultToLocal(){
            return hasLiving && null != mPresenter ? mPresenter.isDefaultToLocal() :false;
        }

        public boolean isHasLiving() {
            return hasLiving;
        }

        public void setAnXunLiveView(AnXunLiveView anXunLiveView) {
            if(hasLiving && null != mPresenter){
                mPresenter.setAnXunLiveView(anXunLiveView);
            }
        }
    }
}
