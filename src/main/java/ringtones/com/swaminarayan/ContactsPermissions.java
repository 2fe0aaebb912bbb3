/*
 * Static helpers that check for and request the contacts permissions on behalf of a given
 * Activity. The answer to a request comes back to that Activity's permission result callback under
 * request code 2.
 */
package ringtones.com.swaminarayan;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ContactsPermissions {

    // Function to check for contacts permission
    public static boolean hasContactsPermission(Activity activity) {
        // Returns true when either the read grant or the write grant is held, so holding only one
        // of the two is enough.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    // Function to request contacts permission
    public static void requestContactsPermission(Activity activity) {
        // Both permissions are asked for in a single request, and 2 is the request code the
        // Activity's result callback will receive.
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                2
        );
    }
}
