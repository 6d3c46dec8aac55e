/*
 * Tests MainActivity's menu actions and start-up dialogs, using the helpers of AppTest and Host.
 * The folder-picker test follows the recorded stopService, the picker intent and both activity
 * results, then pumps the service to see the new list. The search test drives the SearchView from
 * a menu built by hand. The settings test ticks the checkbox in a real SettingsActivity, then
 * pauses and resumes MainActivity. Other tests seed state before launch, such as the rating
 * library's counters.
 */
package com.selsanor.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.selsanor.AppTest;
import com.selsanor.R;
import com.selsanor.data.PreferencesHelper;
import com.selsanor.host.Host;
import com.selsanor.host.MediaScannerStandIn;
import com.selsanor.view.settings.SettingsActivity;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void withoutFolderAsksForOneAndStartsNoService() {
        MainActivity activity = launch(null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.select_the_folder), shadowOf(dialog).getTitle());
        // No start intent was recorded, so pump creates no service and returns null.
        assertNull(Host.pump());
    }

    @Test
    public void selectFolderStopsPlaybackOpensPickerAndListsPickedFolder() throws Exception {
        File current = folder("current", "old.mp3");
        File picked = folder("picked", "new.mp3");
        MainActivity activity = launch(current);
        View controls = activity.findViewById(R.id.linearLayout_audiocontrols);
        // Forced visible so the test can see the menu action hide the controls.
        controls.setVisibility(View.VISIBLE);

        shadowOf(activity).clickMenuItem(R.id.action_select_folder);
        assertEquals(View.GONE, controls.getVisibility());
        // A stopService intent is recorded, which a later pump would turn into destroying the
        // service.
        assertNotNull(shadowOf(activity.getApplication()).getNextStoppedService());
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(FilePickerActivity.MODE_DIR, picker.getIntExtra(FilePickerActivity.EXTRA_MODE, -1));
        assertEquals(current.getPath(), picker.getStringExtra(FilePickerActivity.EXTRA_START_PATH));

        // A cancelled pick keeps the stored folder and records no service start.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(current.getPath(), new PreferencesHelper(activity).getFolderLocation());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        // The picked folder arrives as a file URI, and its path is stored before the service
        // reloads the list.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), new PreferencesHelper(activity).getFolderLocation());
        Host.pump();
        // Only new.mp3 is listed, because the LIKE pattern is bounded by the picked folder's path
        // plus a slash.
        assertEquals(Arrays.asList("new | 0:05"), Host.rows(activity));
    }

    @Test
    public void searchMatchesTitleOrArtistAndEmptyQueryShowsAll() throws Exception {
        File folder = folder("songs", "Hello.mp3", "Rain.ogg");
        // Inserting the same path again replaces its row, so Rain.ogg gets artist Adele while
        // Hello.mp3 keeps "<unknown>", which the expected rows leave out.
        MediaScannerStandIn.insert(RuntimeEnvironment.getApplication(), new File(folder, "Rain.ogg"), "Adele");
        MainActivity activity = launch(folder);
        // The menu is built by hand so that the SearchView can be reached as the search item's
        // action view.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        // Upper-case "LO" still finds "Hello", so matching ignores case; "adele" matches only
        // through the artist, and an empty query brings both rows back.
        search.setQuery("LO", false);
        assertEquals(Arrays.asList("Hello | 0:05"), Host.rows(activity));
        search.setQuery("adele", false);
        assertEquals(Arrays.asList("Rain | Adele | 0:05"), Host.rows(activity));
        search.setQuery("", false);
        assertEquals(2, Host.rows(activity).size());
    }

    @Test
    public void settingsBigControlsGrowButtonsOnReturn() {
        MainActivity activity = launch(null);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference bigControls = (CheckBoxPreference) fragment.findPreference("big_controls");
        // Clicking the checkbox stores big_controls as true in the default preferences that
        // PreferencesHelper reads.
        bigControls.performClick(fragment.getPreferenceScreen());
        // Pausing and resuming stands for the return from settings; by then both buttons are 240
        // px.
        controller.pause().resume();

        assertEquals(240, activity.findViewById(R.id.imageButton_play).getLayoutParams().width);
        assertEquals(240, activity.findViewById(R.id.imageButton_pause).getLayoutParams().height);
    }

    @Test
    public void exitClosesScreen() {
        MainActivity activity = launch(null);
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogShowsAfterTenDaysAndTenLaunches() {
        // AppRate keeps the first context it is given, which an earlier test may have made.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // Seeds the library's stored state: installed ten days and one second ago, with nine
        // launches, so this launch makes ten. commit() writes the values before the launch reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000 - 1000)
                .putInt("android_rate_launch_times", 9)
                .commit();
        MainActivity activity = launch(null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(dialog).getTitle());
    }

    @Test
    public void progressShowsOverScreenAndHides() {
        MainActivity activity = launch(null);
        // Needed before showProgress creates a ProgressBar, whose drawables load through these
        // resources.
        useSandboxClassLoader(activity);
        // Hiding before anything has been shown must not fail.
        activity.hideProgress();
        activity.showProgress();
        ProgressBar bar = lastOfContent(activity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.hideProgress();
        assertEquals(View.GONE, bar.getVisibility());

        // Recreation gives a new activity, so the class loader is set again and showProgress has
        // to work from scratch.
        controller.recreate();
        useSandboxClassLoader(controller.get());
        controller.get().showProgress();
        assertEquals(View.VISIBLE, lastOfContent(controller.get()).getVisibility());
    }

    /**
     * AppCompat 23's resources load drawable classes through the system class loader, which under
     * Robolectric is not the one holding Android's classes, as it is on a device.
     */
    private static void useSandboxClassLoader(Activity activity) {
        // Points the drawable inflater's private field at the activity's loader, by reflection.
        ReflectionHelpers.setField(activity.getResources().getDrawableInflater(), "mClassLoader", activity.getClassLoader());
    }

    private static ProgressBar lastOfContent(Activity activity) {
        // Relies on the newest bar being the last child added to the content view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ProgressBar) content.getChildAt(content.getChildCount() - 1);
    }
}
