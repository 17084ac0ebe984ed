/*
 * Shows the given provinces in a RecyclerView inside a titleless dialog 85% of the screen wide,
 * and lets the user pick one. The constructor builds everything. The adapter highlights the row
 * whose name equals currentProvince. A tap passes the tapped bean's name and id to the optional
 * listener, posts the same pair on the default EventBus, and then dismisses the dialog.
 */
package com.torsanor.postgraduate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.event.ProvinceEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Province picker: lists the provinces with the current one marked. A tap tells the listener,
 * posts a ProvinceEvent(name, id) and closes.
 */
public class ChooseAddressDialog extends Dialog {

    /**
     * Called once per tap, before the event is posted and before the dialog closes.
     */
    public interface ChooseAddressListener {
        void onChooseClick(String name, String id);
    }

    /**
     * Null until set; it is read at tap time, so it can be set after construction, and when null
     * only the callback is skipped while the event is still posted.
     */
    private ChooseAddressListener listener;

    public ChooseAddressDialog(Context context, final String currentProvince, final List<CityInfoBean> provinces) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_address);
        // The window wraps its content; give it most of the screen width.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recycler = findViewById(R.id.recycler_address);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<CityInfoBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<CityInfoBean, BaseViewHolder>(R.layout.item_choose_address, provinces) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, CityInfoBean bean) {
                        TextView name = holder.getView(R.id.tv_address_name);
                        name.setText(bean.getName());
                        // Matched by name, and a null name never counts as current, so a null
                        // currentProvince marks no row.
                        boolean current = bean.getName() != null && bean.getName().equals(currentProvince);
                        name.setTextColor(name.getResources().getColor(current ? R.color.main_tab_selected : R.color.text_dark));
                        name.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
                        // Every branch sets colour, typeface and background, so a recycled row
                        // that was once current is reset when it shows another province.
                        name.setBackgroundResource(current ? R.color.main_item_selected_bg : R.color.white);
                    }
                };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View view, int position) {
                // Looks up the bean in the same list the adapter was given, so the position maps
                // to the row the user saw.
                CityInfoBean bean = provinces.get(position);
                if (listener != null) {
                    listener.onChooseClick(bean.getName(), bean.getId());
                }
                // Posted whether or not a listener is set, so EventBus subscribers hear of every
                // pick.
                EventBus.getDefault().post(new ProvinceEvent(bean.getName(), bean.getId()));
                dismiss();
            }
        });
        recycler.setAdapter(adapter);
    }

    public void setChooseAddressListener(ChooseAddressListener listener) {
        this.listener = listener;
    }
}
