/*
 * Builds each chat row from a ChatMsgEntity. It sets an optional unread-divider and time line,
 * then reduces the message JSON to one line of text chosen by type, then adds an optional picture.
 * Whisper types are reduced to their plain type first. Taps are wired per row: a failed message
 * goes back through the MessageManager set with setMsgManager, and a voice message is played
 * through AudioLoader. Rows are recycled, so every view is set again on each bind.
 */
package com.veldania.priritor.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritor.speex.encode.AudioLoader;
import com.veldania.priritor.R;
import com.veldania.priritor.im.render.MessageManager;
import com.veldania.priritor.module.ChatMsgEntity;

import org.json.JSONObject;

import java.util.List;

/**
 * The chat list: a time line where a row asks for it, then the message as text (tips centred,
 * own messages on the right) with its picture. Tapping a voice message plays it; tapping a failed
 * one sends it again.
 */
public class IMChatAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ChatMsgEntity> mList;
    private MessageManager mMsgManager;
    private boolean isEdit;

    public IMChatAdapter(Context context, List<ChatMsgEntity> list) {
        mContext = context;
        mList = list;
    }

    public void setMsgManager(MessageManager msgManager) {
        mMsgManager = msgManager;
    }

    /** True while rows are being picked for editing. */
    public boolean getIsEdit() {
        return isEdit;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChatMsgEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the previous message's views, which is why text, visibility and the
        // click listener are all reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.im_chat_item, parent, false);
        }
        final ChatMsgEntity entity = getItem(position);
        TextView time = convertView.findViewById(R.id.tv_chat_time);
        TextView content = convertView.findViewById(R.id.tv_chat_content);
        ImageView pic = convertView.findViewById(R.id.iv_chat_pic);

        // The divider and the time stack. With both set the text is the divider, a newline, then
        // for example "03-14 09:05". With neither set the text is empty and the time view is
        // hidden.
        String line = entity.isShowUnreadLine() ? "—— 以下为新消息 ——" : "";
        if (entity.isShowTime()) {
            line += (line.length() > 0 ? "\n" : "") + DateFormat.format("MM-dd HH:mm", entity.getDate());
        }
        time.setText(line);
        time.setVisibility(line.length() > 0 ? View.VISIBLE : View.GONE);

        JSONObject json = parse(entity.getText());
        // For whisper messages the plain type is the stored type divided by 100, using integer
        // division. For example, 1510 becomes 15 and is shown as a picture.
        int plain = entity.isSendWhisperType() ? entity.getType() / 100 : entity.getType();
        String body;
        String image = null;
        // If the text is not JSON, parse returns an empty object. Tips then fall back to the raw
        // text, and voice and video rows show an empty length.
        if (plain == 27) {
            body = json.has("text") ? json.optString("text") : entity.getText();
        } else if (plain == 12) {
            body = "[语音] " + json.optString("length") + "\"";
        } else if (plain == 15) {
            body = "[图片]";
            // The JSON "url" wins over the entity's own URL. The entity's URL is used only when
            // the key is absent.
            image = json.optString("url", entity.getUrl());
        } else if (plain == 36) {
            body = "[小视频] " + json.optString("time") + "\"";
            image = json.optString("localPhotoUrl");
        } else {
            body = entity.getText();
        }
        // The countdown suffix is added only once the whisper has a start timestamp, that is, a
        // timestamp above 0.
        if (entity.isSendWhisperType() && entity.getWhisperTimestamp() > 0) {
            body += " (" + entity.getTimerLength() + ")";
        }
        // Tips never get a sender prefix. Incoming messages with a user name become "name: body".
        if (plain != 27 && entity.isComMsg() && !TextUtils.isEmpty(entity.getUserName())) {
            body = entity.getUserName() + ": " + body;
        }
        // The failed mark goes on after the name prefix, so it leads the line, as in "! name:
        // body".
        if (entity.status == 2) {
            body = "! " + body;
        }
        content.setText(body);
        // Tips are centred, incoming messages start-aligned and own messages end-aligned.
        content.setGravity(plain == 27 ? Gravity.CENTER : entity.isComMsg() ? Gravity.START : Gravity.END);

        pic.setVisibility(TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.getInstance().displayImage(image.startsWith("/") ? "file://" + image : image, pic);
        }

        // Computed on every bind so the listener below uses this row's voice URL, not one left
        // over from the recycled row.
        final String voice = plain == 12 ? json.optString("url") : null;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending takes priority over playback, so a failed voice message is sent again
                // rather than played. With no manager set, a failed voice row falls through to
                // playback.
                if (entity.status == 2 && mMsgManager != null) {
                    mMsgManager.resend(entity);
                } else if (!TextUtils.isEmpty(voice)) {
                    AudioLoader.getInstance().play(voice);
                }
            }
        });
        return convertView;
    }

    /**
     * Catches every exception, including the one for null text, so getView never throws on bad
     * content. That is also why callers read values with opt* lookups.
     */
    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
