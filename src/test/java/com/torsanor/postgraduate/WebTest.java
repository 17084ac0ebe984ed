/*
 * Robolectric tests that open WebActivity or CatalogCartActivity with intent extras and check the
 * URL their WebView last loaded, the text handed to the share chooser, the geolocation prompt's
 * answer, the province stored in preferences and a toast. Page answers come from the stub server
 * that TestSupport starts, so waits go through idleUntil, which keeps idling the main looper until
 * the answer has arrived.
 */
package com.torsanor.postgraduate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.catalog.CatalogCartActivity;
import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.dialog.ChooseAddressDialog;
import com.torsanor.postgraduate.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web pages and all projects. */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends TestSupport {

    /**
     * setup() takes the activity through create, start and resume, so the page from the intent is
     * already requested when this returns.
     */
    private static WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Reads the last URL given to the view with id webview through its Robolectric shadow; it
     * stays null until something is loaded, so callers check for null first.
     */
    private static String loaded(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Clicks share, then tv_share in the newest dialog, waits for the started intent, requires it
     * to be a chooser and returns the EXTRA_TEXT of the intent wrapped inside it.
     */
    private static String shared(WebActivity web) {
        web.findViewById(R.id.img_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        Intent chooser = nextStarted(web);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void urlLoadsBackGoesBackInHistoryAndShareSendsTheUrl() {
        WebActivity web = open(new Intent().putExtra("webUrl", "http://127.0.0.1/page/a"));
        assertEquals("http://127.0.0.1/page/a", loaded(web));
        // The shadow reports canGoBack as false unless told otherwise; with it set to true, back
        // is expected to make one goBack call and leave the activity running.
        shadowOf((WebView) web.findViewById(R.id.webview)).setCanGoBack(true);
        web.findViewById(R.id.img_back).performClick();
        assertEquals(1, shadowOf((WebView) web.findViewById(R.id.webview)).getGoBackInvocations());
        assertTrue(!web.isFinishing());

        assertTrue(shared(web).contains("http://127.0.0.1/page/a"));

        boolean[] allowed = new boolean[1];
        // The callback records allow only when retain is false; nothing is granted until the
        // positive button of the newest alert dialog is clicked and the looper has run.
        shadowOf((WebView) web.findViewById(R.id.webview)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("http://x", (origin, allow, retain) -> allowed[0] = allow && !retain);
        assertFalse(allowed[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);
    }

    @Test
    public void onlineStyleOrNoUrlLoadsTheConsultation() {
        // With style online, the given webUrl is not what ends up loaded; the consultation link
        // arrives later from the online_consultation answer, hence the wait until the URL contains
        // consult.
        WebActivity online = open(new Intent().putExtra("style", "online").putExtra("webUrl", "http://x/"));
        idleUntil(() -> loaded(online) != null && loaded(online).contains("consult"));
        assertTrue(shared(online).contains("consult"));
        // An intent without webUrl falls back to the same consultation page.
        WebActivity empty = open(new Intent());
        idleUntil(() -> loaded(empty) != null && loaded(empty).contains("consult"));
    }

    @Test
    public void pageScriptsPickAProvinceAndOpenTheMiniProgram() {
        // A logged-in user and a created MainActivity are set up before the page's script methods
        // are called directly.
        loginExisting();
        Robolectric.buildActivity(MainActivity.class).setup();
        WebActivity web = open(new Intent().putExtra("webUrl", "http://127.0.0.1/page/a"));
        web.showAdress();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseAddressDialog);
        RecyclerView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_address);
        // Rows appear only after the province list has been answered, so wait for at least three
        // before clicking the third, which must store 上海 under the key province.
        idleUntil(() -> provinces.getChildCount() > 2);
        provinces.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海", PreferencesUtils.getSharePreStr(web, "province"));

        // The toast is posted to the main looper, so it is idled before the toast text is checked.
        web.appletOfWeChat();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allProjectsShowsTheExamEntrancePage() {
        // The exam entrance URL passed as an extra is loaded into the cart page's webview as
        // given.
        CatalogCartActivity cart = Robolectric.buildActivity(CatalogCartActivity.class,
                new Intent().putExtra("exam_entrance_url", "http://127.0.0.1/page/exam-entrance")).setup().get();
        assertEquals("http://127.0.0.1/page/exam-entrance", loaded(cart));
    }
}
