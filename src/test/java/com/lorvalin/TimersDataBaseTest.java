/*
 * Checks the timer store under Robolectric: a database file written by hand at schema version 4 is
 * upgraded in place, and insert, update and delete apply their title rules. It also checks that no
 * timer is read from preferences that have no title, and how the clock text is formatted.
 */
package com.lorvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorvalin.util.TimeOperations;

/** The store and the rules that the jobs rest on (JOBS 23). */
@RunWith(RobolectricTestRunner.class)
public class TimersDataBaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aVersion4DatabaseIsUpgradedTo6AndKeepsItsRows() {
        // The table is written at version 4 at the helper's own path, and the helper's first read
        // is expected to upgrade it to 6.
        File path = app.getDatabasePath("boxing_timer.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE timers (_id INTEGER PRIMARY KEY, timer_name TEXT UNIQUE, timer_rounds_number INTEGER,"
                + " timer_round_time INTEGER, timer_rest_time INTEGER, timer_round_warning INTEGER, timer_can_be_removed INTEGER)");
        old.execSQL("INSERT INTO timers VALUES (7, 'Old', 4, 150, 45, 15, 1)");
        old.setVersion(4);
        old.close();

        TimersDataBase db = ((BoxingApplication) app).mHelperDB;
        RoundTimer kept = db.query(7);
        assertEquals(6, db.getReadableDatabase().getVersion());
        assertEquals("Old", kept.name);
        assertEquals(4, kept.roundsNumber);
        assertEquals(150, kept.roundTime);
        assertEquals(45, kept.restTime);
        assertEquals(15, kept.roundWarning);
        // A timer_can_be_removed value of 1 reads back as removed = true.
        assertTrue(kept.removed);
        // The per-round columns added by the upgrade are expected to hold 180 for round times and
        // 0 for rest times.
        assertEquals(180, kept.roundTime12);
        assertEquals(0, kept.restTime12);
        kept.restTime3 = 20;
        db.updateWithPerRoundTimes(kept, 7);
        assertEquals(20, db.query(7).restTime3);
        // delete returns the count of rows removed, here 1.
        assertEquals(1, db.delete(7));
    }

    @Test
    public void insertRefusesABlankOrTakenTitleAndDeleteSpareSeededTimers() {
        TimersDataBase db = ((BoxingApplication) app).mHelperDB;
        RoundTimer timer = db.query(1);
        // The title of seeded timer 1 is already taken, so inserting it again gives -1.
        assertEquals(-1, TimersDataBase.insert(timer, db.getWritableDatabase()));
        timer.name = "  ";
        assertEquals(-1, TimersDataBase.insert(timer, db.getWritableDatabase()));
        assertEquals(false, db.update(timer, 1));
        // The seeded timer 1 is not deleted: the count is 0 and its row is still read back.
        assertEquals(0, db.delete(1));
        assertEquals("Boxing", db.query(1).name);
    }

    @Test
    public void noTemporaryTimerIsReadFromPreferencesWithoutATitle() {
        assertNull(TimersDataBase.getTimerFromPreferences(app.getResources(),
                app.getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0)));
    }

    @Test
    public void clockTextKeepsTwoDigitsAndGrowsPast99Minutes() {
        // Minutes and seconds are padded to two digits each; 6000 s is 100 minutes, which takes
        // three digits.
        assertEquals("00:59", TimeOperations.getMinSec(59));
        assertEquals("99:59", TimeOperations.getMinSec(5999));
        assertEquals("100:00", TimeOperations.getMinSec(6000));
    }
}
