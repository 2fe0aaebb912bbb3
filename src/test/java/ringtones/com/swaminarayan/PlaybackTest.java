/*
 * Plays tones through the app's own controls and checks the players and icons. Each test launches
 * a fresh MainActivity, taps rows or the player's buttons, moves main-looper time with Phone.idle,
 * and reads back the tone's raw resource, the player state and the icon's drawable through
 * Robolectric shadows. The list's preview player is the static MainActivity.mediaPlayer, while
 * each FullscreenActivity holds its own player and a handler for bar refreshes.
 */
package ringtones.com.swaminarayan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MainActivity main;

    @Before
    public void launch() {
        main = Phone.launch();
    }

    private SongAdapter.ViewHolder row(int position) {
        return Phone.row(main, position);
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * getSourceResId tells which raw resource the player was loaded from, for example R.raw.s5 for
     * the fifth row.
     */
    private static int tone(MediaPlayer player) {
        return shadowOf(player).getSourceResId();
    }

    /** How many one-second bar refreshes the player has queued. */
    private static int refreshes() {
        // A one-element array holds the count because the lambda can only capture effectively
        // final locals.
        int[] queued = {0};
        // Each queued message on the main looper dumps as a line; runnables whose class name
        // begins with FullscreenActivity's name are counted.
        Looper.getMainLooper().dump(line -> queued[0] += line.contains(
                "callback=" + FullscreenActivity.class.getName()) ? 1 : 0, "");
        return queued[0];
    }

    @Test
    public void previewPlaysTheRowsToneSwitchesStopsAndEnds() {
        row(0).playButton.performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.raw.s1, tone(MainActivity.mediaPlayer));
        assertEquals(R.drawable.pause_btn, icon(row(0).playButton));
        assertEquals(R.drawable.play_btn, icon(row(4).playButton));

        row(4).playButton.performClick();
        assertEquals(R.raw.s5, tone(MainActivity.mediaPlayer));
        assertEquals(R.drawable.pause_btn, icon(row(4).playButton));
        assertEquals(R.drawable.play_btn, icon(row(0).playButton));

        // Tapping the row that is playing stops it instead of restarting it.
        row(4).playButton.performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(row(4).playButton));

        row(2).playButton.performClick();
        // TONE_MS plus 100 ms lets the 2000 ms tone complete, after which the row's icon goes back
        // to play.
        Phone.idle(Phone.TONE_MS + 100);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(row(2).playButton));

        row(2).playButton.performClick();
        main.onBackPressed();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void cardStopsThePreviewAndOpensThePlayerOnThatTone() {
        row(0).playButton.performClick();
        row(3).card.performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        // Peeking leaves the intent queued so that Phone.next can start it afterwards.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("Swaminarayan Ringtones 4", intent.getStringExtra("name"));
        // The zero-based position 3 is the fourth title, so "pos" is 3 while the name ends in 4.
        assertEquals(3, intent.getIntExtra("pos", -1));
        assertEquals(50, ((ArrayList<?>) intent.getSerializableExtra("datalist")).size());

        FullscreenActivity player = Phone.<FullscreenActivity>next(main).get();
        assertEquals("Swaminarayan Ringtones 4", ((TextView) player.findViewById(R.id.textname)).getText());
        assertEquals(R.raw.s4, tone(player.mediaPlayer));
    }

    @Test
    public void playerPlaysPausesFollowsTheBarAndSeeks() {
        FullscreenActivity player = Phone.openPlayer(main, 1).get();
        ImageView play = player.findViewById(R.id.play1);
        SeekBar bar = player.findViewById(R.id.seekbar);

        play.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.stop, icon(play));
        // The bar's maximum is the player's duration, the 2000 ms set in Phone.launch.
        assertEquals(Phone.TONE_MS, bar.getMax());
        Phone.idle(1000);
        // After one second of main-looper time the bar shows 1000, so the bar follows the player's
        // position.
        assertEquals(1000, bar.getProgress());

        play.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(play));

        play.performClick();
        // After a pause and a second play exactly one refresh is queued, so playing again does not
        // stack refreshes.
        assertEquals(1, refreshes());
        // Playing resumes at 1000 ms, so 2000 ms more is enough to reach the end; completion puts
        // the bar back to 0.
        Phone.idle(Phone.TONE_MS);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player.mediaPlayer).getState());
        assertEquals(0, bar.getProgress());
        assertEquals(R.drawable.play_btn, icon(play));

        // Calls the listener with fromUser true, as a drag would; idle(0) lets anything the app
        // posts run.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        Phone.idle(0);
        assertEquals(1500, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        FullscreenActivity player = Phone.openPlayer(main, 0).get();
        TextView title = player.findViewById(R.id.textname);
        player.findViewById(R.id.play1).performClick();
        MediaPlayer first = player.mediaPlayer;

        player.findViewById(R.id.pre).performClick();
        // Going to the previous tone from position 0 releases the old player and wraps to position
        // 49, tone s50.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("Swaminarayan Ringtones 50", title.getText());
        assertEquals(R.raw.s50, tone(player.mediaPlayer));
        // The new player is prepared but not started, which is why the icon shows play.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player.mediaPlayer).getState());
        assertEquals(R.drawable.play_btn, icon(player.findViewById(R.id.play1)));

        player.findViewById(R.id.next).performClick();
        // Two steps forward from position 49 go to 0 and then 1, tone s2, starting at 0 ms.
        player.findViewById(R.id.next).performClick();
        assertEquals("Swaminarayan Ringtones 2", title.getText());
        assertEquals(R.raw.s2, tone(player.mediaPlayer));
        assertEquals(0, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void leavingThePlayerStopsTheTone() {
        FullscreenActivity player = Phone.openPlayer(main, 0).get();
        player.findViewById(R.id.play1).performClick();
        MediaPlayer playing = player.mediaPlayer;
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        assertFalse(playing.isPlaying());

        player = Phone.openPlayer(main, 1).get();
        player.findViewById(R.id.play1).performClick();
        playing = player.mediaPlayer;
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertFalse(playing.isPlaying());

        ActivityController<FullscreenActivity> screen = Phone.openPlayer(main, 2);
        screen.get().findViewById(R.id.play1).performClick();
        playing = screen.get().mediaPlayer;
        // Pausing the screen stops the tone and swaps in a new player on the same tone, s3 for
        // position 2.
        screen.pause();
        assertFalse(playing.isPlaying());
        assertNotSame(playing, screen.get().mediaPlayer);
        assertEquals(R.raw.s3, tone(screen.get().mediaPlayer));
        assertEquals(R.drawable.play_btn, icon(screen.get().findViewById(R.id.play1)));
        MediaPlayer last = screen.get().mediaPlayer;
        screen.stop().destroy();
        // Posted runnables carry what 0, so no message with what 0 means no refresh is left queued
        // once the screen is destroyed.
        assertFalse(screen.get().handler.hasMessages(0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }
}
