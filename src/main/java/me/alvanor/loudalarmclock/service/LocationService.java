/*
 * Fetches one location fix in a foreground service and shares it through the event bus. Each start
 * intent without extra_stop calls requestLocation, which checks permission and registers the
 * network and GPS listeners. The first fix that isBetterLocation accepts is saved through
 * PrefsHelper as lat and lon, posted as LocationFoundEvent, and ends the service. The
 * networkFailed and gpsFailed flags are shared by the two listeners. Once both providers are
 * disabled, the last saved coordinates are posted as LocationCachedEvent, or LocationFailedEvent
 * when none were saved. stopLocationUpdates clears both flags and removes both listeners, and
 * onDestroy calls it.
 */
package me.alvanor.loudalarmclock.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.media.PrefsHelper;
import app.media.EventBusHolder;
import app.media.ToastUtils;

import me.alvanor.loudalarmclock.R;

import logging.Logger;

import events.LocationFoundEvent;
import events.LocationCachedEvent;
import events.LocationFailedEvent;

public class LocationService extends Service {
    /**
     * Set when the GPS provider is disabled or its registration throws. The network listener reads
     * it to decide on the cached fallback.
     */
    private boolean gpsFailed;
    private Intent lastIntent;
    /**
     * The best fix accepted so far. It is null until the first fix, which isBetterLocation then
     * accepts unconditionally.
     */
    private Location lastLocation;
    private LocationManager locationManager;
    private boolean networkFailed;
    /**
     * When registered from onStartCommand, which runs on the main thread, these callbacks arrive
     * on the main looper.
     */
    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Logger.info("lon: " + location.getLongitude() + " lat, " + location.getLatitude());
            }
            // The first fix passes because lastLocation starts null. It is then stored, saved as
            // strings, posted, and all updates are removed.
            if (LocationService.this.isBetterLocation(location, LocationService.this.lastLocation)) {
                LocationService.this.lastLocation = location;
                if (location != null) {
                    PrefsHelper.putString("lat", String.valueOf(location.getLatitude()));
                    PrefsHelper.putString("lon", String.valueOf(location.getLongitude()));
                }
                EventBusHolder.getInstance().post(new LocationFoundEvent(LocationService.this.lastLocation));
                LocationService.this.stopLocationUpdates();
            }
            if (LocationService.this.lastLocation != null) {
                LocationService.this.locationManager.removeUpdates(this);
            }
            // The service stops after any fix, accepted or not, and onDestroy then removes both
            // listeners again.
            LocationService.this.stopSelf();
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.trace();
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.trace();
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.trace();
            // Marks GPS as failed. Only when the network provider has failed too does the fallback
            // run, so one disabled provider alone posts no event.
            LocationService.this.gpsFailed = true;
            try {
                if (LocationService.this.networkFailed) {
                    String lat = PrefsHelper.getString("lat", null);
                    String lon = PrefsHelper.getString("lon", null);
                    // Coordinates saved by an earlier fix are reused when both exist. A missing or
                    // empty value posts LocationFailedEvent instead.
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                        EventBusHolder.getInstance().post(new LocationFailedEvent());
                    } else {
                        EventBusHolder.getInstance().post(new LocationCachedEvent(lat, lon));
                    }
                    ToastUtils.show(LocationService.this.getString(R.string.location_service_unavailable));
                }
            } catch (Exception exception) {
                Logger.error(exception.toString());
                EventBusHolder.getInstance().post(new LocationFailedEvent());
            }
            // The service stops here even if the other provider is still registered, and onDestroy
            // then removes both listeners.
            LocationService.this.stopSelf();
        }
    };
    /**
     * Mirrors gpsListener with the two flags swapped: it sets networkFailed and checks gpsFailed.
     */
    LocationListener networkListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Logger.info("lon: " + location.getLongitude() + " lat, " + location.getLatitude());
            }
            if (LocationService.this.isBetterLocation(location, LocationService.this.lastLocation)) {
                LocationService.this.lastLocation = location;
                if (location != null) {
                    PrefsHelper.putString("lat", String.valueOf(location.getLatitude()));
                    PrefsHelper.putString("lon", String.valueOf(location.getLongitude()));
                }
                EventBusHolder.getInstance().post(new LocationFoundEvent(LocationService.this.lastLocation));
                LocationService.this.stopLocationUpdates();
            }
            if (LocationService.this.lastLocation != null) {
                LocationService.this.locationManager.removeUpdates(this);
            }
            LocationService.this.stopSelf();
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.trace();
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.trace();
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.trace();
            LocationService.this.networkFailed = true;
            try {
                if (LocationService.this.gpsFailed) {
                    String lat = PrefsHelper.getString("lat", null);
                    String lon = PrefsHelper.getString("lon", null);
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                        EventBusHolder.getInstance().post(new LocationFailedEvent());
                    } else {
                        EventBusHolder.getInstance().post(new LocationCachedEvent(lat, lon));
                    }
                    ToastUtils.show(LocationService.this.getString(R.string.location_service_unavailable));
                }
            } catch (Exception exception) {
                Logger.error(exception.toString());
                EventBusHolder.getInstance().post(new LocationFailedEvent());
            }
            LocationService.this.stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        Logger.debug("onCreate");
        // Enters the foreground at once with the location notification, before any start command
        // arrives.
        createForegroundNotification(null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // A listener still registered would keep its provider running for a dead service.
        stopLocationUpdates();
    }


    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");
        try {
            if (intent != null) {
                // A stop request clears the listeners and flags, refreshes the notification and
                // ends the service.
                if (intent.getBooleanExtra("extra_stop", false)) {
                    stopLocationUpdates();
                    createForegroundNotification(intent);
                    stopSelf();
                } else {
                    // Each new request replaces the previous intent and restarts both providers
                    // from cleared flags.
                    this.lastIntent = intent;
                    createForegroundNotification(this.lastIntent);
                    requestLocation();
                }
            } else {
                // A null intent, as after a sticky restart, carries no request to serve, so the
                // service ends.
                stopSelf();
            }
        } catch (Exception exception) {
            Logger.error(exception.toString());
            stopSelf();
        }
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * Posts the location notification under id -2001 on its own channel, separate from the alarm
     * channel. Its content is the same for every call.
     */
    private void createForegroundNotification(Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startForeground(-2001,
                    new NotificationCompat.Builder(getApplicationContext())
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.notification_location_text))
                            .setSmallIcon(2131689482)
                            .build());
        } else {
            NotificationChannel chan = new NotificationChannel("me.alvanor.loudalarmclock.location", "Alarm Clock", NotificationManager.IMPORTANCE_LOW);
            chan.enableVibration(false);
            chan.enableLights(false);
            chan.setShowBadge(true);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(chan);
            }
            Notification notification = new Notification.Builder(getApplicationContext(), "me.alvanor.loudalarmclock.location")
                    .setChannelId("me.alvanor.loudalarmclock.location")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_location_text))
                    .setSmallIcon(2131689482)
                    .build();
            startForeground(-2001, notification);
        }
    }

    /**
     * Ranks a new fix against the current best. A fix more than 120000 ms (two minutes) newer
     * always wins, and one more than two minutes older always loses. In between, a more accurate
     * fix wins, and a newer fix that is no less accurate wins. A newer, less accurate fix wins
     * only if it is at most 200 m worse and from the same provider. Example: 30 s newer with
     * accuracy 50 m against 20 m gives delta 30, so it is accepted from the same provider and
     * rejected otherwise.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return true;
        }
        if (isSignificantlyOlder) {
            return false;
        }
        // The float difference is truncated toward zero, so 10.7 m against 10.2 m gives 0 and
        // counts as equal accuracy.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = stringsEqual(location.getProvider(), currentBestLocation.getProvider());
        if (isMoreAccurate) {
            return true;
        }
        if (isNewer && !isLessAccurate) {
            return true;
        }
        if (!isNewer || isSignificantlyLessAccurate || !isFromSameProvider) {
            return false;
        }
        return true;
    }

    /**
     * Null-safe provider comparison: two nulls are equal, and a null and a non-null are not.
     */
    private boolean stringsEqual(String a, String b) {
        if (a == null) {
            return b == null;
        } else {
            return a.equals(b);
        }
    }

    public void requestLocation() {
        try {
            // Proceeds when either fine or coarse permission is granted. Only with both denied
            // does it post LocationFailedEvent and stop.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                EventBusHolder.getInstance().post(new LocationFailedEvent());
                stopSelf();
                return;
            }
            // Removing old listeners and clearing both failure flags first keeps a previous
            // request's state from triggering a fallback for this one.
            stopLocationUpdates();
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            try {
                // Zero minimum time and distance ask for every update. A provider whose
                // registration throws is marked failed, and the other provider is still tried.
                this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this.networkListener);
            } catch (Exception e) {
                this.networkFailed = true;
                e.printStackTrace();
            }
            try {
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, this.gpsListener);
            } catch (Exception e) {
                this.gpsFailed = true;
                e.printStackTrace();
            }
        } catch (Exception exception) {
            Logger.error(exception.toString());
        }
    }

    public void stopLocationUpdates() {
        // Resetting the flags means a provider disabled before this call no longer counts toward
        // the both-failed fallback.
        this.networkFailed = false;
        this.gpsFailed = false;
        if (this.locationManager != null) {
            try {
                // Removing a listener that is not registered does nothing, so repeated calls, such
                // as from a listener and then from onDestroy, cause no extra effect.
                this.locationManager.removeUpdates(this.networkListener);
                this.locationManager.removeUpdates(this.gpsListener);
            } catch (Exception exception) {
                Logger.error(exception.toString());
            }
        }
    }
}
