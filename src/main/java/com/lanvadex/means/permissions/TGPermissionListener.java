/*
 * Outcomes of a permission request: granted; denied with "don't ask again", which carries the
 * denied names; cancelled; or quit.
 */
package com.lanvadex.means.permissions;

import java.util.List;

/**
 * 权限申请结果
 */
public interface TGPermissionListener {
    void PermissionGranted();

    void PermissionDenied(int permsRequestCode, List<String> permissions);

    void PermissionCanceled(int permsRequestCode);

    void PermissionQuit();
}
