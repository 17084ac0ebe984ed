/*
 * Shows a web page in a WebView with a title bar, a back button, a share button and a JavaScript
 * bridge named "app". onCreate reads the webUrl, style and title extras and configures the
 * WebView. It then either loads webUrl or, when style is "online" or no URL was given, fetches a
 * link from the server and loads that instead. Links open in the same view, except tel: links,
 * which go to the system handler; the title bar shows the passed title or the page's own title.
 * Page script can call showAdress, which loads provinces from the server and opens a picker whose
 * default comes from preferences that the ProvinceEvent handler writes.
 */
package com.torsanor.postgraduate.activity.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.OnlineBean;
import com.torsanor.postgraduate.bean.ProvinceBean;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;
import com.torsanor.postgraduate.dialog.ChooseAddressDialog;
import com.torsanor.postgraduate.dialog.ShareClassDialog;
import com.torsanor.postgraduate.event.ProvinceEvent;
import com.torsanor.postgraduate.util.PreferencesUtils;
import com.torsanor.postgraduate.view.DialogUtils;
import com.lljjcoder.style.citylist.bean.CityInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 网页页面
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_web_title)
    TextView tvWebTitle;
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    private String webUrl;
    /**
     * Held in a field so the dialog's own close listener can dismiss it.
     */
    ShareClassDialog classDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web);
        ButterKnife.bind(this);

        // Created before any request so getAddressInfo can show and dismiss it around the network
        // call.
        dialogUtils = new DialogUtils(this,R.style.CustomDialog);
        // Goes back in the page history first and finishes only when there is no history left;
        // onKeyDown does the same for the hardware back key.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
        webUrl = getIntent().getStringExtra("webUrl");
        style = getIntent().getStringExtra("style");
        title = getIntent().getStringExtra("title");
        getIntent().getStringExtra("type");

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);

        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setUseWideViewPort(true); // 将图片调整到适合WebView的大小

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);

        // Mixed content mode exists only from API 21. ALWAYS_ALLOW lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Exposes only this activity's @JavascriptInterface methods to page script under the name
        // "app".
        webview.addJavascriptInterface(this, "app");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never navigates by itself. tel: links are
                // handed to the system through ACTION_VIEW, and every other URL is loaded into
                // this same view.
                if (url.startsWith("tel:")) {// 直接拨打电话
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // TextUtils.isEmpty already covers null. So a missing or empty title extra shows
                // the page's own title, and a given title is shown for every page.
                if (title == null || TextUtils.isEmpty(title)) {
                    tvWebTitle.setText(view.getTitle());
                } else {
                    tvWebTitle.setText(title);
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });


        webview.setWebChromeClient(new WebChromeClient() {


            // The page's location request is answered by the user's choice in a dialog. The last
            // argument, false, means the grant or refusal is not remembered, so the next request
            // asks again.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(WebActivity.this).setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton("允许", (d, w) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (d, w) -> callback.invoke(origin, false, false)).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // This setting exists only from API 17. It lets page media start playing without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // The "online" style and a missing URL take the same path: the view and view1 visibilities
        // are swapped and the page is loaded from a link fetched from the server.
        if(style != null && style.equals("online")) {
            view.setVisibility(View.VISIBLE);
            view1.setVisibility(View.GONE);
            online_consultation();
        }
        else if (TextUtils.isEmpty(webUrl)) {
            view.setVisibility(View.VISIBLE);
            view1.setVisibility(View.GONE);
            online_consultation();
        } else {
            Log.e("web_page","url:"+webUrl);
            webview.loadUrl(webUrl);

        }


        // The dialog is built anew on each tap, so it carries the title and URL shown at that
        // moment, including after in-page navigation.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classDialog = new ShareClassDialog(WebActivity.this, tvWebTitle.getText().toString(), webview.getUrl(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        classDialog.dismiss();
                    }
                });
                classDialog.show();
            }
        });
    }

    /**
     * The link from the response replaces whatever the WebView is showing.
     */
    public void online_consultation() {
        getHttpService().online_consultation().compose(apply()).subscribe(new BaseSubscriber<BasicModel<OnlineBean>>() {
            @Override
            protected void onDoNext(BasicModel<OnlineBean> model) {
                webview.loadUrl(model.getData().getLink());
            }
        });
    }
    /**
     * The "normal" default is overwritten in onCreate by the style extra, which may be null; this
     * is why the check in onCreate tests for null.
     */
    private String title, style = "normal";

    @JavascriptInterface
    public void appletOfWeChat() {//小程序的跳转
        // Relies on the static MainActivity.activity being set when the page calls this.
        MainActivity.activity.toWxProgram();
    }

    @JavascriptInterface
    public void showAdress() {
        // Bridge methods are invoked off the main thread, so the dialog and request work is posted
        // to the UI thread.
        runOnUiThread(this::getAddressInfo);
    }
    private ChooseAddressDialog chooseAddressDialog;
    private DialogUtils dialogUtils;

    /**
     * Requires an app-wide user; its id and token are sent as credentials.
     */
    private void getAddressInfo() {
        dialogUtils.show();
        Map<String, String> map = new HashMap<>();
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        getHttpService().getAddressInfo(map).compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<List<ProvinceBean>>>() {
                    @Override
                    protected void onDoNext(BasicModel<List<ProvinceBean>> model) {
                        dialogUtils.dismiss();
                        List<CityInfoBean> cityInfoBeans = new ArrayList<>();
                        // Converts each ProvinceBean to a CityInfoBean, copying column_id to id
                        // and title to name, in server order; an empty list still opens the dialog
                        // with no entries.
                        for (int x = 0; x < model.getData().size(); x++) {
                            CityInfoBean cityInfoBean = new CityInfoBean();
                            cityInfoBean.setId(model.getData().get(x).getColumn_id());
                            cityInfoBean.setName(model.getData().get(x).getTitle());
                            cityInfoBeans.add(cityInfoBean);
                        }
                        // The stored "province" preference is the default selection; when it is
                        // empty a fixed province name is used instead.
                        chooseAddressDialog = new ChooseAddressDialog(WebActivity.this, TextUtils.isEmpty(PreferencesUtils.getSharePreStr(WebActivity.this, "province")) ? "江苏" : PreferencesUtils.getSharePreStr(WebActivity.this, "province"), cityInfoBeans);
                        chooseAddressDialog.show();
                        chooseAddressDialog.setChooseAddressListener(new ChooseAddressDialog.ChooseAddressListener() {
                            @Override
                            public void onChooseClick(final String name, final String id) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the loading dialog on failure too, before the base subscriber
                        // handles the error.
                        dialogUtils.dismiss();
                        super.onError(e);
                    }
                });
    }

    /**
     * Stores the chosen province's name and id; getAddressInfo reads "province" back as the
     * picker's default next time.
     */
    @Subscribe//省份
    public void onEvent(ProvinceEvent provinceEvent) {
        PreferencesUtils.putSharePre(this, "province", provinceEvent.getName());
        PreferencesUtils.putSharePre(this, "province_id", provinceEvent.getId());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the page has history, so the activity only closes from the
        // first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ProvinceEvent delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
