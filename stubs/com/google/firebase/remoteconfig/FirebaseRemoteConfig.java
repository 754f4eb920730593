// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, a remote service, not
// served): nothing is fetched, so the values are the defaults the app sets from its XML resource
// (<defaultsMap><entry><key>..</key><value>..</value></entry></defaultsMap>).
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import java.util.HashMap;
import java.util.Map;

import me.alvanor.loudalarmclock.App;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** With nothing fetched, the fetch interval changes nothing. */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Reads the key/value entries of the XML resource. Unlike the real call, it has finished when
     * it returns.
     */
    public void setDefaultsAsync(int xmlResId) {
        XmlResourceParser parser = App.getContext().getResources().getXml(xmlResId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName())) {
                        defaults.put(key, value);
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            parser.close();
        }
    }

    /** The value for the key as a long; 0 when the key has no value. */
    public long getLong(String key) {
        String value = defaults.get(key);
        // A value that is not a whole number throws NumberFormatException here, where Firebase
        // returns 0; spaces around the digits are trimmed first, so " 42 " gives 42.
        return value == null ? 0L : Long.parseLong(value.trim());
    }
}
