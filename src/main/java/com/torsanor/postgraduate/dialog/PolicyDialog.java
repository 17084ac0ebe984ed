/*
 * Titleless dialog whose two buttons forward to an optional OnPolicyClickListener. With no
 * listener set, agree does nothing at all and refuse only closes the dialog, so the screen depends
 * on a listener for any real effect.
 */
package com.torsanor.postgraduate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.torsanor.postgraduate.R;

/**
 * The privacy policy shown on first start, with 同意 (tv_agree) and 不同意 (tv_refuse).
 * Agreeing only calls the listener (the caller dismisses); refusing dismisses first.
 */
public class PolicyDialog extends Dialog {

    public interface OnPolicyClickListener {
        void onAgreeClick();

        void onRefuseClick();
    }

    /**
     * Read on each click, so it may be set after construction.
     */
    private OnPolicyClickListener listener;

    public PolicyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_policy);
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgreeClick();
                }
            }
        });
        findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal starts before the callback, so onRefuseClick runs while the dialog is
                // already closing.
                dismiss();
                if (listener != null) {
                    listener.onRefuseClick();
                }
            }
        });
    }

    public void setOnPolicyClickListener(OnPolicyClickListener listener) {
        this.listener = listener;
    }
}
