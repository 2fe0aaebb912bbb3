/*
 * Starts the app as Phone.launch does and prints the screen class, the adapter's row count and the
 * titles of the rows on screen, with no assertions.
 */
package ringtones.com.swaminarayan;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under its host as the phone does and prints the screen that is up, how many rows
 * its list holds and the titles of the rows on screen. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity screen = Phone.launch();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Rows in the list: " + list.getAdapter().getItemCount());
        // Child views are only the rows laid out on screen, so this prints fewer titles than the
        // 50 the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText());
        }
    }
}
