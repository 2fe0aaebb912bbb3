/*
 * Holds one list entry, a title and a raw audio resource id. It is Serializable so that a whole
 * list of them can be placed in an Intent extra.
 */
package ringtones.com.swaminarayan;

import java.io.Serializable;

public class Song implements Serializable {
    public String title;
    public int resId;

    public Song(String title, int resId) {
        this.title = title;
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }
}
