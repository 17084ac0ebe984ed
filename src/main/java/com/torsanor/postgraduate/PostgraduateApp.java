/*
 * Holds the process-wide state that screens read through the static get(): shared preferences, an
 * ObjectBox store, the current user and a Retrofit-built HttpService. At start the last saved user
 * is loaded from the store. onCreate fills all of these, so every getter returns null until the
 * framework has run it.
 */
package com.torsanor.postgraduate;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torsanor.postgraduate.bean.MyObjectBox;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.common.http.HttpService;
import com.torsanor.postgraduate.util.Constants;

import java.util.List;

import io.objectbox.BoxStore;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: preferences, the ObjectBox store with the logged-in user, and the HTTP service.
 */
public class PostgraduateApp extends Application {
    /**
     * Null before onCreate has run.
     */
    private static PostgraduateApp app;

    private SharedPreferences sp;
    private BoxStore boxStore;
    private UserModel userInfoModel;
    private HttpService httpService;

    public static PostgraduateApp get() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        sp = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        try {
            boxStore = MyObjectBox.builder().androidContext(this).build();
            List<UserModel> users = boxStore.boxFor(UserModel.class).getAll();
            if (!users.isEmpty()) {
                // With several stored users, the last one returned counts as current: three users
                // give index 2. With none, the user stays null.
                userInfoModel = users.get(users.size() - 1);
            }
        } catch (LinkageError e) {
            // ObjectBox has no native library for this machine: the user lives in memory only.
            Log.e("PostgraduateApp", "ObjectBox unavailable", e);
        }
        // The RxJava2 adapter lets HttpService calls return reactive streams, and Gson turns
        // response bodies into the bean classes.
        httpService = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpService.class);
    }

    public SharedPreferences getSp() {
        return sp;
    }

    /**
     * True until something writes false under Constants.IS_FIRST.
     */
    public boolean isFirst() {
        return sp.getBoolean(Constants.IS_FIRST, true);
    }

    /**
     * Null when the store could not be built.
     */
    public BoxStore getBoxStore() {
        return boxStore;
    }

    public UserModel getUserInfoModel() {
        return userInfoModel;
    }

    /**
     * Only replaces the in-memory user; nothing is written to the ObjectBox store here.
     */
    public void setUserInfoModel(UserModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }

    public HttpService getHttpService() {
        return httpService;
    }
}
