/*
 * Feeds the home banner with HomeBean.RotationChartInfoBean items. For each page, the banner
 * library asks getLayoutId for the layout and then calls bindData with that page's item. bindData
 * loads the image through GlideUtils and sets a tap listener on it. The context given at
 * construction starts WebActivity, passing the item's url as the extra "webUrl".
 */
package com.torsanor.postgraduate.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.activity.web.WebActivity;
import com.torsanor.postgraduate.bean.HomeBean;
import com.torsanor.postgraduate.util.GlideUtils;
import com.zhpan.bannerview.BannerViewHolder;
import com.zhpan.bannerview.BaseBannerAdapter;

/**
 * Home banner pages: one image each; a tap opens the item's url in WebActivity when it has one.
 */
public class BannerHomeAdapter extends BaseBannerAdapter<HomeBean.RotationChartInfoBean> {

    /**
     * Kept from construction and used only to start WebActivity from a tap, so it must be a
     * context that can start activities.
     */
    private final Context context;

    public BannerHomeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every page uses the same layout, so viewType is ignored.
        return R.layout.item_banner_home;
    }

    @Override
    protected void bindData(BannerViewHolder holder, final HomeBean.RotationChartInfoBean data, int position, int pageSize) {
        ImageView image = holder.findViewById(R.id.img_banner);
        GlideUtils.displayImage(image, data.getImages());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty url makes the tap do nothing, while the image is still shown.
                if (!TextUtils.isEmpty(data.getUrl())) {
                    // The url travels as the Intent extra "webUrl"; the receiving screen must read
                    // that same key.
                    context.startActivity(new Intent(context, WebActivity.class).putExtra("webUrl", data.getUrl()));
                }
            }
        });
    }
}
