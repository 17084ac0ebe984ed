/*
 * Runs the home screen. onViewCreated finds the views, sets up the two shortcut grids, click
 * handlers and list layouts, then calls homepage(). homepage() loads the home payload into
 * homeBean, fills the course lists, exam-news grid and banner, and only then calls
 * getOneColleges() for the colleges of the current column_id. Click handlers that read homeBean do
 * nothing until that first load has succeeded. isSpread and column_id are shared between the
 * expand toggle, the province picker and the college request. A ProvinceEvent saves the chosen
 * province name and id to preferences for later screens.
 */
package com.torsanor.postgraduate.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.catalog.CatalogCartActivity;
import com.torsanor.postgraduate.activity.detail.ClassDetailActivity;
import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.adapter.BannerHomeAdapter;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.HomeBean;
import com.torsanor.postgraduate.bean.OneCollegesBean;
import com.torsanor.postgraduate.bean.ProvinceBean;
import com.torsanor.postgraduate.common.base.BaseFragment;
import com.torsanor.postgraduate.common.base.BaseSubscriber;
import com.torsanor.postgraduate.dialog.ChooseAddressDialog;
import com.torsanor.postgraduate.dialog.WxProgramDialog;
import com.torsanor.postgraduate.event.ChangeIndexEvent;
import com.torsanor.postgraduate.event.ProvinceEvent;
import com.torsanor.postgraduate.util.DensityUtils;
import com.torsanor.postgraduate.util.GlideUtils;
import com.torsanor.postgraduate.util.PreferencesUtils;
import com.torsanor.postgraduate.view.DialogUtils;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhpan.bannerview.BannerViewPager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every request sends the student_id and token from PostgraduateApp's user info. Pull-to-refresh
 * repeats the whole homepage() chain.
 */
public class HomeFragment extends BaseFragment {


    private RecyclerView recyclerHomeSort;
    private RecyclerView recyclerHomeClass;
    private RecyclerView recyclerHomeRecommClass;
    private RecyclerView recyclerHomeMajor;
    private RecyclerView recycler_home_sort2;
    private BGARefreshLayout bga_refresh;
    private ImageView img_add_us;
    /**
     * Shared by several handlers. It is reassigned each time a shortcut cell is bound and each
     * time an exam-news item is clicked. The grid click handlers add extras to, and start,
     * whichever Intent was assigned last.
     */
    private Intent intent;
    private TextView tvLocation;
    /**
     * Column id sent to getOneColleges. It is read from the "province_id" preference at view
     * creation and replaced when the user picks an entry in the address dialog.
     */
    private String column_id;
    private WxProgramDialog wxProgramDialog;
    private RelativeLayout rl_add_us;
    private NestedScrollView nestedScrollView;
    private LinearLayout llMajorTitle;
    private TextView tvSpread;
    private TextView tvProject;
    private ImageView img_online;
    private SmartRefreshLayout refresh;
    /**
     * Stays null until homepage() succeeds, so every handler that reads it checks for null first.
     */
    private HomeBean homeBean;
    private RoundedImageView subWx;
    private RecyclerView recycler_test_msg;
    private RoundedImageView newClassBanner;
    /**
     * Search page URL taken from the home payload. While it is null or empty, the search button
     * does nothing.
     */
    private String collegePage;

    private String[] iconName1 = new String[]{"院校库", "专业库", "精品课程", "考研题库"};
    private String[] iconName2 = new String[]{"报名时间", "报名入口", "考试科目", "录取分数"};
    private String[] iconNameC = new String[]{"时间别错过", "提升学历渠道", "了解详情>>", "了解详情>>"};
    /**
     * Both icon arrays are indexed by adapter position in the two grids. Each must therefore keep
     * at least four entries, one for each of the four items bound to each grid.
     */
    private Integer[] icon1 = new Integer[]{R.mipmap.ic_home2, R.mipmap.ic_home3, R.mipmap.ic_home1, R.mipmap.ic_home4};
    private Integer[] icon2 = new Integer[]{R.mipmap.ic_home6, R.mipmap.ic_home5, R.mipmap.ic_home7, R.mipmap.ic_home8};
    private BannerViewPager banner_view;
    /**
     * Built anew from each address response, so it always lists the latest province data.
     */
    ChooseAddressDialog chooseAddressDialog;
    /**
     * Reused by every homepage() call. The same two keys are overwritten on each refresh rather
     * than added again.
     */
    Map<String, String> map = new HashMap<>();
    private DialogUtils dialogUtils;
    /**
     * False limits the college list to its first four entries; true shows them all. Toggled by
     * tvSpread.
     */
    private boolean isSpread = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        llMajorTitle = findViewById(R.id.ll_major_title);
        tvSpread = findViewById(R.id.tv_spread);
        tvProject = findViewById(R.id.tv_porgect);
        banner_view = findViewById(R.id.banner_view);
        dialogUtils = new DialogUtils(getContext(), R.style.CustomDialog);
        tvLocation = findViewById(R.id.tv_location);
        subWx = findViewById(R.id.img_add_us);
        newClassBanner = findViewById(R.id.riv_new_class_banner);
        // Shows the saved province name, or the literal 江苏 when nothing is saved or the saved
        // value is empty.
        tvLocation.setText(TextUtils.isEmpty(PreferencesUtils.getSharePreStr(getContext(), "province")) ? "江苏" : PreferencesUtils.getSharePreStr(getContext(), "province"));
        // The ternary turns both a missing and an empty preference into "", and that value then
        // goes to the college request.
        column_id = TextUtils.isEmpty(PreferencesUtils.getSharePreStr(getContext(), "province_id")) ? "" : PreferencesUtils.getSharePreStr(getContext(), "province_id");
        img_add_us = findViewById(R.id.img_add_us);
        rl_add_us = findViewById(R.id.rl_add_us);
        ViewGroup.LayoutParams layoutParams = img_add_us.getLayoutParams();
        // Keeps the image at a 335:89 aspect over the width minus 20dp on each side. For example,
        // with mWidth 1080 and 20dp = 60px, the height is (1080 - 120) * 89 / 335 = 255.04,
        // truncated to 255.
        layoutParams.height = (int) (((mWidth - DensityUtils.dip2px(getContext(), 20) * 2) * 89f) / 335f);
        img_add_us.setLayoutParams(layoutParams);
        wxProgramDialog = new WxProgramDialog(getContext());
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for storage and both location permissions together. RxPermissions' request
                // emits one boolean, true only when all of them are granted. Only then is the
                // province list fetched.
                new RxPermissions(getBaseActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    getAddressInfo();
                                } else {
                                    ToastText("需要获取您的位置信息");
                                }

                            }
                        });

            }
        });
        tvProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        img_add_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_add_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row opens the mini-program dialog that was created once above.
                wxProgramDialog.show();
            }
        });


        img_online = findViewById(R.id.img_online);
        img_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebActivity in its "online" style with no URL extra. img_online_msg
                // further down does the same.
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("style", "online"));
            }
        });


        tvSpread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the label and isSpread, then requests the college list again. The new
                // adapter fixes the four-item limit from the status passed in, so toggling only
                // takes effect once that request returns.
                if (isSpread) {
                    tvSpread.setText("展开");
                    isSpread = false;
                } else {
                    tvSpread.setText("收起");
                    isSpread = true;
                }
                getOneColleges(column_id, isSpread);


            }
        });

        findViewById(R.id.tv_search_edu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collegePage comes from the home payload, so the search button does nothing until
                // homepage() has succeeded with a non-empty value.
                if (TextUtils.isEmpty(collegePage)) return;
                startActivity(new Intent(getContext(), WebActivity.class).
                        putExtra("title", "搜索").
                        putExtra("webUrl", collegePage));
            }
        });
        refresh = findViewById(R.id.refresh);
        //禁用上拉
        refresh.setEnableLoadMore(false);
        // A refresh reloads the home data. If the fragment is attached, it also calls appVersion()
        // on the host activity, cast to MainActivity. The indicator is closed in homepage's
        // success and error callbacks.
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                homepage();
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.appVersion();
                }
            }
        });
        recyclerHomeSort = findViewById(R.id.recycler_home_sort);
        recyclerHomeSort.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // First grid: four cells labelled from iconName1, with images taken by position from
        // icon1. The cell's own label string selects its action.
        recyclerHomeSort.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sort, Arrays.asList(iconName1)) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {

                intent = new Intent(getContext(), WebActivity.class);
                // Indexed by adapter position, so cell 0 gets ic_home2, cell 1 gets ic_home3, and
                // so on.
                holder.setImageResource(R.id.img_sort, icon1[holder.getAdapterPosition()]);
                holder.setText(R.id.tv_sort_name, s);
                holder.getView(R.id.ll_item_sort).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dispatches on the label text, so these cases must match the strings in
                        // iconName1 exactly. The first two read homeBean, which is null until
                        // homepage() has succeeded once, and do nothing until then.
                        switch (s) {
                            case "院校库":
                                if (homeBean == null) break;
                                intent.putExtra("title", "院校库").putExtra("type", "home").putExtra("webUrl", homeBean.getSchool_url());
                                startActivity(intent);
                                break;
                            case "专业库":
                                if (homeBean == null) break;
                                intent.putExtra("webUrl", homeBean.getMajor_url()).putExtra("type", "home").putExtra("title", "专业库");
                                startActivity(intent);
                                break;
                            case "精品课程":
                                // Course and question-bank cells open nothing here. They post
                                // ChangeIndexEvent 1 or 2 on the default EventBus, the same event
                                // the "all classes" links post.
                                EventBus.getDefault().post(new ChangeIndexEvent(1));
                                break;
                            case "考研题库":
                                EventBus.getDefault().post(new ChangeIndexEvent(2));
                                break;
                        }
                    }
                });
            }
        });

        recycler_home_sort2 = findViewById(R.id.recycler_home_sort2);
        recycler_home_sort2.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Second grid: it reuses iconName1 only to get four items. Its labels are hidden below,
        // and its images come from icon2.
        recycler_home_sort2.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sort, Arrays.asList(iconName1)) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String s) {

                intent = new Intent(getContext(), WebActivity.class);
                baseViewHolder.setImageResource(R.id.img_sort, icon2[baseViewHolder.getAdapterPosition()]);
                baseViewHolder.getView(R.id.ll_item_sort).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Every cell here opens a URL from homeBean, so clicks are ignored until
                        // homepage() has succeeded.
                        if (homeBean == null) return;
                        int i = baseViewHolder.getAdapterPosition();
                        // Maps the position to a homeBean URL and title: 0 report_url, 1 exam_url,
                        // 2 score_url, 3 flow_url. Any other position does nothing.
                        switch (i) {

                            case 3:
                                intent.putExtra("webUrl", homeBean.getFlow_url()).putExtra("type", "home").putExtra("title", "调剂流程");
                                startActivity(intent);

                                break;
                            case 0:
                                intent.putExtra("webUrl", homeBean.getReport_url()).putExtra("type", "home").putExtra("title", "报名条件");
                                startActivity(intent);
                                break;
                            case 1:
                                intent.putExtra("webUrl", homeBean.getExam_url()).putExtra("type", "home").putExtra("title", "考试方式");
                                startActivity(intent);
                                break;
                            case 2:
                                intent.putExtra("webUrl", homeBean.getScore_url()).putExtra("type", "home").putExtra("title", "录取分数");
                                startActivity(intent);
                                break;
                        }


                    }
                });
                // Hides the text view, so this grid shows images only.
                baseViewHolder.getView(R.id.tv_sort_name).setVisibility(View.GONE);


            }
        });

        // Only layout managers are set here. The adapters for these lists are created in
        // homepage() and getOneColleges() from each response.
        recyclerHomeClass = findViewById(R.id.recycler_home_class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerHomeClass.setLayoutManager(layoutManager);

        recycler_test_msg = findViewById(R.id.recycler_test_msg);
        // Two-row horizontal grid. Items fill each column top to bottom, so five exam-news items
        // take three columns.
        recycler_test_msg.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));


        recyclerHomeRecommClass = findViewById(R.id.recycler_home_recomm_class);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerHomeRecommClass.setLayoutManager(layoutManager1);
        recyclerHomeMajor = findViewById(R.id.recycler_home_major);
        recyclerHomeMajor.setLayoutManager(new LinearLayoutManager(getContext()));
        // Disables the list's own nested scrolling so it moves with the surrounding
        // NestedScrollView.
        recyclerHomeMajor.setNestedScrollingEnabled(false);

        findViewById(R.id.img_online_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("style", "online"));
            }
        });
        findViewById(R.id.tv_all_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs exam_entrance_url from the home payload, so it is ignored until homepage()
                // has succeeded.
                if (homeBean == null) return;
                startActivity(new Intent(getContext(), CatalogCartActivity.class)
                        .putExtra("exam_entrance_url", homeBean.getExam_entrance_url()));
            }
        });

        findViewById(R.id.tv_all_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeIndexEvent(1));
            }
        });

        findViewById(R.id.tv_all_recomm_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeIndexEvent(1));
            }
        });

        // Initial load. It runs after all views and listeners are set, because its callbacks write
        // to these lists and to refresh.
        homepage();

    }

    @SuppressLint("CheckResult")
    private void getAddressInfo() {
        // The loading dialog is dismissed in both onDoNext and onError, so it closes on either
        // outcome.
        dialogUtils.show();
        Map<String, String> map = new HashMap<>();
        // A local map, separate from the field used by homepage(); this request needs only the two
        // credentials.
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        getHttpService()
                .getAddressInfo(map)
                .compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<List<ProvinceBean>>>() {
                    @Override
                    protected void onDoNext(BasicModel<List<ProvinceBean>> listBasicModel) {
                        dialogUtils.dismiss();
                        List<CityInfoBean> temp = new ArrayList<>();

                        // Converts each ProvinceBean into the picker's CityInfoBean, with
                        // column_id as its id and title as its name. An empty list gives a dialog
                        // with no entries.
                        for (int i = 0; i < listBasicModel.getData().size(); i++) {
                            CityInfoBean bean = new CityInfoBean();
                            bean.setId(listBasicModel.getData().get(i).getColumn_id());
                            bean.setName(listBasicModel.getData().get(i).getTitle());
                            temp.add(bean);
                        }

                        // Passes the current location label together with the converted list.
                        chooseAddressDialog = new ChooseAddressDialog(getContext(), tvLocation.getText().toString(), temp);
                        chooseAddressDialog.show();
                        chooseAddressDialog.setChooseAddressListener(new ChooseAddressDialog.ChooseAddressListener() {
                            @Override
                            public void onChooseClick(String name, String id) {
                                // Stores the chosen id in column_id and reloads its colleges. The
                                // location text and the saved preferences change in onEvent when a
                                // ProvinceEvent arrives.
                                column_id = id;
                                getOneColleges(column_id, isSpread);
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialogUtils.dismiss();
                        // After hiding the dialog, error handling goes on to BaseSubscriber's
                        // default.
                        super.onError(e);
                    }
                });

    }


    private void homepage() {

        // Writes into the shared field map, so every refresh sends the current credentials.
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        getHttpService().homepage(map)
                .compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<HomeBean>>() {
                    @Override
                    protected void onDoNext(BasicModel<HomeBean> model) {
                        // Ends the refresh indicator first. onError does the same, so a
                        // pull-to-refresh is closed on success and on failure.
                        refresh.finishRefresh();
                        // From here on, the guarded click handlers in onViewCreated start acting
                        // on this payload.
                        homeBean = model.getData();
                        collegePage = homeBean.getCollegePage();
                        GlideUtils.displayImage(newClassBanner, homeBean.getAd_info().getImages());

                        // Uses the ckBanner image when the payload has one; otherwise it shows the
                        // bundled sub_wx image.
                        if (subWx != null && !TextUtils.isEmpty(homeBean.getCkBanner())) {
                            GlideUtils.loadImage(getContext(), subWx, model.getData().getCkBanner());
                        } else {
                            subWx.setImageResource(R.mipmap.sub_wx);
                        }


                        // Each response replaces the whole adapter, built from goods_info. The
                        // horizontal strip below uses the same list.
                        recyclerHomeClass.setAdapter(new BaseQuickAdapter<HomeBean.GoodsInfoBean, BaseViewHolder>(R.layout.list_home_class, model.getData().getGoods_info()) {
                            @Override
                            protected void convert(BaseViewHolder holder, HomeBean.GoodsInfoBean goodsInfoBean) {
                                // Resets the shared label counter so each course's flags start
                                // from the first color and background.
                                labelIndex = 0;
                                GlideUtils.displayImage(holder.getView(R.id.img_home_class), goodsInfoBean.getImages());
                                holder.setText(R.id.tv_home_class_name, goodsInfoBean.getGoods_name());
                                FlexboxLayout view = holder.getView(R.id.flex_label);
                                //创建Flex标签
                                view.removeAllViews();
                                for (int i = 0; i < goodsInfoBean.getFlag().size(); i++) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        view.addView(createNewFlexLabelTextView(goodsInfoBean.getFlag().get(i)));
                                    }
                                }
                                holder.setText(R.id.textView9, "￥" + goodsInfoBean.getSpeak_precise_discount_price());

                                // banner_view is set up again each time a course row is bound. The
                                // adapter comes from BannerHomeAdapter and the data from
                                // homeBean's rotation_chart_info list.
                                banner_view.setLifecycleRegistry(getLifecycle())
                                        .setAdapter(new BannerHomeAdapter(getContext()))
                                        .setIndicatorVisibility(View.GONE)
                                        .create(homeBean.getRotation_chart_info());

                                holder.setText(R.id.textView8, goodsInfoBean.getCount() + "人买过");


                                //判断是否有优惠
                                if (goodsInfoBean.getSpeak_precise_discount_price().equals("0.00")) {
                                    // The price string is compared literally with "0.00". A value
                                    // of "0.00" hides the price and shows the buy button. Any
                                    // other text, even "0", shows the price and hides the button.
                                    holder.getView(R.id.textView9).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_buy).setVisibility(View.VISIBLE);


                                } else {
                                    holder.getView(R.id.tv_buy).setVisibility(View.GONE);
                                    holder.getView(R.id.textView9).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.textView9, "￥" + goodsInfoBean.getSpeak_precise_discount_price());
                                }

                                // The buy button and the whole row both open ClassDetailActivity
                                // with this item's goods_id.
                                holder.getView(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(getContext(), ClassDetailActivity.class).putExtra("goods_id", goodsInfoBean.getGoods_id()));

                                    }
                                });
                                holder.getView(R.id.constraint).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(getContext(), ClassDetailActivity.class).putExtra("goods_id", goodsInfoBean.getGoods_id()));

                                    }
                                });

                            }
                        });

                        // Same goods_info list as above, shown as a horizontal strip of images.
                        // Each image opens that course's detail screen.
                        recyclerHomeRecommClass.setAdapter(new BaseQuickAdapter<HomeBean.GoodsInfoBean, BaseViewHolder>(R.layout.item_class_image, model.getData().getGoods_info()) {
                            @Override
                            protected void convert(BaseViewHolder holder, HomeBean.GoodsInfoBean goodsInfoBean) {
                                GlideUtils.loadImage(getContext(), holder.getView(R.id.image_class), goodsInfoBean.getImages());
                                holder.getView(R.id.image_class).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getContext().startActivity(new Intent(getContext(), ClassDetailActivity.class).putExtra("goods_id", goodsInfoBean.getGoods_id()));
                                            }
                                        }
                                );

                            }
                        });

                        // Exam-news cards: cover image, flag as title, short content and add time.
                        recycler_test_msg.setAdapter(new BaseQuickAdapter<HomeBean.FinalExamInfoBean, BaseViewHolder>(R.layout.item_test_msg, homeBean.getFinal_exam_info()) {
                            @Override
                            protected void convert(BaseViewHolder holder, HomeBean.FinalExamInfoBean finalExamInfoBean) {
                                GlideUtils.displayImage(holder.getView(R.id.img_test_msg), finalExamInfoBean.getCover_image());
                                holder.setText(R.id.tv_test_msg_title, finalExamInfoBean.getFlag());
                                holder.setText(R.id.tv_test_msg_desc, finalExamInfoBean.getShort_content());

                                holder.setText(R.id.tv_time, finalExamInfoBean.getAdd_time());
                                holder.getView(R.id.constraint).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Builds a fresh Intent that carries only webUrl, so no
                                        // title or type extra is sent from here.
                                        intent = new Intent(getContext(), WebActivity.class);
                                        intent.putExtra("webUrl", finalExamInfoBean.getUrl());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                        // The college list is requested only after the home payload arrives, so a
                        // failed home load leaves it unchanged.
                        getOneColleges(column_id, isSpread);


                    }

                    @Override
                    public void onError(Throwable e) {
                        refresh.finishRefresh();
                    }
                });

    }


    // 根据列表类型获取学校信息
    private void getOneColleges(String column_id, boolean status) {

        // A fresh map for each call. column_id goes in as given, including "" when no province id
        // was saved.
        Map<String, String> map = new HashMap<>();
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        map.put("column_id", column_id);
        getHttpService().getOneColleges(map).compose(apply())
                .safeSubscribe(new BaseSubscriber<BasicModel<List<OneCollegesBean>>>() {
                    @Override
                    protected void onDoNext(BasicModel<List<OneCollegesBean>> listBasicModel) {
                        // Each response replaces the adapter, which keeps the full list. Only
                        // getItemCount limits how many rows are shown.
                        recyclerHomeMajor.setAdapter(new BaseQuickAdapter<OneCollegesBean, BaseViewHolder>(R.layout.list_home_major, listBasicModel.getData()) {
                            @Override
                            protected void convert(BaseViewHolder holder, OneCollegesBean oneCollegesBean) {
                                GlideUtils.displayImage(holder.getView(R.id.img_home_major), oneCollegesBean.getImages());
                                holder.setText(R.id.textView10, oneCollegesBean.getTitle());
                                holder.setText(R.id.tv_zk_num, "专科: " + oneCollegesBean.getZkcount() + "个专业");
                                holder.setText(R.id.tv_bk_num, "本科: " + oneCollegesBean.getBkcount() + "个专业");

                                holder.getView(R.id.constraint).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the college's uri in WebActivity with no title
                                        // extra.
                                        startActivity(new Intent(getContext(), WebActivity.class).putExtra("webUrl", oneCollegesBean.getUri()));

                                    }
                                });
                            }

                            @Override
                            public int getItemCount() {
                                // status is the isSpread value captured at call time. For example,
                                // 7 colleges show 7 when spread and 4 when not; 3 colleges show 3
                                // either way.
                                if (status) {
                                    return listBasicModel.getData().size();
                                } else {
                                    return (listBasicModel.getData().size() <= 4) ? listBasicModel.getData().size() : 4;
                                }

                            }
                        });
                    }

                });
    }


    /**
     * Shared counter for createNewFlexLabelTextView. Course rows reset it before adding their
     * flags.
     */
    int labelIndex = 0;


    /**
     * Styles each label with colors[labelIndex] and labelBg[labelIndex], then advances
     * labelIndex. Both arrays hold three entries, so a fourth flag starts again at the first.
     */
    private View createNewFlexLabelTextView(String labelTxt) {
        // Inflated with no parent, so the root's layout_ attributes are not applied;
        // FlexboxLayout.addView then gives it default layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_label, null);
        TextView tvLabel = view.findViewById(R.id.tv_label);
        tvLabel.setTextColor(getContext().getResources().getColor(colors[labelIndex % colors.length]));
        tvLabel.setText(labelTxt);
        tvLabel.setBackgroundResource(labelBg[labelIndex % labelBg.length]);
        labelIndex++;
        return view;
    }

    /**
     * Each array is indexed modulo its own length. Because both hold three entries, a given color
     * always appears with the same background.
     */
    private int[] labelBg = {R.drawable.alert_label1, R.drawable.alert_label2, R.drawable.alert_label3};

    private int[] colors = {R.color.label1, R.color.label2, R.color.label3};


    /**
     * Saves the chosen province name and id and shows the name. A later onViewCreated then reads
     * them back as the label and the column_id.
     */
    @Subscribe
    public void onEvent(final ProvinceEvent event) {
        tvLocation.setText(event.getName());
        PreferencesUtils.putSharePre(getContext(), "province", event.getName());
        PreferencesUtils.putSharePre(getContext(), "province_id", event.getId());
    }

}
