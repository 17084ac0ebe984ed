/*
 * Wires WelcomeActivity's @BindView fields and its @OnClick handler to the layout, and undoes both
 * on unbind. Each required lookup throws with the quoted field description when the id is absent
 * or the view has the wrong type, so every listed view must exist for the constructor to finish.
 * The three clickable views get listeners that forward to onViewClicked and are kept in fields so
 * unbind can detach them later.
 */
package com.torsanor.postgraduate.activity.welcome;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsanor.postgraduate.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  /**
   * Kept only so unbind can remove the listener set on each clickable view.
   */
  private View tvSkipClick;
  private View textView30Click;
  private View ivStartClick;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    target.textView32 = Utils.findRequiredViewAsType(source, R.id.textView32, "field 'textView32'", TextView.class);
    View view;
    // Found untyped first because the same view is both stored as tvSkip and given a click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    tvSkipClick = view;
    // DebouncingOnClickListener drops a click that comes too soon after an earlier one, then
    // passes the view to onViewClicked, which tells the three sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageView11 = Utils.findRequiredViewAsType(source, R.id.imageView11, "field 'imageView11'", ImageView.class);
    target.textView31 = Utils.findRequiredViewAsType(source, R.id.textView31, "field 'textView31'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView30, "field 'textView30' and method 'onViewClicked'");
    target.textView30 = Utils.castView(view, R.id.textView30, "field 'textView30'", TextView.class);
    textView30Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageView12 = Utils.findRequiredViewAsType(source, R.id.imageView12, "field 'imageView12'", ImageView.class);
    target.llWelcome = Utils.findRequiredViewAsType(source, R.id.ll_welcome, "field 'llWelcome'", LinearLayout.class);
    target.imageView13 = Utils.findRequiredViewAsType(source, R.id.imageView13, "field 'imageView13'", ImageView.class);
    target.textView34 = Utils.findRequiredViewAsType(source, R.id.textView34, "field 'textView34'", TextView.class);
    target.imageView14 = Utils.findRequiredViewAsType(source, R.id.imageView14, "field 'imageView14'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_start, "field 'ivStart' and method 'onViewClicked'");
    target.ivStart = Utils.castView(view, R.id.iv_start, "field 'ivStart'", ImageView.class);
    ivStartClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A null target means unbind already ran; a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView32 = null;
    target.tvSkip = null;
    target.imageView11 = null;
    target.textView31 = null;
    target.textView30 = null;
    target.imageView12 = null;
    target.llWelcome = null;
    target.imageView13 = null;
    target.textView34 = null;
    target.imageView14 = null;
    target.ivStart = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    tvSkipClick.setOnClickListener(null);
    tvSkipClick = null;
    textView30Click.setOnClickListener(null);
    textView30Click = null;
    ivStartClick.setOnClickListener(null);
    ivStartClick = null;
  }
}
