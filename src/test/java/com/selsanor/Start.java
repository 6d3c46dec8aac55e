package com.selsanor;

import android.app.AlertDialog;
import android.app.Application;
import android.media.MediaScannerConnection;

import com.selsanor.data.PreferencesHelper;
import com.selsanor.host.Host;
import com.selsanor.view.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity under Robolectric, the app's host here, and prints what the
 * screen shows. With -Dfolder=DIR it first stores DIR as the folder picker would and lets the media
 * scanner scan its files. The plain test run skips it: mvn -q test -Dtest=Start -Dfolder=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.install();
        Application application = RuntimeEnvironment.getApplication();
        String folder = System.getProperty("folder");
        if (folder != null) {
            // Absolute, because songs are matched by path prefix against the absolute paths the
            // scanner stores.
            folder = new File(folder).getAbsolutePath();
            new PreferencesHelper(application).setFolderLocation(folder);
            // Walks the tree here, since the scanner does not; folders in the walk are skipped by
            // the scanner. The stream is closed afterwards.
            try (Stream<Path> files = Files.walk(Paths.get(folder))) {
                MediaScannerConnection.scanFile(application, files.map(Path::toString).toArray(String[]::new), null, null);
            }
        }

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Delivers the start's service intents so the list is filled before printing.
        Host.pump();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog shows, for example, when no folder is stored and the screen asks for one.
        if (dialog != null && dialog.isShowing()) {
            System.out.println(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        for (String row : Host.rows(activity)) {
            System.out.println(row);
        }
        // Present only when a snackbar was made, such as for a folder without songs.
        if (activity.findViewById(android.support.design.R.id.snackbar_text) != null) {
            System.out.println(Host.text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        }
    }
}
