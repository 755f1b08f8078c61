/*
 * Edits the twelve per-round rest times of one RoundTimer through a preference screen. onCreate
 * picks the timer to edit (a database row, the default-preference timer, or a fresh RoundTimer)
 * and copies its rest times into the screen's first twelve preferences. getSettings reads those
 * preferences back into the same RoundTimer object. Both the save menu action and onPause then
 * insert it as a new row or update the existing one. After an insert, the id goes into
 * mUsingTimerId and into the TIMER_ID preference that the swipe detector also reads.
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
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class ChangeRestTime extends PreferenceActivity {
    /**
     * Preference keys looked up from string resources in onCreate; they are static, so every
     * instance shares the last values loaded.
     */
    private static String ROUNDS_NUMBER;
    private static String ROUND_TIME;
    private static String REST_TIME;
    private static String ROUND_WARNING;
    private static String ROUND_CHIRP;
    private static String ROUND_SOUND;
    private static String PREP_TIME;
    private static String TITLE;
    /**
     * Item ids matched in onOptionsItemSelected.
     */
    private static final int MENU_SAVE = 101;
    private static final int MENU_PROFILES = 102;
    private static final int MENU_LOAD = 103;
    private Boolean mSoundAct = false;

    private AudioManager audio;
    /**
     * Working timer, built once in onCreate; getSettings writes into this same object rather than
     * a copy.
     */
    private RoundTimer mTimer;
    private TimersDataBase mDB;
    /**
     * Database row being edited. A negative value means the timer has no row yet, so the next save
     * inserts instead of updating.
     */
    private long mUsingTimerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.activity_name);

        Resources resources = getResources();

        TITLE = resources.getString(R.string.key_title);
        ROUNDS_NUMBER = resources.getString(R.string.key_rounds_number);
        ROUND_TIME = resources.getString(R.string.key_round_time);
        REST_TIME = resources.getString(R.string.key_rest_time);
        ROUND_WARNING = resources.getString(R.string.key_round_warning);
        ROUND_CHIRP = resources.getString(R.string.key_round_chirp);
        ROUND_SOUND = resources.getString(R.string.key_round_sound);
        PREP_TIME = resources.getString(R.string.key_prep);
        mSoundAct = false;
        getListView().setBackgroundColor(Color.parseColor("#3990C6"));

        /*
         * We will either edit an existing setting or create a new one. The
         * intent action specifies this.
         */
        Intent intent = getIntent();
        final String action = intent.getAction();

        addPreferencesFromResource(R.xml.change_rest_time);

        PreferenceScreen ps = getPreferenceScreen();
        Preference.OnPreferenceChangeListener prefListener = new InternalOnPreferenceChangeListener();

        /* Get an instance of the database */
        mDB = ((BoxingApplication) getApplication()).mHelperDB;

        // The action string is compared directly, so the launching intent must carry an action;
        // any action other than ACTION_EDIT starts a new timer.
        if (action.equals(Intent.ACTION_EDIT)) {

            mUsingTimerId = intent.getLongExtra(
                    BoxingActivity.TIMER_ID, -1);
            // An edit with no TIMER_ID extra (default -1) edits the timer built from the default
            // preferences instead of a database row.
            if (mUsingTimerId < 0) {
            	mTimer = TimersDataBase.getTimerFromPreferences(
                        getResources(), getSharedPreferences(
                        		TimersDataBase.DEFAULT_PREFERENCES,
                        		Context.MODE_PRIVATE));
	        } else {
	            mTimer = mDB.query(mUsingTimerId);
	        }
        } else {
        	/* Start from a new default profile. */
            mUsingTimerId = -1;
            // A new timer copies its single restTime and roundTime into all twelve per-round
            // slots, so every round starts out equal.
            mTimer = new RoundTimer();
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
        }

        /*
         * Initialize the preferences to reflect the data about to be edited.
         */
        RoundTimer timer = mTimer;

        // Assumes the screen's first twelve entries are the rest-time preferences, in any order,
        // since each one is matched by key below.
        for (int i = 0; i < 12; i++) {
            Preference pref = ps.getPreference(i);

            pref.setOnPreferenceChangeListener(prefListener);

            String key = pref.getKey();
            String value = "";

            // Keys run rest01 to rest09 and then rest010 to rest012, not rest10; a key matching
            // none of these leaves the value empty.
            if (key.equals("rest01")) {
                value = String.valueOf(timer.restTime1);
            } else if (key.equals("rest02")) {
                value = String.valueOf(timer.restTime2);
            } else if (key.equals("rest03")) {
                value = String.valueOf(timer.restTime3);
            } else if (key.equals("rest04")) {
                value = String.valueOf(timer.restTime4);
            } else if (key.equals("rest05")) {
                value = String.valueOf(timer.restTime5);
            } else if (key.equals("rest06")) {
                value = String.valueOf(timer.restTime6);
            } else if (key.equals("rest07")) {
                value = String.valueOf(timer.restTime7);
            } else if (key.equals("rest08")) {
                value = String.valueOf(timer.restTime8);
            } else if (key.equals("rest09")) {
                value = String.valueOf(timer.restTime9);
            } else if (key.equals("rest010")) {
                value = String.valueOf(timer.restTime10);
            } else if (key.equals("rest011")) {
                value = String.valueOf(timer.restTime11);
            } else if (key.equals("rest012")) {
                value = String.valueOf(timer.restTime12);
            }

            // The summary shows the stored value as text; a ListPreference also gets it selected,
            // so getSettings can read it back through getValue.
            pref.setSummary(value);

            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                // If the string is not one of the list's entry values, no entry appears selected.
                listPref.setValue(value);
            }
        }
    }

    private class InternalOnPreferenceChangeListener implements
            Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference,
                Object newValue) {
            // Keeps the summary in step with what the user chose. Returning true lets the
            // preference accept and store the new value.
            preference.setSummary((CharSequence) newValue);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    }

    /**
     * Runs a managed query for the single _data column of the URI and returns that column from the
     * first row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { "_data" };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
        // Saves the current screen, then restarts BoxingActivity with TIMER_RESET; any failure
        // shows a toast and leaves the screen open.
        case MENU_SAVE:

            RoundTimer timer = getSettings();

            if (mUsingTimerId < 0) {
            	String tempName = getResources().getString(R.string.temporary_profile_name);
            	// A new timer still named with the temporary profile name is refused, and the
            	// break leaves the switch without saving.
            	if (timer.name.equals(tempName)) {
            		Toast t = Toast.makeText(this, R.string.no_insert_invalid_name, 2000);
            		t.show();
            		break;
            	}
                // insert is static and takes the database handle directly; a negative return means
                // the row was not written.
                long id = TimersDataBase.insert(timer,
                        mDB.getReadableDatabase());
                if (id < 0) {
                    Toast t = Toast.makeText(this, R.string.no_insert, 2000);
                    t.show();
                    break; /* out of switch */
                }
                // Recording the new id matters because finish() leads to onPause, which saves
                // again; with the id set, that second save updates this row instead of inserting a
                // duplicate.
                mUsingTimerId = id;
                // Makes the new timer the current one under the same TIMER_ID key the swipe
                // detector reads.
                SharedPreferences prefs = getSharedPreferences(BoxingActivity.TIMER_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(BoxingActivity.TIMER_ID, id);
                editor.commit();
            } else {
            	// A false result from updating an existing row is reported with the invalid-name
            	// message.
            	if (!mDB.updateWithPerRoundTimes(timer, mUsingTimerId)) {
            		Toast t = Toast.makeText(this, R.string.no_insert_invalid_name, 2000);
            		t.show();
            		break; /* out of switch */
            	}
            }

            intent = new Intent(this, BoxingActivity.class);
            intent.putExtra(BoxingActivity.TIMER_RESET, true);
            startActivity(intent);
            finish();

            break;

        // Stores -1 as the current id (the value this class treats as having no database row),
        // then restarts BoxingActivity with a reset.
        case MENU_LOAD:
            SharedPreferences prefs = getSharedPreferences(BoxingActivity.TIMER_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(BoxingActivity.TIMER_ID, -1);
            editor.commit();

            intent = new Intent(this, BoxingActivity.class);
            intent.putExtra(BoxingActivity.TIMER_RESET, true);
            startActivity(intent);
            finish();
            break;

        // Opens the profiles list on top of this screen without finishing it, so returning comes
        // back here.
        case MENU_PROFILES:
            intent = new Intent(this, ProfilesActivity.class);
            startActivity(intent);
            break;
        }
        return true;
    }

    /**
     * Reads the twelve preferences by key into mTimer's restTime fields and returns mTimer itself.
     * Round times and the name are left as they were. Text that is not an integer makes parseInt
     * throw NumberFormatException.
     */
    private RoundTimer getSettings() {
        PreferenceScreen ps = getPreferenceScreen();
        RoundTimer timer = mTimer;

        for (int i = 0; i < 12; i++) {
            Preference pref = ps.getPreference(i);

            String key = pref.getKey();
            String value = "";

            // Entries that are not EditTextPreference are cast to ListPreference, so any other
            // preference type among the first twelve would throw ClassCastException.
            if (pref instanceof EditTextPreference) {
                EditTextPreference editPref = (EditTextPreference) pref;
                value = editPref.getText();
            } else {
                ListPreference listPref = (ListPreference) pref;
                value = listPref.getValue();
            }

            if (key.equals("rest01")) {
                timer.restTime1 = Integer.parseInt(value);
            } else if (key.equals("rest02")) {
                timer.restTime2 = Integer.parseInt(value);
            } else if (key.equals("rest03")) {
                timer.restTime3 = Integer.parseInt(value);
            } else if (key.equals("rest04")) {
                timer.restTime4 = Integer.parseInt(value);
            } else if (key.equals("rest05")) {
                timer.restTime5 = Integer.parseInt(value);
            } else if (key.equals("rest06")) {
                timer.restTime6 = Integer.parseInt(value);
            } else if (key.equals("rest07")) {
                timer.restTime7 = Integer.parseInt(value);
            } else if (key.equals("rest08")) {
                timer.restTime8 = Integer.parseInt(value);
            } else if (key.equals("rest09")) {
                timer.restTime9 = Integer.parseInt(value);
            } else if (key.equals("rest010")) {
                timer.restTime10 = Integer.parseInt(value);
            } else if (key.equals("rest011")) {
                timer.restTime11 = Integer.parseInt(value);
            } else if (key.equals("rest012")) {
                timer.restTime12 = Integer.parseInt(value);
            }
        }
        return timer;
    }

    /**
     * Saves on every pause, including the one after finish() in the menu actions. A new timer is
     * inserted once and later pauses update it through mUsingTimerId.
     */
    @Override
    protected void onPause() {
        /*
         * Store the edited settings when leaving the screen.
         */
        super.onPause();

        RoundTimer timer = getSettings();

        if (mUsingTimerId < 0) {
            /*
             * The user created a new item. Insert it into the database.
             */

            String tempName = getResources().getString(R.string.temporary_profile_name);
            // Same temporary-name check as the save menu; returning here skips the insert, so the
            // new timer is not saved.
            if (timer.name.equals(tempName)) {
                Toast t = Toast.makeText(this, R.string.no_insert_invalid_name, 2000);
                t.show();
                return;
            }
            long id = TimersDataBase.insert(timer,
                    mDB.getReadableDatabase());
            // On a failed insert mUsingTimerId stays negative, so the next pause tries the insert
            // again.
            if (id < 0) {
                Toast t = Toast.makeText(this, R.string.no_insert, 2000);
                t.show();
            } else {
                mUsingTimerId = id;
                SharedPreferences prefs = getSharedPreferences(BoxingActivity.TIMER_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(BoxingActivity.TIMER_ID, id);
                editor.commit();
            }
        } else {
            // Updates the existing row, per-round times included; a false result only shows a
            // toast, and the edits stay in mTimer.
            if (!mDB.updateWithPerRoundTimes(timer, mUsingTimerId)) {
                Toast t = Toast.makeText(this, R.string.no_insert_invalid_name, 2000);
                t.show();
            }
        }
    }
}
