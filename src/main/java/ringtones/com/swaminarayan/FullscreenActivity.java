/*
 * Plays a list of bundled tones passed in by the launching intent, and lets the user make the
 * current one the phone ringtone, notification sound, alarm sound or a single contact's ringtone.
 * The field position indexes ringtones and is shared by every button. loadTrack rebuilds
 * mediaPlayer for that index whenever the track changes, a set action runs or the screen pauses.
 * The three system-sound actions copy the raw resource to a file on external storage, register it
 * in MediaStore after deleting any row with the same path, and hand the new URI to
 * RingtoneManager. The contact action first opens the contacts picker, and onActivityResult does
 * the copy and writes the URI to the chosen contact.
 */
package ringtones.com.swaminarayan;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FullscreenActivity extends AppCompatActivity {
    private ImageView playButton, prevButton, nextButton, backButton, pauseButton;
    private TextView nameView;
    private SeekBar seekBar;
    private LinearLayout ringtoneLayout, contactLayout, notificationLayout, alarmLayout;
    /**
     * Replaced by each loadTrack call. Every listener reads this field when it runs, not when it
     * was created, so all of them act on the newest player.
     */
    MediaPlayer mediaPlayer;
    public ArrayList<Song> ringtones;
    /**
     * Created with the activity, so it posts to the UI thread's looper. It drives the
     * once-a-second seek bar refresh started by the play button.
     */
    public Handler handler = new Handler();
    /**
     * Index into ringtones. The next and previous buttons wrap it at both ends, and every set
     * action and onPause reload the tone at this index.
     */
    int position;
    /**
     * Built and stored only on API 26 and up, by requestAudioFocus.
     */
    AudioAttributes audioAttributes;
    AudioManager audioManager;
    AudioFocusRequest focusRequest;
    private AdView adView;
    /**
     * Written by loadTrack whenever the title view changes. Nothing shown here reads it.
     */
    String currentTitle;



    /**
     * Builds a fresh player for the tone at position and shows its title. The old player is reset
     * if it is still playing, and released. The seek listener is replaced every time, so it always
     * acts on the current mediaPlayer field. position must be a valid index into ringtones.
     */
    private void loadTrack(int position) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        currentTitle = ringtones.get(position).getTitle();
        nameView.setText(currentTitle);
        Log.e("tag", ringtones.get(position).toString());
        // MediaPlayer.create returns an already prepared player, so the play button can call start
        // without prepare. getResId must therefore be a raw resource id, and the same id is later
        // opened with openRawResource.
        mediaPlayer = MediaPlayer.create(FullscreenActivity.this, ringtones.get(position).getResId());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The refresh loop's own setProgress calls also reach this listener. The fromUser
                // test keeps those ticks from seeking the player back to where it already is.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                    seekBar.setProgress(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Asks for full media focus and returns true only when it is granted at once. Both branches
     * register an empty change listener, so losing focus later changes nothing. API 26 and up use
     * AudioFocusRequest, and older versions use the stream-based call. Every caller shown here
     * ignores the result.
     */
    private boolean requestAudioFocus() {
        int focusResult = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {


                        }
                    }, new Handler()).build();
            focusResult = audioManager.requestAudioFocus(focusRequest);

        } else {
            focusResult = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Finishes the contact action that the contact layout starts. It copies the current tone to a
     * file, registers the file as a ringtone in MediaStore, then stores that URI as the picked
     * contact's custom ringtone.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // 2115 is the same request code the contact layout passes to startActivityForResult. Other
        // results, and cancelled picks, fall through and do nothing.
        if (reqCode == 2115 && resultCode == Activity.RESULT_OK) {
            String contact_id = "";
            String name = "";
            Uri contactData = data.getData();
            // The last segment of the picked contact URI is used as the contact id in the update
            // below.
            contact_id = contactData.getLastPathSegment();
            // The folder sits under the external storage root in a directory named after the
            // package. mkdirs does nothing when the folder already exists.
            File createFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    getPackageName() + "/" + "RingtoneContact");
            createFolder.mkdirs();

            try {
                File destFile;
                // The file name is the tone's title plus .mp3, so two tones with the same title
                // share one file, and each overwrites the other.
                destFile = new File(createFolder, ringtones.get(position).getTitle() + ".mp3");
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringtones.get(position).getTitle());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                // SIZE is read here, before the copy further down. For a new file it is 0, and for
                // an existing file it is that file's old length.
                values.put(MediaStore.MediaColumns.SIZE, destFile.length());
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                Cursor cursor;
                Uri newUri;
                // Rows with the same file path are deleted before the insert. Assigning the same
                // tone again then replaces its MediaStore entry instead of adding a second one.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(destFile.getAbsolutePath());
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                        new String[]{destFile.getAbsolutePath()});
                // The row is inserted before the bytes are written. newUri is only read later, in
                // the update at the end.
                newUri = getContentResolver().insert(uri, values);
                byte[] buffer = new byte[1024];
                int c;
                FileOutputStream fos;
                fos = new FileOutputStream(destFile);
                try {
                    InputStream in;
                    in = getResources().openRawResource(ringtones.get(position).getResId());
                    while ((c = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, c);
                    }
                    in.close();
                    fos.flush();
                    fos.close();
                    // Queries the picked contact's own URI. Only the first row is used.
                    cursor = managedQuery(contactData, new String[]{ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER}, null, null, null);
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        // The update targets the contact by the _ID read from the cursor, not by
                        // the id taken from the picker URI.
                        Uri result = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                                (cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))));
                        ContentValues valuesUpdate = new ContentValues();
                        // This puts the id from the picker URI into the update values, alongside
                        // the ringtone.
                        valuesUpdate.put(ContactsContract.Contacts.Photo.RAW_CONTACT_ID, contact_id);
                        // The contact stores the MediaStore URI as a string. If insert returned
                        // null, this line throws and the outer catch ends the method.
                        valuesUpdate.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                        getContentResolver().update(result, valuesUpdate, null, null);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // A failure above returns before the toast. name stays empty if the query finds no
            // row.
            Toast.makeText(FullscreenActivity.this, "Ringtone assigned to: " + name, Toast.LENGTH_SHORT).show();


        }
    }


    /**
     * The system back handling runs first, then the player is stopped. The stopped player is
     * released only in onDestroy.
     */
    @Override
    public void onBackPressed() {
       super.onBackPressed();
       // If onBackPressed runs after onPause, this stops the fresh player that onPause loaded.
       mediaPlayer.stop();
    }

    /**
     * The views must be looked up before loadTrack, because loadTrack writes nameView and sets the
     * seekBar listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        playButton = findViewById(R.id.play1);
        pauseButton = findViewById(R.id.pause);
        nextButton = findViewById(R.id.next);
        prevButton = findViewById(R.id.pre);
        seekBar = findViewById(R.id.seekbar);
        ringtoneLayout = findViewById(R.id.linearLayoutSetRingtone);
        contactLayout = findViewById(R.id.linearLayoutSetContactRingtone);
        notificationLayout = findViewById(R.id.linearLayoutSetNotification);
        alarmLayout = findViewById(R.id.linearLayoutSetAlarm);
        nameView = findViewById(R.id.textname);
        backButton=findViewById(R.id.back);

        // The back icon runs the same path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // onBackPressed has already stopped the player at this point. MediaPlayer allows
                // stop in the Stopped state, so this second call has no effect.
                mediaPlayer.stop();
            }
        });
        if (mediaPlayer != null)
            mediaPlayer.stop();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The caller passes the tone list as a serializable extra and the starting index as "pos".
        // The index defaults to 0 when "pos" is absent.
        ringtones = (ArrayList<Song>) getIntent().getSerializableExtra("datalist");
        // The index is not range checked. loadTrack needs it to be a valid index into ringtones.
        position = getIntent().getExtras().getInt("pos", 0);
        // This prepares the first tone but does not start it; playback begins only from the play
        // button.
        loadTrack(position);

        // Checks the storage permission, then the contacts permission, then opens the picker. When
        // a permission is missing, the click only requests it, and the user must tap again after
        // granting.
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage permission is needed because onActivityResult writes the tone file
                // to external storage.
                if(ContextCompat.checkSelfPermission(FullscreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.shouldShowRequestPermissionRationale(FullscreenActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(FullscreenActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    // The contacts permission is needed because onActivityResult queries and
                    // updates the picked contact.
                    if(!ContactsPermissions.hasContactsPermission(FullscreenActivity.this)){
                        ContactsPermissions.requestContactsPermission(FullscreenActivity.this);
                    } else{
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 2115);
                    }
                }

            }
        });

        // Sets the current tone as the default notification sound. It first stops the player and
        // reloads the tone, so preview restarts from the beginning and the play icon is reset.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is stopped before loadTrack. loadTrack only resets a player that is
                // still playing, and then releases it.
                mediaPlayer.stop();
                loadTrack(position);
                playButton.setImageResource(R.drawable.play_btn);
                if(ContextCompat.checkSelfPermission(FullscreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.shouldShowRequestPermissionRationale(FullscreenActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(FullscreenActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    // When writing system settings is not allowed, the settings screen opens but
                    // the method carries on at once. The setActualDefaultRingtoneUri call below
                    // then throws inside the try, the empty catch hides it, and no toast appears.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(FullscreenActivity.this)) {
                            Log.e("file:", String.valueOf(ringtones.get(position)));
                        } else {
                            // The settings screen is opened for this package alone, through the
                            // package: data URI.
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            FullscreenActivity.this.startActivity(intent);
                        }
                    }

                    // A child path starting with a slash still resolves under the storage root, so
                    // this makes ring/Audio there.
                    File audioFolder = new File(Environment.getExternalStorageDirectory(), "/ring/Audio/");
                    if (!audioFolder.exists()) {
                        audioFolder.mkdirs();
                    }
                    // File collapses the doubled slash, so this names the same folder that mkdirs
                    // just created.
                    File mfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ring/Audio//",
                            ringtones.get(position).getTitle() + ".mp3");
                    // The android.resource URI with /raw/ and the numeric resource id opens the
                    // same bytes that MediaPlayer.create plays.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringtones.get(position).getResId());


                    // Focus is requested, but nothing starts playing in this handler, and the
                    // result is not checked.
                    requestAudioFocus();
                    ContentResolver contentResolver = getContentResolver();
                    AssetFileDescriptor assetFd = null;
                    try {
                        // If the resource cannot be opened, the click ends without a message.
                        assetFd = contentResolver.openAssetFileDescriptor(uri, "r");
                    } catch (FileNotFoundException e) {
                        return;
                    }

                    int len = 0;
                    // Closing the input stream closes the descriptor too.
                    try (InputStream in = assetFd.createInputStream(); FileOutputStream out = new FileOutputStream(mfile)) {
                        byte[] buffer = new byte[1024];
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        return;
                    }
                    //to insert the values of the file to the MediaStore
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, mfile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtones.get(position).getTitle());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    // SIZE is read after the copy here, so it holds the full length of the new
                    // file, unlike in onActivityResult.
                    values.put(MediaStore.MediaColumns.SIZE, mfile.length());
                    values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                    // Only the notification and music flags are put here. The other IS_ flags are
                    // not set by this handler.
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    Uri newUri;
                    Uri muri = MediaStore.Audio.Media.getContentUriForPath(mfile.getAbsolutePath());
                    // Any earlier row for this path is deleted first, so repeating the action
                    // leaves one MediaStore row per file.
                    getContentResolver().delete(muri, MediaStore.MediaColumns.DATA + "=?",
                            new String[]{mfile.getAbsolutePath()});
                    // insert can return null. newUri.toString() below would then throw inside the
                    // try, and the empty catch would hide it.
                    newUri = contentResolver.insert(muri, values);
                    try {
                        // The URI is set through RingtoneManager, then written to
                        // NOTIFICATION_SOUND directly as well.
                        RingtoneManager.setActualDefaultRingtoneUri(FullscreenActivity.this,
                                RingtoneManager.TYPE_NOTIFICATION, newUri);
                        // Both writes need the write-settings permission that was checked above.
                        Settings.System.putString(contentResolver, Settings.System.NOTIFICATION_SOUND,
                                newUri.toString());
                        Toast.makeText(FullscreenActivity.this, "Notification Set Successfully.", Toast.LENGTH_LONG).show();
                    } catch (Throwable t) {
                    }
                }
            }
        });

        // Sets the current tone as the default alarm sound, using the same steps as the
        // notification handler. Only the IS_ALARM flag, the RingtoneManager type and the
        // ALARM_ALERT setting differ.
        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.stop();
                loadTrack(position);
                playButton.setImageResource(R.drawable.play_btn);
                if (ContextCompat.checkSelfPermission(FullscreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(FullscreenActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(FullscreenActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    // As in the notification handler, the method carries on without waiting for
                    // the user to grant write-settings access.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(FullscreenActivity.this)) {
                            Log.e("file:", String.valueOf(ringtones.get(position)));
                        } else {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            FullscreenActivity.this.startActivity(intent);
                        }
                    }
                    File audioFolder = new File(Environment.getExternalStorageDirectory(), "/ring/Audio/");
                    if (!audioFolder.exists()) {
                        audioFolder.mkdirs();
                    }
                    File mfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ring/Audio//",
                            ringtones.get(position).getTitle() + ".mp3");
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringtones.get(position).getResId());

                    requestAudioFocus();
                    ContentResolver contentResolver = getContentResolver();
                    AssetFileDescriptor assetFd = null;
                    try {
                        assetFd = contentResolver.openAssetFileDescriptor(uri, "r");
                    } catch (FileNotFoundException e) {
                        return;
                    }

                    int len = 0;
                    // Closing the input stream closes the descriptor too.
                    try (InputStream in = assetFd.createInputStream(); FileOutputStream out = new FileOutputStream(mfile)) {
                        byte[] buffer = new byte[1024];
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        return;
                    }
                    //to insert the values of the file to the MediaStore
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, mfile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtones.get(position).getTitle());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.SIZE, mfile.length());
                    values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                    // IS_ALARM replaces IS_NOTIFICATION. The rest of the row matches the
                    // notification handler.
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    Uri newUri;
                    Uri muri = MediaStore.Audio.Media.getContentUriForPath(mfile.getAbsolutePath());
                    getContentResolver().delete(muri, MediaStore.MediaColumns.DATA + "=?",
                            new String[]{mfile.getAbsolutePath()});
                    newUri = contentResolver.insert(muri, values);
                    try {
                        // A failure here, or a null newUri, is caught and only logged, and the
                        // success toast is skipped.
                        RingtoneManager.setActualDefaultRingtoneUri(FullscreenActivity.this,
                                RingtoneManager.TYPE_ALARM, newUri);
                        Settings.System.putString(contentResolver, Settings.System.ALARM_ALERT,
                                newUri.toString());
                        Toast.makeText(FullscreenActivity.this, "Alarm Tone Set Successfully.", Toast.LENGTH_LONG).show();
                    } catch (Throwable t) {
                        // Unlike the notification handler, a failure here is logged.
                        Log.d("TAG", "catch exception");
                    }

                }
            }
        });
        // Sets the current tone as the default phone ringtone, following the same copy, delete and
        // insert steps. Only the IS_RINGTONE flag differs, and only RingtoneManager is called,
        // with no direct Settings.System write.
        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.stop();
                loadTrack(position);
                playButton.setImageResource(R.drawable.play_btn);
                if (ContextCompat.checkSelfPermission(FullscreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(FullscreenActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(FullscreenActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    // This branch only opens the settings screen when access is missing and logs
                    // nothing when it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(FullscreenActivity.this)) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            FullscreenActivity.this.startActivity(intent);
                        }
                    }
                    File audioFolder = new File(Environment.getExternalStorageDirectory(), "/ring/Audio/");
                    if (!audioFolder.exists()) {
                        audioFolder.mkdirs();
                    }
                    File mfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ring/Audio//",
                            ringtones.get(position).getTitle() + ".mp3");
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringtones.get(position).getResId());


                    requestAudioFocus();
                    ContentResolver contentResolver = getContentResolver();
                    AssetFileDescriptor assetFd = null;
                    try {
                        assetFd = contentResolver.openAssetFileDescriptor(uri, "r");
                    } catch (FileNotFoundException e) {
                        return;
                    }
                    int len = 0;
                    // Closing the input stream closes the descriptor too.
                    try (InputStream in = assetFd.createInputStream(); FileOutputStream out = new FileOutputStream(mfile)) {
                        byte[] buffer = new byte[1024];
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        return;
                    }
                    //to insert the values of the file to the MediaStore
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, mfile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtones.get(position).getTitle());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.SIZE, mfile.length());
                    values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    // IS_RINGTONE marks the row, and IS_MUSIC is also set, as in the other two
                    // handlers.
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    Uri newUri;
                    Uri muri = MediaStore.Audio.Media.getContentUriForPath(mfile.getAbsolutePath());
                    getContentResolver().delete(muri, MediaStore.MediaColumns.DATA + "=?",
                            new String[]{mfile.getAbsolutePath()});
                    newUri = contentResolver.insert(muri, values);
                    try {
                        // TYPE_RINGTONE sets the default incoming-call sound. A null newUri or a
                        // missing write-settings grant falls into the catch below.
                        RingtoneManager.setActualDefaultRingtoneUri(FullscreenActivity.this,
                                RingtoneManager.TYPE_RINGTONE, newUri);
                        Toast.makeText(FullscreenActivity.this, "Ringtone Tone Set Successfully.", Toast.LENGTH_LONG).show();
                    } catch (Throwable t) {
                        Log.d("TAG", "catch exception");
                    }

                }
            }
        });

        // Moves to the next tone and wraps to the first after the last. The new tone is loaded but
        // not started.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    pauseButton.setImageResource(R.drawable.stop);
                }
                // With 5 tones, position 3 becomes 4, and position 4 becomes 0.
                position = position < (ringtones.size() - 1) ? position + 1 : 0;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                playButton.setImageResource(R.drawable.play_btn);
                // loadTrack replaces the stopped player. The completion listener set by the play
                // button is not carried over, so it must be set again by the next play click.
                loadTrack(position);

            }
        });

        // Moves to the previous tone and wraps to the last before the first. The new tone is
        // loaded but not started.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    pauseButton.setImageResource(R.drawable.stop);
                }
                // With 5 tones, position 2 becomes 1, and position 0 becomes 4.
                position = (position > 0) ? position - 1 : ringtones.size() - 1;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                playButton.setImageResource(R.drawable.play_btn);
                loadTrack(position);
            }
        });

        // Toggles between playing and paused on the current player. On start it also begins the
        // seek bar refresh. On every click it installs a completion listener that resets the bar
        // and the icon.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                // Both the duration and getCurrentPosition are in milliseconds, so progress maps
                // straight onto the player. For example, 1500 ms into a 30000 ms tone puts the bar
                // at 1500 of 30000.
                seekBar.setMax(mediaPlayer.getDuration());
                if (!(mediaPlayer.isPlaying())) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                    // After a pause, start resumes from the paused point, because the same player
                    // is reused.
                    mediaPlayer.start();
                    ((ImageView) button).setImageResource(R.drawable.stop);
                    // This is called from a click listener, so it already runs on the UI thread.
                    // The runnable reposts itself through the handler every 1000 ms and refreshes
                    // the bar about once a second until onDestroy. An earlier loop is removed
                    // first, so that only one runs.
                    handler.removeMessages(0);
                    FullscreenActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null) {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            }
                            handler.postDelayed(this, 1000);
                        }
                    });
                } else {
                    // A pause keeps the current position, so the bar refresh loop keeps showing
                    // where playback stopped.
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        ((ImageView) button).setImageResource(R.drawable.play_btn);
                    }
                }
                // This local class captures the clicked button, so it can reset that button's
                // icon. Its parameter hides the mediaPlayer field inside onCompletion.
                class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mediaPlayer != null) {
                            handler.removeMessages(0);
                            seekBar.setProgress(0);
                            ((ImageView) button).setImageResource(R.drawable.play_btn);
                        }
                    }
                }
                // The listener is set on each click. Each new one replaces the earlier one on the
                // same player.
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
            }
        });
    }

    /**
     * Leaving the screen stops playback and loads a fresh player for the same tone. On return, the
     * tone therefore starts from the beginning, and the play icon is shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mediaPlayer.stop();
        // loadTrack releases the stopped player here, so onDestroy only has to release the one
        // loaded now.
        loadTrack(position);
        playButton.setImageResource(R.drawable.play_btn);
    }

    /**
     * Called once when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bar refresh and the player that onPause loaded go with the screen.
        handler.removeMessages(0);
        mediaPlayer.release();
    }

}
