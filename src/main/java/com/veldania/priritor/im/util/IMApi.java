package com.veldania.priritor.im.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.guimiqunti.R;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.SYUserManager;
import com.zensarix.sdk.ZensarixIMManager;
import com.zensarix.sdk.im.db.helper.ContactDaoHelper;
import com.zensarix.sdk.im.db.module.Contact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person's relation to the signed-in user and the IM actions on that person.
 */
public class IMApi {

    /** 1 the signed-in user, 2 a friend (a stored contact), 3 anyone else. */
    public static int getPersonStatus(long userId) {
        if (userId == SYUserManager.getInstance().getUser().userId()) {
            return 1;
        }
        return ImserviceHelp.getInstance().db_getContactById(userId) != null ? 2 : 3;
    }

    /** Opens the private chat with the person. */
    public static void personGotoIMChat(Activity activity, long userId) {
        IMIntentUtil.gotoIMFriendInfo(activity, userId, 0, 0);
    }

    /** Sends a friend request over IM; a toast tells whether the server took it. */
    public static void addFriend(final Activity activity, long userId) {
        send(activity, op("friend_add", userId), R.string.friend_request_sent, null);
    }

    /** Asks for the person's comment name; the one entered is sent over IM and, once taken, stored. */
    public static void modifyNoteName(final Activity activity, final long userId) {
        final Contact contact = ImserviceHelp.getInstance().db_getContactById(userId);
        final EditText edit = new EditText(activity);
        if (contact != null) {
            edit.setText(contact.getComment_name());
        }
        new AlertDialog.Builder(activity).setTitle(R.string.rename).setView(edit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name = edit.getText().toString().trim();
                        JSONObject request = op("friend_remark", userId);
                        try {
                            request.put("comment_name", name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        send(activity, request, R.string.rename_done, new Runnable() {
                            @Override
                            public void run() {
                                if (contact != null) {
                                    contact.setComment_name(name);
                                    ContactDaoHelper.getInstance(activity).save(contact);
                                }
                            }
                        });
                    }
                }).show();
    }

    private static JSONObject op(String op, long userId) {
        JSONObject request = new JSONObject();
        try {
            request.put("op", op);
            request.put("touid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    private static void send(final Activity activity, JSONObject request, final int okText, final Runnable onAck) {
        final Handler main = new Handler(Looper.getMainLooper());
        ImserviceHelp.getInstance(); // sets the IM client up
        User user = SYUserManager.getInstance().getUser();
        ZensarixIMManager im = ZensarixIMManager.getManager();
        im.setOwner(user.userId(), user.name(), user.image());
        im.send(request, new ZensarixIMManager.Callback() {
            @Override
            public void onAck(JSONObject ack) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onAck != null) {
                            onAck.run();
                        }
                        Toast.makeText(activity, okText, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
