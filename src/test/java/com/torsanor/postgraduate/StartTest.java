/*
 * Covers WelcomeActivity and GuideActivity. On a first run a policy dialog blocks navigation until
 * agreed: refusing finishes the screen, and agreeing shows the start image whose countdown opens
 * the guide. On later runs no dialog shows, the links and start image open pages, skip opens the
 * guide, and a failing server leads straight to MainActivity. The guide has three pages, and its
 * enter button clears the first-run flag and opens login, or MainActivity once a login is stored.
 * notFirstRun writes IS_FIRST as false before a screen is built.
 */
package com.torsanor.postgraduate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.login.LoginActivity;
import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.activity.welcome.GuideActivity;
import com.torsanor.postgraduate.activity.welcome.WelcomeActivity;
import com.torsanor.postgraduate.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start screen and the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    private static void notFirstRun() {
        // commit writes synchronously, so the flag is settled before the next activity reads it.
        PostgraduateApp.get().getSp().edit().putBoolean(Constants.IS_FIRST, false).commit();
    }

    @Test
    public void firstRunAgreeShowsStartImageThenCountdownOpensGuide() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // Until the user agrees, no activity may start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        policy.findViewById(R.id.tv_agree).performClick();
        TextView days = activity.findViewById(R.id.textView32);
        // The days label turns all digits once the start data has loaded.
        idleUntil(() -> days.getText().toString().matches("\\d+"));
        Intent[] next = new Intent[1];
        // Each poll advances the clock by half a second so the countdown's delayed steps run; the
        // intent is kept inside the condition because getNextStartedActivity removes it from the
        // queue.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
        // The welcome screen finishes itself as it hands over to the guide.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunRefuseClosesTheScreen() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuse).performClick();
        // Refusing the policy must finish the welcome screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunLinksOpenTheirPages() {
        notFirstRun();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On a later run no policy dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        TextView days = activity.findViewById(R.id.textView32);
        idleUntil(() -> days.getText().toString().matches("\\d+"));
        activity.findViewById(R.id.textView30).performClick();
        // textView30 opens a web page for the exam-entrance link.
        assertTrue(nextStarted(activity).getStringExtra("webUrl").contains("exam-entrance"));

        activity.findViewById(R.id.iv_start).performClick();
        // Robolectric hands back the latest start first: the web page above the login screen.
        Intent web = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webUrl").contains("/page/"));
        // The login screen, the earlier of the two starts, is read second.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void skipOpensGuideAndServerErrorOpensMain() {
        notFirstRun();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.tv_skip).performClick();
        // Skip bypasses the countdown and opens the guide.
        assertEquals(GuideActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        server.stop();
        WelcomeActivity offline = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With the server stopped the start data fails, and the welcome screen goes straight to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
    }

    @Test
    public void guideShowsThreePagesAndEnterClearsFirstRun() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide pager must hold exactly three pages.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager_guide)).getAdapter().getCount());
        guide.findViewById(R.id.tv_enter).performClick();
        assertFalse(PostgraduateApp.get().isFirst());
        // Entering without a stored login clears the first-run flag and opens login.
        assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());

        loginExisting();
        // IS_FIRST is set back to true so the guide runs again from a first-run state, now with a
        // stored login, which must lead to MainActivity.
        PostgraduateApp.get().getSp().edit().putBoolean(Constants.IS_FIRST, true).commit();
        GuideActivity withToken = Robolectric.buildActivity(GuideActivity.class).setup().get();
        withToken.findViewById(R.id.tv_enter).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(withToken).getComponent().getClassName());
    }
}
