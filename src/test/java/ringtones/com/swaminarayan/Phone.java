/*
 * Drives the app the way a phone would, for the tests. launch sets the media players' duration,
 * starts the launcher activity, waits out the splash and starts the screen it asked for. next and
 * openPlayer pop the intent the app last started and build that activity, so each screen is
 * reached the way the app reached it. All waiting goes through idle, which advances the paused
 * main looper.
 */
package ringtones.com.swaminarayan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Host-side set-up: does what the phone does for the app, and nothing of the app by hand. The
 * launcher activity comes from the package manager, each next screen from the intent that the
 * app started, and the media player learns the tones' length as a phone reads it from the file.
 */
final class Phone {
    /** The packaged tones s1 to s50 are about two seconds long. */
    static final int TONE_MS = 2000;

    private Phone() {
    }

    /** Starts the launcher activity, lets the splash's 4 s pass and starts the screen it asked for. */
    static MainActivity launch() {
        // MediaInfo(duration, preparation delay) gives every data source 2000 ms and no
        // preparation wait; it must be set before any player is made, so launch sets it first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TONE_MS, 0));
        Activity splash = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).get();
        idle(4000);
        return (MainActivity) next(splash).get();
    }

    /** Starts, as the phone would, the activity that the given one asked for last. */
    static <T extends Activity> ActivityController<T> next(Activity from) {
        // getNextStartedActivity pops the intent, so each started intent is opened only once.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The list row on screen at position, once pending layout has run. */
    static SongAdapter.ViewHolder row(MainActivity main, int position) {
        // idle(0) runs pending main-looper work such as layout without moving the clock; rows not
        // laid out still give null.
        idle(0);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        return (SongAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the card of the list row at position and starts the player that it opens. */
    static ActivityController<FullscreenActivity> openPlayer(MainActivity main, int position) {
        row(main, position).card.performClick();
        return next(main);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs everything due by then, including
        // delayed posts such as the splash's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            // The unchecked cast trusts the caller's T; a wrong type only fails with a
            // ClassCastException where the caller uses the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
