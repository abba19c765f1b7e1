/*
 * Fetching and reading meet only in the preferences. fetch stores the raw JSON text under one key
 * from a background thread, and every typed get parses that text again through holder. Nothing is
 * cached in fields, so a read made after a fetch finishes sees the new copy. Reads made before any
 * good fetch get their defaults, because the stored text falls back to an empty object.
 */
package helpers;

import android.util.Log;

import com.soldevel.sound.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The remote config, plain JSON such as {"Data": {"StopP": 40}}. fetch() downloads it from
 * BuildConfig.REMOTE_CONF_URL, or from the URL in the system property remote.config.url, which
 * points a run at a server on this machine. The last good copy stays in the preferences, and a
 * failed fetch keeps it. Each get walks the given keys and returns the default where one is
 * missing.
 */
public final class RemoteConfig {
    public static final String URL_PROPERTY = "remote.config.url";
    private static final String PREF_CONFIG = "PREF_REMOTE_CONFIG";
    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    /**
     * Downloads the config on a thread of its own, which it returns.
     */
    public Thread fetch() {
        // The property is read at call time, so setting it before a fetch is enough to redirect
        // that fetch.
        final String url = System.getProperty(URL_PROPERTY, BuildConfig.REMOTE_CONF_URL);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // An error status makes getInputStream throw IOException, which the catch
                    // below turns into keeping the old copy. The connection is closed on every
                    // path.
                    try (InputStream in = connection.getInputStream()) {
                        byte[] chunk = new byte[4096];
                        // read returns -1 at the end of the stream, and that ends the loop.
                        for (int n; (n = in.read(chunk)) > 0; ) {
                            out.write(chunk, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    String text = out.toString("UTF-8");
                    // Parsed first, so a copy that is not JSON never replaces a good one.
                    new JSONObject(text);
                    PrefsManager.getInstance().putString(PREF_CONFIG, text);
                } catch (IOException | JSONException e) {
                    Log.w("RemoteConfig", "Fetch from " + url + " failed, keeping the last copy", e);
                }
            }
        });
        thread.start();
        // The thread is returned so that a caller can join it and read the new values straight
        // away.
        return thread;
    }

    /**
     * The object that holds the last key of path, or null where any key is missing.
     */
    private JSONObject holder(String[] path) {
        try {
            JSONObject node = new JSONObject(PrefsManager.getInstance().getString(PREF_CONFIG, "{}"));
            // Walks every key except the last. getJSONObject throws JSONException when a key is
            // absent or is not an object, and the catch turns that into null. path needs at least
            // one key.
            for (int i = 0; i < path.length - 1; i++) {
                node = node.getJSONObject(path[i]);
            }
            // For path Data, StopP and stored text {"Data": {"StopP": 40}}, node ends as the Data
            // object, which has StopP, so getInt returns 40.
            return node.has(path[path.length - 1]) ? node : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getInt(int defaultValue, String... path) {
        JSONObject node = holder(path);
        // optInt falls back to defaultValue when the stored value cannot be read as a number.
        return node == null ? defaultValue : node.optInt(path[path.length - 1], defaultValue);
    }

    public String getString(String defaultValue, String... path) {
        JSONObject node = holder(path);
        return node == null ? defaultValue : node.optString(path[path.length - 1], defaultValue);
    }

    public boolean getBoolean(boolean defaultValue, String... path) {
        JSONObject node = holder(path);
        return node == null ? defaultValue : node.optBoolean(path[path.length - 1], defaultValue);
    }
}
