/*
 * Plays one lesson: onCreate inflates the player layout, calls ButterKnife.bind and passes the
 * "vid" extra to the Polyv video view. The "title" extra is read into a field alongside it.
 */
package com.torsanor.postgraduate.activity.detail;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerAuxiliaryView;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerLightView;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerMediaController;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerPlayErrorView;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerProgressView;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerVolumeView;
import com.torsanor.postgraduate.polyv.view.PolyvLoadingLayout;
import com.torsanor.postgraduate.polyv.view.PolyvScreencastSearchLayout;
import com.torsanor.postgraduate.polyv.view.PolyvScreencastStatusLayout;

import butterknife.ButterKnife;

/**
 * Plays one lesson video. Extras: "vid" (the video url) and "title".
 */
public class VideoPlayActivity extends BaseActivity {

    /**
     * These fields are package-private rather than private, so a binding class in the same package
     * can assign them.
     */
    PolyvLoadingLayout loadingLayout;
    PolyvVideoView videoView;
    ImageView logo;
    FrameLayout flDanmu;
    TextView srt;
    TextView topSrt;
    PolyvPlayerLightView lightView;
    PolyvPlayerVolumeView volumeView;
    PolyvPlayerProgressView progressView;
    PolyvMarqueeView polyvMarqueeView;
    PolyvPlayerMediaController mediaController;
    PolyvAuxiliaryVideoView auxiliaryVideoView;
    ProgressBar auxiliaryLoadingProgress;
    PolyvPlayerAuxiliaryView auxiliaryView;
    TextView countDown;
    TextView flowPlayButton;
    TextView cancelFlowPlayButton;
    LinearLayout flowPlayLayout;
    PolyvPlayerPlayErrorView playErrorView;
    RelativeLayout viewLayout;
    PolyvScreencastStatusLayout flScreencastStatus;
    PolyvScreencastSearchLayout flScreencastSearchLand;

    /**
     * ClassDetailActivity puts the lesson's video url under "vid", so this holds a url rather than
     * a bare id.
     */
    String vid;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Comes after setContentView, because binding looks views up in the inflated layout.
        ButterKnife.bind(this);
        vid = getIntent().getStringExtra("vid");
        title = getIntent().getStringExtra("title");
        // Uses videoView only after binding; a null vid extra is passed on unchanged.
        videoView.setVid(vid);
    }
}
