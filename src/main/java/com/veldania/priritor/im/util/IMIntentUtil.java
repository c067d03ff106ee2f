package com.veldania.priritor.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.priritor.special.activity.MainAppCompatActivity;
import com.veldania.priritor.im.ac.NewGroupDetailsActivity;
import com.zensarix.sdk.im.db.module.Group;

/**
 * Starts the IM screens.
 */
public class IMIntentUtil {

	/**
	 * Opens the private chat with a group member (target type 0), the screen that shows that
	 * friend. The chat is named by class so this helper does not pull the chat screen in.
	 */
	public static void gotoIMFriendInfo(Context context, long memberId, long groupId, int from) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.veldania.priritor.im.ac.AnXunIMChatActivity");
		intent.putExtra("TARGET_ID", memberId);
		intent.putExtra("TARGET_TYPE", 0);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Brings the main screen back to the top; the caller decides whether to finish. */
	public static void gotoMainActivity(Activity activity) {
		Intent intent = new Intent(activity, MainAppCompatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	public static void GroupDetailsActivity(Activity activity, Group group, int isBindSnsType, String open_invite,
			String open_check, String entry_condtion, String org_alias, String alias_name, String role) {
		Intent intent = new Intent(activity, NewGroupDetailsActivity.class);
		intent.putExtra("group", group);
		intent.putExtra("isBindSnsType", isBindSnsType);
		intent.putExtra("open_invite", open_invite);
		intent.putExtra("open_check", open_check);
		intent.putExtra("entry_condtion", entry_condtion);
		intent.putExtra("org_alias", org_alias);
		intent.putExtra("alias_name", alias_name);
		intent.putExtra("role", role);
		activity.startActivity(intent);
	}
}
