/*
 * Static helpers that report facts about the installed app and the device (version, signature,
 * network, telephony, screen, stored location), hash strings with MD5, and branch on the current
 * app id. Every is...() predicate except isMixPay reads the id through getAPPId, which delegates
 * to CommonAppConfig, and compares it with one or more fixed ids. getPlatType and
 * setActivityFullScreen combine these predicates to pick a platform code or a main activity style.
 * setActivityFullScreen persists the chosen style through SpUtil, and getMainActivityType and
 * isAppCompatMain read it back, so those reads reflect the last write. The location and city
 * getters read a private preferences file named by SP_NAME.
 */
package com.priritor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.priritor.common.CommonAppConfig;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AppCommUtils {

	/**
	 * Name of the private SharedPreferences file that getLat, getLng and getCity read.
	 */
	private static final String SP_NAME = "priritor";
	/**
	 * Key under which setActivityFullScreen stores the main activity style through SpUtil.
	 */
	public static final String KEY_ACTIVITY_TYPE = "KEY_ACTIVITY_TYPE";
	/**
	 * Values stored under KEY_ACTIVITY_TYPE; isAppCompatMain treats only 1 as the compat style.
	 */
	public static int MAIN_ACTIVITY_ACTIVITY = 0;
	public static int MAIN_ACTIVITY_COMPAT_ACTIVITY = 1;

	private static final String LOGTAG = "AppInfoUtils";
	/**
	 * Cached system services filled lazily by initManager; each stays null until that method runs
	 * with a context that returns the service.
	 */
	private static WifiManager wifiMgr;

	private static TelephonyManager telMgr;
	/**
	 * Preference keys for the stored latitude, longitude and city strings.
	 */
	public static final String KEY_LAT = "KEY_LAT";
	public static final String KEY_LNG = "KEY_LNG";
	public static final String KEY_CITY = "KEY_CITY";

	/**
	 * Returns the versionName of this app's package, or null when the lookup throws.
	 */
	public static String getAppVersion(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Reads the signing certificates of the given package and returns the first one as a char
	 * string; any failure, including an unknown package or an empty signature array where index 0
	 * throws, yields "".
	 */
	public static String getSignedPubKey(Context context, String packageName) {
		Signature[] array = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			array = pinfo.signatures;
			Signature sign = array[0];
			String s = sign.toCharsString();
			return s;
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Package name as reported by the package manager, or null when the lookup throws.
	 */
	public static String getPackageName(Context context) {
		String packageName = null;
		try {
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * 获取平台类型：11、6 或 7
	 * 
	 * @return
	 */
	public static String getPlatType() {
		// The first matching predicate wins: the id checked by isNewPririTor gives "11", the one
		// checked by isShangmai gives "6", and every other id falls through to "7".
		if (AppCommUtils.isNewPririTor()) {
			return "11";
		} else if (AppCommUtils.isShangmai()) {
			return "6";
		} else {
			return "7";
		}
	}

	/**
	 * The exception is swallowed, so a failed lookup returns the initial 0.
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * Looks up each service only while its cached field is null, so later calls are no-ops; a null
	 * service leaves the field null and the next call tries again.
	 */
	private static void initManager(Context context) {
		if (wifiMgr == null) {
			Object wifiService = context.getSystemService(Context.WIFI_SERVICE);
			if (wifiService != null) {
				wifiMgr = (WifiManager) wifiService;
			}
		}
		if (telMgr == null) {
			Object telService = context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telService != null) {
				telMgr = (TelephonyManager) telService;
			}
		}
	}

	/**
	 * After trimming, anything under 5 characters counts as invalid: "abcd" or "  12  " returns
	 * true, "abcde" returns false, and null returns true before trim is reached.
	 */
	private static boolean isInvalid(String s) {
		if (s == null || s.trim().equals("") || s.trim().length() < 5) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取当前网络类型名称
	 * 
	 * @param context
	 * @return
	 */
	public static String networkType(Context context) {
		// Returns the type name of the active network through parseNetStatus, or "" when the
		// connectivity service or an active network is absent.
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager != null) {
			NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return parseNetStatus(networkInfo);
			}
		}
		return "";
	}

	/**
	 * 解析网络状态
	 * 
	 * @param info
	 * @return
	 */
	private static String parseNetStatus(NetworkInfo info) {
		if (info == null) {
			return "";
		} else {
			return info.getTypeName();
		}
	}

	/**
	 * Returns the operator string from telephony, or "" when no telephony service exists.
	 */
	public static String getNetWorkOperator(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			return telephonyManager.getNetworkOperator();
		} else {
			return "";
		}
	}

	/**
	 * Reads the MAC address of the current Wi-Fi connection; "" is returned only when the Wi-Fi
	 * service itself is unavailable.
	 */
	public static String getDeviceMac(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (manager != null) {
			WifiInfo wifiinfo = manager.getConnectionInfo();
			return wifiinfo.getMacAddress();
		}
		return "";
	}

	/**
	 * SDK level as a decimal string, e.g. level 28 becomes "28".
	 */
	public static String getAndroidSDKVersion() {
		return android.os.Build.VERSION.SDK_INT + "";
	}

	public static String getAndroidSDKVersionName() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Formats the default display size in pixels as width*height, e.g. a 1080 by 1920 screen gives
	 * "1080*1920".
	 */
	public static String getResolution(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		int h, w;

		w = display.getWidth();
		h = display.getHeight();
		return w + "*" + h;
	}

	/**
	 * Device id from telephony; "" when the service is missing or the call throws, for example a
	 * SecurityException without the phone-state permission.
	 */
	public static String getDevice_id(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				return tm.getDeviceId();
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	@SuppressWarnings("deprecation")
	public static String getDevice_name(Context context) {
		return android.os.Build.MODEL;

	}

	@SuppressWarnings("deprecation")
	public static String getDeviceSoftwareVersion(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			return tm.getDeviceSoftwareVersion();
		}
		return "";
	}

	/**
	 * Returns the stored latitude, "0.0" when none was saved, and "" only when the preferences
	 * object is null.
	 */
	public static String getLat(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			return sharedPreferences.getString(KEY_LAT, "0.0");
		}
		return "";
	}

	/**
	 * Same lookup as getLat for the longitude key, with the same "0.0" default.
	 */
	public static String getLng(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			return sharedPreferences.getString(KEY_LNG, "0.0");
		}
		return "";
	}

	/**
	 * When no city was saved, the result is the four-letter string "null", not a null reference.
	 */
	public static String getCity(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			return sharedPreferences.getString(KEY_CITY, "null");
		}
		return "";
	}

	/**
	 * True only when the stored type equals MAIN_ACTIVITY_COMPAT_ACTIVITY, i.e. 1.
	 */
	public static boolean isAppCompatMain() {
		return getMainActivityType() == MAIN_ACTIVITY_COMPAT_ACTIVITY;
	}

	/**
	 * Returns whatever setActivityFullScreen last stored through SpUtil.
	 */
	public static int getMainActivityType() {
		return SpUtil.getInstance().getIntValue(KEY_ACTIVITY_TYPE);
	}

	private static void putMainActivityType(int type) {
		SpUtil.getInstance().setIntValue(KEY_ACTIVITY_TYPE, type);
	}

	/**
	 * The app ids matched by the listed predicates get the compat style (1) and all others the
	 * plain style (0); this must run before getMainActivityType is relied on for the current app.
	 */
	public static void setActivityFullScreen() {
		if (isRobotMall() || isDianBao() || isChuangliangou() || isChuanglianhui() || isDougou() || isNanjixingqiu()
				|| isRSTX() || isJiaYouKuaiXin() || isHuaXiaJiangRen() || isChuangYeTong() || isChiZhuanWeiLai()) {
			putMainActivityType(MAIN_ACTIVITY_COMPAT_ACTIVITY);
		} else {
			putMainActivityType(MAIN_ACTIVITY_ACTIVITY);
		}
	}

	/**
	 * Returns the channel string from the application's meta-data entry named below, or "" when
	 * the application info lookup throws.
	 */
	public static String getChannel(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null) {
			return appInfo.metaData.get("UMENG_CHANNEL").toString();
		} else {
			return "";
		}
	}

	/**
	 * MD5加密
	 * 
	 * @param value
	 * @return
	 */
	public static String makeMD5(String value) {
		// Hashes the bytes of value in the platform default charset; on any exception the input
		// comes back unhashed.
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(value.getBytes());
			// Signum 1 keeps the 16-byte digest positive, but toString(16) drops leading zeros, so
			// a digest starting with byte 0x0f yields 31 hex digits and the loop pads it back to
			// 32.
			String str = new BigInteger(1, md.digest()).toString(16);
			while (str.length() < 32) {
				str = "0" + str;
			}

			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Each predicate below compares the configured app id with one or more fixed ids; a null id
	 * would make equals throw a NullPointerException.
	 */
	public static boolean isChengdushangbao() {
		return AppCommUtils.getAPPId().equals("com.chengdushangbao");
	}

	public static boolean isDongYingJianChaYuan() {
		return AppCommUtils.getAPPId().equals("com.dongyingshidongyingqurenminjianchayuan");
	}

	public static boolean isGreenChina() {
		return AppCommUtils.getAPPId().equals("com.lvsezhongguoxing") || AppCommUtils.getAPPId().equals("com.zslvsezhongguo")
				|| AppCommUtils.getAPPId().equals("com.lvsezhongguo2");
	}

	public static boolean isDepushuyuan() {
		return AppCommUtils.getAPPId().equals("com.depushuyuan") || AppCommUtils.getAPPId().equals("com.zsdepushuyuan");
	}

	public static boolean isQingNianZhiSheng() {
		return AppCommUtils.getAPPId().equals("com.tongyongdi") || AppCommUtils.getAPPId().equals("com.zsjilinqingnianzhisheng") 
				|| AppCommUtils.getAPPId().equals("jlqnzs");
	}

	public static boolean isGCTV() {
		return AppCommUtils.getAPPId().equals("com.gctv") || AppCommUtils.getAPPId().equals("com.zsgctv");
	}

	public static boolean isWrestleWorld() {
		return AppCommUtils.getAPPId().equals("com.gedoushijiea") || AppCommUtils.getAPPId().equals("com.gedoushijie")
				|| AppCommUtils.getAPPId().equals("com.zsgedoushijie") || AppCommUtils.getAPPId().equals("com.gedoushijie2017");
	}
	
	public static boolean isHuiai() {
		return AppCommUtils.getAPPId().equals("com.huiaiwujiang");
	}
	
	public static boolean isChuanglianhui() {
		return AppCommUtils.getAPPId().equals("com.chuanglianhui");
	}
	
	public static boolean isChuangliangou() {
		return AppCommUtils.getAPPId().equals("com.chuangliangou");
	}

	public static boolean isZhiHuiShengTaiQuan() {
		return AppCommUtils.getAPPId().equals("com.zhihuishengtaiquan") || AppCommUtils.getAPPId().equals("com.zhongjianzhihui")
				|| AppCommUtils.getAPPId().equals("com.zhihuishengtai");
	}

	/**
	 * Single source of the app id for every predicate in this class, read from the CommonAppConfig
	 * singleton on each call.
	 */
	public static String getAPPId() {
		return CommonAppConfig.getInstance().getAPPId();
	}

	public static boolean isDazi() {
		return AppCommUtils.getAPPId().equals("com.daziwangshang") || AppCommUtils.getAPPId().equals("com.zsqiujuheyushangxian1")
				|| AppCommUtils.getAPPId().equals("com.meimeitongyongapp");
	}

	public static boolean isAnFangBang() {
		return AppCommUtils.getAPPId().equals("com.veldania.anfangb") || AppCommUtils.getAPPId().equals("com.anfangbang");
	}

	public static boolean isCKZH() {
		return AppCommUtils.getAPPId().equals("com.chuangkezongheng");
	}

	/**
	 * The context argument is not read; only the configured id decides the result.
	 */
	public static boolean isYSYY(Context context) {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.yishangyunyue") || packageName.equals("com.mayishangcheng") ;
	}

	public static boolean isChaoJiHongLian() {
		return AppCommUtils.getAPPId().equals("com.chaojihonglian");
	}

	public static boolean isDongbeiDami() {
		return AppCommUtils.getAPPId().equals("com.dongbeidami");
	}

	public static boolean isHuaXiaJiangRen() {
		return AppCommUtils.getAPPId().equals("com.huaxiajiangren");
	}
	
	public static boolean isChuangYeTong(){
		return AppCommUtils.getAPPId().equals("com.chuangyetong");
	}
	
	public static boolean isChiZhuanWeiLai(){
		return AppCommUtils.getAPPId().equals("com.chizhuanweilai");
	}
	
	public static boolean isYunTongWuLiu(){
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.disanfangwuliu")|| packageName.equals("com.zsdisanfangwuliu");
	}
	
	public static boolean isMayishangch(){
		return AppCommUtils.getAPPId().equals("com.mayishangcheng");
	}
	
	public static boolean isJunMinRongHe() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.meimeitongyongapp") || packageName.equals("com.junminronghe");
	}
	
	public static boolean isMayilian() {
		return AppCommUtils.getAPPId().equals("com.mayigongxiangshangcheng");
	}

	public static boolean isBingCheHui() {
		return AppCommUtils.getAPPId().equals("com.sujiusaiche");
	}

	public static boolean isRobotMall() {
		return AppCommUtils.getAPPId().equals("com.jiqirenshangcheng");
	}

	public static boolean isBanHao() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.banhao") || packageName.equals("com.qingchuangbanhao");
	}

	public static boolean isQingCi() {
		return AppCommUtils.getAPPId().equals("com.longquanqingci");
	}

	public static boolean isSoulian() {
		return AppCommUtils.getAPPId().equals("com.soulian");
	}

	public static boolean isAnXun() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.shuangchuangqiyebaodian") || packageName.equals("com.anxunjiuyuan");
	}

	public static boolean isPBH() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.pinbohui") || packageName.equals("com.pinbohui");
	}

	public static boolean is315() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.315dianshang") || packageName.equals("com.sanyaowudianshang");
	}

	public static boolean isCloudChain() {
		return AppCommUtils.getAPPId().equals("com.yunlian");
	}

	public static boolean isShangmai() {
		return AppCommUtils.getAPPId().equals("com.shangmai");
	}

	public static boolean isDianBao() {
		return AppCommUtils.getAPPId().equals("com.dianbaoshangcheng");
	}

	public static boolean isDougou() {
		return AppCommUtils.getAPPId().equals("com.dougou");
	}
	
	public static boolean isRSTX() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.smrongshengtianxia") || packageName.equals("com.guimiqunti");
	}
	
	public static boolean isNanjixingqiu() {
		return AppCommUtils.getAPPId().equals("com.nanjixingqiu");
	}
	
	/**
	 * Compares against a bare id without a dotted prefix; getPlatType maps a match to "11".
	 */
	public static boolean isNewPririTor() {
		return AppCommUtils.getAPPId().equals("priritor");
	}
	
	public static boolean isI1898() {		
		return AppCommUtils.getAPPId().equals("com.i1898");
	}

	public static boolean isYueMeiHui() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.yuemei") || packageName.equals("com.yuemei1");
	}

	public static boolean isChengShiTouTiao() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.chengshizhangtong") || packageName.equals("com.chengshitoutiaotongyong");
	}
	
	public static boolean isYingZhiDao() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.smyingzhidao") || packageName.equals("com.yingzhidao");
	}
	
	public static boolean isJiaYouKuaiXin() {
		String packageName = AppCommUtils.getAPPId();
		return packageName.equals("com.jiayoukuaixin") || packageName.equals("com.jiayoukuaixin");
	}

	/**
	 * 是否为混合支付
	 * @return
	 */
	public static boolean isMixPay() {
		// Always returns true, independent of the app id.
		return true;
	}
	
}
