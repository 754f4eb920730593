// Stand-in for SoulPermission (com.github.soulqw:SoulPermission, not served; the package really
// is spelled "callbcak"): the answer to SoulPermission.checkAndRequestPermissions.
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {

    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
