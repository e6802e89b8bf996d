/*
 * Reads and writes strings in one private preferences file; each getInstance call makes a new
 * wrapper over that same file, and writes use apply().
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved strings (SharedPreferences).
 */
public class PrefStore {
    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("qhxxl", Context.MODE_PRIVATE);
    }

    public static PrefStore getInstance(Context context) {
        return new PrefStore(context);
    }

    public String getString(String key) {
        // A missing key reads as the empty string, never null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void delete(String key) {
        prefs.edit().remove(key).apply();
    }
}
