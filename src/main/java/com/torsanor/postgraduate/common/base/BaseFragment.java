/*
 * Gives fragments the same helpers as BaseActivity. onCreateView inflates getLayoutId into
 * rootView. onViewCreated registers on the default EventBus when hasSubscriber finds an @Subscribe
 * method. onDestroyView unregisters, so events are received only while the view exists, and
 * registration happens again the next time the view is created. findViewById searches rootView, so
 * it works only after onCreateView.
 */
package com.torsanor.postgraduate.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.common.http.HttpService;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the fragments: inflates getLayoutId() and gives the same helpers as BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    protected int mWidth;
    private View rootView;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // container only supplies layout parameters.
        rootView = inflater.inflate(getLayoutId(), container, false);
        mWidth = getResources().getDisplayMetrics().widthPixels;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check stops a second register, which EventBus rejects with an
        // exception.
        if (BaseActivity.hasSubscriber(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering together with the view means subscriber methods are not called while the
        // fragment has no view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    public <T extends View> T findViewById(int id) {
        // rootView is null before onCreateView runs, so calling this earlier throws a
        // NullPointerException.
        return rootView.findViewById(id);
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity, and returns null while the
        // fragment is detached.
        return (BaseActivity) getActivity();
    }

    public void launch(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public HttpService getHttpService() {
        return PostgraduateApp.get().getHttpService();
    }

    public <T> ObservableTransformer<T, T> apply() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void ToastText(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
