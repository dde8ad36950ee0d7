/*
 * Supplies a load-more list footer whose label, spinner and click action follow the list's loading
 * state. madeLoadMoreView returns a new helper on each call. The caller must run init on it before
 * any show method, since those methods all touch the views that init looks up. init inflates the
 * footer through the given FootViewAdder and keeps the two click listeners. Each show method then
 * sets the text, shows or hides the spinner image and rebinds the footer's click listener.
 */
package com.chanven.lib.cptr.loadmore;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.R;

public class HWCLoadMoreViewFooter implements ILoadMoreViewFactory {
    @Override
    public ILoadMoreViewFactory.ILoadMoreView madeLoadMoreView() {
        return new LoadMoreHelper();
    }

    private class LoadMoreHelper implements ILoadMoreViewFactory.ILoadMoreView {


        protected TextView footerTv;
        protected ImageView footerBar;
        protected View footerView;
        private AnimationDrawable animationDrawable;


        /**
         * Duration in milliseconds given to both rotate animations built in init.
         */
        private int mRotateAniTime = 150;
        private Animation mRotateUpAnim;
        private Animation mRotateDownAnim;
        protected View.OnClickListener onClickRefreshListener;
        protected View.OnClickListener backTopListener;

        @Override
        public void init(ILoadMoreViewFactory.FootViewAdder footViewHolder, View.OnClickListener onClickRefreshListener, View.OnClickListener backTopListener) {
            footerView = footViewHolder.addFootView(R.layout.loadmore_hwc_footer);
            footerTv = (TextView) footerView.findViewById(R.id.loadmore_hwc_footer_tv);
            footerBar = (ImageView) footerView.findViewById(R.id.loadmore_hwc_footer_progressbar);
            this.onClickRefreshListener = onClickRefreshListener;
            this.backTopListener = backTopListener;

            // The frame animation is started once in init and nothing here stops it; the show
            // methods only toggle the image's visibility.
            footerBar.setImageResource(R.drawable.anim_v_loading);
            animationDrawable = (AnimationDrawable) footerBar.getDrawable();

            // Half-turn rotation about the view's centre; setFillAfter keeps the final angle after
            // the 150 ms run ends.
            mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateUpAnim.setDuration(mRotateAniTime);
            mRotateUpAnim.setFillAfter(true);
            mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateDownAnim.setDuration(mRotateAniTime);
            mRotateDownAnim.setFillAfter(true);

            animationDrawable.start();

            showNormal();
        }

        @Override
        public void showNormal() {
            footerTv.setText(R.string.hwc_click_load_mare);
            footerBar.setVisibility(View.GONE);
            footerView.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showLoading() {
            footerTv.setText(R.string.hwc_cube_ptr_refreshing);
            footerBar.setVisibility(View.VISIBLE);
            // Clearing the listener stops taps from starting a second load while one is running.
            footerView.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception exception) {
            footerTv.setText(R.string.hwc_load_failed);
            footerBar.setVisibility(View.GONE);
            footerView.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showNomore() {
            footerTv.setText(R.string.hwc_load_mare_nomore);
            footerBar.setVisibility(View.GONE);
            // With nothing left to load, a tap calls the back-to-top listener instead of
            // refreshing.
            footerView.setOnClickListener(backTopListener);
        }


        @Override
        public void setFooterVisibility(boolean isVisible) {
            footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

    }

}
