package com.veldania.priritor.im.util;

import android.text.TextUtils;

import com.zensarix.sdk.im.db.module.Contact;

public class ContactModelUtil {

	/** The name to show for a contact: the comment (remark) name when set, else the nickname. */
	public static String getShowName(Contact contact) {
		if (contact == null) {
			return "";
		}
		if (!TextUtils.isEmpty(contact.getComment_name())) {
			return contact.getComment_name();
		}
		return contact.getNick_name() == null ? "" : contact.getNick_name();
	}
}
