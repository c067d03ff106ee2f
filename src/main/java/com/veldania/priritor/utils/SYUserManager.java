/*
 * Reads the user's fields one at a time from SYSharedPreferences and assembles them into a User on
 * request. Nothing is cached here, so each call reflects what is stored at that moment.
 */
package com.veldania.priritor.utils;

import com.veldania.priritor.module.User;

/**
 * The signed-in user, kept in {@link SYSharedPreferences} under the KEY_* names. With no one
 * signed in the user id is "0" and the other fields are empty.
 */
public class SYUserManager {
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_IMAGE = "user_image";
    public static final String KEY_TOKEN = "user_token";
    private static SYUserManager sInstance;

    public static synchronized SYUserManager getInstance() {
        if (sInstance == null) {
            sInstance = new SYUserManager();
        }
        return sInstance;
    }

    /**
     * Calls SYSharedPreferences.getInstance each time, so reads follow the current application
     * object.
     */
    private String get(String key, String def) {
        return SYSharedPreferences.getInstance().getString(key, def);
    }

    public String getUserId() {
        return get(KEY_USER_ID, "0");
    }

    public String getUserName() {
        return get(KEY_USER_NAME, "");
    }

    public String getImage() {
        return get(KEY_IMAGE, "");
    }

    public String getToken() {
        return get(KEY_TOKEN, "");
    }

    /** The signed-in user read from the stored fields; an empty token means nobody is signed in. */
    public User getUser() {
        User user = new User();
        try {
            user.setUserId(Long.parseLong(getUserId()));
        } catch (NumberFormatException e) {
            // A stored id that is not a whole number, such as "abc" or "", becomes 0, the same as
            // having no user.
            user.setUserId(0);
        }
        // Missing fields come back as the empty defaults of the getters above.
        user.setToken(getToken());
        user.setName(getUserName());
        user.setImage(getImage());
        return user;
    }
}
