/*
 * Checks the app's start-up on the host: the launcher resolved from the package manager must be
 * SplachScreen, which opens MainActivity once 4000 ms of main-looper time have passed and then
 * finishes, even if it is recreated during the wait. The list must hold 50 titled rows with play
 * icons under an AdView banner, and the rate button must open the store page. Screens are reached
 * through Phone, so each one starts from the intent the app itself sent.
 */
package ringtones.com.swaminarayan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIsTheSplashWhichOpensTheListAfterFourSeconds() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplachScreen.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplachScreen.class, launch).setup().get();

        // 3900 ms and then 100 ms more bracket the delay: nothing is queued just before 4000 ms,
        // and the start appears exactly at it.
        Phone.idle(3900);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        Phone.idle(100);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The second splash is recreated 2000 ms into its wait, then 4000 ms more pass, so both
        // the old and the new instance had time to fire.
        ActivityController<SplachScreen> turned = Robolectric.buildActivity(SplachScreen.class, launch).setup();
        Phone.idle(2000);
        turned.recreate();
        Phone.idle(4000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(turned.get()).getNextStartedActivity().getComponent().getClassName());
        // The start has just been popped and the queue is now empty, so only one MainActivity
        // start came out of the recreation.
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }

    @Test
    public void listShowsTheFiftyTonesInOrderWithPlayIconsAndTheBanner() {
        MainActivity main = Phone.launch();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        SongAdapter adapter = (SongAdapter) list.getAdapter();
        assertEquals(50, adapter.getItemCount());
        for (int i = 0; i < 50; i++) {
            // Creating (view type 0) and binding each holder by hand covers all 50 positions, not
            // just the rows laid out on screen.
            SongAdapter.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            assertEquals("Swaminarayan Ringtones " + (i + 1), row.title.getText().toString());
            assertEquals(R.drawable.play_btn, shadowOf(row.playButton.getDrawable()).getCreatedFromResId());
        }
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void rateOpensTheStorePageOfThisPackage() {
        MainActivity main = Phone.launch();
        main.findViewById(R.id.rate).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ringtones.com.swaminarayan",
                web.getDataString());
    }
}
