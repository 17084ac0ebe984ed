/*
 * Runs the launch screen: it asks for policy consent on first run, loads the exam countdown and a
 * start-page ad, then counts down before moving on. Both network requests start together in
 * getStartImg; the ad response shows the image and starts handler ticks one second apart, and
 * either request failing sends the user to MainActivity. When countdown reaches zero the handler
 * picks login or guide from the stored token and the first-launch flag. Taps on the ad, the skip
 * label or the exam-entrance text can leave early, and pending ticks are dropped on destroy.
 */
package com.torsanor.postgraduate.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.login.LoginActivity;
import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.DaysBean;
import com.torsanor.postgraduate.bean.StartPageDooBean;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;
import com.torsanor.postgraduate.dialog.PolicyDialog;

/**
 * 欢迎页
 * 启动页广告
 */

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.iv_start)
    ImageView ivStart;
    @BindView(R.id.tv_skip)
    TextView tvSkip;

    /**
     * Ticks left before leaving; each handler message lowers it by one, so starting from 4 the
     * screen leaves about four seconds after the ad request succeeds.
     */
    int countdown = 4;

    UserModel userInfoModel;

    @BindView(R.id.textView32)
    TextView textView32;
    @BindView(R.id.textView30)
    TextView textView30;

    @BindView(R.id.imageView11)
    ImageView imageView11;
    @BindView(R.id.textView31)
    TextView textView31;

    @BindView(R.id.imageView12)
    ImageView imageView12;

    @BindView(R.id.imageView13)
    ImageView imageView13;
    @BindView(R.id.textView34)
    TextView textView34;
    @BindView(R.id.imageView14)
    ImageView imageView14;

    @BindView(R.id.ll_welcome)
    LinearLayout llWelcome;

    private TranslateAnimation dismissAnimation;

    /**
     * Stays null until the start-page request succeeds, so tapping the ad does nothing before
     * then.
     */
    private StartPageDooBean data;
    /**
     * Set by days_to_examination; the exam-entrance tap is ignored while it is null.
     */
    private DaysBean daysBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE); //全屏设置，隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_welcome);

        ButterKnife.bind(this);
        userInfoModel = PostgraduateApp.get().getUserInfoModel();

        // Not cancelable, so the user must choose: agreeing dismisses it and starts loading,
        // refusing closes the activity and nothing is requested.
        PolicyDialog policyDialog = new PolicyDialog(this);
        policyDialog.setCancelable(false);
        policyDialog.setOnPolicyClickListener(new PolicyDialog.OnPolicyClickListener() {
            @Override
            public void onAgreeClick() {
                policyDialog.dismiss();

                getStartImg();
            }

            @Override
            public void onRefuseClick() {
                finish();
            }
        });

        // The dialog only appears while the first-launch flag is set; later launches go straight
        // to loading.
        if (PostgraduateApp.get().isFirst()) {
            policyDialog.show();
        } else {
            getStartImg();
        }

    }

    //考试倒计时
    public void days_to_examination() {
        getHttpService().days_to_examination()
                .compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<DaysBean>>() {

                    @Override
                    protected void onDoNext(BasicModel<DaysBean> model) {
                        daysBean = model.getData();
                        textView32.setText(model.getData().getDays());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the user is taken to the main screen, even if the ad request
                        // is still pending or succeeds later.
                        Log.e("zlg", "错误=============" + e.getMessage());
                        launch(MainActivity.class);
                        finish();
                    }
                });
    }

    private void getStartImg() {
        // Started first but not awaited; both requests run side by side and their callbacks may
        // arrive in either order.
        days_to_examination();
        getHttpService().startPageDoo()
                .compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<StartPageDooBean>>() {

                    @Override
                    protected void onDoNext(BasicModel<StartPageDooBean> model) {

                        data = model.getData();
                        Glide.with(WelcomeActivity.this)
                                .load(data.getAz_images())
                                .placeholder(R.drawable.img_welcome1)
                                .into(ivStart);

                        // The first tick is posted only here, so without a successful ad response
                        // the countdown never starts.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }

                    @Override
                    public void onError(Throwable e) {
                        launch(MainActivity.class);
                        finish();
                    }
                });

    }

    /**
     * Counts down one step per message. Starting from 4: the tick at 1 s gives 3, hides llWelcome
     * and shows 跳过3s; 2 s gives 2, 3 s gives 1, and the 4 s tick reaches 0 and navigates instead
     * of rescheduling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                countdown--;
                if (countdown == 0) {
                    // A stored token leads to login here, as does a cleared first-launch flag;
                    // only a user without a token on first launch sees the guide.
                    if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.getToken())) {
                        launch(LoginActivity.class);
                    } else {
                        if (!PostgraduateApp.get().isFirst()) {
                            launch(LoginActivity.class);
                        } else {
                            launch(GuideActivity.class);
                        }
                    }
                    finish();
                } else {
                    if (countdown == 3) {
                        llWelcome.setVisibility(View.GONE);
                    }
                    tvSkip.setText("跳过" + countdown + "s");
                    // Each tick schedules the next, so removing the handler's messages stops the
                    // whole chain.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };


    @OnClick({R.id.tv_skip, R.id.textView30, R.id.iv_start})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_start:

                // Acts only when the ad carries a link; otherwise the tap is ignored and the
                // countdown continues.
                if (data != null && !TextUtils.isEmpty(data.getAz_link())) {
                    if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.getToken())) {
                        launch(MainActivity.class);
                    } else {
                        launch(LoginActivity.class);
                    }
                    // The main or login screen is started first and the web page on top of it, so
                    // leaving the web page returns there rather than here.
                    intent = new Intent(this, WebActivity.class);
                    intent.putExtra("webUrl", data.getAz_link());
                    startActivity(intent);
                    // Drops pending ticks so the countdown cannot start another screen after this
                    // one.
                    handler.removeCallbacksAndMessages(null);
                    finish();
                }
                break;
            case R.id.tv_skip:
                // Skipping ignores the first-launch flag: a user with a token goes to login,
                // everyone else to the guide.
                if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.getToken())) {
                    launch(LoginActivity.class);

                } else {
                    launch(GuideActivity.class);
                }
                finish();

                break;

            case R.id.textView30:
                if (daysBean != null) {
                    intent = new Intent(this, WebActivity.class);
                    // The web page opens over this screen while the countdown keeps running and
                    // may still finish this activity.
                    intent.putExtra("webUrl", daysBean.getExam_entrance_url());
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a queued tick could fire after destruction and launch another screen.
        handler.removeCallbacksAndMessages(null);
    }
}
