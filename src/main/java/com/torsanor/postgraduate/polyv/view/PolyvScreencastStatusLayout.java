package com.torsanor.postgraduate.polyv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Placeholder panel in the video player layout; it has no behaviour of its own. */
public class PolyvScreencastStatusLayout extends FrameLayout {

    public PolyvScreencastStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
