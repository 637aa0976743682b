package com.jalmerel.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalmerel.android.R;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.utils.DescriptionUtils;

import java.util.List;

/**
 * Lists search results in the service with the same rows as RecyclerViewSongsInServiceAdapter. A
 * row tap plays it; the row's action button adds it to the current queue.
 */
public class RecyclerViewSearchResultsInServiceAdapter extends RecyclerView.Adapter<RecyclerViewSearchResultsInServiceAdapter.ViewHolder> {

    private List<YouTubeProps> videoList;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private OnAddToCurrentQueueListener onAddToCurrentQueueListener;
    private Context context;

    // data is passed into the constructor
    public RecyclerViewSearchResultsInServiceAdapter(Context context, List<YouTubeProps> videoList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.videoList = videoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.youtube_row_item_in_big_service_list, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        YouTubeProps props = videoList.get(position);
        holder.song_description.setText(props.getYoutube_description());
        holder.youtubeChannel.setText(props.getYoutube_channel());
        holder.videoDuration.setText(DescriptionUtils.getDurationToMinSec(props.getSong_duration()));
        Glide.with(context).load(props.getYoutube_cover_image_meduim()).into(holder.videoThumb);
        holder.addToQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAddToCurrentQueueListener != null) {
                    onAddToCurrentQueueListener.onAddToCurrentQueue(position);
                }
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return videoList == null ? 0 : videoList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView videoThumb;
        TextView song_description;
        TextView youtubeChannel;
        TextView videoDuration;
        ImageButton addToQueue;

        ViewHolder(View itemView) {
            super(itemView);
            videoThumb = itemView.findViewById(R.id.youtube_cover);
            song_description = itemView.findViewById(R.id.youtube_video_description);
            videoDuration = itemView.findViewById(R.id.video_duration);
            youtubeChannel = itemView.findViewById(R.id.youtube_channel);
            addToQueue = itemView.findViewById(R.id.actions_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Called when a row's action button asks to add that row to the current queue.
     */
    public interface OnAddToCurrentQueueListener {
        void onAddToCurrentQueue(int position);
    }

    public void setOnAddToCurrentQueueListener(OnAddToCurrentQueueListener onAddToCurrentQueueListener) {
        this.onAddToCurrentQueueListener = onAddToCurrentQueueListener;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // the service implements this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
