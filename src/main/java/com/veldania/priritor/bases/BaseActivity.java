/*
 * Sets mContext in onCreate, so subclasses can read it only after calling super.onCreate. The
 * permission flow keeps one pending listener: the three-argument permissionCheck stores it and
 * calls requestPermissions, and onRequestPermissionsResult takes it, clears it and reports success
 * only when every result is granted. A second request made before the first is answered replaces
 * the stored listener.
 */
package com.veldania.priritor.bases;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priritor.common.utils.AllPermissionUtils;
import com.priritor.special.utils.PullNewManager;

/**
 * Base of the chat screens: the context field, view lookup, title bar colours and runtime
 * permission requests answered through a {@link PermissionListener}.
 */
public class BaseActivity extends Activity {
    protected Context mContext;
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /** The title bar takes a white background, under text in the main colour. */
    public void titleBarBgColorConfigure(View bar) {
        if (bar != null) {
            bar.setBackgroundColor(Color.WHITE);
        }
    }

    public void titleBarTextColorConfigure(TextView textView) {
        if (textView != null) {
            // Takes the main colour as it stands at the call; a later change of that colour isn't
            // applied.
            textView.setTextColor(PullNewManager.currentMainColor);
        }
    }

    /** True when every one of the permissions is granted. */
    public boolean permissionCheck(String[] permissions) {
        return AllPermissionUtils.checkPermissionsGroup(this, permissions);
    }

    /**
     * Calls the listener's doRequestSuccess at once when every permission is granted; otherwise
     * asks for them and answers when the user has chosen.
     */
    public void permissionCheck(String[] permissions, int requestCode, PermissionListener listener) {
        if (permissionCheck(permissions)) {
            // Answered synchronously here, before the method returns.
            listener.doRequestSuccess();
            return;
        }
        mPermissionListener = listener;
        // requestCode comes back in onRequestPermissionsResult, but it isn't used to pick the
        // listener.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionListener listener = mPermissionListener;
        // Cleared before calling out, so a result that arrives twice reaches the listener only
        // once.
        mPermissionListener = null;
        if (listener == null) {
            return;
        }
        // An empty result, which the system gives when the request is interrupted, counts as
        // refused; results of granted and denied together give false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.doRequestSuccess();
        } else {
            listener.doRequestFail();
        }
    }

    public interface PermissionListener {
        void doRequestSuccess();

        void doRequestFail();
    }
}
