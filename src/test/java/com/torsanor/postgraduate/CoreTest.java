/*
 * Checks two shared behaviours of the base classes under Robolectric. A request that comes back
 * with a server error code through BaseSubscriber must never reach onDoNext, and instead leaves
 * the server's message as the latest toast. Only activities that declare subscriber methods must
 * be registered on the default EventBus, and only from setup until destroy. The call helper builds
 * a GuideActivity, composes the observable with its apply() transformer and records the thread
 * onDoNext ran on, so a null result means onDoNext never ran.
 */
package com.torsanor.postgraduate;

import static org.junit.Assert.*;

import android.content.Intent;

import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.activity.welcome.GuideActivity;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** BaseSubscriber's error code and the bases' EventBus registration. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest extends TestSupport {

    /** Subscribes through the base's schedulers; the result holds the thread onDoNext ran on. */
    private static <T extends BasicModel> AtomicReference<Thread> call(Observable<T> call) {
        // A fully set-up activity is needed because both apply() and the BaseSubscriber
        // constructor take it; GuideActivity serves only as a host here.
        BaseActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Stays null unless onDoNext runs, which is what the error-code test asserts on.
        AtomicReference<Thread> reached = new AtomicReference<>();
        call.compose(activity.<T>apply()).subscribe(new BaseSubscriber<T>(activity, true) {
            @Override
            protected void onDoNext(T model) {
                reached.set(Thread.currentThread());
            }
        });
        return reached;
    }

    @Test
    public void errorCodeToastsTheServersMessageInsteadOfOnDoNext() {
        Map<String, String> form = new HashMap<>();
        form.put("mobile", "13900000001");
        form.put("randomCode", "wrong");
        // With randomCode set to "wrong" the request is expected to fail with a server error code
        // rather than carry data.
        AtomicReference<Thread> reached = call(PostgraduateApp.get().getHttpService().send_smsExt(form));
        // The response arrives through the base's schedulers, so the test waits for any toast
        // before reading it; asserting at once could find no toast yet.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(reached.get());
        assertEquals("请求已失效，请重新获取验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensWithSubscribeMethodsAreRegisteredWhileAlive() {
        loginExisting();
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("webUrl", "http://127.0.0.1/")).setup();
        // WebActivity is expected to be registered while alive, and a set-up GuideActivity is
        // expected to stay unregistered, so registration is not applied to every base activity.
        assertTrue(EventBus.getDefault().isRegistered(web.get()));
        assertFalse(EventBus.getDefault().isRegistered(Robolectric.buildActivity(GuideActivity.class).setup().get()));
        // Driving the full teardown checks that the registration is removed by destroy; a leftover
        // one would keep the destroyed activity reachable from EventBus.
        web.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(web.get()));
    }
}
