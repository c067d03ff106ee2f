/*
 * Keeps AMap location updates running from construction onward. Each changed, non-zero position is
 * saved to shared preferences and used to request traffic information. When the traffic response
 * arrives, it picks a description, uploads the position with it over the IM service and passes the
 * description to the listener. The update interval starts at 5 s, grows by 5 s after each failed
 * fix up to 30 s, and drops back to 5 s on a changed fix, with a new option built each time. The
 * location callback and the response handler share mLatitude, mLongitude and mStreet, and the
 * owner must call stopLocation to end updates.
 */
package com.priritor.platform.live;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.priritor.platform.module.AnXunTrafficInfo;
import com.priritor.platform.net.AnxunLiveTrafficRequest;
import com.zensarix.sdk.im.db.module.AnXunIMLocationBean;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;
import com.veldania.priritor.utils.ToastUtilInTest;

/**
 * 定位的监听类，获取路况并上传位置
 */

public class AnXunLocationPresenter implements IVolleyResponse {

    /**
     * Receives one traffic description for each traffic response that is handled.
     */
    public interface OnTrafficInfoListener {
        void changeTrafficInfo(String desc);
    }

    private final Context mContext;
    private AMapLocationClient locationClient;

    private OnTrafficInfoListener mOnTrafficInfoListener;

    /**
     * Last accepted coordinates. They start at 0, so the first non-zero fix always counts as a
     * change.
     */
    private double mLatitude;
    private double mLongitude;
    private Handler mHandler = new Handler();
    /**
     * Street from the most recent successful fix. It is updated even when that fix is then dropped
     * as zero or unchanged.
     */
    private String mStreet;
    private String mDescription;

    /**
     * Locating begins as soon as the object is built.
     */
    public AnXunLocationPresenter(Context context) {
        this.mContext = context;
        initLocation();
        startLocation();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    mStreet = aMapLocation.getStreet();
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();

                    // A zero coordinate counts as no fix rather than a failure, so the interval
                    // stays the same.
                    if (latitude == 0 || longitude == 0){
                        //经纬度为0时不处理
                        return;
                    }

                    //判断经纬度是否变化
                    if (doubleIsEqual(mLatitude,latitude) && doubleIsEqual(mLongitude,longitude)){
                        // A position that has not changed does not reset the interval or send a
                        // new traffic request.
                        return;
                    }

                    mLatitude = latitude;
                    mLongitude = longitude;
                    //更新了经纬度，要求更新频率
                    intervalSeconds = 5;
                    //更新定制
                    locationClient.setLocationOption(getDefaultOption());
                    // The address and coordinates are stored as strings.
                    SYSharedPreferences.getInstance().putString("KEY_ADDRESS_SIGNIN",aMapLocation.getAddress());
                    SYSharedPreferences.getInstance().putString("KEY_LAT",mLatitude+"");
                    SYSharedPreferences.getInstance().putString("KEY_LNG",mLongitude+"");
                    ToastUtilInTest.show(mContext,"经度："+mLongitude+"  纬度："+mLatitude);
                    //获取路况
                    getTrafficRequest(mLatitude,mLongitude);

                }else{
                    locationFailed();
                }
            }else{
                locationFailed();
            }
        }
    };

    /**
     * Update interval in seconds, read by getDefaultOption. Failures take it through 10, 15, 20,
     * 25 and 30, then it stays at 30.
     */
    int intervalSeconds = 5;

    private void locationFailed() {
        // The cap only applies before adding, so the interval can reach 30 but never go past it.
        if (intervalSeconds < 30){
            intervalSeconds = intervalSeconds + 5;
        }
        //定位失败设置定位频率
        locationClient.setLocationOption(getDefaultOption());
    }

    private void initLocation(){
        //初始化定位
        locationClient = new AMapLocationClient(mContext);
        // 设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
    }

    private void startLocation() {
        // 启动定位
        locationClient.startLocation();
    }

    public void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    //定制定位频率
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置不使用gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        // Converts seconds to milliseconds, so 5 becomes 5000.
        mOption.setInterval(intervalSeconds * 1000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        // This setter is static, so it is not tied to the option object built here.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        return mOption;
    }

    public void setOnTrafficInfoListener(OnTrafficInfoListener listener){
        this.mOnTrafficInfoListener = listener;
    }

    public boolean doubleIsEqual(double d1,double d2){
        // The tolerance is about a millionth of a degree, roughly a tenth of a metre of latitude.
        return Math.abs(d1-d2) < 0.000001f;
    }

    public void getTrafficRequest(double lat,double lng){
        // Request id 70004 matches the id that onHttpResponse checks.
        AnxunLiveTrafficRequest trafficRequest = new AnxunLiveTrafficRequest(70004,this);
        trafficRequest.setParams(lat,lng);
        CMainHttp.getInstance().doRequest(trafficRequest);
    }

    @Override
    public void onHttpResponse(IRequest request) {
        // Responses with any other id are ignored.
        if(request.getmId() == 70004){
            AnXunTrafficInfo response = (AnXunTrafficInfo) request.getResponse();
            mDescription = "";
            AnXunTrafficInfo.TrafficinfoBean trafficinfo = response.getTrafficinfo();
            String description = trafficinfo.getDescription();
            ToastUtilInTest.show(mContext,"路况："+description);
            if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(mStreet)){
                // Splits on the full-width semicolon and keeps the first part that mentions the
                // current street. For example, "A路畅通；B路拥堵" with street "B路" gives "B路拥堵".
                String[] split  = description.split("；");
                for (String temp : split){
                    if (temp.contains(mStreet)){
                        mDescription = temp;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(mDescription)){
                // If no part matches, or the street or description is empty, the overall
                // evaluation description is used.
                mDescription = trafficinfo.getEvaluation().getDescription();
            }

            // The position is uploaded only after a traffic response, since onHttpError does
            // nothing.
            uploadLocation();

            if (null != mOnTrafficInfoListener){
                mOnTrafficInfoListener.changeTrafficInfo(mDescription);
            }
        }
    }

    /**
     * 上传位置
     */
    private void uploadLocation() {
        AnXunIMLocationBean locationBean = new AnXunIMLocationBean();
        // The user id is parsed as a long. X holds the latitude and Y holds the longitude.
        locationBean.setUid(Long.valueOf(SYUserManager.getInstance().getUserId()));
        locationBean.setX(mLatitude);
        locationBean.setY(mLongitude);
        locationBean.setCondition(mDescription);
        ImserviceHelp.getInstance().im_location_upload(new Gson().toJson(locationBean));//上传位置
    }

    @Override
    public void onHttpError(IRequest request) {

    }

    @Override
    public void onHttpStart(IRequest request) {

    }
}
