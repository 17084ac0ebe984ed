package com.torsanor.postgraduate.polyv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Placeholder panel in the video player layout; it has no behaviour of its own. */
public class PolyvPlayerProgressView extends FrameLayout {

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
