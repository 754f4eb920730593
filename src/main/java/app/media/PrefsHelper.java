/*
 * Typed static wrappers around one private preferences file; every call looks the file up again
 * through App.getContext(), and each put uses its own editor.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

import me.alvanor.loudalarmclock.App;

/**
 * Reads and writes the preferences file that other classes also open directly by name, so a key
 * written here is read there and the other way round.
 */
public class PrefsHelper {
    /**
     * Renaming it would leave every value saved under the old name unread.
     */
    private static final String FILE_NAME = "extra_weac_shared_preferences_file";

    private static SharedPreferences prefs() {
        // getSharedPreferences returns one cached instance per name within the process, so
        // repeated lookups are cheap and see each other's writes.
        return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // A key stored under another type makes the getter throw ClassCastException.
        return prefs().getBoolean(key, defValue);
    }

    // apply() updates the in-memory values at once and writes the file in the background.
    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
