/*
 * Drives the course screens with Robolectric against the test server: the course tab's paged goods
 * list with the student's own courses, removing collected courses until the empty view shows, and
 * keyword search. The tab helper switches MainActivity's tab by posting ChangeIndexEvent on
 * EventBus, drains the main looper, then finds the fragment by its "main_tab_" tag. count reads a
 * RecyclerView's adapter size. Every test calls loginExisting first so the screens load as a
 * signed-in student.
 */
package com.torsanor.postgraduate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.search.SearchActivity;
import com.torsanor.postgraduate.event.ChangeIndexEvent;
import com.torsanor.postgraduate.fragment.ClassFragment;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The course lists, collected courses, search. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends TestSupport {

    private static View tab(MainActivity main, int index) {
        EventBus.getDefault().post(new ChangeIndexEvent(index));
        // Draining the main looper lets the tab switch and its fragment transaction finish before
        // the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab fragments are tagged "main_tab_" plus their index, so index 1 gives "main_tab_1"; a
        // fragment that was never added would make this lookup throw.
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + index).getView();
    }

    private static int count(View root, int id) {
        RecyclerView recycler = root.findViewById(id);
        // Counts adapter items rather than laid-out children, so rows off screen are included; it
        // throws if no adapter has been set yet.
        return recycler.getAdapter().getItemCount();
    }

    @Test
    public void goodsComeInPagesOfTenAndMyCoursesList() {
        loginExisting();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = tab(main, 1);
        ClassFragment courses = (ClassFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_1");
        // The first page is expected to hold ten goods, with two of the student's own courses in
        // the second list.
        idleUntil(() -> count(root, R.id.recycler_class) == 10 && count(root, R.id.recycler_my_class) == 2);
        BGARefreshLayout refresh = root.findViewById(R.id.bga_refresh);
        // Calling the load-more callback directly requests page two; growth from 10 to 12 shows
        // that page held only two goods, fewer than ten.
        courses.onBGARefreshLayoutBeginLoadingMore(refresh);
        idleUntil(() -> count(root, R.id.recycler_class) == 12);
        // After a short page the fragment treats the list as complete: another load-more returns
        // false and only toasts, with no third request.
        assertFalse(courses.onBGARefreshLayoutBeginLoadingMore(refresh));
        assertEquals("已经到底了哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingCollectedCoursesEmptiesTheList() {
        loginExisting();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = tab(main, 2);
        // Two collected courses are removed one at a time; left is the count expected after each
        // removal, 1 and then 0.
        for (int left = 1; left >= 0; left--) {
            RecyclerView list = root.findViewById(R.id.recycler_view);
            // The list is looked up on every pass and waited on, because rows are laid out only
            // after the data arrives.
            idleUntil(() -> list.getChildCount() > 0);
            list.getChildAt(0).findViewById(R.id.img_else).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            // Copied into an effectively final local because the lambda cannot capture the
            // changing loop variable.
            int expected = left;
            idleUntil(() -> count(root, R.id.recycler_view) == expected);
        }
        // Once the adapter is empty, the null_view placeholder must be visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.null_view).getVisibility());
    }

    @Test
    public void searchFindsGoodsByKeyword() {
        loginExisting();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty keyword is rejected with a toast before any search is sent.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("英语");
        search.findViewById(R.id.tv_search).performClick();
        View root = search.getWindow().getDecorView();
        // Three goods are expected to match the keyword.
        idleUntil(() -> count(root, R.id.recycler_search) == 3);
    }
}
