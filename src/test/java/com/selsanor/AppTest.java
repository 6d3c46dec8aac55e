package com.selsanor;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaScannerConnection;
import android.os.Looper;

import com.selsanor.data.PreferencesHelper;
import com.selsanor.host.Host;
import com.selsanor.view.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches MainActivity as the app starts it, with the host stand-ins installed.
 */
public abstract class AppTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    protected ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Host.install();
    }

    @After
    public void tearDown() {
        // Every test must call launch, or controller is null here.
        controller.pause().stop().destroy();
    }

    /**
     * Starts the screen with the given folder stored (null for none) and lets MusicService answer.
     */
    protected MainActivity launch(File folder) {
        if (folder != null) {
            // Stored before the activity is built, since the screen reads the folder as it starts.
            new PreferencesHelper(RuntimeEnvironment.getApplication()).setFolderLocation(folder.getPath());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Delivers the service intents the start recorded, so the song list has arrived on return.
        Host.pump();
        return controller.get();
    }

    /**
     * A scanned folder of files of 5 seconds each at the stand-in decoder's rate.
     */
    protected File folder(String name, String... files) throws Exception {
        File folder = temporaryFolder.newFolder(name);
        for (String file : files) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, file))) {
                // At 16 bytes a millisecond, 80000 bytes last 5000 ms, shown as "0:05".
                out.write(new byte[5 * 16000]);
            }
            MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{new File(folder, file).getPath()}, null, null);
        }
        return folder;
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
