/*
 * Tests LocationService against Robolectric's shadow LocationManager while collecting every
 * EventBus event it posts. With a location permission, the service listens on each enabled
 * provider. The first fix is saved to the prefs, posted as LocationFoundEvent, and ends the
 * service with its listeners removed. When both providers go off, it posts the cached prefs point,
 * or, with none cached, a failure and a toast; without permission it fails at once.
 */
package me.alvanor.loudalarmclock.service;

import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.media.EventBusHolder;
import events.LocationCachedEvent;
import events.LocationFailedEvent;
import events.LocationFoundEvent;
import me.alvanor.loudalarmclock.R;

/** Job 19: the location service. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = app.getSystemService(LocationManager.class);
    private final List<Object> events = new ArrayList<>();

    /**
     * The Object parameter makes this subscriber receive every event type posted while the test is
     * registered.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registered per test and unregistered in tearDown, so events from one test never land in
        // another's list.
        EventBusHolder.getInstance().register(this);
        // Both providers start enabled, so the service registers one listener for each, as the
        // count of 2 below expects.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        EventBusHolder.getInstance().unregister(this);
    }

    @Test
    public void firstFixIsSavedPostedAndEndsTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationService service = start().get();
        assertEquals(2, shadowOf(lm).getLocationUpdateListeners().size());

        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 0, 20));
        shadowOf(Looper.getMainLooper()).idle();

        // The doubles 51.5 and -0.12 set by fix come back from the prefs as these strings.
        assertEquals("51.5", prefs().getString("lat", null));
        assertEquals("-0.12", prefs().getString("lon", null));
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof LocationFoundEvent);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void oneProviderOffEndsTheServiceAndItsDestroyRemovesTheOtherListener() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<LocationService> controller = start();
        // Losing only the network provider is enough to stop the service, yet the GPS listener is
        // removed only by the destroy that follows.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void betterFixRule() {
        // Made with new and never created, since isBetterLocation needs no lifecycle.
        LocationService service = new LocationService();
        Location best = fix("gps", 0, 30);
        assertTrue(service.isBetterLocation(best, null));
        // More than two minutes decides alone, either way.
        assertTrue(service.isBetterLocation(fix("network", 121_000, 900), best));
        assertFalse(service.isBetterLocation(fix("gps", -121_000, 5), best));
        // Within two minutes: more accurate wins, newer and as accurate wins.
        assertTrue(service.isBetterLocation(fix("network", -60_000, 10), best));
        assertTrue(service.isBetterLocation(fix("network", 1_000, 30), best));
        // Newer but less accurate: only from the same provider and by at most 200 m.
        assertTrue(service.isBetterLocation(fix("gps", 1_000, 230), best));
        assertFalse(service.isBetterLocation(fix("network", 1_000, 230), best));
        assertFalse(service.isBetterLocation(fix("gps", 1_000, 231), best));
        assertFalse(service.isBetterLocation(fix("gps", -1_000, 40), best));
    }

    @Test
    public void withoutProvidersOrPermissionPostsCachedPointOrFailure() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<LocationService> controller = start();
        // No lat or lon is cached yet, so losing both providers posts a failure and shows the
        // unavailable toast.
        disableBothProviders();
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof LocationFailedEvent);
        assertEquals(app.getString(R.string.location_service_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The stop request (sent when the Today screen closes) removes the listeners.
        controller.withIntent(new Intent(app, LocationService.class).putExtra("extra_stop", true)).startCommand(0, 2);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        prefs().edit().putString("lat", "40.7").putString("lon", "-74.0").commit();
        events.clear();
        // The shadow keeps both providers disabled from the part above, so they are switched on
        // again before the second start.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        start();
        disableBothProviders();
        assertEquals(1, events.size());
        LocationCachedEvent cached = (LocationCachedEvent) events.get(0);
        // The cached event carries the prefs strings unchanged, read here by reflection from its
        // lat and lon fields.
        assertEquals("40.7", ReflectionHelpers.getField(cached, "lat"));
        assertEquals("-74.0", ReflectionHelpers.getField(cached, "lon"));

        // Without either location permission nothing is asked for.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        events.clear();
        // With neither permission, the failure is posted during start, with no provider change
        // needed.
        LocationService service = start().get();
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof LocationFailedEvent);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Create, one start command, then an idle of the main looper, so whatever the service posted
     * has run before the caller checks.
     */
    private ServiceController<LocationService> start() {
        Intent intent = new Intent(app, LocationService.class);
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void disableBothProviders() {
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every fix has the same coordinates and a base time of 1 000 000 000 ms, so fixes differ only
     * by provider, age offset in ms (negative is older) and accuracy in metres.
     */
    private static Location fix(String provider, long age, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        location.setTime(1_000_000_000L + age);
        location.setAccuracy(accuracy);
        return location;
    }
}
