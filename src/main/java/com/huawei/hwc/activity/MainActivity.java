/*
 * Acts as the app's main screen, with four swipe-disabled pages (picks, exhibition, discovery, hot
 * rank), a tab strip and three interchangeable header rows. Before the layout is set up, onCreate
 * reads pending ids and an activity name held on HwcApp and starts network requests or launches
 * for them. Their callbacks post messages to uiHandler, and onHandleUIMessage turns each message
 * into a detail-screen launch, an error dialog or a change to the icons. Tab clicks, page swipes
 * and setFragmentSelected all go through setTabSelected and the pager, and current_tab records
 * which header row to restore. Each resume may show a weekly account-verification prompt, and
 * pressing back twice within two seconds closes the app.
 */
package com.huawei.hwc.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.common.log.LogUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HCUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.NoScrollViewPager;
import com.huawei.hwc.Account.View.ApplyAuthDialog;
import com.huawei.hwc.Account.activity.auth.AuthEmailActivity;
import com.huawei.hwc.Account.activity.auth.AuthPhoneActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.SmallMedia.SmallMediaView;
import com.huawei.hwc.Vuforia.VideoPlayback.app.VideoPlayback.VideoPlayback;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.entity.PreTab;
import com.huawei.hwc.entity.TopicVo;
import com.huawei.hwc.fragment.ExpoFragment;
import com.huawei.hwc.fragment.FoundFragment;
import com.huawei.hwc.fragment.FragmentBackInterface;
import com.huawei.hwc.fragment.HotRankFragment;
import com.huawei.hwc.fragment.InfoFragment;
import com.huawei.hwc.fragment.MainMenuFragment;
import com.huawei.hwc.fragment.SearchFragment;
import com.huawei.hwc.interfaces.MyTouchListener;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.CommonNetUtil;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.push.IInitPush;
import com.huawei.hwc.service.UploadCrashService;
import com.huawei.hwc.utils.FacebookUtil;
import com.huawei.hwc.utils.HwcLogUploadUtil;
import com.huawei.hwc.utils.LinkedinShareUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.OpenDetailHelper;
import com.huawei.hwc.utils.VersionStateCheckHelper;
import com.huawei.hwc.utils.WXMiniUtil;
import com.huawei.hwc.widget.CustomVerticalAnimation;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: MainActivity
 * @Description: [主页面]
 */

public class MainActivity extends BaseActivity implements FragmentBackInterface, OnHandleUIMessage, MainMenuFragment.BackListener, SmallMediaView.ToggleFullScreenListener {
    private static final String TAG = "MainActivity";
    private static final int UPGARED = 4;
    private static final int WX_DETAIL = 5;
    private static final int WX_TOPIC_DETAIL = 6;
    private static final String TRANSLATION = "translationY";
    private static final String ROTATION = "rotation";
    /**
     * Message codes handled by onHandleUIMessage: WX_DETAIL carries a MediaDetailInfo,
     * WX_TOPIC_DETAIL carries a TopicVo, and WX_DETAIL_DELECT carries nothing and shows the "file
     * not exist" error dialog. Code 1101 is also handled there, with a "Y"/other string in obj.
     */
    private static final int WX_DETAIL_DELECT = 1000;
    /**
     * Set to this activity in initView, so fragments that reach the activity through this field
     * get its closeFragment and setSelectFragmnet.
     */
    public FragmentBackInterface fragmentbackCallback;
    private MainPagerAdapter mAdapter;
    /**
     * Holds the last fragment reported through setSelectFragmnet; nothing else in this class reads
     * it.
     */
    Fragment curFragment;
    /**
     * Preference tabs passed in the launching intent under "preferenceList". MainPagerAdapter
     * forwards them unchanged to InfoFragment, so a missing extra reaches that fragment as null.
     */
    ArrayList<PreTab> selectList;
    private HWCLoadingDialog mLoadingDialog;
    private View menuLayout;
    private FrameLayout searchLayout;
    private CustomVerticalAnimation menuAnim;
    private CustomVerticalAnimation searchAnim;
    private TextView titleTv;
    private MainMenuFragment meFragemnt;
    private SearchFragment searchFragemnt;
    private ImageView img_back;
    private ImageView img_me_2;
    private ImageView img_search_2;
    private ImageView img_ar_2;
    private LinearLayout searchRl;
    private ImageView img_search;
    private ImageView img_ar;
    private ImageView img_mini;
    private TextView allKindTv;
    private ImageView settingIv;
    private View stateView;
    private RelativeLayout enterRl;
    private NoScrollViewPager viewPager;
    private TextView selectionTv;
    private TextView exhibitionTv;
    private TextView foundTv;
    private TextView hotRankTv;
    private LinearLayout tabLL;
    private boolean menuIsInit;
    /**
     * Time of the last back press that showed the "press again" toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private long mExitTime;
    /**
     * Display width in pixels, read once in initView and also stored in shared preferences under
     * "screenWidth".
     */
    private int screenWidth;
    private View mainHead;
    private RelativeLayout head_rl_1;
    private RelativeLayout head_rl_2;
    private RelativeLayout head_rl_3;
    private ApplyAuthDialog applyAuthDialog;
    /**
     * Login type read in initApplyAuthDialog and used later by goToAutoActivity when the dialog's
     * next button is pressed, so the two must run in that order.
     */
    private int loginType;

    /**
     * One decelerating interpolator shared by the open and close menu animations.
     */
    private DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
    /**
     * 判断是否需要升级
     */
    private boolean forceUpragde;
    /**
     * 升级版本
     */
    private String lastVersionName;
    /**
     * Only compared with 0 elsewhere: 0 restores header row 1, and any other value restores header
     * row 2 when the menu closes. Page 3 also stores 2, which has the same effect as any non-zero
     * value.
     */
    private int current_tab = 0;
    /**
     * Created with this activity, which implements OnHandleUIMessage; network callbacks post to it
     * so that the views and dialogs are changed from its messages rather than inside the
     * callbacks.
     */
    UIHandler<MainActivity> uiHandler;
    /**
     * Listeners are called in the order they were registered. The list allows duplicates and null
     * entries; the initial size of 10 is only a capacity.
     */
    private ArrayList<MyTouchListener> onTouchListeners = new ArrayList<MyTouchListener>(
            10);


    /**
     * Every branch that ends a pending network request dismisses the loading dialog first. If the
     * payload is missing or its type is unknown, the method returns without starting anything.
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        if (msg.what == WX_DETAIL) {
            cancelLoadingDialog();
            MediaDetailInfo mediaDetailInfo = (MediaDetailInfo) msg.obj;
            if (mediaDetailInfo == null || TextUtils.isEmpty(mediaDetailInfo.infoType)) {
                return;
            } else {
                // Picks the target screen from infoType: "LIVE" opens NativeLiveActivity, "VIDEO"
                // opens MediaDetailActivity and "AUDIO" opens AudioDetailActivity. Any other
                // value, for example "IMAGE", returns and opens nothing.
                Class clazz;
                if ("LIVE".equals(mediaDetailInfo.infoType)) {
                    clazz = NativeLiveActivity.class;
                } else if ("VIDEO".equals(mediaDetailInfo.infoType)) {
                    clazz = MediaDetailActivity.class;
                } else if ("AUDIO".equals(mediaDetailInfo.infoType)) {
                    clazz = AudioDetailActivity.class;
                } else {
                    return;
                }
                // The detail screens receive the preview image id as their small image id.
                mediaDetailInfo.smallImgId = mediaDetailInfo.previewImgId;
                Intent resultIntent = new Intent(this, clazz);
                // CLEAR_TOP closes any screens stacked above an existing instance of the target
                // activity, so reopening a detail brings that instance forward.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.putExtra("type", 3);
                resultIntent.putExtra("informationVo", mediaDetailInfo);
                startActivity(resultIntent);
            }

        } else if (msg.what == WX_TOPIC_DETAIL) {
            cancelLoadingDialog();
            TopicVo topicListBeanVo = (TopicVo) msg.obj;
            // A topic is launched only when its topicId is set; the topic image path is turned
            // into a full URL before it is passed as the share picture.
            if (topicListBeanVo == null || topicListBeanVo.topicId == null) {
                return;
            } else {
                String url = NetworkUrl.getImageUrl(topicListBeanVo.topicImageUrl);
                Intent intent = new Intent(this, TopicDetailsActivity.class);
                intent.putExtra("h5Url", topicListBeanVo.topicUrl);
                intent.putExtra("title", topicListBeanVo.topicName);
                intent.putExtra("sharePicUrl", url);
                intent.putExtra("description", topicListBeanVo.topicDesc);
                intent.putExtra("infoId", topicListBeanVo.topicId);
                startActivity(intent);
            }
        } else if (msg.what == WX_DETAIL_DELECT) {
            // Shown for a 204 error code, a parse failure, a request failure or no connection in
            // the fetches below.
            UIUtils.showErrorDialog(this, getString(R.string.video_file_not_exist), false);
            cancelLoadingDialog();
        } else if (msg.what == 1101) {
            // Compares msg.obj with the string "Y". Any other value hides both img_ar and
            // img_ar_2, the icons that open VideoPlayback from the two header rows.
            if (msg.obj.equals("Y")) {
                img_ar.setVisibility(View.VISIBLE);
                img_ar_2.setVisibility(View.VISIBLE);
            } else {
                img_ar.setVisibility(View.GONE);
                img_ar_2.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read at the very start so the tab list is available when MainPagerAdapter is built and
        // hands it to InfoFragment.
        selectList = (ArrayList<PreTab>) getIntent().getSerializableExtra("preferenceList");
        // The handler must exist before the fetches below start, because their callbacks post to
        // it.
        uiHandler = new UIHandler<>(this);
        setLanguage();
        CommonNetUtil.getEventsPopList();

        // Starts UploadCrashService through the application context with the FIRST log action.
        Intent mIntent = new Intent(HwcApp.getInstance(), UploadCrashService.class);
        mIntent.putExtra("action", HwcLogUploadUtil.LogAction.FIRST);
        HwcApp.getInstance().startService(mIntent);

        LogUtils.e(TAG, "onCreate: wx " + HwcApp.getInstance().getInfoId());
        // A pending infoId is used only when it is non-empty and is not the literal text "null".
        // When it is valid, the detail is fetched and then opened from the WX_DETAIL message.
        if (!TextUtils.isEmpty(HwcApp.getInstance().getInfoId()) && HwcApp.getInstance().getInfoId() != null && !"null".equals(HwcApp.getInstance().getInfoId())) {
            LogUtils.e(TAG, "onCreate: " + HwcApp.getInstance().getInfoId());
            getRefreshNetwork(HwcApp.getInstance().getInfoId());
        }
        // Topic, channel-info and channel ids each go to their own OpenDetailHelper; only the
        // topic id also rejects the literal "null".
        if (!TextUtils.isEmpty(HwcApp.getInstance().getTopicId()) && HwcApp.getInstance().getTopicId() != null && !"null".equals(HwcApp.getInstance().getTopicId())) {
            OpenDetailHelper openDetailHelper = new OpenDetailHelper(this);
            openDetailHelper.getTopicDetails(HwcApp.getInstance().getTopicId());
        }
        if (!TextUtils.isEmpty(HwcApp.getInstance().getChannelInfoId())) {
            OpenDetailHelper openDetailHelper = new OpenDetailHelper(this);
            openDetailHelper.getChannelInfoDetails(HwcApp.getInstance().getChannelInfoId());
        }
        if (!TextUtils.isEmpty(HwcApp.getInstance().getChannelId())) {
            OpenDetailHelper openDetailHelper = new OpenDetailHelper(this);
            openDetailHelper.openChannelActivity(HwcApp.getInstance().getChannelId());
        }
        // A pending screen name, for example "MessageActivity", is opened straight away;
        // openActivity clears it.
        if (!TextUtils.isEmpty(HwcApp.getInstance().getOpenActivity())) {
            openActivity(HwcApp.getInstance().getOpenActivity());
        }
        // The pending-link handling above runs before the superclass onCreate.
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("bbbbbbbbbbbbbbbbbb");
        textView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300);
        textView.setLayoutParams(params);
    }

    /**
     * Only "MessageActivity" is recognised. It slides in from the right, and the stored name is
     * then reset to "" so a later onCreate does not open it again. Any other name is ignored and
     * left stored.
     */
    private void openActivity(String openActivity) {
        switch (openActivity) {
            case "MessageActivity":
                Intent messageIntent = new Intent(this, MessageActivity.class);
                startActivityFromRight(this,messageIntent);
                HwcApp.getInstance().setOpenActivity("");
                break;
            default:
                break;
        }

    }

    private void cancelLoadingDialog() {
        // Does nothing when no dialog exists, when it is not showing, or when the activity is
        // finishing, which avoids dismissing a dialog whose window is going away.
        if (null != mLoadingDialog && mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Fetches one topic by infoId from the hot-topic endpoint and posts the first match as
     * WX_TOPIC_DETAIL. An error code, an empty list or an exception posts WX_DETAIL_DELECT.
     */
    private void getTopicDetails(String infoId, String language) {
        if (HCNetUtils.isConnect(this)) {
            NetWorkManage netWorkManage;
            // An empty language uses NetWorkManage's default constructor; otherwise the language
            // is passed through to it.
            if (TextUtils.isEmpty(language)) {
                netWorkManage = new NetWorkManage(this);
            } else {
                netWorkManage = new NetWorkManage(this, language);
            }
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("infoId", infoId);

            netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errorCode = jsonObject.get("errCode").toString();
                        // Only errCode "0000" counts as success; any other code, for example
                        // "204", goes straight to the error message.
                        if (!"0000".equals(errorCode)) {
                            uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                        } else {
                            Type type = new TypeToken<ArrayList<TopicVo>>() {
                            }.getType();
                            String result = jsonObject.get("result").toString();
                            // The topic list sits at result.infoList, so "result" is parsed a
                            // second time as JSON before Gson reads the array.
                            result = new JSONObject(result).get("infoList").toString();
                            List<TopicVo> newDatas = new Gson().fromJson(result, type);
                            if (newDatas != null && newDatas.size() > 0) {
                                TopicVo topicListBeanVo = newDatas.get(0);
                                Message msg = Message.obtain();
                                msg.what = WX_TOPIC_DETAIL;
                                msg.obj = topicListBeanVo;
                                uiHandler.sendMessage(msg);
                            } else {
                                uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                            }
                            // The stored topic id is cleared after a "0000" response is handled
                            // and on request failure, so it is not reused.
                            HwcApp.getInstance().setTopicId(null);
                        }
                    } catch (Exception e) {
                        uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    LogUtils.i("initData", "onFailure: ");
                    uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                    HwcApp.getInstance().setTopicId(null);
                }
            }, 200);
            String url = NetworkUrl.HOTTOPIC_LIST_INFO;
            netWorkManage.getRequestByVorryByMap(url, parmas);
        } else {
            // With no connection, the error is posted without a request being sent.
            uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
            HwcApp.getInstance().setInfoId(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        /*
		 * 这里对手机状态栏进行了动态的设置。
		 */
        int statusBarHeight = HCAppUtils.getStatusBarHeight(this);
        LogUtils.i(TAG, "statusBarHeight=" + statusBarHeight);
        // Uses the deprecated Display.getWidth, which gives the width in pixels.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        LogUtils.i(TAG, "screenWidth=" + screenWidth);
        HCSharedPreUtil.save("screenWidth", screenWidth);
        // Marks that the main screen exists; onBackPressed sets this back to false before the app
        // closes.
        HCSharedPreUtil.save("hasMainAct", true);

        titleTv = (TextView) findViewById(R.id.tv_title);
        stateView = (View) findViewById(R.id.state_view);
        enterRl = (RelativeLayout) findViewById(R.id.enter_rl);
        allKindTv = (TextView) findViewById(R.id.all_kind_tv);
        searchRl = (LinearLayout) findViewById(R.id.search_rl);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_ar = (ImageView) findViewById(R.id.img_ar);
        img_mini = (ImageView) findViewById(R.id.img_mini);
        settingIv = (ImageView) findViewById(R.id.settings_iv);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);

        // The status-bar spacer view is sized to the measured status-bar height, so the header
        // starts just below the system bar.
        ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        stateView.requestLayout();


        mainHead = (View) findViewById(R.id.main_head);
        tabLL = (LinearLayout) findViewById(R.id.tab_layout);
        selectionTv = (TextView) findViewById(R.id.selection_tv);
        foundTv = (TextView) findViewById(R.id.found_tv);
        hotRankTv = (TextView) findViewById(R.id.hot_rank_tv);
        exhibitionTv = (TextView) findViewById(R.id.exhibition_tv);
        head_rl_1 = (RelativeLayout) findViewById(R.id.head_rl_1);
        head_rl_2 = (RelativeLayout) findViewById(R.id.head_rl_2);
        head_rl_3 = (RelativeLayout) findViewById(R.id.head_rl_3);
        img_ar_2 = (ImageView) findViewById(R.id.img_ar_2);
        img_me_2 = (ImageView) findViewById(R.id.img_me_2);
        img_search_2 = (ImageView) findViewById(R.id.img_search_2);
        img_back = (ImageView) findViewById(R.id.img_back);

        hotRankTv.setOnClickListener(this);
        exhibitionTv.setOnClickListener(this);
        searchRl.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_ar.setOnClickListener(this);
        img_mini.setOnClickListener(this);
        allKindTv.setOnClickListener(this);
        selectionTv.setOnClickListener(this);
        foundTv.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        img_ar_2.setOnClickListener(this);
        img_me_2.setOnClickListener(this);
        img_search_2.setOnClickListener(this);
        enterRl.setOnClickListener(this);
        img_back.setOnClickListener(this);
        // Listeners are attached before the first tab is marked, and setTabSelected needs tabLL,
        // which is bound above.
        fragmentbackCallback = this;

        // 设置第一个tab默认被选中
        setTabSelected(selectionTv);
        // offscreenPageLimit 3 keeps the current page plus three others, so all four pages stay
        // alive and are not recreated when the user switches tabs.
        mAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        HcHwaTools.onEvent("homepage", "查看精选分栏", null);
                        setTabSelected(selectionTv);
                        current_tab = 0;
                        head_rl_1.setVisibility(View.VISIBLE);
                        head_rl_2.setVisibility(View.GONE);
                        head_rl_3.setVisibility(View.GONE);
                        break;
                    case 1:
                        HcHwaTools.onEvent("rank", "展会", null);
                        setTabSelected(exhibitionTv);
                        // getItem returns the instance stored by instantiateItem, so this is the
                        // live ExpoFragment that supplies its own title.
                        ExpoFragment expoFragment = (ExpoFragment) mAdapter.getItem(1);
                        String title = expoFragment.getTitle();
                        titleTv.setText(title);
                        current_tab = 1;
                        head_rl_1.setVisibility(View.GONE);
                        head_rl_2.setVisibility(View.VISIBLE);
                        head_rl_3.setVisibility(View.GONE);
                        break;
                    case 2:
                        HcHwaTools.onEvent("rank", "查看发现分栏", null);
                        setTabSelected(foundTv);
                        titleTv.setText(R.string.found_tab);
                        current_tab = 2;
                        head_rl_1.setVisibility(View.GONE);
                        head_rl_2.setVisibility(View.VISIBLE);
                        head_rl_3.setVisibility(View.GONE);
                        break;
                    case 3:
                        setTabSelected(hotRankTv);
                        titleTv.setText(R.string.hot_rank1);
                        // Page 3 stores 2 in current_tab; this still selects header row 2 in
                        // onBack and on img_back.
                        current_tab = 2;
                        head_rl_1.setVisibility(View.GONE);
                        head_rl_2.setVisibility(View.VISIBLE);
                        head_rl_3.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The dialog is built once here and set up again on each resume in initApplyAuthDialog.
        applyAuthDialog = new ApplyAuthDialog(MainActivity.this);
    }

    /**
     * Runs on every resume. When the account is not verified, the prompt is shown at most once
     * every 7 days: 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still fits in an int.
     */
    private void initApplyAuthDialog() {
        if (!IPreferences.getAutnState()) {
            // Defaults to 123 ms, so on first use the elapsed time is far above a week and the
            // check passes.
            long lastShowTime = HCSharedPreUtil.read("last_show_applyauthdialog", 123L);
            if (System.currentTimeMillis() - lastShowTime >= 7 * 24 * 3600 * 1000) {
                loginType = IPreferences.getUserLoginType();
                // Because loginType must equal 1, the first test is always true when the third
                // holds. The prompt therefore appears only for type-1 logins with "GUEST"
                // permission, and its next button leads to AuthEmailActivity.
                if (loginType != 2 && IPreferences.getPermission().equals("GUEST") && loginType == 1) {
                    applyAuthDialog.setMyTitle(getResources().getString(R.string.login_auth_improve_member));
                    applyAuthDialog.setListener(new ApplyAuthDialog.OnBtnClickListener() {
                        @Override
                        public void onCancel() {
                            applyAuthDialog.dismiss();
                        }

                        @Override
                        public void onNext() {
                            applyAuthDialog.dismiss();
                            goToAutoActivity();
                        }
                    });
                    applyAuthDialog.show();
                    // The time is saved when the dialog is shown, not when it is dismissed, so
                    // cancelling still starts a new seven-day wait.
                    HCSharedPreUtil.save("last_show_applyauthdialog", System.currentTimeMillis());
                }
            }
        }

    }

    /**
     * Login type 1 opens email verification; any other value opens phone verification.
     */
    private void goToAutoActivity() {
        if (loginType == 1) {
            Intent intentEmail = new Intent(MainActivity.this, AuthEmailActivity.class);
            startActivity(intentEmail);
        } else {
            Intent intentPhone = new Intent(MainActivity.this, AuthPhoneActivity.class);
            startActivity(intentPhone);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume, so the prompt can appear each time the user comes back to
        // the screen.
        initApplyAuthDialog();
    }

    /**
     * Inflates the menu shell, puts MainMenuFragment into its container, and builds menuAnim,
     * which onBack and closeFragment use to close it.
     */
    private void initMenuView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.menu_layout);
        // Inflated with a null parent, so the layout is added to menu_layout afterwards by
        // addView.
        menuLayout = LayoutInflater.from(this).inflate(R.layout.main_menu_layout, null);
        meFragemnt = new MainMenuFragment();
        meFragemnt.setBackInterface(this);
        meFragemnt.setBackListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.menu_container, meFragemnt);
        ft.commit();

        frameLayout.addView(menuLayout);
        // Making the menu clickable stops taps from passing through to the views underneath it.
        menuLayout.setClickable(true);
        menuAnim = new CustomVerticalAnimation.EyepetizerMenuBuilder(HwcApp.getInstance(), menuLayout, null).build(true);
    }

    /**
     * Slides the view down from one full screen height above its place (translationY = -height) to
     * 0 over 350 ms, and makes it visible as soon as the animation starts so the slide can be
     * seen.
     */
    private ObjectAnimator buildMenuOpenAnimation(final View menuView) {
        ObjectAnimator menuOpenAnimation = ObjectAnimator.ofFloat(menuView, TRANSLATION, -getHeight(mContext), 0);
        menuOpenAnimation.setInterpolator(mInterpolator);
        menuOpenAnimation.setDuration(350);
        menuOpenAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                menuView.setVisibility(View.VISIBLE);
            }
        });
        return menuOpenAnimation;
    }

    /**
     * The reverse of the open animation: it slides from 0 to minus the screen height and hides the
     * view with GONE only once the slide has ended.
     */
    private ObjectAnimator buildMenuCloseAnimation(final View menuView) {
        ObjectAnimator menuCloseAnimation = ObjectAnimator.ofFloat(menuView, TRANSLATION, 0, -getHeight(mContext));
        menuCloseAnimation.setInterpolator(mInterpolator);
        menuCloseAnimation.setDuration(350);
        menuCloseAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                menuView.setVisibility(View.GONE);
            }
        });
        return menuCloseAnimation;
    }

    /**
     * Returns the full display height in pixels from DisplayMetrics, for example 1920 on a
     * 1080x1920 screen, which sets how far the menu slides.
     */
    public int getHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    // 初始化搜索
    private void initSearchView() {
        // Mirrors initMenuView for search: the fragment replaces the contents of search_layout,
        // and searchAnim is the animation closeFragment uses for a SearchFragment.
        searchFragemnt = new SearchFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.search_layout, searchFragemnt);
        ft.commit();

        searchLayout = (FrameLayout) findViewById(R.id.search_layout);
        searchLayout.setClickable(true);
        searchAnim = new CustomVerticalAnimation.EyepetizerMenuBuilder(HwcApp.getInstance(), searchLayout, null).build(true);
    }

    /**
     * Two presses within 2000 ms exit the app. For example, a press at t=10,000 shows the toast
     * and stores 10,000; a second press at 11,500 gives 1,500, which is not above 2000, so the
     * exit path runs.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.show(this, R.string.once_again);
            mExitTime = System.currentTimeMillis();
        } else {
            // Before exiting it clears the first-launch flag, removes the floating window and its
            // menu, resets "hasMainAct" and cancels every notification posted by the app.
            HCSharedPreUtil.save("is_first_launch", false);
            HwcApp.getInstance().getFloatViewManager().removeFloatWindow();
            HwcApp.getInstance().getFloatViewManager().closeMenu();
            HCSharedPreUtil.save("hasMainAct", false);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            // Exit is delayed by 500 ms before AppManager closes the app's activities.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.exit();
                    AppManager.getAppManager().exit();
                }
            },500);
        }
    }

    /**
     * Clears the stored profile fields, starts the version check, marks the app as logged in and
     * asks the push helper to set up receiving.
     */
    private void initData() {
        cleanCache();
        check();
        HwcApp.getInstance().setLogined(true);
        IInitPush iInitPush = new IInitPush();
        iInitPush.getReceviable(this);
    }

    /**
     * Connects HMSAgent and then requests a push token; both results are only logged.
     */
    private void initHwPush() {
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                LogUtils.i("HMS connect end:" + rst);
            }
        });
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                LogUtils.i("get token: end" + " code=" + rtnCode);
            }
        });
    }

    /**
     * [先清理缓存]
     */
    private void cleanCache() {
        // Each of the six profile keys is overwritten with an empty string rather than removed.
        HCSharedPreUtil.save("roleName", "");
        HCSharedPreUtil.save("headImgId", "");
        HCSharedPreUtil.save("nickname", "");
        HCSharedPreUtil.save("userAccount", "");
        HCSharedPreUtil.save("userId", "");
        HCSharedPreUtil.save("userName", "");
    }


    /**
     * VersionStateCheckHelper needs init with this activity before doCheck.
     */
    private void check() {
        VersionStateCheckHelper versionStateCheckHelper = new VersionStateCheckHelper();
        versionStateCheckHelper.init(this);
        versionStateCheckHelper.doCheck();
    }

    /**
     * Dispatches on view id. Tab clicks set the tab colour and jump to the page without a smooth
     * scroll, and the search buttons ignore fast repeat clicks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_back:
                // Closes the menu and restores header row 1 on the picks tab, or header row 2 on
                // any other tab, the same as onBack.
                menuAnim.close();
                if (current_tab == 0) {
                    head_rl_1.setVisibility(View.VISIBLE);
                    head_rl_2.setVisibility(View.GONE);
                    head_rl_3.setVisibility(View.GONE);
                } else {
                    head_rl_1.setVisibility(View.GONE);
                    head_rl_2.setVisibility(View.VISIBLE);
                    head_rl_3.setVisibility(View.GONE);
                }
                break;
            case R.id.settings_iv:
                Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.all_kind_tv:
                Intent kindIntent = new Intent(this, AllKindActivity.class);
                // Request code 1000. onActivityResult checks only resultCode 1234, which moves the
                // pager to page 3.
                startActivityForResult(kindIntent, 1000);
                overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left);
                break;
            case R.id.selection_tv:
                setTabSelected(selectionTv);
                // setCurrentItem fires onPageSelected when the page changes, which repeats the tab
                // colouring and also updates the title and header rows.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.exhibition_tv:
                setTabSelected(exhibitionTv);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.found_tv:
                setTabSelected(foundTv);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.hot_rank_tv:
                setTabSelected(hotRankTv);
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.enter_rl:
            case R.id.img_me_2:
                startActivityFromRight(this, new Intent(this, MeActivity.class));
                break;
            case R.id.search_rl:
                // HCUtils.isFastClick ends the click early when it reports a rapid repeat, so a
                // double tap does not open two search screens.
                if (HCUtils.isFastClick()) {
                    return;
                }
                startActivityFromRight(this, new Intent(this, SearchActivity.class));
                break;
            case R.id.img_search_2:
                if (HCUtils.isFastClick()) {
                    return;
                }
                startActivityFromRight(this, new Intent(this, SearchActivity.class));
                break;
            case R.id.img_mini:
                WXMiniUtil.getInstance().openMini();
                break;
            case R.id.img_ar:
            case R.id.img_ar_2:
                // Both icon variants, one in header row 1 and one in header row 2, open
                // VideoPlayback.
                Intent intent = new Intent(MainActivity.this, VideoPlayback.class);
                startActivity(intent);
                break;

        }

    }


    /**
     * Colours the chosen tab as primary and every other child of tabLL as the non-selected colour,
     * clearing their selected state. Every child of tabLL must be a TextView, or the cast fails.
     */
    private void setTabSelected(TextView tabSelected) {
        tabSelected.setTextColor(getResources().getColor(R.color.text_primary));
        int size = tabLL.getChildCount();
        int nonSelectedColor = getResources().getColor(R.color.hc_30ffffff);
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) tabLL.getChildAt(i);
            // The chosen tab is compared by reference and skipped, so only the others are reset.
            if (tabSelected == textView) {
                continue;
            }
            textView.setSelected(false);
            textView.setTextColor(nonSelectedColor);
        }
    }


    /**
     * Jumps to page i without a smooth scroll. Tab colours change only through onPageSelected.
     */
    public void goDetailFragment(int i) {
        viewPager.setCurrentItem(i, false);
    }

    /**
     * Fetches the detail for a pending infoId. A usable response posts WX_DETAIL; a 204 error
     * code, an exception, a failure or no connection each clear infoId and post WX_DETAIL_DELECT.
     */
    private void getRefreshNetwork(String infoId) {
        if (HCNetUtils.isConnect(this)) {
            NetWorkManage netWorkManage = new NetWorkManage(this);
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("infoId", infoId);

            netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    try {
                        LogUtils.e(TAG, "success:FROM WX  " + response);
                        // Parsed with fastjson here, unlike the org.json parsing in
                        // getTopicDetails; Gson then reads the "result" member.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response);

                        // Only an errCode of "204" is treated as an error here. A null parse
                        // result falls into the else branch, where the get throws and the catch
                        // posts the error message.
                        if (jsonObject != null && jsonObject.containsKey("errCode") && "204".equals(jsonObject.getString("errCode"))) {
                            HwcApp.getInstance().setInfoId(null);
                            uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                        } else {
                            // The analytics calls below read mediaDetailInfo.infoId and infoTitle
                            // after it is posted to the handler.
                            MediaDetailInfo mediaDetailInfo = new Gson().fromJson(jsonObject.get("result").toString(), MediaDetailInfo.class);
                            Message msg = Message.obtain();
                            msg.what = WX_DETAIL;
                            msg.obj = mediaDetailInfo;
                            uiHandler.sendMessage(msg);
                            // On this path infoId is cleared once the detail has been sent; the analytics
                            // event depends on browserType "0" to "3", and other values log
                            // nothing.
                            HwcApp.getInstance().setInfoId(null);
                            if (!TextUtils.isEmpty(HwcApp.getInstance().getBrowserType())) {
                                if ("1".equals(HwcApp.getInstance().getBrowserType())) {
                                    HcHwaTools.onEvent("wechat_article_share", "从微信打开分享资讯链接", mediaDetailInfo.infoId + "#" + mediaDetailInfo.infoTitle);
                                } else if ("0".equals(HwcApp.getInstance().getBrowserType())) {
                                    HcHwaTools.onEvent("browser_article_share", "从浏览器打开分享资讯链接", mediaDetailInfo.infoId + "#" + mediaDetailInfo.infoTitle);
                                } else if ("2".equals(HwcApp.getInstance().getBrowserType())) {
                                    HcHwaTools.onEvent("share_article_facebook", "从facebook打开分享资讯链接", mediaDetailInfo.infoId + "#" + mediaDetailInfo.infoTitle);
                                } else if ("3".equals(HwcApp.getInstance().getBrowserType())) {
                                    HcHwaTools.onEvent("share_article_linkedin", "从Linkedin打开分享资讯链接", mediaDetailInfo.infoId + "#" + mediaDetailInfo.infoTitle);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure clears the pending id, so the same broken link is not
                        // tried again.
                        HwcApp.getInstance().setInfoId(null);
                        uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                    }
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    HCLogUtil.i("initData", "onFailure: ");
                    HwcApp.getInstance().setInfoId(null);
                    uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);

                }
            }, 200);
            String url = NetworkUrl.FIND_INFO_DETAIL_URL;
            netWorkManage.getRequestByVorryByMap(url, parmas);
        } else {
            // With no connection, the id is cleared and the error shown without any request.
            uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
            HwcApp.getInstance().setInfoId(null);
        }
    }

    /**
     * Search fragments close with searchAnim and every other fragment closes with menuAnim. Both
     * are null-checked because they exist only after initSearchView and initMenuView have run.
     */
    @Override
    public void closeFragment(Fragment fragment) {
        if (fragment instanceof SearchFragment) {
            if (searchAnim != null) {
                searchAnim.close();
            }
        } else {
            if (menuAnim != null) {
                menuAnim.close();
            }
        }
    }

    /**
     * Only records the fragment; it does not change the pager.
     */
    @Override
    public void setSelectFragmnet(Fragment selectedFragment) {
        curFragment = selectedFragment;
    }

    /**
     * Unlike the tab clicks, this jump and setHotSelected use the pager's default smooth scroll.
     */
    public void setFoundSelected() {
        setTabSelected(foundTv);
        viewPager.setCurrentItem(2);
    }

    public void setHotSelected() {
        setTabSelected(hotRankTv);
        viewPager.setCurrentItem(3);
    }

    /**
     * Positions 0 to 3 colour the matching tab; any other value skips the colouring but is still
     * passed to setCurrentItem.
     */
    public void setFragmentSelected(int position) {
        switch (position) {
            case 0:
                setTabSelected(selectionTv);
                break;
            case 1:
                setTabSelected(exhibitionTv);
                break;
            case 2:
                setTabSelected(foundTv);
                break;
            case 3:
                setTabSelected(hotRankTv);
                break;
        }
        viewPager.setCurrentItem(position, false);
    }

    /**
     * MainMenuFragment's back callback. It closes the menu and shows the header row that matches
     * current_tab, as the img_back click does.
     */
    @Override
    public void onBack() {
        menuAnim.close();
        if (current_tab == 0) {
            head_rl_1.setVisibility(View.VISIBLE);
            head_rl_2.setVisibility(View.GONE);
            head_rl_3.setVisibility(View.GONE);
        } else {
            head_rl_1.setVisibility(View.GONE);
            head_rl_2.setVisibility(View.VISIBLE);
            head_rl_3.setVisibility(View.GONE);
        }
    }

    /**
     * Full screen hides the status spacer, the header and the tab strip; leaving full screen shows
     * all three again.
     */
    @Override
    public void onToggleFullScreenClick(boolean isFullScreen) {
        if (isFullScreen) {
            stateView.setVisibility(View.GONE);
            mainHead.setVisibility(View.GONE);
            tabLL.setVisibility(View.GONE);
        } else {
            stateView.setVisibility(View.VISIBLE);
            mainHead.setVisibility(View.VISIBLE);
            tabLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches on resultCode, not requestCode, so any returning screen with result 1234 moves the
     * pager to page 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1234:
                goDetailFragment(3);
                break;
            default:
        }

        // Every result is also passed to the LinkedIn and Facebook share helpers; getInstance is
        // called first so each helper exists before its static handler runs.
        LinkedinShareUtil.getInstance();
        LinkedinShareUtil.onActivityResult(this, requestCode, resultCode, data);
        FacebookUtil.getInstance(this);
        FacebookUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the stored user account to the language endpoint when connected; the response and any
     * error are only logged.
     */
    private void setLanguage() {
        if (HCNetUtils.isConnect(this)) {
            NetWorkManage netWorkManage = new NetWorkManage(this);
            HashMap<String, String> parmas = new HashMap<>();
            String userAccount = IPreferences.getUserAccount();
            parmas.put("userAccount", userAccount);
            netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    LogUtils.i("MainActivity", response);
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    LogUtils.e("MainActivity", error);
                }
            }, 200);
            String url = NetworkUrl.SETLANGUAGE_URL;
            netWorkManage.getRequestByVorryByMap(url, parmas);
        } else {
            LogUtils.e("MainActivity", "setUserLang fail,net is not connect");
        }
    }

    /**
     * Each registered listener sees every touch event before normal dispatch; their handling
     * cannot consume the event, because super is always called.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyTouchListener listener : onTouchListeners) {
            if (listener != null) {
                listener.onTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adding the same listener twice makes it receive each event twice.
     */
    public void registerMyTouchListener(MyTouchListener MyTouchListener) {
        onTouchListeners.add(MyTouchListener);
    }

    /**
     * ArrayList.remove removes only the first matching entry, so a listener added twice needs two
     * calls to unregister.
     */
    public void unregisterMyTouchListener(MyTouchListener MyTouchListener) {
        onTouchListeners.remove(MyTouchListener);
    }

    /**
     * Holds the four page fragments at fixed positions: 0 InfoFragment, 1 ExpoFragment, 2
     * FoundFragment and 3 HotRankFragment.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * getCount returns this array's length, so the pager always has four pages.
         */
        private Fragment[] fragments = new Fragment[4];

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            InfoFragment infoFragment = new InfoFragment();
            Bundle bundle = new Bundle();
            // selectList is read when the adapter is built, so it must already be set by onCreate.
            bundle.putSerializable("preferenceList", selectList);
            infoFragment.setArguments(bundle);
            fragments[0] = infoFragment;
            ExpoFragment fragment = new ExpoFragment();
            fragments[1] = fragment;
            fragments[2] = new FoundFragment();
            fragments[3] = new HotRankFragment();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        /**
         * super.instantiateItem may return a fragment that FragmentManager restored instead of the
         * one built in the constructor; storing it keeps getItem in step with the fragment
         * actually on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
