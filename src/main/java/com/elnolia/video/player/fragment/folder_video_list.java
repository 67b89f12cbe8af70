/*
 * Builds a list of file names from getFolderMedia's sorted paths for the folder in the FolderPath
 * argument; a tap looks up the path at the same position, adds it once to the watched list in
 * AppPref, and opens it in an outside player through a FileProvider content URI with read
 * permission.
 */
package com.elnolia.video.player.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.elnolia.video.player.R;
import com.elnolia.video.player.Utils.AppPref;
import com.elnolia.video.player.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

/**
 * The videos of the folder given as the "FolderPath" argument; a tap marks one as watched and plays it.
 */
public class folder_video_list extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folder_video_list, container, false);
        // getArguments must carry FolderPath; without arguments this throws.
        final ArrayList<String> video_list = CommonUtilities.getFolderMedia(getActivity(), getArguments().getString("FolderPath"));
        ArrayList<String> names = new ArrayList<>();
        // names is filled in the same order as video_list, so a row position is also the path's
        // index.
        for (String path : video_list) {
            names.add(new File(path).getName());
        }
        ListView list = view.findViewById(R.id.video_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String path = video_list.get(position);
                AppPref objpref = new AppPref(getActivity());
                ArrayList<String> newtab = objpref.getNewtab();
                if (newtab == null) {
                    newtab = new ArrayList<>();
                }
                // The contains check keeps each path once and skips a write on a repeat tap;
                // tapping c.mp4 twice still stores one entry.
                if (!newtab.contains(path)) {
                    newtab.add(path);
                    objpref.setNewtab(newtab);
                }
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority covers the path.
                Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        return view;
    }
}
