/*
 * One static slot for the running application. It stays null until BaseApplication.onCreate fills
 * it, and PrefsManager reads it on every call.
 */
package helpers;

import app.BaseApplication;

/**
 * Holds the running application, which BaseApplication.onCreate hands in.
 */
public final class AppHolder {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static void setInstance(BaseApplication application) {
        instance = application;
    }
}
