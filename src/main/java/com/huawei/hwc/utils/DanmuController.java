/*
 * Wraps a DanmakuFlameMaster IDanmakuView so the app can show scrolling live comments. init must
 * run first. It loads the colors and builds the DanmakuContext with line limits, overlap rules and
 * a spanned cache stuffer. It also sets a parser that yields no danmaku and prepares the view,
 * which starts drawing once the library reports it prepared. After that, addDanmaku and
 * addDanmakuTextAndEmoji create right-to-left scrolling items from the shared context and parser.
 * The other methods pass show, hide, pause, resume and release on to the view, and do nothing when
 * the view is null.
 */
package com.huawei.hwc.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.widget.emojicon.SmileUtils;

import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 弹幕控制类
 */
public class DanmuController {
    // 用户发送弹幕的颜色
    private int mUserColor;
    // 弹幕文字的阴影颜色
    private int mShowdowStrokeColor;
    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;
    private DanmakuContext mContext;
    /**
     * Proxy handed to the cache stuffer; neither hook changes the danmaku or its resources.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        private Drawable mDrawable;

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };

    public DanmuController(IDanmakuView danmakuView) {
        this.mDanmakuView = danmakuView;
    }

    /**
     * 初始化弹幕控件
     */
    public void init(final boolean isAutoStart) {
        if (mDanmakuView == null) {
            return;
        }
        mUserColor = HwcApp.getInstance().getResources().getColor(R.color.color_fbda9e);
        mShowdowStrokeColor = HwcApp.getInstance().getResources().getColor(R.color.hc_3f4346);
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Per-type line limits: right-to-left scrolling gets up to 3 lines, the other three types
        // up to 2.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_LR, 2); // 滚动弹幕最大显示2行
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_BOTTOM, 2); // 底部弹幕最大显示2行
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_TOP, 2); // 顶部弹幕最大显示2行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Only the right-to-left scroll and top-fixed types are put in this map, each with true.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        // 获取弹幕上下文对象
        mContext = DanmakuContext.create();
        // Duplicate merging is turned off, so identical comments sent more than once each appear.
        mContext.setDanmakuStyle(2, 2.0F) // 描边样式，厚度设为2
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(2) // 不合并重复弹幕，设置弹幕滚动速度系数
                .setScaleTextSize(1.2f) // 设置弹幕文字缩放比例
                .setMaximumLines(maxLinesPair).setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter) // 图文混排使用SpannedCacheStuffer
                .preventOverlapping(overlappingEnablePair); // 设置防弹幕重叠，null为允许重叠
        if (mDanmakuView != null) {
            // 设置解析器
            mParser = createParser(null);
            // 设置播放状态的回调
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer danmakuTimer) {
                    // 回调播放的动画计时器
                }

                @Override
                public void drawingFinished() {
                    // 当所有弹幕结束绘制后被调用
                }

                @Override
                public void danmakuShown(BaseDanmaku danmakuShown) {
                    // 弹幕显示后被调用
                }

                @Override
                public void prepared() {
                    // The view is always started on prepare. Without auto start it is then hidden
                    // and paused at once, ready for showAndResumeDraw.
                    mDanmakuView.start();
                    if (!isAutoStart) {
                        mDanmakuView.hideAndPauseDrawTask(); // 不自动开始时隐藏并暂停绘制
                    }
                }
            });
            // 点击弹幕时打印最新弹幕的内容
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.size());
                    // Returns true, treating the click as handled, only when the clicked set has a
                    // last item.
                    BaseDanmaku latest = danmakus.last();
                    if (null != latest) {
                        Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.text);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onViewClick(IDanmakuView view) {
                    return false;
                }
            });
            // The view gets the empty parser and the context built above; drawing begins in the
            // prepared callback.
            mDanmakuView.prepare(mParser, mContext);// 将弹幕上下文和解析器对象设置到弹幕显示控件
            mDanmakuView.enableDanmakuDrawingCache(false);
        }
    }

    /**
     * 隐藏弹幕
     */
    public void hide() {
        if (null != mDanmakuView) {
            mDanmakuView.hide();
        }
    }

    /**
     * 显示弹幕
     */
    public void show() {
        if (null != mDanmakuView) {
            mDanmakuView.show();
        }
    }

    /**
     * 释放弹幕
     */
    public void release() {
        if (null != mDanmakuView) {
            mDanmakuView.release(); // 释放弹幕占用的内存等资源
        }
    }

    /**
     * 恢复弹幕
     */
    public void resume() {
        if (null != mDanmakuView) {
            mDanmakuView.resume(); // 恢复弹幕的绘制
        }
    }

    /**
     * 暂停弹幕
     */
    public void pause() {
        if (null != mDanmakuView) {
            mDanmakuView.pause();
        }
    }

    /**
     * 弹幕是否显示
     */
    public boolean isShown() {
        return null != mDanmakuView && mDanmakuView.isShown();
    }

    /**
     * 弹幕是否准备好
     */
    public boolean isPrepared() {
        return null != mDanmakuView && mDanmakuView.isPrepared();
    }

    /**
     * 隐藏弹幕并且暂停
     */
    public void hideAndPauseDraw() {
        if (null != mDanmakuView) {
            // Every danmaku is removed before hiding, so showing again starts from an empty
            // screen.
            mDanmakuView.removeAllDanmakus(true);
            mDanmakuView.hideAndPauseDrawTask();
        }
    }

    /**
     * 显示弹幕且恢复
     */
    public void showAndResumeDraw() {
        if (null != mDanmakuView) {
            // 0L is the position passed to the library when resuming.
            mDanmakuView.showAndResumeDrawTask(0L);
        }
    }

    /**
     * 添加文字弹幕
     *
     * @param content 消息
     * @param selfSend 是否是自己发送的消息
     */
    public void addDanmaku(final String content, final boolean selfSend) {
        if (null == mDanmakuView) {
            return;
        }
        mDanmakuView.pause();
        mDanmakuView.resume();
        // Needs init to have run, since mContext and mParser are set only there.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = content;
        danmaku.padding = 6;
        danmaku.priority = 0; // 可能会被各种过滤器过滤并隐藏显示
        danmaku.isLive = true;
        // Scheduled 1200 ms after the view's current time, so the item enters just after being
        // added rather than at a time already drawn.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        // Example: a display density of 3.0 gives 18 * (3.0 - 0.6) = 43.2 as the text size.
        danmaku.textSize = 18 * (mParser.getDisplayer().getDensity() - 0.6f);
        // The user's own comments use the color loaded in init; all others are white.
        danmaku.textColor = selfSend ? mUserColor : Color.WHITE;
        danmaku.textShadowColor = mShowdowStrokeColor;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 添加包含文字和表情的弹幕
     */
    public void addDanmakuTextAndEmoji(final CharSequence content, final boolean selfSend) {
        if (mDanmakuView == null) {
            return;
        }
        mDanmakuView.pause();
        mDanmakuView.resume();
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Emoji codes in the content become image spans, which the SpannedCacheStuffer set in init
        // can draw.
        Spannable spannable = SmileUtils.getSmiledText(HwcApp.getInstance(), content);
        danmaku.text = spannable;
        danmaku.padding = 5;
        danmaku.priority = 0; // 可能会被各种过滤器过滤并隐藏显示
        // Unlike addDanmaku, this item is not marked live, uses padding 5 and a shadow color of 0,
        // which is fully transparent in ARGB.
        danmaku.isLive = false;
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        danmaku.textSize = 18 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = selfSend ? mUserColor : Color.WHITE;
        danmaku.textShadowColor = 0;
        mDanmakuView.addDanmaku(danmaku);
    }

    private BaseDanmakuParser createParser(InputStream stream) {
        // The stream is ignored and parsing yields an empty collection, so every danmaku on screen
        // comes from the add methods.
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }
}
