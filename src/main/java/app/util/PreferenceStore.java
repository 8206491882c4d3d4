/*
 * Wraps one private SharedPreferences file behind a lazily built singleton. The typed getters and
 * setters pass straight through, and the login, start ad and search history are turned into JSON
 * with one shared Gson and read back into their types. Because writes go through apply(), they are
 * in memory at once and reach disk in the background, so a read right after a write sees the new
 * value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.Login;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings, one SharedPreferences file. Values are written with apply(); objects
 * (login, start ad, search history) are kept as JSON.
 */
public class PreferenceStore {

    /**
     * Keys of the JSON-valued entries; all other keys come from callers.
     */
    private static final String LOGIN = "login";
    private static final String START_AD = "start_ad";
    private static final String SEARCH_HISTORY = "search_history";

    private static PreferenceStore instance;
    private final Context appContext;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private PreferenceStore(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // A different application context makes a new instance, so a stale context is never kept;
        // synchronized keeps two threads from building two instances.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // Each setter opens its own editor, so several puts are several separate commits.
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // A null value removes the key, which is how the SharedPreferences editor treats putString
        // with null.
        prefs.edit().putString(key, value).apply();
    }

    /** Forgets the order id stored under key (an order that has been settled). */
    public void removeOrderId(String key) {
        prefs.edit().remove(key).apply();
    }

    /** The stored login, or null when nobody has logged in. */
    public Login getLogin() {
        return fromJson(LOGIN, Login.class);
    }

    public void putLogin(Login login) {
        // Passing null therefore erases the stored login, and getLogin then returns null.
        putString(LOGIN, login == null ? null : gson.toJson(login));
    }

    /** The start ad saved by the splash for the ad screen, or null. */
    public Banner getStartAd() {
        return fromJson(START_AD, Banner.class);
    }

    public void putStartAd(Banner banner) {
        putString(START_AD, banner == null ? null : gson.toJson(banner));
    }

    /** The saved search words, newest as the caller ordered them; empty when none. */
    public List<String> getSearchHistory(Context context) {
        List<String> list = null;
        String json = getString(SEARCH_HISTORY, null);
        if (json != null) {
            // The anonymous TypeToken keeps the List<String> generic type that a plain class
            // literal would lose.
            list = gson.fromJson(json, new TypeToken<List<String>>() { }.getType());
        }
        // Gson yields null for the JSON literal null, so that case also becomes an empty list.
        return list == null ? new ArrayList<String>() : list;
    }

    public void putSearchHistory(Context context, List<String> history) {
        putString(SEARCH_HISTORY, gson.toJson(history));
    }

    private <T> T fromJson(String key, Class<T> type) {
        String json = getString(key, null);
        // No stored value gives null rather than an object with default fields; malformed JSON
        // makes Gson throw.
        return json == null ? null : gson.fromJson(json, type);
    }
}
