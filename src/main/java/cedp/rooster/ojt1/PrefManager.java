/*
 * Wraps two SharedPreferences files. "prefmanager" holds the first-launch flag and is used through
 * an instance. "mypref", the same file name the activities read login data from, is used through
 * the static setString and getString.
 */
package cedp.rooster.ojt1;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    /**
     * These fields are static, so each new PrefManager replaces them for every instance. Instance
     * methods act on the file of the most recently constructed one.
     */
    static Context _context;
    /**
     * 0 equals Context.MODE_PRIVATE.
     */
    static int PRIVATE_MODE = 0;
    // Preference file name
    private static final String PREF_NAME = "prefmanager";
    private static final String PREF_NAME2 = "mypref";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    static SharedPreferences pref;
    static SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, this.PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously, so the flag is stored before this returns. setString uses
        // apply, which returns at once and writes in the background.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
    public static void setString( Context _context,String key, String value) {
        SharedPreferences pref = _context.getSharedPreferences(PREF_NAME2, PRIVATE_MODE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key,value);
        editor.apply();
    }

    public static String getString(Context _context,String key) {
        SharedPreferences pref = _context.getSharedPreferences(PREF_NAME2, PRIVATE_MODE);
        // A missing key reads as "", the same default the activities pass when they read this
        // file.
        return pref.getString(key,"");
    }


}
