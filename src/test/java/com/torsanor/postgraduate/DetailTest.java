/*
 * Exercises ClassDetailActivity against the test server. It covers opening a playable lesson into
 * VideoPlayActivity and its record in the student's course history, the sign-up toast for a locked
 * lesson, and switching subject then marking a lesson for download in the local database. open
 * logs in, starts the detail screen for a goods_id and waits until the catalogue shows two
 * chapters. toggle clicks the first chapter's header and returns its nested lesson list, so
 * calling it twice expands and then collapses. Goods "1" is playable and "5" locked, as the test
 * server answers them.
 */
package com.torsanor.postgraduate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.torsanor.postgraduate.activity.detail.ClassDetailActivity;
import com.torsanor.postgraduate.activity.detail.VideoPlayActivity;
import com.torsanor.postgraduate.polyv.helper.PolyvDownloadSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Course detail with its catalogue, the player and the download list. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends TestSupport {

    private static ClassDetailActivity open(String goodsId) {
        loginExisting();
        ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class,
                new Intent().putExtra("goods_id", goodsId)).setup().get();
        idleUntil(() -> {
            RecyclerView tree = detail.findViewById(R.id.recycler_catalog);
            // The null check covers the catalogue before the detail request completes; two
            // chapters is what the server returns for the goods used here.
            return tree != null && tree.getChildCount() == 2;
        });
        return detail;
    }

    /** Clicks a chapter's row and returns its lesson list. */
    private static RecyclerView toggle(ClassDetailActivity detail) {
        // Only the first chapter is toggled; its row is already laid out because open waited for
        // both chapters.
        View chapter = ((RecyclerView) detail.findViewById(R.id.recycler_catalog)).getChildAt(0);
        chapter.findViewById(R.id.ll_show).performClick();
        // Running the main looper applies the expand or collapse before the lesson list's
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        return chapter.findViewById(R.id.recycler_catalog_item);
    }

    @Test
    public void viewableLessonPlaysAndShowsAsLastViewed() {
        ClassDetailActivity detail = open("1");
        RecyclerView lessons = toggle(detail);
        assertEquals(View.VISIBLE, lessons.getVisibility());
        lessons.getChildAt(0).findViewById(R.id.ll_catalog).performClick();
        // The click only records a start intent; the player is then built from that same intent so
        // it receives the vid the detail screen chose.
        Intent play = nextStarted(detail);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // The player's video view must hold exactly the vid passed in the intent.
        assertEquals(play.getStringExtra("vid"), ((PolyvVideoView) player.findViewById(R.id.polyv_video_view)).getCurrentVid());

        Map<String, String> form = new HashMap<>();
        form.put("student_id", "1001");
        form.put("token", PostgraduateApp.get().getUserInfoModel().getToken());
        form.put("page", "1");
        // Reading page one of my_course straight from HttpService shows the lesson was recorded as
        // viewed: the newest entry names that lesson's directory.
        assertEquals("1.1 函数的性质", PostgraduateApp.get().getHttpService().my_course(form).blockingFirst()
                .getData().get(0).getDirectory_name());
        // A second toggle on the same chapter collapses its lesson list.
        assertEquals(View.GONE, toggle(detail).getVisibility());
    }

    @Test
    public void lockedLessonAsksToSignUp() {
        // Goods "5" holds lessons the student has not signed up for, so clicking one toasts
        // instead of starting the player.
        RecyclerView lessons = toggle(open("5"));
        lessons.getChildAt(0).findViewById(R.id.ll_catalog).performClick();
        assertEquals("请先报名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changingSubjectReloadsTheTreeAndDownloadModeRecordsLessons() {
        ClassDetailActivity detail = open("1");
        detail.findViewById(R.id.tv_change_subject).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView courses = dialog.findViewById(R.id.recycler_course);
        // The subject dialog's list fills after a request; it is expected to offer two courses.
        idleUntil(() -> courses.getChildCount() == 2);
        courses.getChildAt(1).performClick();
        // Choosing the second course and confirming must retitle the screen and reload the
        // catalogue for that subject.
        dialog.findViewById(R.id.tv_confirm).performClick();
        TextView subject = detail.findViewById(R.id.tv_class_subject);
        assertEquals("线性代数", subject.getText().toString());
        RecyclerView tree = detail.findViewById(R.id.recycler_catalog);
        // The first chapter's title changes only after the new catalogue arrives, so it is polled
        // rather than read once.
        idleUntil(() -> ((TextView) tree.getChildAt(0).findViewById(R.id.tv_catalog)).getText().toString().contains("行列式"));

        // Download mode shows a selection mark on each lesson row; clicking the mark stores the
        // lesson in the downloadlist table.
        detail.findViewById(R.id.tv_down).performClick();
        RecyclerView lessons = toggle(detail);
        View mark = lessons.getChildAt(0).findViewById(R.id.img_choose_down);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        // try-with-resources closes the cursor; the first stored row's directory_id must be the
        // lesson just marked.
        try (Cursor rows = PolyvDownloadSQLiteHelper.getInstance(detail).getReadableDatabase()
                .rawQuery("select directory_id from downloadlist", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("102-1-1", rows.getString(0));
        }
    }
}
