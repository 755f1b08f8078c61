/*
 * Provides a preference screen that edits one round-timer profile and saves it to the timer
 * database. onCreate picks a RoundTimer in one of three ways: from the database by id, from the
 * DEFAULT_PREFERENCES file, or built fresh from resource defaults. It then loads its values into
 * the first seven preferences, the two checkboxes and the sound lists. getSettings writes the
 * on-screen values back into that same object. onPause and the Save menu item then insert or
 * update it and restart BoxingActivity. The mSoundAct flag is shared by the click handlers,
 * onActivityResult and onPause, so that leaving for a picker or child screen does not also trigger
 * that return. Static helpers turn a picked document or content URI into a file path.
 */
package com.lorvalin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Each instance stores the key strings in static fields in onCreate, so every other method here
 * depends on onCreate having run first.
 */
public class ChangeSettings extends PreferenceActivity {
    /**
     * Menu item ids used by onCreateOptionsMenu and matched in onOptionsItemSelected; they only
     * need to differ from each other.
     */
    private static final int MENU_SAVE = 101;

    /**
     * Both volume keys are consumed here and change the music stream with the system volume UI
     * shown, whatever stream the device would otherwise pick. Every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The profiles and load menu ids, next to MENU_SAVE above.
     */
    private static final int MENU_PROFILES = 102;
    private static final int MENU_LOAD = 103;
    /**
     * The request code passed to requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_READ_EXTERNAL_STORAGE_STATE = 1;
    /**
     * Set in onCreate from the audio system service and used only by onKeyDown.
     */
    private AudioManager audio;
    /**
     * These hold preference keys read from string resources in onCreate and are compared against
     * each Preference key. MEDIA_VOLUME and ROUND_SOUND are declared with the others.
     */
    private static String TITLE;
    private static String ROUNDS_NUMBER;
    private static String ROUND_TIME;
    private static String REST_TIME;
    private static String ROUND_WARNING;
    private static String ROUND_CHIRP;
    private static String ROUND_SOUND;
    private static String PREP_TIME;
    private static String MEDIA_VOLUME;
    /**
     * The database row id of the timer being edited. Any negative value, -1 here, means the timer
     * has no row yet, so saving inserts it and the per-round time editors refuse to open.
     */
    private long mUsingTimerId;
    /**
     * The shared database helper, taken from the application object in onCreate.
     */
    private TimersDataBase mDB;
    /**
     * This is true while a picker, a time editor or the profiles list launched from this screen is
     * in front of it, and once Save has returned to BoxingActivity.
     */
    private Boolean mSoundAct = false;
    /**
     * Checked together with mSoundAct in onPause, where both must be false before the screen
     * returns to BoxingActivity. It is reset to false in onCreate and onActivityResult.
     */
    private Boolean mAdFree = false;

    /**
     * There are three outcomes here. If the permission is already granted, only a toast appears.
     * If the system says a rationale should be shown, a dialog asks first. Otherwise the system
     * request is made straight away.
     */
    private void showReadStoragePermission () {

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // A checkSelfPermission result other than PERMISSION_GRANTED leads to a request. The
        // answer arrives asynchronously in onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showExplanation("Permission Needed", "Rationale", Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE_STATE);
            } else {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE_STATE);
            }
        } else {
            Toast.makeText(this, "Permission (already) Granted!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only the storage request code is handled, and only the first entry of grantResults is
     * checked. An empty array, which comes back when the request is cancelled, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE_STATE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The dialog has only an OK button, so the permission request is made only if the user taps
     * OK. Dismissing the dialog any other way sends no request.
     */
    private void showExplanation(String title,
                                 String message,
                                 final String permission,
                                 final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestPermission(permission, permissionRequestCode);
                    }
                });
        builder.create().show();
    }

    /**
     * Requests a single permission. The result comes back through onRequestPermissionsResult with
     * the same request code.
     */
    private void requestPermission(String permissionName, int permissionRequestCode) {
        ActivityCompat.requestPermissions(this,
                new String[]{permissionName}, permissionRequestCode);
    }

    /**
     * The timer shown on screen. getSettings changes this object in place, so fields with no
     * preference, such as the per-round times and the bell, keep the values they were loaded with
     * and are saved along with it.
     */
    private RoundTimer mTimer;

    /**
     * Shows each newly chosen value as the summary and returns true so the preference stores it.
     */
    private class InternalOnPreferenceChangeListener implements
            Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object obj) {
            // The cast requires a string value, so this listener is attached only to text and list
            // preferences; a checkbox's Boolean would fail here.
            preference.setSummary((CharSequence) obj);
            return true;
        }
    }

    /**
     * The launching intent must carry an action, because getAction() is compared with equals.
     * ACTION_EDIT loads an existing timer; any other action builds a new one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_name);

        // The resource keys have to be read before the loop below and before getSettings, because
        // both compare against them.
        Resources res = getResources();
        TITLE         = res.getString(R.string.key_title);
        ROUNDS_NUMBER = res.getString(R.string.key_rounds_number);
        ROUND_TIME    = res.getString(R.string.key_round_time);
        REST_TIME     = res.getString(R.string.key_rest_time);
        ROUND_WARNING = res.getString(R.string.key_round_warning);
        ROUND_CHIRP   = res.getString(R.string.key_round_chirp);
        ROUND_SOUND   = res.getString(R.string.key_round_sound);
        PREP_TIME     = res.getString(R.string.key_prep);
        getListView().setBackgroundColor(Color.parseColor("#3990C6"));
        mSoundAct = false;
        mAdFree = false;
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Intent intent = getIntent();
        // The XML must define at least seven top-level preferences for the fixed loop below. Each
        // of them must be an EditTextPreference or a ListPreference, because getSettings casts
        // them that way.
        addPreferencesFromResource(R.xml.change_settings);

        PreferenceScreen screen = this.getPreferenceScreen();

        InternalOnPreferenceChangeListener listener = new InternalOnPreferenceChangeListener();

        // The helper comes from the application object, so every screen that reads it shares one
        // instance.
        mDB = ((BoxingApplication) getApplication()).mHelperDB;

        RoundTimer timer = null;

        // An edit request with a usable id reads the row from the database. An edit request
        // without one falls back to the stored default preferences.
        if (intent.getAction().equals(Intent.ACTION_EDIT)) {

            mUsingTimerId = intent.getLongExtra(
                    BoxingActivity.TIMER_ID, -1);

            if(mUsingTimerId < 0) {
                // We were trying to edit a list item without an ID; use current preferences
                timer = TimersDataBase.getTimerFromPreferences(getResources(),
                        getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                                Context.MODE_PRIVATE));
            } else {

                // Loads the stored row with this id. mUsingTimerId keeps the id, so a later save
                // updates this row in place.
                timer = mDB.query(mUsingTimerId);
            }
        } else {
            // With no id, the first save has to insert, and the per-round time editors stay
            // blocked until then.
            mUsingTimerId = -1;

              timer = new RoundTimer();

            // The name comes from the temporary_profile_name resource. onPause and Save both
            // refuse to insert a timer still carrying that name, so the user must rename it first.
            timer.name         = res.getString(R.string.temporary_profile_name);
            timer.roundsNumber = Integer.parseInt(res.getString(R.string.temporary_rounds_number));
            timer.roundTime    = Long.parseLong(res.getString(R.string.temporary_round_time));
            timer.restTime     = Long.parseLong(res.getString(R.string.temporary_rest_time));
            timer.roundWarning = Long.parseLong(res.getString(R.string.temporary_round_warning));
            timer.prep_time =0;
            timer.large_clock = 1;
            timer.roundChirp   = 0;
            timer.vibrate = 0;
            timer.sound_path = "";
            timer.end10s = 0;
            timer.end321 = 0;
            timer.bell = "Boxing_Bell";
            // All twelve per-round times and per-rest times start as copies of the base values,
            // with both custom flags at 0. For example, if the round-time resource is "180",
            // roundTime1 to roundTime12 are each 180.
            timer.roundTime1 = timer.roundTime;
            timer.roundTime2 = timer.roundTime;
            timer.roundTime3 = timer.roundTime;
            timer.roundTime4 = timer.roundTime;
            timer.roundTime5 = timer.roundTime;
            timer.roundTime6 = timer.roundTime;
            timer.roundTime7 = timer.roundTime;
            timer.roundTime8 = timer.roundTime;
            timer.roundTime9 = timer.roundTime;
            timer.roundTime10 = timer.roundTime;
            timer.roundTime11 = timer.roundTime;
            timer.roundTime12 = timer.roundTime;
            timer.mytime_flag = 0;
            timer.restTime1 = timer.restTime;
            timer.restTime2 = timer.restTime;
            timer.restTime3 = timer.restTime;
            timer.restTime4 = timer.restTime;
            timer.restTime5 = timer.restTime;
            timer.restTime6 = timer.restTime;
            timer.restTime7 = timer.restTime;
            timer.restTime8 = timer.restTime;
            timer.restTime9 = timer.restTime;
            timer.restTime10 = timer.restTime;
            timer.restTime11 = timer.restTime;
            timer.restTime12 = timer.restTime;
            timer.myrest_flag = 0;
        }
        // Stored in the field so that getSettings writes into this same object later.
        mTimer = timer;

        // Keys are matched against the resource strings, not by position. A preference whose key
        // matches none of them gets an empty summary, and, if it is a list, an empty value.
        for(int i=0; i < 7; i++) {
            Preference pref = screen.getPreference(i);
            pref.setOnPreferenceChangeListener(listener);
            String key = pref.getKey();
            String value = "";

            if(TITLE.equals(key)) {
                EditTextPreference titlePref = (EditTextPreference) pref;
                titlePref.setText(timer.name);
                value = timer.name;
            } else if(ROUNDS_NUMBER.equals(key)) {
                value = String.valueOf(timer.roundsNumber);
            } else if(ROUND_TIME.equals(key)) {
                value = String.valueOf(timer.roundTime);
            } else if(REST_TIME.equals(key)) {
                value = String.valueOf(timer.restTime);
            } else if(ROUND_WARNING.equals(key)) {
                value = String.valueOf(timer.roundWarning);
            } else if(ROUND_CHIRP.equals(key) ) {
                value = String.valueOf(timer.roundChirp);
            } else if(PREP_TIME.equals(key) ) {
                value = String.valueOf(timer.prep_time);
            }

            // For a ListPreference, setValue selects the entry whose value equals this string. For
            // example, a rounds number of 12 selects the entry whose value is "12".
            pref.setSummary(value);
            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                listPref.setValue(value);
            }
        }

        // The checkbox is ticked only when the flag equals 1; any other stored value leaves it
        // unticked.
        CheckBoxPreference myrounds = (CheckBoxPreference) findPreference("my_rounds_flag");

        if (timer.mytime_flag == 1){ myrounds.setChecked(true); } else { myrounds.setChecked(false); }


        CheckBoxPreference myrest = (CheckBoxPreference) findPreference("my_rest_flag");

        if (timer.myrest_flag == 1){ myrest.setChecked(true); } else { myrest.setChecked(false); }



        // The summary shows the last picked file path from the DEFAULT_PREFERENCES file, or an
        // empty string if none has been stored yet.
        Preference bellPathPref = screen.findPreference("bellpath");
        SharedPreferences bellPref = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                Context.MODE_PRIVATE);

        String bellPath = bellPref.getString("bellpath","");

        bellPathPref.setSummary(bellPath);


        // Each of the three sound lists reads its saved choice from the DEFAULT_PREFERENCES file,
        // falling back to "Boxing_Bell". The same string is used as both the summary and the
        // selected value.
        Preference soundpref = screen.findPreference("key_round_sound");
        soundpref.setOnPreferenceChangeListener(listener);
        soundpref.setSummary(getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                Context.MODE_PRIVATE).getString("key_round_sound", "Boxing_Bell"));
        ListPreference listPref = (ListPreference)soundpref;
        listPref.setValue(getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                Context.MODE_PRIVATE).getString("key_round_sound", "Boxing_Bell"));


        Preference restsoundpref = screen.findPreference("key_rest_round_sound");

        restsoundpref.setOnPreferenceChangeListener(listener);
        restsoundpref.setSummary(getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                Context.MODE_PRIVATE).getString("key_rest_round_sound", "Boxing_Bell"));
        listPref = (ListPreference)restsoundpref;
        listPref.setValue(getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                Context.MODE_PRIVATE).getString("key_rest_round_sound", "Boxing_Bell"));


        Preference endroundpref = screen.findPreference("key_end_round_sound");

        endroundpref.setOnPreferenceChangeListener(listener);
        endroundpref.setSummary(getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                Context.MODE_PRIVATE).getString("key_end_round_sound", "Boxing_Bell"));
        listPref = (ListPreference)endroundpref;
        listPref.setValue(getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                Context.MODE_PRIVATE).getString("key_end_round_sound", "Boxing_Bell"));

        // This opens an audio picker for request code 3. The chosen file is handled in
        // onActivityResult.
        Preference load = findPreference("loadfromgal");
        load.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                intent.setType("audio/*");
                // This must be set before the picker covers the screen. The onPause that follows
                // would otherwise save and restart BoxingActivity, taking the user away from the
                // picker's result.
                mSoundAct = true;
                startActivityForResult(intent, 3);
                // The storage permission check runs after the picker has already been launched, so
                // its toast or dialog appears alongside it.
                showReadStoragePermission();
                return true;
            }
        });

        // The per-round time editor receives the timer id and the edit action. It uses request
        // code 5, and the rest-time editor uses 6. onActivityResult acts on neither code beyond
        // clearing the flags.
        final Intent changetime = new Intent(this, ChangeRoundTime.class);
        Preference roundtime = findPreference("loadmytimes");

        roundtime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                changetime.putExtra(BoxingActivity.TIMER_ID, mUsingTimerId);
                changetime.setAction(Intent.ACTION_EDIT);
                mSoundAct = true;

                // A negative id means the row does not exist yet, so the editor would have nothing
                // to load; a toast asks the user to save first.
                if (mUsingTimerId < 0) {

                    Toast.makeText(getApplicationContext(), "Please Save 1st", Toast.LENGTH_SHORT).show();


                }
                else startActivityForResult(changetime, 5);
                return true;
            }
        });

        // Works like the round-time handler above, but for the per-rest times.
        final Intent changetimerest = new Intent(this, ChangeRestTime.class);
        Preference resttime = findPreference("loadmyresttimes");

        resttime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                changetimerest.putExtra(BoxingActivity.TIMER_ID, mUsingTimerId);
                changetimerest.setAction(Intent.ACTION_EDIT);
                mSoundAct = true;

                if (mUsingTimerId < 0) {

                    Toast.makeText(getApplicationContext(), "Please Save 1st", Toast.LENGTH_SHORT).show();
                }
                else startActivityForResult(changetimerest, 6);
                return true;
            }
        });

    }

    /**
     * Every pause saves the on-screen values. This includes the pause caused by finish() after
     * Save, which then takes the update branch because mUsingTimerId already holds the new id.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A new timer (id < 0) is inserted, and its row id is stored under "com.lorvalin.timer_id"
        // in "timer_prefs". An existing one is updated in place. Any failure shows a toast and
        // skips the return to BoxingActivity.
        RoundTimer timer = getSettings();

        if(mUsingTimerId < 0) {
            String temporary_name =
                    getResources().getString(R.string.temporary_profile_name);
            // The check compares the whole name with the resource string, so any change to the
            // name allows the insert.
            if(timer.name.equals(temporary_name)) {
                Toast.makeText(ChangeSettings.this, R.string.no_insert_invalid_name,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // A negative return value means the insert failed. The new id is then kept in the
            // field so later saves update this row instead of inserting it again.
            long newTimerId =
                    TimersDataBase.insert(timer,
                            mDB.getReadableDatabase());
            if(newTimerId >= 0) {
                mUsingTimerId = newTimerId;
                SharedPreferences prefs =
                        getSharedPreferences(BoxingActivity.TIMER_PREFERENCES,
                                Context.MODE_PRIVATE);
                prefs.edit().putLong(BoxingActivity.TIMER_ID,
                        newTimerId).commit();
            } else {
                Toast.makeText(ChangeSettings.this, R.string.no_insert,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        } else if(!mDB.update(timer, mUsingTimerId)) {
            Toast.makeText(ChangeSettings.this, R.string.no_insert_invalid_name,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The return to BoxingActivity happens only when no picker, editor or profiles screen was
        // launched from here, and only after a successful save; every failure above returns before
        // reaching it.
        if (!mSoundAct && !mAdFree) {
            Intent reset = new Intent(this, BoxingActivity.class);
            reset.putExtra(BoxingActivity.TIMER_RESET, true);
            startActivity(reset);
            finish();
        }

    }



    /**
     * This static helper turns a document, content or file URI into a file system path. It returns
     * null when no branch applies, for example for a non-primary external-storage document or an
     * unknown scheme.
     */
    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) {

        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                // Document ids have the form "type:rest". For example, "primary:Music/bell.mp3"
                // becomes the external storage directory followed by "/Music/bell.mp3".
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    Toast.makeText(context, "ExternalStorageProvider "+Environment.getExternalStorageDirectory()+"/" + split[1], Toast.LENGTH_LONG);
                    return Environment.getExternalStorageDirectory()+"/" + split[1];
                }
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {
                // The downloads document id is parsed as a long, so an id that is not numeric
                // throws NumberFormatException. The _data column is then read from the public
                // downloads URI with that id appended.
                final String id = DocumentsContract.getDocumentId(uri);
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                Toast.makeText(context, "DownloadsProvider "+getDataColumn(context, contentUri, null, null), Toast.LENGTH_LONG);
                return getDataColumn(context, contentUri, null, null);
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                // contentUri stays null for any media type other than image, video or audio. The
                // part of the id after the colon becomes the _id selection argument.
                Uri contentUri = null;
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[] {
                        split[1]
                };
                Toast.makeText(context, "MediaProvider "+getDataColumn(context, contentUri, selection, selectionArgs), Toast.LENGTH_LONG);
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content URI is queried directly for its _data column.
            Toast.makeText(context, "MediaStore "+getDataColumn(context, uri, null, null), Toast.LENGTH_LONG);

            return getDataColumn(context, uri, null, null);
        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // For a file URI, the path part already is the file path.
            Toast.makeText(context, "File "+uri.getPath(), Toast.LENGTH_LONG);
            return uri.getPath();
        }

        return null;
    }
    /**
     * This queries only the _data column and returns the value from the first row. It returns null
     * when the resolver gives no cursor or no rows. getColumnIndexOrThrow throws if the provider
     * has no such column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return and
            // any exception.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * These three checks compare the URI authority with the fixed authorities of the external
     * storage, downloads and media document providers. A URI with no authority gives false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    /**
     * This runs for the audio picker and for both time editors. The toast appears for every
     * result, including a cancelled one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Context context = getApplicationContext();
        Toast.makeText(context, "Touch the back key for to save...", Toast.LENGTH_LONG).show();

        // Only the audio picker result (code 3) is handled. The URI path is split on ':' and the
        // part after the first colon is kept, e.g. "/document/primary:Music/bell.mp3" gives
        // "Music/bell.mp3". A path with no colon is kept whole.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            SharedPreferences.Editor editor = prefs.edit();

            // On RESULT_OK the picker must return a data intent with a URI, because getData() and
            // getPath() are dereferenced without checks.
            final Uri selectedUri = data.getData();
            final String selectedFilePath = new File(selectedUri.getPath()).getPath();

           // splitter for local

            String selectedPathSplit[] = selectedFilePath.split(":");

            Toast.makeText(context, "If there is no sound for a file on SDCARD, please copy the file to Internal Storage and try again.", Toast.LENGTH_LONG).show();

            // Taking index 1 keeps only the text between the first and second colons. Any text
            // after a second colon is dropped.
            String path = (selectedPathSplit[selectedPathSplit.length > 1 ? 1 : 0]);

            // The path is written to the PreferenceManager default preferences with commit, which
            // writes synchronously before the summary is shown.
            editor.putString("bellpath",path);
            Preference bellPathPref = getPreferenceScreen().findPreference("bellpath");
            bellPathPref.setSummary(path);
            editor.commit();


        }

        // Both flags are cleared after any result, so the next pause after coming back will save
        // and return to BoxingActivity again.
        mSoundAct = false;
        mAdFree = false;

    }


    /**
     * Returns the audio DATA column from the first row of a managed query, whose cursor is tied to
     * the activity's lifecycle. If the cursor has no rows, the read at row one fails.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Adds Save, Profiles and Load to the options menu, in that order.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SAVE, 0, R.string.menu_save);
        menu.add(0, MENU_PROFILES, 0, R.string.menu_profiles);
        menu.add(0, MENU_LOAD, 0, R.string.menu_load);
        return true;
    }

    /**
     * Every branch returns true, so each item is treated as handled whatever the outcome of the
     * action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The flag stops the pause caused by the profiles screen from saving and restarting
            // BoxingActivity over it.
            case MENU_PROFILES:
                mSoundAct = true;
                Intent intent = new Intent(this, ProfilesActivity.class);
                startActivity(intent);
                break;

            // This runs the same insert-or-update as onPause. On success it always returns to
            // BoxingActivity, because no picker flag is checked here, and it sets mSoundAct so
            // that the onPause after finish() does not return there a second time.
            case MENU_SAVE: {
                RoundTimer timer = getSettings();

                if(mUsingTimerId < 0) {
                    String temporary_name =
                            getResources().getString(R.string.temporary_profile_name);
                    if(timer.name.equals(temporary_name)) {
                        Toast.makeText(ChangeSettings.this, R.string.no_insert_invalid_name,
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    long newTimerId =
                            TimersDataBase.insert(timer,
                                    mDB.getReadableDatabase());
                    if(newTimerId >= 0) {
                        mUsingTimerId = newTimerId;
                        SharedPreferences prefs =
                                getSharedPreferences(BoxingActivity.TIMER_PREFERENCES,
                                        Context.MODE_PRIVATE);
                        prefs.edit().putLong(BoxingActivity.TIMER_ID,
                                newTimerId).commit();
                    } else {
                        Toast.makeText(ChangeSettings.this, R.string.no_insert,
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else if(!mDB.update(timer, mUsingTimerId)) {
                    Toast.makeText(ChangeSettings.this, R.string.no_insert_invalid_name,
                            Toast.LENGTH_SHORT).show();
                    return true;
                }


                    // Setting the flag here stops the onPause that follows finish() from starting
                    // BoxingActivity a second time. That onPause still saves again, as an update.
                    mSoundAct = true;
                    Intent reset = new Intent(this, BoxingActivity.class);
                    reset.putExtra(BoxingActivity.TIMER_RESET, true);
                    startActivity(reset);
                    finish();

            }
            break;

            // A stored id of -1 tells BoxingActivity that no saved timer is selected.
            // BoxingActivity is then restarted with the reset extra.
            case MENU_LOAD: {
                SharedPreferences prefs =
                        getSharedPreferences(BoxingActivity.TIMER_PREFERENCES,
                                Context.MODE_PRIVATE);
                prefs.edit().putLong(BoxingActivity.TIMER_ID,
                        -1l).commit();
                Intent reset = new Intent(this, BoxingActivity.class);
                reset.putExtra(BoxingActivity.TIMER_RESET, true);
                startActivity(reset);
                finish();
            }
            break;

        }
        return true;
    }

    /**
     * This copies the on-screen values into mTimer and returns that same object, not a copy.
     * Numeric fields are parsed with Integer.parseInt, so an empty, non-numeric or larger-than-int
     * value throws NumberFormatException.
     */
    private RoundTimer getSettings() {

        PreferenceScreen screen = this.getPreferenceScreen();
        RoundTimer timer = mTimer;
        for (int i = 0; i < 7; i++) {
            Preference pref = screen.getPreference(i);
            String key = pref.getKey();
            String value;
            // A preference that is not an EditTextPreference is assumed to be a ListPreference;
            // any other type among the first seven would fail the cast.
            if (pref instanceof EditTextPreference) {
                value = ((EditTextPreference) pref).getText();
            } else {
                value = ((ListPreference) pref).getValue();
            }

            if (TITLE.equals(key)) {
                timer.name = value;
            } else if (ROUNDS_NUMBER.equals(key)) {
                // For example, a list value of "3" sets roundsNumber to 3. The time fields are
                // parsed as int even though onCreate reads them with Long.parseLong.
                timer.roundsNumber = Integer.parseInt(value);
            } else if (ROUND_TIME.equals(key)) {
                timer.roundTime = Integer.parseInt(value);
            } else if (REST_TIME.equals(key)) {
                timer.restTime = Integer.parseInt(value);
            } else if (ROUND_WARNING.equals(key)) {
                timer.roundWarning = Integer.parseInt(value);
            } else if (ROUND_CHIRP.equals(key)) {
                timer.roundChirp = Integer.parseInt(value);
            } else if (PREP_TIME.equals(key)) {
                timer.prep_time = Integer.parseInt(value);
            }

        }


        // The two custom-time flags are read from the DEFAULT_PREFERENCES file, not from the
        // checkboxes themselves, and each defaults to false when missing.
        SharedPreferences mysharedsettings = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                Context.MODE_PRIVATE);


        Boolean myroundsset = mysharedsettings.getBoolean("my_rounds_flag", false);


        // A stored true becomes 1 and anything else becomes 0. onCreate uses the same encoding
        // when it ticks the checkboxes.
        if (myroundsset == true){ timer.mytime_flag = 1; } else { timer.mytime_flag = 0; }


        Boolean myrestset = mysharedsettings.getBoolean("my_rest_flag", false);


        if (myrestset == true){ timer.myrest_flag = 1; } else { timer.myrest_flag = 0; }




        // The caller receives mTimer itself, so any later change to it also changes what this
        // screen holds.
        return timer;
    }



}
