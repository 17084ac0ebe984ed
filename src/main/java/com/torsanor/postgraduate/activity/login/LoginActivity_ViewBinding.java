/*
 * Connects LoginActivity to its layout. The constructor looks up each view by id under the given
 * root, stores it in the activity's field and routes clicks on tv_login and img_agree to
 * onViewClicked through debouncing listeners. unbind reverses this by nulling every field and
 * listener, and it may run only once per binding.
 */
package com.torsanor.postgraduate.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.torsanor.postgraduate.R;

/**
 * Binds LoginActivity's views and routes the tv_login and img_agree clicks to onViewClicked.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private LoginActivity target;

  /**
   * Kept so unbind can detach the click listeners it set.
   */
  private View tvLoginClick;
  private View imgAgreeClick;

  /**
   * Uses the window's decor view as the root, so it must run after setContentView or the lookups
   * fail.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, naming the
    // field in the message.
    target.imgLoginBg = Utils.findRequiredViewAsType(source, R.id.img_login_bg, "field 'imgLoginBg'", ImageView.class);
    target.tvLoginExplain = Utils.findRequiredViewAsType(source, R.id.tv_login_explain, "field 'tvLoginExplain'", TextView.class);
    target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_loginPhone, "field 'etLoginPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", EditText.class);
    // Looked up once without a type, so the same view can be cast for the field and kept for its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginClick = view;
    // The debouncing listener ignores a click that comes right after another, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabLogin = Utils.findRequiredViewAsType(source, R.id.tab_login, "field 'tabLogin'", CommonTabLayout.class);
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
    target.llPwd = Utils.findRequiredViewAsType(source, R.id.ll_pwd, "field 'llPwd'", LinearLayout.class);
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_agree, "field 'imgAgree' and method 'onViewClicked'");
    target.imgAgree = Utils.castView(view, R.id.img_agree, "field 'imgAgree'", ImageView.class);
    imgAgreeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Shares onViewClicked with tv_login; the method tells the two apart by the view it
        // receives.
        target.onViewClicked(p0);
      }
    });
    target.tvUserRules = Utils.findRequiredViewAsType(source, R.id.tv_userRules, "field 'tvUserRules'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here instead of failing later on the already-nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLoginBg = null;
    target.tvLoginExplain = null;
    target.etLoginPhone = null;
    target.etCode = null;
    target.editPwd = null;
    target.tvLogin = null;
    target.tabLogin = null;
    target.llLogin = null;
    target.llPwd = null;
    target.llCode = null;
    target.rlRoot = null;
    target.imgAgree = null;
    target.tvUserRules = null;

    // Detach listeners so the views stop holding a reference to the activity.
    tvLoginClick.setOnClickListener(null);
    tvLoginClick = null;
    imgAgreeClick.setOnClickListener(null);
    imgAgreeClick = null;
  }
}
