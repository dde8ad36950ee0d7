/*
 * Hosts the message center: two ReceiveMsgFragment pages, created with indexes 0 and 1, sit in a
 * ViewPager with an underline indicator, and two header tabs are kept in step with the page in
 * both directions. Opening it updates the floating view manager, logs an analytics event chosen
 * from the intent's msgType and informationVo extras, and clears the new-message flag in shared
 * preferences. A layout listener closes the visible page's comment dialog when the keyboard hides,
 * and page 0 reports relayed messages so page 1 can reload. On destroy, MainActivity is started
 * unless preferences record one.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.widget.viewpager_indicator.UnderlinePageIndicator;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.fragment.ReceiveMsgFragment;
import com.huawei.hwc.interfaces.RelayMsgDoneListener;
import com.huawei.hwc.widget.CommentDialog;

import java.io.Serializable;

/**
 * 消息通知
 */
public class MessageActivity extends BaseActivity implements RelayMsgDoneListener {

    public static final String MSG_TYPE_LIKE = "UPVOTE";
    public static final String MSG_TYPE_SHARE = "SHARE";
    public static final String MSG_TYPE_COMMENT = "COMMENT";
    public static final String MSG_TYPE_REPLY = "REPLY";

    /**
     * Both pages are created once in MsgAdapter's constructor and kept here; getItem returns these
     * same instances, and the layout listener reads them by the current pager item.
     */
    private ReceiveMsgFragment[] fragments = new ReceiveMsgFragment[2];
    private UnderlinePageIndicator mPageIndicator;
    private ViewPager viewPager;
    private MsgAdapter mAdapter;
    private TextView tab1;
    private TextView tab2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void init() {
        HwcApp.getInstance().getFloatViewManager().update();
        HwcApp.getInstance().getFloatViewManager().changeToMsgState(false);

        //用于从通知栏进入到消息查看中心
        Intent intent = getIntent();
        Serializable serializable = getIntent().getSerializableExtra("informationVo");
        String msgType = intent.getStringExtra("msgType");
        // When both extras are present, types 1, 2 and 3 log an event labelled infoId#infoTitle,
        // and any other type logs nothing. Type 5 without an informationVo logs a system-message
        // event. Every other case counts as a plain visit to the message center.
        if (serializable != null && msgType != null) {
            InformationVo informationVo = (InformationVo) serializable;
            if ("1".equals(msgType)) {
                HcHwaTools.onEvent("system_message_live", "从通知栏查看直播消息",
                        informationVo.infoId + "#" + informationVo.infoTitle);
            } else if ("2".equals(msgType)) {
                HcHwaTools.onEvent("system_message_share", "从通知栏查看分享消息",
                        informationVo.infoId + "#" + informationVo.infoTitle);
            } else if ("3".equals(msgType)) {
                HcHwaTools.onEvent("system_message_reply", "从通知栏查看回复消息",
                        informationVo.infoId + "#" + informationVo.infoTitle);
            }
        } else if ("5".equals(msgType)) {
            HcHwaTools.onEvent("system_message_system", "从通知栏查看系统消息", null);
        } else {
            HcHwaTools.onEvent("me_message", "查看消息中心", null);
        }

        initView();
        initDate();
    }

    /**
     * Whatever is passed, the base header back button stays off; this layout's back_iv is shown
     * and handled in onClick instead.
     */
    @Override
    protected void setHeadBackEnable(boolean enable) {
        super.setHeadBackEnable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.btn1:
                // A tab tap sets the colours and the page; onPageSelected then applies the same
                // tab colours again.
                setTabSelected(tab1);
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn2:
                setTabSelected(tab2);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    private void initView() {
        mPageIndicator = (UnderlinePageIndicator) findViewById(R.id.upi_indicator);
        viewPager = (ViewPager) findViewById(R.id.msg_vp);
        tab1 = (TextView) findViewById(R.id.btn1);
        tab2 = (TextView) findViewById(R.id.btn2);
        tab1.setText(R.string.receive_msg);
        tab2.setText(R.string.send_msg);

        tab1.setOnClickListener(this);
        // Tab 1 starts selected to match page 0, which the pager shows first.
        setTabSelected(tab1);
        tab2.setOnClickListener(this);

        findViewById(R.id.back_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.back_iv).setOnClickListener(this);
        mAdapter = new MsgAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        mPageIndicator.setViewPager(viewPager);
        mPageIndicator.setFades(false);
        mPageIndicator.setSelectedColor(getResources().getColor(R.color.hc_fbda9e));
        mPageIndicator.setDividerPadding(HCAppUtils.dip2px(getApplicationContext(), 32.0F));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    setTabSelected(tab1);
                } else {
                    setTabSelected(tab2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final View view = findViewById(R.id.layout);
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // For example, a root height of 1920 and a view height of 1800 give 120,
                        // which is at most 400 and closes the dialog; with the keyboard up the
                        // view might be 1100, giving 820, and the dialog stays.
                        int heightDiff = view.getRootView().getHeight() - view.getHeight();

                        // 软键盘收起时关闭评论框
                        if (heightDiff <= 400) {
                            // The pager position is 0 or 1 and indexes the fragments array
                            // directly.
                            CommentDialog commentDialog = fragments[viewPager.getCurrentItem()].getCommentDialog();
                            if (commentDialog != null && commentDialog.isShowing()) {
                                commentDialog.dismiss();
                            }
                        }
                    }
                }
        );
    }

    private void initDate() {
        // Opening the message center clears the new-message flag.
        HCSharedPreUtil.save("is_New_Msg_key", false);
    }

    private void setTabSelected(TextView tabSelected) {
        // The chosen tab gets the primary text colour and the other tab turns white.
        tabSelected.setTextColor(getResources().getColor(R.color.text_primary));
        if (tabSelected.getId() == R.id.btn1) {
            tab2.setTextColor(Color.WHITE);
        } else {
            tab1.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onRelayMsgDone() {
        // Item 1 is the fragment created with index 1; only fragment 0 has this activity as its
        // listener, so a relay done on page 0 refreshes page 1.
        ReceiveMsgFragment fragment = (ReceiveMsgFragment) mAdapter.getItem(1);
        fragment.updateAll();
    }

    /**
     * 适配器
     */
    class MsgAdapter extends FragmentPagerAdapter {
        public MsgAdapter(FragmentManager fm) {
            super(fm);
            // The adapter fills the activity's array, so getCount returns 2 and the pages are not
            // created again later.
            fragments[0] = new ReceiveMsgFragment(0);
            fragments[1] = new ReceiveMsgFragment(1);
            fragments[0].setRelayMsgDoneListener(MessageActivity.this);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled as received messages and any other position as sent messages,
            // matching the tab texts.
            return position == 0 ? getResources().getString(R.string.receive_msg)
                    : getResources().getString(R.string.send_msg);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preference is read with a default of false, so MainActivity is also started when no
        // value has been saved.
        if ( ! HCSharedPreUtil.read("hasMainAct", false)) {
            Intent data = new Intent();
            data.setClass(this, MainActivity.class);
            startActivity(data);
        }
    }
}
