/*
 * Wraps one private SharedPreferences file in a lazily created singleton with typed getters and
 * setters. Each setter commits synchronously, and each getter returns 0 or false when the key is
 * absent. The gal, inst and goto pairs all read and write booleans in the same file, so they
 * differ only in the key the caller passes.
 */
package com.telbenex.digitalsignature;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {
    private static MyPreference instance;
    private SharedPreferences sharedPreferences;

    /**
     * The first caller's context opens the preferences file; later calls reuse that instance
     * whatever context they pass.
     */
    public static MyPreference getInstance(Context context) {
        if (instance == null) {
            instance = new MyPreference(context);
        }
        return instance;
    }

    private MyPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("YourCustomNamedPreference", Context.MODE_PRIVATE);
    }

    public void save_pen_size(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes on the calling thread and returns a success flag, which is ignored here.
        editor.commit();
    }

    public int get_pen_size(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, 0);
        }
        return 0;
    }


    public void set_gal(String key, boolean value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean get_gal(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, false);
        }
        return false;
    }
    public void set_inst(String key, boolean value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean get_inst(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, false);
        }
        return false;
    }public void set_goto(String key, boolean value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean get_goto(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, false);
        }
        return false;
    }

}
