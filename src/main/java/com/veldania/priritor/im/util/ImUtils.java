package com.veldania.priritor.im.util;

import android.app.Activity;
import android.text.TextUtils;

import com.veldania.priritor.ui.PririTorToast;

import org.json.JSONObject;

public class ImUtils {

	/** Shows the IM server's error: the "msg" of a JSON answer, or the text as it came. */
	public static void showImError(String data, Activity activity) {
		if (activity == null || TextUtils.isEmpty(data)) {
			return;
		}
		String msg = data;
		try {
			String fromJson = new JSONObject(data).optString("msg");
			if (!TextUtils.isEmpty(fromJson)) {
				msg = fromJson;
			}
		} catch (Exception e) {
			// not JSON: shown as it is
		}
		PririTorToast.showShort(activity, msg);
	}
}
