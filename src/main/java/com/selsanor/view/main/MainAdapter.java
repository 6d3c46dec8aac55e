/*
 * Feeds a list of Song objects to the main RecyclerView, one row_main row per song showing title,
 * artist and duration. Each bound row carries its Song as the tag of its clickable layout, and a
 * click posts a SongClickedEvent with that Song and a one-based position on the default EventBus.
 * The constructor keeps the given list object itself, while setFilter swaps in a copy and redraws
 * every row.
 */
package com.selsanor.view.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selsanor.R;
import com.selsanor.events.SongClickedEvent;
import com.selsanor.models.Song;
import com.selsanor.util.Utilities;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.row_textView_title)
        TextView row_textView_title;

        @Bind(R.id.row_textView_artist)
        TextView row_textView_artist;

        @Bind(R.id.row_textView_duration)
        TextView row_textView_duration;

        @Bind(R.id.row_linlayout)
        LinearLayout row_linlayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The holder listens on the whole row layout; the Song it reports comes from that
            // layout's tag, not from the position.
            row_linlayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is one-based: a click on the first row posts 1.
            EventBus.getDefault().post(new SongClickedEvent((Song) v.getTag(), getAdapterPosition()+1));
        }
    }

    private ArrayList<Song> mModels = new ArrayList<>();

    public MainAdapter(ArrayList<Song> listSongs) {
        mModels = listSongs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_main, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Song mSong = mModels.get(position);

        // Removes ".mp3" and ".ogg" wherever they appear, so "Song.mp3" shows as "Song"; other
        // extensions stay.
        String clean_title = mSong.getTitle().replace(".mp3", "").replace(".ogg", "");

        viewHolder.row_textView_title.setText(clean_title);
        viewHolder.row_textView_artist.setText(mSong.getArtist());

        // Case-sensitive test: an artist containing "unknown" hides the label, while "Unknown"
        // does not. Visibility is set in both branches because a recycled row keeps its last
        // state.
        if (mSong.getArtist().contains("unknown")) {
            viewHolder.row_textView_artist.setVisibility(View.GONE);
        } else {
            viewHolder.row_textView_artist.setVisibility(View.VISIBLE);
        }

        viewHolder.row_textView_duration.setText(Utilities.convertDuration(mSong.getDuration()));
        // The tag is rewritten on every bind, so a recycled row always reports the song it
        // currently shows.
        viewHolder.row_linlayout.setTag(mSong);
    }

    @Override
    public long getItemId(int position) {
        return mModels.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != mModels ? mModels.size() : 0);
    }

    /**
     * Replaces the shown songs with a copy of the given list.
     *
     * @param xModels will be stored as the new data
     */
    public void setFilter(ArrayList<Song> xModels) {
        mModels = new ArrayList<>();
        mModels.addAll(xModels);
        notifyDataSetChanged();
    }
}
