// Stand-in for the runtime-permission helper module (com.permissionutil): asks for the permissions not
// yet granted through a headless support Fragment of the Activity and reports the answer; when all are
// granted already, onGranted is called at once.
package com.permissionutil;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static final String TAG = "com.permissionutil.PermissionFragment";
    private final FragmentActivity mActivity;

    public PermissionUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    public void requestPermissions(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.listener = listener;
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /** The headless Fragment that asks and receives the answer. */
    public static class PermissionFragment extends Fragment {

        PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (listener == null || permissions.length == 0) {
                return; // recreated without a listener, or the request was interrupted
            }
            List<String> denied = new ArrayList<>();
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                listener.onGranted();
            } else if (rationale) {
                listener.onShouldShowRationale(denied);
            } else {
                listener.onDenied(denied);
            }
        }
    }
}
