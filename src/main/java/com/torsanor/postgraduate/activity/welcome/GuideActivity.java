/*
 * Shows a three-page swipeable guide on first launch, then hands off to the main or login screen.
 * onCreate reads the stored user and the first-launch flag from PostgraduateApp, inflates each
 * page layout once into views, and gives that list to GuideViewPagerAdapter, which attaches and
 * detaches those same View objects as the ViewPager asks. Tapping tvEnter clears the first-launch
 * flag in shared preferences and chooses the next screen by whether the stored user has a token.
 */
package com.torsanor.postgraduate.activity.welcome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.login.LoginActivity;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity {
    /**
     * Read once in onCreate; the enter button later uses its token to pick the next screen.
     */
    UserModel userInfoModel;
    @BindView(R.id.viewpager_guide)
    ViewPager viewpagerGuide;
    @BindView(R.id.tv_enter)
    TextView tvEnter;

    /**
     * Layout resource ids rather than drawables; one guide page is inflated from each, in this
     * order.
     */
    private int[] imgRes = {
            R.layout.image_guide1,
            R.layout.image_guide2,
            R.layout.image_guide3
    };

    /**
     * Filled in onCreate before the adapter is created; the adapter holds this same list.
     */
    private List<View> views = new ArrayList<>();//视图集合

    private GuideViewPagerAdapter adapter;//适配器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_guide);
        ButterKnife.bind(this);
        userInfoModel = PostgraduateApp.get().getUserInfoModel();
        // When the guide has already been shown, go straight to login; finish() only closes the
        // activity after onCreate returns, so the lines below still run.
        if (!PostgraduateApp.get().isFirst()) {
            launch(LoginActivity.class);
            finish();
        }

        //添加视图到当前界面
        for (int i = 0; i < imgRes.length; i++) {
            // With a null parent the view is not attached here; the ViewPager attaches each page
            // itself in instantiateItem.
            views.add(LayoutInflater.from(this).inflate(imgRes[i], null)); //将图片视图添加进去
        }

        adapter = new GuideViewPagerAdapter(views);
        viewpagerGuide.setAdapter(adapter);
        viewpagerGuide.setOnPageChangeListener(new PageChangeListener());

        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes the cleared IS_FIRST flag in the background; the screen does not
                // wait for the write before leaving.
                PostgraduateApp.get().getSp().edit().putBoolean(Constants.IS_FIRST, false).apply();
                // A non-null user with a non-empty token goes to the main screen; a null user or
                // empty token goes to login. Either way this activity finishes, so back does not
                // return to the guide.
                if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.getToken())) {
                    launch(MainActivity.class);
                    finish();
                } else {
                    launch(LoginActivity.class);
                    finish();
                }

            }
        });


    }


    /**
     * 适配器
     */
    public class GuideViewPagerAdapter extends PagerAdapter {
        /**
         * The same list instance passed in by the activity.
         */
        private List<View> views;

        public GuideViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of a NullPointerException.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        //销毁
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position; the view at that position is the same object instantiateItem
            // returned.
            container.removeView(views.get(position));
        }

        //判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //初始化
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Index 0 puts the page first among the container's children; the view itself is
            // returned as the page key, which is why isViewFromObject compares by identity.
            container.addView(views.get(position), 0);
            return views.get(position);
        }
    }


    /**
     * 页面切换监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * All three callbacks are empty, so page changes trigger nothing beyond the swipe itself.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

}
