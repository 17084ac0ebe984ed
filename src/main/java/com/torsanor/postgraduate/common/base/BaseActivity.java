/*
 * The base of the app's screens. onCreate records the screen width in pixels. It registers the
 * screen with the default EventBus only when hasSubscriber finds an @Subscribe method, because
 * EventBus throws on register for a class without one. onDestroy unregisters whatever was
 * registered. getHttpService and apply let subclasses send a request on the io thread and get its
 * answer on the main thread.
 */
package com.torsanor.postgraduate.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.torsanor.postgraduate.PostgraduateApp;
import com.torsanor.postgraduate.common.http.HttpService;

import java.lang.reflect.Method;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of every screen: the HTTP service, io/main schedulers, toasts, the screen width, and
 * EventBus registration for screens that declare @Subscribe methods.
 */
public class BaseActivity extends FragmentActivity {
    protected int mWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width in pixels at creation; it is not updated on rotation unless the screen is
        // recreated.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers screens that never registered because they declare no @Subscribe
        // method.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** True when the object's class, or a superclass of it, declares an @Subscribe method. */
    static boolean hasSubscriber(Object subscriber) {
        // Walks up to, but not including, Object, so a subscriber method declared in a base screen
        // also counts. getDeclaredMethods lists non-public methods too.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void launch(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public HttpService getHttpService() {
        return PostgraduateApp.get().getHttpService();
    }

    public <T> ObservableTransformer<T, T> apply() {
        // Each call returns a new transformer for compose: the request subscribes on the io
        // thread, and the results reach the observer, such as a BaseSubscriber, on the main
        // thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void ToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
