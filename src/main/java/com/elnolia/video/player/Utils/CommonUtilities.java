/*
 * Lists the regular files directly in one folder whose lower-cased names end with a known video
 * extension, and returns their paths sorted.
 */
package com.elnolia.video.player.Utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class CommonUtilities {
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mkv", ".avi", ".3gp", ".mov", ".webm", ".flv", ".wmv", ".m4v", ".ts"};

    /**
     * The paths of the video files directly inside folderPath, sorted.
     */
    public static ArrayList<String> getFolderMedia(Context context, String folderPath) {
        ArrayList<String> video_list = new ArrayList<>();
        File[] files = new File(folderPath).listFiles();
        // listFiles gives null when the path is no readable folder; the list then comes back
        // empty.
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                for (String extension : VIDEO_EXTENSIONS) {
                    if (file.isFile() && name.endsWith(extension)) {
                        video_list.add(file.getPath());
                        break;
                    }
                }
            }
        }
        // String order on the whole path, so upper case sorts first: B.mp4 comes before a.mkv.
        Collections.sort(video_list);
        return video_list;
    }
}
