/*
 * Sets context in onAttach, so it is null before attachment; mMainHttp holds the shared queue from
 * construction. permissionCheck and onRequestPermissionsResult share one pending listener: a
 * missing permission stores it and asks the system, and the result takes it, clears it and answers
 * it. With no listener, a grant goes to the onPermissionRequestSuccess hook and a refusal goes
 * nowhere. The three http callbacks do nothing, so a subclass that sends requests with itself as
 * listener overrides the ones it needs.
 */
package com.veldania.priritor.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.guimiqunti.R;
import com.priritor.special.fragment.PermissionListener;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.ui.ProgressBarHelper;

/**
 * Base of the app's fragments: the host context, the back end queue, view lookup, the title bar
 * colour and runtime permission requests. It answers its own requests with empty callbacks that
 * subclasses override.
 */
public class BaseFragment extends Fragment implements IVolleyResponse {
    protected Context context;
    protected CMainHttp mMainHttp = CMainHttp.getInstance();
    /** The page's loading view, when the subclass has one. */
    protected ProgressBarHelper pbHelp;
    private PermissionListener mPermissionListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public View findView(View root, int id) {
        return root.findViewById(id);
    }

    public void showToast(int resId) {
        // Call only while attached, since it uses getContext.
        android.widget.Toast.makeText(getContext(), resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Gives a title bar the configured title bar colour. */
    public void titleBarBgColorConfigure(View titleBar) {
        // Uses getResources, which needs the fragment to be attached.
        titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
    }

    /**
     * Answers the listener at once when every permission is held, else asks the system with
     * requestId and answers it from the result.
     */
    public void permissionCheck(String[] permissions, int requestId, PermissionListener listener) {
        for (String permission : permissions) {
            // Stops at the first missing permission and asks for the whole array, including the
            // ones already held.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionListener = listener;
                requestPermissions(permissions, requestId);
                return;
            }
        }
        // Every permission is already held, so this answers synchronously, through the listener or
        // else the hook with requestId.
        if (listener != null) listener.doRequestSuccess();
        else onPermissionRequestSuccess(requestId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as refused, and two results with one denied give false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionListener listener = mPermissionListener;
        // Cleared before answering, so a later result can't reach the same listener twice.
        mPermissionListener = null;
        if (listener == null) {
            // A refusal with no listener is dropped.
            if (granted) onPermissionRequestSuccess(requestCode);
        } else if (granted) {
            listener.doRequestSuccess();
        } else {
            listener.doRequestFail();
        }
    }

    /** A granted request that no listener waits for. */
    protected void onPermissionRequestSuccess(int requestId) {
    }

    @Override
    public void onHttpStart(IRequest request) {
    }

    @Override
    public void onHttpResponse(IRequest request) {
    }

    @Override
    public void onHttpError(IRequest request) {
    }
}
