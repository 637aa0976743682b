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

/**
 * Lists artists: each row shows the wrapper's key as the artist name, with its background image as
 * thumbnail.
 */
public class RecyclerViewArtistsServiceAdapter extends RecyclerView.Adapter<RecyclerViewArtistsServiceAdapter.ViewHolder> {

    /**
     * This holds the caller's list itself, so changes to that list must be followed by a notify
     * call. A null list makes getItemCount throw.
     */
    private List<ItemWrapper<SubjectViewModel, Object>> artists;
    private LayoutInflater mInflater;
    private ItemArtistClickListener mClickListener;


    // data is passed into the constructor
    public RecyclerViewArtistsServiceAdapter(Context context, List<ItemWrapper<SubjectViewModel, Object>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.artists = data;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_artist_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String artistName = artists.get(position).getKey();
        // A failed image load is only printed, so the name is still set below.
        try {
            String url = artists.get(position).getData().getBackgroundImageUrl();
            GlideUtil.loadImageWithURL(holder.videoThumb, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.artistName.setText(artistName);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return artists.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView artistName;
        ImageView videoThumb;

        ViewHolder(View itemView) {
            super(itemView);
            videoThumb = itemView.findViewById(R.id.videoThumb);
            artistName = itemView.findViewById(R.id.artistName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the row is no longer
            // bound, and that value is passed on unchanged.
            if (mClickListener != null) mClickListener.onArtistItemClick(view, getAdapterPosition());
        }
    }

    // parent activity will implement this method to respond to click events
    public interface ItemArtistClickListener {
        void onArtistItemClick(View view, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemArtistClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


}
