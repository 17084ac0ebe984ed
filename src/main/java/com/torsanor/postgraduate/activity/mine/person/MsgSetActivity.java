package com.torsanor.postgraduate.activity.mine.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.target.ExamTargetActivity;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.common.base.BaseActivity;

/**
 * Shown to a new student after login: asks them to set up their exam target. Extra "bean" is the
 * logged-in user, handed on to ExamTargetActivity.
 */
public class MsgSetActivity extends BaseActivity {

    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_set);
        userModel = (UserModel) getIntent().getSerializableExtra("bean");
        findViewById(R.id.tv_go_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MsgSetActivity.this, ExamTargetActivity.class).putExtra("bean", userModel));
            }
        });
    }
}
