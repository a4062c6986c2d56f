// Stand-in for the maker's permissions library (not served by any registry): asks blankj's PermissionUtils whether a permission is granted.
package com.tools.permissions.library;

import android.content.Context;

import com.blankj.utilcode.util.PermissionUtils;

public final class DOPermissions {
    private static final DOPermissions INSTANCE = new DOPermissions();

    private DOPermissions() {
    }

    public static DOPermissions getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context, String permission) {
        return PermissionUtils.isGranted(permission);
    }
}
