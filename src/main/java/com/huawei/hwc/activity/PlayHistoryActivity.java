/*
 * Shows the user's play history a page at a time, taking records from the local MediaHistoryDao
 * and filling in their details from the server. onResume resets curPage to 0 and reads a page on a
 * worker thread. The page's ids are joined with commas and posted to FIND_HISTORY_URL. The reply
 * comes back through mHandler as SET_DATA, and handleHistoryNetwork pairs it with the stored
 * records to build mList for the adapter. Load-more moves curPage forward and runs the same path
 * again. Edit mode uses selectedHelper, which is rebuilt from mList, to track checked rows for
 * deletion.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.PlayHistoryAdapter;
import com.huawei.hwc.dao.MediaHistoryDao;
import com.huawei.hwc.entity.InfoListVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.SelectedHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayHistoryActivity extends BaseActivity implements OnHandleUIMessage, IXListViewListener {

    private static final String TAG = "yw";
    /**
     * SET_DATA carries the server reply string, or no object when the request failed. NO_HISTORY
     * is sent when the first local page is empty.
     */
    private static final int SET_DATA = 1;
    private static final int NO_HISTORY = 2;
    private XListView historyLv;
    private View delLayput;
    /**
     * Holds a flag for each row, in the same order as mList. It is replaced, not edited, by
     * setAllItemUnSelect and setAllItemSelected, so the adapter has to be handed the new instance
     * each time.
     */
    private SelectedHelper<MediaHistoryInfo> selectedHelper;
    UIHandler<PlayHistoryActivity> mHandler;
    private TextView selectAll;
    private TextView delTv;
    private EmptyViewNew emptyView;
    /**
     * Decides whether tapping a row toggles its check mark or opens the item.
     */
    private boolean isEditMode;
    private PlayHistoryAdapter mAdapter;
    /**
     * Page index passed to the DAO. Page 0 replaces the shown rows and later pages are appended.
     */
    private int curPage = 0;
    /**
     * A local page shorter than this means there are no more pages to load.
     */
    private int pageSize = 20;
    /**
     * Comma-joined ids of the last local page. The empty view's retry sends it again without
     * reading the DAO.
     */
    private String infoListString;
    /**
     * The raw page last read from the DAO. handleHistoryNetwork matches server results to these
     * records by id, so it must still hold that page when the response arrives.
     */
    List<MediaHistoryInfo> mediaInfoList;
    /**
     * Rows on screen. setData makes it the same list the adapter holds.
     */
    List<MediaHistoryInfo> mList = new ArrayList<>();
    /**
     * Stops delItem from being entered again while a delete is still running.
     */
    boolean isLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_history;
    }

    @Override
    protected void init() {
        mHandler = new UIHandler<PlayHistoryActivity>(this);
        setHeadTitle(R.string.paly_history);
        // The right button acts as "cancel" and is visible only in edit mode. The right icon is
        // what enters edit mode.
        mRightButton.setText(getResources().getString(R.string.cancel));
        mRightButton.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.GONE);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both header controls stay hidden until a reply arrives. The SET_DATA handling shows the
        // icon again.
        mRightButton.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.GONE);
        // Every resume reloads from the first page, so changes made on other screens show up.
        curPage = 0;
        emptyView.setVisibility(View.VISIBLE);
        emptyView.loading();
        // The DAO read runs off the UI thread. getLoaclHistory's results reach the UI only via
        // mHandler, and the no-connect state is set on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getLoaclHistory();
            }
        }).start();
    }
    private void initView() {
        emptyView = (EmptyViewNew) findViewById(R.id.emptyview);
        historyLv = (XListView) findViewById(R.id.history_lv);
        delLayput = findViewById(R.id.del_layout);
        selectAll = (TextView) findViewById(R.id.select_all_tv);
        delTv = (TextView) findViewById(R.id.del_tv);
        delLayput.setVisibility(View.GONE);
        Typeface.createFromAsset(getAssets(), "fonts/BRUSHSCI.TTF");
        emptyView.setTarget(historyLv);
        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry goes back to page 0 but reuses the ids from the last DAO read.
                curPage = 0;
                getHistoryNetwork(infoListString);
            }
        });

        selectAll.setOnClickListener(this);
        delTv.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mRightIcon.setOnClickListener(this);
        historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifted by one to allow for the list's header row, so the value indexes
                // selectedHelper and mList.
                position = position - 1;
                List<MediaHistoryInfo> infos = selectedHelper.getObjects();
                // A tap past the last row, such as on the load-more footer, gives a position equal
                // to the size and does nothing.
                if (infos != null && infos.size() > position) {
                    MediaHistoryInfo mediaHistoryInfo = infos.get(position);
                    if (isEditMode) {
                        // Only the tapped row's check image is updated, so the whole list is not
                        // redrawn.
                        selectedHelper.setFlag(position, !selectedHelper.getFlag(position));
                        ImageView checkIv = (ImageView) view.findViewById(R.id.check_iv);
                        boolean flag = selectedHelper.getFlag(position);
                        checkIv.setImageResource(flag ? R.drawable.checked_icon : R.drawable.check_normal);
                        updateSelectAllBtn();
                    } else if (mediaHistoryInfo != null) {
                        // Live items open through LiveProxy. Video and audio items open their
                        // detail screens. Any other type returns before the analytics event is
                        // logged.
                        if ("LIVE".equals(mediaHistoryInfo.infoType)) {
                            LiveProxy proxy = new LiveProxy(PlayHistoryActivity.this, new Handler());
                            proxy.toLiveBy(mediaHistoryInfo);
                        } else {
                            Intent intent;
                            if ("VIDEO".equals(mediaHistoryInfo.infoType)) {
                                intent = new Intent(mContext, MediaDetailActivity.class);
                            } else if ("AUDIO".equals(mediaHistoryInfo.infoType)) {
                                intent = new Intent(mContext, AudioDetailActivity.class);
                            } else {
                                return;
                            }
                            HcHwaTools.onEvent("me_history_detail","查看历史视频",mediaHistoryInfo.infoId+"#"+mediaHistoryInfo.infoTitle+"#"+mediaHistoryInfo.infoType);
                            // The history record itself is passed as the "informationVo" extra.
                            intent.putExtra("informationVo", mediaHistoryInfo);
                            intent.putExtra("type", 1);
                            ((BaseActivity) mContext).startTraslationAndAlphaActivityFromBotoom((BaseActivity) mContext, intent);
                        }
                    }
                }
            }
        });
        // Load-more is on and pull-to-refresh is off, which is why onRefresh is empty.
        historyLv.setPullLoadEnable(true);
        historyLv.setPullRefreshEnable(false);
        historyLv.setXListViewListener(this);
    }

    /**
     * The delete label is bright red when at least one row is checked and faded red otherwise.
     */
    private void updateDelBtnColor() {
        if (selectedHelper.getSelectNum() > 0) {
            delTv.setTextColor(getResources().getColor(R.color.hc_100_red));
        } else {
            delTv.setTextColor(getResources().getColor(R.color.hc_50_red));
        }
    }

    private void updateSelectAllBtn() {
        updateDelBtnColor();
        // The label becomes "unselect all" only when every row is checked. For example, 3 of 3
        // checked gives unselect_all and 2 of 3 gives select_all.
        if (selectedHelper.getSelectNum() == mList.size()) {
            selectAll.setText(R.string.unselect_all);
        } else {
            selectAll.setText(R.string.select_all);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Cancel clears every check and leaves edit mode.
            case R.id.tv_right_button:
                if (mAdapter != null) {
                    HcHwaTools.onEvent("me_history_edit_cancel","取消",null);
                    setAllItemUnSelect();
                    delLayput.setVisibility(View.GONE);
                    mRightIcon.setVisibility(View.VISIBLE);
                    mRightButton.setVisibility(View.GONE);
                    isEditMode = false;
                    mAdapter.setEdit(isEditMode);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Entering edit mode starts with nothing checked, and the fresh helper is handed to
            // the adapter before the redraw.
            case R.id.right_icon:
                if (mAdapter != null) {
                    isEditMode = true;
                    delLayput.setVisibility(View.VISIBLE);
                    updateSelectAllBtn();
                    mRightIcon.setVisibility(View.GONE);
                    mRightButton.setVisibility(View.VISIBLE);
                    setAllItemUnSelect();
                    mAdapter.setSelectedHelper(selectedHelper);
                    mAdapter.setEdit(isEditMode);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.select_all_tv:
                // A partial selection turns into select-all. Only a full selection turns into
                // unselect-all.
                if (selectedHelper.getSelectNum() == mList.size()) {
                    setAllItemUnSelect();
                } else {
                    HcHwaTools.onEvent("me_history_edit_all","全选",null);
                    setAllItemSelected();
                }
                mAdapter.setSelectedHelper(selectedHelper);
                mAdapter.notifyDataSetChanged();
                updateSelectAllBtn();
                break;
            case R.id.del_tv:
                // Delete does nothing when no row is checked.
                if (selectedHelper.getSelectObjects().size() > 0) {
                    HcHwaTools.onEvent("me_history_edit_delete","删除",null);
                    delItem(selectedHelper.getSelectObjects());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new helper with one false flag for each row of mList, keeping the row order.
     */
    private void setAllItemUnSelect() {
        selectedHelper = new SelectedHelper<>();
        for (int i = 0; i < mList.size(); i++) {
            selectedHelper.add(false, mList.get(i));
        }
    }

    private void setAllItemSelected() {
        selectedHelper = new SelectedHelper<>();
        for (int i = 0; i < mList.size(); i++) {
            selectedHelper.add(true, mList.get(i));
        }
    }

    /**
     * Reads page curPage from the DAO and sends the page's ids to the server. An empty first page
     * goes to NO_HISTORY. An empty later page stops load-more and shows the no-more state.
     */
    private void getLoaclHistory() {
        mediaInfoList = MediaHistoryDao.getInstance().getMediaInfoList(curPage, pageSize);
        if (curPage == 0 && (mediaInfoList == null || mediaInfoList.size() == 0)) {
            mHandler.sendEmptyMessage(NO_HISTORY);
        } else {
            LogUtils.i(TAG, "本地查询 mediaInfoList.size()= " + mediaInfoList.size());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mediaInfoList.size(); i++) {
                MediaHistoryInfo mediaHistoryInfo = mediaInfoList.get(i);
                sb.append(mediaHistoryInfo.infoId);
                sb.append(",");
                LogUtils.i(TAG, i + "本地查询  infoTitle= " + mediaHistoryInfo.infoTitle + "playDate" + mediaHistoryInfo.playDate);

            }

            if (sb.length() > 0) {
                // Removes the trailing comma, so records "a" and "b" give "a,b".
                infoListString = sb.toString().substring(0, (sb.toString().length() - 1));
                getHistoryNetwork(infoListString);
            } else {
                onLoad();
                historyLv.setNoMoreState();
            }
        }
    }

    /**
     * Deletes each checked record from the DAO, then drops the same objects from mList. The helper
     * was built from mList, so the checked objects are those very list entries.
     */
    private void delItem(List<MediaHistoryInfo> checkInfos) {
        if (!isLoading) {
            isEditMode = false;
            isLoading = true;
            for (int i = 0; i < checkInfos.size(); i++) {
                MediaHistoryInfo info = checkInfos.get(i);
                MediaHistoryDao.getInstance().deleteHistoryItem(info); // 删除当前的记录
            }

            mList.removeAll(checkInfos);
            // After the removal, the new helper's objects are exactly the rows that remain.
            setAllItemUnSelect();
            // Once the last visible row is deleted and no unread page is left, the whole stored
            // history is also cleared, and the empty state is shown. With a page left, the
            // history is read again from page 0.
            if (selectedHelper.getObjects().size() == 0 && mediaInfoList.size() < pageSize) {
                setNoData();
                MediaHistoryDao.getInstance().deleteAllHistory();
            } else if (selectedHelper.getObjects().size() == 0) {
                emptyView.loading();
                curPage = 0;
                getLoaclHistory();
            } else {
                // With rows left, they are shown again unchecked and the edit controls are hidden.
                setData(selectedHelper.getObjects());
                delLayput.setVisibility(View.GONE);
                mRightIcon.setVisibility(View.VISIBLE);
                mRightButton.setVisibility(View.GONE);
            }
            isLoading = false;
        }
    }

    /**
     * Hides the edit controls, moves to page 1 and empties both the DAO page and the shown rows
     * before showing the loading state.
     */
    private void refresh() {
        delLayput.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.GONE);
        curPage = 1;
        mediaInfoList.clear();
        mList.clear();
        emptyView.loading();
    }

    /**
     * Offline on the first page, the empty view shows no-connect on the UI thread. Offline on a
     * later page, curPage is stepped back so the next load-more asks for the same page. Online,
     * success and failure both post SET_DATA to the handler.
     */
    private void getHistoryNetwork(String infoListString) {
        if (!HCNetUtils.isConnect(mContext)) {
            if (curPage == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.noConnect();
                    }
                });
            } else {
                curPage--;
                onLoad();
                ToastUtils.show(this, R.string.no_connect_hint);
            }
        } else {
            NetWorkManage manage = new NetWorkManage(mContext);
            HashMap<String, Object> parmas = new HashMap<String, Object>();
            // The ids go as one comma-separated "infoId" parameter.
            parmas.put("infoId", infoListString);
            LogUtils.i(TAG, "网络查询查询 infoId= " + infoListString);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    Message message = mHandler.obtainMessage(SET_DATA, response);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    mHandler.sendEmptyMessage(SET_DATA);
                }
            }, 200);
            manage.getPostRequestByVolley(NetworkUrl.FIND_HISTORY_URL, parmas);
        }
    }

    /**
     * Counts a reply as good only when errCode is "0000" and the result is non-empty. The result
     * is parsed with fastjson into an InfoListVo.
     */
    private void handleHistoryNetwork(String response) {
        LogUtils.i(TAG, "网络查询查询 response= " + response);
        ResultEntity entity = ResultEntity.parse(response);
        if ("0000".equals(entity.errCode) && !TextUtils.isEmpty(entity.result)) {
            InfoListVo historyVo = JSONObject.parseObject(entity.result, InfoListVo.class);
            if (historyVo == null && curPage == 0) {
                emptyView.noData();
            } else {
                List<InformationVo> infoList = historyVo.infoList;
                if (infoList == null || infoList.size() == 0) {
                    emptyView.noData();
                } else {
                    LogUtils.i(TAG, "infoList.size()= " + infoList.size());
                    List<MediaHistoryInfo> tempList = new ArrayList<MediaHistoryInfo>();
                    // Server items are paired with local records by id, in the local order. A
                    // record the server left out gets no row. For example, 20 local and 18 remote
                    // gives 18 rows.
                    for (int i = 0; i < mediaInfoList.size(); i++) {
                        MediaHistoryInfo mediaHistoryInfo = mediaInfoList.get(i);
                        for (InformationVo informationVo : infoList) {
                            if (informationVo.infoId != null && informationVo.infoId.equals(mediaHistoryInfo.infoId)) {
                                mediaHistoryInfo.updateInfo(informationVo);
                                tempList.add(mediaHistoryInfo);
                                break;
                            }
                        }
                    }
                    // Page 0 replaces the rows and later pages are added on. For example, 18 rows
                    // plus a 20-row page gives 38.
                    if (curPage != 0) {
                        mList.addAll(tempList);
                    } else {
                        mList = tempList;
                    }

                    setData(mList);
                    // The helper is rebuilt after each page so it covers the whole of mList.
                    setAllItemUnSelect();
                    // The end of the list is judged by the local page size, not by how many rows
                    // matched. So 20 local records with 18 matched still allows load-more.
                    if (mediaInfoList.size() < pageSize) {
                        historyLv.setNoMoreState();
                    } else {
                        historyLv.setPullLoadEnable(true);
                    }
                }
            }
        } else {
            // A later page is read again on the next load-more.
            if (curPage > 0) {
                curPage--;
            }
            emptyView.failure();
        }
    }

    /**
     * Reuses the adapter if there is one, and otherwise creates it and attaches it to the list.
     * The parameter hides the field of the same name, which stays unchanged.
     */
    private void setData(List<MediaHistoryInfo> mediaInfoList) {
        if (mediaInfoList != null) {
            mList = mediaInfoList;
            if (mAdapter != null) {
                mAdapter.setSelectedHelper(selectedHelper);
                mAdapter.setEdit(isEditMode);
                mAdapter.setData(mList);
            } else {
                mAdapter = new PlayHistoryAdapter(mContext, mList, this);
                mAdapter.setSelectedHelper(selectedHelper);
                mAdapter.setEdit(isEditMode);
                historyLv.setAdapter(mAdapter);
            }
            emptyView.success();
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode and keeps the screen open. Unlike cancel, it keeps
        // the current check flags.
        if (isEditMode) {
            delLayput.setVisibility(View.GONE);
            mRightIcon.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.GONE);
            isEditMode = false;
            mAdapter.setEdit(isEditMode);
            mAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides the list and shows the empty view with the no-history image and text, along with every
     * edit control hidden.
     */
    public void setNoData() {

        historyLv.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.noData(R.drawable.play_histroy_huge, R.string.no_play_history);
        mRightIcon.setVisibility(View.GONE);
        mRightButton.setVisibility(View.GONE);
        delLayput.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none of them runs after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Every message first stops the list's refresh and load-more indicators. Each server reply
     * also hides the edit controls and clears the checks before the rows are rebuilt.
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        onLoad();
        if (msg.what == SET_DATA) {
            delLayput.setVisibility(View.GONE);
            mRightIcon.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.GONE);
            setAllItemUnSelect();
            String response = (String) msg.obj;
            handleHistoryNetwork(response);
        } else if (msg.what == NO_HISTORY) {
            setNoData();
        }
    }

    /**
     * Pull-to-refresh is turned off in initView, so this is never used.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Moves to the next page. The network paths step curPage back when that page fails.
     */
    @Override
    public void onLoadMore() {
        curPage++;
        getLoaclHistory();
    }

    private void onLoad() {
        historyLv.stopRefresh();
        historyLv.stopLoadMore();
    }
}
