package com.telbenex.digitalsignature;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single shared wrapper over one preferences file. For absent keys, getters return 0 or false.
 */
public class MyPreference {
    private static MyPreference yourPreference;
    private SharedPreferences sharedPreferences;

    public static MyPreference getInstance(Context context) {
        // The lazy check has no locking, so the first call must not race with another thread.
        if (yourPreference == null) {
            yourPreference = new MyPreference(context);
        }
        return yourPreference;
    }

    private MyPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("YourCustomNamedPreference", Context.MODE_PRIVATE);
    }

    public void save_pen_size(String com_name, int com_pos) {
        SharedPreferences.Editor var = sharedPreferences.edit();
        var.putInt(com_name, com_pos);
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        var.commit();
    }

    public int get_pen_size(String string) {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(string, 0);
        }
        return 0;
    }


    /**
     * set_gal, set_inst and set_goto all store a plain boolean; the key passed in decides which
     * flag changes.
     */
    public void set_gal(String string, boolean value) {

        SharedPreferences.Editor var = sharedPreferences.edit();
        var.putBoolean(string, value);
        var.commit();
    }

    public boolean get_gal(String string) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(string, false);
        }
        return false;
    }
    public void set_inst(String string, boolean value) {

        SharedPreferences.Editor var = sharedPreferences.edit();
        var.putBoolean(string, value);
        var.commit();
    }

    public boolean get_inst(String string) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(string, false);
        }
        return false;
    }public void set_goto(String string, boolean value) {

        SharedPreferences.Editor var = sharedPreferences.edit();
        var.putBoolean(string, value);
        var.commit();
    }

    public boolean get_goto(String string) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(string, false);
        }
        return false;
    }

}
