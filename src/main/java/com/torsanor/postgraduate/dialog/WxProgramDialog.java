package com.torsanor.postgraduate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.MainActivity;

/**
 * "Add us": a short text, 打开小程序 (opens the WeChat mini program through MainActivity) and 关闭.
 */
public class WxProgramDialog extends Dialog {

    public WxProgramDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wx_program);
        // The window wraps its content; give it most of the screen width.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_open_program).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.activity.toWxProgram();
                dismiss();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
