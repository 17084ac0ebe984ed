/*
 * A two-level picker over a goods item's courses: a wrapping flex row of course chips above a flex
 * row of class-type chips for the selected course. coursePosition and childPosition hold the
 * shared selection. Both adapters read these fields when binding to mark the selected chip, and
 * write them on tap before redrawing. Choosing another course swaps the class-type list. Confirm
 * posts the selected course with its class type as a String and then closes, but only when a valid
 * class type exists.
 */
package com.torsanor.postgraduate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.bean.GoodInfoNewBean;
import com.torsanor.postgraduate.event.DirectoryInfoBeanEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Picks a course of the goods and one of its class types. 确定 posts DirectoryInfoBeanEvent
 * (course, class type as a String) and dismisses.
 */
public class ChooseClassSubjectDialog extends Dialog {

    /**
     * Held as given and indexed by coursePosition from both the constructor and confirm().
     */
    private final List<GoodInfoNewBean.CourseInfoBean> courses;
    /**
     * Index of the selected course; it is read in the constructor, so it must be within courses.
     */
    private int coursePosition;
    /**
     * Index into the selected course's child list; it can fall outside that list, which confirm()
     * checks.
     */
    private int childPosition;
    private final CourseAdapter courseAdapter;
    private final ClassTypeAdapter classTypeAdapter;

    public ChooseClassSubjectDialog(Context context, List<GoodInfoNewBean.CourseInfoBean> courses,
                                    int coursePosition, int childPosition) {
        super(context);
        this.courses = courses;
        this.coursePosition = coursePosition;
        this.childPosition = childPosition;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_class_subject);
        // Transparent window background, so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RecyclerView recyclerCourse = findViewById(R.id.recycler_course);
        recyclerCourse.setLayoutManager(new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP));
        courseAdapter = new CourseAdapter();
        recyclerCourse.setAdapter(courseAdapter);

        RecyclerView recyclerClassType = findViewById(R.id.recycler_class_type);
        recyclerClassType.setLayoutManager(new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP));
        classTypeAdapter = new ClassTypeAdapter();
        recyclerClassType.setAdapter(classTypeAdapter);

        courseAdapter.setNewData(courses);
        // Precondition: courses must be non-empty and coursePosition in range, or get throws
        // IndexOutOfBoundsException here.
        classTypeAdapter.setNewData(courses.get(coursePosition).getChildInfo());

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        GoodInfoNewBean.CourseInfoBean course = courses.get(coursePosition);
        List<GoodInfoNewBean.CourseInfoBean.ChildInfoBean> types = course.getChildInfo();
        // Catches a course with no child list or an out-of-range index. Example: with
        // childPosition 0 on an empty list, 0 >= 0 returns. The tap then does nothing and the
        // dialog stays open.
        if (types == null || childPosition >= types.size()) {
            return;
        }
        int classType = types.get(childPosition).getClassType();
        // The int becomes its decimal text, so class type 3 is sent as "3".
        EventBus.getDefault().post(new DirectoryInfoBeanEvent(course, classType + ""));
        dismiss();
    }

    /** Courses; picking another course selects its first class type. */
    private class CourseAdapter extends BaseQuickAdapter<GoodInfoNewBean.CourseInfoBean, BaseViewHolder> {
        CourseAdapter() {
            super(R.layout.item_choose_subject);
        }

        @Override
        protected void convert(final BaseViewHolder helper, GoodInfoNewBean.CourseInfoBean item) {
            TextView tvItem = helper.getView(R.id.tv_item);
            tvItem.setText(item.getCourseName());
            // The position is read at bind time to mark the chip; the click handler re-reads it,
            // because the holder may have been rebound since.
            tvItem.setSelected(helper.getAdapterPosition() == coursePosition);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = helper.getAdapterPosition();
                    // Re-tapping the current course is ignored, so the chosen class type is kept;
                    // NO_POSITION means the holder no longer shows an item.
                    if (position == coursePosition || position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    coursePosition = position;
                    // A new course starts at its first class type.
                    childPosition = 0;
                    // Redraws every course chip, so the previously selected one loses its selected
                    // state.
                    notifyDataSetChanged();
                    // Binding the new class types reads the already reset childPosition, so the
                    // first type shows as selected.
                    classTypeAdapter.setNewData(courses.get(position).getChildInfo());
                }
            });
        }
    }

    /** Class types of the selected course. */
    private class ClassTypeAdapter extends BaseQuickAdapter<GoodInfoNewBean.CourseInfoBean.ChildInfoBean, BaseViewHolder> {
        ClassTypeAdapter() {
            super(R.layout.item_choose_subject);
        }

        @Override
        protected void convert(final BaseViewHolder helper, GoodInfoNewBean.CourseInfoBean.ChildInfoBean item) {
            TextView tvItem = helper.getView(R.id.tv_item);
            tvItem.setText(item.getClassName());
            tvItem.setSelected(helper.getAdapterPosition() == childPosition);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = helper.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Unlike courses, re-tapping the selected type is not filtered; it only
                    // redraws.
                    childPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
