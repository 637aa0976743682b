/*
 * Fills a grid with one square cell per subject, each showing the subject's background image, a
 * colour layer from its colour resource and its name. The screen width is read once in the
 * constructor and divided by three to size every cell, so later size changes are not picked up.
 * getView sets the cell size and image first, then the colour and the name text.
 */
package com.jalmerel.android.adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.android.R;
import com.sybedex.core.utils.GlideUtil;

import java.util.List;

import timber.log.Timber;

public class SubjectsGridAdapter extends BaseAdapter {

    private List<SubjectViewModel> subjects;
    private Context context;
    private LayoutInflater inflater;
    int selectedImageIndex = 0;
    int width;
    int height;
    int smallWidth;
    int smallHeight;

    public SubjectsGridAdapter(Context context, List<SubjectViewModel> subjects) {
        this.subjects = subjects;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getWidth is in pixels, so the cell sizes are pixels too.
        width = display.getWidth();
        height = display.getHeight();
        calcSmallDimenssion();
    }

    public int getSelectedImageIndex() {
        return selectedImageIndex;
    }

    // each grid cell is a square of a third of the screen width
    private void calcSmallDimenssion() {
        // The division is on ints, so it already rounds down: 1080 gives 360, and 1081 also gives
        // 360.
        smallWidth = (int) Math.floor(width / 3);
        smallHeight = smallWidth;
    }

    private void updateViews() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        if (subjects != null) {
            return subjects.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int index) {
        // Gives null and id 0 for every index, so click handlers have to read the subject from
        // their own list.
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parentView) {

        // The recycled view argument is dropped and a new cell is inflated on every call.
        view = inflater.inflate(R.layout.single_preview_image_in_subjects_grid, parentView, false);
        final ImageView picture = view.findViewById(R.id.single_subject);

        try {

            // Inflating with the parent supplies these params; overwriting both sides makes the
            // cell square.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = smallWidth;
            layoutParams.height = smallHeight;
            view.requestLayout();

            GlideUtil.loadImageWithURL(picture, subjects.get(position).getBackgroundImageUrl());
        } catch (Exception e) {
            Timber.d("can't load background image url for genre");
        }
        // getColor takes a resource id, so the subject's color must hold one.
        view.findViewById(R.id.onTopBackground).setBackgroundColor(context.getResources().getColor(subjects.get(position).getColor()));

        TextView subjectTopic = view.findViewById(R.id.subjectTopic);
        subjectTopic.setText(subjects.get(position).getName());


        return view;
    }

}
