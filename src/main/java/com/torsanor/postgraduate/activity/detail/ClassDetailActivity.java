/*
 * Shows one goods (course package). onCreate reads the "goods_id" extra and requests the goods
 * info; the answer sets the title and places a CatalogFragment, opened on course 0 and class type
 * 0, with the course list. The 下载 button flips a flag and broadcasts it as a ChooseClassEvent on
 * the default EventBus. The fragment's download callback stores the chosen lesson in the Polyv
 * download database. put_view_history first reports the lesson to the server and opens
 * VideoPlayActivity only on success.
 */
package com.torsanor.postgraduate.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.DirectTreeBean;
import com.torsanor.postgraduate.bean.GoodInfoNewBean;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;
import com.torsanor.postgraduate.event.ChooseClassEvent;
import com.torsanor.postgraduate.fragment.detail.CatalogFragment;
import com.torsanor.postgraduate.polyv.helper.PolyvDownloadSQLiteHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A goods (course package): its name and the catalogue of its first course and class type.
 * Extra "goods_id" (String). 下载 switches the catalogue into download mode and back.
 */
public class ClassDetailActivity extends BaseActivity {

    private String goods_id;
    /**
     * Empty until goodsInfo answers, so a lesson played before then gets an empty title.
     */
    private String goodsName = "";
    private TextView tvGoodsName;
    private TextView tvDown;
    private boolean isCanDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        goods_id = getIntent().getStringExtra("goods_id");
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvDown = findViewById(R.id.tv_down);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap posts the new state (true enters download mode, false leaves it) and
                // relabels the button 完成 or 下载 to match.
                isCanDown = !isCanDown;
                EventBus.getDefault().post(new ChooseClassEvent(isCanDown));
                tvDown.setText(isCanDown ? "完成" : "下载");
            }
        });
        goodsInfo();
    }

    /**
     * Builds a new map on each call so that callers can add their own keys. It needs a logged-in
     * user in PostgraduateApp.
     */
    private Map<String, String> userParams() {
        Map<String, String> map = new HashMap<>();
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        map.put("goods_id", goods_id);
        return map;
    }

    private void goodsInfo() {
        getHttpService().goodsInfo(userParams()).compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<GoodInfoNewBean>>() {
                    @Override
                    protected void onDoNext(BasicModel<GoodInfoNewBean> model) {
                        GoodInfoNewBean bean = model.getData();
                        goodsName = bean.getGoods_name();
                        tvGoodsName.setText(goodsName);
                        ArrayList<GoodInfoNewBean.CourseInfoBean> courses = bean.getCourse_info();
                        // CatalogFragment opens on course 0, class type 0, so it needs at least one.
                        if (courses != null && !courses.isEmpty() && !isFinishing()) {
                            showCatalog(courses);
                        }
                    }
                });
    }

    /**
     * replace swaps out any catalogue already in fl_catalog. commitAllowingStateLoss lets the
     * network answer arrive after the activity state has been saved without throwing.
     */
    private void showCatalog(ArrayList<GoodInfoNewBean.CourseInfoBean> courses) {
        CatalogFragment catalogFragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putString("goods_id", goods_id);
        args.putInt("coursePosition", 0);
        args.putInt("childPosition", 0);
        args.putParcelableArrayList(CatalogFragment.ARG_Bean, courses);
        catalogFragment.setArguments(args);
        catalogFragment.setOnItemDownClick(new CatalogFragment.OnItemDownClick() {
            @Override
            public void addDown(DirectTreeBean.ChildrenBean child) {
                // Stores the lesson's directory id, name and video url as a download entry.
                PolyvDownloadSQLiteHelper.getInstance(ClassDetailActivity.this)
                        .insert(child.getDirectory_id(), child.getDirectory_name(), child.getVideo_url());
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_catalog, catalogFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Records that the lesson is watched, then plays it (title: the goods name).
     */
    public void put_view_history(String directory_id, final String video_url) {
        // Sends student_id, token, goods_id, directory_id and video_url.
        Map<String, String> map = userParams();
        map.put("directory_id", directory_id);
        map.put("video_url", video_url);
        getHttpService().put_view_history(map).compose(apply())
                .subscribe(new BaseSubscriber<BasicModel>() {
                    @Override
                    protected void onDoNext(BasicModel model) {
                        // The video url travels as "vid", the extra that VideoPlayActivity passes
                        // to its video view.
                        startActivity(new Intent(ClassDetailActivity.this, VideoPlayActivity.class)
                                .putExtra("vid", video_url)
                                .putExtra("title", goodsName));
                    }
                });
    }
}
