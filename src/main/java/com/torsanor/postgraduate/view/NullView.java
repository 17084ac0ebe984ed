/*
 * Builds its content in code: a vertical, centred layout with 24dp padding, holding an 80dp square
 * image and, 12dp below it, 14sp grey text. Both children are kept in fields so setNullText and
 * setNullImage can change them later. All dp sizes go through DensityUtils.dip2px, so they scale
 * with screen density.
 */
package com.torsanor.postgraduate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.util.DensityUtils;

/**
 * Shown in place of an empty list: an image above a short text ("暂无数据" by default).
 */
public class NullView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public NullView(Context context) {
        // Passes null attrs so both constructors share one setup.
        this(context, null);
    }

    public NullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = DensityUtils.dip2px(context, 24);
        setPadding(pad, pad, pad, pad);

        imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_null_data);
        addView(imageView, new LayoutParams(DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 80)));

        textView = new TextView(context);
        textView.setText(R.string.null_data);
        // The getColor overload that takes a theme needs API 23 or later.
        textView.setTextColor(getResources().getColor(R.color.text_gray, null));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtils.dip2px(context, 12);
        addView(textView, textParams);
    }

    public void setNullText(String text) {
        textView.setText(text);
    }

    public void setNullImage(int resId) {
        imageView.setImageResource(resId);
    }
}
