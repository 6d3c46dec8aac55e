/*
 * Stands in for the parts of Android that Robolectric lacks, for the start and the tests alike: the
 * media store (MediaStoreStandIn), the decoder's duration (file bytes / 16 ms, i.e. 128 kbit/s;
 * a missing file can't be played), and the system handing recorded service intents to one
 * MusicService. rows() reads the list as the screen shows it.
 */
package com.selsanor.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsanor.R;
import com.selsanor.music.MusicService;
import com.selsanor.view.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class Host {

    private static ServiceController<MusicService> service;

    public static void install() {
        // Forgets an earlier test's service; the next start creates a new one.
        service = null;
        // MediaStore URIs use the authority "media", so the app's queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File file = new File((String) ReflectionHelpers.getField(source, "dataSource"));
            // A missing file gives no media info, so prepare() fails and the cannot-play message
            // follows.
            return file.isFile() ? new ShadowMediaPlayer.MediaInfo(duration(file), 0) : null;
        });
    }

    static int duration(File file) {
        // 16 bytes a millisecond: an 80000-byte file lasts 5000 ms.
        return (int) (file.length() / 16);
    }

    /**
     * Hands the recorded stopService and then startService intents to the one MusicService,
     * creating it for a start and destroying it for a stop, and runs the main looper's due tasks.
     */
    public static MusicService pump() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Stops are handled first, so a stop followed by a start ends with a fresh service; stops
        // with no service are just drained.
        while (application.getNextStoppedService() != null) {
            if (service != null) {
                service.destroy();
                service = null;
            }
        }
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            if (service == null) {
                // Made only when none runs; later starts reuse it, as the system does.
                service = Robolectric.buildService(MusicService.class).create();
            }
            service.withIntent(intent).startCommand(0, 0);
        }
        // Runs tasks already due on the main looper; delayed ones, such as the next seek bar tick,
        // wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        // null when no service runs, for example when the screen started none.
        return service == null ? null : service.get();
    }

    /**
     * Each row of the list as "title | artist | duration", the artist left out when hidden.
     */
    public static List<String> rows(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_main);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder per row, so every row is read without laying the list out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            String row = text(holder.itemView, R.id.row_textView_title);
            View artist = holder.itemView.findViewById(R.id.row_textView_artist);
            // A hidden artist leaves the row as "a | 0:05".
            if (artist.getVisibility() == View.VISIBLE) {
                row += " | " + text(holder.itemView, R.id.row_textView_artist);
            }
            rows.add(row + " | " + text(holder.itemView, R.id.row_textView_duration));
        }
        return rows;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
