/*
 * Walks a newly registered student through setting an exam target. MsgSetActivity opens
 * ExamTargetActivity, which needs a direction, a school and a subject before moving on;
 * ExamAddressActivity then needs a province before opening MainActivity. newStudent signs a fresh
 * phone up straight through HttpService, open checks that a recorded start intent targets the
 * expected class and builds that activity from it, and pickFirst clicks the first row of a list
 * once it is filled. The final checks ask both the server and the app for the saved result.
 */
package com.torsanor.postgraduate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.torsanor.postgraduate.activity.MainActivity;
import com.torsanor.postgraduate.activity.mine.person.MsgSetActivity;
import com.torsanor.postgraduate.activity.target.ExamAddressActivity;
import com.torsanor.postgraduate.activity.target.ExamTargetActivity;
import com.torsanor.postgraduate.bean.UserModel;
import com.torsanor.postgraduate.common.http.HttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** A new student's exam target, from MsgSetActivity to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest extends TestSupport {

    private UserModel newStudent(String phone) {
        HttpService http = PostgraduateApp.get().getHttpService();
        Map<String, String> form = new HashMap<>();
        form.put("mobile", phone);
        form.put("scene", "1");
        // send_smsExt needs a randomCode issued by toSetRandom for the same form, so the form is
        // sent for it first and then extended.
        form.put("randomCode", http.toSetRandom(form).blockingFirst().getData().getRandomCode());
        // Sending the SMS makes the test server hold a code for this phone, which smsCode reads
        // back for the login.
        http.send_smsExt(form).blockingFirst();
        form.put("verification_code", server.smsCode(phone));
        form.put("pmod", "其他");
        // Logging in with an unregistered phone creates the student; the returned UserModel
        // carries its id and token.
        return http.mobile_login(form).blockingFirst().getData();
    }

    private static <T extends Activity> T open(Class<T> type, Intent started) {
        // Fails with the class names if the flow went to another screen, before the wrong activity
        // is built.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void pickFirst(Activity activity, int recyclerId) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // Rows appear only after the list's request completes; the click goes to the row's
        // tv_item, and idling afterwards lets the selection take effect.
        idleUntil(() -> recycler.getChildCount() > 0);
        recycler.getChildAt(0).findViewById(R.id.tv_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickExpectingToast(Activity activity, int id, String toast) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newStudentSetsTargetAndProvinceThenReachesMain() {
        UserModel user = newStudent("13911112222");
        MsgSetActivity msgSet = Robolectric.buildActivity(MsgSetActivity.class,
                new Intent().putExtra("bean", user)).setup().get();
        msgSet.findViewById(R.id.tv_go_set).performClick();
        ExamTargetActivity target = open(ExamTargetActivity.class, nextStarted(msgSet));

        RecyclerView directions = target.findViewById(R.id.recycler_direction);
        idleUntil(() -> directions.getChildCount() > 0);
        // Each next click made before the following choice toasts the next missing field, so the
        // checks run direction, school, subject in that order.
        clickExpectingToast(target, R.id.ic_next, "请选择报考方向");
        pickFirst(target, R.id.recycler_direction);
        clickExpectingToast(target, R.id.ic_next, "请选择报考学校");
        pickFirst(target, R.id.recycler_school);
        clickExpectingToast(target, R.id.ic_next, "请选择报考科目");
        pickFirst(target, R.id.recycler_subject);
        target.findViewById(R.id.ic_next).performClick();
        ExamAddressActivity address = open(ExamAddressActivity.class, nextStarted(target));
        // The first direction is expected to be passed on in the "direction" extra.
        assertEquals("学术硕士", address.getIntent().getStringExtra("direction"));

        RecyclerView provinces = address.findViewById(R.id.recycler_province);
        idleUntil(() -> provinces.getChildCount() > 0);
        clickExpectingToast(address, R.id.tv_finish, "请选择考试省份");
        pickFirst(address, R.id.recycler_province);
        address.findViewById(R.id.tv_finish).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(address).getComponent().getClassName());

        Map<String, String> form = new HashMap<>();
        form.put("student_id", user.getStudent_id());
        form.put("token", user.getToken());
        // A flag of 0 is what the server is expected to report once the target has been saved.
        assertEquals(0, PostgraduateApp.get().getHttpService().checkIsChoose(form).blockingFirst().getData().getFlag());
        // The app must now hold the new student as its current user.
        assertEquals(user.getStudent_id(), PostgraduateApp.get().getUserInfoModel().getStudent_id());
    }
}
