/*
 * Drives the home activity end to end with Robolectric over a small set of empty files made in
 * external storage before each test. Helpers read the laid-out rows as text, find a row by name,
 * type digits on the lock screen, open a row's popup and fetch menu items; most of them idle the
 * main looper first so posted work has run. Preferences are seeded through Common and AppPref to
 * set up watched videos, a password and locked folders, and checked afterwards the same way.
 */
package com.elnolia.video.player.Adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolia.video.player.R;
import com.elnolia.video.player.Utils.AppPref;
import com.elnolia.video.player.Utils.Common;
import com.elnolia.video.player.activity.home;
import com.elnolia.video.player.model.folder_l;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application context; AppPref and Common here read and write the same preferences the
     * activity uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private File camera;

    @Before
    public void makeVideos() throws Exception {
        // Movies gets two videos, Camera one; Docs holds only a text file, so no row is expected
        // for it.
        for (String name : new String[]{"Movies/b.mp4", "Movies/a.mkv", "DCIM/Camera/c.mp4", "Docs/notes.txt"}) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /**
     * Granting READ_MEDIA_VIDEO first makes onCreate build the list at once instead of asking.
     */
    private home start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        home activity = Robolectric.setupActivity(home.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static folder_adepter adapter(Activity activity) {
        return (folder_adepter) ((RecyclerView) activity.findViewById(R.id.folder_list)).getAdapter();
    }

    // Each row the list shows: "name, N items, NEW" when the badge shows.
    private static String rows(Activity activity) {
        // Idling lets pending layout finish so the children match the adapter.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.folder_list);
        String rows = "";
        // Only laid-out children are read, so a row scrolled off screen would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows += text(row, R.id.txt_folder_name) + ", " + text(row, R.id.txt_folder_video_no)
                    + (row.findViewById(R.id.txt_newtab).getVisibility() == View.VISIBLE ? ", NEW" : "") + "; ";
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(home activity, String name) {
        RecyclerView list = activity.findViewById(R.id.folder_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txt_folder_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the missing name rather than returning null.
        throw new AssertionError("no row " + name);
    }

    private static View lockScreen(home activity) {
        return adapter(activity).alertinfoDialog.getContentView();
    }

    /**
     * Each character picks its button by value, e.g. '7' - '0' = 7 gives btn7; only digits are
     * expected.
     */
    private static void type(home activity, String digits) {
        int[] buttons = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (char digit : digits.toCharArray()) {
            lockScreen(activity).findViewById(buttons[digit - '0']).performClick();
        }
    }

    private static View popEdit(home activity, String name) {
        // img_angle opens the row's popup; its content view holds the hide and unhide entries.
        row(activity, name).findViewById(R.id.img_angle).performClick();
        return adapter(activity).popupWindow.getContentView();
    }

    private static ListView videos(home activity) {
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.video_list);
    }

    private static MenuItem menuItem(home activity, int id) {
        ShadowLooper.idleMainLooper();
        // Returns null when the menu lacks the id, which is how the tests see whether Change
        // password (id 9) is offered.
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    private static void lock(String password, String... names) {
        Common.setPreferenceString(RuntimeEnvironment.getApplication(), "setpass", password);
        // Stored as a Gson JSON array of folder names, e.g. lock("1234", "Camera") stores
        // ["Camera"].
        Common.setPreferenceString(RuntimeEnvironment.getApplication(), "lock_list", new com.google.gson.Gson().toJson(Arrays.asList(names)));
    }

    @Test
    public void listsVideoFoldersAfterPermissionWithCountAndNewBadge() {
        // Marks Camera's only video as watched before start, so Camera shows no badge while
        // Movies, with two unwatched, does.
        new AppPref(context).setNewtab(new ArrayList<>(Arrays.asList(new File(camera, "c.mp4").getPath())));
        // No permission is granted here, so onCreate asks for READ_MEDIA_VIDEO and the adapter
        // stays null.
        home activity = Robolectric.setupActivity(home.class);
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(adapter(activity));

        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Default sort type 0 puts Camera before Movies.
        assertEquals("Camera, 1 items; Movies, 2 items, NEW; ", rows(activity));
    }

    @Test
    public void sortChoiceResortsAndHoldsAfterRestart() {
        home activity = start();
        // Id 5, Most items: Movies with 2 goes above Camera with 1; the second start() reads the
        // stored choice and keeps that order.
        assertTrue(shadowOf(activity).clickMenuItem(5));
        assertEquals("Movies, 2 items, NEW; Camera, 1 items, NEW; ", rows(activity));
        assertEquals("Movies, 2 items, NEW; Camera, 1 items, NEW; ", rows(start()));
    }

    @Test
    public void searchFiltersOnFullPathAndEmptyShowsAllInChosenOrder() {
        home activity = start();
        shadowOf(activity).clickMenuItem(5);
        EditText edt_search = activity.findViewById(R.id.edt_search);
        // DCIM is only in Camera's full path, not in its shown name, so the filter matches paths.
        edt_search.setText("DCIM");
        assertEquals("Camera, 1 items, NEW; ", rows(activity));
        edt_search.setText("");
        assertEquals("Movies, 2 items, NEW; Camera, 1 items, NEW; ", rows(activity));
    }

    @Test
    public void openFolderShowsItsVideosAndBackReturns() {
        home activity = start();
        row(activity, "Movies").performClick();
        assertEquals(View.GONE, home.tabLayout.getVisibility());
        ListView videos = videos(activity);
        // a.mkv comes before b.mp4 though b.mp4 was created first, as the paths are sorted.
        assertEquals(Arrays.asList("a.mkv", "b.mp4"), Arrays.asList(videos.getAdapter().getItem(0), videos.getAdapter().getItem(1)));

        activity.onBackPressed();
        assertNull(videos(activity));
        assertEquals(View.VISIBLE, home.tabLayout.getVisibility());
    }

    @Test
    public void watchingEveryVideoPlaysItAndClearsNewBadge() {
        home activity = start();
        row(activity, "Camera").performClick();
        ListView videos = videos(activity);
        // Two taps on the same video must leave one entry in the watched list.
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        // A content URI, not a file path, reaches the player.
        assertEquals("content", intent.getData().getScheme());
        assertEquals(Arrays.asList(new File(camera, "c.mp4").getPath()), new AppPref(context).getNewtab());

        activity.onBackPressed();
        // After back, Camera's only video is watched, so its badge is gone; Movies keeps NEW.
        assertEquals("Camera, 1 items; Movies, 2 items, NEW; ", rows(activity));
    }

    @Test
    public void hideSetsPasswordOnConfirmationAfterReopenThenLocksAtOnce() {
        home activity = start();
        // First hide with no password: 9876 is typed once, then the dialog is dismissed, and
        // Camera is still not hidden.
        popEdit(activity, "Camera").findViewById(R.id.l_hide).performClick();
        type(activity, "9876");
        adapter(activity).alertinfoDialog.dismiss();
        View pop_edit = popEdit(activity, "Camera");
        assertEquals(View.GONE, pop_edit.findViewById(R.id.l_unhide).getVisibility());
        pop_edit.findViewById(R.id.l_hide).performClick();
        // On reopen the first code asks for confirmation; a wrong confirmation vibrates, starts an
        // animation on the dots and stores nothing, so menu item 9 is still absent.
        type(activity, "1234");
        assertEquals("Please Confim the password", text(lockScreen(activity), R.id.top_text));
        type(activity, "1235");
        assertEquals("Password don't match,please try again", text(lockScreen(activity), R.id.top_text));
        assertTrue(shadowOf(activity.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertNotNull(lockScreen(activity).findViewById(R.id.dot_layout).getAnimation());
        assertNull(menuItem(activity, 9));
        // Typing 1234 again confirms it: the password is saved and the Change password item
        // appears.
        type(activity, "1234");
        assertEquals("Password set success", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", Common.getPreferenceString(context, "setpass", ""));
        assertNotNull(menuItem(activity, 9));

        // With a password stored, hiding Movies adds it to lock_list at once, without the lock
        // screen.
        popEdit(activity, "Movies").findViewById(R.id.l_hide).performClick();
        assertEquals("[\"Camera\",\"Movies\"]", Common.getPreferenceString(context, "lock_list", ""));
        assertEquals(View.VISIBLE, popEdit(activity, "Movies").findViewById(R.id.l_unhide).getVisibility());
    }

    @Test
    public void lockedFolderOpensOnlyWithPasswordAndFifthDigitRestarts() {
        lock("1234", "Camera");
        home activity = start();
        row(activity, "Camera").performClick();
        assertEquals("Please enter your password", text(lockScreen(activity), R.id.top_text));
        // A wrong code vibrates and leaves the list showing.
        type(activity, "1111");
        assertTrue(shadowOf(activity.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertEquals(View.VISIBLE, home.tabLayout.getVisibility());
        // The next digit starts a fresh entry: only the first dot is lit, so 1 then 234 makes 1234
        // and opens the folder.
        type(activity, "1");
        assertEquals(R.drawable.dot_enable, shadowOf(((ImageView) lockScreen(activity).findViewById(R.id.dot_1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot_disable, shadowOf(((ImageView) lockScreen(activity).findViewById(R.id.dot_2)).getDrawable()).getCreatedFromResId());
        type(activity, "234");
        assertEquals(View.GONE, home.tabLayout.getVisibility());
        assertEquals("c.mp4", videos(activity).getAdapter().getItem(0));
    }

    @Test
    public void unhideNeedsWholePasswordAfterReopenThenFolderOpensFreely() {
        lock("1234", "Camera");
        home activity = start();
        View pop_edit = popEdit(activity, "Camera");
        // A locked folder offers unhide, not hide.
        assertEquals(View.GONE, pop_edit.findViewById(R.id.l_hide).getVisibility());
        pop_edit.findViewById(R.id.l_unhide).performClick();
        // Two digits then dismiss: the reopened screen needs all four digits again.
        type(activity, "12");
        adapter(activity).alertinfoDialog.dismiss();
        popEdit(activity, "Camera").findViewById(R.id.l_unhide).performClick();
        type(activity, "1234");
        assertEquals("Unhide success", ShadowToast.getTextOfLatestToast());
        // Unhiding empties lock_list to [], so the next tap opens Camera without a lock screen.
        assertEquals("[]", Common.getPreferenceString(context, "lock_list", ""));
        row(activity, "Camera").performClick();
        assertEquals(View.GONE, home.tabLayout.getVisibility());
    }

    @Test
    public void changePasswordRefusesWrongOrBadCodeAndStoresGoodOne() {
        lock("1234", "Camera");
        home activity = start();
        assertNotNull(menuItem(activity, 9));
        // Each row: old code, new code, expected toast, stored password after; the first two leave
        // 1234, the third stores 4321.
        String[][] tries = {{"1111", "4321", "Wrong password", "1234"}, {"1234", "12", "The new password must be 4 digits", "1234"},
                {"1234", "4321", "Password changed", "4321"}};
        for (String[] attempt : tries) {
            assertTrue(shadowOf(activity).clickMenuItem(9));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog view is the vertical layout with the old field first and the new field
            // second.
            ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
            ((EditText) fields.getChildAt(0)).setText(attempt[0]);
            ((EditText) fields.getChildAt(1)).setText(attempt[1]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(attempt[2], ShadowToast.getTextOfLatestToast());
            assertEquals(attempt[3], Common.getPreferenceString(context, "setpass", ""));
        }
        row(activity, "Camera").performClick();
        // The lock screen then accepts the new code.
        type(activity, "4321");
        assertEquals(View.GONE, home.tabLayout.getVisibility());
    }

    @Test
    public void sortOrdersByNameAndNumericCountWithUnparsableAsEqual() {
        // A plain Activity is enough, as folder_adepter gets its list directly, without a storage
        // scan.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<folder_l> folders = new ArrayList<>(Arrays.asList(new folder_l("/s/beta", "2"), new folder_l("/s/Alpha", "10"),
                new folder_l("/s/gamma", "1"), new folder_l("/s/delta", "x")));
        // Each entry is the sort type followed by the expected names: types 0 and 2 give A to Z
        // ignoring case, 1 Z to A, 4 counts ascending 1, 2, 10 and 5 descending 10, 2, 1, numeric
        // rather than as text; delta's unparsable "x" ends last in both.
        String[] expected = {"0 Alpha beta delta gamma", "1 gamma delta beta Alpha", "2 Alpha beta delta gamma",
                "4 gamma beta Alpha delta", "5 Alpha beta gamma delta"};
        for (String order : expected) {
            new AppPref(activity).setSort_type(order.charAt(0) - '0');
            // A new adapter is built after each stored sort type, and one holder is rebound per
            // position to read the names in display order.
            folder_adepter adapter = new folder_adepter(activity, activity, folders);
            folder_adepter.MyViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
            String names = order.substring(0, 1);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.bindViewHolder(holder, i);
                names += " " + text(holder.itemView, R.id.txt_folder_name);
            }
            assertEquals(order, names);
        }
    }
}
