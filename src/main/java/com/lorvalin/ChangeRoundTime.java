/*
 * A preference screen for editing the twelve per-round times of a timer profile. onCreate picks
 * the timer to edit: one loaded from the database by the id in an edit intent, one built from the
 * default shared preferences when that id is negative, or a fresh RoundTimer whose twelve round
 * and rest slots copy its base times. It then fills the first twelve preferences from that timer.
 * getSettings reads those preferences back into the same object. onPause and the save menu item
 * both persist it, inserting a new row while mUsingTimerId is negative and updating that row once
 * an id is known.
 */
package com.lorvalin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class ChangeRoundTime extends PreferenceActivity {
    /**
     * Item ids matched by the switch in onOptionsItemSelected.
     */
    private static final int MENU_SAVE = 101;
    private static final int MENU_PROFILES = 102;
    private static final int MENU_LOAD = 103;

    /**
     * Preference keys resolved from string resources in onCreate; they are static, so each
     * onCreate overwrites them for every instance.
     */
    private static String TITLE;
    private static String ROUNDS_NUMBER;
    private static String ROUND_TIME;
    private static String REST_TIME;
    private static String ROUND_WARNING;
    private static String ROUND_CHIRP;
    private static String ROUND_SOUND;
    private static String PREP_TIME;

    private AudioManager audio;
    private Boolean mSoundAct = false;
    private TimersDataBase mDB;

    /**
     * The timer being edited; getSettings writes the preference values into this same object
     * rather than a copy.
     */
    private RoundTimer mTimer;
    /**
     * A negative value means the timer has no database row yet, so a save inserts one; after a
     * successful insert it holds the new row id, so later pauses update instead of inserting
     * again.
     */
    private long mUsingTimerId;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_name);
        Resources res = getResources();

        TITLE = res.getString(R.string.key_title);
        ROUNDS_NUMBER = res.getString(R.string.key_rounds_number);
        ROUND_TIME = res.getString(R.string.key_round_time);
        REST_TIME = res.getString(R.string.key_rest_time);
        ROUND_WARNING = res.getString(R.string.key_round_warning);
        ROUND_CHIRP = res.getString(R.string.key_round_chirp);
        ROUND_SOUND = res.getString(R.string.key_round_sound);
        PREP_TIME = res.getString(R.string.key_prep);

        mSoundAct = false;
        getListView().setBackgroundColor(Color.parseColor("#3990C6"));
        Intent startingIntent = getIntent();
        // The preferences must be added before getPreferenceScreen and the loop below, which reads
        // children by index.
        addPreferencesFromResource(R.xml.change_round_time);
        PreferenceScreen prefScreen = getPreferenceScreen();

        InternalOnPreferenceChangeListener prefChangeListener
                = new InternalOnPreferenceChangeListener();

        // The database helper is shared through the application object, not opened per activity.
        mDB = ((BoxingApplication) getApplication()).mHelperDB;

        if (Intent.ACTION_EDIT.equals(startingIntent.getAction())) {
            /* Load the timer being edited: from the DB, or from the default preferences if no id is given. */
            mUsingTimerId = startingIntent.getLongExtra(BoxingActivity.TIMER_ID, -1);
            if (mUsingTimerId < 0) {
                // The id stays negative here, so the next onPause inserts this timer as a new
                // profile rather than updating one.
                mTimer = TimersDataBase.getTimerFromPreferences(
                        getResources(), getSharedPreferences(
                                TimersDataBase.DEFAULT_PREFERENCES, MODE_PRIVATE));
            } else {
                mTimer = mDB.query(mUsingTimerId);
            }
        } else {
            // Not an edit: a new timer with no row, so it will be inserted when saved.
            mUsingTimerId = -1;
            mTimer = new RoundTimer();
            // Every per-round slot starts from the base round time; for example, if roundTime were
            // 180, all twelve rounds would show 180 until changed.
            mTimer.roundTime1 = mTimer.roundTime;
            mTimer.roundTime2 = mTimer.roundTime;
            mTimer.roundTime3 = mTimer.roundTime;
            mTimer.roundTime4 = mTimer.roundTime;
            mTimer.roundTime5 = mTimer.roundTime;
            mTimer.roundTime6 = mTimer.roundTime;
            mTimer.roundTime7 = mTimer.roundTime;
            mTimer.roundTime8 = mTimer.roundTime;
            mTimer.roundTime9 = mTimer.roundTime;
            mTimer.roundTime10 = mTimer.roundTime;
            mTimer.roundTime11 = mTimer.roundTime;
            mTimer.roundTime12 = mTimer.roundTime;

            // Per-round rest slots are seeded the same way from the base rest time.
            mTimer.restTime1 = mTimer.restTime;
            mTimer.restTime2 = mTimer.restTime;
            mTimer.restTime3 = mTimer.restTime;
            mTimer.restTime4 = mTimer.restTime;
            mTimer.restTime5 = mTimer.restTime;
            mTimer.restTime6 = mTimer.restTime;
            mTimer.restTime7 = mTimer.restTime;
            mTimer.restTime8 = mTimer.restTime;
            mTimer.restTime9 = mTimer.restTime;
            mTimer.restTime10 = mTimer.restTime;
            mTimer.restTime11 = mTimer.restTime;
            mTimer.restTime12 = mTimer.restTime;
        }

        // Assumes the screen holds at least twelve preferences, each wired to the summary listener
        // and seeded from the matching round slot.
        for (int group = 0; group < 12; group++) {
            Preference pref = prefScreen.getPreference(group);
            pref.setOnPreferenceChangeListener(prefChangeListener);
            String sumReplace = "";

            final String myKey = pref.getKey();
            // Keys are matched as they stand, round01 to round09 and then round010 to round012; a
            // key matching none of them gets an empty summary.
            if (myKey.equals("round01")) {
                sumReplace = String.valueOf(mTimer.roundTime1);
            } else if (myKey.equals("round02")) {
                sumReplace = String.valueOf(mTimer.roundTime2);
            } else if (myKey.equals("round03")) {
                sumReplace = String.valueOf(mTimer.roundTime3);
            } else if (myKey.equals("round04")) {
                sumReplace = String.valueOf(mTimer.roundTime4);
            } else if (myKey.equals("round05")) {
                sumReplace = String.valueOf(mTimer.roundTime5);
            } else if (myKey.equals("round06")) {
                sumReplace = String.valueOf(mTimer.roundTime6);
            } else if (myKey.equals("round07")) {
                sumReplace = String.valueOf(mTimer.roundTime7);
            } else if (myKey.equals("round08")) {
                sumReplace = String.valueOf(mTimer.roundTime8);
            } else if (myKey.equals("round09")) {
                sumReplace = String.valueOf(mTimer.roundTime9);
            } else if (myKey.equals("round010")) {
                sumReplace = String.valueOf(mTimer.roundTime10);
            } else if (myKey.equals("round011")) {
                sumReplace = String.valueOf(mTimer.roundTime11);
            } else if (myKey.equals("round012")) {
                sumReplace = String.valueOf(mTimer.roundTime12);
            }


            // The summary shows the current value; for a ListPreference the stored value is also
            // set, so the selection matches the timer.
            pref.setSummary(sumReplace);  // set initial summary value
            if (pref instanceof ListPreference) {
                ((ListPreference) pref).setValue(sumReplace);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getSettings parses the current preference values into mTimer before anything is stored.
        final RoundTimer newTimer = getSettings();
        if (mUsingTimerId < 0) {
            /* Needs to create a new profile. */
            final String tempName =
                    getResources()
                            .getString(R.string.temporary_profile_name);
            // A timer still carrying the temporary profile name is not inserted; the id stays
            // negative, so the next pause tries again.
            if (newTimer.name.equals(tempName)) {
                Toast.makeText(this, R.string.no_insert_invalid_name, 2000).show();
            } else {
                // A negative return from insert means the row was not created, and the method
                // returns without recording an id.
                final long newId = TimersDataBase.insert(newTimer, mDB.getReadableDatabase());
                if (newId < 0) {
                    Toast.makeText(this, R.string.no_insert, 2000).show();
                    return;
                }
                // Recording the id switches later saves to the update branch.
                mUsingTimerId = newId;

                final SharedPreferences prefs = getSharedPreferences(
                        BoxingActivity.TIMER_PREFERENCES, Context.MODE_PRIVATE);
                // The new id is written under TIMER_ID in the timer preferences; commit writes
                // synchronously before onPause returns.
                prefs.edit().putLong(BoxingActivity.TIMER_ID, newId).commit();
            }
        } else {
            /* Updates a given timer. */
            if (!mDB.updateWithPerRoundTimes(
                    newTimer, mUsingTimerId)) {
                Toast.makeText(this, R.string.no_insert_invalid_name, 2000).show();
            }
        }
    }

    /**
     * Queries the media DATA column for the given content URI and returns the value from the first
     * row; managedQuery ties the cursor to this activity's lifecycle.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent intent;
        switch (item.getItemId()) {
            // Same persistence as onPause, but each failure breaks out of the switch, so the
            // screen stays open instead of navigating away.
            case MENU_SAVE:
                // Save the current timer to a DB.
                final RoundTimer newTimer = getSettings();
                if (mUsingTimerId < 0) {
                    /* Needs to create a new profile. */
                    final String tempName =
                            getResources()
                                    .getString(R.string.temporary_profile_name);
                    if (newTimer.name.equals(tempName)) {
                        Toast.makeText(
                                this, R.string.no_insert_invalid_name, 2000).show();
                        break;
                    }
                    final long newId =
                            TimersDataBase.insert(newTimer, mDB.getReadableDatabase());
                    if (newId < 0) {
                        Toast.makeText(this, R.string.no_insert, 2000).show();
                        break;
                    }
                    mUsingTimerId = newId;

                    final SharedPreferences prefs = getSharedPreferences(
                            BoxingActivity.TIMER_PREFERENCES, Context.MODE_PRIVATE);
                    prefs.edit().putLong(BoxingActivity.TIMER_ID, newId).commit();
                } else {
                    /* Updates a given timer. */
                    if (!mDB.updateWithPerRoundTimes(
                            newTimer, mUsingTimerId)) {
                        Toast.makeText(
                                this, R.string.no_insert_invalid_name, 2000).show();
                        break;
                    }
                }
                // Reached only after a successful insert or update: it reopens BoxingActivity with
                // the reset flag and closes this screen.
                intent = new Intent(ChangeRoundTime.this, BoxingActivity.class);
                intent.putExtra(BoxingActivity.TIMER_RESET, true);
                startActivity(intent);
                finish();
                break;
            // Opens the profile list while leaving this screen on the back stack.
            case MENU_PROFILES:
                intent = new Intent(this, ProfilesActivity.class);
                startActivity(intent);
                break;
            case MENU_LOAD:
                final SharedPreferences prefs = getSharedPreferences(
                        BoxingActivity.TIMER_PREFERENCES, Context.MODE_PRIVATE);
                // Stores -1 under TIMER_ID, the same negative value this screen treats as no
                // stored profile, then reopens BoxingActivity with the reset flag.
                prefs.edit().putLong(BoxingActivity.TIMER_ID, -1).commit();
                intent = new Intent(this, BoxingActivity.class);
                intent.putExtra(BoxingActivity.TIMER_RESET, true);
                startActivity(intent);
                finish();
                break;
        }
        return true;
    }

    /**
     * Mirrors each new value into the preference's summary; returning true lets the preference
     * keep the value. Both EditTextPreference and ListPreference pass a String, which the
     * CharSequence cast accepts.
     */
    private class InternalOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            preference.setSummary((CharSequence) newValue);
            return true;
        }

    }


    /**
     * Reads the first twelve preferences, taking the text of an EditTextPreference and treating
     * any other preference as a ListPreference. It returns mTimer itself with the matched round
     * slots overwritten.
     */
    private RoundTimer getSettings() {
        PreferenceScreen prefScreen = getPreferenceScreen();
        RoundTimer timer;
        timer = mTimer;
        for (int group = 0; group < 12; group++) {
            Preference pref = prefScreen.getPreference(group);
            final String myKey = pref.getKey();
            String value = "";

            if (pref instanceof EditTextPreference) {
                value = ((EditTextPreference) pref).getText();
            } else {
                value = ((ListPreference) pref).getValue();
            }

            // For example, key round03 with value "90" sets roundTime3 to 90; a blank or
            // non-numeric value makes Integer.parseInt throw NumberFormatException, and an
            // unmatched key is read but never parsed.
            if (myKey.equals("round01")) {
                timer.roundTime1 = Integer.parseInt(value);
            } else if (myKey.equals("round02")) {
                timer.roundTime2 = Integer.parseInt(value);
            } else if (myKey.equals("round03")) {
                timer.roundTime3 = Integer.parseInt(value);
            } else if (myKey.equals("round04")) {
                timer.roundTime4 = Integer.parseInt(value);
            } else if (myKey.equals("round05")) {
                timer.roundTime5 = Integer.parseInt(value);
            } else if (myKey.equals("round06")) {
                timer.roundTime6 = Integer.parseInt(value);
            } else if (myKey.equals("round07")) {
                timer.roundTime7 = Integer.parseInt(value);
            } else if (myKey.equals("round08")) {
                timer.roundTime8 = Integer.parseInt(value);
            } else if (myKey.equals("round09")) {
                timer.roundTime9 = Integer.parseInt(value);
            } else if (myKey.equals("round010")) {
                timer.roundTime10 = Integer.parseInt(value);
            } else if (myKey.equals("round011")) {
                timer.roundTime11 = Integer.parseInt(value);
            } else if (myKey.equals("round012")) {
                timer.roundTime12 = Integer.parseInt(value);
            }
        }

        // This is the same instance as mTimer, so callers and the activity share the updated
        // values.
        return timer;
    }
}
