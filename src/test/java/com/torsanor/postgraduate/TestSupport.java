package com.torsanor.postgraduate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stub server on the base URL's port, and waiting for answers that
 * come back to the main looper.
 */
public abstract class TestSupport {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        server = StubServer.start(Uri.parse(baseUrl).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Logs the data file's student in by password through the app's own service and keeps the user. */
    public static UserModel loginExisting() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "13800000000");
        params.put("password", "123456");
        params.put("pmod", "其他");
        BasicModel<UserModel> model = PostgraduateApp.get().getHttpService().account_login(params).blockingFirst();
        PostgraduateApp.get().setUserInfoModel(model.getData());
        return model.getData();
    }
}
