/*
 * Runs the main screen: a three-tab bar over a content frame. Each tab's fragment is created the
 * first time it is selected, tagged by its position, and afterwards only hidden or shown, so its
 * state survives tab switches. Tab taps and ChangeIndexEvent both go through showFragment. The
 * static activity field lets other code reach the live instance to launch the WeChat mini program.
 * appVersion asks the server for a newer build and offers a download dialog.
 */
package com.torsanor.postgraduate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.bean.AppVersionBean;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.TabEntity;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;
import com.torsanor.postgraduate.event.ChangeIndexEvent;
import com.torsanor.postgraduate.fragment.ClassFragment;
import com.torsanor.postgraduate.fragment.HomeFragment;
import com.torsanor.postgraduate.fragment.collect.TestClassFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen: a bottom tab bar (首页, 课程, 题库) over the matching fragments, each added the
 * first time its tab is selected and hidden while another tab shows.
 */
public class MainActivity extends BaseActivity {

    /** The running main screen; the web page and the "add us" dialog open WeChat through it. */
    public static MainActivity activity;

    /**
     * Tags run from "main_tab_0" to "main_tab_2". onCreate looks them up again, so a re-created
     * activity reuses the restored fragments instead of adding duplicates over them.
     */
    private static final String TAG_PREFIX = "main_tab_";
    /**
     * The title, selected-icon and unselected-icon arrays run parallel by tab position. Their
     * length drives the loop that also fills fragments, so it must not exceed 3.
     */
    private final int[] titleIds = {R.string.main_tab_home, R.string.main_tab_class, R.string.main_tab_test};
    private final int[] selectedIcons = {R.mipmap.ic_main_home_on, R.mipmap.ic_main_class_on, R.mipmap.ic_main_test_on};
    private final int[] unselectedIcons = {R.mipmap.ic_main_home_off, R.mipmap.ic_main_class_off, R.mipmap.ic_main_test_off};
    /**
     * A slot stays null until its tab is first shown or a restored fragment is found for it.
     */
    private final Fragment[] fragments = new Fragment[3];
    private CommonTabLayout tabMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_main);
        tabMain = findViewById(R.id.tab_main);
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (int i = 0; i < titleIds.length; i++) {
            tabs.add(new TabEntity(getString(titleIds[i]), selectedIcons[i], unselectedIcons[i]));
            // After a re-creation the fragment manager has brought the old fragments back.
            fragments[i] = getSupportFragmentManager().findFragmentByTag(TAG_PREFIX + i);
        }
        tabMain.setTabData(tabs);
        tabMain.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showFragment(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Shows whichever tab the bar reports as current, so the first content matches the
        // highlighted tab.
        showFragment(tabMain.getCurrentTab());
    }

    /**
     * Index 0, and any value other than 1 or 2, gives the home fragment.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new ClassFragment();
            case 2:
                return new TestClassFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * Hides every other created fragment, then either adds the chosen one under its tag on first
     * use or shows it again. For example, the first tap on tab 2 hides fragments 0 and 1 if they
     * exist and adds a new TestClassFragment as "main_tab_2". The index must be 0 to 2.
     */
    private void showFragment(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.fl_main_content, fragments[index], TAG_PREFIX + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeIndexEvent e) {
        // Updates the bar and the content together so they stay in step; the event's index must be
        // 0 to 2.
        tabMain.setCurrentTab(e.getIndex());
        showFragment(e.getIndex());
    }

    /** Opens the WeChat mini program; may be called from a WebView JavaScript thread. */
    public void toWxProgram() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = getString(R.string.wx_program_name);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // sendReq returns false when the request cannot be sent, for example when WeChat is
        // missing. The toast is posted to the UI thread because the caller may be on another
        // thread.
        if (!api.sendReq(req)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastText("请先安装微信");
                }
            });
        }
    }

    /** Asks the server for the newest version and offers its download when it is newer. */
    public void appVersion() {
        Map<String, String> map = new HashMap<>();
        // Needs a logged-in user; a null getUserInfoModel() makes this throw.
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        getHttpService().appVersion(map).compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<AppVersionBean>>() {
                    @Override
                    protected void onDoNext(BasicModel<AppVersionBean> model) {
                        AppVersionBean data = model.getData();
                        // A server code of 12 against an installed 11 offers the update; 11
                        // against 11 does not. The isFinishing check keeps the dialog off a
                        // closing activity.
                        if (data != null && data.getVersion_code() > installedVersionCode() && !isFinishing()) {
                            showUpdateDialog(data.getDownload_url());
                        }
                    }
                });
    }

    @SuppressWarnings("deprecation")
    private int installedVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdateDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage("新版本下载地址：\n" + url)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the download link to whichever app handles a view intent for it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance created
        // before this one is destroyed keeps it.
        if (activity == this) {
            activity = null;
        }
    }
}
