/*
 * Binds the main page's subject cards. Each row shows a SubjectViewModel's name, a fixed topic
 * label chosen by its type, its background image and its requested video count. The list passed to
 * the constructor is used in place and exposed through getItem and getItems, and taps go to an
 * optional ItemClickListener with the adapter position.
 */
package com.jalmerel.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.android.R;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.utils.GlideUtil;

import java.util.List;

import timber.log.Timber;

public class RecyclerViewMainPlaylistPageServiceAdapter extends RecyclerView.Adapter<RecyclerViewMainPlaylistPageServiceAdapter.ViewHolder> {

    private List<ItemWrapper<SubjectViewModel, Object>> playlists;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public int positionToSelect = -1;
    private Context context;

    public RecyclerViewMainPlaylistPageServiceAdapter(Context context, List<ItemWrapper<SubjectViewModel, Object>> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.playlists = data;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_playlist_service_item_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Every wrapper must carry non-null data, because getName and getType are called outside
        // the try block.
        SubjectViewModel data = playlists.get(position).getData();

        String name = data.getName();
        int type = data.getType();
        // A type that matches none of the four constants leaves the topic view showing whatever
        // text the holder already had.
        if (type == SubjectViewModel.TYPE_ARTISTS) {
            holder.subjectTopic.setText("Best Artist");
        } else if (type == SubjectViewModel.TYPE_PLAYLIST) {
            holder.subjectTopic.setText("Your Playlist");
        } else if (type == SubjectViewModel.TYPE_SUBJECT) {
            holder.subjectTopic.setText("Best Music");
        } else if (type == SubjectViewModel.TYPE_COUNTRIES) {
            holder.subjectTopic.setText("Top Charts");
        }

        try {
            String url = data.getBackgroundImageUrl();
            GlideUtil.loadImageWithURL(holder.videoThumb, url);
            // Both count views get the same number, so 12 gives "12" and "12 videos". They share
            // the try block with the image load, so an exception there skips the counts, while the
            // name below is still set.
            holder.videosNumber.setText(Integer.toString(data.getRequestVideosNumber()));
            holder.videosNumber2.setText(Integer.toString(data.getRequestVideosNumber()) + " videos");
        } catch (Exception e) {
            Timber.w("cover url isn't avilable,render anyway");
        }
        holder.subjectName.setText(name);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // A null list counts as empty here, but getItem and getItems do not check for null.
        return playlists == null ? 0 : playlists.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView videoThumb;
        TextView subjectName, subjectTopic, videosNumber, videosNumber2;


        ViewHolder(View itemView) {
            super(itemView);
            videoThumb = itemView.findViewById(R.id.videoThumb);
            // The name view is looked up by the countryName id in this row layout.
            subjectName = itemView.findViewById(R.id.countryName);
            subjectTopic = itemView.findViewById(R.id.subjectTopic);
            videosNumber = itemView.findViewById(R.id.videos_number);
            videosNumber2 = itemView.findViewById(R.id.videos_number2);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION (-1) during list updates and is passed on as it is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    public ItemWrapper<SubjectViewModel, Object> getItem(int position) {
        return playlists.get(position);
    }

    public List<ItemWrapper<SubjectViewModel, Object>> getItems() {
        // This is the adapter's own list, so changes made through it need a notify call before
        // they show up.
        return this.playlists;
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}
