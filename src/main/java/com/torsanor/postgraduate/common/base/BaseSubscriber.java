/*
 * Observes one BasicModel answer. Built with a context and showLoading true, onSubscribe shows a
 * DialogUtils loading dialog; onNext, onError and onComplete each dismiss it. onNext passes the
 * model to onDoNext only when its code equals Constants.SUCCESS_CODE, and otherwise toasts the
 * server's msg. onError logs the failure and toasts 网络连接失败. Toasts use the application context,
 * not the screen's.
 */
package com.torsanor.postgraduate.common.base;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.util.Constants;
import com.torsanor.postgraduate.view.DialogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one server answer: onDoNext on the success code, a toast of the server's message
 * otherwise; with showLoading, a loading dialog stands while the call runs.
 */
public abstract class BaseSubscriber<T extends BasicModel> implements Observer<T> {
    private Context context;
    private boolean showLoading;
    private DialogUtils dialogUtils;

    /**
     * Without a context no loading dialog is shown, because onSubscribe also needs a non-null
     * context.
     */
    public BaseSubscriber() {
    }

    public BaseSubscriber(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    protected abstract void onDoNext(T model);

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading && context != null) {
            dialogUtils = new DialogUtils(context, R.style.CustomDialog);
            dialogUtils.show();
        }
    }

    @Override
    public void onNext(T model) {
        // Dismissed first, so the dialog is gone whether the code means success or not.
        dismissLoading();
        if (model.getCode() == Constants.SUCCESS_CODE) {
            onDoNext(model);
        } else {
            Toast.makeText(PostgraduateApp.get(), model.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        Log.e("BaseSubscriber", "request failed", e);
        Toast.makeText(PostgraduateApp.get(), "网络连接失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    private void dismissLoading() {
        // dialogUtils stays null when no dialog was asked for. The isShowing check makes the
        // second dismiss after onNext, from onComplete, do nothing.
        if (dialogUtils != null && dialogUtils.isShowing()) {
            dialogUtils.dismiss();
        }
    }
}
