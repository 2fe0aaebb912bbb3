/*
 * Checks the player's "set as" rows against host data. A ContentProvider under the contacts
 * authority stands in for the phone's contacts, and permissions and the write-settings app op are
 * granted or denied before the rows are tapped. A successful set must copy the packaged tone to
 * external storage, insert a MediaStore row pointing at the copy with the right flag, store a
 * child of the inserted URI in the setting or contact, and show a toast. Without a copy,
 * permission or grant, nothing may be written.
 */
package ringtones.com.swaminarayan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SetToneTest {
    /**
     * In order: ringtone, contact, notification, alarm; index 1 is the contact row, which the
     * write-settings test leaves out.
     */
    private static final int[] SET_AS_ROWS = {R.id.linearLayoutSetRingtone, R.id.linearLayoutSetContactRingtone,
            R.id.linearLayoutSetNotification, R.id.linearLayoutSetAlarm};
    private MainActivity main;

    /** The phone's contacts, host data: two people, and the values each update wrote. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static, so it outlives a test and is cleared in launch; a second update to the same id
         * replaces the first.
         */
        static final Map<String, ContentValues> updates = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The row's three values fill the caller's projection columns in order; MatrixCursor
            // throws if the projection does not have exactly three.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The last path segment is the contact id; id 7 gets one name and any other id the
            // other.
            String name = uri.getLastPathSegment().equals("7") ? "Asha Patel" : "Bhavin Shah";
            cursor.addRow(new Object[]{uri.getLastPathSegment(), name, 1});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updates.put(uri.getLastPathSegment(), values);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void launch() {
        main = Phone.launch();
        PhoneContacts.updates.clear();
        // Registering under ContactsContract.AUTHORITY sends the app's contact queries and updates
        // to PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    private FullscreenActivity openPlayer(int position, String... granted) {
        // Grants apply to the whole application before the player opens; with no names passed,
        // none is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Phone.openPlayer(main, position).get();
    }

    private static ShadowContentResolver resolver() {
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
    }

    private static void assertCopiedAndInserted(int tone, File copy, String flag) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        try (InputStream packaged = app.getResources().openRawResource(
                app.getResources().getIdentifier("s" + tone, "raw", app.getPackageName()))) {
            assertArrayEquals(packaged.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        // Only the first insert the shadow resolver recorded is checked, so each test expects that
        // insert to be the copy's.
        ContentValues row = resolver().getInsertStatements().get(0).getContentValues();
        assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(Boolean.TRUE, row.getAsBoolean(flag));
    }

    /** Taps a default row on the tone at position and checks the copy, the MediaStore row and the setting. */
    private void assertSetsDefault(int position, int layout, String flag, String setting, String toast)
            throws IOException {
        FullscreenActivity player = openPlayer(position, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String title = "Swaminarayan Ringtones " + (position + 1);
        // Position 2 gives "Swaminarayan Ringtones 3.mp3" under ring/Audio in external storage.
        File copy = new File(Environment.getExternalStorageDirectory(), "ring/Audio/" + title + ".mp3");
        // The folder must not exist yet, so the tap has to create it.
        assertTrue(!copy.getParentFile().exists());
        player.findViewById(layout).performClick();

        assertCopiedAndInserted(position + 1, copy, flag);
        String uri = Settings.System.getString(player.getContentResolver(), setting);
        // The setting must be the inserted URI plus "/" and an id; passing uri as the message
        // shows the stored value if this fails.
        assertTrue(uri, uri.startsWith(resolver().getInsertStatements().get(0).getUri() + "/"));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsThePhoneRingtone() throws IOException {
        assertSetsDefault(2, R.id.linearLayoutSetRingtone, MediaStore.Audio.Media.IS_RINGTONE,
                Settings.System.RINGTONE, "Ringtone Tone Set Successfully.");
    }

    @Test
    public void setsTheNotificationSoundAlsoWhenItsFolderIsMissing() throws IOException {
        // Position 4 is tone 5; the same helper applies because the folder is also absent here.
        assertSetsDefault(4, R.id.linearLayoutSetNotification, MediaStore.Audio.Media.IS_NOTIFICATION,
                Settings.System.NOTIFICATION_SOUND, "Notification Set Successfully.");
    }

    @Test
    public void setsTheAlarmTone() throws IOException {
        assertSetsDefault(2, R.id.linearLayoutSetAlarm, MediaStore.Audio.Media.IS_ALARM,
                Settings.System.ALARM_ALERT, "Alarm Tone Set Successfully.");
    }

    @Test
    public void whenTheToneCannotBeCopiedNothingIsSetOrShownAsDone() throws IOException {
        FullscreenActivity player = openPlayer(2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File ring = new File(Environment.getExternalStorageDirectory(), "ring");
        ring.mkdirs();
        // A plain file named Audio takes the folder's path, so the folder cannot be made and the
        // copy fails.
        assertTrue(new File(ring, "Audio").createNewFile());
        player.findViewById(R.id.linearLayoutSetRingtone).performClick();
        assertEquals(0, resolver().getInsertStatements().size());
        assertNull(Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assignsTheToneToThePickedContactAndACancelledPickChangesNothing() throws IOException {
        FullscreenActivity player = openPlayer(4, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        player.findViewById(R.id.linearLayoutSetContactRingtone).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // The pick is started for a result with request code 2115, which receiveResult answers
        // below.
        assertEquals(2115, pick.requestCode);

        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        // Contact tones are copied under a folder named after the package, not under ring/Audio.
        File copy = new File(Environment.getExternalStorageDirectory(),
                player.getPackageName() + "/RingtoneContact/Swaminarayan Ringtones 5.mp3");
        assertCopiedAndInserted(5, copy, MediaStore.Audio.Media.IS_RINGTONE);
        assertTrue(PhoneContacts.updates.get("8").getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE)
                .startsWith(resolver().getInsertStatements().get(0).getUri() + "/"));
        assertNull(PhoneContacts.updates.get("7"));
        assertEquals("Ringtone assigned to: Bhavin Shah", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.linearLayoutSetContactRingtone).performClick();
        shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // After the cancelled pick the counts are still those of the first assignment, so a cancel
        // copies, updates and shows nothing.
        assertEquals(1, resolver().getInsertStatements().size());
        assertEquals(1, PhoneContacts.updates.size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutStorageEachRowOnlyAsksForIt() {
        FullscreenActivity player = openPlayer(0);
        for (int layout : SET_AS_ROWS) {
            player.findViewById(layout).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
            // With no permission granted, each of the four rows asks for storage with request code
            // 1 instead of setting anything.
            assertEquals(1, request.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        }
        assertEquals(0, resolver().getInsertStatements().size());
        assertNull(Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void withoutContactsTheContactRowAsksForThemAndOpensNoPicker() {
        FullscreenActivity player = openPlayer(0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.findViewById(R.id.linearLayoutSetContactRingtone).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                request.requestedPermissions);
        // Robolectric records the permission request as a started activity; nothing follows it, so
        // no contact picker was opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(player).getNextStartedActivity().getAction());
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void withoutTheWriteSettingsGrantTheDefaultRowsOpenItsScreen() {
        FullscreenActivity player = openPlayer(0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Denying the WRITE_SETTINGS app op for this uid and package leaves the app without the
        // write-settings grant.
        shadowOf(player.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ERRORED);
        for (int layout : new int[]{SET_AS_ROWS[0], SET_AS_ROWS[2], SET_AS_ROWS[3]}) {
            player.findViewById(layout).performClick();
            Intent settings = shadowOf(player).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
            // The settings screen is opened for this package, given as "package:" plus its name.
            assertEquals("package:" + player.getPackageName(), settings.getDataString());
        }
    }
}
