/*
 * Shows the songs of a chosen folder in a list and drives playback by sending action intents
 * (STOP, PLAY, PAUSE, SEEK, URL, TOGGLE_PLAYBACK) to MusicService through startService. Results
 * arrive over the default EventBus while the activity is started: SongsRetrievedEvent fills the
 * list, SongClickedEvent starts a song, SeekbarEvent updates the seek bar and time labels, and
 * MessageEvent shows a snackbar. The folder path lives in PreferencesHelper; with none stored,
 * onCreate only shows a dialog, and picking one in the folder picker stores it and starts the
 * service with STOP. The search box filters the shown rows through MainAdapter.setFilter, while
 * songArrayList keeps the full list.
 */
package com.selsanor.view.main;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.selsanor.R;
import com.selsanor.data.PreferencesHelper;
import com.selsanor.events.MessageEvent;
import com.selsanor.events.SeekbarEvent;
import com.selsanor.events.SongClickedEvent;
import com.selsanor.events.SongsRetrievedEvent;
import com.selsanor.models.Song;
import com.selsanor.music.MusicService;
import com.selsanor.util.DialogFactory;
import com.selsanor.view.BaseActivity;
import com.selsanor.view.settings.SettingsActivity;
import com.socks.library.KLog;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Request code passed to startActivityForResult for the folder picker and checked in
     * onActivityResult; a result with any other code is treated as nothing picked.
     */
    private static final int PICK_DIRECTORY = 1337;

    /**
     * Replaced in onCreate by the stored value; an empty value means no folder has been chosen
     * yet.
     */
    private String folder_location = "";

    /**
     * Created by DialogFactory on the first showProgress() of this activity and reused after that.
     */
    private ProgressBar mProgressBar = null;

    private PreferencesHelper preferencesHelper;

    @Bind(R.id.recyclerview_main)
    RecyclerView recyclerview_main;

    @Bind(R.id.linearLayout_audiocontrols)
    LinearLayout linearLayout_audiocontrols;

    /**
     * Full, unfiltered song list from the last SongsRetrievedEvent; search always filters this
     * list, so typing never narrows the data it matches against.
     */
    private ArrayList<Song> songArrayList = new ArrayList<>();

    @Bind(R.id.imageButton_play)
    ImageButton imageButton_play;

    @Bind(R.id.imageButton_pause)
    ImageButton imageButton_pause;

    /**
     * Last intent sent to MusicService; it stays null when onCreate finds no stored folder, which
     * the folder menu item checks before stopping the service.
     */
    private Intent musicService;
    private MainAdapter main_adapter;

    private MainActivity mContext;

    @Bind(R.id.seekBar_main)
    SeekBar seekBar_main;

    @Bind(R.id.textView_current_duration)
    TextView textView_current_duration;

    @Bind(R.id.textView_max_duration)
    TextView textView_max_duration;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mContext = this;

        /** Setting Action Bar **/
        getSupportActionBar().setElevation(0);
        // Shows the up arrow while any fragment is on the back stack and restores the app title
        // once the stack is empty.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    getSupportActionBar().setTitle(getString(R.string.app_name));
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
        });

        preferencesHelper = new PreferencesHelper(this);

        // Hidden until the first SongClickedEvent slides the controls in.
        linearLayout_audiocontrols.setVisibility(View.GONE);

        recyclerview_main.setHasFixedSize(true);

        recyclerview_main.setLayoutManager(new LinearLayoutManager(this));

        /** Overscroll [ BEGIN ] **/
        OverScrollDecoratorHelper.setUpOverScroll(recyclerview_main, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        /** Overscroll [ END ] **/

        folder_location = preferencesHelper.getFolderLocation();
        // With no stored folder only the prompt is shown and no service is started, so
        // musicService stays null until a folder is picked.
        if (folder_location.length() < 1) {
            DialogFactory.createSimpleOkDialog(mContext, getString(R.string.select_the_folder), getString(R.string.select_the_folder_2)).show();
        } else {

            /** Start service at first **/
            musicService = new Intent(mContext, MusicService.class);
            // The first start of MusicService carries STOP; onActivityResult sends the same action
            // after a new folder is picked.
            musicService.setAction("STOP");
            mContext.startService(musicService);
        }

        rate_this_app_logic();

        /** Start service when changing SeekBar value [ BEGIN ] **/
        seekBar_main.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are sent; the setProgress calls in the SeekbarEvent
                // handler also fire this listener, but with fromUser false, so they do not loop
                // back into a SEEK. Example: dragging to progress 30000 sends SEEK with
                // seek_position 30000.
                if (fromUser) {
                    musicService = new Intent(mContext, MusicService.class);
                    musicService.setAction("SEEK");
                    musicService.putExtra("seek_position", progress);
                    mContext.startService(musicService);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        /** Start service when changing SeekBar value [ END ] **/
    }

    @OnClick(R.id.imageButton_play)
    public void onclickplay() {
        // The selected states mark which of the two buttons is active; play, pause and a song
        // click each set them opposite to one another.
        imageButton_play.setSelected(true);
        imageButton_pause.setSelected(false);

        musicService = new Intent(mContext, MusicService.class);
        musicService.setAction("PLAY");
        mContext.startService(musicService);
    }

    @OnClick(R.id.imageButton_pause)
    public void onclickpause() {
        imageButton_play.setSelected(false);
        imageButton_pause.setSelected(true);

        // Reuses the last intent instead of building a new one, so any extras it carries, such as
        // seek_position or the song's title, artist and location, travel along with PAUSE.
        musicService.setAction("PAUSE");
        mContext.startService(musicService);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Run on every resume so a big-controls setting changed in SettingsActivity takes effect
        // on return.
        setup_big_controls();
    }

    private void setup_big_controls() {
        /** Big Controls [ BEGIN ] **/
        if (preferencesHelper.getBigControlsPrefs()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams sizes and margins are in pixels, so the on-screen size of the 240 by
            // 240 buttons varies with screen density; both buttons share this one params object.
            params.width = 240;
            params.height = 240;
            params.setMargins(16, 0, 16, 0);

            imageButton_play.setLayoutParams(params);
            imageButton_pause.setLayoutParams(params);
        } else {
            // Fresh wrap-content params with no margins undo the big size when the preference is
            // off.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageButton_play.setLayoutParams(params);
            imageButton_pause.setLayoutParams(params);
        }
        /** Big Controls [ END ] **/
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Get the SearchView and listen for query changes
        MenuItem item = menu.findItem(R.id.action_search);
        // The search item's action view is the SearchView, and this activity receives its query
        // callbacks.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(MainActivity.this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_select_folder:

                // musicService is null when no folder was ever stored, so the stop is skipped
                // then.
                if (musicService!=null){
                    stopService(musicService);
                }

                // Hiding the controls and zeroing the seek bar return to the start state, so the
                // next song click slides the controls in again.
                linearLayout_audiocontrols.setVisibility(View.GONE);
                seekBar_main.setProgress(0);

                Intent intent = new Intent(mContext, FilePickerActivity.class);
                intent.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
                intent.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);

                String start_path = Environment.getExternalStorageDirectory().getPath();
                // Starts the picker at the stored folder, or at the external storage root when the
                // stored value has length 0 or 1.
                if (folder_location.length()>1){
                    start_path = folder_location;
                }

                intent.putExtra(FilePickerActivity.EXTRA_START_PATH, start_path);
                startActivityForResult(intent, PICK_DIRECTORY);
                break;

            case R.id.action_refresh:
                // Scans the whole external storage root and, as the scanner does not walk a folder,
                // every file under it, each typed by its extension; the snackbar is shown once the
                // last path is scanned.
                final ArrayList<String> paths = new ArrayList<>();
                list_files(Environment.getExternalStorageDirectory(), paths);
                MediaScannerConnection.scanFile(mContext, paths.toArray(new String[paths.size()]), null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {

                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // Matching is by string equality with the last entry of paths, which
                        // list_files filled depth-first beginning with the root itself.
                        if (path.equals(paths.get(paths.size() - 1))) {
                            DialogFactory.showSnackBar(mContext, findViewById(android.R.id.content), getString(R.string.scanning_completed)).show();
                        }
                    }
                });
                break;

            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.action_exit:
                finish();
                break;

            default:
                // Items not handled here go to the superclass; handled ones fall through to return
                // true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so the four subscribers below only receive events
        // while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onMessageEvent(SeekbarEvent event) {
        // Max is set before progress because a progress above the current max is clamped; with an
        // old max of 100, setting progress 5000 first would leave it at 100.
        seekBar_main.setMax(event.max);
        seekBar_main.setProgress(event.progress);
        textView_current_duration.setText(event.current_duration);
        textView_max_duration.setText(event.max_duration);
    }

    @Subscribe
    public void onMessageEvent(SongsRetrievedEvent event) {
        // Keeps the event's list as the source for search, and the new adapter starts on that same
        // list object.
        songArrayList = event.getmSong();

        main_adapter = new MainAdapter(songArrayList);
        // getItemId() returns each song's hashCode
        main_adapter.setHasStableIds(true);
        recyclerview_main.setAdapter(main_adapter);
    }

    @Subscribe
    public void onMessageEvent(SongClickedEvent event) {
        // Progress 0 is the state at start and after the folder item resets the seek bar, so the
        // controls slide up then; later clicks only switch songs.
        if (seekBar_main.getProgress() == 0) {
            Animation slideup_anim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            linearLayout_audiocontrols.startAnimation(slideup_anim);

            linearLayout_audiocontrols.setVisibility(View.VISIBLE);
        }

        imageButton_play.setSelected(true);
        imageButton_pause.setSelected(false);

        // A new intent replaces the old one, so a later pause reuses this one with the song's
        // extras.
        musicService = new Intent(mContext, MusicService.class);
        musicService.setAction("URL");
        musicService.putExtra("title", event.getmSong().getTitle());
        musicService.putExtra("artist", event.getmSong().getArtist());
        musicService.putExtra("location", event.getmSong().getLocation());
        mContext.startService(musicService);

        // event.position is the adapter position plus one, as MainAdapter posts it, and is written
        // to a static field of MusicService.
        MusicService.current_position = event.position;
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // this is for SnackBar
        if (event.is_error()) {
            DialogFactory.showErrorSnackBar(mContext, findViewById(android.R.id.content), event.getMessage()).show();
        } else {
            DialogFactory.showSnackBar(mContext, findViewById(android.R.id.content), event.getMessage()).show();
        }
    }

    // -------------------------------------------------------------------------
    // Progress
    // -------------------------------------------------------------------------
    public void showProgress() {
        if (mProgressBar == null) {
            mProgressBar = DialogFactory.DProgressBar(this);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        // Calling this before any showProgress does nothing, as no bar exists yet.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void rate_this_app_logic() {
        // Thresholds handed to AppRate: 10 days since install, 10 launches, remind interval 2 and
        // no later button; monitor records this launch and the dialog shows only when the
        // conditions are met.
        AppRate.with(this)
                .setInstallDays(10)
                .setLaunchTimes(10)
                .setRemindInterval(2)
                .setShowLaterButton(false)
                .setDebug(false)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes fall to the log branch and leave the stored
        // folder unchanged.
        if (requestCode == PICK_DIRECTORY && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // The uri's path is stored as the folder and later reused as the picker's start path.
            folder_location = uri.getPath();

            preferencesHelper.setFolderLocation(folder_location);

            /** Start service at first **/
            musicService = new Intent(mContext, MusicService.class);
            musicService.setAction("STOP");
            mContext.startService(musicService);
        } else {
            KLog.d("nothing picked!");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Headset hook and play/pause both send TOGGLE_PLAYBACK and are consumed here;
                // other keys get the default handling.
                startService(new Intent(mContext, MusicService.class).setAction("TOGGLE_PLAYBACK"));
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // runs on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each keystroke filters the full list again, so deleting characters widens the result.
        // main_adapter is null until songs arrive, and then only the scroll runs.
        final ArrayList<Song> filteredModelList = filter(songArrayList, query);
        if (main_adapter != null) {
            main_adapter.setFilter(filteredModelList);
        }
        recyclerview_main.scrollToPosition(0);
        return true;
    }

    /**
     * Case-insensitive title or artist match. Example: "lo" matches
     * "Hello.mp3". An empty query returns the full songArrayList, not models.
     */
    private ArrayList<Song> filter(ArrayList<Song> models, String query) {
        // Both the query and the fields are lowercased with the default locale before the
        // substring test.
        query = query.toLowerCase();
        final ArrayList<Song> filteredModelList;
        // songArrayList itself is returned here; setFilter copies it, so afterwards the adapter
        // holds its own list.
        if (query.length() < 1) {
            filteredModelList = songArrayList;
        } else {
            filteredModelList = new ArrayList<>();
            for (Song model : models) {
                final String title = model.getTitle().toLowerCase();
                final String artist = model.getArtist().toLowerCase();
                if (title.contains(query) || artist.contains(query)) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Adds the path of file and, for a folder, of everything under it.
     */
    private static void list_files(File file, ArrayList<String> paths) {
        // Depth-first: a folder's own path goes in before its children's. listFiles returns null
        // for plain files and unreadable folders, which ends the recursion there.
        paths.add(file.getPath());
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                list_files(child, paths);
            }
        }
    }
}
