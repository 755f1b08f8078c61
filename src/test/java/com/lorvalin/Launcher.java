package com.lorvalin;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: mvn -q test -Dtest=Launcher runs the app under Robolectric, its host here, and
 * prints what the timer screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Activity screen = Host.launch().get();
        int[] ids = {R.id.timer_name, R.id.timer_type, R.id.round_number, R.id.work_time, R.id.rest_time,
                R.id.timer_text, R.id.start_stop_timer};
        String[] labels = {"Timer", "Phase", "Rounds", "Work", "Rest", "Clock", "Button"};
        for (int i = 0; i < ids.length; i++) {
            System.out.println(labels[i] + ": " + ((TextView) screen.findViewById(ids[i])).getText());
        }
    }
}
