/*
 * Shows GoodBean rows in a RecyclerView through BaseQuickAdapter. The base adapter inflates
 * list_class_goods for each row and calls convert with that row's item. convert fills the cover,
 * name, price and buyer count, and makes the row open ClassDetailActivity for the item's goods_id.
 * The list passed in becomes the adapter's data.
 */
package com.torsanor.postgraduate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.detail.ClassDetailActivity;
import com.torsanor.postgraduate.bean.GoodBean;
import com.torsanor.postgraduate.util.GlideUtils;

import java.util.List;

/**
 * Goods rows (cover, name, price, buyers); a row opens ClassDetailActivity. The list is the
 * caller's own: it changes it and calls notifyDataSetChanged.
 */
public class ClassTestAdapter extends BaseQuickAdapter<GoodBean, BaseViewHolder> {

    /**
     * Used only to start ClassDetailActivity when a row is tapped.
     */
    private final Context mContext;

    public ClassTestAdapter(Context context, List<GoodBean> data) {
        // All rows share the list_class_goods layout; the list given here is the data convert is
        // called with.
        super(R.layout.list_class_goods, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodBean item) {
        GlideUtils.displayImage(helper.getView(R.id.img_goods), item.getImages());
        helper.setText(R.id.tv_goods_name, item.getGoods_name());
        String price = item.getSpeak_precise_discount_price();
        // Only the exact string "0.00" counts as free and shows 免费. Anything else gets a ￥ prefix:
        // "199.00" becomes "￥199.00", and "0" would show as "￥0".
        helper.setText(R.id.tv_goods_price, "0.00".equals(price) ? "免费" : "￥" + price);
        // The count is turned into text before it is set: 25 becomes "25人买过".
        helper.setText(R.id.tv_goods_count, item.getCount() + "人买过");
        // The listener is set again on every bind and replaces the previous one, so a recycled row
        // opens the goods it now shows.
        helper.getView(R.id.ll_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ClassDetailActivity.class).putExtra("goods_id", item.getGoods_id()));
            }
        });
    }
}
