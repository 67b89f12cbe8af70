/*
 * Points external storage at the folder named by the videos property, or else makes three empty
 * files in it, grants READ_MEDIA_VIDEO so the list builds during startup, then binds every adapter
 * position to a fresh holder and prints one line per folder with name, count and badge.
 */
package com.elnolia.video.player;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolia.video.player.activity.home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric, which stands in for the phone, and prints the rows of its folder
 * list: mvn test -Dtest=StartHome [-Dvideos=FOLDER]. Without a folder it makes a few small files.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        if (videos != null) {
            // Made absolute so a relative folder name is resolved from the working directory.
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(videos).toAbsolutePath());
        } else {
            // Two videos in Movies and one in DCIM/Camera, so two lines are expected.
            for (String name : new String[]{"Movies/trip.mp4", "Movies/party.mkv", "DCIM/Camera/clip.3gp"}) {
                File file = new File(Environment.getExternalStorageDirectory(), name);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        home activity = Robolectric.setupActivity(home.class);
        RecyclerView list = activity.findViewById(R.id.folder_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding each position itself, rather than reading laid-out children, prints rows
            // that would sit off screen too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            TextView txt_newtab = row.findViewById(R.id.txt_newtab);
            // Fields are split by two spaces; NEW is added only when the badge is VISIBLE.
            System.out.println(((TextView) row.findViewById(R.id.txt_folder_name)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.txt_folder_video_no)).getText()
                    + (txt_newtab.getVisibility() == View.VISIBLE ? "  NEW" : ""));
        }
    }
}
