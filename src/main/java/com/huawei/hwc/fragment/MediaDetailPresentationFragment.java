/*
 * Shows HTML content in a transparent web view under a fixed title, with a close icon that reports
 * to a registered listener. The web view is built in code and replaces whatever the layout placed
 * in its container. It and the close icon stay hidden until initView supplies content, and
 * onDestroy detaches and tears down the web view.
 */
package com.huawei.hwc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.widget.CustWebView;

public class MediaDetailPresentationFragment extends BaseFragment {

    private CustWebView mCustWebView;
    private TextView comment_title;
    private ImageView closeIv;
    public static MediaDetailPresentationFragment newInstance() {
        return new MediaDetailPresentationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_media_detail_presentation, container, false);

        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.media_detail_presentation_rl);

        // Built in code and added after removeAllViews, so the container ends up holding only this
        // web view.
        mCustWebView = new CustWebView(getActivity(), null);
        mCustWebView.setBackgroundColor(0); // 设置背景色 //让背景色透明
        mCustWebView.setVerticalScrollBarEnabled(false);
        mCustWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCustWebView.getSettings();
        mCustWebView.setVisibility(View.GONE);
        rl.removeAllViews();
        rl.addView(mCustWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT));

        comment_title = (TextView) view.findViewById(R.id.comment_title_size);
        comment_title.setVisibility(View.VISIBLE);
        comment_title.setText(R.string.str_media_detail_title);

        closeIv =  (ImageView) view.findViewById(R.id.close_comment);
        closeIv.setVisibility(View.GONE);
        // A click does nothing until a listener has been set.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickPresentatiListener != null) {
                    mOnClickPresentatiListener.onClick();
                }
            }
        });
        return view;
    }
    //为webView加载内容

    public void initView(String draftContent) {
        // Does nothing before onCreateView or after onDestroy, when mCustWebView is null.
        // draftContent is loaded as UTF-8 HTML with no base URL.
        if (mCustWebView != null) {
            closeIv.setVisibility(View.VISIBLE);
            mCustWebView.setVisibility(View.VISIBLE);
            mCustWebView.loadDataWithBaseURL(null, draftContent, "text/html", "utf-8", null);
        }
    }

    /**
     * Single callback fired by the close icon.
     */
    public interface onClickPresentatiListener {
        public void onClick();
    }

    public onClickPresentatiListener mOnClickPresentatiListener;

    public void setOnClickPresentatiListener(onClickPresentatiListener mOnClickPresentatiListener) {
        this.mOnClickPresentatiListener = mOnClickPresentatiListener;
    }


    /**
     * The web view is removed from its parent, its loading and JavaScript are stopped, and only
     * then is it destroyed. Exceptions from destroy are caught so super.onDestroy still runs, and
     * nulling the field makes later initView calls do nothing.
     */
    @Override
    public void onDestroy() {

        if (mCustWebView != null) {
            mCustWebView.removeJavascriptInterface("callback");
            ViewGroup parent = (ViewGroup) mCustWebView.getParent();
            if (parent != null) {
                parent.removeView(mCustWebView);
            }
            mCustWebView.stopLoading();
            mCustWebView.getSettings().setJavaScriptEnabled(false);
            mCustWebView.clearView();
            mCustWebView.removeAllViews();
            try {
                mCustWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCustWebView = null;
        }
        super.onDestroy();
    }
}
