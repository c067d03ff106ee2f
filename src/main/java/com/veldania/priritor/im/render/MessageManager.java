/*
 * Drives the outgoing side of one chat, fixed by target id and type at construction. Every message
 * is first stored through ImserviceHelp, which gives it the uuid it is later sent under. The
 * RefreshListener is then called at once so the row appears as sending. Sending follows, directly
 * or after a picture upload, and the result comes back only as an ImserviceHelp broadcast, never
 * through this class. Call order matters: save must run before send, because sending looks the
 * stored message up by UUId.
 */
package com.veldania.priritor.im.render;

import android.content.Context;
import android.text.TextUtils;

import com.priritor.upyun.api.UploadImageTask;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.ImageUrlInfo;
import com.veldania.priritor.utils.SYUserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Sends a chat's outgoing messages: each is stored first (status 0, under the uuid it is sent
 * with), handed to the RefreshListener to show, then sent over the IM client, which broadcasts
 * the outcome.
 */
public class MessageManager {
    /**
     * Used as chat id and chat type for every stored message, so one manager serves exactly one
     * chat.
     */
    private final long mTargetId;
    private final int mTargetType;
    /**
     * Defaults to false, so pictures are sent with their text unchanged unless a caller turns the
     * upload on.
     */
    private boolean mUploadToOss;
    private RefreshListener mRefreshListener;

    public MessageManager(Context context, long targetId, int targetType) {
        mTargetId = targetId;
        mTargetType = targetType;
    }

    /** Whether picture files go through the upload service before their message is sent. */
    public void setUploadToOssService(boolean uploadToOss) {
        mUploadToOss = uploadToOss;
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Only drops the listener. Uploads and sends already in flight still complete and still
     * broadcast their outcome.
     */
    public void destroy() {
        mRefreshListener = null;
    }

    /** A recorded voice message; its text holds the file and the length in seconds. */
    public void saveVoice(ChatMsgEntity entity, int length) {
        // save must come first: it sets the UUId that send uses to find the stored message.
        save(entity);
        send(entity);
    }

    public void saveImage(ChatMsgEntity entity, String localPath, boolean isVertical, float minWidth, float minHeight) {
        save(entity);
        sendImage(entity);
    }

    public void saveImageVideo(ChatMsgEntity entity, String localVideoPath, String localPhotoPath, String timelength) {
        save(entity);
        send(entity);
    }

    /** Sends the pictures from index on; each was stored and shown already. */
    public void sendAllImage(List<ImageUrlInfo> images, int index) {
        // Starts at index, so an index at or past the end sends nothing. Each entity must already
        // carry a UUId from an earlier save, or the send finds no stored message and quietly does
        // nothing.
        for (int i = index; i < images.size(); i++) {
            sendImage(images.get(i).getChatMsgEntity());
        }
    }

    /** Sends a failed message again under its uuid. */
    public void resend(ChatMsgEntity entity) {
        // The store marks the message named by getRetry as sent again. The uuid it returns is not
        // kept, so the entity goes out again under the UUId it already has.
        ImserviceHelp.getInstance().im_saveMessage(mTargetType, mTargetId, entity.getType(), entity.getText(),
                entity.getRetry());
        // Status 3 is set on the entity as well, so the refreshed row loses the "! " mark and
        // another tap no longer resends it.
        entity.status = 3;
        if (mRefreshListener != null) {
            mRefreshListener.refresh(entity);
        }
        // Only types 15 and 1510 take the upload path. Every other type is sent straight away with
        // its stored text.
        if (entity.getType() == 15 || entity.getType() == 1510) {
            sendImage(entity);
        } else {
            send(entity);
        }
    }

    private void save(ChatMsgEntity entity) {
        entity.UUId = ImserviceHelp.getInstance().im_saveMessage(mTargetType, mTargetId, entity.getType(),
                entity.getText(), entity.getRetry());
        entity.status = 0;
        // The entity gets the local time here. The stored row has its own date, set when the store
        // created it.
        entity.setDate(System.currentTimeMillis());
        if (mRefreshListener != null) {
            // Called before anything is sent, so the row shows as sending before the server
            // answers.
            mRefreshListener.refresh(entity);
        }
    }

    private void send(ChatMsgEntity entity) {
        ImserviceHelp.getInstance().im_sendMessage(entity.UUId, entity.getText());
    }

    /**
     * While the upload is set, the picture at the message's "localPath" is uploaded first and the
     * message goes out with the uploaded picture's URL in "url"; a failed upload fails the message.
     */
    private void sendImage(final ChatMsgEntity entity) {
        // With the upload off, the message text is sent as stored.
        if (!mUploadToOss) {
            send(entity);
            return;
        }
        final JSONObject json;
        try {
            // Picture text must be JSON. Otherwise this throws, and by then the message is already
            // stored and shown as sending.
            json = new JSONObject(entity.getText());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The upload runs asynchronously, and the message is sent only from the callback once the
        // upload finishes.
        UploadImageTask.upload(SYUserManager.getInstance().getUser().userId(), new File(json.optString("localPath")),
                new UploadImageTask.OnUploadListener() {
                    @Override
                    public void onUploaded(String url) {
                        // A null or empty URL counts as a failed upload. The message is stored as
                        // failed (2) and broadcast, so its row shows the mark and a tap resends
                        // it.
                        if (TextUtils.isEmpty(url)) {
                            ImserviceHelp.getInstance().im_sendFailed(entity.UUId);
                            return;
                        }
                        try {
                            // Only this parsed copy gains "url". The entity's own text is left
                            // unchanged.
                            json.put("url", url);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        // The content passed here replaces the stored content, so the stored
                        // message keeps the uploaded URL as well.
                        ImserviceHelp.getInstance().im_sendMessage(entity.UUId, json.toString());
                    }
                });
    }

    public interface RefreshListener {
        void refresh(ChatMsgEntity item);
    }
}
