/*
 * Lets the user pick one exam direction, one school and one subject from three wrapping tag lists
 * filled from the server, then passes the three choices on to ExamAddressActivity. onCreate reads
 * a UserModel from the "bean" extra, builds the three lists, then requests the options. The
 * request uses credentials from the app-wide user if one is set, otherwise from the passed model.
 * When a response arrives, the passed model, if any, is saved and made the app-wide user before
 * the lists are filled. Each adapter writes its chosen label into the activity field direction,
 * school or subject, and the next button checks these before moving on.
 */
package com.torsanor.postgraduate.activity.target;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.TargetBean;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;

import java.util.HashMap;
import java.util.Map;

public class ExamTargetActivity extends BaseActivity {
    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.ic_next)
    ImageView icNext;
    @BindView(R.id.recycler_direction)
    RecyclerView recyclerDirection;
    @BindView(R.id.recycler_school)
    RecyclerView recyclerSchool;
    @BindView(R.id.recycler_subject)
    RecyclerView recyclerSubject;


    /**
     * Empty means "not chosen yet": the next button rejects "", and each adapter sets its field
     * back to "" when its tag is tapped off.
     */
    private String direction = "";
    private String school = "";
    private String subject = "";
    private DirectionAdapter directionAdapter;
    private SchoolAdapter schoolAdapter;
    private SubjectAdapter subjectAdapter;
    /**
     * Null when the activity is started without a "bean" extra. It is forwarded unchanged to
     * ExamAddressActivity.
     */
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_target);
        ButterKnife.bind(this);
        // Read before initData, which may need it for credentials when no app-wide user exists.
        userModel = (UserModel) getIntent().getSerializableExtra("bean");
        initRecycler();
        // Must follow initRecycler, because the response callback calls setNewData on the three
        // adapters created there.
        initData();
    }

    /**
     * 获取数据
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();

        // The app-wide user takes priority. Only when it is null are the extra's credentials used,
        // so in that case the "bean" extra must be present or getStudent_id throws.
        if (PostgraduateApp.get().getUserInfoModel() == null) {
            map.put("student_id", userModel.getStudent_id());
            map.put("token", userModel.getToken());
        } else {
            map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
            map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        }

        // Only the success path is handled here; onDoNext receives the parsed TargetBean wrapper.
        getHttpService().chooseData(map).compose(apply())
                .safeSubscribe(new BaseSubscriber<BasicModel<TargetBean>>() {
                    @Override
                    protected void onDoNext(BasicModel<TargetBean> model) {
                        // The passed model is stored only once a response reaches onDoNext. After
                        // saveUser, later screens can read it through getUserInfoModel.
                        if (userModel != null) {//存储
                            saveUser(userModel);
                        }
                        // Each list replaces its adapter's data whole, so any earlier tags are
                        // dropped.
                        TargetBean bean = model.getData();
                        directionAdapter.setNewData(bean.getApply_direct());
                        schoolAdapter.setNewData(bean.getApply_school());
                        subjectAdapter.setNewData(bean.getApply_subject());
                    }
                });
    }

    /**
     * 设置三组数据源
     */
    private void initRecycler() {
        // Row direction with wrap lays tags left to right and starts a new line when a row is
        // full. Returning false from canScrollVertically stops the list from scrolling on its own,
        // so the wrapped rows are shown in full.
        FlexboxLayoutManager directionManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                //此方法为禁止RecyclerView纵向滚动的方法
                return false;
            }
        };
        directionAdapter = new DirectionAdapter();
        recyclerDirection.setLayoutManager(directionManager);
        recyclerDirection.setAdapter(directionAdapter);


        // Same wrapping, non-scrolling setup as the direction list.
        FlexboxLayoutManager schoolManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                //此方法为禁止RecyclerView纵向滚动的方法
                return false;
            }
        };
        schoolAdapter = new SchoolAdapter();
        recyclerSchool.setLayoutManager(schoolManager);
        recyclerSchool.setAdapter(schoolAdapter);


        // Same wrapping, non-scrolling setup as the direction list.
        FlexboxLayoutManager subjectManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                //此方法为禁止RecyclerView纵向滚动的方法
                return false;
            }
        };
        subjectAdapter = new SubjectAdapter();
        recyclerSubject.setLayoutManager(subjectManager);
        recyclerSubject.setAdapter(subjectAdapter);
    }


    /**
     * Back closes the screen. Next checks direction, then school, then subject, and stops at the
     * first empty one with a prompt, so at most one toast is shown per tap.
     */
    @OnClick({R.id.ic_back, R.id.ic_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_next:
                if (TextUtils.isEmpty(direction)) {
                    ToastText("请选择报考方向");
                    return;
                }
                if (TextUtils.isEmpty(school)) {
                    ToastText("请选择报考学校");
                    return;
                }
                if (TextUtils.isEmpty(subject)) {
                    ToastText("请选择报考科目");
                    return;
                }
                // Sends the three trimmed labels plus the same userModel, which may be null, as
                // extras.
                startActivity(new Intent(this, ExamAddressActivity.class).putExtra("direction", direction)
                        .putExtra("school", school)
                        .putExtra("subject", subject)
                        .putExtra("bean", userModel));
                break;
        }
    }

    /**
     * 存储数据
     */
    public void saveUser(UserModel userModel) {
        PostgraduateApp.get().getBoxStore().boxFor(UserModel.class).put(userModel);
        PostgraduateApp.get().setUserInfoModel(userModel);
    }

    /**
     * 方向适配器
     */
    class DirectionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private int selectPosition = -1;

        public DirectionAdapter() {
            super(R.layout.item_exam_target);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            final TextView tvItem = helper.getView(R.id.tv_item);
            tvItem.setText(item);
            // Runs on every bind, so a recycled view loses any highlight it had at an old position
            // and only the row at selectPosition shows as selected.
            if (helper.getAdapterPosition() == selectPosition) {
                tvItem.setSelected(true);
            } else {
                tvItem.setSelected(false);
            }
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a highlighted tag turns it off and clears direction. Tapping another
                    // tag records its position and label, then notifyDataSetChanged rebinds every
                    // row. Example: with row 2 selected, tapping row 5 sets selectPosition to 5,
                    // and rebinding sets row 2 back to unselected.
                    if (tvItem.isSelected()) {
                        tvItem.setSelected(false);
                        direction = "";
                    } else {
                        selectPosition = helper.getAdapterPosition();
                        tvItem.setSelected(true);
                        // The label is read back from the view and trimmed, so direction equals
                        // the item text without surrounding spaces.
                        direction = tvItem.getText().toString().trim();
                        notifyDataSetChanged();
                    }
                }

            });
        }


    }

    /**
     * 学校适配器
     */
    class SchoolAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private int selectPosition = -1;

        public SchoolAdapter() {
            super(R.layout.item_exam_target);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            final TextView tvItem = helper.getView(R.id.tv_item);
            tvItem.setText(item);
            if (helper.getAdapterPosition() == selectPosition) {
                tvItem.setSelected(true);
            } else {
                tvItem.setSelected(false);
            }
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvItem.isSelected()) {
                        tvItem.setSelected(false);
                        school = "";
                    } else {
                        selectPosition = helper.getAdapterPosition();
                        tvItem.setSelected(true);
                        school = tvItem.getText().toString().trim();
                        notifyDataSetChanged();

                    }
                }

            });
        }
    }

    /**
     * 科目适配器
     */
    class SubjectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private int selectPosition = -1;

        public SubjectAdapter() {
            super(R.layout.item_exam_target);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            final TextView tvItem = helper.getView(R.id.tv_item);
            tvItem.setText(item);
            if (helper.getAdapterPosition() == selectPosition) {
                tvItem.setSelected(true);
            } else {
                tvItem.setSelected(false);
            }
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvItem.isSelected()) {
                        tvItem.setSelected(false);
                        subject = "";
                    } else {
                        selectPosition = helper.getAdapterPosition();
                        tvItem.setSelected(true);
                        subject = tvItem.getText().toString().trim();
                        notifyDataSetChanged();
                    }
                }

            });
        }
    }


}
