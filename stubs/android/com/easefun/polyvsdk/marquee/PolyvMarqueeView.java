// Stand-in for the Polyv video SDK's PolyvMarqueeView (a running-text watermark); here a plain View.
package com.easefun.polyvsdk.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PolyvMarqueeView extends View {

    public PolyvMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
