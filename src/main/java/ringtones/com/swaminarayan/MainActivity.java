/*
 * Builds the main screen with an ad banner, a rate button and a vertical list of fifty bundled
 * sound clips shown through SongAdapter. The static mediaPlayer field is the player shared with
 * SongAdapter, which replaces it with a new instance each time a row starts playing. This activity
 * only stops that player on Back and releases it when destroyed. onCreate assigns the player
 * before the adapter is attached, because binding each row reads mediaPlayer.isPlaying().
 */
package ringtones.com.swaminarayan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    ArrayList<Song> songs;
    SongAdapter adapter;
    /**
     * Static so SongAdapter can reach it without a reference to this activity. Because SongAdapter
     * reassigns it, the object here may no longer be the one made in onCreate.
     */
    public static MediaPlayer mediaPlayer;
    ImageView rateButton;
    AdView adView;

    @Override
    public void onBackPressed() {
        // super runs first and normally finishes the activity. The stop that follows still halts a
        // clip that was playing when the list is left.
        super.onBackPressed();
        mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is let go with the list; the next onCreate makes a new one.
        mediaPlayer.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The player is created before the list exists, so rows can call isPlaying() during their
        // first bind without a null check.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.stop();
        rateButton = findViewById(R.id.rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store link is built from getPackageName(), so it follows the installed
                // application id rather than a fixed string.
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                myWebLink.setData(Uri.parse(url));
                startActivity(myWebLink);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The layout is vertical and not reversed, so index 0 of songs is the top row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Each entry pairs a display title with a raw resource id. The adapter uses that id both
        // to create the player and, through currentSongId, to tell which row is playing, so the
        // ids must be distinct for the pause icon to land on one row.
        songs = new ArrayList<Song>();
        songs.add(new Song("Swaminarayan Ringtones 1",R.raw.s1));
        songs.add(new Song("Swaminarayan Ringtones 2", R.raw.s2));
        songs.add(new Song("Swaminarayan Ringtones 3", R.raw.s3));
        songs.add(new Song("Swaminarayan Ringtones 4", R.raw.s4));
        songs.add(new Song("Swaminarayan Ringtones 5", R.raw.s5));
        songs.add(new Song("Swaminarayan Ringtones 6", R.raw.s6));
        songs.add(new Song("Swaminarayan Ringtones 7",R.raw.s7));
        songs.add(new Song("Swaminarayan Ringtones 8", R.raw.s8));
        songs.add(new Song("Swaminarayan Ringtones 9", R.raw.s9));
        songs.add(new Song("Swaminarayan Ringtones 10", R.raw.s10));
        songs.add(new Song("Swaminarayan Ringtones 11",R.raw.s11));
        songs.add(new Song("Swaminarayan Ringtones 12", R.raw.s12));
        songs.add(new Song("Swaminarayan Ringtones 13", R.raw.s13));
        songs.add(new Song("Swaminarayan Ringtones 14", R.raw.s14));
        songs.add(new Song("Swaminarayan Ringtones 15",R.raw.s15));
        songs.add(new Song("Swaminarayan Ringtones 16", R.raw.s16));
        songs.add(new Song("Swaminarayan Ringtones 17", R.raw.s17));
        songs.add(new Song("Swaminarayan Ringtones 18", R.raw.s18));
        songs.add(new Song("Swaminarayan Ringtones 19",R.raw.s19));
        songs.add(new Song("Swaminarayan Ringtones 20", R.raw.s20));
        songs.add(new Song("Swaminarayan Ringtones 21", R.raw.s21));
        songs.add(new Song("Swaminarayan Ringtones 22", R.raw.s22));
        songs.add(new Song("Swaminarayan Ringtones 23",R.raw.s23));
        songs.add(new Song("Swaminarayan Ringtones 24", R.raw.s24));
        songs.add(new Song("Swaminarayan Ringtones 25", R.raw.s25));
        songs.add(new Song("Swaminarayan Ringtones 26", R.raw.s26));
        songs.add(new Song("Swaminarayan Ringtones 27",R.raw.s27));
        songs.add(new Song("Swaminarayan Ringtones 28", R.raw.s28));
        songs.add(new Song("Swaminarayan Ringtones 29", R.raw.s29));
        songs.add(new Song("Swaminarayan Ringtones 30", R.raw.s30));
        songs.add(new Song("Swaminarayan Ringtones 31",R.raw.s31));
        songs.add(new Song("Swaminarayan Ringtones 32", R.raw.s32));
        songs.add(new Song("Swaminarayan Ringtones 33", R.raw.s33));
        songs.add(new Song("Swaminarayan Ringtones 34", R.raw.s34));
        songs.add(new Song("Swaminarayan Ringtones 35",R.raw.s35));
        songs.add(new Song("Swaminarayan Ringtones 36", R.raw.s36));
        songs.add(new Song("Swaminarayan Ringtones 37", R.raw.s37));
        songs.add(new Song("Swaminarayan Ringtones 38", R.raw.s38));
        songs.add(new Song("Swaminarayan Ringtones 39",R.raw.s39));
        songs.add(new Song("Swaminarayan Ringtones 40", R.raw.s40));
        songs.add(new Song("Swaminarayan Ringtones 41", R.raw.s41));
        songs.add(new Song("Swaminarayan Ringtones 42", R.raw.s42));
        songs.add(new Song("Swaminarayan Ringtones 43",R.raw.s43));
        songs.add(new Song("Swaminarayan Ringtones 44", R.raw.s44));
        songs.add(new Song("Swaminarayan Ringtones 45", R.raw.s45));
        songs.add(new Song("Swaminarayan Ringtones 46", R.raw.s46));
        songs.add(new Song("Swaminarayan Ringtones 47",R.raw.s47));
        songs.add(new Song("Swaminarayan Ringtones 48", R.raw.s48));
        songs.add(new Song("Swaminarayan Ringtones 49", R.raw.s49));
        songs.add(new Song("Swaminarayan Ringtones 50", R.raw.s50));

        // The adapter keeps this same list object, not a copy. It also hands the list to the
        // full-screen screen when a card is tapped.
        adapter = new SongAdapter(this, songs);
        recyclerView.setAdapter(adapter);
    }

 }
