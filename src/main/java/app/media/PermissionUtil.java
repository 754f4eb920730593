/*
 * Checks runtime permissions against the application context and reports true when one is denied.
 * The varargs form stops at the first missing permission.
 */
package app.media;

import android.content.pm.PackageManager;

import me.alvanor.loudalarmclock.App;

public class PermissionUtil {

    // 检查单个权限是否缺失
    public static boolean isPermissionMissing(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(App.getContext(), permission) == PackageManager.PERMISSION_DENIED;
    }

    // 检查多个权限是否缺失
    public static boolean anyPermissionMissing(String... permissions) {
        for (String per : permissions) {
            if (isPermissionMissing(per)) {
                return true;
            }
        }
        // An empty argument list reports nothing missing.
        return false;
    }
}
