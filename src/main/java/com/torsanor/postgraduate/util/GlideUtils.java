/*
 * Loads a URL into an ImageView with Glide. displayImage ties the request to the view's own
 * context; loadImage uses the context the caller passes.
 */
package com.torsanor.postgraduate.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void displayImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
