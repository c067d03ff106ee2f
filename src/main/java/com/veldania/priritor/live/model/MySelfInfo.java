package com.veldania.priritor.live.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The own IM identity (id, signature, nickname, avatar), cached in SharedPreferences.
 */
public class MySelfInfo {
    private static final String PREFS = "live_myself_info";
    private static final MySelfInfo sInstance = new MySelfInfo();
    private String id;
    private String signId;
    private String nickname;
    private String avatar;

    public static MySelfInfo getInstance() {
        return sInstance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void writeToCache(Context context) {
        prefs(context).edit().putString("id", id).putString("signId", signId)
                .putString("nickname", nickname).putString("avatar", avatar).apply();
    }

    /** Loads the cached identity (null fields when nothing is cached). */
    public void getCache(Context context) {
        SharedPreferences sp = prefs(context);
        id = sp.getString("id", null);
        signId = sp.getString("signId", null);
        nickname = sp.getString("nickname", null);
        avatar = sp.getString("avatar", null);
    }

    public void clearCache(Context context) {
        prefs(context).edit().clear().apply();
        id = signId = nickname = avatar = null;
    }
}
