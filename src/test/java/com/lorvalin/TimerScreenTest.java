/*
 * Drives the timer screen under Robolectric, end to end. A test may first commit preferences or
 * edit a stored timer through the application's database helper, then launch the screen, click its
 * views and advance the main looper's fake clock so the bound service's ticks reach the views.
 * Helpers read back what the screen shows (text, background resource, progress) and what the
 * service did: its running state through its binder, sounds through a reflected SoundPool, and
 * speech through the last TextToSpeech shadow. The clock expectations trail elapsed time by one
 * second: 3 seconds after start, a 03:00 round reads 02:58.
 */
package com.lorvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The timer screen as the launcher starts it, bound to BoxingService (JOBS 1-11). */
@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {
    /**
     * The application whose shared preferences and database helper the tests edit; it is cast to
     * BoxingApplication to reach mHelperDB.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause and resume the same screen it launched.
     */
    private ActivityController<? extends Activity> controller;
    private Activity screen;

    /**
     * Every test calls this before touching screen, since both fields are only set here from
     * Host.launch().
     */
    private void launch() throws Exception {
        controller = Host.launch();
        screen = controller.get();
    }

    /**
     * Callers end with commit(), so the values are written before the screen reads them.
     */
    private SharedPreferences.Editor settings() {
        return app.getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, Context.MODE_PRIVATE).edit();
    }

    /**
     * Assumes the view is a TextView; any other view type fails the cast.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the background drawable was inflated from, so tests can compare it
     * with R.drawable ids.
     */
    private int shownResource(int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Host.idle() after the click lets work posted by the click run before the caller asserts.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        Host.idle();
    }

    /**
     * Seconds become whole milliseconds by truncation, so 1.5 gives 1500 ms; delayed posts due
     * within that span run on the main looper.
     */
    private void advance(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * The SoundPool is the service's private field mSounds, so reflection with setAccessible is
     * needed; renaming the field makes this throw.
     */
    private ShadowSoundPool sounds() throws Exception {
        Field f = BoxingService.class.getDeclaredField("mSounds");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(Host.service));
    }

    private ShadowTextToSpeech speech() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /**
     * Goes through the service's binder as a client would, rather than reading service fields.
     */
    private boolean running() throws Exception {
        return IRemoteService.Stub.asInterface(Host.service.onBind(null)).isTimerRunning();
    }

    @Test
    public void launchSeedsTheDatabaseShowsTheDefaultTimerAndStartsTheService() throws Exception {
        launch();
        // Launch seeds three timers.
        assertEquals(3, ((BoxingApplication) app).mHelperDB.queryID().size());
        assertEquals("Boxing", text(R.id.timer_name));
        assertEquals("3", text(R.id.round_number));
        assertEquals("03:00", text(R.id.work_time));
        assertEquals("01:00", text(R.id.rest_time));
        assertEquals("03:00", text(R.id.timer_text));
        assertEquals("Start", text(R.id.start_stop_timer));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_layout).getVisibility());
        // Non-zero heights show that the clock and the start button got room in the layout.
        assertTrue(screen.findViewById(R.id.timer_text).getHeight() > 0);
        assertTrue(screen.findViewById(R.id.start_stop_timer).getHeight() > 0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BoxingService.class.getName(), started.getComponent().getClassName());
        // The foreground notification's channel must be one the app actually created, checked on
        // the next line.
        assertEquals("62", shadowOf(Host.service).getLastForegroundNotification().getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("62"));
    }

    @Test
    public void perRoundWorkAndRestTimesShowAsVarAndRunRoundByRound() throws Exception {
        // Both flags and the timer's per-round fields are set, and the work and rest labels then
        // show VAR*.
        settings().putBoolean("my_rounds_flag", true).putBoolean("my_rest_flag", true).commit();
        RoundTimer timer = ((BoxingApplication) app).mHelperDB.query(1);
        timer.mytime_flag = 1;
        timer.myrest_flag = 1;
        timer.roundTime1 = 20;
        timer.restTime1 = 5;
        timer.roundTime2 = 30;
        ((BoxingApplication) app).mHelperDB.updateWithPerRoundTimes(timer, 1);
        launch();
        assertEquals("VAR*", text(R.id.work_time));
        assertEquals("VAR*", text(R.id.rest_time));
        assertEquals("00:20", text(R.id.timer_text));

        click(R.id.start_stop_timer);
        // At 22 s the 20 s round has ended and rest is 2 s in; with the one-second lag, 5 - 2 + 1
        // gives 00:04.
        advance(22);
        assertEquals("Rest", text(R.id.timer_type));
        assertEquals("00:04", text(R.id.timer_text));
        // At 27 s round 2 is 2 s into its 30 s, and 30 - 2 + 1 gives 00:29.
        advance(5);
        assertEquals("2", text(R.id.current_round));
        assertEquals("00:29", text(R.id.timer_text));
    }

    @Test
    public void endVoiceSpeaksTheEndInsteadOfTheBell() throws Exception {
        settings().putBoolean("endvoice", true).commit();
        RoundTimer timer = ((BoxingApplication) app).mHelperDB.query(1);
        timer.roundsNumber = 1;
        timer.roundTime = 10;
        ((BoxingApplication) app).mHelperDB.update(timer, 1);
        launch();
        click(R.id.start_stop_timer);
        // Twelve seconds passes the only 10 s round, so the workout is over.
        advance(12);
        assertFalse(running());
        assertEquals("Workout Completed", speech().getLastSpokenText());
        assertFalse(sounds().wasResourcePlayed(R.raw.s4));
    }

    @Test
    public void startPauseAndResumeDriveTheServiceAndItsTicksComeBack() throws Exception {
        launch();
        click(R.id.start_stop_timer);
        advance(3);
        assertTrue(running());
        assertEquals("Pause", text(R.id.start_stop_timer));
        assertEquals("Work", text(R.id.timer_type));
        assertEquals("1", text(R.id.current_round));
        assertEquals("02:58", text(R.id.timer_text));
        assertEquals(R.drawable.rounditbgreen, shownResource(R.id.timer_type));
        assertEquals(R.drawable.rounditb2, shownResource(R.id.start_stop_timer));
        // About 2 of 180 seconds is 1.1 percent, and the integer progress shows 1.
        assertEquals(1, ((ProgressBar) screen.findViewById(R.id.current_round_progress)).getProgress());

        click(R.id.start_stop_timer);
        assertEquals("Resume", text(R.id.start_stop_timer));
        // While paused, ten seconds pass and the clock does not move.
        advance(10);
        assertEquals("02:58", text(R.id.timer_text));

        click(R.id.start_stop_timer);
        advance(2);
        assertEquals("Pause", text(R.id.start_stop_timer));
        // Resuming continues from the paused value, so 2 more seconds give 02:56.
        assertEquals("02:56", text(R.id.timer_text));
    }

    @Test
    public void preparationCountsDownOnScreenBeforeEachWorkout() throws Exception {
        RoundTimer timer = ((BoxingApplication) app).mHelperDB.query(1);
        timer.prep_time = 2;
        timer.roundsNumber = 1;
        timer.roundTime = 5;
        ((BoxingApplication) app).mHelperDB.update(timer, 1);
        launch();
        List<String> seen = new ArrayList<>();
        // The callback records each tick as the type label and the remaining seconds, so the test
        // checks the exact order of ticks.
        IRemoteService.Stub.asInterface(Host.service.onBind(null)).registerCallback(new IRemoteServiceCallback.Stub() {
            public void timeChanged(DisplayedTimer time) {
                seen.add(screen.getString(time.type_id) + " " + time.time);
            }
        });
        click(R.id.start_stop_timer);
        // Halfway through the 2 s preparation the screen shows 00:01.
        advance(1.5);
        assertEquals("Get ready", text(R.id.timer_type));
        assertEquals("00:01", text(R.id.timer_text));
        advance(1);
        assertEquals(Arrays.asList("Get ready 2", "Get ready 1", "Work 5"), seen);
        assertTrue(sounds().wasResourcePlayed(R.raw.s1));

        // A pause during one workout does not cut the next one's countdown short.
        click(R.id.start_stop_timer);
        click(R.id.start_stop_timer);
        // Six seconds passes the 5 s round, so this workout ends.
        advance(6);
        assertFalse(running());
        // Starting again must run the preparation again.
        click(R.id.start_stop_timer);
        advance(1.5);
        assertTrue(running());
        assertEquals("Get ready", text(R.id.timer_type));
    }

    @Test
    public void aWorkoutRunsThroughWorkRestAndEndWithItsCues() throws Exception {
        settings().putString("key_round_sound", "Start_Round").putString("key_rest_round_sound", "Rest")
                .putString("key_end_round_sound", "Beep1").putBoolean("restwarning", true)
                .putBoolean("restcnt", true).putBoolean("vibrate", true).commit();
        launch();
        click(R.id.start_stop_timer);
        // One second in, the round cue is spoken and a 500 ms vibration is made.
        advance(1);
        assertEquals("Start Round", speech().getLastSpokenText());
        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        // After 171 s in all, 180 - 171 + 1 leaves 10 on the clock.
        advance(170);                                   // 10 seconds left: the warning
        assertEquals("00:10", text(R.id.timer_text));
        assertEquals(R.drawable.rounditbsalad, shownResource(R.id.timer_type));
        assertTrue(sounds().wasResourcePlayed(R.raw.s2));

        // At 186 s, out of 660 s in all (3 rounds of 180 s plus 2 rests of 60 s), total progress
        // is 186 / 660, which truncates to 28 percent.
        advance(15);                                    // rest after round 1, 55 seconds left
        assertEquals("Rest", text(R.id.timer_type));
        assertEquals(28, ((ProgressBar) screen.findViewById(R.id.total_workout_progress)).getProgress());
        assertEquals("Rest", speech().getLastSpokenText());
        assertEquals(R.drawable.rounditbred, shownResource(R.id.timer_type));

        // At 231 s the rest is 51 s in, and 60 - 51 + 1 leaves 10.
        advance(45);                                    // ten seconds of rest left
        assertTrue(sounds().wasResourcePlayed(R.raw.s22));
        advance(9);                                     // 3, 2, 1 at the end of rest
        // Counts spoken texts that are exactly "1", "2" or "3"; each must appear once in all.
        assertEquals(3, speech().getSpokenTextList().stream().filter(t -> t.matches("[123]")).count());

        // At 245 s round 2, which began at 240 s, is under way.
        advance(5);                                     // round 2
        assertEquals("2", text(R.id.current_round));
        assertEquals("Work", text(R.id.timer_type));
        assertEquals("Start Round 2", speech().getLastSpokenText());

        advance(146);                                   // round 2 with 30 seconds left
        // Round 2 shows 30 s left at 391 s, so 150 of 180 seconds is 83 percent; for the total,
        // 390 of 660 seconds truncates to 59.
        assertEquals(83, ((ProgressBar) screen.findViewById(R.id.current_round_progress)).getProgress());
        assertEquals(59, ((ProgressBar) screen.findViewById(R.id.total_workout_progress)).getProgress());

        // At 675 s the clock has passed the 660 s workout.
        advance(284);                                   // round 3 ends the workout
        assertFalse(running());
        assertTrue(sounds().wasResourcePlayed(R.raw.s024));
        assertEquals("Start", text(R.id.start_stop_timer));
        assertEquals(R.drawable.rounditb, shownResource(R.id.timer_type));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.total_workout_progress)).getProgress());
    }

    @Test
    public void resetReadsTheTimerAgainAndStopsTheWorkout() throws Exception {
        launch();
        click(R.id.start_stop_timer);
        advance(5);
        // The service holds a wake lock while the timer runs; the reset must release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The stored round time is changed after launch, and only the reset makes the screen read
        // it again, giving 02:00.
        RoundTimer timer = ((BoxingApplication) app).mHelperDB.query(1);
        timer.roundTime = 120;
        ((BoxingApplication) app).mHelperDB.update(timer, 1);
        click(R.id.buttonreset);
        assertFalse(running());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("02:00", text(R.id.timer_text));
        assertEquals("Start", text(R.id.start_stop_timer));
        // From the menu, a negative id reads the timer from the settings' preferences.
        settings().putString("key_title", "x").putString("key_rounds_number", "5")
                .putString("key_round_time", "60").putString("key_rest_time", "30").commit();
        // The stored id is changed after launch, and the screen is paused and resumed before menu
        // item 912 is selected.
        app.getSharedPreferences(BoxingActivity.TIMER_PREFERENCES, 0).edit().putLong(BoxingActivity.TIMER_ID, -1).commit();
        controller.pause().resume();
        screen.onOptionsItemSelected(new RoboMenuItem(912));
        Host.idle();
        assertEquals("New timer", text(R.id.timer_name));
        assertEquals("5", text(R.id.round_number));
        assertEquals("01:00", text(R.id.timer_text));
    }

    @Test
    public void muteSilencesTheCuesAndIsKeptAcrossScreens() throws Exception {
        launch();
        click(R.id.checkBoxMute);
        // Muting sets the volume bar to zero.
        assertEquals(0, ((ProgressBar) screen.findViewById(R.id.progressBar1)).getProgress());
        click(R.id.start_stop_timer);
        advance(2);
        // With mute on, the s1 sound is not played in the first 2 s.
        assertFalse(sounds().wasResourcePlayed(R.raw.s1));
        IRemoteService service = IRemoteService.Stub.asInterface(Host.service.onBind(null));
        assertTrue(service.checkmute());
        // After menu item 914 the test expects the service to report mute off.
        screen.onOptionsItemSelected(new RoboMenuItem(914));
        assertFalse(service.checkmute());

        controller.pause();
        // A new screen built after pausing the first still shows the box checked and the bar at
        // zero.
        Activity next = Robolectric.buildActivity(BoxingActivity.class).setup().get();
        assertTrue(((CheckBox) next.findViewById(R.id.checkBoxMute)).isChecked());
        assertEquals(0, ((ProgressBar) next.findViewById(R.id.progressBar1)).getProgress());
    }

    @Test
    public void volumeKeysMoveTheMusicStreamAndTheBar() throws Exception {
        launch();
        AudioManager audio = screen.getSystemService(AudioManager.class);
        // With the music stream at 5, one down press gives 4. onKeyDown takes a null event and
        // must return true, and the bar follows the stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, ((ProgressBar) screen.findViewById(R.id.progressBar1)).getProgress());
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(5, ((ProgressBar) screen.findViewById(R.id.progressBar1)).getProgress());
    }

    @Test
    public void keepScreenOnFromTheBoxTheMenuAndThePreference() throws Exception {
        launch();
        View top = screen.findViewById(R.id.top_layout);
        // Each click of the box flips keep-screen-on on the top layout.
        click(R.id.checkBoxScON);
        assertTrue(top.getKeepScreenOn());
        click(R.id.checkBoxScON);
        assertFalse(top.getKeepScreenOn());
        // Menu item 913 turns it back on.
        screen.onOptionsItemSelected(new RoboMenuItem(913));
        assertTrue(top.getKeepScreenOn());

        settings().putBoolean("screenonp", true).commit();
        // A new screen reads the screenonp preference when it is created.
        screen = Robolectric.buildActivity(BoxingActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.top_layout).getKeepScreenOn());
    }

    /**
     * A down event and an up event 100 ms apart at y = 100. From 400 to 100 moves right to left
     * and selects the next timer; from 100 to 400 selects the previous one.
     */
    private void swipe(float fromX, float toX) {
        View parent = screen.findViewById(R.id.parent_layout);
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * Each swipe must start an activity with TIMER_RESET set and a stored id step places from the
     * one given, in queryID order. Adding ids.size() before % keeps the index from going negative:
     * from index 0 with step -1 and 3 ids, (0 - 1 + 3) % 3 = 2, the last id.
     */
    private long swipedTo(int from, int step) {
        List<Integer> ids = ((BoxingApplication) app).mHelperDB.queryID();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getBooleanExtra(BoxingActivity.TIMER_RESET, false));
        long id = Host.storedTimerId();
        assertEquals((long) ids.get((ids.indexOf(from) + step + ids.size()) % ids.size()), id);
        return id;
    }

    @Test
    public void swipesSelectTheNextAndPreviousTimerWrappingOnlyWhileStopped() throws Exception {
        launch();
        // Clears the activities started so far, so that getNextStartedActivity sees only what the
        // swipes start.
        shadowOf(app).clearNextStartedActivities();
        // In the order that queryID gives, each timer once, round and back.
        long id = 1;
        // Three forward swipes over the three seeded timers end back at id 1.
        for (int i = 0; i < 3; i++) {
            swipe(400, 100);
            id = swipedTo((int) id, 1);
        }
        assertEquals(1, id);
        // A backward swipe from the first id wraps to the last, and a forward swipe then returns
        // to 1.
        swipe(100, 400);
        id = swipedTo(1, -1);
        swipe(400, 100);
        assertEquals(1, swipedTo((int) id, 1));

        // Once the timer runs, a swipe starts no activity.
        click(R.id.start_stop_timer);
        swipe(400, 100);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hideProgressBarsPreferenceHidesBothBars() throws Exception {
        settings().putBoolean("hideprogressbars", true).commit();
        launch();
        assertEquals(View.GONE, screen.findViewById(R.id.LinearLayoutCurrentProgress).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.LinearLayoutTotalProgress).getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void clockZoomEnlargesTheClockOnALandscapeTablet() throws Exception {
        settings().putBoolean("clockzoom", true).commit();
        launch();
        float sp = screen.getResources().getDisplayMetrics().scaledDensity;
        // The pixel text size divided by scaledDensity gives sp, which must be 300 within 0.1.
        assertEquals(300, ((TextView) screen.findViewById(R.id.timer_text)).getTextSize() / sp, 0.1);
    }

    @Test
    public void exitStopsTheServiceAndClosesTheScreen() throws Exception {
        launch();
        // Clears the services started so far, before the exit button is clicked.
        shadowOf(app).clearStartedServices();
        click(R.id.buttonP);
        assertEquals(BoxingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingWhileStoppedStopsTheServiceButNotWhileRunning() throws Exception {
        launch();
        click(R.id.start_stop_timer);
        // Pausing while the timer runs neither stops the service nor finishes the screen.
        controller.pause();
        assertEquals(null, shadowOf(app).getNextStoppedService());
        assertFalse(screen.isFinishing());
        controller.resume();
        Host.idle();
        // Menu item 912, which the reset test shows returns the screen to a stopped timer, comes
        // before the second pause, which then stops the service and finishes the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(912));
        controller.pause();
        assertEquals(BoxingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theButtonsOpenSettingsForTheCurrentTimerAndTheProfiles() throws Exception {
        launch();
        click(R.id.imageButton1);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeSettings.class.getName(), settings.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, settings.getAction());
        // The -1 default tells a missing extra apart from id 1.
        assertEquals(1, settings.getLongExtra(BoxingActivity.TIMER_ID, -1));

        screen.onOptionsItemSelected(new RoboMenuItem(911));
        Intent profiles = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), profiles.getComponent().getClassName());
        assertEquals(1, profiles.getLongExtra(BoxingActivity.TIMER_ID, -1));

        // This button also finishes the screen once it opens the profiles.
        click(R.id.imageButton2);
        assertEquals(ProfilesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
