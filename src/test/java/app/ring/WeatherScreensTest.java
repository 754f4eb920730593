/*
 * Tests three screens: ThemeActivity's picture picker, fed by an image provider defined here,
 * WeatherAlarmActivity's weather prompt, and LifeIndexDetailActivity's week forecast. The last two
 * read from a WeatherServer started on a free local port, with the base URL and location put into
 * prefs. The test object subscribes itself to the app's event bus to count WallpaperEvents while
 * the picker runs. The weather screens load on a client thread, so waitForText idles the main
 * looper and sleeps in turns until the expected text arrives.
 */
package app.ring;

import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.media.EventBusHolder;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.LifeIndexDetailActivity;
import me.alvanor.loudalarmclock.activities.ThemeActivity;
import me.alvanor.loudalarmclock.activities.WeatherAlarmActivity;
import me.alvanor.loudalarmclock.bean.Event.WallpaperEvent;
import weather.WeatherServer;
import me.alvanor.loudalarmclock.TestSupport;

/** Job 24: the background picture (and ImageBucketLoader), the weather prompt and the life index screens. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * WallpaperEvents received while this object is registered, in arrival order.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(WallpaperEvent event) {
        events.add(event);
    }

    /** The device's images, newest first: two folders named Album, a save folder, 49 in Camera. */
    public static class FakeMediaStore extends TestSupport.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "b1", "/a/Album/1.jpg", "Album", 900});
            cursor.addRow(new Object[]{2, "b2", "/b/Album/2.jpg", "Album", 800});
            cursor.addRow(new Object[]{3, "b3", "/c/save/3.jpg", "save", 700});
            // i runs from 4 to 52, giving 49 Camera rows dated 696 down to 648. So camera(4) is
            // newest in Camera and camera(5) comes second.
            for (int i = 4; i <= 52; i++) {
                cursor.addRow(new Object[]{i, "b4", camera(i).getPath(), "Camera", 700 - i});
            }
            return cursor;
        }
    }

    /**
     * Camera picture paths lie under the cache dir; only camera(5) is written as a real file.
     */
    private static File camera(int i) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/" + i + ".jpg");
    }

    /** Native graphics, as under the start command: the chosen picture is decoded from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themeListsBucketsAndSavesOrClearsThePicture() throws Exception {
        // A 4×4 PNG at camera(5), the one picture the test selects, so the background can decode
        // it.
        camera(5).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(camera(5))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Registered under the authority "media", which MediaStore queries use.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        // Registered so onEvent records WallpaperEvents, and unregistered in finally so the bus
        // keeps no reference to this object after the test.
        EventBusHolder.getInstance().register(this);
        try {
            Activity activity = null;
            // The second opening scans again: counts do not build up.
            for (int i = 0; i < 2; i++) {
                activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Spinner spinner = activity.findViewById(R.id.spinner_bucket);
            GridView grid = activity.findViewById(R.id.gv_image);
            // The two Album folders stay separate buckets of one picture each, listed after Saved
            // and Camera.
            String[] buckets = {"All images (50)", "Saved (1)", "Camera (49)", "Album (1)", "Album (1)"};
            assertEquals(buckets.length, spinner.getCount());
            for (int i = 0; i < buckets.length; i++) {
                assertEquals(buckets[i], spinner.getItemAtPosition(i));
            }
            assertEquals(50, grid.getAdapter().getCount());

            // Position 2 is Camera (49).
            spinner.setSelection(2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(49, grid.getAdapter().getCount());
            // Row 1 of Camera is camera(5): it is saved as wallpaper_path, one WallpaperEvent is
            // posted and the background becomes a BitmapDrawable.
            grid.performItemClick(null, 1, 1);
            assertEquals(camera(5).getPath(), prefs().getString("wallpaper_path", null));
            assertEquals(1, events.size());
            assertTrue(activity.findViewById(R.id.background).getBackground() instanceof BitmapDrawable);

            // Clearing removes wallpaper_path, posts a second event and falls back to a
            // ColorDrawable background.
            activity.findViewById(R.id.btn_clear_wallpaper).performClick();
            assertNull(prefs().getString("wallpaper_path", null));
            assertEquals(2, events.size());
            assertTrue(activity.findViewById(R.id.background).getBackground() instanceof ColorDrawable);
        } finally {
            EventBusHolder.getInstance().unregister(this);
        }
    }

    @Test
    public void weatherPromptShowsTodayFromTheStandInAndClosesOnTouch() throws Exception {
        WeatherServer server = new WeatherServer();
        // start(0) returns the base URL, where port 0 lets the system choose a free port; the
        // screen reads the URL and the location from prefs.
        prefs().edit().putString("weather_base_url", server.start(0))
                .putString("lat", "51.5072").putString("lon", "-0.1276").commit();
        try {
            Activity activity = Robolectric.buildActivity(WeatherAlarmActivity.class).setup().get();
            TextView temp = activity.findViewById(R.id.temp_tv);
            // Waits for the client's answer before reading the other labels, which are filled at
            // the same time.
            waitForText(temp, "53°F");
            assertEquals("High 59°F · Low 44°F", text(activity, R.id.temp_high_low_tv));
            assertEquals("Cloudy", text(activity, R.id.weather_info_tv));

            // A single ACTION_DOWN touch closes the prompt.
            activity.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void weatherPromptWithoutLocationOrServerSaysNoData() throws Exception {
        String noData = app.getString(R.string.no_data_currently_for_your_location);
        // With no location in prefs the line is already set when setup returns, with no waiting.
        Activity activity = Robolectric.buildActivity(WeatherAlarmActivity.class).setup().get();
        assertEquals(noData, text(activity, R.id.weather_info_tv));

        // A server that does not answer: the prompt falls back to the same line.
        WeatherServer server = new WeatherServer();
        // Started and then stopped, so the URL points at a port that no longer answers.
        String deadUrl = server.start(0);
        server.stop();
        prefs().edit().putString("weather_base_url", deadUrl)
                .putString("lat", "51.5072").putString("lon", "-0.1276").commit();
        activity = Robolectric.buildActivity(WeatherAlarmActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.weather_info_tv);
        // While the failing request is pending, the line reads the loading text.
        assertEquals(app.getString(R.string.weather_alarm_loading), info.getText().toString());
        waitForText(info, noData);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.temp_tv).getVisibility());
    }

    @Test
    public void lifeIndexListsTheWeekInCelsius() throws Exception {
        WeatherServer server = new WeatherServer();
        // display_fahrenheit set to false switches the forecast to °C.
        prefs().edit().putString("weather_base_url", server.start(0)).putBoolean("display_fahrenheit", false)
                .putString("lat", "51.5072").putString("lon", "-0.1276").commit();
        try {
            Activity activity = Robolectric.buildActivity(LifeIndexDetailActivity.class).setup().get();
            TextView forecast = activity.findViewById(R.id.forecast_tv);
            // Today's date is taken in UTC for comparison with the first line.
            String today = LocalDate.now(ZoneOffset.UTC).toString();
            // Null waits for any change from the initial text; the forecast's content is checked
            // afterwards.
            waitForText(forecast, null);
            String[] lines = forecast.getText().toString().split("\n");
            // One line per day, seven days.
            assertEquals(7, lines.length);
            assertEquals(app.getString(R.string.life_index_day_line, today, "15°C", "7°C", "Cloudy"), lines[0]);
        } finally {
            server.stop();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the answer of the client's thread; a null expected text waits for any change. */
    private static void waitForText(TextView view, String expected) throws InterruptedException {
        // Snapshot of the text before waiting, used when expected is null.
        String start = view.getText().toString();
        // Polls up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so results
        // the client posts reach the view. With null no final assertion is made; otherwise a
        // timeout fails with the last text seen.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = view.getText().toString();
            if (expected == null ? !now.equals(start) : now.equals(expected)) {
                break;
            }
            Thread.sleep(25);
        }
        if (expected != null) {
            assertEquals(expected, view.getText().toString());
        }
    }
}
