/*
 * Runs once when the process starts, before any activity is created, and activates a
 * RudenessScreenHelper built from this application and 320.0f.
 */
package net.ixsato.delta;

import android.app.Application;

import net.ixsato.delta.help.RudenessScreenHelper;

public class DeltaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new RudenessScreenHelper(this, 320.0f).activate();

    }
}
