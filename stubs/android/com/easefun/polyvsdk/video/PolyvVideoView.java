// Stand-in for the Polyv video SDK's PolyvVideoView (com.easefun.polyvsdk); the SDK and its cloud are not available here.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A FrameLayout holding a plain VideoView. The "vid" is taken as the video's URL.
 */
public class PolyvVideoView extends FrameLayout {

    private final VideoView videoView;
    private String currentVid;

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Sets the VideoView's URI to the given url (or vid) and starts playing. */
    public void setVid(String urlOrVid) {
        currentVid = urlOrVid;
        videoView.setVideoURI(Uri.parse(urlOrVid == null ? "" : urlOrVid));
        videoView.start();
    }

    /** The url or vid last passed to setVid, or null. */
    public String getCurrentVid() {
        return currentVid;
    }
}
