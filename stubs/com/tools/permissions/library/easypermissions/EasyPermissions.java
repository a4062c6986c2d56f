// Stand-in for the maker's permissions library (not served by any registry): asks blankj's PermissionUtils whether all permissions are granted.
package com.tools.permissions.library.easypermissions;

import android.content.Context;

import com.blankj.utilcode.util.PermissionUtils;

public final class EasyPermissions {

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return PermissionUtils.isGranted(perms);
    }
}
