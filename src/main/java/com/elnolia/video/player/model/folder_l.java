package com.elnolia.video.player.model;

/**
 * One video folder: its full path, its number of videos as text, and whether all its videos were seen.
 */
public class folder_l {
    private String folder_name;
    /**
     * A whole number as text, for example "2". The sort reads it as a number, so "10" ranks above
     * "2".
     */
    private String items;
    private boolean newtab;

    /**
     * newtab starts false and is set only through setNewtab.
     */
    public folder_l(String folder_name, String items) {
        this.folder_name = folder_name;
        this.items = items;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public String getItems() {
        return items;
    }

    public boolean isNewtab() {
        return newtab;
    }

    public void setNewtab(boolean newtab) {
        this.newtab = newtab;
    }
}
