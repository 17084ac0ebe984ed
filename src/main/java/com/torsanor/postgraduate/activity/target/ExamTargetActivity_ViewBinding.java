/*
 * Connects ExamTargetActivity's view fields and its click handler to the inflated layout. The
 * constructor finds each required view by id in a source view, casts it, and stores it in the
 * matching activity field. Taps on ic_back and ic_next are sent through a debouncing listener to
 * onViewClicked. unbind undoes all of this and can succeed only once.
 */
package com.torsanor.postgraduate.activity.target;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsanor.postgraduate.R;

public class ExamTargetActivity_ViewBinding implements Unbinder {
    private ExamTargetActivity target;

    private View icBackView;
    private View icNextView;

    public ExamTargetActivity_ViewBinding(ExamTargetActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ExamTargetActivity_ViewBinding(final ExamTargetActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not in the layout. The description string is used
        // only in that error message.
        view = Utils.findRequiredView(source, R.id.ic_back, "field 'icBack' and method 'onViewClicked'");
        target.icBack = Utils.castView(view, R.id.ic_back, "field 'icBack'", ImageView.class);
        icBackView = view;
        // A debouncing listener drops repeated taps arriving in quick succession, so one fast
        // double tap on next starts ExamAddressActivity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ic_next, "field 'icNext' and method 'onViewClicked'");
        target.icNext = Utils.castView(view, R.id.ic_next, "field 'icNext'", ImageView.class);
        icNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.recyclerDirection = Utils.findRequiredViewAsType(source, R.id.recycler_direction, "field 'recyclerDirection'", RecyclerView.class);
        target.recyclerSchool = Utils.findRequiredViewAsType(source, R.id.recycler_school, "field 'recyclerSchool'", RecyclerView.class);
        target.recyclerSubject = Utils.findRequiredViewAsType(source, R.id.recycler_subject, "field 'recyclerSubject'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ExamTargetActivity target = this.target;
        // target is nulled below, so a second unbind call ends here with an exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.icBack = null;
        target.icNext = null;
        target.recyclerDirection = null;
        target.recyclerSchool = null;
        target.recyclerSubject = null;

        // Clearing the listeners stops these views from keeping the activity reachable after
        // unbind.
        icBackView.setOnClickListener(null);
        icBackView = null;
        icNextView.setOnClickListener(null);
        icNextView = null;
    }
}
