// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2); own small version of request(...).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.AsyncSubject;

/** Asks for runtime permissions and reports whether all of them were granted. */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * On subscribe: emits true at once when every permission is already granted; otherwise asks
     * through a headless fragment and emits whether all were granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                // With no permissions at all this emits true, whereas the RxPermissions library
                // throws IllegalArgumentException when request gets an empty list.
                if (allGranted(permissions)) {
                    return Observable.just(true);
                }
                return fragment().request(permissions);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that makes the request and receives the result. */
    public static class PermissionsFragment extends Fragment {

        private final Map<Integer, AsyncSubject<Boolean>> pending = new HashMap<>();
        private int nextCode = 1;

        Observable<Boolean> request(String[] permissions) {
            AsyncSubject<Boolean> subject = AsyncSubject.create();
            int code = nextCode++;
            pending.put(code, subject);
            requestPermissions(permissions, code);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            AsyncSubject<Boolean> subject = pending.remove(requestCode);
            if (subject == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
