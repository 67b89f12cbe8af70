package com.elnolia.video.player.Utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The folder list's settings: the sort type, and the paths of the videos already watched.
 */
public class AppPref {
    private final Context context;

    public AppPref(Context context) {
        this.context = context;
    }

    public int getSort_type() {
        // Only setSort_type writes this key, always as a whole number, so the parse holds; the
        // default "0" means Name A to Z. Any other stored text would throw NumberFormatException.
        return Integer.parseInt(Common.getPreferenceString(context, "short_list", "0"));
    }

    public void setSort_type(int sort_type) {
        Common.setPreferenceString(context, "short_list", String.valueOf(sort_type));
    }

    /**
     * Null while no list is stored.
     */
    public ArrayList<String> getNewtab() {
        String list = Common.getPreferenceString(context, "newtab", null);
        // Each call builds a new list, so a change to it counts only once it is passed back to
        // setNewtab.
        return new Gson().fromJson(list, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void setNewtab(ArrayList<String> newtab) {
        // The whole list is stored again as one JSON array, for example ["/x/Camera/c.mp4"].
        Common.setPreferenceString(context, "newtab", new Gson().toJson(newtab));
    }
}
