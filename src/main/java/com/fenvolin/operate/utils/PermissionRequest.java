/*
 * Checks each requested permission and asks the system only for the missing ones. It does so
 * through a headless support Fragment added to the activity. The fragment reports success only
 * when every returned result is granted, then removes itself. The activity must be a
 * FragmentActivity, since request casts it to one.
 */
package com.fenvolin.operate.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态申请权限。已全部授予时直接回调成功，否则由一个无界面的 Fragment 申请并接收结果
 */
public class PermissionRequest {

    private static final String TAG = "permission_request";
    private static final int REQUEST_CODE = 0x31;

    private Activity mActivity;
    private PermissionCallback mCallback;

    public PermissionRequest(Activity activity, PermissionCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void request(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permissions array also reaches this point and reports success without any
        // prompt.
        if (denied.isEmpty()) {
            mCallback.onPermisstionSuccessful();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = denied.toArray(new String[0]);
        fragment.mCallback = mCallback;
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNow();
        // commitNow attaches the fragment synchronously, so it is already added when
        // requestPermissions is called on it.
        fragment.requestPermissions(fragment.mPermissions, REQUEST_CODE);
    }

    public interface PermissionCallback {
        void onPermisstionSuccessful();

        void onPermisstionFailure();
    }

    public static class RequestFragment extends Fragment {
        String[] mPermissions;
        PermissionCallback mCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            // An empty result array starts as false and so counts as failure, not success.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                mCallback.onPermisstionSuccessful();
            } else {
                mCallback.onPermisstionFailure();
            }
            // commitAllowingStateLoss lets the removal go through even if the activity has already
            // saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
