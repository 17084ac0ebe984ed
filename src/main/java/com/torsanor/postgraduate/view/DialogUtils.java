package com.torsanor.postgraduate.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request runs.
 */
public class DialogUtils extends Dialog {

    public DialogUtils(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
