// Stand-in for SoulPermission (com.github.soulqw:SoulPermission, not served): the headless
// fragment that asks the system for the permissions and hands the answer to the listener.
package com.qw.soul.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {

    String[] permissions;

    CheckRequestPermissionsListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system restored has no listener to answer; it asks nothing.
        if (listener != null) {
            requestPermissions(permissions, 1);
        }
    }

    /**
     * A permission without a granted result (also when the request was interrupted and the
     * arrays are empty) counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Permission[] all = new Permission[permissions.length];
        List<Permission> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int result = PackageManager.PERMISSION_DENIED;
            for (int j = 0; j < names.length; j++) {
                if (names[j].equals(permissions[i])) {
                    result = grantResults[j];
                }
            }
            all[i] = new Permission(permissions[i], result);
            if (result != PackageManager.PERMISSION_GRANTED) {
                refused.add(all[i]);
            }
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all);
        } else {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
        }
    }
}
