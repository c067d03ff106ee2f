/*
 * A chat row is built empty and filled by the setters, or built from a stored MessageHistory. In
 * the second case the sender details come from JSON in by2 and the whisper start time from by3.
 * Display flags such as showTime and showUnreadLine and the whisper countdown are kept on the row
 * for reading later. status changes through setSuccess and setFailed. userId is the owner of the
 * history row, and isComMsg compares it with the sender to tell own messages from received ones.
 */
package com.veldania.priritor.module;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.veldania.priritor.im.module.GroupMember;
import com.zensarix.sdk.im.db.module.MessageHistory;
import com.zensarix.sdk.im.db.module.ServiceMessage;

/**
 * One row of the chat list: a stored or new message with what the list shows for it.
 * status: 0 sending, 1 sent, 2 failed, 3 being sent again. Whisper types (e.g. 1210 voice, 1510
 * picture) are the plain type times 100 plus 10; once read they count down and are removed.
 */
public class ChatMsgEntity {
    /**
     * userId, chatId, UUId and status are public fields, read and written directly without
     * accessors.
     */
    public long userId;
    public long chatId;
    public String UUId;
    public int status;
    private long id;
    private long sendId;
    private int chatType;
    private int type;
    private String text;
    private String tempText;
    private long date;
    private long sessionOrd;
    private String iconUrl;
    private String userImage;
    private String userName;
    private String url;
    private int voiceLength;
    private float minWidth;
    private float minHeight;
    private boolean showTime;
    private boolean showUnreadLine;
    /**
     * whisperTimestamp is 0 when no countdown has started or by3 was not a number. timerLength
     * holds the whole seconds still left.
     */
    private long whisperTimestamp;
    private long timerLength;
    private boolean whisperDelete;
    private ServiceMessage serviceMessage;

    public ChatMsgEntity() {
    }

    public ChatMsgEntity(MessageHistory history) {
        // getId() is a boxed Long, so a history row not yet inserted gives 0 here instead of a
        // NullPointerException.
        id = history.getId() == null ? 0 : history.getId();
        userId = history.getMyid();
        chatId = history.getChat_id();
        chatType = history.getChat_type();
        sendId = history.getSender();
        type = history.getContent_type();
        text = history.getContent();
        date = history.getDate();
        sessionOrd = history.getSession_order();
        UUId = history.getUuid();
        status = history.getStatus();
        // Sender name and avatar are parsed from by2 as a GroupMember. Malformed JSON, or JSON
        // that yields no member, throws a RuntimeException; it is caught and leaves both fields
        // null.
        if (!TextUtils.isEmpty(history.getBy2())) {
            try {
                GroupMember member = new Gson().fromJson(history.getBy2(), GroupMember.class);
                userImage = member.getUserImage();
                userName = member.getUserName();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // by3 holds the time a whisper message's countdown started.
        if (isSendWhisperType() && !TextUtils.isEmpty(history.getBy3())) {
            try {
                whisperTimestamp = Long.parseLong(history.getBy3());
                // Pictures (1510) get 30 seconds and other whisper types 10, minus the whole
                // seconds elapsed since by3. For example, a 1210 voice message started 4.5 s ago
                // gives 10 - 4500/1000 = 10 - 4 = 6 seconds left.
                long left = (type == 1510 ? 30 : 10) - (System.currentTimeMillis() - whisperTimestamp) / 1000;
                // Once more time has passed than allowed, the result is clamped to 0. For example,
                // a 1210 message 12 s after its start gives 10 - 12 = -2, stored as 0.
                timerLength = Math.max(0, left);
            } catch (NumberFormatException e) {
                // An unparsable by3 resets the start time to 0. timerLength also stays 0, because
                // the parse failed before it was set.
                whisperTimestamp = 0;
            }
        }
    }

    /** The row id in the history table. */
    public long getId() {
        return id;
    }

    /** The uuid a message is sent again under. */
    public String getRetry() {
        return UUId;
    }

    /** True for a message someone else sent. */
    public boolean isComMsg() {
        // Compares the sender with the row's owner. A new entity whose sendId and userId were
        // never set counts as its own message, since both are 0.
        return sendId != userId;
    }

    public boolean isSendWhisperType() {
        // Whisper codes are above 1000 and end in 10. For example, 1510 % 100 = 10 passes, while a
        // plain 15 or a 1511 fails the test.
        return type > 1000 && type % 100 == 10;
    }

    /**
     * These two setters overwrite any earlier status, including 3.
     */
    public void setSuccess() {
        status = 1;
    }

    public void setFailed() {
        status = 2;
    }

    public void setSendId(long sendId) {
        this.sendId = sendId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTempText(String tempText) {
        this.tempText = tempText;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSessionOrd() {
        return sessionOrd;
    }

    public void setSessionOrd(long sessionOrd) {
        this.sessionOrd = sessionOrd;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isShowUnreadLine() {
        return showUnreadLine;
    }

    public void setShowUnreadLine(boolean showUnreadLine) {
        this.showUnreadLine = showUnreadLine;
    }

    public long getWhisperTimestamp() {
        return whisperTimestamp;
    }

    public void setWhisperTimestamp(long whisperTimestamp) {
        this.whisperTimestamp = whisperTimestamp;
    }

    public long getTimerLength() {
        return timerLength;
    }

    public void setTimerLength(long timerLength) {
        this.timerLength = timerLength;
    }

    public boolean isWhisperDelete() {
        return whisperDelete;
    }

    public void setWhisperDelete(boolean whisperDelete) {
        this.whisperDelete = whisperDelete;
    }

    public void setServiceMessage(ServiceMessage serviceMessage) {
        this.serviceMessage = serviceMessage;
    }
}
