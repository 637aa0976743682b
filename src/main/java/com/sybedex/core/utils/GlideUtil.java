package com.sybedex.core.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {

    /**
     * Loads the image at url into the view.
     */
    public static void loadImageWithURL(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}
