/*
 * Searches goods by keyword. The search button sends the trimmed text, with the user's
 * credentials, as page 1 of goodslist, and the answer replaces the list the adapter shows. Results
 * beyond the first page are not fetched.
 */
package com.torsanor.postgraduate.activity.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.adapter.ClassTestAdapter;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.ClassGoodBean;
import com.torsanor.postgraduate.bean.GoodBean;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the goods by name (first page of goodslist with a keyword).
 */
public class SearchActivity extends BaseActivity {

    private EditText etSearch;
    /**
     * The adapter holds this same list, so it is changed in place and then announced with
     * notifyDataSetChanged instead of being reassigned.
     */
    private final List<GoodBean> goodsList = new ArrayList<>();
    private ClassTestAdapter classTestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        etSearch = findViewById(R.id.et_search);
        RecyclerView recyclerSearch = findViewById(R.id.recycler_search);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(this));
        // Created over goodsList before any search, so it starts empty.
        classTestAdapter = new ClassTestAdapter(this, goodsList);
        recyclerSearch.setAdapter(classTestAdapter);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // The text is trimmed, so input of only spaces counts as empty and sends no request.
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastText("请输入搜索内容");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Needs a logged-in user; a null getUserInfoModel() makes this throw.
        map.put("student_id", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        map.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        map.put("page", "1");
        map.put("keyword", keyword);
        getHttpService().goodslist(map).compose(apply())
                .subscribe(new BaseSubscriber<BasicModel<ClassGoodBean>>(this, true) {
                    @Override
                    protected void onDoNext(BasicModel<ClassGoodBean> model) {
                        // Clearing first makes each search replace the previous results. When data
                        // or goods_info is null, the list ends up empty.
                        goodsList.clear();
                        if (model.getData() != null && model.getData().getGoods_info() != null) {
                            goodsList.addAll(model.getData().getGoods_info());
                        }
                        classTestAdapter.notifyDataSetChanged();
                    }
                });
    }
}
