/*
 * Renders one row per country entry. Each ItemWrapper's key is an ISO country code whose display
 * name becomes the row text, and its SubjectViewModel data supplies a background image URL loaded
 * with Glide. The adapter reads the list handed to the constructor directly and reports taps
 * through an optional ItemClickListener, giving the row's adapter position.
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

import com.crashlytics.android.Crashlytics;
import com.jalmerel.android.R;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.utils.GlideUtil;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class RecyclerViewCountriesServiceAdapter extends RecyclerView.Adapter<RecyclerViewCountriesServiceAdapter.ViewHolder> {

    private List<ItemWrapper<SubjectViewModel, Object>> countries;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;


    // data is passed into the constructor
    public RecyclerViewCountriesServiceAdapter(Context context, List<ItemWrapper<SubjectViewModel, Object>> data) {
        this.mInflater = LayoutInflater.from(context);
        // The list is kept as given, so callers that change it must notify the adapter themselves.
        this.countries = data;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_countries_service_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String countryCode = countries.get(position).getKey();
        // An image failure, such as null data, only logs a warning and the row is still bound.
        try {
            String url = countries.get(position).getData().getBackgroundImageUrl();
            GlideUtil.loadImageWithURL(holder.videoThumb, url);
        } catch (Exception e) {
            Timber.w("cover url isn't avilable,render anyway");
        }
        try {
            // The key is used as a region code, so "FR" becomes "France" under an English default
            // locale; a code with no known name comes back unchanged.
            Locale locale = new Locale("", countryCode);

            // Displaying countryCode name
            String name = locale.getDisplayCountry();
            holder.countryName.setText(name);
        } catch (Exception e) {
            // A null key makes the Locale constructor throw NullPointerException, so for that case
            // the offending value is also logged to Crashlytics. The name text is then left unset.
            e.printStackTrace();
            Crashlytics.logException(e);
            if (e instanceof NullPointerException) {
                Crashlytics.log("countryCode nullable :" + countryCode);
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return countries.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView countryName;
        ImageView videoThumb;

        ViewHolder(View itemView) {
            super(itemView);
            videoThumb = itemView.findViewById(R.id.videoThumb);
            countryName = itemView.findViewById(R.id.countryName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is being
            // updated, and the listener receives that value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}
