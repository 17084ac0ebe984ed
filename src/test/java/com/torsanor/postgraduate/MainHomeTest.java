/*
 * Exercises MainActivity's home tab against the test server. It covers switching tabs by
 * ChangeIndexEvent and by the shortcut grid, the course rows and banner links, the colleges list
 * folding to four, the location permission flow with the chosen province, and shortcuts that do
 * nothing before the home page loads. It also covers pull-to-refresh with a version check.
 * openMain runs before each test, logs in, opens MainActivity and waits for four home courses.
 * count returns -1 while a list has no adapter yet, so polled conditions can run during loading.
 */
package com.torsanor.postgraduate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.detail.ClassDetailActivity;
import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.dialog.ChooseAddressDialog;
import com.torsanor.postgraduate.event.ChangeIndexEvent;
import com.torsanor.postgraduate.fragment.ClassFragment;
import com.torsanor.postgraduate.util.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;

/** The main screen's tabs, the home page, the version check. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest extends TestSupport {
    /**
     * Set by openMain before each test; shortcutsWaitForTheHomePage replaces it with a screen
     * built while the server is down.
     */
    private MainActivity main;

    @Before
    public void openMain() {
        loginExisting();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView courses = main.findViewById(R.id.recycler_home_class);
        // Four home courses are what the server returns; waiting for them means the home request
        // has finished before any test clicks.
        idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 4);
    }

    private int count(int recyclerId) {
        RecyclerView recycler = main.findViewById(recyclerId);
        return recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    @Test
    public void tabsFollowChangeIndexEventAndShortcuts() {
        CommonTabLayout tabs = main.findViewById(R.id.tab_main);
        EventBus.getDefault().post(new ChangeIndexEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Posting index 1 must select the second tab and show ClassFragment under the tag
        // main_tab_1.
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_1") instanceof ClassFragment);

        RecyclerView sorts = main.findViewById(R.id.recycler_home_sort);
        sorts.getChildAt(3).findViewById(R.id.ll_item_sort).performClick();
        // The fourth shortcut switches to tab 2 without starting an activity, while the first
        // shortcut opens a web page.
        assertEquals(2, tabs.getCurrentTab());
        sorts.getChildAt(0).findViewById(R.id.ll_item_sort).performClick();
        assertTrue(nextStarted(main).getStringExtra("webUrl").contains("/page/"));

        RecyclerView courses = main.findViewById(R.id.recycler_home_class);
        // A row bound again, as when it is recycled, shows its four flags once.
        ((RecyclerView.Adapter) courses.getAdapter()).bindViewHolder(courses.getChildViewHolder(courses.getChildAt(0)), 0);
        // Four flags after a second bind mean the flex layout is cleared before labels are added;
        // otherwise a rebound row would hold eight.
        assertEquals(4, ((ViewGroup) courses.getChildAt(0).findViewById(R.id.flex_label)).getChildCount());
        courses.getChildAt(0).findViewById(R.id.constraint).performClick();
        Intent detail = nextStarted(main);
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking a course row opens its detail with that row's goods id.
        assertEquals("1", detail.getStringExtra("goods_id"));
        main.findViewById(R.id.img_online).performClick();
        assertEquals(WebActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // The banner's pages sit inside its first child, which fills only after the banner images
        // are set.
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner_view)).getChildAt(0);
        idleUntil(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        assertTrue(nextStarted(main).getStringExtra("webUrl").endsWith("/page/banner-1"));
    }

    @Test
    public void collegesShowFourUntilSpread() {
        // The colleges list starts at four, the spread button expands it and retitles itself, and
        // a second click folds it back to four.
        idleUntil(() -> count(R.id.recycler_home_major) == 4);
        TextView spread = main.findViewById(R.id.tv_spread);
        spread.performClick();
        idleUntil(() -> count(R.id.recycler_home_major) > 4);
        assertEquals("收起", spread.getText().toString());
        spread.performClick();
        idleUntil(() -> count(R.id.recycler_home_major) == 4);
    }

    @Test
    public void locationNeedsPermissionsThenPickedProvinceIsKept() {
        main.findViewById(R.id.tv_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // RxPermissions keeps a fragment under the tag "RxPermissions"; feeding its callback one
        // grant and two denials makes the request fail, which must toast.
        main.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("需要获取您的位置信息", ShadowToast.getTextOfLatestToast());

        // With all three permissions granted on the shadow application, the next click skips the
        // prompt and shows ChooseAddressDialog.
        shadowOf(main.getApplication()).grantPermissions(asked);
        main.findViewById(R.id.tv_location).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseAddressDialog);
        RecyclerView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_address);
        // Row 1 is picked, so the list must hold at least two rows.
        idleUntil(() -> provinces.getChildCount() > 1);
        provinces.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("浙江", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("浙江", PreferencesUtils.getSharePreStr(main, "province"));
        // The chosen province is shown, saved in preferences under "province", and the colleges
        // list reloads to a single matching college.
        idleUntil(() -> count(R.id.recycler_home_major) == 1);
    }

    @Test
    public void shortcutsWaitForTheHomePage() {
        server.stop();
        // With the server stopped the home data never loads, so clicks on both shortcut grids and
        // the all-projects link must start nothing.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.recycler_home_sort, R.id.recycler_home_sort2}) {
            ((RecyclerView) main.findViewById(id)).getChildAt(0).findViewById(R.id.ll_item_sort).performClick();
        }
        main.findViewById(R.id.tv_all_project).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshReloadsAndOffersANewerVersion() throws Exception {
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        // A pull as the layout reports it: its refresh listener is called.
        Field listener = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(refresh)).onRefresh(refresh);
        // The refresh is expected to offer a newer version in an AlertDialog and reload the home
        // courses, which stay at four.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(4, count(R.id.recycler_home_class));
    }
}
