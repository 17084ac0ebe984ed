/*
 * Screen with two tabs: tab 0 shows a paged, pull-to-refresh list of goods fetched by goodList,
 * and tab 1 shows the student's courses fetched by my_course. Both requests send student_id and
 * token from the app's user info plus a page number, and each response either replaces its list
 * (page 1) or appends to it. The tab listener records tabPosition and toggles which container is
 * visible. One refresh delegate is shared by both refresh layouts and uses tabPosition to pick
 * which request to repeat. The size of the latest page, kept in bgaList or bgaList2, decides
 * whether loading more is allowed.
 */
package com.torsanor.postgraduate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.detail.ClassDetailActivity;
import com.torsanor.postgraduate.activity.search.SearchActivity;
import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.adapter.ClassTestAdapter;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.ClassGoodBean;
import com.torsanor.postgraduate.bean.GoodBean;
import com.torsanor.postgraduate.bean.MyCourseBean;
import com.torsanor.postgraduate.bean.TabEntity;
import com.torsanor.postgraduate.common.base.BaseFragment;
import com.torsanor.postgraduate.common.base.BaseSubscriber;
import com.torsanor.postgraduate.util.GlideUtils;
import com.torsanor.postgraduate.view.NullView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程
 */
public class ClassFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate
{

    /**
     * Shown only when the first page of my courses comes back empty.
     */
    private NullView nullview;
    /**
     * bga_refresh wraps the goods list and is shown or hidden by the tab listener; bga_refresh2
     * has its refresh or load-more ended by the my-course handler.
     */
    private BGARefreshLayout bga_refresh;
    private BGARefreshLayout bga_refresh2;
    CommonTabLayout tabClass;
    RecyclerView recyclerClass;
    RecyclerView recyclerMyClass;
    private ClassTestAdapter classTestAdapter;
    /**
     * Backing list of baseQuickAdapter; my_course clears it on page 1 and appends to it
     * afterwards.
     */
    private List<MyCourseBean> myList = new ArrayList<>();
    private BaseQuickAdapter<MyCourseBean, BaseViewHolder> baseQuickAdapter;

    /**
     * Tab titles; mIconUnselectIds and mIconSelectIds must be at least as long, since
     * onViewCreated indexes all three with the same i.
     */
    private String[] mTitles = {"选择课程", "我的课程"};
    private int[] mIconUnselectIds = {0, 0};
    private int[] mIconSelectIds = {0, 0};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Backing list of classTestAdapter, holding every goods page loaded so far.
     */
    private List<GoodBean> classList = new ArrayList<>();
    private RelativeLayout relativeLayout;
    /**
     * Index of the selected tab. It starts at 0 to match the first tab and is read by both refresh
     * callbacks.
     */
    private int tabPosition = 0;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        tabClass = findViewById(R.id.tab_class);
        relativeLayout = findViewById(R.id.relativeLayout);
        // Builds one TabEntity per title, pairing it with the icon ids at the same index; all ids
        // here are 0.
        for (int i = 0; i < mTitles.length; i++)
        {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        findViewById(R.id.img_customer).setOnClickListener(this);
        tabClass.setTabData(mTabEntities);
        tabClass.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {
                tabPosition = position;
                // Tab 0 shows the goods refresh layout; any other tab hides it and shows
                // relativeLayout instead.
                if (tabPosition == 0)
                {
                    bga_refresh.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);
                }
                else
                {
                    bga_refresh.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position)
            {

            }
        });
        recyclerClass = findViewById(R.id.recycler_class);
        recyclerClass.setLayoutManager(new LinearLayoutManager(getContext()));
        classTestAdapter = new ClassTestAdapter(getContext(), classList);
        recyclerClass.setAdapter(classTestAdapter);

        nullview = findViewById(R.id.nullview);
        recyclerMyClass = findViewById(R.id.recycler_my_class);
        recyclerMyClass.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row shows the course name, the study percent and the last chapter; for example, a
        // percent of 45 renders as 已经学习45%.
        baseQuickAdapter = new BaseQuickAdapter<MyCourseBean, BaseViewHolder>(R.layout.layout_list_my_class, myList)
        {

            @Override
            protected void convert(BaseViewHolder helper, final MyCourseBean item)
            {
                helper.setText(R.id.tv_class_name, item.getGoods_name());
                helper.setText(R.id.textView16, "已经学习" + item.getAlready_view_percent() + "%");
                // An empty or null directory name means the course has not been started, so a
                // fixed message replaces the last-chapter text.
                if (!TextUtils.isEmpty(item.getDirectory_name()))
                {
                    helper.setText(R.id.textView17, "上次学到" + item.getDirectory_name());
                }
                else
                {
                    helper.setText(R.id.textView17, "暂未开始学习");
                }
                GlideUtils.displayImage(helper.getView(R.id.img_class), item.getImages());

                helper.getView(R.id.ll_my_class).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // goods_id is sent as a String, built by concatenating the id onto an
                        // empty string.
                        getContext().startActivity(new Intent(getContext(), ClassDetailActivity.class).putExtra("goods_id", "" + item.getGoods_id()));
                    }
                });
            }
        };
        recyclerMyClass.setAdapter(baseQuickAdapter);
        findViewById(R.id.img_search).setOnClickListener(this);
        bga_refresh = findViewById(R.id.bga_refresh);
        // Both refresh layouts share this fragment as delegate, so the callbacks choose the
        // request by tabPosition, not by which layout called.
        bga_refresh.setDelegate(this);
        bga_refresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getContext(), true));
        // The matching endRefreshing for each layout happens in the page-1 branch of its response
        // handler.
        bga_refresh.beginRefreshing();
        bga_refresh2 = findViewById(R.id.bga_refresh2);
        bga_refresh2.setDelegate(this);
        bga_refresh2.setRefreshViewHolder(new BGANormalRefreshViewHolder(getContext(), true));
        bga_refresh2.beginRefreshing();
        // Loads the first page of both lists up front, so the my-course tab already has data when
        // first selected.
        goodList();
        my_course();
    }

    /**
     * Current page numbers for goods and my courses; each is reset to 1 on refresh and incremented
     * before loading more.
     */
    private int page = 1;
    private int mypage = 1;

    /**
     * Requests the goods page named by page; page 1 replaces classList, and later pages append to
     * it.
     */
    public void goodList()
    {
        Map<String, String> map = new HashMap<>();
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        map.put("page", page + "");
        getHttpService().goodslist(map)
                .compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<ClassGoodBean>>()
                {
                    @Override
                    protected void onDoNext(BasicModel<ClassGoodBean> model)
                    {
                        // Clearing before adding turns a page-1 response into a full reload rather
                        // than a duplicate append.
                        if (page == 1)
                        {
                            classList.clear();
                        }
                        // bgaList keeps only the newest page, so loading more can judge its size.
                        bgaList.clear();
                        bgaList.addAll(model.getData().getGoods_info());
                        classList.addAll(bgaList);
                        classTestAdapter.notifyDataSetChanged();
                        // Closes whichever indicator started the request: pull-to-refresh for page
                        // 1, load-more otherwise.
                        if (page == 1)
                        {
                            bga_refresh.endRefreshing();
                        }
                        else
                        {
                            bga_refresh.endLoadingMore();
                        }
                    }
                });
    }

    /**
     * Latest goods page only; fewer than 10 items here means no further page is requested.
     */
    private List<GoodBean> bgaList = new ArrayList<>();

    /**
     * Same paging scheme as goodList for the student's courses, also toggling nullview on the
     * first page.
     */
    public void my_course()
    {
        Map<String, String> map = new HashMap<>();
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        map.put("page", mypage + "");
        getHttpService().my_course(map)
                .compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<List<MyCourseBean>>>()
                {
                    @Override
                    protected void onDoNext(BasicModel<List<MyCourseBean>> model)
                    {
                        // bgaList2 is refilled with just this response before it is merged into
                        // myList.
                        bgaList2.clear();
                        bgaList2.addAll(model.getData());
                        // Emptiness is judged only on page 1, so an empty later page leaves
                        // nullview as it was.
                        if (mypage == 1)
                        {
                            myList.clear();
                            if (bgaList2 == null || bgaList2.size() == 0)
                            {
                                nullview.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                nullview.setVisibility(View.GONE);
                            }
                        }
                        myList.addAll(bgaList2);
                        baseQuickAdapter.notifyDataSetChanged();
                        if (mypage == 1)
                        {
                            bga_refresh2.endRefreshing();
                        }
                        else
                        {
                            bga_refresh2.endLoadingMore();
                        }
                    }
                });
    }

    /**
     * Latest my-course page, whose size onBGARefreshLayoutBeginLoadingMore checks.
     */
    private List<MyCourseBean> bgaList2 = new ArrayList<>();

    @Override
    public void onClick(View v)
    {
        // Search opens SearchActivity; the customer icon opens WebActivity with style set to
        // online.
        switch (v.getId())
        {
            case R.id.img_search:
                launch(SearchActivity.class);
                break;
            case R.id.img_customer:
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("style", "online"));
                break;
        }
    }

    /**
     * Pull-to-refresh resets the selected tab's page counter to 1 and reloads that list; the
     * refreshLayout argument is not consulted.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout)
    {
        if (tabPosition == 0)
        {
            page = 1;
            goodList();
        }
        else
        {
            mypage = 1;
            my_course();
        }
    }

    /**
     * Returns false to stop loading more when the last page had fewer than 10 items, so 10 acts as
     * the page size. For example, a last page of 7 shows the toast and leaves the counter
     * unchanged, while a full page of 10 moves page from 1 to 2 and fetches it.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout)
    {
        if (tabPosition == 0)
        {
            if (bgaList.size() < 10)
            {
                ToastText("已经到底了哦");
                return false;
            }
            page++;
            goodList();
        }
        else
        {
            if (bgaList2.size() < 10)
            {
                ToastText("已经到底了哦");
                return false;
            }
            mypage++;
            my_course();
        }
        // Returning true keeps the load-more indicator running until the response handler calls
        // endLoadingMore.
        return true;
    }
}
