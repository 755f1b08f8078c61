/*
 * Tests of the profiles list, reached as a user would through the timer screen's button. Setup
 * launches the app, clicks the button, builds ProfilesActivity from the intent that was started
 * and clears the recorded starts. Each test then drives taps, pauses, context-menu deletes or file
 * import and export, and checks the database, the stored current id, toasts and the next started
 * intent.
 */
package com.lorvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The profiles list as the timer screen opens it (JOBS 12-17). */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TimersDataBase db;
    private ActivityController<ProfilesActivity> controller;
    private ProfilesActivity profiles;
    private ListView list;

    @Before
    public void openFromTheTimerScreen() throws Exception {
        // A fresh launch per test gives each test its own app state.
        Activity screen = Host.launch().get();
        db = ((BoxingApplication) app).mHelperDB;
        screen.findViewById(R.id.imageButton2).performClick();
        // Robolectric records started activities but does not run them, so the list is built by
        // hand from the intent the timer screen started.
        controller = Robolectric.buildActivity(ProfilesActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        profiles = controller.get();
        list = profiles.findViewById(R.id.profiles_list);
        // This is cleared so that later getNextStartedActivity calls see only what the profiles
        // screen starts.
        shadowOf(app).clearNextStartedActivities();
    }

    private void assertBackToTheTimerScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BoxingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(BoxingActivity.TIMER_RESET, false));
        assertTrue(profiles.isFinishing());
    }

    @Test
    public void tappingATimerMakesItCurrentAndReturnsWithAReset() {
        // The list holds one row more than the three stored timers.
        assertEquals(1 + 3, list.getCount());
        shadowOf(list).performItemClick(2);
        // Position 2 is a timer row, and its item id is the database id that must now be stored as
        // current.
        assertEquals(list.getItemIdAtPosition(2), Host.storedTimerId());
        assertBackToTheTimerScreen();
    }

    @Test
    public void leavingAnyOtherWayReturnsToTheTimerScreen() {
        // Pausing with no tap at all must still start the timer screen with a reset and finish the
        // list.
        controller.pause();
        assertBackToTheTimerScreen();
    }

    private boolean delete(long id) {
        // The timer's database id is carried as the row id, with a null view and position 0.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, id);
        // Overriding getMenuInfo hands the context handler the info built above.
        return profiles.onContextItemSelected(new RoboMenuItem(765) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    @Test
    public void deleteRemovesUserMadeTimersOnlyAndNeverTheCurrentOne() {
        // This copies timer 2, renames it and sets removed to true before inserting it as a new
        // row. The assertions below show that this copy can be deleted while timer 2 cannot.
        RoundTimer mine = db.query(2);
        mine.name = "Mine";
        mine.removed = true;
        long id = TimersDataBase.insert(mine, db.getWritableDatabase());

        // Timer 1 is the current one after launch, so the delete returns false with the refusal
        // toast.
        assertEquals(false, delete(1));
        assertEquals("Cannot Delete Currently Used Profile!!!", ShadowToast.getTextOfLatestToast());
        // Timer 2 is refused with no_remove, and the count of four shows that nothing was deleted.
        delete(2);
        assertEquals(profiles.getString(R.string.no_remove), ShadowToast.getTextOfLatestToast());
        assertEquals(4, db.queryID().size());

        delete(id);
        assertNull(db.query(id));
        assertEquals(3, db.queryID().size());
    }

    @Test
    public void createOpensSettingsOnATemporaryProfileSavedOnlyOnceRetitled() {
        // The create button starts an ACTION_MAIN intent, and ChangeSettings built from it shows
        // the placeholder title "New timer".
        profiles.findViewById(R.id.buttonP).performClick();
        Intent create = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, create.getAction());
        assertTrue(profiles.isFinishing());

        ActivityController<ChangeSettings> settings = Robolectric.buildActivity(ChangeSettings.class, create).setup();
        EditTextPreference title = (EditTextPreference) settings.get().findPreference("key_title");
        assertEquals("New timer", title.getText());
        settings.pause();
        // Pausing while the title is still the placeholder is refused with no_insert_invalid_name,
        // and no row is added.
        assertEquals(profiles.getString(R.string.no_insert_invalid_name), ShadowToast.getTextOfLatestToast());
        assertEquals(3, db.queryID().size());

        title.setText("Sparring");
        // After the title changes, the next pause saves. The new row becomes the stored current
        // timer and the count rises to four.
        settings.resume().pause();
        assertEquals("Sparring", db.query(Host.storedTimerId()).name);
        assertEquals(4, db.queryID().size());
    }

    @Test
    public void theEditImageOpensSettingsForItsTimer() {
        // This taps the edit image inside child 2, which holds position 2 because the list starts
        // unscrolled.
        list.getChildAt(2).findViewById(R.id.profile_item_edit).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeSettings.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(list.getItemIdAtPosition(2), edit.getLongExtra(BoxingActivity.TIMER_ID, -1));
        // Once the edit intent is out, pausing the list must not also start the timer screen.
        controller.pause();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A row that the list recycles for another timer edits that timer.
        list.getAdapter().getView(3, list.getChildAt(2), list).findViewById(R.id.profile_item_edit).performClick();
        // Handing row 2 to getView as convertView rebinds it to position 3, so the click must
        // carry position 3's id and not the one the row showed first.
        assertEquals(list.getItemIdAtPosition(3),
                shadowOf(app).getNextStartedActivity().getLongExtra(BoxingActivity.TIMER_ID, -1));
    }

    private void importFile(String text) {
        profiles.findViewById(R.id.buttonImport).performClick();
        // The chooser intent is kept so that the result can be delivered against it.
        Intent chooser = shadowOf(profiles).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://files/profiles.json");
        // Every read of this URI through the resolver now returns the given text.
        shadowOf(profiles.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(text.getBytes()));
        // This delivers the file as if the user had picked it, which runs the activity's result
        // handling.
        shadowOf(profiles).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
    }

    @Test
    public void exportWritesAJsonArrayThatImportReadsBack() throws Exception {
        // Robolectric answers the first insert into MediaStore with the row id 1.
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Whatever the export writes to its new Downloads row lands in written.
        shadowOf(profiles.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), written);
        profiles.findViewById(R.id.buttonExport).performClick();
        // Only the toast's fixed prefix is compared; the file name after it is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Profiles exported to Downloads/boxing_profiles_"));
        JSONArray exported = new JSONArray(written.toString());
        // The export holds one object per stored timer, and the first has a 180-second round.
        assertEquals(3, exported.length());
        assertEquals(180, exported.getJSONObject(0).getLong("roundTime"));

        exported.getJSONObject(0).put("name", "Boxing copy");
        importFile(exported.toString(2));
        // Only the renamed object is imported; the two unchanged ones are counted as skipped.
        assertEquals("Imported 1 profiles, skipped 2", ShadowToast.getTextOfLatestToast());
        // The test takes the new timer's id to equal the row count, 4.
        RoundTimer copy = db.query(db.queryID().size());
        assertEquals("Boxing copy", copy.name);
        assertEquals(180, copy.roundTime);
        // An imported timer comes in with removed true, like the deletable copy in the delete
        // test.
        assertTrue(copy.removed);
        assertEquals(1 + 4, list.getCount());
    }

    @Test
    public void aBadImportFileEndsInAnErrorToast() {
        // A JSON object stands where an array is expected, so the import fails with an error toast
        // and adds no row.
        importFile("{\"name\": \"not an array\"}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error importing profiles"));
        assertEquals(3, db.queryID().size());
    }
}
