/*
 * Shows one selectable preference item: a name label and a check icon that is visible only while
 * the bound PreTab is selected. setData binds the entity and a listener, and each tap on the inner
 * layout flips the entity's selected flag in place, redraws the icon and hands the same PreTab to
 * the listener. setData must therefore run before the first tap.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.entity.PreTab;

public class PreTabView extends RelativeLayout implements View.OnClickListener {

    /**
     * 图片
     */
    private ImageView imageView;

    /**
     * 喜好名
     */
    private TextView textView;

    /**
     * 整个喜好视图实体（包括名字，是否选中）
     */
    private PreTab preTab;

    /**
     * 接口回馈（点击时回调）
     */
    private OnPreTabListener preTabListener;

    /**
     * Inner container from the inflated layout; the click listener is attached to it rather than
     * to this view.
     */
    private RelativeLayout pre_layout;

    public interface OnPreTabListener {
        void tabClick(PreTab tab);
    }

    public PreTabView(Context context) {
        this(context, null);
    }

    public PreTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as the parent, so the findViewById lookups below resolve against
        // the inflated children.
        inflate(context, R.layout.view_pre_tab, this); //载入喜好控件布局

        //字体
        textView = findViewById(R.id.pre_tab_name);
        //图标
        imageView = findViewById(R.id.pre_tab_img);
        pre_layout = findViewById(R.id.pre_layout);

        pre_layout.setOnClickListener(this);
    }

    //设置喜好名字
    private void setTabName(String tabName) {
        textView.setText(tabName);
    }

    //设置是否选中图标
    private void setTabImage(boolean isSelect) {
        if (isSelect) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.pre_select_icon);
        } else {
            // INVISIBLE keeps the icon's space, so the name does not shift when the selection
            // changes.
            imageView.setVisibility(INVISIBLE);
        }
    }

    //将实体数据与布局进行绑定
    public void setData(PreTab preTab, OnPreTabListener preTabListener) {
        this.preTab = preTab;
        this.preTabListener = preTabListener;
        textView.setText(preTab.getPreferenceName());
        setTabImage(preTab.isSelected());
    }


    @Override
    public void onClick(View view) {
        if (preTab.isSelected()) {
            preTab.setSelected(false);
        } else {
            preTab.setSelected(true);
        }
        setTabImage(preTab.isSelected());
        preTabListener.tabClick(preTab);
    }
}
