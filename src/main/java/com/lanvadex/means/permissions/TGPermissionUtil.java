/*
 * Singleton that asks the user for runtime permissions and turns the results into
 * TGPermissionListener calls. initPermissionUtil must set the listener before
 * startRequestPermissions2 is called. The activity passed to startRequestPermissions2 is kept so
 * the later result can query rationale state. That activity must forward
 * onRequestPermissionsResult here.
 */
package com.lanvadex.means.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限；Activity 把 onRequestPermissionsResult 交回这里
 */
public class TGPermissionUtil {
    /**
     * Results that carry any other request code are ignored.
     */
    public static final int REQUEST_CODE = 1001;
    private static final TGPermissionUtil instance = new TGPermissionUtil();
    private TGPermissionListener listener;
    private Activity activity;

    public static TGPermissionUtil getInstance() {
        return instance;
    }

    public void initPermissionUtil(TGPermissionListener listener) {
        this.listener = listener;
    }

    public void startRequestPermissions2(Activity activity, String[] permissions) {
        this.activity = activity;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission is enough to request the whole array again.
                activity.requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        // When every permission is already granted, the listener is told at once and no system
        // dialog shows.
        listener.PermissionGranted();
    }

    /**
     * 全部允许：PermissionGranted；有拒绝且选了不再提示：PermissionDenied；否则 PermissionCanceled
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean neverAsk = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // After a denial, a false rationale means the user chose not to be asked again;
                // one such permission turns the whole result into PermissionDenied.
                neverAsk |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        // An empty result array also ends here as PermissionGranted.
        if (denied.isEmpty()) {
            listener.PermissionGranted();
        } else if (neverAsk) {
            listener.PermissionDenied(requestCode, denied);
        } else {
            listener.PermissionCanceled(requestCode);
        }
    }
}
