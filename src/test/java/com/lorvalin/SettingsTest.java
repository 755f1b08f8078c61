/*
 * Tests of the settings screens. Setup launches the app, clicks the timer screen's settings button
 * and builds ChangeSettings from the intent that was started. choose copies what a list dialog
 * does when a value is picked, and edit opens the per-round work or rest editor from settings.
 * Each test then checks what reaches the database, the default preferences, the stored current id
 * and the next started intent.
 */
package com.lorvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The settings screens as the timer screen and the profiles list open them (JOBS 18-22). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These are the ids of the save, profiles and load menu items that the tests pass to
     * onOptionsItemSelected.
     */
    private static final int MENU_SAVE = 101, MENU_PROFILES = 102, MENU_LOAD = 103;
    private final Application app = RuntimeEnvironment.getApplication();
    private TimersDataBase db;
    private ActivityController<ChangeSettings> controller;
    private ChangeSettings settings;

    @Before
    public void openForTheCurrentTimer() throws Exception {
        Activity screen = Host.launch().get();
        db = ((BoxingApplication) app).mHelperDB;
        // imageButton1 opens settings for the current timer, which is id 1 after launch.
        screen.findViewById(R.id.imageButton1).performClick();
        open(shadowOf(screen).getNextStartedActivity());
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(ChangeSettings.class, intent).setup();
        settings = controller.get();
        // Clearing the recorded starts means that later checks see only what settings itself
        // starts.
        shadowOf(app).clearNextStartedActivities();
    }

    /** What the list's dialog does when the user picks a value. */
    private void choose(PreferenceActivity screen, String key, String value) {
        ListPreference list = (ListPreference) screen.findPreference(key);
        // This fails early if the value is not one the list offers.
        assertTrue(Arrays.asList(list.getEntryValues()).contains(value));
        // The change listener runs before setValue, as in the real dialog, so it sees the new
        // value while the old one is still stored.
        list.getOnPreferenceChangeListener().onPreferenceChange(list, value);
        list.setValue(value);
    }

    private void assertReturnedWithAReset() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BoxingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(BoxingActivity.TIMER_RESET, false));
    }

    @Test
    public void editingTheCurrentTimerUpdatesItOnSave() {
        assertEquals("Boxing", ((EditTextPreference) settings.findPreference("key_title")).getText());
        // The summary is the round time as min:sec, so 180 seconds shows "03:00" and 120 later
        // shows "02:00".
        assertEquals("03:00", settings.findPreference("key_round_time").getSummary());
        choose(settings, "key_round_time", "120");
        choose(settings, "key_rounds_number", "5");
        choose(settings, "key_prep", "10");
        assertEquals("02:00", settings.findPreference("key_round_time").getSummary());
        // Save writes the screen's values into row 1 and returns to the timer screen with a reset.
        settings.onOptionsItemSelected(new RoboMenuItem(MENU_SAVE));
        RoundTimer saved = db.query(1);
        assertEquals(120, saved.roundTime);
        assertEquals(5, saved.roundsNumber);
        assertEquals(10, saved.prep_time);
        assertReturnedWithAReset();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aNewTimerIsInsertedAndMadeCurrentOnceItsTitleChanges() {
        open(new Intent(app, ChangeSettings.class).setAction(Intent.ACTION_MAIN));
        // Saving a new timer under its placeholder title is refused, and the count stays at three.
        settings.onOptionsItemSelected(new RoboMenuItem(MENU_SAVE));
        assertEquals(settings.getString(R.string.no_insert_invalid_name), ShadowToast.getTextOfLatestToast());
        assertEquals(3, db.queryID().size());

        ((EditTextPreference) settings.findPreference("key_title")).setText("Sparring");
        settings.onOptionsItemSelected(new RoboMenuItem(MENU_SAVE));
        controller.pause();
        // After save and pause, the new row is the stored current timer and the count is four.
        assertEquals("Sparring", db.query(Host.storedTimerId()).name);
        assertEquals(4, db.queryID().size());
        assertNotEquals(settings.getString(R.string.no_insert), ShadowToast.getTextOfLatestToast());
        assertReturnedWithAReset();
        // Save and pause together start the timer screen exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void soundListsHoldTheServicesNamesAndACustomBellIsPicked() {
        choose(settings, "key_round_sound", "Start_Round");
        choose(settings, "key_rest_round_sound", "Rest");
        choose(settings, "key_end_round_sound", "Workout_Completed");
        // The chosen value goes into the default preferences file under the list's key.
        assertEquals("Start_Round", app.getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0)
                .getString("key_round_sound", null));

        Preference pick = settings.findPreference("loadfromgal");
        pick.getOnPreferenceClickListener().onPreferenceClick(pick);
        shadowOf(settings).getNextStartedActivityForResult();   // the permission request, the newest
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", picker.getType());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // With the picker started, pausing settings must not return to the timer screen.
        shadowOf(app).clearNextStartedActivities();
        controller.pause();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The path is /document/primary:Music/bell.mp3, and the part after the colon,
        // Music/bell.mp3, is stored and shown as the summary.
        Uri bell = Uri.parse("content://com.android.externalstorage.documents/document/primary:Music/bell.mp3");
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(bell));
        assertEquals("Music/bell.mp3", app.getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0)
                .getString("bellpath", null));
        assertEquals("Music/bell.mp3", settings.findPreference("bellpath").getSummary());
        // A media URI's path has no colon and is kept whole.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/42")));
        assertEquals("/external/audio/media/42", settings.findPreference("bellpath").getSummary());
    }

    private void edit(Class<? extends PreferenceActivity> editor, String listKey, String value) {
        // A key that starts with "round" belongs to the work-time editor, and any other key to the
        // rest-time editor.
        Preference open = settings.findPreference(listKey.startsWith("round") ? "loadmytimes" : "loadmyresttimes");
        open.getOnPreferenceClickListener().onPreferenceClick(open);
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        ActivityController<? extends PreferenceActivity> times = Robolectric.buildActivity(editor, intent).setup();
        choose(times.get(), listKey, value);
        // The chosen value is written when the editor is paused, as a real back press would do
        // before the save below.
        times.pause();
    }

    @Test
    public void perRoundWorkAndRestTimesAreWrittenForASavedTimer() {
        ((CheckBoxPreference) settings.findPreference("my_rounds_flag")).setChecked(true);
        // round02 ends up in roundTime2, and rest011 ends up in restTime11.
        edit(ChangeRoundTime.class, "round02", "90");
        edit(ChangeRestTime.class, "rest011", "30");
        settings.onOptionsItemSelected(new RoboMenuItem(MENU_SAVE));
        RoundTimer saved = db.query(1);
        assertEquals(90, saved.roundTime2);
        assertEquals(30, saved.restTime11);
        // Checking my_rounds_flag sets only mytime_flag, so myrest_flag stays 0 even though a rest
        // time was set.
        assertEquals(1, saved.mytime_flag);
        assertEquals(0, saved.myrest_flag);

        // A new timer has no row yet, so its per-round editor is refused with a toast and nothing
        // starts.
        open(new Intent(app, ChangeSettings.class).setAction(Intent.ACTION_MAIN));
        Preference open = settings.findPreference("loadmytimes");
        open.getOnPreferenceClickListener().onPreferenceClick(open);
        assertEquals("Please Save 1st", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void menuProfilesOpensTheListAndLoadUsesTheScreenAsAnUnsavedTimer() {
        settings.onOptionsItemSelected(new RoboMenuItem(MENU_PROFILES));
        assertEquals(ProfilesActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the profiles list must neither start the timer screen nor finish settings.
        controller.pause();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(settings.isFinishing());

        controller.resume();
        choose(settings, "key_rest_time", "30");
        settings.onOptionsItemSelected(new RoboMenuItem(MENU_LOAD));
        // Load stores -1 as the current id and returns with a reset. The timer is then rebuilt
        // from the default preferences, with the chosen 30-second rest and the round time still at
        // 180.
        assertEquals(-1, Host.storedTimerId());
        assertReturnedWithAReset();
        RoundTimer loaded = TimersDataBase.getTimerFromPreferences(app.getResources(),
                app.getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0));
        assertEquals(30, loaded.restTime);
        assertEquals(180, loaded.roundTime);
    }

    @Test
    public void everyBooleanOptionThatTheAppReadsIsOnTheScreen() {
        // Each listed key must be a checkbox on this screen that writes straight through to the
        // default preferences.
        for (String key : new String[]{"vibrate", "restwarning", "restcnt", "endvoice", "hideprogressbars", "clockzoom", "screenonp"}) {
            CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
            box.setChecked(true);
            assertTrue(key, app.getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0).getBoolean(key, false));
        }
    }
}
