/*
 * A small confirm dialog built entirely in its constructor. It has no title bar and shows the
 * dialog_cancel layout over a transparent window, with the given icon and text. The caller's
 * listener goes on tv_confirm, and tv_cancel dismisses the dialog. Because confirm does not
 * dismiss, the caller's listener must call dismiss itself.
 */
package com.torsanor.postgraduate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsanor.postgraduate.R;

/**
 * A confirm dialog: icon, text, 确定 (tv_confirm, runs the given listener; the caller dismisses)
 * and 取消 (tv_cancel, dismisses).
 */
public class CancelDialog extends Dialog {

    public CancelDialog(Context context, int iconRes, String text, View.OnClickListener confirm) {
        super(context);
        // This must run before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancel);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((ImageView) findViewById(R.id.img_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.tv_text)).setText(text);
        findViewById(R.id.tv_confirm).setOnClickListener(confirm);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
