/*
 * A static entry point that screens call with their broadcast, not a BroadcastReceiver itself. The
 * "data" JSON goes through filters in order: action, chat and content type, the two settings, then
 * the rate limit. Only a message that passes all of them vibrates. Any parse or system error is
 * printed and the message is dropped without an alert.
 */
package com.veldania.priritor.im.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.zensarix.sdk.BroadcastUtil;

import org.json.JSONObject;

/**
 * Alerts the user to a chat message that arrived online (action {@link BroadcastUtil#ACTION_MSG_ADD_ONLINE}
 * in the broadcast's "data"): a short vibration when the push and vibrate settings are on, at most
 * once per {@link BroadcastUtil#TIME_GAP}. Screens pass each {@link BroadcastUtil#ACTION_MSG} broadcast here.
 */
public class IMAddMsgReceiver {
	/**
	 * Shared by every caller in the process and not persisted, so the gap starts over after a
	 * restart.
	 */
	private static long sLastVibrateTime;

	public static void onReceive(Context context, Intent intent) {
		String data = intent.getStringExtra("data");
		// Broadcasts without a "data" extra are ignored before any parsing.
		if (data == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			if (!BroadcastUtil.ACTION_MSG_ADD_ONLINE.equals(json.optString("action"))) {
				return;
			}
			int chatType = json.optInt("chat_type");
			int contentType = json.optInt("content_type");
			// Only chats (private 0, group 1) alert; content types 27, 35 and 1001 never count.
			if ((chatType != 0 && chatType != 1) || contentType == 27 || contentType == 35 || contentType == 1001) {
				return;
			}
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// Both settings default to on when they were never saved.
			if (!sp.getBoolean("pushSwitch", true) || !sp.getBoolean("zensarix_push_vibrate", true)) {
				return;
			}
			long now = System.currentTimeMillis();
			// A message arriving within TIME_GAP of the last vibration is dropped. It does not
			// extend the window, because the time is stored only when the device actually
			// vibrates.
			if (now - sLastVibrateTime < BroadcastUtil.TIME_GAP) {
				return;
			}
			sLastVibrateTime = now;
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// A one-shot vibration of 800 milliseconds.
				vibrator.vibrate(800);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
