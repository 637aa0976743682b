package com.jalmerel.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.sybedex.core.api.Models.YouTubeProps;

import java.util.List;

/**
 * Lists search results in the service with the rows, row clicks and click listener of
 * RecyclerViewSongsInServiceAdapter; a row's action button adds that row to the current queue
 * instead of opening the playlist dialog.
 */
public class RecyclerViewSearchResultsInServiceAdapter extends RecyclerViewSongsInServiceAdapter {

    private OnAddToCurrentQueueListener onAddToCurrentQueueListener;

    public RecyclerViewSearchResultsInServiceAdapter(Context context, List<YouTubeProps> videoList) {
        super(context, videoList);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.moreAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAddToCurrentQueueListener != null) {
                    onAddToCurrentQueueListener.onAddToCurrentQueue(position);
                }
            }
        });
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
}
