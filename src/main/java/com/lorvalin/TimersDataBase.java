/*
 * Stores round-timer profiles in one SQLite table, one row per timer holding summary times,
 * per-round and per-rest values, and two flag columns. The helper creates the table and seeds it
 * from a raw resource of predefined timers. It migrates older schemas by adding columns in version
 * steps. Callers read a profile by id into a RoundTimer, list ids, write back summary or per-round
 * values, and delete only rows flagged as removable. A cached SimpleCursorAdapter lists profile
 * names and opens the settings screen for a tapped row, and a static reader builds a temporary
 * profile from shared preferences.
 */
package com.lorvalin;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Android opens the database lazily, so onCreate or onUpgrade runs on the first
 * getReadableDatabase or getWritableDatabase call, before any query method below touches the
 * table.
 */
public class TimersDataBase extends SQLiteOpenHelper {

    /**
     * For this package the value is "com.lorvalin_preferences".
     */
    public static final String DEFAULT_PREFERENCES = TimersDataBase.class.getPackage().getName() + "_preferences";
    /**
     * Changing this file name starts a fresh, reseeded database and leaves the old file untouched.
     */
    private static final String DATABASE_NAME = "boxing_timer.db";
    /**
     * Raising this number makes the framework call onUpgrade with the stored version as
     * oldVersion; a new column must be added both to onCreate and to a new oldVersion check there.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String TIMERS_TABLE = "timers";
    private static final String TIMERS_TABLE_OVERIDE = "timers_ov";
    /**
     * Built once by getAdapter and reused while its cursor stays open.
     */
    private CursorAdapter mProfilesAdapter;
    /**
     * Used to open the raw seed resource in onCreate and to start the settings screen from the
     * adapter's edit button.
     */
    private Context mContext;

    public TimersDataBase(Context context) {
        // A null cursor factory gives the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get every column at once, and none declares a default, so any column left
        // out of an insert holds NULL. Column order matters: getAllProfiles selects all columns,
        // and getAdapter reads column 0 as _ID.
        db.execSQL("CREATE TABLE " + TIMERS_TABLE + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + TimerColumns.NAME + " TEXT UNIQUE,"
                + TimerColumns.ROUNDS + " INTEGER,"
                + TimerColumns.ROUND_MILLIS + " INTEGER,"
                + TimerColumns.REST_MILLIS + " INTEGER,"
                + TimerColumns.WARNING_SECOND + " INTEGER,"
                + TimerColumns.USER_MADE + " INTEGER,"
                + TimerColumns.ROUND_CHIRP + " INTEGER,"
                + TimerColumns.PREP_TIME + " INTEGER,"
                + TimerColumns.BIG_CLOCK + " INTEGER,"
                + TimerColumns.BELL + " TEXT,"
                + TimerColumns.TEXT_BELL + " TEXT,"
                + TimerColumns.VIBRATE + " INTEGER,"
                + TimerColumns.SOUND_PATH + " TEXT,"

                + TimerColumns.END10S + " INTEGER,"
                + TimerColumns.END321 + " INTEGER,"

                + TimerColumns.ROUND01 + " INTEGER,"
                + TimerColumns.ROUND02 + " INTEGER,"
                + TimerColumns.ROUND03 + " INTEGER,"
                + TimerColumns.ROUND04 + " INTEGER,"
                + TimerColumns.ROUND05 + " INTEGER,"
                + TimerColumns.ROUND06 + " INTEGER,"
                + TimerColumns.ROUND07 + " INTEGER,"
                + TimerColumns.ROUND08 + " INTEGER,"
                + TimerColumns.ROUND09 + " INTEGER,"
                + TimerColumns.ROUND010 + " INTEGER,"
                + TimerColumns.ROUND011 + " INTEGER,"
                + TimerColumns.ROUND012 + " INTEGER,"
                + TimerColumns.TEMP_INT1 + " INTEGER,"

                + TimerColumns.REST01 + " INTEGER,"
                + TimerColumns.REST02 + " INTEGER,"
                + TimerColumns.REST03 + " INTEGER,"
                + TimerColumns.REST04 + " INTEGER,"
                + TimerColumns.REST05 + " INTEGER,"
                + TimerColumns.REST06 + " INTEGER,"
                + TimerColumns.REST07 + " INTEGER,"
                + TimerColumns.REST08 + " INTEGER,"
                + TimerColumns.REST09 + " INTEGER,"
                + TimerColumns.REST010 + " INTEGER,"
                + TimerColumns.REST011 + " INTEGER,"
                + TimerColumns.REST012 + " INTEGER,"
                + TimerColumns.TEMP_INT2 + " INTEGER,"

                + TimerColumns.TEMP_INT3 + " INTEGER,"
                + TimerColumns.TEMP_STR1 + " TEXT,"
                + TimerColumns.TEMP_STR2 + " TEXT,"
                + TimerColumns.TEMP_STR3 + " TEXT"
                + ");");

        // Seeding runs inside onCreate, so each timer goes through the static insert with this db.
        // A timer with a blank name, or a name already inserted, gets -1 and is skipped without
        // stopping the loop.
        PredefinedTimerParser parser = new PredefinedTimerParser(mContext.getResources().openRawResource(R.raw.predefined_timers));
        for (RoundTimer rp : parser.getTimers()) {
            insert(rp, db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

        // Steps are cumulative: a version 4 database runs this block and then the one below, and a
        // version 5 database runs only the one below. Each ALTER adds one column, and rows already
        // present take that column's default.
        if (oldVersion < 5) {
            // This column has no default, so rows already present hold NULL in it.
            String inner_check = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND_CHIRP + " INTEGER;";
            db.execSQL(inner_check);

            String prep_time = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.PREP_TIME + " INTEGER not null default 0;";
            db.execSQL(prep_time);

            String large_clock = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.BIG_CLOCK + " INTEGER not null default 0;";
            db.execSQL(large_clock);

            String bell = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.BELL + " TEXT not null default default_text;";
            db.execSQL(bell);

            String text_bell = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.TEXT_BELL + " TEXT not null default default_text;";
            db.execSQL(text_bell);

            String vibration = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.VIBRATE + " INTEGER not null default 0;";
            db.execSQL(vibration);

            String sound_path = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.SOUND_PATH + " TEXT not null default default_text;";
            db.execSQL(sound_path);

            String end10s = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.END10S + " INTEGER not null default 0;";
            db.execSQL(end10s);

            String end321 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.END321 + " INTEGER not null default 0;";
            db.execSQL(end321);

            String tempint1 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.TEMP_INT1 + " INTEGER not null default 0;";
            db.execSQL(tempint1);

            String tempint2 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.TEMP_INT2 + " INTEGER not null default 0;";
            db.execSQL(tempint2);

            String tempint3 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.TEMP_INT3 + " INTEGER not null default 0;";
            db.execSQL(tempint3);

            String tempstr1 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.TEMP_STR1 + " TEXT not null default default_text;";
            db.execSQL(tempstr1);

            String tempstr2 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.TEMP_STR2 + " TEXT not null default default_text;";
            db.execSQL(tempstr2);

            String tempstr3 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.TEMP_STR3 + " TEXT not null default default_text;";
            db.execSQL(tempstr3);

            // Upgraded rows get 180 in each of the twelve per-round columns, while rows inserted
            // later take whatever the RoundTimer carries.
            String round01 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND01 + " INTEGER not null default 180;";
            db.execSQL(round01);

            String round02 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND02 + " INTEGER not null default 180;";
            db.execSQL(round02);

            String round03 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND03 + " INTEGER not null default 180;";
            db.execSQL(round03);

            String round04 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND04 + " INTEGER not null default 180;";
            db.execSQL(round04);

            String round05 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND05 + " INTEGER not null default 180;";
            db.execSQL(round05);

            String round06 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND06 + " INTEGER not null default 180;";
            db.execSQL(round06);

            String round07 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND07 + " INTEGER not null default 180;";
            db.execSQL(round07);

            String round08 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND08 + " INTEGER not null default 180;";
            db.execSQL(round08);

            String round09 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND09 + " INTEGER not null default 180;";
            db.execSQL(round09);

            String round010 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND010 + " INTEGER not null default 180;";
            db.execSQL(round010);

            String round011 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND011 + " INTEGER not null default 180;";
            db.execSQL(round011);

            String round012 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.ROUND012 + " INTEGER not null default 180;";
            db.execSQL(round012);
        }
        // Rest columns start at 0 for rows already present, so an upgraded timer has no per-rest
        // values until updateWithPerRoundTimes writes them.
        if (oldVersion < 6) {

            String rest01 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST01 + " INTEGER not null default 0;";
            db.execSQL(rest01);

            String rest02 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST02 + " INTEGER not null default 0;";
            db.execSQL(rest02);

            String rest03 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST03 + " INTEGER not null default 0;";
            db.execSQL(rest03);

            String rest04 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST04 + " INTEGER not null default 0;";
            db.execSQL(rest04);

            String rest05 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST05 + " INTEGER not null default 0;";
            db.execSQL(rest05);

            String rest06 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST06 + " INTEGER not null default 0;";
            db.execSQL(rest06);

            String rest07 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST07 + " INTEGER not null default 0;";
            db.execSQL(rest07);

            String rest08 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST08 + " INTEGER not null default 0;";
            db.execSQL(rest08);

            String rest09 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST09 + " INTEGER not null default 0;";
            db.execSQL(rest09);

            String rest010 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST010 + " INTEGER not null default 0;";
            db.execSQL(rest010);

            String rest011 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST011 + " INTEGER not null default 0;";
            db.execSQL(rest011);

            String rest012 = "ALTER TABLE " + TIMERS_TABLE + " ADD COLUMN " + TimerColumns.REST012 + " INTEGER not null default 0;";
            db.execSQL(rest012);

        }
    }

    /**
     * Static and given the database as a parameter so that onCreate can seed the table it is
     * creating. Returns the new row id, or -1 when the name is null or blank (for example "   "
     * trims to length 0) or when SQLite rejects the row, such as a second timer with the same NAME
     * under the UNIQUE constraint.
     */
    public static long insert(RoundTimer roundTimer, SQLiteDatabase db) {
        if (roundTimer.name == null || roundTimer.name.trim().length() == 0) {
            return -1;
        }

        ContentValues initialValues = null;
        long retId;
        try {
            initialValues = new ContentValues();
            initialValues.put(TimersDataBase.TimerColumns.NAME, roundTimer.name);
            initialValues.put(TimersDataBase.TimerColumns.ROUNDS, roundTimer.roundsNumber);
            initialValues.put(TimersDataBase.TimerColumns.ROUND_MILLIS, roundTimer.roundTime);
            initialValues.put(TimersDataBase.TimerColumns.REST_MILLIS, roundTimer.restTime);
            initialValues.put(TimersDataBase.TimerColumns.WARNING_SECOND, roundTimer.roundWarning);
            // USER_MADE stores the removed flag as 1 or 0; only rows stored with 1 can later be
            // removed by delete.
            initialValues.put(TimersDataBase.TimerColumns.USER_MADE, roundTimer.removed ? 1 : 0);

            initialValues.put(TimersDataBase.TimerColumns.ROUND_CHIRP, roundTimer.roundChirp);
            // BIG_CLOCK, BELL, TEXT_BELL, VIBRATE, SOUND_PATH, END10S, END321, TEMP_INT3 and the
            // TEMP_STR columns are not written here, so they take the column default: NULL in a
            // table built by onCreate, the declared default in an upgraded one.
            initialValues.put(TimersDataBase.TimerColumns.PREP_TIME, roundTimer.prep_time);

            initialValues.put(TimersDataBase.TimerColumns.ROUND01, roundTimer.roundTime1);
            initialValues.put(TimersDataBase.TimerColumns.ROUND02, roundTimer.roundTime2);
            initialValues.put(TimersDataBase.TimerColumns.ROUND03, roundTimer.roundTime3);
            initialValues.put(TimersDataBase.TimerColumns.ROUND04, roundTimer.roundTime4);
            initialValues.put(TimersDataBase.TimerColumns.ROUND05, roundTimer.roundTime5);
            initialValues.put(TimersDataBase.TimerColumns.ROUND06, roundTimer.roundTime6);
            initialValues.put(TimersDataBase.TimerColumns.ROUND07, roundTimer.roundTime7);
            initialValues.put(TimersDataBase.TimerColumns.ROUND08, roundTimer.roundTime8);
            initialValues.put(TimersDataBase.TimerColumns.ROUND09, roundTimer.roundTime9);
            initialValues.put(TimersDataBase.TimerColumns.ROUND010, roundTimer.roundTime10);
            initialValues.put(TimersDataBase.TimerColumns.ROUND011, roundTimer.roundTime11);
            initialValues.put(TimersDataBase.TimerColumns.ROUND012, roundTimer.roundTime12);
            // TEMP_INT1 holds mytime_flag, which is stored alongside the twelve per-round values.
            initialValues.put(TimersDataBase.TimerColumns.TEMP_INT1, roundTimer.mytime_flag);

            initialValues.put(TimersDataBase.TimerColumns.REST01, roundTimer.restTime1);
            initialValues.put(TimersDataBase.TimerColumns.REST02, roundTimer.restTime2);
            initialValues.put(TimersDataBase.TimerColumns.REST03, roundTimer.restTime3);
            initialValues.put(TimersDataBase.TimerColumns.REST04, roundTimer.restTime4);
            initialValues.put(TimersDataBase.TimerColumns.REST05, roundTimer.restTime5);
            initialValues.put(TimersDataBase.TimerColumns.REST06, roundTimer.restTime6);
            initialValues.put(TimersDataBase.TimerColumns.REST07, roundTimer.restTime7);
            initialValues.put(TimersDataBase.TimerColumns.REST08, roundTimer.restTime8);
            initialValues.put(TimersDataBase.TimerColumns.REST09, roundTimer.restTime9);
            initialValues.put(TimersDataBase.TimerColumns.REST010, roundTimer.restTime10);
            initialValues.put(TimersDataBase.TimerColumns.REST011, roundTimer.restTime11);
            initialValues.put(TimersDataBase.TimerColumns.REST012, roundTimer.restTime12);
            // TEMP_INT2 holds myrest_flag, which is stored alongside the twelve per-rest values.
            initialValues.put(TimersDataBase.TimerColumns.TEMP_INT2, roundTimer.myrest_flag);

            // SQLiteDatabase.insert reports a rejected row as -1 rather than throwing; the catch
            // covers any SQLException that still escapes.
            retId = db.insert(TIMERS_TABLE, null, initialValues);
        } catch (SQLException e) {
            retId = -1;
        }

        return retId;
    }

    /**
     * Reads one row by primary key and copies it into a new RoundTimer, or returns null when no
     * row has that id. The projection order fixes the indexes read below: 0 is _ID and is not
     * copied, 1 is NAME, the per-round values sit at 9 to 20 with their flag at 21, and the
     * per-rest values sit at 22 to 33 with their flag at 34.
     */
    public RoundTimer query(long id) {
        SQLiteDatabase db = getReadableDatabase();
        // The id is bound as a string argument, e.g. id 7 gives the clause _id=? with "7".
        Cursor cursor = db.query(TIMERS_TABLE, new String[]{TimerColumns._ID, TimerColumns.NAME, TimerColumns.ROUNDS,
                TimerColumns.ROUND_MILLIS, TimerColumns.REST_MILLIS, TimerColumns.WARNING_SECOND,
                TimerColumns.USER_MADE, TimerColumns.ROUND_CHIRP, TimerColumns.PREP_TIME,

                TimerColumns.ROUND01, TimerColumns.ROUND02, TimerColumns.ROUND03, TimerColumns.ROUND04,
                TimerColumns.ROUND05, TimerColumns.ROUND06, TimerColumns.ROUND07, TimerColumns.ROUND08,
                TimerColumns.ROUND09, TimerColumns.ROUND010, TimerColumns.ROUND011, TimerColumns.ROUND012,
                TimerColumns.TEMP_INT1,

                TimerColumns.REST01, TimerColumns.REST02, TimerColumns.REST03, TimerColumns.REST04,
                TimerColumns.REST05, TimerColumns.REST06, TimerColumns.REST07, TimerColumns.REST08,
                TimerColumns.REST09, TimerColumns.REST010, TimerColumns.REST011, TimerColumns.REST012,
                TimerColumns.TEMP_INT2

        }, TimerColumns._ID + "=?", new String[]{String.valueOf(id)},
                null, null, null);

        RoundTimer roundTimer = null;
        // A zero count means the id matched nothing, and roundTimer stays null.
        if (cursor != null && cursor.getCount() != 0) {
            // A new cursor sits before the first row, so it must move there before any get call.
            cursor.moveToFirst();
            roundTimer = new RoundTimer();
            roundTimer.name = cursor.getString(1);
            roundTimer.roundsNumber = cursor.getInt(2);
            roundTimer.roundTime = cursor.getLong(3);
            roundTimer.restTime = cursor.getLong(4);
            roundTimer.roundWarning = cursor.getLong(5);
            // Any USER_MADE value other than 1 reads as false.
            roundTimer.removed = cursor.getInt(6) == 1;
            roundTimer.roundChirp = cursor.getLong(7);
            roundTimer.prep_time = cursor.getInt(8);

            roundTimer.roundTime1 = cursor.getInt(9);
            roundTimer.roundTime2 = cursor.getInt(10);
            roundTimer.roundTime3 = cursor.getInt(11);
            roundTimer.roundTime4 = cursor.getInt(12);
            roundTimer.roundTime5 = cursor.getInt(13);
            roundTimer.roundTime6 = cursor.getInt(14);
            roundTimer.roundTime7 = cursor.getInt(15);
            roundTimer.roundTime8 = cursor.getInt(16);
            roundTimer.roundTime9 = cursor.getInt(17);
            roundTimer.roundTime10 = cursor.getInt(18);
            roundTimer.roundTime11 = cursor.getInt(19);
            roundTimer.roundTime12 = cursor.getInt(20);
            roundTimer.mytime_flag = cursor.getInt(21);

            roundTimer.restTime1 = cursor.getInt(22);
            roundTimer.restTime2 = cursor.getInt(23);
            roundTimer.restTime3 = cursor.getInt(24);
            roundTimer.restTime4 = cursor.getInt(25);
            roundTimer.restTime5 = cursor.getInt(26);
            roundTimer.restTime6 = cursor.getInt(27);
            roundTimer.restTime7 = cursor.getInt(28);
            roundTimer.restTime8 = cursor.getInt(29);
            roundTimer.restTime9 = cursor.getInt(30);
            roundTimer.restTime10 = cursor.getInt(31);
            roundTimer.restTime11 = cursor.getInt(32);
            roundTimer.restTime12 = cursor.getInt(33);
            roundTimer.myrest_flag = cursor.getInt(34);

        }
        cursor.close();
        return roundTimer;
    }

    /**
     * Collects every row id in the order the query returns them, with no ORDER BY. An empty table
     * gives a count of 0, so the loop never reads and the list comes back empty.
     */
    public List<Integer> queryID() {
        List<Integer> mList = new ArrayList<Integer>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TIMERS_TABLE, new String[]{TimerColumns._ID}, null, null,
                null, null, null);

        Integer cursorSize = cursor.getCount();
        Integer cursorCount = 0;
        cursor.moveToFirst();
        // Counting up to getCount stops after the last row: with 3 rows it reads positions 0, 1
        // and 2.
        while (cursorCount < cursorSize) {
            mList.add(cursor.getInt(0));
            cursor.moveToNext();
            cursorCount++;
        }
        cursor.close();

        return mList;
    }

    /**
     * Writes the summary fields and the two flag columns, leaving the per-round and per-rest
     * columns and USER_MADE untouched. Use updateWithPerRoundTimes to also rewrite the per-round
     * values.
     */
    public boolean update(RoundTimer roundTimer, long profileId) {
        // Blank names are refused before the database opens, so false means nothing was written.
        if (roundTimer.name == null || roundTimer.name.trim().length() == 0) {
            return false;
        }

        SQLiteDatabase db = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(TimersDataBase.TimerColumns.NAME, roundTimer.name);
        values.put(TimersDataBase.TimerColumns.ROUNDS, roundTimer.roundsNumber);
        values.put(TimersDataBase.TimerColumns.ROUND_MILLIS, roundTimer.roundTime);
        values.put(TimersDataBase.TimerColumns.REST_MILLIS, roundTimer.restTime);
        values.put(TimersDataBase.TimerColumns.WARNING_SECOND, roundTimer.roundWarning);

        values.put(TimersDataBase.TimerColumns.ROUND_CHIRP, roundTimer.roundChirp);
        values.put(TimersDataBase.TimerColumns.PREP_TIME, roundTimer.prep_time);

        values.put(TimerColumns.TEMP_INT1, roundTimer.mytime_flag);
        values.put(TimerColumns.TEMP_INT2, roundTimer.myrest_flag);

        // The number of rows changed is not returned, so an unknown profileId still yields true;
        // true only means the name passed the check.
        db.update(TIMERS_TABLE,
                values,
                TimerColumns._ID + "=?",
                new String[]{String.valueOf(profileId)});
        return true;
    }

    /**
     * Writes everything update writes, plus the twelve per-round and twelve per-rest columns.
     * USER_MADE is still left as stored, so neither update method changes whether a profile can be
     * deleted.
     */
    public boolean updateWithPerRoundTimes(RoundTimer roundTimer, long profileId) {
        if (roundTimer.name == null || roundTimer.name.trim().length() == 0) {
            return false;
        }

        SQLiteDatabase db = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(TimersDataBase.TimerColumns.NAME, roundTimer.name);
        values.put(TimersDataBase.TimerColumns.ROUNDS, roundTimer.roundsNumber);
        values.put(TimersDataBase.TimerColumns.ROUND_MILLIS, roundTimer.roundTime);
        values.put(TimersDataBase.TimerColumns.REST_MILLIS, roundTimer.restTime);
        values.put(TimersDataBase.TimerColumns.WARNING_SECOND, roundTimer.roundWarning);

        values.put(TimersDataBase.TimerColumns.ROUND_CHIRP, roundTimer.roundChirp);
        values.put(TimersDataBase.TimerColumns.PREP_TIME, roundTimer.prep_time);


        values.put(TimersDataBase.TimerColumns.ROUND01, roundTimer.roundTime1);
        values.put(TimersDataBase.TimerColumns.ROUND02, roundTimer.roundTime2);
        values.put(TimersDataBase.TimerColumns.ROUND03, roundTimer.roundTime3);
        values.put(TimersDataBase.TimerColumns.ROUND04, roundTimer.roundTime4);
        values.put(TimersDataBase.TimerColumns.ROUND05, roundTimer.roundTime5);
        values.put(TimersDataBase.TimerColumns.ROUND06, roundTimer.roundTime6);
        values.put(TimersDataBase.TimerColumns.ROUND07, roundTimer.roundTime7);
        values.put(TimersDataBase.TimerColumns.ROUND08, roundTimer.roundTime8);
        values.put(TimersDataBase.TimerColumns.ROUND09, roundTimer.roundTime9);
        values.put(TimersDataBase.TimerColumns.ROUND010, roundTimer.roundTime10);
        values.put(TimersDataBase.TimerColumns.ROUND011, roundTimer.roundTime11);
        values.put(TimersDataBase.TimerColumns.ROUND012, roundTimer.roundTime12);
        values.put(TimersDataBase.TimerColumns.TEMP_INT1, roundTimer.mytime_flag);

        values.put(TimersDataBase.TimerColumns.REST01, roundTimer.restTime1);
        values.put(TimersDataBase.TimerColumns.REST02, roundTimer.restTime2);
        values.put(TimersDataBase.TimerColumns.REST03, roundTimer.restTime3);
        values.put(TimersDataBase.TimerColumns.REST04, roundTimer.restTime4);
        values.put(TimersDataBase.TimerColumns.REST05, roundTimer.restTime5);
        values.put(TimersDataBase.TimerColumns.REST06, roundTimer.restTime6);
        values.put(TimersDataBase.TimerColumns.REST07, roundTimer.restTime7);
        values.put(TimersDataBase.TimerColumns.REST08, roundTimer.restTime8);
        values.put(TimersDataBase.TimerColumns.REST09, roundTimer.restTime9);
        values.put(TimersDataBase.TimerColumns.REST010, roundTimer.restTime10);
        values.put(TimersDataBase.TimerColumns.REST011, roundTimer.restTime11);
        values.put(TimersDataBase.TimerColumns.REST012, roundTimer.restTime12);
        values.put(TimersDataBase.TimerColumns.TEMP_INT2, roundTimer.myrest_flag);

        // As in update, true is returned whatever number of rows matched.
        db.update(TIMERS_TABLE,
                values,

                TimerColumns._ID + "=?",
                new String[]{String.valueOf(profileId)});
        return true;
    }

    /**
     * Deletes only a row that has this id and a USER_MADE of 1, returning the count removed: 1 for
     * a removable match, and 0 for a missing id or a row inserted with removed false.
     */
    public int delete(long profileId) {
        SQLiteDatabase db = getReadableDatabase();

        return db.delete(TIMERS_TABLE,
                TimerColumns._ID + "=? AND " + TimerColumns.USER_MADE + "=?",
                new String[]{String.valueOf(profileId), "1"});
    }

    /**
     * A null projection selects all columns, including the _id column that CursorAdapter needs.
     * The caller owns the returned cursor; getAdapter hands it to the adapter.
     */
    public Cursor getAllProfiles() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TIMERS_TABLE, null, null, null,
                null, null, null);

        return cursor;
    }

    /**
     * Returns the cached adapter, or builds a new one when none exists or its cursor was closed.
     * The context argument is used only when building, and it must be a ProfilesActivity, because
     * the edit button casts the adapter's context when clicked.
     */
    public CursorAdapter getAdapter(Context context) {
        if (mProfilesAdapter != null && !mProfilesAdapter.getCursor().isClosed()) {
            // requery reruns the same query on the existing cursor, so rows added or deleted since
            // then show up without a new adapter.
            mProfilesAdapter.getCursor().requery();
        } else {
            final Cursor cursor = getAllProfiles();
            synchronized (this) {

                // Only NAME is shown, in the profile_item_name view of each row.
                String[] from = {TimerColumns.NAME};
                int[] to = {R.id.profile_item_name};
                mProfilesAdapter = new SimpleCursorAdapter(context, R.layout.profile_item, cursor, from, to) {
                    @Override
                    public View newView(Context context, Cursor cursor, ViewGroup parent) {
                        View v = super.newView(context, cursor, parent);
                        // Each new row view gets its own listener. The timer id is read from the
                        // tag at click time, so the listener stays correct when bindView reuses
                        // the view for another row.
                        ImageView editButton = (ImageView) v.findViewById(R.id.profile_item_edit);
                        editButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(TimersDataBase.this.mContext, ChangeSettings.class);
                                // The tag is the Long that bindView sets, unboxed here.
                                intent.putExtra(BoxingActivity.TIMER_ID, (long) view.getTag());
                                intent.setAction(Intent.ACTION_EDIT);
                                // mContext need not be an activity, and starting an activity from
                                // a non-activity context requires this flag.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Keeps the profiles screen from sending the user back to the
                                // timer screen when it pauses.
                                ((ProfilesActivity) context).mCreateNew = true;
                                TimersDataBase.this.mContext.startActivity(intent);
                            }
                        });
                        return v;
                    }

                    @Override
                    public void bindView(View view, Context context, Cursor cursor) {
                        super.bindView(view, context, cursor);
                        // A recycled row shows another timer, so its edit image takes that
                        // timer's id. Column 0 is _ID because getAllProfiles selects every column
                        // in table order.
                        view.findViewById(R.id.profile_item_edit).setTag(cursor.getLong(0));
                    }
                };

            }
        }
        return mProfilesAdapter;
    }

    /*
     * Reads the temporary profile saved in shared preferences.
     * @param resources - resources to be used to get key names.
     * @param prefs - preferences from where we should read the temporary profile.
     * @return temporary RoundTimer, or null if none is saved.
     */
    public static RoundTimer getTimerFromPreferences(Resources resources, SharedPreferences prefs) {
        // A temporary profile exists only when the title key is present; otherwise the method
        // returns null. The name comes from resources, not from the stored title.
        RoundTimer roundTimer = null;
        if (prefs.contains(resources.getString(R.string.key_title))) {
            roundTimer = new RoundTimer();
            roundTimer.name = resources.getString(R.string.temporary_profile_name);
            // Preferences hold these numbers as strings, which are parsed here: "3" for rounds
            // gives 3, a missing key gives 0, and a non-numeric value throws
            // NumberFormatException.
            roundTimer.roundsNumber = Integer.parseInt(prefs.getString(resources.getString(R.string.key_rounds_number), "0"));
            roundTimer.roundTime = Long.parseLong(prefs.getString(resources.getString(R.string.key_round_time), "0"));
            roundTimer.restTime = Long.parseLong(prefs.getString(resources.getString(R.string.key_rest_time), "0"));
            roundTimer.roundWarning = Long.parseLong(prefs.getString(resources.getString(R.string.key_round_warning), "0"));
        }
        return roundTimer;
    }

    /**
     * Column names for the timers table, with _ID inherited from BaseColumns. The strings are the
     * stored column names and must not change, or existing databases lose their columns. Several
     * differ from their constant names, e.g. USER_MADE is stored as timer_can_be_removed and
     * ROUND_CHIRP as inner_check.
     */
    public interface TimerColumns extends BaseColumns {
        String NAME = "timer_name";
        String ROUNDS = "timer_rounds_number";
        String ROUND_MILLIS = "timer_round_time";
        String REST_MILLIS = "timer_rest_time";
        String WARNING_SECOND = "timer_round_warning";
        /**
         * Only rows with 1 in this column can be deleted by delete.
         */
        String USER_MADE = "timer_can_be_removed";
        String ROUND_CHIRP = "inner_check";
        String PREP_TIME = "prep_time";
        String BIG_CLOCK = "large_clock";
        String BELL = "bell";
        String TEXT_BELL = "text_bell";
        String VIBRATE = "vibrate";
        String SOUND_PATH = "sound_path";
        String END10S = "end10s";
        String END321 = "end321";

        String ROUND01 = "round01";
        String ROUND02 = "round02";
        String ROUND03 = "round03";
        String ROUND04 = "round04";
        String ROUND05 = "round05";
        String ROUND06 = "round06";
        String ROUND07 = "round07";
        String ROUND08 = "round08";
        String ROUND09 = "round09";
        String ROUND010 = "round010";
        String ROUND011 = "round011";
        String ROUND012 = "round012";

        /**
         * Written and read together with the twelve per-round columns by insert, query and
         * updateWithPerRoundTimes, and on its own by update.
         */
        String TEMP_INT1 = "tmp_int1";


        String REST01 = "rest01";
        String REST02 = "rest02";
        String REST03 = "rest03";
        String REST04 = "rest04";
        String REST05 = "rest05";
        String REST06 = "rest06";
        String REST07 = "rest07";
        String REST08 = "rest08";
        String REST09 = "rest09";
        String REST010 = "rest010";
        String REST011 = "rest011";
        String REST012 = "rest012";

        /**
         * Written and read together with the twelve per-rest columns by insert, query and
         * updateWithPerRoundTimes, and on its own by update.
         */
        String TEMP_INT2 = "tmp_int2";

        String TEMP_INT3 = "tmp_int3";
        String TEMP_STR1 = "tmp_str1";
        String TEMP_STR2 = "tmp_str2";
        String TEMP_STR3 = "tmp_str3";
    }
}
