/*
 * Exercises ImportExportActivity as the settings screen opens it: export writes a CSV file under
 * Constants.CSV_FILE_PATH, and import reads one back, skipping malformed rows. A separate test
 * opens an event.db with an older version and lets UpgradeDatabaseActivity migrate it. The CSV
 * folder is a real path that outlives a test. @Before therefore records which folders are missing
 * and which files already exist, and @After deletes only the CSV files added since then and the
 * folders the test caused to exist. Import and export finish on a background thread, so
 * waitForDialogWithMessage polls for the result dialog.
 */
package com.mirevik.android.countdown.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.mirevik.android.countdown.AppTestBase;
import com.mirevik.android.countdown.CountdownSettingsActivity;
import com.mirevik.android.countdown.EventData;
import com.mirevik.android.countdown.R;
import com.mirevik.android.countdown.sqlite.EventBean;
import com.mirevik.android.countdown.sqlite.EventDao;
import com.mirevik.android.countdown.sqlite.UpgradeDatabaseActivity;
import com.mirevik.android.countdown.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImportExportTest extends AppTestBase {

    /**
     * mFilesBefore holds plain names, not paths, because newCsvFiles compares them with file names
     * from the same folder.
     */
    private final File mFolder = new File(Constants.CSV_FILE_PATH);
    private final Set<String> mFilesBefore = new HashSet<String>();
    private final List<File> mFoldersMade = new ArrayList<File>();

    @Before
    public void rememberFiles() {
        // Walks up from the CSV folder and records each missing ancestor, deepest first. @After
        // deletes them in that order, since File.delete() removes a folder only when it is empty.
        for (File folder = mFolder; !folder.exists(); folder = folder.getParentFile()) {
            mFoldersMade.add(folder);
        }
        // list() returns null when the folder does not exist, so nothing is recorded.
        String[] names = mFolder.list();
        if (names != null) {
            for (String name : names) {
                mFilesBefore.add(name);
            }
        }
    }

    @After
    public void removeWrittenFiles() {
        // Files go before folders, so each folder is empty when its delete is tried.
        for (File file : newCsvFiles()) {
            file.delete();
        }
        for (File folder : mFoldersMade) {
            folder.delete();
        }
    }

    private List<File> newCsvFiles() {
        List<File> files = new ArrayList<File>();
        // listFiles() also returns null for a missing folder, which gives an empty result.
        File[] all = mFolder.listFiles();
        if (all != null) {
            for (File file : all) {
                // Only names ending in CSV_FILE_TYPE that were absent in @Before count as new.
                if (file.getName().endsWith(Constants.CSV_FILE_TYPE) && !mFilesBefore.contains(file.getName())) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** Opens import/export from the settings screen and picks an item of its first dialog. */
    private ImportExportActivity openAndPick(int item) {
        CountdownSettingsActivity settings = Robolectric.buildActivity(CountdownSettingsActivity.class)
                .setup().get();
        settings.findViewById(R.id.settings_import).performClick();
        // The intent the settings screen starts is passed on, so the activity sees exactly what
        // settings put in it.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ImportExportActivity activity = Robolectric.buildActivity(ImportExportActivity.class, intent)
                .setup().get();
        // The tests pass 1 for export and 0 for import, as the messages they assert show.
        clickListItem(item);
        return activity;
    }

    /** The task works on a background thread; its result comes back through the main looper. */
    private static AlertDialog waitForDialogWithMessage() throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about ten seconds. A dialog qualifies only
        // while it is showing and has a message. A ProgressDialog has a message too and is
        // skipped, so the result dialog is what gets returned.
        for (int i = 0; i < 200; i++) {
            idle();
            AlertDialog dialog = latestDialog();
            if (dialog != null && shadowOf(dialog).getMessage() != null && dialog.isShowing()
                    && !(dialog instanceof android.app.ProgressDialog)) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void exportsEveryEventAndImportsThemBack() throws Exception {
        // The title holds quotes and a comma, so the CSV writer must quote and escape it for
        // equalsOther to match after import.
        EventBean quoted = oneOffEvent("Say \"hi\", then go", 2, daysFromNow(4));
        quoted.setDesktopViewFalg(1);
        insert(quoted);
        EventBean plain = oneOffEvent("Exam", 1, daysFromNow(9));
        insert(plain);

        openAndPick(1);
        AlertDialog done = waitForDialogWithMessage();

        List<File> files = newCsvFiles();
        assertEquals(1, files.size());
        // Two events give two lines, so the file has no header row and the quoted title stays on
        // one line.
        assertEquals(2, Files.readAllLines(files.get(0).toPath()).size());
        assertEquals(mContext.getString(R.string.export_success_message) + files.get(0).getPath(),
                shadowOf(done).getMessage().toString());

        // Emptying the table makes the imported count measurable. Resetting the recorded dialogs
        // keeps the export's result dialog from being found again.
        EventDao.deleteAllEvents(mContext);
        ShadowAlertDialog.reset();
        ImportExportActivity activity = openAndPick(0);
        List<String> shown = new ArrayList<String>();
        // Each item shows the file name on its first line; indexOf finds the position of the
        // exported file, or -1 if it is not listed.
        for (CharSequence item : shadowOf(latestDialog()).getItems()) {
            shown.add(item.toString().split("\n")[0]);
        }
        clickListItem(shown.indexOf(files.get(0).getName()));
        AlertDialog imported = waitForDialogWithMessage();

        assertEquals("2 events imported.", shadowOf(imported).getMessage().toString());
        List<EventBean> events = allEvents();
        assertEquals(2, events.size());
        for (EventBean event : events) {
            assertTrue(event.equalsOther(quoted) || event.equalsOther(plain));
        }
        // Exactly one of the two imported events matches the quoted one, which rules out both
        // being copies of the same row.
        assertTrue(events.get(0).equalsOther(quoted) != events.get(1).equalsOther(quoted));
        // The negative button of the result dialog finishes the activity.
        imported.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesToStartWithoutEventsOrFiles() {
        // With an empty table, export refuses to start and shows its failure message instead of
        // writing a file.
        openAndPick(1);
        assertEquals(mContext.getString(R.string.export_start_fail_message),
                shadowOf(latestDialog()).getMessage().toString());

        openAndPick(0);
        assertEquals(mContext.getString(R.string.import_start_fail_message),
                shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void importSkipsAMalformedRow() throws Exception {
        mFolder.mkdirs();
        File file = new File(mFolder, "malformed" + Constants.CSV_FILE_TYPE);
        FileWriter writer = new FileWriter(file);
        // The good row has 15 fields and the short one 8; only the 15-field row becomes an event.
        writer.write("\"Good\",0,0,2030,5,1,0,0,0,0,0,0,0,0,0\n");
        writer.write("\"Short\",0,0,2030,5,1,0,0\n");
        writer.close();

        openAndPick(0);
        List<String> shown = new ArrayList<String>();
        for (CharSequence item : shadowOf(latestDialog()).getItems()) {
            shown.add(item.toString().split("\n")[0]);
        }
        clickListItem(shown.indexOf(file.getName()));
        waitForDialogWithMessage();

        List<EventBean> events = allEvents();
        assertEquals(1, events.size());
        assertEquals("Good", events.get(0).getTitle());
    }

    @Test
    public void anOldEventTableIsUpgradedKeepingTheEvents() {
        // Builds the old schema by hand under the app's database name; the missing columns and
        // version 5 make the app see an older database.
        SQLiteDatabase db = mContext.openOrCreateDatabase("event.db", 0, null);
        db.execSQL("CREATE TABLE event_table (event_id INTEGER PRIMARY KEY, event_type INTEGER,"
                + " event_title TEXT NOT NULL, event_date_type INTEGER, event_date_year INTEGER,"
                + " event_date_month INTEGER, event_date_day INTEGER, event_date_circle_type INTEGER,"
                + " event_date_circle_month INTEGER, event_date_circle_day INTEGER,"
                + " event_date_circle_week INTEGER, event_desktop_view_falg INTEGER,"
                + " event_remind_flag INTEGER, event_remind_hour INTEGER, event_remind_minute INTEGER,"
                + " alert_file_path TEXT)");
        db.execSQL("INSERT INTO event_table (event_type, event_title, event_date_type, event_date_year,"
                + " event_date_month, event_date_day, event_date_circle_type, event_desktop_view_falg,"
                + " event_remind_flag) VALUES (?, ?, 0, 2030, 5, 1, 0, 1, 0)", new Object[] {1, "Old"});
        db.setVersion(5);
        db.close();

        // Loading event data on an old database starts UpgradeDatabaseActivity from the
        // application context, so it is read from the application shadow.
        EventData.getInstance(mContext).updateEventData();
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeDatabaseActivity.class.getName(), upgrade.getComponent().getClassName());

        UpgradeDatabaseActivity activity = Robolectric.buildActivity(UpgradeDatabaseActivity.class, upgrade)
                .setup().get();
        // One second of looper time lets the upgrade finish and show its completion text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(mContext.getString(R.string.upgrade_database_complete_message),
                ((TextView) activity.findViewById(R.id.textview_upgrade_database_complete)).getText().toString());
        List<EventBean> events = allEvents();
        assertEquals(1, events.size());
        assertEquals("Old", events.get(0).getTitle());
        // The old row had remind flag 0 and no remind hour or minute, and it comes through the
        // upgrade with a remind time of 0.
        assertEquals(0, events.get(0).getRemindTime());
    }
}
