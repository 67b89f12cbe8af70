/*
 * Starts by asking for video read access (READ_MEDIA_VIDEO from API 33, else
 * READ_EXTERNAL_STORAGE); with it, it walks external storage depth first, collects each folder
 * holding videos with its count, and hands the list to folder_adepter in the RecyclerView. The
 * search box and the sort menu both end by calling getSortedArray, the search after filtering.
 * Back closes an open folder fragment before leaving the activity. The static activity and
 * tabLayout fields expose the latest instance to other classes, and the options menu adds a
 * password dialog once a password is stored.
 */
package com.elnolia.video.player.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnolia.video.player.Adapter.folder_adepter;
import com.elnolia.video.player.R;
import com.elnolia.video.player.Utils.AppPref;
import com.elnolia.video.player.Utils.Common;
import com.elnolia.video.player.Utils.CommonUtilities;
import com.elnolia.video.player.model.folder_l;

import java.io.File;
import java.util.ArrayList;

public class home extends FragmentActivity {

    /**
     * Set in each onCreate, so it points at the newest instance; ShowChangePass needs it set
     * first.
     */
    public static home activity;
    public static LinearLayout tabLayout;
    // Menu ids 0, 1, 4 and 5 are the sort types of folder_adepter.getSortedArray().
    private static final int CHANGE_PASS = 9;
    /**
     * Null until showFolders runs, which is why the search and menu handlers test it.
     */
    private folder_adepter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        activity = this;
        tabLayout = findViewById(R.id.tabLayout);

        EditText edt_search = findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    // Filter, then re-sort, so the filtered rows keep the chosen order; with Most
                    // items chosen, typing DCIM leaves only Camera and clearing the text brings
                    // both back in that order.
                    adapter.filter(s.toString());
                    adapter.getSortedArray();
                }
            }
        });

        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            showFolders();
        } else {
            // Request code 1 is not checked on return; onRequestPermissionsResult looks only at
            // the first grant result.
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, leaves the list unbuilt.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showFolders();
        }
    }

    private void showFolders() {
        ArrayList<folder_l> folderList = new ArrayList<>();
        // Runs on the calling thread, so the whole storage walk happens before the list appears.
        findFolders(Environment.getExternalStorageDirectory(), folderList);
        adapter = new folder_adepter(this, this, folderList);
        RecyclerView folder_list = findViewById(R.id.folder_list);
        folder_list.setLayoutManager(new LinearLayoutManager(this));
        folder_list.setAdapter(adapter);
    }

    // Adds dir and each folder below it that holds at least one video.
    private void findFolders(File dir, ArrayList<folder_l> folderList) {
        // Each folder is listed twice, once here for videos and once below for subfolders; the
        // count is stored as text, e.g. 2 videos become "2".
        int count = CommonUtilities.getFolderMedia(this, dir.getPath()).size();
        if (count > 0) {
            folderList.add(new folder_l(dir.getPath(), String.valueOf(count)));
        }
        // null for an unreadable folder ends the walk on that branch.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    findFolders(file, folderList);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (fragment != null) {
            // Rebinding the rows afterwards lets the badges show videos watched while the folder
            // was open; tests see Camera lose NEW after its only video plays.
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            tabLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, "Name A to Z");
        menu.add(0, 1, 0, "Name Z to A");
        menu.add(0, 4, 0, "Fewest items");
        menu.add(0, 5, 0, "Most items");
        // An empty stored password counts as none, so the item appears only after one is set.
        if (!Common.getPreferenceString(this, "setpass", "").equals("")) {
            menu.add(0, CHANGE_PASS, 0, "Change password");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every other id is stored as the sort type as is, so the menu ids must be the sort
        // numbers.
        if (item.getItemId() == CHANGE_PASS) {
            changePassword();
        } else {
            // Stored in preferences, so the chosen order is still in force after a restart.
            new AppPref(this).setSort_type(item.getItemId());
            if (adapter != null) {
                adapter.getSortedArray();
            }
        }
        return true;
    }

    // Called once a password is stored, so that "Change password" shows in the menu.
    public static void ShowChangePass() {
        // Rebuilds the menu through onCreateOptionsMenu, which now adds the item since setpass is
        // non-empty.
        activity.invalidateOptionsMenu();
    }

    private void changePassword() {
        final EditText old_pass = new EditText(this);
        final EditText new_pass = new EditText(this);
        old_pass.setHint("Current password");
        new_pass.setHint("New 4 digit password");
        old_pass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new_pass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(old_pass);
        layout.addView(new_pass);
        new AlertDialog.Builder(this)
                .setTitle("Change password")
                .setView(layout)
                .setPositiveButton("Change", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks run in order: the old code must equal the stored one (an empty
                        // field matches when none is stored), then the new one must be exactly
                        // four digits; e.g. "12" fails the second and nothing is saved.
                        if (!old_pass.getText().toString().equals(Common.getPreferenceString(home.this, "setpass", ""))) {
                            Toast.makeText(home.this, "Wrong password", Toast.LENGTH_SHORT).show();
                        } else if (!new_pass.getText().toString().matches("[0-9]{4}")) {
                            Toast.makeText(home.this, "The new password must be 4 digits", Toast.LENGTH_SHORT).show();
                        } else {
                            Common.setPreferenceString(home.this, "setpass", new_pass.getText().toString());
                            Toast.makeText(home.this, "Password changed", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
