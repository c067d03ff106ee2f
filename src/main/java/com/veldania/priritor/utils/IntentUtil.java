/*
 * Decides whether someone is signed in from the user that SYUserManager assembles. It also starts
 * the login and home screens from any context.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priritor.special.activity.MainAppCompatActivity;
import com.veldania.priritor.activity.LoginActivity;
import com.veldania.priritor.module.User;

/**
 * Login state and the screens opened from many places.
 */
public class IntentUtil {

    /** Logged in when the stored user has a token. */
    public static boolean isLogin() {
        User user = SYUserManager.getInstance().getUser();
        // SYUserManager.getUser always builds a new User, so in practice the empty-token test
        // decides the answer.
        return user != null && !TextUtils.isEmpty(user.token());
    }

    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required when context is not an Activity, for example an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Back to the launcher's home tab. */
    public static void goHomePriritor(Context context) {
        Intent intent = new Intent(context, MainAppCompatActivity.class);
        // CLEAR_TOP finishes the screens above an existing MainAppCompatActivity instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
