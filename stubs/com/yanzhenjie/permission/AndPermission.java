// Replacement of AndPermission 1.0.x (the served 1.0.7 and later lack the onRequestPermissionsResult(..., PermissionListener) form the app calls).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity, null);
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment.getActivity(), fragment);
    }

    /** Hands the system's answer to the listener: onSucceed when all were granted, else onFailed with the denied. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /** True when one of the denied permissions would not be asked again by the system. */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    public static class Request {
        private final Activity activity;
        private final Fragment fragment;
        private int requestCode;
        private String[] permissions = new String[0];

        Request(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Asks the system for what is not granted yet; when all are granted already, answers at once. */
        public void send() {
            // When any permission is not granted yet, this asks the system at once; the library's
            // Request also has a rationale step where a listener can explain the request before
            // the system dialog.
            int[] results = new int[permissions.length];
            boolean all = true;
            for (int i = 0; i < permissions.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
                all &= results[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (all) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, results);
                } else {
                    activity.onRequestPermissionsResult(requestCode, permissions, results);
                }
            } else if (fragment != null) {
                fragment.requestPermissions(permissions, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }
}
