/*
 * Exercises LoginActivity with Robolectric and the test server. It covers the order of the local
 * input checks, password login that stores one user and opens MainActivity, and closing the
 * loading dialog when the server is down. It also covers SMS login of a new phone through the
 * slider captcha, the agreement links, and skipping login when a login is already stored. click
 * performs a click and drains the main looper, type fills an EditText, and passwordTab switches to
 * the second tab, which changes which field is checked.
 */
package com.torsanor.postgraduate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.login.LoginActivity;
import com.torsanor.postgraduate.activity.mine.person.MsgSetActivity;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.view.captcha.Captcha;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Login by SMS code or password, getting a code through the captcha, agreement links. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    private static void click(LoginActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper after each click lets toasts and view changes posted by the
        // click settle before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void passwordTab(LoginActivity activity) {
        // The tab views sit inside the layout's first child; index 1 there is the second tab,
        // which these tests use as password login.
        CommonTabLayout tabs = activity.findViewById(R.id.tab_login);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void checksRunInOrderBeforeAnythingIsSent() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each click fixes one more input, so each toast reveals the next check in order:
        // agreement, phone, then code.
        click(activity, R.id.tv_login);
        assertEquals("请先同意下方用户协议", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.img_agree);
        click(activity, R.id.tv_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_loginPhone, "13800000000");
        click(activity, R.id.tv_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // On the password tab the code check is replaced by a password check, which is now the
        // first to fail.
        passwordTab(activity);
        click(activity, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensMain() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.img_agree);
        passwordTab(activity);
        type(activity, R.id.et_loginPhone, "13800000000");
        type(activity, R.id.edit_pwd, "wrong");
        click(activity, R.id.tv_login);
        // The failure comes back asynchronously, so the toast is awaited before checking that no
        // user was stored.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(PostgraduateApp.get().getUserInfoModel() == null);

        type(activity, R.id.edit_pwd, "123456");
        click(activity, R.id.tv_login);
        // A correct password must start MainActivity and set the current user.
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("1001", PostgraduateApp.get().getUserInfoModel().getStudent_id());
        // Exactly one UserModel must be in the ObjectBox store after the successful login.
        assertEquals(1, PostgraduateApp.get().getBoxStore().boxFor(UserModel.class).count());
    }

    @Test
    public void passwordLoginWithoutTheServerClosesItsLoading() {
        // With the server stopped the login request fails, and the loading dialog opened by the
        // click must still be dismissed.
        server.stop();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.img_agree);
        passwordTab(activity);
        type(activity, R.id.et_loginPhone, "13800000000");
        type(activity, R.id.edit_pwd, "123456");
        click(activity, R.id.tv_login);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void smsCodeThroughTheCaptchaLogsInANewStudent() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = "13912345678";
        type(activity, R.id.et_loginPhone, phone);
        TextView codeButton = activity.findViewById(R.id.tv_getCode);
        codeButton.performClick();
        PopupWindow[] popup = new PopupWindow[1];
        // The popup is captured inside the polled condition, so the first non-null popup is kept
        // for the steps below.
        idleUntil(() -> (popup[0] = shadowOf(activity.getApplication()).getLatestPopupWindow()) != null);
        Captcha captcha = popup[0].getContentView().findViewById(R.id.captCha);
        SeekBar seek = captcha.findViewById(R.id.captcha_seek);
        // The captcha's target position is private, so reflection reads it to place the slider
        // exactly.
        Field target = Captcha.class.getDeclaredField("targetProgress");
        target.setAccessible(true);

        // Half the range away from the target, wrapped into 0 to 99: a target of 30 gives 80 and a
        // target of 70 gives 20, so the drop always misses.
        seek.setProgress((target.getInt(captcha) + 50) % 100);
        // setProgress does not call onStopTrackingTouch, so the release is delivered to the
        // listener by hand.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        // A miss resets the slider to zero and keeps the popup open for another try.
        assertEquals(0, seek.getProgress());
        assertTrue(popup[0].isShowing());

        seek.setProgress(target.getInt(captcha));
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // A drop on the target closes the popup and disables the get-code button.
        assertFalse(popup[0].isShowing());
        assertFalse(codeButton.isEnabled());
        // The SMS code reaches the test server asynchronously, so it is polled before being typed
        // in.
        idleUntil(() -> server.smsCode(phone) != null);

        // The agreement is ticked before the login click, since it is the first check.
        click(activity, R.id.img_agree);
        type(activity, R.id.et_code, server.smsCode(phone));
        click(activity, R.id.tv_login);
        Intent next = nextStarted(activity);
        // A phone with no account yet lands on MsgSetActivity, with the new UserModel and its
        // token passed as the "bean" extra.
        assertEquals(MsgSetActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(((UserModel) next.getSerializableExtra("bean")).getToken());
    }

    @Test
    public void storedTokenSkipsLoginAndAgreementLinksOpenTheirPages() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView rules = activity.findViewById(R.id.tv_userRules);
        // The agreement text holds clickable spans; the first is expected to open the user rules
        // page and the second the privacy page.
        ClickableSpan[] links = ((Spanned) rules.getText()).getSpans(0, rules.length(), ClickableSpan.class);
        // The first link is clicked again on each poll until a start is recorded.
        idleUntil(() -> {
            links[0].onClick(rules);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertTrue(nextStarted(activity).getStringExtra("webUrl").contains("user-rules"));
        links[1].onClick(rules);
        assertTrue(nextStarted(activity).getStringExtra("webUrl").contains("privacy"));

        loginExisting();
        LoginActivity skipped = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(skipped).getComponent().getClassName());
        // With a stored login the activity starts MainActivity and finishes itself during setup.
        assertTrue(skipped.isFinishing());
    }
}
