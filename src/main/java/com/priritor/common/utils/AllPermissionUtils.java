/*
 * getAllPermission turns prompt names into Android permission strings, which checkPermissionsGroup
 * then tests against the granted set.
 */
package com.priritor.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by the names the prompts use ("摄像头", "存储", "录音", "定位").
 */
public class AllPermissionUtils {

    /**
     * Unknown names are skipped and repeats are kept; storage and location each add two
     * permissions. Example: ("录音", "定位") gives RECORD_AUDIO, ACCESS_FINE_LOCATION,
     * ACCESS_COARSE_LOCATION.
     */
    public static String[] getAllPermission(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            if ("摄像头".equals(name)) {
                list.add(Manifest.permission.CAMERA);
            } else if ("存储".equals(name)) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if ("录音".equals(name)) {
                list.add(Manifest.permission.RECORD_AUDIO);
            } else if ("定位".equals(name)) {
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
        return list.toArray(new String[0]);
    }

    /** True when every permission of the group is granted. */
    public static boolean checkPermissionsGroup(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
