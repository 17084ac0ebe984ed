package com.torsanor.postgraduate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torsanor.postgraduate.R;

/**
 * Share dialog: 分享 opens the system share sheet with the title and url, 取消 runs the given
 * listener.
 */
public class ShareClassDialog extends Dialog {

    public ShareClassDialog(Context context, final String title, final String url, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_class);
        // The window wraps its content; give it most of the screen width.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + "\n" + url);
                getContext().startActivity(Intent.createChooser(send, "分享到"));
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }
}
