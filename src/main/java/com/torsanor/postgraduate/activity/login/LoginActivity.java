/*
 * Login screen offering SMS-code login and account/password login, switched by two tabs. onCreate
 * sizes the header image, sends a user who already has a stored token straight to the main screen,
 * builds the tabs, requests the agreement links and sets up the clickable agreement text. The SMS
 * path runs getCode(View), which fetches a random code, then a slider captcha popup, then
 * getCode(View, String), which requests the SMS with that code. Login needs the agreement toggle
 * on, and every successful login goes through checkIsChoose, which either opens MsgSetActivity or
 * saves the user and opens the main screen.
 */
package com.torsanor.postgraduate.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.mine.person.MsgSetActivity;
import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.ChecklsChooseBean;
import com.torsanor.postgraduate.bean.DaysBean;
import com.torsanor.postgraduate.bean.RandomBean;
import com.torsanor.postgraduate.bean.TabEntity;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;
import com.torsanor.postgraduate.util.DensityUtils;
import com.torsanor.postgraduate.util.RomUtil;
import com.torsanor.postgraduate.view.RegisterTimeCountTextView;
import com.torsanor.postgraduate.view.captcha.Captcha;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.img_login_bg)
    ImageView imgLoginBg;
    @BindView(R.id.tv_login_explain)
    TextView tvLoginExplain;
    @BindView(R.id.et_loginPhone)
    EditText etLoginPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.edit_pwd)
    EditText editPwd;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tab_login)
    CommonTabLayout tabLogin;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.ll_pwd)
    LinearLayout llPwd;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.img_agree)
    ImageView imgAgree;
    @BindView(R.id.tv_userRules)
    TextView tvUserRules;
    /**
     * Tab titles; the index of each title is the tab position that onTabSelect copies into type.
     */
    private String[] mTitles = {"手机登录", "账号登录"};
    /**
     * The loop in onCreate indexes both icon arrays by the title index, so each must be at least
     * as long as mTitles.
     */
    private int[] mIconUnselectIds = {0, 0};
    private int[] mIconSelectIds = {0, 0};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Set from the selected tab position; codeLogin treats 0 as code login and any other value as
     * password login.
     */
    private int type = 0;//0 验证码  1 密码
    String phone, password;
    UserModel userInfoModel;
    private PopupWindow popupWindow;
    /**
     * Filled from the toSetRandom response and sent with the SMS request; showCaptcha is only
     * called from that response, so it is set before the captcha can succeed.
     */
    private String randomCode;
    /**
     * Null until the agreementList response arrives; both agreement links ignore taps while it is
     * null.
     */
    DaysBean daysBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        ViewGroup.LayoutParams layoutParams = imgLoginBg.getLayoutParams();
        // Keeps the header image at a 375:475 width-to-height ratio of mWidth; for example, mWidth
        // 750 gives a height of 750 × 475 / 375 = 950 px.
        int bgHeight = (int) (mWidth * 475.0F / 375.0F);
        layoutParams.height = bgHeight;
        imgLoginBg.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is the header height minus 120dp, so the form overlaps the lower 120dp of
        // the header image; the sides get 28dp and the bottom 20dp.
        params.setMargins(DensityUtils.dip2px(this, 28), bgHeight - DensityUtils.dip2px(this, 120), DensityUtils.dip2px(this, 28), DensityUtils.dip2px(this, 20));
        llLogin.setLayoutParams(params);

        userInfoModel = PostgraduateApp.get().getUserInfoModel();
        // finish() does not end onCreate, so the tab setup, the agreement request and the privacy
        // text still run for a user already logged in.
        if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.getToken())) {
            launch(MainActivity.class);
            finish();
        }

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        tabLogin.setTabData(mTabEntities);
        tabLogin.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                type = position;
                // Both branches hide the explanation text; position 0 shows the code row, and any
                // other position shows the password row.
                if (position == 0) {
                    tvLoginExplain.setVisibility(View.GONE);
                    llPwd.setVisibility(View.GONE);
                    llCode.setVisibility(View.VISIBLE);
                } else {
                    tvLoginExplain.setVisibility(View.GONE);
                    llPwd.setVisibility(View.VISIBLE);
                    llCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        agreementList();
        initPrivacy();
    }

    public void agreementList() {
        // There is no error override here, so a failed request simply leaves daysBean null and the
        // agreement links stay inert.
        getHttpService().agreementList().compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<DaysBean>>() {
                    @Override
                    protected void onDoNext(BasicModel<DaysBean> basicModel) {
                        daysBean=basicModel.getData();
                    }
                });
    }

    /**
     * Agreement toggle, off at start; codeLogin refuses to send any request while it is false.
     */
    boolean isAgree = false;

    @OnClick({R.id.tv_login, R.id.img_agree})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                codeLogin();
                break;
            case R.id.img_agree:
                isAgree = !isAgree;
                // The icon is chosen from the toggled value, so the image always matches the
                // current state.
                imgAgree.setImageResource(isAgree ? R.mipmap.ic_click_true : R.mipmap.ic_click_false);
                break;
            default:
                break;
        }
    }

    public void getCode(View view) {
        // The empty check uses the untrimmed text, so input of only spaces passes here, and then
        // an empty mobile is sent once it is trimmed below.
        if (TextUtils.isEmpty(etLoginPhone.getText().toString())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", etLoginPhone.getText().toString().trim());
        getHttpService().toSetRandom(params).compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<RandomBean>>() {
                    @Override
                    protected void onDoNext(BasicModel<RandomBean> basicModel) {
                        // The code reads the response data without a null check; after storing the
                        // random code it opens the captcha, keeping the same view for the later
                        // SMS request.
                        randomCode = basicModel.getData().getRandomCode();
                        showCaptcha(view);
                    }
                });
    }

    public void getCode(View view, String imgrandomKey) {
        ((RegisterTimeCountTextView) view).start();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", ((TextView) findViewById(R.id.et_loginPhone)).getText().toString().trim());
        params.put("scene", "1");
        // Sends the random code fetched in getCode(View), which ties this SMS request to that
        // earlier step.
        params.put("randomCode", randomCode);
        getHttpService().send_smsExt(params).compose(apply()).subscribe(new BaseSubscriber<BasicModel>(LoginActivity.this, true) {
            @Override
            protected void onDoNext(BasicModel basicModel) {
                ToastText(basicModel.getMsg());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    private void showCaptcha(View view) {
        // Inflated against rlRoot without attaching, so the layout parameters resolve against the
        // root while the popup window owns the view.
        View top = LayoutInflater.from(this).inflate(R.layout.captch, rlRoot, false);
        Captcha captcha = top.findViewById(R.id.captCha);
        // Each call builds a new popup and overwrites the field; the captcha listener below
        // dismisses whichever popup the field holds at that moment.
        popupWindow = new PopupWindow(top, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
// 设置popupWindow点击外部可消失
        popupWindow.setOutsideTouchable(true);
// 指定popupwindow显示的位置
        popupWindow.showAtLocation(rlRoot, Gravity.CENTER_VERTICAL, 0, 0);
        // Only success closes the popup and continues to the SMS request with the view passed in;
        // both failure callbacks reset the slider and leave the popup open for another try.
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                Toast.makeText(LoginActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
                getCode(view, "");
                return "验证通过";
            }

            @Override
            public String onFailed(int failCount) {
                Toast.makeText(LoginActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                captcha.reset(true);
                return "验证失败";
            }

            @Override
            public String onMaxFailed() {
                Toast.makeText(LoginActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                captcha.reset(true);
                return "验证失败";
            }
        });
    }

    public void codeLogin() {
        // Checks run in a fixed order: the agreement toggle, then the phone, then the field for
        // the current type. Each failure shows a toast and returns before any request is sent.
        if (!isAgree) {
            Toast.makeText(this, "请先同意下方用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Reads the same EditText as etLoginPhone, through findViewById; the trimmed value is kept
        // in the phone field.
        phone = ((TextView) findViewById(R.id.et_loginPhone)).getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (type == 0) {
            String code = ((TextView) findViewById(R.id.et_code)).getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            //==============手机登录================
            params.put("mobile", phone);
            params.put("verification_code", code);
            // Both login requests carry the device ROM label from getRom as pmod.
            params.put("pmod",getRom());
            getHttpService().mobile_login(params).compose(apply())
                    .subscribe(new BaseSubscriber<BasicModel<UserModel>>(LoginActivity.this, true) {
                        @Override
                        protected void onDoNext(BasicModel<UserModel> basicModel) {
                            // Code login and password login both end in checkIsChoose, so what
                            // happens after login is decided in one place.
                            checkIsChoose(basicModel.getData());
                        }
                    });

        } else {
            this.password = ((TextView) findViewById(R.id.edit_pwd)).getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Password login sends the phone field's text under the key name, so that input field
            // serves as the account name on this path.
            params.put("name", phone);
            params.put("password", password);
            params.put("pmod",getRom());

            //==============账户登录================
            getHttpService().account_login(params).compose(apply())
                    .subscribe(new BaseSubscriber<BasicModel<UserModel>>(LoginActivity.this, true) {
                        @Override
                        protected void onDoNext(BasicModel<UserModel> basicModel) {
                            checkIsChoose(basicModel.getData());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });

        }
    }

    /**
     * Stores the user in the ObjectBox box for UserModel, then sets it on the application object,
     * then opens the main screen and closes this one.
     */
    public void saveUser(UserModel userModel) {
        //持久化
        PostgraduateApp.get().
                getBoxStore().boxFor(UserModel.class).put(userModel);
        //存入本地变量
        PostgraduateApp.get().setUserInfoModel(userModel);
        launch(MainActivity.class);
        ToastText("登录成功");
        finish();
    }

    /**
     * Asks the server, using the new user's id and token, whether further setup is needed before
     * saving the login.
     */
    private void checkIsChoose(UserModel userModel) {
        Map<String, String> params = new HashMap<>();
        params.put("student_id", userModel.getStudent_id());
        params.put("token", userModel.getToken());
        getHttpService().checkIsChoose(params).compose(apply()).safeSubscribe(new BaseSubscriber<BasicModel<ChecklsChooseBean>>() {

            @Override
            protected void onDoNext(BasicModel<ChecklsChooseBean> basicModel) {
                // A flag of 1 opens MsgSetActivity with the user as an extra, without saving the
                // user or finishing this screen; any other flag saves the user and goes to the
                // main screen.
                if (basicModel.getData().getFlag() == 1) {
                    Intent intent = new Intent(LoginActivity.this, MsgSetActivity.class);
                    intent.putExtra("bean", userModel);
                    startActivity(intent);
                } else {
                    saveUser(userModel);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
            }
        });
    }

    private void initPrivacy() {
        // The span offsets depend on this exact text: characters 9 to 14 are 《用户协议》 and 16 to 21
        // are 《隐私政策》, so the end offsets 15 and 22 are exclusive. Any change to the wording must
        // update all four setSpan ranges.
        SpannableString spannableStringPrivacy = new SpannableString("我已经阅读同意相关《用户协议》和《隐私政策》");

        // 设置部分字体的点击事件  用户协议
        spannableStringPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // A tap before the agreement data arrives does nothing, instead of opening
                // WebActivity with no URL.
                if (daysBean == null) {
                    return;
                }
                startActivity(new Intent(LoginActivity.this, WebActivity.class).putExtra("webUrl", daysBean.getUserRules_url()));
            }

            // 设置链接颜色并去掉下划线
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置部分字体的点击事件  隐私协议
        spannableStringPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (daysBean == null) {
                    return;
                }
                startActivity(new Intent(LoginActivity.this, WebActivity.class).putExtra("webUrl", daysBean.getPrivacy_url()));
            }

            // 设置链接颜色并去掉下划线
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, 16, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置部分文字颜色
        spannableStringPrivacy.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringPrivacy.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 16, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvUserRules.setText(spannableStringPrivacy);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan
        // objects, and the links would do nothing.
        tvUserRules.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * The checks run in order EMUI, Flyme, MIUI, Oppo, Vivo, and the first match wins; a device
     * that matches none gets the fallback label. The result is sent as pmod with both kinds of
     * login.
     */
    private String getRom() {
        String rom;
        if (RomUtil.isEmui()) {
            rom = "华为";
        } else if (RomUtil.isFlyme()) {
            rom = "魅族";
        } else if (RomUtil.isMiui()) {
            rom = "小米";
        } else if (RomUtil.isOppo()) {
            rom = "oppo";
        } else if (RomUtil.isVivo()) {
            rom = "vivo";
        } else {
            rom = "其他";
        }
        return rom;
    }

}
