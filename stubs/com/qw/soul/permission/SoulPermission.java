// Stand-in for SoulPermission (com.github.soulqw:SoulPermission, not served): checks the
// permissions with checkSelfPermission; if any is missing it asks the system from the top
// activity (through a headless PermissionFragment) and calls back granted or denied.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.alvanor.loudalarmclock.App;

public class SoulPermission {

    private static final SoulPermission instance = new SoulPermission();

    private static Application application;

    /** The activity created or resumed last, until it is destroyed. */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static SoulPermission getInstance() {
        // SoulPermission sets itself up without help from the app; this stub also registers here,
        // on each call, with the Application that App.getContext() returns, and does nothing more
        // once that Application is already tracked.
        init((Application) App.getContext());
        return instance;
    }

    /**
     * Starts tracking the top activity of this application. InitProvider calls it at start, so an
     * activity already resumed at the first request is known.
     */
    static synchronized void init(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        topActivity = new WeakReference<>(null);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * All granted: onAllPermissionOk at once. Otherwise the system is asked; with no activity to
     * ask from, the missing permissions count as refused.
     */
    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        Permission[] all = new Permission[names.length];
        List<Permission> missing = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            all[i] = new Permission(names[i], ContextCompat.checkSelfPermission(application, names[i]));
            if (all[i].grantResult != PackageManager.PERMISSION_GRANTED) {
                missing.add(all[i]);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(all);
            return;
        }
        Activity activity = topActivity.get();
        if (!(activity instanceof FragmentActivity)) {
            listener.onPermissionDenied(missing.toArray(new Permission[0]));
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = names;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "soul_permission").commitAllowingStateLoss();
    }
}
