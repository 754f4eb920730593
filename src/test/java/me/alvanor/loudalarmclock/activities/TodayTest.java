/*
 * Checks the Today screen against a local WeatherServer, whose base URL is written to preferences
 * before each test. Each test sets up location permission, location providers or network, starts
 * the activity, and reads its text views. Location and refresh events go through the shared
 * EventBusHolder bus. The weather result is applied asynchronously, so waitForText polls while
 * idling the main looper. tearDown destroys the screen before stopping the server so no request
 * runs against a stopped server.
 */
package me.alvanor.loudalarmclock.activities;

import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.media.EventBusHolder;
import app.media.ShortDateFormatter;
import events.LocationCachedEvent;
import events.LocationUpdateEvent;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.service.LocationService;
import weather.WeatherServer;

/** Job 18: the Today screen. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server per test object, started in setUp and stopped in tearDown.
     */
    private final WeatherServer server = new WeatherServer();
    private ActivityController<TodayActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The screen reads weather_base_url, so storing the started server's URL points all its
        // requests at this server.
        prefs().edit().putString("weather_base_url", server.start(0)).commit();
    }

    @After
    public void tearDown() {
        // Stops the clock thread and unregisters the screen from the shared bus.
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    @Test
    public void withoutPermissionShowsTimeDateQuoteAndPlaceholderWeather() {
        // The clock is read both before and after start, and either may match, so a minute change
        // during startup does not fail the test.
        String before = clock();
        TodayActivity activity = start();
        assertTrue(text(activity, R.id.time_tv).equals(before) || text(activity, R.id.time_tv).equals(clock()));
        assertEquals(ShortDateFormatter.formatDate(System.currentTimeMillis()), text(activity, R.id.date_tv));
        // The greeting is replaced by a quote, and the author line begins with "-- ".
        assertNotEquals(activity.getString(R.string.label_good_morning), text(activity, R.id.inspiration_content_tv));
        assertTrue(text(activity, R.id.inspiration_title_tv).startsWith("-- "));

        // Without location the screen shows fixed temperatures and the no-data text, and it starts
        // no location service.
        assertEquals("90°", text(activity, R.id.temp_tv));
        assertEquals("96°", text(activity, R.id.temp_high_tv));
        assertEquals("75°", text(activity, R.id.temp_low_tv));
        assertEquals(activity.getString(R.string.no_data_currently_for_your_location), text(activity, R.id.weather_info_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_tv).getVisibility());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withLocationShowsStandInWeatherInFahrenheitThenCelsius() throws Exception {
        // Granting both permissions and enabling both providers makes the screen hide the
        // permission text and show the loading group.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        TodayActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.permission_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_group).getVisibility());

        // The screen starts the location service; the host runs it and gives a fix in London.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // Runs the service as the system would after startService: create, then onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5072);
        london.setLongitude(-0.1276);
        london.setTime(System.currentTimeMillis());
        // Delivers the fix to the location manager's listeners. The idle runs the callbacks posted
        // to the main looper.
        shadowOf(lm).simulateLocation(london);
        shadowOf(Looper.getMainLooper()).idle();

        // London in the stand-in: 12 C now, today 15 C / 7 C, cloudy.
        waitForText(activity, R.id.temp_tv, "53°");
        assertEquals("59°", text(activity, R.id.temp_high_tv));
        assertEquals("44°", text(activity, R.id.temp_low_tv));
        // The status string takes "cloudy" as its first argument and an empty second argument.
        assertEquals(activity.getString(R.string.weather_status, "cloudy", ""), text(activity, R.id.weather_info_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.permission_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_group).getVisibility());

        prefs().edit().putBoolean("display_fahrenheit", false).commit();
        // After the preference changes, a LocationUpdateEvent makes the screen fetch again and
        // redraw in Celsius.
        EventBusHolder.getInstance().post(new LocationUpdateEvent());
        waitForText(activity, R.id.temp_tv, "12°");
        assertEquals("15°", text(activity, R.id.temp_high_tv));
        assertEquals("7°", text(activity, R.id.temp_low_tv));
    }

    @Test
    public void withoutNetworkHidesStatusAndSendsNoRequest() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network info the screen treats the device as offline, so tapping the
        // permission text shows the unreachable toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        TodayActivity activity = start();
        activity.findViewById(R.id.permission_tv).performClick();
        assertEquals(activity.getString(R.string.network_unreachable), ShadowToast.getTextOfLatestToast());

        prefs().edit().putString("lat", "51.5072").putString("lon", "-0.1276").commit();
        // Cached coordinates arrive both in preferences and as an event. With no network the
        // screen hides the status views, keeps the fixed 90° and starts no service.
        EventBusHolder.getInstance().post(new LocationCachedEvent("51.5072", "-0.1276"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.permission_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_group).getVisibility());
        assertEquals("90°", text(activity, R.id.temp_tv));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private TodayActivity start() {
        // The controller is kept so tearDown can destroy the screen and stop its clock.
        controller = Robolectric.buildActivity(TodayActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String clock() {
        // Follows the device's 24-hour setting. "h:mm" has no leading zero on the hour, for
        // example 7:05.
        return new SimpleDateFormat(DateFormat.is24HourFormat(app) ? "HH:mm" : "h:mm", Locale.getDefault()).format(new Date());
    }

    private static String text(TodayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The weather arrives on the client's thread and is then posted to the main looper. */
    private static void waitForText(TodayActivity activity, int id, String expected) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds, each idling the main looper so that
        // posted view updates run. If the text never arrives, the final assert reports the last
        // text seen.
        for (int i = 0; i < 200 && !text(activity, id).equals(expected); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, text(activity, id));
    }
}
