/*
 * Lists the student's collected courses and lets them remove a course from the collection or open
 * its detail screen. A refresh sends a collection request with type "1" and puts the returned list
 * into the base class's adapter, showing an empty placeholder when nothing comes back. Each row
 * binds the course image, name and teacher. Its menu icon opens a confirm dialog, and confirming
 * sends a cancel request whose success refreshes the list again.
 */
package com.torsanor.postgraduate.fragment.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.detail.ClassDetailActivity;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.GoodInfoBean;
import com.torsanor.postgraduate.common.base.BaseListFragment;
import com.torsanor.postgraduate.common.base.BaseSubscriber;
import com.torsanor.postgraduate.dialog.CancelDialog;
import com.torsanor.postgraduate.util.GlideUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestClassFragment extends BaseListFragment<GoodInfoBean, BaseViewHolder> {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    /**
     * Holds the dialog for the row whose menu was tapped most recently; the confirm handler
     * dismisses it through this field.
     */
    CancelDialog cancelDialog;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

    }

    @Override
    public void onRefresh() {
        my_collection();
        // The refresh indicator ends as soon as the request is sent; the list is filled later,
        // when the response arrives.
        onRefreshComplete();
    }

    public void my_collection() {
        // The request identifies the student by id and token from the app's user model; "type" is
        // fixed at "1" for this list.
        Map<String, String> map = new HashMap<>();
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        map.put("type", "1");
        getHttpService().my_collection_test(map)
                .compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<List<GoodInfoBean>>>() {
                    @Override
                    protected void onDoNext(BasicModel<List<GoodInfoBean>> basicModel) {
                        // A null or zero-size list shows the "暂未收藏课程" placeholder; any item hides
                        // it.
                        if (basicModel.getData() == null || basicModel.getData().size() == 0) {
                            showEmpty(true, "暂未收藏课程", R.mipmap.ic_no_collect);
                        } else {
                            showEmpty(false, "暂未收藏课程", R.mipmap.ic_no_collect);
                        }
                        // The adapter always takes the response data as its new content, even when
                        // that data is null or empty.
                        getQuickAdapter().setNewData(basicModel.getData());
                    }
                });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.list_class_test;
    }

    @Override
    protected void cover(BaseViewHolder baseHolder, final GoodInfoBean item) {
        GlideUtils.displayImage(baseHolder.getView(R.id.img_test_class), item.getImages());
        baseHolder.setText(R.id.tv_class_coll_name, item.getGoods_name());
        baseHolder.setText(R.id.tv_class_teacher, "讲师：" + item.getTeacher());
        baseHolder.getView(R.id.img_else).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and its confirm handler captures this row's
                // goods id.
                cancelDialog = new CancelDialog(getContext(), R.mipmap.ic_cancel_coll, "取消收藏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collection_course_cancle(item.getGoods_id());
                        cancelDialog.dismiss();
                    }
                });
                cancelDialog.show();
            }
        });
        baseHolder.getView(R.id.ll_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the course detail screen and passes the row's goods id as the "goods_id"
                // extra.
                startActivity(new Intent(getContext(), ClassDetailActivity.class).putExtra("goods_id", item.getGoods_id()));
            }
        });
    }

    /**
     * 取消课程收藏
     */
    public void collection_course_cancle(String goodsId) {
        Map<String, String> map = new HashMap<>();
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        map.put("goods_id", goodsId);
        getHttpService().collection_course_cancle(map)
                .compose(apply())
                .subscribe(new BaseSubscriber<BasicModel>() {
                    @Override
                    protected void onDoNext(BasicModel basicModel) {
                        ToastText("取消收藏成功");
                        // Re-runs the whole refresh so the removed course leaves the list and the
                        // empty check is made again.
                        onRefresh();
                    }
                });
    }
}
