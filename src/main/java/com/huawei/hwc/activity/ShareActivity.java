/*
 * Lets the user pick up to 50 contacts and share an item with them through a server call; the
 * item's id comes from the launching intent. Start-up sends two network requests, one for the
 * contact list and one for the user role, and reads the locally stored frequent contacts on a
 * background thread. A handler message polls until the role and the contacts have both arrived;
 * the contacts are then sorted and indexed on a single worker thread, and the list is built on the
 * UI thread. A selection made in the frequent, full, search or selected list is mirrored into the
 * others by matching equal Contact objects. Confirming stores the selection locally, sends the
 * comma-joined user ids, and finishes with a success or failure result code.
 */
package com.huawei.hwc.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.viewpager_indicator.UnderlinePageIndicator;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseInputActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.ContactsAdapter;
import com.huawei.hwc.adapter.ContactsAdapter.RoleName;
import com.huawei.hwc.adapter.FakePagerAdapter;
import com.huawei.hwc.adapter.SelectedContactsAdapter;
import com.huawei.hwc.dao.ContactDao;
import com.huawei.hwc.entity.Contact;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.ContactsSortUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.sidebar.CharacterParser;
import com.huawei.hwc.widget.sidebar.SideBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 分享功能界面
 */
public class ShareActivity extends BaseInputActivity
        implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, OnHandleUIMessage {
    /**
     * 默认一次最多可以选择的联系人的数目
     */
    private static final int DEFAULT_SELECTED_CONTACTS_MAX_SIZE = 50;
    /**
     * 选中字符提示的默认显示时长
     */
    private static final int DEFAULT_HIDE_SELECTED_CHARACTER_TIME = 2000;
    /**
     * 启动当前界面需要携带的资料id参数
     */
    public static final String PARAM_INFO_ID = "INFO_ID";
    /**
     * 启动当前界面可携带的播放时间参数
     */
    public static final String PARAM_PLAY_TIME = "PLAY_TIME";
    /**
     * 接收该activity返回的分享结果：成功
     */
    public static final int SHARE_RESULT_SUCCESS = 0x12;
    /**
     * 接收该activity返回的分享结果：失败
     */
    public static final int SHARE_RESULT_FAILED = 0x11;
    
    /**
     * 调服务器获取联系人列表
     */
    private static final int REQUEST_GET_CONTACTS = 1;
    /**
     * 调服务器分享资料
     */
    private static final int REQUEST_SHARE_INFO = 2;
    
    /**
     * Handler message codes handled in onHandleUIMessage. They must stay distinct from each other,
     * but they may share values with the REQUEST_ codes, which go to the network listener instead.
     */
    private static final int MSG_UPDATE_SELECTED_CONTACTS = 1;
    private static final int MSG_HIDE_CONTACTS_HAVE_OPEN_CHANNEL_HINT = 2;
    private static final int MSG_UPDATE_SEARCH_RESULT = 3;
    private static final int MSG_CONTACTS_DATA_READY = 4;
    /**
     * 关闭加载提示框
     */
    private static final int MSG_DISMISS_LOADING_DIALOG = 5;
    /**
     * 返回分享结果，并退出当前界面
     */
    private static final int MSG_CALL_SERVER_SHARE_RETURN = 6;
    /**
     * Each side bar touch queues another delayed copy without removing earlier ones, so the letter
     * hides 2000 ms after the oldest pending touch and shows again on the next touch.
     */
    private static final int MSG_HIDE_SELECTED_CHARACTER = 7;
    /**
     * Sent by SyncAllListStateTask after it has reconciled the selection flags, so the adapters
     * and the confirm label are redrawn on the UI thread.
     */
    private static final int MSG_NOTIFY_CONTACTS_STATE_CHANGED = 8;
    /**
     * First posted after 300 ms, then re-posted every 150 ms until both the role name and the
     * contact list are present. It is the only path that reaches prepareContactsData.
     */
    private static final int MSG_CHECK_IF_CONTACTS_READY = 9;
    /**
     * Puts the empty view into its failure state. It is sent for a failed contact load and also
     * for a failed role request.
     */
    private static final int MSG_QUERY_CONTACT_FAILED = 10;
    /**
     * 接口返回成功，解析失败
     */
    private static final int MSG_PARSE_SHARE_RETURN_FAILED = 11;
    /**
     * 初始化联系人列表
     */
    private static final int MSG_INIT_CONTACTS_VIEW = 12;
    
    /**
     * 是否是第一次进入该页面
     */
    private static final String IS_FIRST_ENTER = "IS_FIRST_ENTER";
    /**
     * Tell syncAllListState which list a tap came from, which decides what SyncAllListStateTask
     * reconciles.
     */
    private static final short LIST_TYPE_FREQ_USED = 1;
    private static final short LIST_TYPE_CONTACTS = 2;
    private static final short LIST_TYPE_SELECTED = 3;
    private static final short LIST_TYPE_SEARCH = 4;
    
    private ImageView mIVBack;
    
    private EditText mETSearch;
    private ImageButton mIBtnDeleteSearchKey;
    private TextView mTVHeadRight;
    private TextView mTVSearchOrCancel;
    private TextView mTVContactsHaveOpenHcChannelHint;
    private TextView mTVNoDataHint;
    
    private LinearLayout mLLTabs;
    private LinearLayout mLLCommonFreqUsedContactsTab;
    private LinearLayout mLLContactsTab;
    private LinearLayout mLLNoDataHint;
    private LinearLayout mLLNOSearchedData;
    private LinearLayout mLLSearchResult;
    private HorizontalScrollView mSVSelectedContacts;
    private FrameLayout mFLContacts;
    private FrameLayout mFLSearchBox;
    
    private TextView mTVCommonFreqUsed;
    private TextView mTVContacts;
    private TextView mTVSelectedCharacter;
    private LinearLayout mLoadingView;
    /**
     * 悬浮的索引头
     */
    private TextView mTVSectionTitle;
    /**
     * 索引条控件
     */
    private SideBar mSBContactsIndex;
    private EmptyView mEVLoadingAndNoData;
    private UnderlinePageIndicator mPageIndicator;
    
    private GridView mGVSelectedContacts;
    private ListView mLVFreqUsedContacts;
    private ListView mLVContacts;
    private ListView mLvSearchResult;
    private ImageView lv_search_no_result;
    
    /**
     * 联系人列表蒙层
     */
    private View mContactsCover;
    private View mContactsBottomLine;
    private View mFreqUsedContactsBottomLine;
    private View mMenuContentSplit;
    
    private InputMethodManager mIMManger;
    
    private HWCLoadingDialog mDlgLoading;
    
    private ViewPager mVPFake;
    
    /**
     * 表示选中的联系人列表
     */
    private List<Contact> mSelectedContacts;
    /**
     * Loaded from the local ContactDao rather than from the server reply, so they are matched
     * against mContacts with equals and indexOf, and only the selected flag is copied across.
     */
    private List<Contact> mFreqUsedContacts;
    /**
     * Server contact list, sorted by ContactsSortUtil before it is shown. A row's list view
     * position is used as its index here by onItemClick and by the side bar scan.
     */
    private List<Contact> mContacts;
    /**
     * Filled by the search task on the worker thread and copied into mSearchedContacts only on the
     * UI thread, so the adapter's list is only resized on the UI thread.
     */
    private List<Contact> mTempSearchResult;
    private List<Contact> mSearchedContacts;
    private ContactsAdapter mFreqUsedContactsAdapter;
    private ContactsAdapter mContactsAdapter;
    private ContactsAdapter mSearchContactsAdapter;
    private SelectedContactsAdapter mSelectedContactsAdapter;
    
    private ContactDao mContactDao;
    /**
     * Handler built around this activity; messages sent to it are handled in onHandleUIMessage,
     * which is how worker and network code reach the views.
     */
    private UIHandler<ShareActivity> mHandler;
    
    /**
     * Layout id of the tab last shown by switchContacts. cancelSearch, search-result taps and
     * sortContacts use it to restore or refresh the same tab.
     */
    private int mCurrentTabId;
    
    /**
     * Read from preferences at start and saved as false in onStop, so only the first visit opens
     * on the full contact list.
     */
    private boolean mIsFirstEnter = true;
    
    private String mInfoId;
    private String mUserId;
    private String mUserRoleName;
    
    /**
     * One worker thread, so tasks run one at a time in submission order. The frequent-contacts
     * load, sorting, searching, persisting and list syncing therefore never overlap, even though
     * they share the contact lists.
     */
    private ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();
    
    /**
     * Set true at the end of sortContacts on the worker thread; the full list is shown only when
     * this is true and the role name is set.
     */
    private boolean mIsContactSorted = false;
    /**
     * Set once the server list has been parsed, even if it is empty; the readiness poll waits for
     * it.
     */
    private boolean mIsQueryContactsFinished = false;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }
    
    /**
     * 初始化界面，获取联系人列表和常用联系人列表数据
     */
    @Override
    protected void init() {
        //获取handler实例
        mHandler = new UIHandler<>(this);
        // Order matters: the handler must exist before initData posts to it, views must be found
        // before listeners are set, and initData creates the lists and adapters that initViews
        // binds.
        mIsFirstEnter = HCSharedPreUtil.read(IS_FIRST_ENTER, true);
        mIMManger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mContactDao = ContactDao.getInstance();
        findViews();
        setListeners();
        initData();
        initViews();
    }
    
    /**
     * 获取界面控件
     */
    private void findViews() {
        mIVBack = (ImageView)findViewById(R.id.back_iv);
        lv_search_no_result = (ImageView)findViewById(R.id.lv_search_no_result);
        mETSearch = (ContainsEmojiEditText)findViewById(R.id.et_search);
        mTVSearchOrCancel = (TextView)findViewById(R.id.tv_search_or_cancel);
        mTVContactsHaveOpenHcChannelHint = (TextView)findViewById(R.id.tv_contacts_have_open_hc_channel_hint);
        mTVNoDataHint = (TextView)findViewById(R.id.tv_no_data_hint);
        
        mLLTabs = (LinearLayout)findViewById(R.id.ll_tabs);
        mLLCommonFreqUsedContactsTab = (LinearLayout)findViewById(R.id.ll_tab_frequently_used_contacts);
        mLLContactsTab = (LinearLayout)findViewById(R.id.ll_tab_contact_list);
        mSVSelectedContacts = (HorizontalScrollView)findViewById(R.id.hsv_selected_contacts);
        mLLSearchResult = (LinearLayout)findViewById(R.id.ll_search_result);
        mLLNoDataHint = (LinearLayout)findViewById(R.id.ll_no_contacts_hint);
        mLLNOSearchedData = (LinearLayout)findViewById(R.id.ll_no_search_data);
        
        mGVSelectedContacts = (GridView)findViewById(R.id.gv_selected_contacts);
        mLVFreqUsedContacts = (ListView)findViewById(R.id.lv_frequently_used_contacts);
        mLVContacts = (ListView)findViewById(R.id.lv_contacts);
        mLvSearchResult = (ListView)findViewById(R.id.lv_search_result);
        mContactsCover = (View)findViewById(R.id.half_transparent_cover);
        mSBContactsIndex = (SideBar)findViewById(R.id.sb_name_index);
        mContactsBottomLine = findViewById(R.id.contacts_bottom_line);
        mFreqUsedContactsBottomLine = findViewById(R.id.common_freq_used_contacts_bottom_line);
        mIBtnDeleteSearchKey = (ImageButton)findViewById(R.id.ibtn_delete_search_key);
        mTVHeadRight = (TextView)findViewById(R.id.tv_right_button);
        mFLContacts = (FrameLayout)findViewById(R.id.fl_contacts);
        mFLSearchBox = (FrameLayout)findViewById(R.id.fl_search_box);
        
        mTVCommonFreqUsed = (TextView)findViewById(R.id.tv_common_freq_used);
        mTVContacts = (TextView)findViewById(R.id.tv_contacts);
        
        mDlgLoading = new HWCLoadingDialog(this);
        mMenuContentSplit = findViewById(R.id.menu_content_split);
        mTVSelectedCharacter = (TextView)findViewById(R.id.tv_selected_character);
        mTVSectionTitle = (TextView)findViewById(R.id.tv_section_title);
        mEVLoadingAndNoData = (EmptyView)findViewById(R.id.ev_contacts);
        mLoadingView = (LinearLayout)mEVLoadingAndNoData.findViewById(R.id.loading_layout);
        mPageIndicator = (UnderlinePageIndicator)findViewById(R.id.upi_indicator);
        mVPFake = (ViewPager)findViewById(R.id.vp_fake);
        
        String srcScheme = "drawable://" + R.drawable.contacts_search_no_result;
        ImageLoader.getInstance().displayImage(srcScheme, lv_search_no_result);
        ImageView lv_no_contacts_hint = (ImageView)findViewById(R.id.lv_no_contacts_hint);
        srcScheme = "drawable://" + R.drawable.contacts_no_data;
        ImageLoader.getInstance().displayImage(srcScheme, lv_no_contacts_hint);
        ImageView iv_search = (ImageView)findViewById(R.id.iv_search);
        srcScheme = "drawable://" + R.drawable.contacts_search_icon;
        ImageLoader.getInstance().displayImage(srcScheme, iv_search);
    }
    
    /**
     * 设置监听器
     */
    private void setListeners() {
        // The activity itself is the click listener; onClick dispatches on the view id.
        mTVSearchOrCancel.setOnClickListener(this);
        mLLCommonFreqUsedContactsTab.setOnClickListener(this);
        mLLContactsTab.setOnClickListener(this);
        mIBtnDeleteSearchKey.setOnClickListener(this);
        mLVFreqUsedContacts.setOnItemClickListener(this);
        mLVContacts.setOnItemClickListener(this);
        mFLSearchBox.setOnClickListener(this);
        mGVSelectedContacts.setOnItemClickListener(this);
        mETSearch.setOnFocusChangeListener(this);
        mTVHeadRight.setOnClickListener(this);
        mContactsCover.setOnClickListener(this);
        mLvSearchResult.setOnItemClickListener(this);
        
        // A retry from the empty view repeats only the contact request, not the role request.
        mEVLoadingAndNoData.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                queryContacts();
            }
        });
        
        mETSearch.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isHandle = false;
                
                // Only the key-up of Enter starts a search and is consumed. Other keys, including
                // Enter's key-down, pass through to the EditText.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    doSearch(mETSearch.getText().toString().trim());
                    isHandle = true;
                }
                
                return isHandle;
            }
        });
        
        mSBContactsIndex.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {
            
            @Override
            public void onTouchingLetterChanged(String s) {
                //改变右上角的选中字符的文字显示
                mTVSelectedCharacter.setText(s);
                //设置右上角的选中字符为可见
                mTVSelectedCharacter.setVisibility(View.VISIBLE);
                //延时隐藏选中字符
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_SELECTED_CHARACTER, DEFAULT_HIDE_SELECTED_CHARACTER_TIME);
                
                // Any letter except the customer subtitle is found by scanning mContacts from the
                // split position for the first entry whose username equals the letter, ignoring
                // case. For example, touching B selects the first entry named b or B at or after
                // the split. The customer subtitle jumps to the top.
                if (!s.equals(getResources().getString(R.string.subtitle_customer))) {
                    int size = mContacts.size();
                    int start = 0;
                    
                    // A negative split position, such as the one sortContacts leaves for W3 users,
                    // makes the scan start at 0.
                    if (mContactsAdapter.getContactRoleSplitPosition() >= 0) {
                        start = mContactsAdapter.getContactRoleSplitPosition();
                    }
                    
                    for (int i = start; i < size; i++) {
                        Contact item = mContacts.get(i);
                        
                        if (StringUtils.isNotEmpty(item.getUsername())
                                && item.getUsername().equalsIgnoreCase(s)) {
                            mLVContacts.setSelection(i);
                            return;
                        }
                    }
                } else {
                    mLVContacts.setSelection(0);
                }
            }
        });
        
        mETSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch itself, so cursor
                // placement keeps working while this also raises the cover and the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 使后面的FLayout失去焦点
                    mFLSearchBox.setFocusable(false);
                    mFLSearchBox.setFocusableInTouchMode(false);
                    mETSearch.setEnabled(true);
                    mETSearch.setCursorVisible(true);
                    mETSearch.requestFocus();
                    // The half-transparent cover lies over the lists while typing; tapping it
                    // hides the cover and the keyboard again in onClick.
                    mContactsCover.setVisibility(View.VISIBLE);
                    onSearchInputStateChanged();
                    mIMManger.showSoftInput(mETSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                return false;
            }
        });
        
        mFLSearchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the frame around the field hands focus to the EditText, without showing
                // the cover or the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 使后面的FLayout失去焦点
                    mFLSearchBox.setFocusable(false);
                    mFLSearchBox.setFocusableInTouchMode(false);
                    mETSearch.setEnabled(true);
                    mETSearch.requestFocus();
                }
                return false;
            }
        });
        
        mETSearch.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked on every edit so the delete button and the search/cancel label follow
                // whether the field is empty.
                onSearchInputStateChanged();
            }
        });
        
        mLVContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating section title is hidden at the top of the list. Otherwise it names
                // the first visible row's section, using the customer subtitle for rows up to a
                // positive split. With a split of 5, row 3 shows the customer subtitle and row 7
                // shows the adapter's section.
                if (firstVisibleItem > 0) {
                    //滚动后立即关闭联系人提示框
                    if (mIsFirstEnter) {
                        mTVContactsHaveOpenHcChannelHint.setVisibility(View.GONE);
                    }
                    
                    mTVSectionTitle.setVisibility(View.VISIBLE);
                    
                    if (mContactsAdapter.getContactRoleSplitPosition() > 0
                            && firstVisibleItem <= mContactsAdapter.getContactRoleSplitPosition()) {
                        mTVSectionTitle.setText(getResources().getString(R.string.subtitle_customer));
                    } else {
                        mTVSectionTitle.setText(mContactsAdapter.getSectionForPosition(firstVisibleItem));
                    }
                } else {
                    //firstVisibleItem <= 0,不显示顶部标签
                    mTVSectionTitle.setVisibility(View.GONE);
                }
            }
        });
    }
    
    private void onSearchInputStateChanged() {
        // The label text is also state that onClick reads back: non-empty input shows the search
        // label, and an empty field shows cancel.
        if (mETSearch.getText().length() > 0) {
            mIBtnDeleteSearchKey.setVisibility(View.VISIBLE);
            mTVSearchOrCancel.setVisibility(View.VISIBLE);
            mTVSearchOrCancel.setText(R.string.search_label);
        } else {
            mIBtnDeleteSearchKey.setVisibility(View.GONE);
            mTVSearchOrCancel.setVisibility(View.VISIBLE);
            mTVSearchOrCancel.setText(R.string.cancel);
        }
    }
    
    /**
     * 初始化和业务逻辑相关的数据
     */
    private void initData() {
        // Both network requests start here. The replies are handled separately, so the delayed
        // check polls until both the role and the contacts are in.
        queryContacts();//加载联系人数据
        queryUserPermission();//判断权限
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_IF_CONTACTS_READY, 300);//判断数据是否加载成功
        
        try {
            // A missing info id is only reported here; share checks it again and refuses to send.
            mInfoId = getIntent().getStringExtra(PARAM_INFO_ID);
            
            if (StringUtils.isEmpty(mInfoId)) {
                ToastUtils.show(this, R.string.info_id_is_empty, false);
            }
            
            // The login name read here keys the frequent-contacts query and is stored as the
            // sharer id; it is read before the query task below is submitted.
            mUserId = HCSharedPreUtil.read("loginUsername", "");
        } catch (Exception e) {
            if (e != null) {
                LogUtils.e(e.getLocalizedMessage());
            }
        }
        
        mFreqUsedContacts = new ArrayList<>();
        mContacts = new ArrayList<>();
        mSearchedContacts = new ArrayList<>();
        mTempSearchResult = new ArrayList<>();
        mSelectedContacts = new ArrayList<>();
        // The full contacts adapter is not created here; prepareContactsData creates it once the
        // role is known, which is why several callers check it for null.
        mFreqUsedContactsAdapter = new ContactsAdapter(this, mFreqUsedContacts);
        mSearchContactsAdapter = new ContactsAdapter(this, mSearchedContacts);
        mSelectedContactsAdapter = new SelectedContactsAdapter(this, mSelectedContacts);
        
        // This is the first task queued on the worker thread.
        mSingleThreadPool.submit(new Runnable() {
            
            @Override
            public void run() {
                queryFreqUsedContacts();
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * 初始化联系人。主页面
     */
    private void initViews() {
        //数据
        List<View> mFakeViews = new ArrayList<>();
        // Two blank pages give the underline indicator two positions. switchContacts moves it to 0
        // for frequent contacts and to 1 for all contacts.
        mFakeViews.add(new View(this));
        mFakeViews.add(new View(this));
        FakePagerAdapter adapter = new FakePagerAdapter(mFakeViews);
        mVPFake.setAdapter(adapter);
        mPageIndicator.setViewPager(mVPFake);
        mPageIndicator.setFades(false);
        mPageIndicator.setSelectedColor(getResources().getColor(R.color.hc_fbda9e));
        mPageIndicator.setDividerPadding(1.0F);
        mIVBack.setFocusable(false);
        mIVBack.setClickable(true);
        mLVFreqUsedContacts.setAdapter(mFreqUsedContactsAdapter);
        mLvSearchResult.setAdapter(mSearchContactsAdapter);
        mGVSelectedContacts.setAdapter(mSelectedContactsAdapter);
        mIVBack.requestFocus();
        mTVHeadRight.setText(R.string.confirm);
        // Confirm stays disabled until notifySelectedContactsChanged finds at least one selected
        // contact.
        mTVHeadRight.setEnabled(false);
        
        // Runs only if the role is already set. Otherwise initContactsView runs later, through
        // MSG_INIT_CONTACTS_VIEW after sorting.
        if (StringUtils.isNotEmpty(mUserRoleName)) {
            initContactsView();
        }
        
        // The first visit opens the full list and later visits open the frequent list, which
        // queryFreqUsedContacts redraws once loaded.
        if (mIsFirstEnter) {
            switchContacts(R.id.ll_tab_contact_list);
        } else {
            //默认显示常用联系人列表
            switchContacts(R.id.ll_tab_frequently_used_contacts);
        }
    }
    
    /**
     * 获取当前用户的角色
     */
    private void queryUserPermission() {
        // Uses its own listener, so request code 0 is not one of the REQUEST_ codes. When errCode
        // is 0000 and the result is non-empty, the result's role field becomes mUserRoleName; a
        // parse error leaves it empty and the poll keeps waiting.
        NetWorkManage netManager = new NetWorkManage(this);
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            
            @Override
            public void success(String response, int requestCode) {
                ResultEntity entity = ResultEntity.parse(response);
                
                if ("0000".equals(entity.errCode) && !TextUtils.isEmpty(entity.result)) {
                    try {
                        String role = JSONObject.parseObject(entity.result).getString("role");
                        mUserRoleName = role;
                    } catch (Exception e) {
                        if (e != null) {
                            LogUtils.e(e.getLocalizedMessage());
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(String error, int requestCode) {
            
                // A failed role request shows the same failure state as a failed contact request.
                mHandler.sendEmptyMessage(MSG_QUERY_CONTACT_FAILED);
            }
        }, 0);
        netManager.getRequestByVorry(NetworkUrl.getFullMeUrlByName("getUserPermission"));
    }
    
    /**
     * 为联系人视图 准备数据
     */
    private void prepareContactsData() {
        ContactsAdapter.RoleName roleName = null;
        
        // An empty or unknown role leaves roleName null for the adapter, while sortContacts treats
        // the same case as W3.
        if (RoleName.W3.name().equals(mUserRoleName)) {
            roleName = RoleName.W3;
        } else if (RoleName.MANAGER.name().equals(mUserRoleName)) {
            roleName = RoleName.MANAGER;
        } else if (RoleName.CUSTOMER.name().equals(mUserRoleName)) {
            roleName = RoleName.CUSTOMER;
        }
        
        mContactsAdapter = new ContactsAdapter(this, mContacts, roleName);
        
        // Sorting runs on the worker thread, and only while the list is still unsorted.
        if (!mIsContactSorted) {
            mSingleThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    //需要首先解析联系人列表，以拿到索引列的值
                    sortContacts();
                }
            });
        }
    }
    
    /**
     * 条件成熟后，初始化联系人视图
     */
    private void initContactsView() {
        // Managers get the custom side bar index, redrawn at once with invalidate.
        if (RoleName.MANAGER.name().equals(mUserRoleName)) {
            mSBContactsIndex.setIsCustom(true);
            mSBContactsIndex.invalidate();
        }
        
        mLVContacts.setAdapter(mContactsAdapter);
        
        // When the contact tab is showing, running switchContacts again swaps the loading view for
        // the now-ready list.
        if (mCurrentTabId == R.id.ll_tab_contact_list) {
            switchContacts(R.id.ll_tab_contact_list);
        }
    }
    
    /**
     * 切换 常用联系人列表与联系人列表
     * @param tabId tab_id
     */
    private void switchContacts(int tabId) {
        //先清除可能的搜索结果显示
        mLLSearchResult.setVisibility(View.GONE);
        // Restores the tab bar, split line and indicator that doSearch hides, then shows one tab
        // and records its id in mCurrentTabId.
        mLLTabs.setVisibility(View.VISIBLE);
        mMenuContentSplit.setVisibility(View.VISIBLE);
        mPageIndicator.setVisibility(View.VISIBLE);
        
        if (tabId == R.id.ll_tab_frequently_used_contacts) {
            mTVContacts.setTextColor(getResources().getColor(R.color.hc_50ffffff));
            mTVCommonFreqUsed.setTextColor(getResources().getColor(R.color.text_primary));
            
            mContactsBottomLine.setBackgroundColor(Color.TRANSPARENT);
            mFreqUsedContactsBottomLine.setBackgroundColor(getResources().getColor(R.color.text_primary));
            
            mFLContacts.setVisibility(View.GONE);
            mEVLoadingAndNoData.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            
            if (mTVContactsHaveOpenHcChannelHint.getVisibility() == View.VISIBLE) {
                mTVContactsHaveOpenHcChannelHint.setVisibility(View.GONE);
            }
            
            // An empty frequent list shows the shared no-data hint with the frequent-contacts
            // text.
            if (!mFreqUsedContacts.isEmpty()) {
                mLVFreqUsedContacts.setVisibility(View.VISIBLE);
                mLLNoDataHint.setVisibility(View.GONE);
            } else {
                mLVFreqUsedContacts.setVisibility(View.GONE);
                mLLNoDataHint.setVisibility(View.VISIBLE);
                mTVNoDataHint.setText(R.string.no_freq_contacts_hint);
            }
            
            mFreqUsedContactsAdapter.notifyDataSetChanged();
            mPageIndicator.setCurrentItem(0);
            mCurrentTabId = R.id.ll_tab_frequently_used_contacts;
        } else if (tabId == R.id.ll_tab_contact_list) {
            mTVContacts.setTextColor(getResources().getColor(R.color.text_primary));
            mTVCommonFreqUsed.setTextColor(getResources().getColor(R.color.hc_50ffffff));
            mFreqUsedContactsBottomLine.setBackgroundColor(Color.TRANSPARENT);
            mContactsBottomLine.setBackgroundColor(getResources().getColor(R.color.text_primary));
            
            mLVFreqUsedContacts.setVisibility(View.GONE);
            mLLNoDataHint.setVisibility(View.GONE);
            
            // The full list appears only after sorting has finished and the role is known; until
            // then the loading view is shown.
            if (mIsContactSorted && StringUtils.isNotEmpty(mUserRoleName)) {
                mFLContacts.setVisibility(View.VISIBLE);
                //显示联系人列表  -隐藏错误页面
                mEVLoadingAndNoData.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
            } else {
                mFLContacts.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(mUserRoleName) && mIsContactSorted) {
                    if (mContacts.isEmpty()) {
                        mLLNoDataHint.setVisibility(View.VISIBLE);
                        mTVNoDataHint.setText(R.string.no_contacts_hint);
                    }
                } else {
                    mEVLoadingAndNoData.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }
            
            if (mContactsAdapter != null) {
                mContactsAdapter.notifyDataSetChanged();
            }
            
            mPageIndicator.setCurrentItem(1);
            mCurrentTabId = R.id.ll_tab_contact_list;
        }
    }
    
    /**
     * 处理控件的点击事件
     */
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_search_box:
                //before user input of search target
                mFLSearchBox.setFocusable(false);
                mFLSearchBox.setFocusableInTouchMode(false);
                mETSearch.setEnabled(true);
                mETSearch.requestFocus();
                break;
            
            case R.id.ibtn_delete_search_key:
                //删除输入框里的输入内容
                mETSearch.setText("");
                break;
            
            case R.id.tv_right_button:
                share();
                break;
            
            case R.id.tv_search_or_cancel:
                // The action is chosen by comparing the current label with the string resources,
                // so the label set by onSearchInputStateChanged, onFocusChange and doSearch serves
                // as the search state.
                String text = mTVSearchOrCancel.getText().toString();
                
                if (getResources().getText(R.string.search_label).equals(text)) {
                    doSearch(mETSearch.getText().toString().trim());
                } else if (getResources().getText(R.string.cancel).equals(text)) {
                    cancelSearch();
                }
                
                break;
            case R.id.ll_tab_frequently_used_contacts:
                switchContacts(R.id.ll_tab_frequently_used_contacts);
                break;
            case R.id.ll_tab_contact_list:
                switchContacts(R.id.ll_tab_contact_list);
                break;
            case R.id.half_transparent_cover:
                // Tapping the cover ends typing but keeps the entered text.
                mContactsCover.setVisibility(View.GONE);
                mETSearch.setCursorVisible(false);
                hideSoftInput();
                break;
            case R.id.btn_roger_that:
                if (mContactsAdapter != null) {
                    mContactsAdapter.notifyDataSetChanged();
                }
                
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        //标记不是第一次进入该界面
        HCSharedPreUtil.save(IS_FIRST_ENTER, false);
        
        if (mDlgLoading.isShowing()) {
            mDlgLoading.dismiss();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets already queued tasks finish but accepts no new ones. Removing all handler
        // messages stops the readiness poll and any delayed share result.
        mSingleThreadPool.shutdown();
        mHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * 搜索输入框焦点变化的回调
     * @param v v
     * @param hasFocus hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //当有焦点并且输入框内容大于零时才显示搜索按钮，否则显示取消按钮
        if (hasFocus && mETSearch.getText().length() > 0) {
            // Losing focus, or focusing an empty field, shows cancel. This method can show the
            // delete button but does not hide it.
            mTVSearchOrCancel.setText(R.string.search_label);
            mTVSearchOrCancel.setVisibility(View.VISIBLE);
        } else {
            mTVSearchOrCancel.setVisibility(View.VISIBLE);
            mTVSearchOrCancel.setText(R.string.cancel);
            
            if (mETSearch.getText().length() > 0) {
                mIBtnDeleteSearchKey.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void hideSoftInput() {
        mIMManger.hideSoftInputFromWindow(mETSearch.getWindowToken(), 0);
    }
    
    /**
     * 执行搜索动作
     * @param key 搜索的关键字
     */
    private void doSearch(final String key) {
        // A blank key is ignored, so Enter or the search label on whitespace changes nothing.
        if (StringUtils.isEmpty(key.trim())) {
            return;
        }
        
        // The screen switches to the result panel at once, hiding tabs, lists and cover; the
        // result list itself is filled when MSG_UPDATE_SEARCH_RESULT arrives.
        hideSoftInput();
        mIBtnDeleteSearchKey.setVisibility(View.GONE);
        mETSearch.clearFocus();
        mETSearch.setCursorVisible(false);
        mTVSearchOrCancel.setText(R.string.cancel);
        mMenuContentSplit.setVisibility(View.GONE);
        mLLNoDataHint.setVisibility(View.GONE);
        mLLTabs.setVisibility(View.GONE);
        mFLContacts.setVisibility(View.GONE);
        mLVFreqUsedContacts.setVisibility(View.GONE);
        mLLNoDataHint.setVisibility(View.GONE);
        mLLSearchResult.setVisibility(View.VISIBLE);
        mContactsCover.setVisibility(View.GONE);
        mPageIndicator.setVisibility(View.GONE);
        // Cleared on the UI thread before the task is queued. The single worker runs the task
        // after any earlier sort, so results follow the sorted order.
        mTempSearchResult.clear();
        
        mSingleThreadPool.submit(new Runnable() {
            
            @Override
            public void run() {
                // A contact matches when the key appears, ignoring case, in its username, W3
                // account or pinyin word. For example, key li matches a username Li Ming or a
                // stored word liming.
                for (Contact item : mContacts) {
                    String userName = item.getUsername();
                    String w3Acc = item.getW3account();
                    String spell = item.getUserWord();
                    
                    if ((StringUtils.isNotEmpty(userName) && userName.toLowerCase().contains(key.toLowerCase()))
                            || (StringUtils.isNotEmpty(w3Acc) && w3Acc.toLowerCase().contains(key.toLowerCase()))
                            || (StringUtils.isNotEmpty(spell) && spell.toLowerCase().contains(key.toLowerCase()))) {
                        // The selected flag is re-applied from mSelectedContacts by equals, so an
                        // already chosen match shows as checked.
                        for (Contact selected : mSelectedContacts) {
                            if (selected.equals(item)) {
                                item.setIsSelected(true);
                                break;
                            }
                        }
                        
                        // Section title rows are left out; RoleName.valueOf is reached only for a
                        // non-empty role name. The contains check keeps a contact that appears
                        // twice in mContacts from being listed twice.
                        if ((StringUtils.isEmpty(item.getRoleName())
                                || !RoleName.SECTION_TITLE.equals(RoleName.valueOf(item.getRoleName())))
                                && !mTempSearchResult.contains(item)) {
                            mTempSearchResult.add(item);
                        }
                    }
                }
                
                // The handler copies the temporary result into the adapter's list on the UI
                // thread.
                mHandler.sendEmptyMessage(MSG_UPDATE_SEARCH_RESULT);
            }
        });
    }
    
    /**
     * 取消一次搜索动作
     */
    private void cancelSearch() {
        // Clearing the text fires the text watcher, which shows the cancel label; hiding the label
        // afterwards in this method takes effect last.
        mETSearch.setText("");
        mETSearch.clearFocus();
        mETSearch.setCursorVisible(false);
        mMenuContentSplit.setVisibility(View.VISIBLE);
        mTVSearchOrCancel.setVisibility(View.GONE);
        mIBtnDeleteSearchKey.setVisibility(View.GONE);
        mLLSearchResult.setVisibility(View.GONE);
        mContactsCover.setVisibility(View.GONE);
        // Returns to whichever tab was shown before the search.
        switchContacts(mCurrentTabId);
        hideSoftInput();
    }
    
    /**
     * 执行分享动作，并请求接口，设置回调接口
     */
    private void share() {
        // Without network nothing is sent, and confirm stays enabled.
        if (noNetwork()) {
            return;
        }
        
        if (StringUtils.isEmpty(mInfoId)) {
            ToastUtils.show(this, R.string.info_id_can_not_be_empty);
        } else {
            // Confirm is disabled while the request is out. Only an unparsable reply enables it
            // again; every other outcome finishes the activity.
            mDlgLoading.setLoadingHint(R.string.sharing);
            mDlgLoading.show();
            mTVHeadRight.setEnabled(false);
            mSingleThreadPool.submit(new Runnable() {
                
                @Override
                public void run() {
                    // The selected contacts are stamped with the sharer id and the current time
                    // and written to ContactDao on the worker thread, whether or not the server
                    // accepts the share.
                    for (Contact contact : mSelectedContacts) {
                        //持久化selected contacts
                        contact.setSharerId(mUserId);
                        contact.setLatestUsedTime(new Date().getTime());
                    }
                    
                    mContactDao.add(mSelectedContacts);
                }
            });
            NetWorkManage netManager = new NetWorkManage(this);
            netManager.setJsonGetSuccessListener(mCallServerListener, REQUEST_SHARE_INFO);
            HashMap<String, String> params = new HashMap<>();
            // contactId is the comma-joined user id list, such as 12,34,56.
            params.put("contactId", collectSelectedUserIds());
            params.put("infoId", mInfoId);
            
            //携带播放时间参数时一并提交
            if (getIntent().getExtras().containsKey(PARAM_PLAY_TIME)) {
                params.put("playTime", getIntent().getStringExtra(PARAM_PLAY_TIME));
            }
            
            netManager.getRequestByVorryByMap(NetworkUrl.getFullMeUrlByName("shareInfo"), params);
        }
    }
    
    /**
     * UI线程
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        // Every message posted to mHandler lands here, so view changes requested by the worker
        // thread and the network callbacks are made in this method.
        switch (msg.what) {
            case MSG_NOTIFY_CONTACTS_STATE_CHANGED:
                notifySelectedContactsChanged();
                break;
            case MSG_CONTACTS_DATA_READY:
                // arg1 carries the tab layout id to show; a value of 0 or less is ignored.
                if (msg.arg1 > 0) {
                    switchContacts(msg.arg1);
                }
                break;
            case MSG_UPDATE_SEARCH_RESULT:
                mContactsCover.setVisibility(View.GONE);
                
                // An empty result shows the no-result panel instead of the list.
                if (!mTempSearchResult.isEmpty()) {
                    mLvSearchResult.setVisibility(View.VISIBLE);
                    mLLNOSearchedData.setVisibility(View.GONE);
                    mSearchedContacts.clear();
                    mSearchedContacts.addAll(mTempSearchResult);
                    mSearchContactsAdapter.notifyDataSetChanged();
                } else {
                    mLvSearchResult.setVisibility(View.GONE);
                    mLLNOSearchedData.setVisibility(View.VISIBLE);
                }
                
                break;
            case MSG_CALL_SERVER_SHARE_RETURN:
                // The 0x12 or 0x11 code becomes the activity's result code for the caller, and the
                // activity finishes in either case.
                if (SHARE_RESULT_SUCCESS == msg.arg1) {
                    setResult(SHARE_RESULT_SUCCESS);
                } else if (SHARE_RESULT_FAILED == msg.arg1) {
                    setResult(SHARE_RESULT_FAILED);
                }
                
                finish();
                break;
            case MSG_CHECK_IF_CONTACTS_READY:
                // Polls for as long as the role or the contacts are missing; onDestroy removes the
                // pending check.
                if (!StringUtils.isEmpty(mUserRoleName) && mIsQueryContactsFinished) {
                    //当角色获取到时，联系人也查询成功了，则直接排序、显示
                    prepareContactsData();
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_IF_CONTACTS_READY, 150L);
                }
                
                break;
            case MSG_INIT_CONTACTS_VIEW:
                initContactsView();
                break;
            case MSG_HIDE_SELECTED_CHARACTER:
                mTVSelectedCharacter.setVisibility(View.GONE);
                break;
            case MSG_DISMISS_LOADING_DIALOG:
                if (mDlgLoading.isShowing()) {
                    mDlgLoading.dismiss();
                }
                
                break;
            case MSG_UPDATE_SELECTED_CONTACTS:
                // The selected-contacts strip is visible only while at least one contact is
                // selected.
                if (!mSelectedContacts.isEmpty()) {
                    if (mSVSelectedContacts.getVisibility() != View.VISIBLE) {
                        mSVSelectedContacts.setVisibility(View.VISIBLE);
                    }
                } else if (mSVSelectedContacts.getVisibility() != View.GONE) {
                    mSVSelectedContacts.setVisibility(View.GONE);
                }
                
                mSelectedContactsAdapter.notifyDataSetChanged();
                break;
            case MSG_HIDE_CONTACTS_HAVE_OPEN_CHANNEL_HINT:
                    mTVContactsHaveOpenHcChannelHint.setVisibility(View.GONE);
                break;
            case MSG_QUERY_CONTACT_FAILED:
                mEVLoadingAndNoData.failure();
                break;
            case MSG_PARSE_SHARE_RETURN_FAILED:
                // Re-enables confirm so the share can be tried again.
                mTVHeadRight.setEnabled(true);
                ToastUtils.show(this, R.string.parse_server_data_failed);
                break;
            default:
                break;
        }
    }
    /**
     * 设置回调接口
     */
    
    private NetWorkManage.JsonGetSuccessListener mCallServerListener = new NetWorkManage.JsonGetSuccessListener() {
        
        @Override
        public void success(String response, int requestCode) {
            // One listener serves both the contact and the share request, told apart by the
            // request code given at registration. Every reply first dismisses the loading dialog.
            mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
            
            if (REQUEST_GET_CONTACTS == requestCode) {
                onContactsReceived(response);
            } else if (REQUEST_SHARE_INFO == requestCode) {
                ResultEntity entity;
                
                try {
                    entity = ResultEntity.parse(response);
                } catch (JSONException e) {
                    HCLogUtil.errorAndRecord(ShareActivity.class, "解析联系人接口返回数据失败");
                    mHandler.sendEmptyMessage(MSG_PARSE_SHARE_RETURN_FAILED);
                    return;
                }
                
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_CALL_SERVER_SHARE_RETURN;
                // Only errCode 0000 counts as success. The result message is delayed 1000 ms
                // before the activity finishes.
                if (entity != null && "0000".equals(entity.errCode)) {
                    //分享成功
                    msg.arg1 = SHARE_RESULT_SUCCESS;
                } else {
                    //分享失败
                    msg.arg1 = SHARE_RESULT_FAILED;
                }
                
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
        
        @Override
        public void onFailure(String error, int requestCode) {
            mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
            
            if (REQUEST_GET_CONTACTS == requestCode) {
                mHandler.sendEmptyMessage(MSG_QUERY_CONTACT_FAILED);
            } else if (REQUEST_SHARE_INFO == requestCode) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_CALL_SERVER_SHARE_RETURN;
                // An onFailure reply finishes at once with the failure code, without the 1000 ms
                // delay.
                msg.arg1 = SHARE_RESULT_FAILED;
                mHandler.sendMessage(msg);
            }
        }
    };
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the list id, and takes the position as an index into the list behind that
        // adapter.
        switch (parent.getId()) {
            case R.id.gv_selected_contacts:
                // Removing from the selected grid does no limit check. The item is removed here,
                // and the task clears its flag in the other lists.
                Contact entity = mSelectedContacts.get(position);
                
                if (entity != null) {
                    mSelectedContacts.remove(position);
                    syncAllListState(LIST_TYPE_SELECTED, entity);
                }
                
                break;
            case R.id.lv_frequently_used_contacts:
                //区分当前位置的联系人是否已经被选中
                entity = mFreqUsedContacts.get(position);
                
                //如果选满，不可选当前项
                if (entity != null && !isSelectedFull(entity)) {
                    // A tap toggles the selection; at the limit, isSelectedFull still allows
                    // deselecting.
                    resetSelectState(entity);
                    mFreqUsedContactsAdapter.notifyDataSetChanged();
                    syncAllListState(LIST_TYPE_FREQ_USED, entity);
                }
                
                break;
            case R.id.lv_contacts:
                entity = mContacts.get(position);
                
                // Section title rows in the full list cannot be selected.
                if (entity != null && (!StringUtils.isNotEmpty(entity.getRoleName())
                        || !RoleName.valueOf(entity.getRoleName()).equals(RoleName.SECTION_TITLE))) {
                    if (!isSelectedFull(entity)) {
                        resetSelectState(entity);
                        mContactsAdapter.notifyDataSetChanged();
                        syncAllListState(LIST_TYPE_CONTACTS, entity);
                    }
                }
                
                break;
            case R.id.lv_search_result:
                entity = mSearchedContacts.get(position);
                
                if (entity != null && !isSelectedFull(entity)) {
                    // A search hit is always set selected, never toggled. The panel then closes
                    // and the previous tab returns with an empty field.
                    entity.setIsSelected(true);
                    
                    if (mSearchContactsAdapter != null) {
                        mSearchContactsAdapter.notifyDataSetChanged();
                    }
                    
                    syncAllListState(LIST_TYPE_SEARCH, entity);
                    mLLSearchResult.setVisibility(View.GONE);
                    mETSearch.setText("");
                    mETSearch.requestFocus();
                    mETSearch.setCursorVisible(true);
                    switchContacts(mCurrentTabId);
                }
                
                break;
            default:
                break;
        }
    }
    
    /**
     * @param entity 联系人实体
     */
    private boolean isSelectedFull(Contact entity) {
        // Blocks only additions: at the limit, an unselected contact is refused with a toast,
        // while a selected one may still be toggled off. With 50 selected, tapping a selected row
        // returns false.
        boolean isLimit = false;
        
        if (isSelectedContactsFull() && !entity.isSelected()) {
            ToastUtils.show(this, getMaxSelectCountHint());
            isLimit = true;
        }
        
        return isLimit;
    }
    
    /**
     * 获取最大选中联系人的提示字符串
     */
    private String getMaxSelectCountHint() {
        // Falls back to an empty string when the resource is missing, so the hint is empty.
        String hint = "";
        
        try {
            hint = getResources().getString(R.string.selected_contacts_more_than_max,
                    DEFAULT_SELECTED_CONTACTS_MAX_SIZE);
        } catch (Resources.NotFoundException e) {
            if (e != null) {
                LogUtils.e(e.getLocalizedMessage());
            }
        }
        
        return hint;
    }
    
    /**
     * 重置选中状态和 已选联系人列表
     * @param entity entity
     */
    private void resetSelectState(Contact entity) {
        if (!entity.isSelected()) {
            // isSelected为false再设置为true
            entity.setIsSelected(true);
        } else {
            //isSelected为true，再设置为false
            entity.setIsSelected(false);
        }
    }
    
    /**
     * 通过任务使常用联系人与所选联系人保持同步
     * @param listType 常用联系人列表类型
     * @param itemToSync 所选联系人
     */
    private void syncAllListState(final short listType, final Contact itemToSync) {
        // The selected list is updated here on the UI thread, so the limit check sees its size.
        if (LIST_TYPE_SELECTED != listType) {
            // A tap on the selected grid has already removed the item, so only the other list
            // types add or remove it here, based on its new flag.
            refreshSelectedContacts(itemToSync);
        }
        
        // The task copies the flag into the other lists and then posts
        // MSG_NOTIFY_CONTACTS_STATE_CHANGED.
        mSingleThreadPool.submit(new SyncAllListStateTask(this, listType, itemToSync));
    }
    
    /**
     * 通知已经选择联系人的数据集已经变化，更新已选中联系人的界面
     */
    private void notifySelectedContactsChanged() {
        Resources res = getResources();
        
        if (!mSelectedContacts.isEmpty()) {
            if (mSVSelectedContacts.getVisibility() != View.VISIBLE) {
                mSVSelectedContacts.setVisibility(View.VISIBLE);
            }
            
            // Confirm shows the count, such as Confirm(3), and is enabled only while something is
            // selected.
            mTVHeadRight.setEnabled(true);
            StringBuffer sb = new StringBuffer();
            sb.append(res.getText(R.string.confirm)).append('(');
            sb.append(mSelectedContacts.size()).append(')');
            
            mTVHeadRight.setText(sb);
        } else {
            if (mSVSelectedContacts.getVisibility() != View.GONE) {
                mSVSelectedContacts.setVisibility(View.GONE);
            }
            
            mTVHeadRight.setEnabled(false);
            mTVHeadRight.setText(R.string.confirm);
        }
        
        // The grid gets one column per contact and is 68 dp wide per contact by 32 dp high, so it
        // grows sideways inside the horizontal scroll view. For example, 3 contacts give 3 columns
        // and 204 dp.
        mGVSelectedContacts.setLayoutParams(new LinearLayout.LayoutParams(
                mSelectedContacts.size() * HCAppUtils.dip2px(this, 68.0F), HCAppUtils.dip2px(this, 32.0F)));
        mGVSelectedContacts.setNumColumns(mSelectedContacts.size());
        mSelectedContactsAdapter.notifyDataSetChanged();
        // All four adapters are refreshed because the same selection flags appear in each list.
        mFreqUsedContactsAdapter.notifyDataSetChanged();
        
        if (mContactsAdapter != null) {
            mContactsAdapter.notifyDataSetChanged();
        }
        
        mSearchContactsAdapter.notifyDataSetChanged();
    }
    
    /**
     * 刷新指定的item的选中状态，并添加到已选中的联系人列表
     * @param item item 的对象
     */
    private void refreshSelectedContacts(Contact item) {
        if (item.isSelected()) {
            // Adds only when absent, and indexOf and remove both match by equals, so a contact is
            // not listed twice.
            if (mSelectedContacts.indexOf(item) == -1) {
                mSelectedContacts.add(item);
            }
        } else {
            mSelectedContacts.remove(item);
        }
    }
    
    /**
     * 同步联系人状态，避免出现数据的不一致
     * @param newState 最高优先级的状态同步
     * @param oldState 需要和newState进行同步
     */
    private void syncContactState(Contact newState, Contact oldState) {
        // Copies only the selected flag, and only when both contacts are non-null and equal.
        if (newState != null && oldState != null && newState.equals(oldState)) {
            oldState.setIsSelected(newState.isSelected());
        }
    }
    
    /**
     * 已经选中的联系人列表是否已经达到给定的最大选择数
     * @return boolean 已选中的数目达到最大选择数时返回true；否则返回false
     */
    
    private boolean isSelectedContactsFull() {
        // Checks for exactly 50; isSelectedFull refuses additions at that size.
        return mSelectedContacts.size() == DEFAULT_SELECTED_CONTACTS_MAX_SIZE;
    }
    
    /**
     * 查询联系人列表
     */
    private void queryContacts() {
        // Without network the empty view shows its no-connection state, the list is hidden and no
        // request is sent, so the readiness poll waits for a retry.
        if (noNetwork()) {
            mEVLoadingAndNoData.setVisibility(View.VISIBLE);
            mEVLoadingAndNoData.noConnect();
            mFLContacts.setVisibility(View.GONE);
        } else {
            NetWorkManage netManager = new NetWorkManage(this);
            netManager.setJsonGetSuccessListener(mCallServerListener, REQUEST_GET_CONTACTS);
            netManager.getRequestByVorry(NetworkUrl.getFullMeUrlByName("getContact"));
        }
    }
    
    /**
     * 查询常用联系人列表
     */
    private void queryFreqUsedContacts() {
        // Runs on the worker thread, and a null result leaves the list empty. On later visits it
        // posts MSG_CONTACTS_DATA_READY so the frequent tab is redrawn with the loaded rows.
        List<Contact> data = mContactDao.queryAllByDefaultOrder(mUserId);
        
        if (data != null) {
            mFreqUsedContacts.addAll(data);
        }
        
        //当不是第一次进入该页面时，则在获取常用联系人数据后，直接显示常用联系人列表
        if (!mIsFirstEnter) {
            Message msg = new Message();
            msg.what = MSG_CONTACTS_DATA_READY;
            msg.arg1 = R.id.ll_tab_frequently_used_contacts;
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * 接收服务器返回的联系人列表数据回调
     * @param response response
     */
    
    private void onContactsReceived(String response) {
        ResultEntity entity;
        
        try {
            // A JSON parse error, an errCode other than 0000, or an unparsable result array each
            // show the failure state and leave the finished flag unset.
            entity = ResultEntity.parse(response);
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(MSG_QUERY_CONTACT_FAILED);
            HCLogUtil.errorAndRecord(ShareActivity.class, "解析联系人接口返回数据失败");
            return;
        }
        
        if (!"0000".equals(entity.errCode)) {
            mHandler.sendEmptyMessage(MSG_QUERY_CONTACT_FAILED);
        } else {
            List<Contact> contacts;
            
            try {
                contacts = JSONObject.parseArray(JSONObject.parseArray(entity.result).toJSONString(), Contact.class);
            } catch (Exception e) {
                HCLogUtil.errorAndRecord(ShareActivity.class, "解析联系人接口返回数据失败");
                mHandler.sendEmptyMessage(MSG_QUERY_CONTACT_FAILED);
                return;
            }
            
            // Contacts without a stored pinyin word get one built from the username with tones
            // dropped, so search can match on pinyin.
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            
            if (contacts != null && contacts.size() > 0) {
                for (Contact item : contacts) {
                    if (StringUtils.isEmpty(item.getUserWord())
                            && StringUtils.isNotEmpty(item.getUsername())) {
                        // 转换成拼音
                        item.setUserWord(
                                CharacterParser.getInstance().pinyin4j(item.getUsername(), format));
                    }
                }
                
                mContacts.addAll(contacts);
            }
            
            // Set even when the server returned no contacts, so an empty list still passes the
            // readiness poll.
            mIsQueryContactsFinished = true;
        }
    }
    
    /**
     * 联系人排序，并生成索引标题
     */
    private void sortContacts() {
        ContactsAdapter.RoleName roleName;
        
        // Runs on the worker thread. Any role other than CUSTOMER or MANAGER, including none, is
        // treated as W3.
        if (RoleName.CUSTOMER.name().equals(mUserRoleName)) {
            roleName = RoleName.CUSTOMER;
        } else if (RoleName.MANAGER.name().equals(mUserRoleName)) {
            roleName = RoleName.MANAGER;
        } else {
            roleName = RoleName.W3;
        }
        
        // -111 marks that there is no split. Only the MANAGER and CUSTOMER sorts return a split
        // index; the W3 sort's return value is discarded, so W3 keeps the marker.
        int frequently = -111;
        ContactsSortUtil sortUtil = new ContactsSortUtil(mContacts);
        
        //按照规则排序
        if (mContacts.size() > 1) {
            // Lists of zero or one contact are not rearranged and keep the marker; an exception
            // from a sort is logged and the list is used as it stands.
            try {
                switch (roleName) {
                    case MANAGER:
                        frequently = sortUtil.rearrangeContactsForManager();
                        break;
                    case CUSTOMER:
                        frequently = sortUtil.rearrangeContactsForCustomer();
                        break;
                    case W3:
                        sortUtil.rearrangeContactsForManager();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                if (e != null) {
                    LogUtils.e(e.getLocalizedMessage());
                }
            }
        }
        
        mContactsAdapter.setContactRoleSplitPosition(frequently);
        
        try {
            // Section titles are generated with the split before it is shifted.
            sortUtil.generateSectionTitle(this, roleName, mContactsAdapter.getContactRoleSplitPosition());
        } catch (Exception e) {
            if (e != null) {
                LogUtils.e(e.getLocalizedMessage());
            }
        }
        
        // The stored split is shifted by one after the titles are generated, so 4 becomes 5 and
        // -111 becomes -110. The side bar and the scroll listener still treat -110 as no split.
        mContactsAdapter.setContactRoleSplitPosition(mContactsAdapter.getContactRoleSplitPosition() + 1);
        mIsContactSorted = true;
        // MSG_INIT_CONTACTS_VIEW attaches the adapter on the UI thread. If the contact tab is
        // showing, MSG_CONTACTS_DATA_READY then redraws it.
        mHandler.sendEmptyMessage(MSG_INIT_CONTACTS_VIEW);
        
        //当前显示的是联系人列表时，刷新联系人列表的显示
        if (R.id.ll_tab_contact_list == mCurrentTabId) {
            Message msg = new Message();
            msg.what = MSG_CONTACTS_DATA_READY;
            msg.arg1 = R.id.ll_tab_contact_list;
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * 拼接已选择的联系人的ID，格式为id1,id2,id3..
     * @return r 返回收集到的所有联系人的id
     */
    private String collectSelectedUserIds() {
        // Commas go only between ids, so user ids 7 and 9 give 7,9, and an empty selection gives
        // an empty string.
        StringBuffer sb = new StringBuffer();
        
        int size = mSelectedContacts.size();
        
        for (int i = 0; i < size; i++) {
            Contact item = mSelectedContacts.get(i);
            sb.append(item.getUserId());
            
            if (i < size - 1) {
                sb.append(',');
            }
        }
        
        return sb.toString();
    }
    
    /**
     * 内部异步任务类，用来同步所有列表的数据状态
     */
    class SyncAllListStateTask implements Runnable {
        
        private short mListType;
        private Contact mItemToSync;
        /**
         * The weak reference lets the task skip its work and its message once the activity is no
         * longer reachable.
         */
        private WeakReference<ShareActivity> mWeakReference;
        
        public SyncAllListStateTask(ShareActivity activity, short listType, Contact itemToSync) {
            mWeakReference = new WeakReference<ShareActivity>(activity);
            mListType = listType;
            mItemToSync = itemToSync;
        }
        
        @Override
        public void run() {
            if (null != mWeakReference && mWeakReference.get() != null) {
                ShareActivity activity = mWeakReference.get();
                
                // Each case copies the tapped contact's flag into the equal entry of the lists it
                // did not come from. indexOf uses equals, so different Contact objects for the
                // same person are matched.
                switch (mListType) {
                    case LIST_TYPE_FREQ_USED:
                        //当前操作是对常用联系人列表进行的操作
                        
                        //当前项的下标
                        int index = mContacts.indexOf(mItemToSync);
                        
                        if (index != -1) {
                            //联系人列表中包含操作项时同步其状态
                            Contact old = mContacts.get(index);
                            syncContactState(mItemToSync, old);
                        }
                        
                        break;
                    case LIST_TYPE_CONTACTS:
                        //当前操作对联系人列表做的操作
                        index = mFreqUsedContacts.indexOf(mItemToSync);
                        
                        if (-1 != index) {
                            Contact old = mFreqUsedContacts.get(index);
                            syncContactState(mItemToSync, old);
                        }
                        
                        break;
                    case LIST_TYPE_SELECTED:
                        // A removal from the selected grid clears the flag in the frequent, full
                        // and search lists.
                        index = mFreqUsedContacts.indexOf(mItemToSync);
                        Contact tmp;
                        
                        if (-1 != index) {
                            tmp = mFreqUsedContacts.get(index);
                            tmp.setIsSelected(false);
                        }
                        
                        index = mContacts.indexOf(mItemToSync);
                        
                        if (-1 != index) {
                            tmp = mContacts.get(index);
                            tmp.setIsSelected(false);
                        }
                        
                        index = mSearchedContacts.indexOf(mItemToSync);
                        
                        if (-1 != index) {
                            tmp = mSearchedContacts.get(index);
                            tmp.setIsSelected(false);
                        }
                        break;
                    case LIST_TYPE_SEARCH:
                        //当前操作是对搜索结果列表进行的操作
                        
                        index = mFreqUsedContacts.indexOf(mItemToSync);
                        
                        if (-1 != index) {
                            Contact old = mFreqUsedContacts.get(index);
                            syncContactState(mItemToSync, old);
                        }
                        
                        index = mContacts.indexOf(mItemToSync);
                        
                        if (-1 != index) {
                            Contact old = mContacts.get(index);
                            syncContactState(mItemToSync, old);
                        }
                        
                        break;
                    default:
                        break;
                }
                
                // Posted in every case, so the adapters and the confirm label are redrawn on the
                // UI thread.
                activity.mHandler.sendEmptyMessage(MSG_NOTIFY_CONTACTS_STATE_CHANGED);
            }
        }
    }
}
