/*
 * Each filter pass reads the stored history afresh on the filter's worker thread, keeps the
 * entries that contain the typed text (both lowercased in the default locale), sorts them, and
 * publishResults swaps the list on the main thread. getCount and getItem serve this list, not
 * ArrayAdapter's own, so items given with add() never reach the dropdown.
 */
package com.jalmerel.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.jalmerel.ontop.helpers.StorePlaylistsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Suggests earlier search queries for the search box: the stored history entries that contain
 * the typed text, ignoring case.
 */
public class SuggestAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Replaced as a whole by publishResults, never changed in place.
     */
    private List<String> suggestions = new ArrayList<>();
    /**
     * The same instance is handed out on every getFilter call.
     */
    private final Filter filter = new HistoryFilter();

    /**
     * @param resource a row layout that is a single TextView
     */
    public SuggestAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    private class HistoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> matches = new ArrayList<>();
            Set<String> history = StorePlaylistsHelper.getHistorySearchQueries(getContext());
            // A null constraint or no stored history leaves matches empty, which closes the
            // dropdown.
            if (constraint != null && history != null) {
                // E.g. typing "ROCK" matches the stored "classic rock".
                String typed = constraint.toString().toLowerCase(Locale.getDefault());
                for (String query : history) {
                    if (query != null && query.toLowerCase(Locale.getDefault()).contains(typed)) {
                        matches.add(query);
                    }
                }
                // Natural String order is case-sensitive, so "Zed" sorts before "abc".
                Collections.sort(matches);
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            suggestions = results != null && results.values != null
                    ? (List<String>) results.values : new ArrayList<String>();
            // An empty result invalidates the adapter so the dropdown closes instead of showing
            // stale rows.
            if (suggestions.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
