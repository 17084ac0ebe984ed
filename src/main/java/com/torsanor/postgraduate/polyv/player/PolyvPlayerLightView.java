package com.torsanor.postgraduate.polyv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Placeholder panel in the video player layout; it has no behaviour of its own. */
public class PolyvPlayerLightView extends FrameLayout {

    public PolyvPlayerLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
