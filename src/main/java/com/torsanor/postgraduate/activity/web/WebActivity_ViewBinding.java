/*
 * Fills WebActivity's bound view fields from its layout and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. Each lookup throws if the id is
 * missing, and typed lookups also throw if the view has a different class. No click listeners are
 * set here, because WebActivity attaches its own in onCreate. unbind can succeed only once; a
 * second call throws.
 */
package com.torsanor.postgraduate.activity.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsanor.postgraduate.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvWebTitle = Utils.findRequiredViewAsType(source, R.id.tv_web_title, "field 'tvWebTitle'", TextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    // view1 and view are fetched as plain View, since the activity only changes their visibility.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so a repeated unbind fails at the check above rather than clearing fields
    // twice.
    this.target = null;

    target.imgBack = null;
    target.tvWebTitle = null;
    target.imgShare = null;
    target.webview = null;
    target.view1 = null;
    target.view = null;
    target.rlTitle = null;
  }

}
