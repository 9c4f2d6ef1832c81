// Stand-in for the runtime-permission helper module (com.permissionutil): asks for the permissions not
// yet granted through a headless support Fragment of the Activity and reports the answer to that
// request's own listener; when all are granted already, onGranted is called at once. The system answers
// one request at a time, so a request made while another is open is asked after that one is answered.
package com.permissionutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static final String TAG = "com.permissionutil.PermissionFragment";
    private final FragmentActivity mActivity;

    public PermissionUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    /** Those of permissions that are not granted. */
    static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public void requestPermissions(String[] permissions, PermissionListener listener) {
        if (missing(mActivity, permissions).length == 0) {
            listener.onGranted();
            return;
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.queue.add(new Object[]{permissions, listener});
        if (fragment.queue.size() == 1) {
            fragment.askNext();
        }
    }

    /** The headless Fragment that asks and receives the answers. */
    public static class PermissionFragment extends Fragment {

        /** Requests (permissions, listener) in the order made; the first is the one being asked. */
        final ArrayDeque<Object[]> queue = new ArrayDeque<>();

        /** Asks for the first request's permissions not granted by now; one with none left is granted. */
        void askNext() {
            while (!queue.isEmpty()) {
                String[] missing = missing(getActivity(), (String[]) queue.peek()[0]);
                if (missing.length > 0) {
                    requestPermissions(missing, 1);
                    return;
                }
                ((PermissionListener) queue.poll()[1]).onGranted();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (queue.isEmpty()) {
                return; // recreated without its requests
            }
            PermissionListener listener = (PermissionListener) queue.poll()[1];
            if (permissions.length == 0) {
                askNext(); // the request was interrupted: no answer
                return;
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
            askNext();
        }
    }
}
