/*
 * Test host that brings up the app as a device would. launch creates a real BoxingService, makes
 * bindService for that component answer with the service's binder, starts the activity named by
 * the package's launch intent, and idles the main looper so that queued work has run.
 * storedTimerId reads the current timer id straight from the app's preferences, and idle drains
 * the looper between steps.
 */
package com.lorvalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Android's part only: it creates BoxingService, hands its binder to bindService and starts the
 * manifest's launcher activity.
 */
final class Host {
    /**
     * Each launch replaces this, so tests reach the service of their own launch.
     */
    static BoxingService service;

    private Host() {
    }

    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(BoxingService.class).create().get();
        // Without this registration, Robolectric's bindService would deliver no binder for
        // BoxingService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BoxingService.class), service.onBind(null));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        idle();
        return controller;
    }

    /** The timer that the timer screen shows next, as the app stores it. */
    static long storedTimerId() {
        // This gives 0 when no id is stored yet.
        return RuntimeEnvironment.getApplication().getSharedPreferences(BoxingActivity.TIMER_PREFERENCES, 0)
                .getLong(BoxingActivity.TIMER_ID, 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
