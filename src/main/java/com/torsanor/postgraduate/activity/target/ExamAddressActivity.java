/*
 * Final step of setting the exam target. It loads the province list into a wrapping grid of chips
 * and lets the user pick at most one. On 完成 it sends the direction, school and subject passed on
 * from earlier screens together with the chosen province id. A successful save stores the user in
 * PostgraduateApp and restarts the task at MainActivity. The adapter and the activity share
 * provinceId, which stays empty until a chip is selected.
 */
package com.torsanor.postgraduate.activity.target;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.ProvinceBean;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Last step of the exam target: pick the exam province, then save direction, school, subject and
 * province and enter the main screen. Extras: direction, school, subject, "bean" (UserModel or null).
 */
public class ExamAddressActivity extends BaseActivity {

    private String direction;
    private String school;
    private String subject;
    /**
     * Empty means no province is chosen; tv_finish refuses to save until a chip sets it.
     */
    private String provinceId = "";
    private UserModel userModel;
    private ProvinceAdapter provinceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_address);
        direction = getIntent().getStringExtra("direction");
        school = getIntent().getStringExtra("school");
        subject = getIntent().getStringExtra("subject");
        // ExamTargetActivity has stored the user; the bean is the fallback it uses too.
        userModel = PostgraduateApp.get().getUserInfoModel();
        // If this is null and there is no "bean" extra, userModel stays null and userParams then
        // throws.
        if (userModel == null) {
            userModel = (UserModel) getIntent().getSerializableExtra("bean");
        }

        RecyclerView recyclerProvince = findViewById(R.id.recycler_province);
        // Rows flow left to right and wrap, so the province names form a grid of chips.
        recyclerProvince.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        provinceAdapter = new ProvinceAdapter();
        recyclerProvince.setAdapter(provinceAdapter);

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(provinceId)) {
                    ToastText("请选择考试省份");
                    return;
                }
                saveChoose();
            }
        });
        getAddressInfo();
    }

    /**
     * Builds a fresh map on each call, so saveChoose can add its own keys.
     */
    private Map<String, String> userParams() {
        Map<String, String> map = new HashMap<>();
        map.put("student_id", userModel.getStudent_id());
        map.put("token", userModel.getToken());
        return map;
    }

    private void getAddressInfo() {
        getHttpService().getAddressInfo(userParams()).compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<List<ProvinceBean>>>() {
                    @Override
                    protected void onDoNext(BasicModel<List<ProvinceBean>> model) {
                        // Replaces the list shown; a tapped chip's column_id becomes provinceId.
                        provinceAdapter.setNewData(model.getData());
                    }
                });
    }

    private void saveChoose() {
        Map<String, String> map = userParams();
        map.put("direction", direction);
        map.put("school", school);
        map.put("subject", subject);
        map.put("province_id", provinceId);
        getHttpService().saveChoose(map).compose(apply())
                .subscribe(new BaseSubscriber<BasicModel>(this, true) {
                    @Override
                    protected void onDoNext(BasicModel model) {
                        // Makes this user current in memory; later screens read it for their
                        // credentials.
                        PostgraduateApp.get().setUserInfoModel(userModel);
                        Intent intent = new Intent(ExamAddressActivity.this, MainActivity.class);
                        // Clears the task, so login and the setup screens close too.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /** 省份适配器: one selected at most; tapping the selected one clears the choice. */
    class ProvinceAdapter extends BaseQuickAdapter<ProvinceBean, BaseViewHolder> {
        /**
         * -1 means nothing is selected.
         */
        private int selectPosition = -1;

        ProvinceAdapter() {
            super(R.layout.item_exam_target);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ProvinceBean item) {
            final TextView tvItem = helper.getView(R.id.tv_item);
            tvItem.setText(item.getTitle());
            // Recomputed on every bind, because recycled views still carry the selection of the
            // row they showed before.
            tvItem.setSelected(helper.getAdapterPosition() == selectPosition);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected chip clears both selectPosition and provinceId; tapping
                    // another chip selects it. For example, with row 2 chosen, tapping row 5 sets
                    // selectPosition to 5 and provinceId to row 5's column_id.
                    // notifyDataSetChanged then rebinds every row, so row 2 loses its highlight.
                    if (tvItem.isSelected()) {
                        selectPosition = -1;
                        provinceId = "";
                    } else {
                        // The position is read at click time rather than captured at bind, so it
                        // stays correct after the list shifts.
                        selectPosition = helper.getAdapterPosition();
                        provinceId = item.getColumn_id();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
