package com.torsanor.postgraduate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.activity.welcome.GuideActivity;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.DaysBean;
import com.torsanor.postgraduate.bean.RandomBean;
import com.torsanor.postgraduate.bean.StartPageDooBean;
import com.torsanor.postgraduate.common.base.BaseActivity;
import com.torsanor.postgraduate.common.base.BaseSubscriber;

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

@RunWith(RobolectricTestRunner.class)
public class CoreTest extends TestSupport {

    @Test
    public void successReachesOnDoNextOnTheMainThread() {
        BaseActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AtomicReference<Thread> thread = new AtomicReference<>();
        AtomicReference<DaysBean> days = new AtomicReference<>();
        activity.getHttpService().days_to_examination().compose(activity.apply())
                .subscribe(new BaseSubscriber<BasicModel<DaysBean>>() {
                    @Override
                    protected void onDoNext(BasicModel<DaysBean> model) {
                        thread.set(Thread.currentThread());
                        days.set(model.getData());
                    }
                });
        idleUntil(() -> days.get() != null);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertTrue(Integer.parseInt(days.get().getDays()) >= 0);
    }

    @Test
    public void errorCodeToastsTheServersMessageInsteadOfOnDoNext() {
        BaseActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AtomicReference<RandomBean> reached = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13900000001");
        params.put("scene", "1");
        params.put("randomCode", "wrong");
        activity.getHttpService().send_smsExt(params).compose(activity.apply())
                .subscribe(new BaseSubscriber<BasicModel>(activity, true) {
                    @Override
                    protected void onDoNext(BasicModel model) {
                        reached.set(new RandomBean());
                    }
                });
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(reached.get());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void networkErrorToastsByDefault() {
        server.stop();
        BaseActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        activity.getHttpService().startPageDoo().compose(activity.apply())
                .subscribe(new BaseSubscriber<BasicModel<StartPageDooBean>>() {
                    @Override
                    protected void onDoNext(BasicModel<StartPageDooBean> model) {
                    }
                });
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensWithSubscribeMethodsAreRegisteredWhileAlive() {
        loginExisting();
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("webUrl", "http://127.0.0.1/")).setup();
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(web.get()));
        assertFalse(EventBus.getDefault().isRegistered(guide.get()));
        web.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(web.get()));
    }
}
