package ringtones.com.swaminarayan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SplachScreen extends AppCompatActivity {
    // Kept so that onDestroy can cancel the delayed launch of this instance.
    private final Handler handler = new Handler();

    /**
     * Opens MainActivity after 4000 ms and then finishes, so Back from MainActivity does not
     * return to the splash.
     */
    private void openFirstActivityDelayed() {
        // Schedule a task to be executed after 4 second
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Code to open the first activity
                Intent intent = new Intent(SplachScreen.this, MainActivity.class);
                startActivity(intent);
                finish(); // Close the current activity
            }
        }, 4000); // 4 second in milliseconds
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // For portrait
        // Each time onCreate runs, a new delayed launch is scheduled.
        openFirstActivityDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated or closed splash must not open MainActivity; only the live one does.
        handler.removeCallbacksAndMessages(null);
    }
}
