/*
 * Binds the views of a video playback screen into fields of VideoPlayActivity and releases them
 * again. The two-argument constructor looks up each view by resource id under a root view and
 * assigns it, cast to the field's type. unbind nulls the same fields and the stored target, so a
 * binding can be released only once. Lookups happen at construction time, so the layout must
 * already be in place when the binder is created.
 */
package com.torsanor.postgraduate.activity.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerAuxiliaryView;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerLightView;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerMediaController;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerPlayErrorView;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerProgressView;
import com.torsanor.postgraduate.polyv.player.PolyvPlayerVolumeView;
import com.torsanor.postgraduate.polyv.view.PolyvLoadingLayout;
import com.torsanor.postgraduate.polyv.view.PolyvScreencastSearchLayout;
import com.torsanor.postgraduate.polyv.view.PolyvScreencastStatusLayout;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; a null value marks the binding as already
   * released.
   */
  private VideoPlayActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must be set first or
   * every required lookup below fails.
   */
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The quoted description in each lookup names the target field and is used only in the error
   * message when that lookup fails.
   */
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    // Every lookup here is required: ButterKnife's findRequiredViewAsType throws if the id is not
    // found under source or the view is not of the given class. A layout missing any one of these
    // ids therefore fails the whole binding rather than leaving one field null.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", PolyvLoadingLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.polyv_video_view, "field 'videoView'", PolyvVideoView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.flDanmu = Utils.findRequiredViewAsType(source, R.id.fl_danmu, "field 'flDanmu'", FrameLayout.class);
    target.srt = Utils.findRequiredViewAsType(source, R.id.srt, "field 'srt'", TextView.class);
    target.topSrt = Utils.findRequiredViewAsType(source, R.id.top_srt, "field 'topSrt'", TextView.class);
    target.lightView = Utils.findRequiredViewAsType(source, R.id.polyv_player_light_view, "field 'lightView'", PolyvPlayerLightView.class);
    target.volumeView = Utils.findRequiredViewAsType(source, R.id.polyv_player_volume_view, "field 'volumeView'", PolyvPlayerVolumeView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.polyv_player_progress_view, "field 'progressView'", PolyvPlayerProgressView.class);
    target.polyvMarqueeView = Utils.findRequiredViewAsType(source, R.id.polyv_marquee_view, "field 'polyvMarqueeView'", PolyvMarqueeView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.polyv_player_media_controller, "field 'mediaController'", PolyvPlayerMediaController.class);
    target.auxiliaryVideoView = Utils.findRequiredViewAsType(source, R.id.polyv_auxiliary_video_view, "field 'auxiliaryVideoView'", PolyvAuxiliaryVideoView.class);
    target.auxiliaryLoadingProgress = Utils.findRequiredViewAsType(source, R.id.auxiliary_loading_progress, "field 'auxiliaryLoadingProgress'", ProgressBar.class);
    target.auxiliaryView = Utils.findRequiredViewAsType(source, R.id.polyv_player_auxiliary_view, "field 'auxiliaryView'", PolyvPlayerAuxiliaryView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'countDown'", TextView.class);
    target.flowPlayButton = Utils.findRequiredViewAsType(source, R.id.flow_play_button, "field 'flowPlayButton'", TextView.class);
    target.cancelFlowPlayButton = Utils.findRequiredViewAsType(source, R.id.cancel_flow_play_button, "field 'cancelFlowPlayButton'", TextView.class);
    target.flowPlayLayout = Utils.findRequiredViewAsType(source, R.id.flow_play_layout, "field 'flowPlayLayout'", LinearLayout.class);
    target.playErrorView = Utils.findRequiredViewAsType(source, R.id.polyv_player_play_error_view, "field 'playErrorView'", PolyvPlayerPlayErrorView.class);
    target.viewLayout = Utils.findRequiredViewAsType(source, R.id.view_layout, "field 'viewLayout'", RelativeLayout.class);
    target.flScreencastStatus = Utils.findRequiredViewAsType(source, R.id.fl_screencast_status, "field 'flScreencastStatus'", PolyvScreencastStatusLayout.class);
    target.flScreencastSearchLand = Utils.findRequiredViewAsType(source, R.id.fl_screencast_search_land, "field 'flScreencastSearchLand'", PolyvScreencastSearchLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local first, because the field is cleared before the activity's view
    // fields are nulled.
    VideoPlayActivity target = this.target;
    // Makes unbind single-use: a second call finds the target already null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping this reference means the binder no longer keeps the activity reachable once the
    // views are released.
    this.target = null;

    // Nulls the same fields the constructor assigned, in the same order, so the activity keeps no
    // view references after unbinding. A view added to the constructor needs a matching line here.
    target.loadingLayout = null;
    target.videoView = null;
    target.logo = null;
    target.flDanmu = null;
    target.srt = null;
    target.topSrt = null;
    target.lightView = null;
    target.volumeView = null;
    target.progressView = null;
    target.polyvMarqueeView = null;
    target.mediaController = null;
    target.auxiliaryVideoView = null;
    target.auxiliaryLoadingProgress = null;
    target.auxiliaryView = null;
    target.countDown = null;
    target.flowPlayButton = null;
    target.cancelFlowPlayButton = null;
    target.flowPlayLayout = null;
    target.playErrorView = null;
    target.viewLayout = null;
    target.flScreencastStatus = null;
    target.flScreencastSearchLand = null;
  }
}
