/*
 * Application class that adds nothing to BaseApplication; onCreate only calls the superclass.
 */
package com.soldevel.sound;

import app.BaseApplication;

public class ToneApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
