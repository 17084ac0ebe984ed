// Stand-in for the Polyv video SDK's PolyvAuxiliaryVideoView (the ad/teaser player); here a plain FrameLayout.
package com.easefun.polyvsdk.video.auxiliary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PolyvAuxiliaryVideoView extends FrameLayout {

    public PolyvAuxiliaryVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
