/*
 * Shows the user's favourites in a paged list, opens a tapped item by its type, and in an edit
 * mode lets items be ticked and removed on the server. Page requests and removals go through
 * NetWorkManage, whose callbacks only post messages to mHandler, so all list and view updates
 * happen in handleMessage. A page reply replaces the list on page 1 or is appended on later pages,
 * and once items are shown selectedHelper is rebuilt with every item unselected. A successful
 * removal reloads from page 1 rather than editing the list in place.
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
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.CollectAdapter;
import com.huawei.hwc.entity.CollectVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.SelectedHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectActivity extends BaseActivity implements
        IXListViewListener {

    private static final String TAG = "yw";

    /**
     * 1-based page index sent as curPage; onLoadMore raises it before the request, and the offline
     * and error paths lower it again.
     */
    private int curPage = 1;

    /**
     * Items asked for per page; a reply with fewer items than this (say 13 of 20) marks the list
     * as having no more pages.
     */
    private int pageSize = 20;

    private XListView collectLv;

    private CollectAdapter mAdapter;

    /**
     * Items shown in the list, in order; page 1 replaces it with the fetched list and later pages
     * are appended, and selectedHelper keeps one flag per entry at the same index.
     */
    List<InformationVo> mList = new ArrayList<InformationVo>();

    /**
     * The page code is sent both for a reply and, with a null obj, for a failed request.
     */
    private static final int GET_INFO_SUCCESS_MSG = 2001;

    private static final int REMOVE_SUCCESS_MSG = 2002;

    private static final int REMOVE_FAIL_MSG = 4001;

    /**
     * Created as a field on the activity's thread, so network callbacks reach the views only
     * through these messages. Every message first stops the list's refresh and load-more
     * indicators, whatever its code.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            onLoad();

            switch (msg.what) {
                case GET_INFO_SUCCESS_MSG:
                    String response = (String) msg.obj;
                    handleCollectNetWork(response);
                    break;
                case REMOVE_SUCCESS_MSG:
                    // The selection is read while it still holds the removed items; delItem then
                    // reloads page 1.
                    delItem(selectedHelper.getSelectObjects());
                    break;
                case REMOVE_FAIL_MSG:
                    ToastUtils.show(mContext, R.string.remove_fail);
                    break;
            }
        }
    };

    private TextView delTv;

    private View delLayput;
    
    private TextView selectAll;

    /**
     * Holds one selected flag per entry of mList; setAllItemUnSelect and setAllItemSelected
     * replace it with a new instance, so the adapter must be handed the new one before it can show
     * it.
     */
    private SelectedHelper<InformationVo> selectedHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_history;
    }

    @Override
    protected void init() {
    	setHeadTitle(R.string.my_collect);
        // The right button acts as the cancel for edit mode; it and the edit icon stay hidden
        // until a page with items arrives.
        mRightButton.setText(getResources().getString(R.string.cancel));
        mRightButton.setVisibility(View.GONE);
		mRightIcon.setVisibility(View.GONE);
        initView();
        getCollectNetWork();
    }

    private EmptyViewNew emptyView;

    private void initView() {
        emptyView = (EmptyViewNew) findViewById(R.id.emptyview);
        collectLv = (XListView) findViewById(R.id.history_lv);
        delLayput = (View) findViewById(R.id.del_layout);

        selectAll = (TextView) this.findViewById(R.id.select_all_tv);
        delTv = (TextView) this.findViewById(R.id.del_tv);

        delLayput.setVisibility(View.GONE);

        Typeface.createFromAsset(getAssets(), "fonts/BRUSHSCI.TTF");
        emptyView.setTarget(collectLv);
        // Retrying from the empty view always restarts at page 1.
        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                getCollectNetWork();
            }
        });

        selectAll.setOnClickListener(this);
        delTv.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mRightIcon.setOnClickListener(this);
        
    	collectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        int datePosition = position - 1; //处理headview
                        // Entries are read from selectedHelper, whose items follow the list's
                        // order; a tap past its end is ignored.
                        mList = selectedHelper.getObjects();
                        if (mList == null || mList.size() <= datePosition) {
                            return;
                        }
                        final InformationVo informationVo = mList.get(datePosition);
                        
                        if (isEditMode) {//编辑模式
                            // The tapped row's check icon is updated directly instead of through
                            // notifyDataSetChanged.
                            selectedHelper.setFlag(datePosition, !selectedHelper.getFlag(datePosition));
                            ImageView checkIv = (ImageView) view.findViewById(R.id.check_iv);
                            boolean flag = selectedHelper.getFlag(datePosition);
                            checkIv.setImageResource(flag ? R.drawable.checked_icon : R.drawable.check_normal);
                            updateSelectAllBtn();
                        } else {
                        	if (informationVo == null) {
                        		return;
                        	}
                        	// Live items go through LiveProxy; video and audio open their detail
                        	// screens with the item as the informationVo extra, and any other type
                        	// does nothing and logs no event.
                        	if ("LIVE".equals(informationVo.infoType)) {
                                LiveProxy liveProxy = new LiveProxy(CollectActivity.this, new Handler());
                                liveProxy.toLiveBy(informationVo);
                                // The event label joins id, title and type with '#'.
                                HcHwaTools.onEvent("me_favorite_detail", "查看收藏的视频", informationVo.infoId+"#"+
                                		informationVo.infoTitle +"#"+ informationVo.infoType);
                            } else {
                                Intent intent = null; 
                                if ("VIDEO".equals(informationVo.infoType)) {
                                	intent = new Intent(CollectActivity.this.mContext, MediaDetailActivity.class);
                                } else if ("AUDIO".equals(informationVo.infoType)) {
                                	intent = new Intent(CollectActivity.this.mContext, AudioDetailActivity.class);
                                } else {
                                	return;
                                }
                                
                                HcHwaTools.onEvent("me_favorite_detail", "查看收藏的视频", informationVo.infoId+"#"+
                                		informationVo.infoTitle +"#"+ informationVo.infoType);
                                intent.putExtra("informationVo", informationVo);
                                ((BaseActivity) mContext).startTraslationAndAlphaActivityFromBotoom((BaseActivity) mContext, intent);
                            }
                        }
                    }
        });
        
        // Paging is by load-more only; pull-to-refresh is off, and a first-page reload comes from
        // the empty view's refresh instead.
        collectLv.setPullLoadEnable(true);
        collectLv.setPullRefreshEnable(false);
        collectLv.setXListViewListener(this);
    };

    /**
     * The label reads unselect-all only when every item is selected, for example 20 of 20; 19 of
     * 20 shows select-all. The delete button is then recoloured.
     */
    private void updateSelectAllBtn() {
        if (selectedHelper.getSelectNum() != mList.size()) {
            selectAll.setText(R.string.select_all);
        } else {
            selectAll.setText(R.string.unselect_all);
        }
        updateDelBtnColor();
    }

    /**
     * Delete shows full red once at least one item is selected and the faded red with none.
     */
    private void updateDelBtnColor() {
        if (selectedHelper.getSelectNum() > 0) {
            delTv.setTextColor(getResources().getColor(R.color.hc_100_red));
        } else {
            delTv.setTextColor(getResources().getColor(R.color.hc_50_red));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Cancel: clears every selection and leaves edit mode.
            case R.id.tv_right_button:
                if (mAdapter != null) {
                	HcHwaTools.onEvent("me_favorite_edit_cancel", "取消", null);
                    setAllItemUnSelect();
                    delLayput.setVisibility(View.GONE);
                    mRightIcon.setVisibility(View.VISIBLE);
                    mRightButton.setVisibility(View.GONE);
                    isEditMode = false;
                    mAdapter.setEdit(isEditMode);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Edit icon: enters edit mode with a fresh, all-unselected selection, passed to the
            // adapter so rows are drawn in edit mode.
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
                    HcHwaTools.onEvent("me_favorite_edit", "编辑我的收藏", null);
                }
                break;
            case R.id.select_all_tv:
                // Toggles between all and none; a partial selection becomes all.
                if (selectedHelper.getSelectNum() == mList.size()) { //已经全选 
                    setAllItemUnSelect();
                } else {//非全选
                	HcHwaTools.onEvent("me_favorite_edit_all", "全选", null);
                    setAllItemSelected();
                }
                mAdapter.setSelectedHelper(selectedHelper);
                mAdapter.notifyDataSetChanged();
                updateSelectAllBtn();
                break;
                
            case R.id.del_tv:
            	HcHwaTools.onEvent("me_favorite_edit_delete", "删除", null);
            	
                // Builds one comma-separated id string from the selected items, skipping null ids.
                // A comma follows each id not at the last index, so null ids at the end leave one
                // trailing comma: ids a, b, null give "a,b," which is trimmed to "a,b".
                List<InformationVo> favoriteList = selectedHelper.getSelectObjects();
                if (favoriteList.size() > 0) {
                	StringBuffer sb = new StringBuffer();
                	final int count = favoriteList.size();
        			for(int i = 0; i < count; i++) {
        				InformationVo vo = favoriteList.get(i);
        				if (vo.infoId == null) {
        					continue;
        				}
        				sb.append(vo.infoId);
        				if (i < count - 1) {
        					sb.append(",");
                        }
        			}
        			String infoIds = sb.toString();
        			if (infoIds.endsWith(",")) {
        				infoIds = infoIds.substring(0, infoIds.length()-1);
        			}
        			// Sent whenever at least one item is selected.
        			removeFavorite(infoIds);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new helper with one unselected flag per item of mList, in list order.
     */
    private void setAllItemUnSelect() {
        selectedHelper = new SelectedHelper<InformationVo>();
        for (int i = 0; i < mList.size(); i++) {
            selectedHelper.add(false, mList.get(i));
        }
    }

    /**
     * Same as setAllItemUnSelect with every flag set.
     */
    private void setAllItemSelected() {
        selectedHelper = new SelectedHelper<InformationVo>();
        for (int i = 0; i < mList.size(); i++) {
            selectedHelper.add(true, mList.get(i));
        }
    }

    /**
     * Items of the latest page reply; on page 1 it is the same list object as mList, so refresh
     * clearing both empties that one list.
     */
    List<InformationVo> favoriteList;

    /**
     * With no connection, page 1 shows the empty view's no-connect state, while a later page keeps
     * the list and only shows a toast. A failure from the network layer is handled as a reply
     * with no result.
     */
    private void getCollectNetWork() {
        if (!HCNetUtils.isConnect(mContext)) {
            if (curPage == 1) {
                emptyView.noConnect();
            } else {
                // onLoad is called here because no handler message will follow to stop the
                // load-more indicator.
                curPage--;
                onLoad();
                ToastUtils.show(this , R.string.no_connect_hint);
            }
            return;
        }
        // The edit controls stay hidden until the reply is handled; handleCollectNetWork shows the
        // edit icon again only when items are shown.
        collectLv.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.GONE);
		mRightIcon.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        NetWorkManage netWorkManage = new NetWorkManage(mContext);
        final HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("curPage", String.valueOf(curPage));
        parmas.put("pageSize", String.valueOf(pageSize));
        // Both callbacks only post to mHandler, so the reply is handled on the activity's thread.
        netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GET_INFO_SUCCESS_MSG;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(GET_INFO_SUCCESS_MSG);
            }
        }, 200);

        netWorkManage.getRequestByVorryByMap(NetworkUrl.GET_FAVORITE_URL,
                parmas);
    }

    private void handleCollectNetWork(String response) {
        LogUtils.i(TAG, "getCollectNetWork 请求结果 " + response);

        ResultEntity result = ResultEntity.parse(response);
        // The server reports success with errCode "0000"; anything else shows the failure state,
        // and a later page is asked for again on the next load-more.
        if (!"0000".equals(result.errCode)) {
            // Only later pages roll back; page 1 stays 1.
            if (curPage > 1) {
                curPage--;
            }
            emptyView.failure();
            mRightButton.setVisibility(View.INVISIBLE);
            return;
        }

        // If parsing throws, collectVo stays null, so setNoData runs right after failure() and the
        // empty view ends in its no-data state.
        CollectVo collectVo = null;
        try {
        	// An empty result is read as a page without favourites: no data on page 1, the end
        	// of the list on a later page.
        	collectVo = TextUtils.isEmpty(result.result) ? new CollectVo() : JSONObject.parseObject(result.result, CollectVo.class);
        } catch (Exception e) {
        	e.printStackTrace();
        	emptyView.failure();
            mRightButton.setVisibility(View.INVISIBLE);
        }
        if (collectVo == null) {
            setNoData();
            return;
        }
        // A missing favoriteList counts as empty.
        favoriteList = collectVo.favoriteList != null ? collectVo.favoriteList : new ArrayList<InformationVo>();

        // An empty or missing later page is not treated as no data; it is appended as nothing and
        // then marks the list as having no more pages.
        if (curPage == 1
                && favoriteList.size() == 0) {
            setNoData();
            return;
        }

        // A new page leaves edit mode, as the bar and buttons below do.
        isEditMode = false;
        // Later pages are appended to mList, which is then handed back to setData; page 1 replaces
        // mList with the fetched list itself.
        if (curPage != 1) {
            mList.addAll(favoriteList);
            setData(mList);
        } else {
            setData(favoriteList);
        }

        // The selection is rebuilt after setData, so its flags line up with the whole list,
        // appended items included.
        setAllItemUnSelect();
        delLayput.setVisibility(View.GONE);
		mRightIcon.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.GONE);
        // With pageSize 20, a page of 13 items ends paging, while a full page of 20 keeps
        // load-more on.
        if (favoriteList.size() < pageSize) {
            collectLv.setNoMoreState();
        } else {
            collectLv.setPullLoadEnable(true);
        }
    }

    /**
     * Keeps the given list as mList by reference and creates the adapter on first use, or hands
     * later lists to the existing one. A null list changes nothing.
     */
    private void setData(List<InformationVo> favoriteList2) {
        if (favoriteList2 != null) {
            mList = favoriteList2;
            if (mAdapter != null) {
                mAdapter.setSelectedHelper(selectedHelper);
                mAdapter.setEdit(isEditMode);
                mAdapter.setData(mList);
            } else {
                mAdapter = new CollectAdapter(mContext, mList);
                mAdapter.setSelectedHelper(selectedHelper);
                mAdapter.setEdit(isEditMode);
                collectLv.setAdapter(mAdapter);
            }
            emptyView.success();
        }
    }

    /**
     * True while rows can be ticked for removal; item taps then toggle selection instead of
     * opening the item.
     */
    private boolean isEditMode;

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and only closes the screen when not editing.
        if (isEditMode) {
            isEditMode = false;
            delLayput.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);
			mRightIcon.setVisibility(View.VISIBLE);
            mAdapter.setEdit(isEditMode);
            mAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the no-favourites image and text in place of the list and hides every edit control.
     */
    public void setNoData() {
        collectLv.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.noData(R.drawable.collect_huge, getResources().getString(R.string.no_collet));
		mRightIcon.setVisibility(View.GONE);
        mRightButton.setVisibility(View.GONE);
        delLayput.setVisibility(View.GONE);
    }

    /**
     * Left empty; pull-to-refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request and is rolled back when there is no
        // connection or the request fails.
        curPage++;
        getCollectNetWork();
    }

    /**
     * Stops both list indicators; called for every handler message and on the offline load-more
     * path.
     */
    private void onLoad() {
        collectLv.stopRefresh();
        collectLv.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued so they are not handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    boolean isLoading = false;

    /**
     * infoId may hold several comma-separated ids. A success code posts REMOVE_SUCCESS_MSG; any
     * other code, or a failed request, shows a failure toast.
     */
    private void removeFavorite(String infoId) {
        // Offline, only a toast is shown; the selection and edit mode stay as they are.
        if (!HCNetUtils.isConnect(mContext)) {
            ToastUtils.show(mContext, R.string.no_connect_hint);
            isLoading = false;
            return;
        }

        NetWorkManage netWorkManage = new NetWorkManage(mContext);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("infoId", infoId);
        netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                ResultEntity entity = ResultEntity.parse(response);
                if ("0000".equals(entity.errCode)) {
                    mHandler.sendEmptyMessage(REMOVE_SUCCESS_MSG);
                } else {
                    mHandler.sendEmptyMessage(REMOVE_FAIL_MSG);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(REMOVE_FAIL_MSG);
            }
        }, 200);
        netWorkManage.getRequestByVorryByMap(
                NetworkUrl.REMOVE_FAVORITE_URL, parmas);
    }

    private void delItem(List<InformationVo> checkInfos) {
        // Leave edit mode and reload the first page after a removal
        isEditMode = false;
        refresh();
    }

    /**
     * Hides the edit bar, empties both lists, shows the loading state and requests page 1;
     * favoriteList must already be set by an earlier page reply.
     */
    private void refresh() {
        delLayput.setVisibility(View.GONE);
		mRightIcon.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.GONE);
        curPage = 1;
        favoriteList.clear();
        mList.clear();
        emptyView.loading();
        getCollectNetWork();
    }

}
