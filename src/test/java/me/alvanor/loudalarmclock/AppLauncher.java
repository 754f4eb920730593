/*
 * Runs the app end to end inside Robolectric as a scripted session rather than a check. It points
 * the app's weather base URL at a local WeatherServer, grants runtime permissions and feeds one
 * GPS fix, then builds the first activity. A loop of twenty one-second looper steps hands each
 * activity or service the app asks to start to Robolectric, so the session follows the app from
 * screen to screen. The last activity built is the one whose visible texts are printed and whose
 * decor view is drawn into a PNG.
 */
package me.alvanor.loudalarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import weather.WeatherServer;

/**
 * The start: Robolectric is the host. Starts the app as Android would (the App class, then the
 * LAUNCHER activity, or the activity named by -Dlaunch.activity with -Dlaunch.extras=k=v,...),
 * runs the main looper and follows each activity and service the app starts, then prints the visible texts of
 * the last screen and writes a PNG of it to target/screens/. Like a device and its network, it
 * grants the runtime permissions, gives a location and serves the weather (the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = new WeatherServer();
        // The base URL must be in the app's preferences file before any activity is built; the
        // value stored is whatever server.start(0) returns.
        app.getSharedPreferences("extra_weac_shared_preferences_file", 0).edit()
                .putString("weather_base_url", server.start(0)).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // One fixed location stamped with the current time, so it counts as recent. Both providers
        // are switched on, so the app finds an enabled provider whichever one it asks for.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.40);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);

        Intent intent;
        // Without -Dlaunch.activity the launcher activity is resolved from the manifest and the
        // first match is taken; an empty match list makes get(0) throw.
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL).get(0);
            intent = main.setClassName(app, info.activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, name);
            // Each comma-separated pair is split at its first '=', so a value may itself contain
            // '=', and a pair with no '=' is skipped. Example:
            // launch.extras=id=3,on=true,label=a=b gives the int 3, the boolean true and the
            // string "a=b".
            for (String pair : System.getProperty("launch.extras", "").split(",")) {
                if (pair.contains("=")) {
                    String key = pair.substring(0, pair.indexOf('='));
                    String value = pair.substring(pair.indexOf('=') + 1);
                    // Only whole-number text becomes an int and only exact lowercase true or false
                    // becomes a boolean; "1.5" or "True" stays a String.
                    if (value.matches("-?\\d+")) {
                        intent.putExtra(key, Integer.parseInt(value));
                    } else if (value.equals("true") || value.equals("false")) {
                        intent.putExtra(key, Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
        }
        Activity activity = start(intent);
        // Twenty rounds of one simulated second each. After each round at most one started
        // activity and one started service are taken, so an activity started during a round
        // becomes the current screen. The short real sleep gives work done off the main looper
        // real time to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents with no component, such as implicit ones, are left unbuilt.
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                // The service is created and sent one start command with start id 1. The location
                // is then simulated again with a fresh time, so a service that asks for a location
                // gets a current fix.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
                location.setTime(System.currentTimeMillis());
                shadowOf(locationManager).simulateLocation(location);
            }
        }
        // A last idle runs whatever is still posted before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getName() + " ===");
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
        // width or height, which is what a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the activity's simple class name, so a later run that ends on the same
        // screen overwrites it. The folder is relative to the working directory and is created
        // when it is missing.
        File png = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Builds the activity named by the intent's component and takes it through create, start and
     * resume with setup. If the next recorded start equals this intent under filterEquals (extras
     * ignored), it is consumed, so the main loop does not build the same activity a second time.
     * Returns the activity the controller made.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Intent recorded = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (recorded != null && recorded.filterEquals(intent)) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Depth-first walk that prints each non-empty TextView text, including subclasses such as
     * buttons, in child order. A view that is not shown or has no on-screen rectangle is skipped
     * along with all its children, so hidden or off-screen subtrees print nothing.
     */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
