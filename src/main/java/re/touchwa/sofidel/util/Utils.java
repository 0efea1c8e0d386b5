package re.touchwa.sofidel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nispok.snackbar.Snackbar;

import java.util.UUID;

/**
 * Shared helpers: values kept in SharedPreferences, the per-install user id and snackbars.
 * Helpful singleton pattern
 */
public class Utils {

    // attributes, only one instance of these values will exists in memory
    private static Utils mInstance = null;
    private static Context mContext;

    private static final String SHARED_USER = "SHARED_USER";
    private static final String KEY_USER_UUID = "KEY_USER_UUID";

    private Utils(Context context) {
        mContext = context;
    }

    public static Utils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Utils(context);
        }
        return mInstance;
    }

    /**
     * Builds a snackbar with text, or with fallbackText when text is empty. An indefinite one
     * stays until it is swiped away; otherwise it shows for the long duration.
     */
    public Snackbar createSnackbar(Context context, String text, String fallbackText, boolean indefinite) {
        return Snackbar.with(context)
                .text(text == null || text.isEmpty() ? fallbackText : text)
                .duration(indefinite ? Snackbar.SnackbarDuration.LENGTH_INDEFINITE : Snackbar.SnackbarDuration.LENGTH_LONG);
    }

    /**
     * Returns the value stored under key in the preferences file prefsName, or "" when none is.
     */
    public static String getStringFromShared(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSharedValue(Context context, String prefsName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * One random id per install, made on first use and kept in preferences.
     */
    public static String userUUID(Context context) {
        String uuid = getStringFromShared(context, SHARED_USER, KEY_USER_UUID);
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            setSharedValue(context, SHARED_USER, KEY_USER_UUID, uuid);
        }
        return uuid;
    }
}
