/*
 * Lists the saved timer profiles from the shared database and acts on them: a tap stores the
 * chosen row id and returns to BoxingActivity, the buttons and menu open ChangeSettings to create
 * a profile, a long press deletes one, and two buttons export all profiles to a JSON file in
 * Downloads or import them from a picked file. The flags mCreateNew and mWaitingForFile are shared
 * by the handlers and onPause: each path that leaves on purpose, or opens the file picker, sets
 * one first, because onPause otherwise sends the user back to BoxingActivity with a timer reset
 * and finishes this screen. The export and import paths use the same JSON key names, so a file
 * written by one can be read by the other.
 */
package com.lorvalin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfilesActivity extends Activity {
	/** Create profile item. */
	private static final int MENU_CREATE_PROFILE = 30;

	/** Delete menu item. */
	private static final int MENU_DELETE = 765;

	/** Read-write database storage. */
	private TimersDataBase mDB;

	/** The id of the timer currently in use. */
	private long mUsingTimerId;

	/** Set when a profile is chosen, created or opened for editing, so onPause stays here. */
	Boolean mCreateNew = false;

	/** Flag to prevent redirect when waiting for file picker result. */
	private Boolean mWaitingForFile = false;

	/** Request code for file import. */
	private static final int REQUEST_IMPORT_FILE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.activity_name);
		setContentView(R.layout.profiles);

		ListView profilesList = (ListView) findViewById(R.id.profiles_list);
		// click
		profilesList.setOnItemClickListener(new InternalOnItemClickListener());
		// long click
		registerForContextMenu(profilesList);

		mCreateNew = false;

		// Get the id of the timer currently in use.
		Intent intent = getIntent();
		// Falls back to -1 when the caller sent no timer id; the delete guard in
		// onContextItemSelected compares row ids against this value.
		mUsingTimerId = intent.getLongExtra(BoxingActivity.TIMER_ID, -1);

		// Tell the user how new profiles are created.
		Toast.makeText(this, "Starting a workout profile, will create a new one on top of the current workout.",
						Toast.LENGTH_SHORT).show();

		// Load the list of timers from the database.
		mDB = ((BoxingApplication) getApplication()).mHelperDB;
		CursorAdapter timersAdapter = mDB.getAdapter(this);

		// The header is not selectable, so it takes position 0 and shifts every profile down by
		// one; the click listener reads the row id rather than the position, so the shift does not
		// matter there.
		profilesList.addHeaderView(getLayoutInflater().inflate(R.layout.header, null), null, false);

		profilesList.setAdapter(timersAdapter);
		// manage the cursor via the activity
		startManagingCursor(timersAdapter.getCursor());
		// UI elements
		Button buttonP = (Button) findViewById(R.id.buttonP);

		// Wipes every key in the default SharedPreferences, not just profile keys, so
		// ChangeSettings opens with no values carried over from the current profile. mCreateNew is
		// set before finish() so that the pause that follows does not also start BoxingActivity.
		buttonP.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Launch the activity to create the preferences.
				Context context = getApplicationContext();
				Intent i = new Intent(context, ChangeSettings.class);
				i.setAction(Intent.ACTION_MAIN);

				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// Clear the keys stored in SharedPreferences.
				preferences.edit().clear().commit();

				// Ask the user to change the title so the new profile gets saved.
				Toast.makeText(context, "Please change the title in order to save the changes", Toast.LENGTH_SHORT).show();
				mCreateNew = true;
				// Start the activity in a new, cleared task.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				// Together with FLAG_ACTIVITY_NEW_TASK, this clears the whole existing task, so
				// ChangeSettings becomes its only activity.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				// Finish the current activity.
				finish();
			}
		});

		Button buttonExport = (Button) findViewById(R.id.buttonExport);
		buttonExport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exportProfiles();
			}
		});
		Button buttonImport = (Button) findViewById(R.id.buttonImport);
		buttonImport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				importProfiles();
			}
		});
	}

	/**
	 * Runs for every pause, including the one caused by this activity's own finish(). Without
	 * either flag set, leaving the screen restarts BoxingActivity in a fresh task with TIMER_RESET
	 * set.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Unless a profile was chosen or created, or a file is being picked, return to the boxing activity.
		if (!mCreateNew && !mWaitingForFile) {
			// Create the intent to launch the boxing activity.
			Intent i = new Intent(this, BoxingActivity.class);
			// Add the timer reset flag to tell the boxing activity that is has to reset it's timer.
			i.putExtra(BoxingActivity.TIMER_RESET, true);
			// Start the activity in a new, cleared task.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Start the activity.
			startActivity(i);
			// Finish this activity.
			finish();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.delete);

		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.menu_delete_profile);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Whether the selection was handled.
		boolean success = true;

		// Only MENU_DELETE is handled here; other ids go to the superclass, whose result is
		// returned.
		switch (item.getItemId()) {
			case MENU_DELETE:
				// info.id is the database row id of the long-pressed item, the same id a tap would
				// store as TIMER_ID.
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

				// Check if the profile is the one currently being used.
				if (mUsingTimerId == info.id) {
					// Let the user know they cannot delete the timer.
					success = false;
					Toast.makeText(this, "Cannot Delete Currently Used Profile!!!", Toast.LENGTH_SHORT).show();
					break;
				}

				// A non-zero return from delete counts as success and leads to a requery; zero
				// shows the no_remove message and leaves the list as it is.
				if (mDB.delete(info.id) != 0) {
					CursorAdapter ca = mDB.getAdapter(this);
					ca.getCursor().requery();
				} else {
					Toast.makeText(this, R.string.no_remove, Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				success = super.onContextItemSelected(item);
		}

		return success;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add the items to the menu.
		menu.add(Menu.NONE, MENU_CREATE_PROFILE, Menu.NONE, R.string.menu_create_profile);

		return true;
	} // End onCreateOptionsMenu

	// Handle the user selecting a options menu item.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean selected = true;
		switch (item.getItemId()) {
			// Follows the same steps as the buttonP handler, except that it does not clear the
			// default SharedPreferences first.
			case MENU_CREATE_PROFILE:
				// Launch the activity to create the preferences.
				Intent i = new Intent(this, ChangeSettings.class);

				i.setAction(Intent.ACTION_MAIN);

				// Ask the user to change the title so the new profile gets saved.
				Toast.makeText(this, "Please Change The Title in order to save the changes", Toast.LENGTH_SHORT).show();

				mCreateNew = true;

				// Start the activity in a new, cleared task.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				// Finish the current activity.
				finish();
				break;
			default:
				selected = false;
		}
		return selected;
	} // End onOptionsItemSelected

	/**
	 * Handles taps on list rows by saving the chosen profile and handing control back to
	 * BoxingActivity.
	 */
	private class InternalOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
			Intent intent = new Intent(ProfilesActivity.this, BoxingActivity.class);
			intent.putExtra(BoxingActivity.TIMER_RESET, true);

			// Store the id for use by the boxing activity.
			SharedPreferences prefs = ProfilesActivity.this.getSharedPreferences(BoxingActivity.TIMER_PREFERENCES, 0);
			// commit() writes synchronously, so the new TIMER_ID is already stored when
			// BoxingActivity starts and reads TIMER_PREFERENCES.
			prefs.edit().putLong(BoxingActivity.TIMER_ID, id).commit();

			// Skip the redirect in onPause.
			mCreateNew = true;

			// Call the activity.
			startActivity(intent);

			// End this one.
			finish();
		}
	}

	/**
	 * Reads every profile row into a JSON array, then writes it as one file in Downloads named
	 * with the current time. Any exception along the way is caught and shown as a toast.
	 */
	private void exportProfiles() {
		try {
			Cursor cursor = mDB.getAllProfiles();
			
			// An empty or null cursor ends the export with a message and writes no file; a
			// non-null cursor is closed before returning.
			if (cursor == null || cursor.getCount() == 0) {
				Toast.makeText(this, "No profiles to export", Toast.LENGTH_SHORT).show();
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			
			JSONArray jsonArray = new JSONArray();
			
			while (cursor.moveToNext()) {
				JSONObject timerJson = new JSONObject();
				
				// Column names map to the JSON keys that importProfiles reads back, so renaming a
				// key on one side breaks the other. If a column is missing, getColumnIndex returns
				// -1 and the getter throws, which the outer catch reports.
				timerJson.put("name", cursor.getString(cursor.getColumnIndex("timer_name")));
				timerJson.put("roundsNumber", cursor.getInt(cursor.getColumnIndex("timer_rounds_number")));
				timerJson.put("roundTime", cursor.getLong(cursor.getColumnIndex("timer_round_time")));
				timerJson.put("restTime", cursor.getLong(cursor.getColumnIndex("timer_rest_time")));
				timerJson.put("roundWarning", cursor.getLong(cursor.getColumnIndex("timer_round_warning")));
				timerJson.put("roundChirp", cursor.getLong(cursor.getColumnIndex("inner_check")));
				timerJson.put("prepTime", cursor.getInt(cursor.getColumnIndex("prep_time")));
				
				timerJson.put("roundTime1", cursor.getLong(cursor.getColumnIndex("round01")));
				timerJson.put("roundTime2", cursor.getLong(cursor.getColumnIndex("round02")));
				timerJson.put("roundTime3", cursor.getLong(cursor.getColumnIndex("round03")));
				timerJson.put("roundTime4", cursor.getLong(cursor.getColumnIndex("round04")));
				timerJson.put("roundTime5", cursor.getLong(cursor.getColumnIndex("round05")));
				timerJson.put("roundTime6", cursor.getLong(cursor.getColumnIndex("round06")));
				timerJson.put("roundTime7", cursor.getLong(cursor.getColumnIndex("round07")));
				timerJson.put("roundTime8", cursor.getLong(cursor.getColumnIndex("round08")));
				timerJson.put("roundTime9", cursor.getLong(cursor.getColumnIndex("round09")));
				// The tenth to twelfth slots use the columns round010, round011 and round012, not
				// round10; the rest columns follow the same pattern.
				timerJson.put("roundTime10", cursor.getLong(cursor.getColumnIndex("round010")));
				timerJson.put("roundTime11", cursor.getLong(cursor.getColumnIndex("round011")));
				timerJson.put("roundTime12", cursor.getLong(cursor.getColumnIndex("round012")));
				timerJson.put("mytimeFlag", cursor.getInt(cursor.getColumnIndex("tmp_int1")));
				
				timerJson.put("restTime1", cursor.getLong(cursor.getColumnIndex("rest01")));
				timerJson.put("restTime2", cursor.getLong(cursor.getColumnIndex("rest02")));
				timerJson.put("restTime3", cursor.getLong(cursor.getColumnIndex("rest03")));
				timerJson.put("restTime4", cursor.getLong(cursor.getColumnIndex("rest04")));
				timerJson.put("restTime5", cursor.getLong(cursor.getColumnIndex("rest05")));
				timerJson.put("restTime6", cursor.getLong(cursor.getColumnIndex("rest06")));
				timerJson.put("restTime7", cursor.getLong(cursor.getColumnIndex("rest07")));
				timerJson.put("restTime8", cursor.getLong(cursor.getColumnIndex("rest08")));
				timerJson.put("restTime9", cursor.getLong(cursor.getColumnIndex("rest09")));
				timerJson.put("restTime10", cursor.getLong(cursor.getColumnIndex("rest010")));
				timerJson.put("restTime11", cursor.getLong(cursor.getColumnIndex("rest011")));
				timerJson.put("restTime12", cursor.getLong(cursor.getColumnIndex("rest012")));
				timerJson.put("myrestFlag", cursor.getInt(cursor.getColumnIndex("tmp_int2")));
				
				jsonArray.put(timerJson);
			}
			
			cursor.close();
			
			// Locale.US keeps the digits ASCII, so the file name has the form
			// boxing_profiles_yyyyMMdd_HHmmss.json in every locale.
			String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
			String filename = "boxing_profiles_" + timestamp + ".json";
			// Indents with two spaces per level. The import joins lines without newlines, which
			// JSON parsing accepts because whitespace between tokens is ignored.
			String jsonString = jsonArray.toString(2);
			
			// Below Android 10, the app writes straight to the public Downloads folder. From
			// Android 10 on, the file is created through MediaStore.Downloads, an API that exists
			// only from that level, with RELATIVE_PATH placing it in Downloads.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				
				File file = new File(downloadsDir, filename);
				try (FileOutputStream fos = new FileOutputStream(file)) {
					// String.getBytes() uses the platform default charset, which is UTF-8 on
					// Android.
					fos.write(jsonString.getBytes());
					fos.close();
				}
				
				Toast.makeText(this, "Profiles exported to Downloads/" + filename, Toast.LENGTH_LONG).show();
			} else {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "application/json");
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
				
				// insert returns null when the entry cannot be created; the export then stops with
				// an error toast.
				Uri uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
				if (uri == null) {
					Toast.makeText(this, "Error creating file", Toast.LENGTH_SHORT).show();
					return;
				}
				
				try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
					// The success toast appears only when a stream was actually opened and
					// written.
					if (outputStream != null) {
						outputStream.write(jsonString.getBytes());
						outputStream.close();
						
						Toast.makeText(this, "Profiles exported to Downloads/" + filename, Toast.LENGTH_LONG).show();
					}
				}
			}
			
		} catch (Exception e) {
			Toast.makeText(this, "Error exporting profiles: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void importProfiles() {
		mWaitingForFile = true;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		
		startActivityForResult(Intent.createChooser(intent, "Select JSON file"), REQUEST_IMPORT_FILE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Clears the flag whenever the picker returns, including on cancel, so a later pause
		// redirects again.
		if (requestCode == REQUEST_IMPORT_FILE) {
			mWaitingForFile = false;
		}
		
		// Parsing runs only when the picker returned OK with data, a non-null URI and the import
		// request code.
		if (resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			if (uri != null && requestCode == REQUEST_IMPORT_FILE) {
				try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
					if (inputStream != null) {
						// The whole file is loaded into memory line by line; line breaks are
						// dropped, so only whitespace between JSON tokens is lost.
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
						StringBuilder content = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							content.append(line);
						}
						reader.close();
						inputStream.close();
						
						// The top level must be a JSON array; anything else throws and reaches the
						// error toast. Every key is required: getString and getInt throw on a
						// missing key. For example, in a three-item array whose second item lacks
						// prepTime, item one is inserted, the exception stops the loop, and only
						// the error toast appears, with item one still saved.
						JSONArray jsonArray = new JSONArray(content.toString());
						int importedCount = 0;
						int skippedCount = 0;
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject timerJson = jsonArray.getJSONObject(i);
							
							RoundTimer timer = new RoundTimer();
							timer.name = timerJson.getString("name");
							timer.roundsNumber = timerJson.getInt("roundsNumber");
							timer.roundTime = timerJson.getLong("roundTime");
							timer.restTime = timerJson.getLong("restTime");
							timer.roundWarning = timerJson.getLong("roundWarning");
							timer.roundChirp = timerJson.getLong("roundChirp");
							timer.prep_time = timerJson.getInt("prepTime");
							
							timer.roundTime1 = timerJson.getLong("roundTime1");
							timer.roundTime2 = timerJson.getLong("roundTime2");
							timer.roundTime3 = timerJson.getLong("roundTime3");
							timer.roundTime4 = timerJson.getLong("roundTime4");
							timer.roundTime5 = timerJson.getLong("roundTime5");
							timer.roundTime6 = timerJson.getLong("roundTime6");
							timer.roundTime7 = timerJson.getLong("roundTime7");
							timer.roundTime8 = timerJson.getLong("roundTime8");
							timer.roundTime9 = timerJson.getLong("roundTime9");
							timer.roundTime10 = timerJson.getLong("roundTime10");
							timer.roundTime11 = timerJson.getLong("roundTime11");
							timer.roundTime12 = timerJson.getLong("roundTime12");
							timer.mytime_flag = timerJson.getInt("mytimeFlag");
							
							timer.restTime1 = timerJson.getLong("restTime1");
							timer.restTime2 = timerJson.getLong("restTime2");
							timer.restTime3 = timerJson.getLong("restTime3");
							timer.restTime4 = timerJson.getLong("restTime4");
							timer.restTime5 = timerJson.getLong("restTime5");
							timer.restTime6 = timerJson.getLong("restTime6");
							timer.restTime7 = timerJson.getLong("restTime7");
							timer.restTime8 = timerJson.getLong("restTime8");
							timer.restTime9 = timerJson.getLong("restTime9");
							timer.restTime10 = timerJson.getLong("restTime10");
							timer.restTime11 = timerJson.getLong("restTime11");
							timer.restTime12 = timerJson.getLong("restTime12");
							timer.myrest_flag = timerJson.getInt("myrestFlag");
							
							timer.removed = true;
							
							// A non-negative id counts as imported and a negative one as skipped,
							// so a rejected row does not stop the remaining items.
							long id = TimersDataBase.insert(timer, mDB.getReadableDatabase());
							if (id >= 0) {
								importedCount++;
							} else {
								skippedCount++;
							}
						}
						
						// The list cursor is requeried once, after all inserts, rather than once
						// per row.
						CursorAdapter ca = mDB.getAdapter(this);
						ca.getCursor().requery();
						
						Toast.makeText(this, "Imported " + importedCount + " profiles, skipped " + skippedCount, Toast.LENGTH_LONG).show();
					}
					
				} catch (Exception e) {
					Toast.makeText(this, "Error importing profiles: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
