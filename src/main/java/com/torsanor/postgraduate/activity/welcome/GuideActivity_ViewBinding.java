/*
 * Connects GuideActivity's @BindView fields to views in its layout and clears them on unbind. Each
 * lookup throws with the quoted field name if the id is missing or has the wrong type. unbind
 * works once only; a second call throws.
 */
package com.torsanor.postgraduate.activity.welcome;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsanor.postgraduate.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  public GuideActivity_ViewBinding(GuideActivity target) {
    // The window's decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    target.viewpagerGuide = Utils.findRequiredViewAsType(source, R.id.viewpager_guide, "field 'viewpagerGuide'", ViewPager.class);
    target.tvEnter = Utils.findRequiredViewAsType(source, R.id.tv_enter, "field 'tvEnter'", TextView.class);
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpagerGuide = null;
    target.tvEnter = null;
  }
}
