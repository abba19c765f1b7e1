/*
 * A shared instance with no fields. Every read and write looks the preferences up again through
 * AppHolder, so it works only once the application is registered, and all helpers share one
 * private preferences file.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, read from the running application on every call.
 */
public final class PrefsManager {
    private static final PrefsManager instance = new PrefsManager();

    public static PrefsManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Throws NullPointerException if AppHolder has not been filled yet.
        return AppHolder.getInstance().getSharedPreferences("tone_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get made right after a put already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
