package com.jalmerel.android.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalmerel.android.R;
import com.jalmerel.ontop.helpers.PlayliststUtils;
import com.jalmerel.ontop.helpers.StorePlaylistsHelper;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.utils.DescriptionUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Lists video rows, tints the row at positionToSelect, and lets the user add a row's video to a
 * stored playlist.
 */
public class RecyclerViewSongsInServiceAdapter extends RecyclerView.Adapter<RecyclerViewSongsInServiceAdapter.ViewHolder> {

    /**
     * Row to tint. Adapter positions start at 0, so -1 tints no row.
     */
    public int positionToSelect = -1;
    /**
     * Index of the checked radio button, which is also the index into the playlist name list. It
     * is set back to 0 when a dialog opens, so ADD with nothing checked uses the first playlist.
     */
    int selectedHelper = 0;
    private OnAddToUserPlayListListener onAddToUserPlayListListener;
    private List<YouTubeProps> videoList;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public RecyclerViewSongsInServiceAdapter(Context context, List<YouTubeProps> videoList) {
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
        holder.song_description.setText(videoList.get(position).getYoutube_description());
        holder.youtubeChannel.setText(videoList.get(position).getYoutube_channel());
        holder.videoDuration.setText(DescriptionUtils.getDurationToMinSec(videoList.get(position).getSong_duration()));
        Glide.with(context).load(videoList.get(position).getYoutube_cover_image_meduim()).into(holder.videoThumb);
        /*
      The colour of the selected item background
         */
        if (position == positionToSelect) {
            // Only binding sets the tint, so after changing positionToSelect both the old and new
            // rows must be rebound.
            holder.parent.setBackgroundColor(context.getResources().getColor(R.color.two_third_gray_transparent));
        } else {
            // Holders are recycled, so the tint must be cleared here or a reused view keeps it.
            holder.parent.setBackgroundColor(Color.TRANSPARENT);
        }
        /*
        Click on the more actions button
         */
        holder.moreAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRadioPlaylistButtonDialog(position);
            }
        });
    }

    /*
    Displays all playlist names as radio buttons
     */
    public void showRadioPlaylistButtonDialog(final int position) {
        // Names are read again each time the dialog opens, so a playlist made through CREATE shows
        // up next time.
        final ArrayList<String> playlists = StorePlaylistsHelper.getPlaylistNames(context);
        selectedHelper = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Add to playlist");
        /*
    Click add button
         */
        builder.setPositiveButton("ADD", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The video is stored before the listener is told; with no playlist there is
                // nothing to store it in. The listener is called without a null check, so it must
                // be set before ADD can be pressed.
                if (selectedHelper < playlists.size()) {
                    addVideoToPlayList(position, playlists.get(selectedHelper));
                }
                onAddToUserPlayListListener.onAddToUserPlayList();
                dialog.cancel();
            }
        });

        /*
        Click the neutral button
         */
        builder.setNeutralButton("CREATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createPlaylistDialog(position);
                dialog.cancel();
            }
        });
        /*
        Click the cancel button
         */
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Set radio group layout in alert dialog
        builder.setView(R.layout.radiobutton_dialog);
        final AlertDialog dialog = builder.create();
        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // Display the alert dialog on interface
        dialog.show();
        // The layout given to setView is only inflated once the dialog is shown, so this lookup
        // has to come after show().
        final RadioGroup group = dialog.findViewById(R.id.radio_group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is a view id, not an index. Scanning the children turns it into a
                // position that matches the playlists list.
                int childCount = radioGroup.getChildCount();
                // Find the index of the radiobutton in the radioGroup that is checked
                for (int x = 0; x < childCount; x++) {
                    RadioButton btn = (RadioButton) radioGroup.getChildAt(x);
                    if (btn.getId() == i) {
                        setSelectedHelper(x);
                        Timber.e("selected RadioButton-> " + btn.getText().toString());
                    }
                }
            }
        });

        // Buttons are added in list order, so child index x is playlist index x.
        for (int i = 0; i < playlists.size(); i++) {
            final RadioButton radio = new RadioButton(context);
            radio.setTextSize(18);
            radio.setPadding(1, 20, 1, 20);
            radio.setText(playlists.get(i));
            group.addView(radio);
        }

        dialog.show();
    }

    /*
    Adds video to the playlist that is selected and stores the playlist
     */
    private void addVideoToPlayList(int position, String playlistName) {
        ArrayList<YouTubeProps> playlistVideos = StorePlaylistsHelper.getPlaylistVideos(context, playlistName);
        // Null means nothing is stored under this name yet, so start from an empty list.
        if (playlistVideos == null) {//create the arraylist!
            playlistVideos = new ArrayList<>();
        }
        PlayliststUtils.appendToPlaylistIfNOtExits(playlistVideos, videoList.get(position));
        // The whole list is written back under the playlist name.
        StorePlaylistsHelper.addToPlayList(context, playlistVideos, playlistName);
    }

    /*
    Add new playlist name
     */
    public void createPlaylistDialog(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Create playlist");
        final EditText input = new EditText(context);
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String playlistName = input.getText().toString();
                // Empty input does nothing. A one-character name only shows a toast. A name
                // already in the list (case-sensitive match) adds nothing and shows nothing. In
                // every case the dialog closes.
                if (playlistName != null && !playlistName.isEmpty()) {
                    if (playlistName.length() < 2) {
                        Toast.makeText(context, context.getResources().getText(R.string.playlist_at_least_2_chars_alert), Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<String> currentPlayLits = StorePlaylistsHelper.getPlaylistNames(context);
                        if (!currentPlayLits.contains(playlistName)) {
                            currentPlayLits.add(playlistName);
                            // The new name is saved before the video is stored under it.
                            StorePlaylistsHelper.setPlayListNames(context, currentPlayLits);

                            addVideoToPlayList(position, playlistName);
                            Toast.makeText(context, "video have been added to " + playlistName, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel goes back to the playlist picker instead of closing the flow.
                showRadioPlaylistButtonDialog(position);
            }
        });
        final AlertDialog dialog = builder.create();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // Display the alert dialog on interface
        dialog.show();
    }


    public void setSelectedHelper(int i) {
        this.selectedHelper = i;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return videoList == null ? 0 : videoList.size();
    }


    // gets the item at the given position
    public YouTubeProps getItem(int position) {
        // An index outside the list throws.
        return videoList.get(position);
    }


    /*
    Gets all youtube videos
     */
    public List<YouTubeProps> getItems() {
        return videoList;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView videoThumb;
        TextView song_description;
        TextView youtubeChannel;
        TextView videoDuration;
        ImageButton moreAction;
        View parent;

        ViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.youtube_row_item_parent);
            videoThumb = itemView.findViewById(R.id.youtube_cover);
            song_description = itemView.findViewById(R.id.youtube_video_description);
            videoDuration = itemView.findViewById(R.id.video_duration);
            youtubeChannel = itemView.findViewById(R.id.youtube_channel);
            moreAction = itemView.findViewById(R.id.actions_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending. It is passed on unchanged.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Called after ADD stores a video in a playlist.
     */
    public interface OnAddToUserPlayListListener {
        void onAddToUserPlayList();
    }

    public void setOnAddToUserPlayListListener(OnAddToUserPlayListListener onAddToUserPlayListListener) {
        this.onAddToUserPlayListListener = onAddToUserPlayListListener;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
