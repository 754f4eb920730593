/*
 * Sends the user to a system screen where this app can be allowed to keep running in the
 * background, picking the target from the device maker string. The one static entry point builds
 * the intent. The private helper supplies the app-details intent, used both for makers outside the
 * three listed and when the chosen screen cannot be started.
 */
package media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class SettingsHelper {

    /**
     * Opens the maker's auto-start or background-apps screen (Xiaomi, Huawei, Samsung). Other
     * makers, or a device without that screen, get this app's details screen instead. Started
     * for a result with request code 0, which the caller's onActivityResult handles.
     */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent();
        // Lower-cased so the equality checks below match whatever case the build reports. Any
        // other maker falls to the else branch.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if ("xiaomi".equals(manufacturer)) {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if ("huawei".equals(manufacturer)) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        } else if ("samsung".equals(manufacturer)) {
            intent.setComponent(new ComponentName("com.samsung.android.lool",
                    "com.samsung.android.sm.ui.battery.BatteryActivity"));
        } else {
            intent = appDetailsIntent(activity);
        }
        try {
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            // 设备没有该页面时打开应用详情
            activity.startActivityForResult(appDetailsIntent(activity), 0);
        }
    }

    private static Intent appDetailsIntent(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
    }
}
