/*
 * Shows video folders in a RecyclerView, sorted by a stored sort setting and filterable by a
 * search string, and guards opening, hiding and unhiding folders with a four-digit code. Tapping a
 * row opens a folder_video_list fragment for that folder, unless the folder's last path segment is
 * in the Gson-encoded "lock_list" preference; in that case ShowLockDialog asks for the code first.
 * The row's menu button opens a popup whose hide and unhide entries edit that list. ShowLockDialog
 * builds a keypad popup whose keys all call btn_click, which appends a digit through
 * getStringCode, checks the entry once it is four digits long and refreshes the dots. codeString,
 * firsttime and the static TRUE_CODE carry keypad state between these calls.
 */
package com.elnolia.video.player.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnolia.video.player.R;
import com.elnolia.video.player.Utils.AppPref;
import com.elnolia.video.player.Utils.Common;
import com.elnolia.video.player.Utils.CommonUtilities;
import com.elnolia.video.player.activity.home;
import com.elnolia.video.player.fragment.folder_video_list;
import com.elnolia.video.player.model.folder_l;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class folder_adepter extends RecyclerView.Adapter<folder_adepter.MyViewHolder> {

    /**
     * Rows in display order; every position given to onBindViewHolder, ShowLockDialog and
     * btn_click indexes into this list.
     */
    private final ArrayList<folder_l> folderList;
    private final Activity activity;
    private AppPref objpref;
    PopupWindow popupWindow;
    /**
     * The caller's list itself, kept as the full source that filter() rebuilds folderList from.
     */
    private ArrayList<folder_l> allFolders = null;
    PopupWindow alertinfoDialog;
    TextView top_text;
    /**
     * Number of digits in a code; an entry is judged only at this length, and the four dot images
     * mirror it.
     */
    private static final int MAX_LENGTH = 4;
    /**
     * Digits typed so far in the open keypad.
     */
    private String codeString = "";
    /**
     * Empty until the first entry of a new password is complete, then holds it so the next entry
     * acts as a confirmation.
     */
    private String firsttime = "";
    /**
     * Value that entries are compared with: the stored "setpass" value, or the first entry while a
     * new password is being set. Being static, it is shared by every instance of this adapter.
     */
    private static String TRUE_CODE = "";
    ImageView btn_clear, dot_1, dot_2, dot_3, dot_4;
    Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    LinearLayout dot_layout;
    Vibrator vibe;
    private Context mContext;
    /**
     * Overwritten on every bind and read only inside onBindViewHolder.
     */
    private ArrayList<String> video_list_t;

    /**
     * folderList is this adapter's own copy and is the one sorted and filtered; allFolders keeps
     * the caller's list as the full source that filter() starts from.
     */
    public folder_adepter(Activity activity, Context mContext, ArrayList<folder_l> folders) {
        this.activity = activity;
        this.mContext = mContext;
        this.folderList = new ArrayList<>();
        this.allFolders = folders;
        folderList.addAll(folders);
        objpref = new AppPref(mContext);
        getSortedArray();
    }

    /**
     * Sorts folderList in place by the AppPref sort type: 0 is name A-Z, 1 is name Z-A, 4 is item
     * count ascending, 5 is item count descending, and any other value falls back to A-Z.
     * allFolders is left unsorted.
     */
    public void getSortedArray() {
        final int sortType = objpref.getSort_type();
        Log.e("video_adepter_short", String.valueOf(sortType));
        Collections.sort(this.folderList, new Comparator<folder_l>() {
            // Overwritten by each compare() before it is returned, so it carries nothing from one
            // comparison to the next.
            int result;

            @Override
            public int compare(folder_l folder1, folder_l folder2) {
                if (sortType == 0) {
                    this.result = folder1.getFolder_name().compareToIgnoreCase(folder2.getFolder_name());
                } else if (sortType == 1) {
                    this.result = folder2.getFolder_name().compareToIgnoreCase(folder1.getFolder_name());
                } else if (sortType == 4) {
                    try {
                        // Item counts are strings parsed on each comparison, so "12" sorts after
                        // "9" as numbers, not before it as text. If either count fails to parse,
                        // the pair is treated as equal.
                        this.result = Integer.valueOf(folder1.getItems()).compareTo(Integer.valueOf(folder2.getItems()));
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                        this.result = 0;
                    }
                } else if (sortType == 5) {
                    try {
                        this.result = Integer.valueOf(folder2.getItems()).compareTo(Integer.valueOf(folder1.getItems()));
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                        this.result = 0;
                    }
                } else {
                    this.result = folder1.getFolder_name().compareToIgnoreCase(folder2.getFolder_name());
                }
                return this.result;
            }
        });
        // The sort moves rows that may already be bound, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_l, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final folder_l obj = folderList.get(position);

        // Loads the folder's media paths on every bind, then counts how many of them appear in the
        // AppPref newtab list.
        video_list_t = CommonUtilities.getFolderMedia(mContext, obj.getFolder_name());
        int count_newtab = 0;
        for (int j = 0; j < video_list_t.size(); j++) {
            final File file = new File(video_list_t.get(j));
            // Each matching entry adds one, so a path listed twice in newtab counts twice.
            if (objpref.getNewtab() != null)
                for (int i = 0; i < objpref.getNewtab().size(); i++) {
                    if (objpref.getNewtab().get(i).equals(file.getPath())) {
                        count_newtab++;
                    }
                }
        }
        // For example, 3 media files with all 3 in newtab gives 3 == 3, so the folder is flagged
        // and its badge hidden. An empty folder gives 0 == 0 and is flagged as well. The flag is
        // only ever set here, never cleared.
        if (count_newtab == video_list_t.size()) {
            obj.setNewtab(true);
        }
        if (obj.isNewtab()) {
            holder.txt_newtab.setVisibility(View.GONE);
        } else {
            holder.txt_newtab.setVisibility(View.VISIBLE);
        }

        // getFolder_name holds a path; only its last segment is shown.
        holder.folder_name.setText(new File(obj.getFolder_name()).getName());
        holder.items.setText(obj.getItems() + " items");


        holder.folder_item_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lock_list stores only last path segments, so two folders with the same name
                // under different parents share one lock state.
                String list = Common.getPreferenceString(activity, "lock_list", "");
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // Gson returns null for the empty default string, which the null check below
                // treats as no locked folders.
                List<String> arrayList = new Gson().fromJson(list, type);
                Log.d("arrayList", "onClick: " + new Gson().toJson(arrayList));
                Log.d("arrayList", "onClick: f " + new File(obj.getFolder_name()).getName());
                if (arrayList != null && arrayList.contains(new File(obj.getFolder_name()).getName())) {
                    // Mode 1: the keypad opens this folder once the right code is entered.
                    ShowLockDialog(v, 1, position);
                } else {
                    // Hides the home tab bar and adds the fragment over MainContainer. commit()
                    // only schedules the transaction, so the arguments set just after it are in
                    // place before the fragment is created.
                    home.tabLayout.setVisibility(View.GONE);
                    folder_video_list folder_video_list = new folder_video_list();
                    FragmentTransaction fragmentTransaction = home.activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.MainContainer, folder_video_list);
                    fragmentTransaction.commit();
                    Bundle bundle = new Bundle();
                    // Passes the full path, not the shown name.
                    bundle.putString("FolderPath", obj.getFolder_name());
                    folder_video_list.setArguments(bundle);
                }

            }
        });

        holder.img_angle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                try {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupview = inflater.inflate(R.layout.pop_edit, v.findViewById(R.id.popup_element));
                    popupWindow = new PopupWindow(popupview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // PopupWindow.getWidth() returns the width given to the constructor,
                    // WRAP_CONTENT (-2) here. The x offset is therefore the anchor width plus 2,
                    // and the popup sits 40 px higher.
                    popupWindow.showAsDropDown(v, v.getWidth() - (popupWindow.getWidth()), -40);

                    LinearLayout l_hide = popupview.findViewById(R.id.l_hide);
                    LinearLayout l_unhide = popupview.findViewById(R.id.l_unhide);

                    String list = Common.getPreferenceString(activity, "lock_list", "");
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> arrayList = new Gson().fromJson(list, type);
                    Log.d("arrayList", "onClick: " + new Gson().toJson(arrayList));
                    // Only one of hide or unhide is shown, chosen by whether the folder's name is
                    // already in lock_list.
                    if (arrayList != null && arrayList.contains(new File(obj.getFolder_name()).getName())) {
                        l_hide.setVisibility(View.GONE);
                        l_unhide.setVisibility(View.VISIBLE);
                    } else {
                        l_hide.setVisibility(View.VISIBLE);
                        l_unhide.setVisibility(View.GONE);
                    }

                    l_hide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // If a password is stored, hiding appends the name straight away
                            // without asking for it. Otherwise the keypad opens in mode 2 so a
                            // password is set first.
                            String pass = Common.getPreferenceString(activity, "setpass", "");
                            if (!pass.equals("")) {

                                String lock_list = Common.getPreferenceString(activity, "lock_list", "");
                                if (!lock_list.equals("")) {
                                    Type type = new TypeToken<List<String>>() {
                                    }.getType();
                                    List<String> arrayList = new Gson().fromJson(lock_list, type);
                                    // Appends even when the name is already in the list.
                                    arrayList.add(new File(obj.getFolder_name()).getName());
                                    String listString = new Gson().toJson(arrayList);
                                    Common.setPreferenceString(activity, "lock_list", listString);
                                } else {
                                    List<String> arrayList = new ArrayList<>();
                                    arrayList.add(new File(obj.getFolder_name()).getName());
                                    String listString = new Gson().toJson(arrayList);
                                    Common.setPreferenceString(activity, "lock_list", listString);
                                }
                            } else {
                                ShowLockDialog(v, 2, position);
                            }
                            // Dismissed in both branches; in mode 2 the keypad popup has already
                            // been shown by then.
                            popupWindow.dismiss();
                        }
                    });
                    l_unhide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mode 3: the name is removed only after the stored code is entered.
                            ShowLockDialog(v, 3, position);
                            popupWindow.dismiss();
                        }
                    });

                } catch (Exception e) {
                    // Any exception while building the menu is only printed, so the tap shows no
                    // menu.
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return folderList.size();
    }

    /**
     * Rebuilds folderList from allFolders in that list's own order, keeping folders whose full
     * path contains the text, case-insensitively. For example, "cam" keeps "/storage/DCIM/Camera".
     * The sort from getSortedArray is not applied again, and an empty string brings back every
     * folder.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        folderList.clear();
        if (charText.length() == 0) {
            folderList.addAll(allFolders);
        } else {
            for (int i = 0; i < allFolders.size(); i++) {
                if (allFolders.get(i).getFolder_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    folderList.add(allFolders.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Caches the row's views so each bind only sets text, visibility and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView folder_name, items, txt_newtab;
        ImageView img_angle;
        RelativeLayout folder_item_parent;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_newtab = itemView.findViewById(R.id.txt_newtab);
            folder_name = itemView.findViewById(R.id.txt_folder_name);
            items = itemView.findViewById(R.id.txt_folder_video_no);
            img_angle = itemView.findViewById(R.id.img_angle);
            folder_item_parent = itemView.findViewById(R.id.folder_item_parent);

        }

    }


    // check: 1 = open locked folder, 2 = hide folder, 3 = unhide folder
    public void ShowLockDialog(View view, final int check, final int position) {
        // Each opening starts a new entry; digits or a first code from an earlier opening are dropped.
        codeString = "";
        firsttime = "";
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = layoutInflater.inflate(R.layout.lock_screen, view.findViewById(R.id.popup_element));
        // Full-screen, focusable popup, so touches go to the keypad while it is open.
        alertinfoDialog = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        alertinfoDialog.showAsDropDown(view, view.getWidth() - (alertinfoDialog.getWidth()), -40);

        btn_clear = popup.findViewById(R.id.btn_clear);
        top_text = popup.findViewById(R.id.top_text);
        vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        btn0 = popup.findViewById(R.id.btn0);
        btn1 = popup.findViewById(R.id.btn1);
        btn2 = popup.findViewById(R.id.btn2);
        btn3 = popup.findViewById(R.id.btn3);
        btn4 = popup.findViewById(R.id.btn4);
        btn5 = popup.findViewById(R.id.btn5);
        btn6 = popup.findViewById(R.id.btn6);
        btn7 = popup.findViewById(R.id.btn7);
        btn8 = popup.findViewById(R.id.btn8);
        btn9 = popup.findViewById(R.id.btn9);

        dot_layout = popup.findViewById(R.id.dot_layout);
        // All ten keys share one handler. getStringCode tells them apart by view id, and each
        // listener captures this dialog's check and position.
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click(v, check, position);

            }
        });

        dot_1 = popup.findViewById(R.id.dot_1);
        dot_2 = popup.findViewById(R.id.dot_2);
        dot_3 = popup.findViewById(R.id.dot_3);
        dot_4 = popup.findViewById(R.id.dot_4);

        // With a stored password, TRUE_CODE is loaded now and the prompt changes. Without one, the
        // layout's default prompt stays, and the first complete entry sets TRUE_CODE.
        String getpass = Common.getPreferenceString(activity, "setpass", "");
        if (!getpass.equals("")) {
            TRUE_CODE = getpass;
            top_text.setText("Please enter your password");
        }
    }

    /**
     * Maps a key's view id to its digit and appends it; any other id leaves codeString unchanged.
     */
    private void getStringCode(int id) {
        switch (id) {
            case R.id.btn0:

                codeString = codeString + "0";
                break;
            case R.id.btn1:

                codeString = codeString + "1";
                break;
            case R.id.btn2:

                codeString = codeString + "2";
                break;
            case R.id.btn3:

                codeString = codeString + "3";
                break;
            case R.id.btn4:

                codeString = codeString + "4";
                break;
            case R.id.btn5:

                codeString = codeString + "5";
                break;
            case R.id.btn6:

                codeString = codeString + "6";
                break;
            case R.id.btn7:

                codeString = codeString + "7";
                break;
            case R.id.btn8:

                codeString = codeString + "8";

                break;
            case R.id.btn9:

                codeString = codeString + "9";
                break;
        }

    }

    /**
     * Without a stored password, entries go through a set-then-confirm flow that ignores check.
     * With one, the entry is checked against TRUE_CODE and then acts on check.
     */
    public void btn_click(final View view, int check, int position) {
        getStringCode(view.getId());

        final String pass = Common.getPreferenceString(activity, "setpass", "");
        if (pass.equals("")) {
            // Trace: typing 1,2,3,4 stores "1234" in TRUE_CODE and firsttime and clears the entry.
            // Typing 1,2,3,4 again matches, so the folder's name is added to lock_list and
            // "setpass" becomes "1234". A mismatch clears only the second entry, so the user
            // retries the confirmation, not the first code.
            if (codeString.length() == MAX_LENGTH) {
                if (firsttime.equals("")) {
                    TRUE_CODE = codeString;
                    top_text.setText("Please Confim the password");
                    firsttime = codeString;
                    codeString = "";
                } else {
                    if (codeString.equals(TRUE_CODE)) {
                        final folder_l folder = folderList.get(position);

                        String list = Common.getPreferenceString(activity, "lock_list", "");
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> arrayList = new Gson().fromJson(list, type);
                        // A missing or empty lock_list parses to null, so a new list is started
                        // here.
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }
                        arrayList.add(new File(folder.getFolder_name()).getName());
                        String listString = new Gson().toJson(arrayList);
                        Common.setPreferenceString(activity, "lock_list", listString);

                        if (alertinfoDialog != null)
                            alertinfoDialog.dismiss();
                        // codeString still holds the confirmed digits at this point, and they
                        // become the stored password.
                        Common.setPreferenceString(activity, "setpass", codeString);
                        Toast.makeText(activity, "Password set success", Toast.LENGTH_SHORT).show();
                        home.ShowChangePass();
                    } else {
                        top_text.setText("Password don't match,please try again");
                        codeString = "";
                        shakeAnimation();
                    }
                }
            }
        } else {
            // Reached only when a password is already stored; TRUE_CODE was loaded from "setpass"
            // when ShowLockDialog opened, so a code is judged only once exactly MAX_LENGTH (4)
            // digits have been entered.
            if (codeString.length() == MAX_LENGTH) {
                if (codeString.equals(TRUE_CODE)) {

                    final folder_l folder = folderList.get(position);

                    // List.remove(Object) drops only the first match, so a name added twice stays
                    // in the list once.
                    if (check == 3) {
                        String list = Common.getPreferenceString(activity, "lock_list", "");
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> arrayList = new Gson().fromJson(list, type);
                        arrayList.remove(new File(folder.getFolder_name()).getName());
                        String listString = new Gson().toJson(arrayList);
                        Common.setPreferenceString(activity, "lock_list", listString);

                        if (alertinfoDialog != null)
                            alertinfoDialog.dismiss();
                        Toast.makeText(activity, "Unhide success", Toast.LENGTH_SHORT).show();
                    } else {
                        // In this branch, every mode other than 3 opens the folder.
                        if (alertinfoDialog != null)
                            alertinfoDialog.dismiss();
                        home.tabLayout.setVisibility(View.GONE);
                        folder_video_list folder_video_list = new folder_video_list();
                        FragmentTransaction fragmentTransaction = home.activity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.MainContainer, folder_video_list);
                        fragmentTransaction.commit();
                        Bundle bundle = new Bundle();
                        bundle.putString("FolderPath", folder.getFolder_name());
                        folder_video_list.setArguments(bundle);
                    }

                } else {
                    // A wrong code shakes the dots but keeps the four digits. The next key makes
                    // the entry five long, which reaches the else branch below.
                    shakeAnimation();
                }
            } else {
                // A fifth digit discards the earlier four and starts over with that key. For
                // example, a wrong "1111" followed by 2 gives "11112", which is cleared and then
                // becomes "2".
                if (codeString.length() > MAX_LENGTH) {
                    codeString = "";
                    getStringCode(view.getId());
                }
            }
        }
        // Runs after every key, including resets, so the dots always match codeString's length.
        setDotImagesState();

    }

    /**
     * Fills the first codeString.length() dots and empties the rest. For example, "12" lights dots
     * 1 and 2 and clears 3 and 4; an empty entry clears all four.
     */
    private void setDotImagesState() {
        for (int i = 0; i < codeString.length(); i++) {
            if (i == 0)
                dot_1.setImageResource(R.drawable.dot_enable);
            if (i == 1)
                dot_2.setImageResource(R.drawable.dot_enable);
            if (i == 2)
                dot_3.setImageResource(R.drawable.dot_enable);
            if (i == 3)
                dot_4.setImageResource(R.drawable.dot_enable);
        }
        if (codeString.length() < MAX_LENGTH) {
            for (int i = codeString.length(); i < MAX_LENGTH; i++) {
                if (i == 0)
                    dot_1.setImageResource(R.drawable.dot_disable);
                if (i == 1)
                    dot_2.setImageResource(R.drawable.dot_disable);
                if (i == 2)
                    dot_3.setImageResource(R.drawable.dot_disable);
                if (i == 3)
                    dot_4.setImageResource(R.drawable.dot_disable);
            }
        }
    }

    /**
     * Vibrates for 200 ms and shakes the dot row. vibe and dot_layout come from the latest
     * ShowLockDialog call, so this only works after a keypad has been opened.
     */
    private void shakeAnimation() {
        vibe.vibrate(200);
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake_anim);
        dot_layout.startAnimation(shake);
    }
}
