/*
 * Lists the EDM document downloads held by MyDownLoadManager in an XListView, in two sections:
 * records still in progress first, then records with status 5. Each section is headed by a title
 * row. makeData builds the rows and setData stores them in the inherited datas and binds them to
 * one reused EdmDownloadAdapter; onRefresh repeats both steps when the adapter or a deletion asks
 * for it. Edit mode shows a delete bar. Its select-all and delete controls act on selectedHelper,
 * which is rebuilt in datas order on every reset and must be handed to the adapter again each
 * time. Deleting asks for confirmation, removes the records through the manager, reloads the list
 * and calls cancel() on the hosting MyDownloadActivity.
 */
package com.huawei.hwc.download.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.PlayHistoryActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.download.activity.MyDownloadActivity;
import com.huawei.hwc.download.adapter.EdmDownloadAdapter;
import com.huawei.hwc.download.adapter.VideoDownloadAdapter;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.download.common.fragment.BaseDownloadFragment;
import com.huawei.hwc.download.entity.EdmDownloadInfolocal;
import com.huawei.hwc.download.interfaces.OnFragmentRefresh;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.utils.SelectedHelper;
import com.huawei.hwc.widget.dialog.NotifyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载-文稿
 */
public class DocumentDownloadFragment extends BaseDownloadFragment implements View.OnClickListener, VideoDownloadAdapter.OnItemClickListener, OnFragmentRefresh {

    private static final String TAG = "yw";
    private static final int SET_DATA = 1;
    private static final int NO_HISTORY = SET_DATA + 1;

    UIHandler<PlayHistoryActivity> mHandler;
    private XListView download_lv;
    private EmptyViewNew emptyView;
    private String type;
    private View delLayput;
    private TextView selectAll;
    private TextView delTv;
    /**
     * Created on the first non-empty bind and reused afterwards; stays null while no rows have
     * ever been bound, which disables edit() and cancel().
     */
    private EdmDownloadAdapter mAdapter;
    private String infoListString;
    /**
     * Passed to the adapter on every bind, so a refresh during editing keeps the adapter in the
     * same mode.
     */
    private boolean isEditMode = false;
    /**
     * Holds one flag per row of datas, in datas order, title rows included; the setAll methods
     * replace the instance rather than change it.
     */
    private SelectedHelper<InfoWarpBean> selectedHelper;


    /**
     * Creates the fragment with an empty argument Bundle; rows are loaded later in initData rather
     * than passed in.
     */
    public static DocumentDownloadFragment newInstance() {
        Bundle args = new Bundle();
        DocumentDownloadFragment fragment = new DocumentDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the video tab, so both fragments look up identical view ids;
        // passing null as parent means the XML root's layout params are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_video_download, null);
    }

    @Override
    protected void initView() {
        // Looks views up through getView(), so the layout view must exist already; the delete bar
        // starts hidden until edit mode, and both pull gestures are switched off because rows only
        // come from makeData.
        super.initView();
        download_lv = (XListView) getView().findViewById(R.id.download_lv);
        emptyView = (EmptyViewNew) getView().findViewById(R.id.emptyview);
        delLayput = getView().findViewById(R.id.del_layout);
        selectAll = (TextView) getView().findViewById(R.id.select_all_tv);
        delTv = (TextView) getView().findViewById(R.id.del_tv);
        delLayput.setVisibility(View.GONE);
        emptyView.setTarget(download_lv);

        selectAll.setOnClickListener(this);
        delTv.setOnClickListener(this);

        download_lv.setPullLoadEnable(false);
        download_lv.setPullRefreshEnable(false);

    }

    @Override
    protected void initData() {
        super.initData();
        // setData uses download_lv and emptyView, so this depends on initView having run first.
        setData(makeData());
    }

    /**
     * 提供需要显示的数据
     */
    private List<InfoWarpBean> makeData() {
        // Walks the manager's EDM records once and sorts them into two groups. A title row is
        // emitted only before a non-empty group. Example: statuses 5, 2, 5 give five rows:
        // downloading title, the status-2 record, downloaded title, then both status-5 records in
        // manager order. No records give an empty list.
        List<InfoWarpBean> tempdatas = new ArrayList<>();
        List<InfoWarpBean> info_downloading = new ArrayList<>();

        //下载完成的文稿
        List<EdmDownloadInfolocal> info_completed1 = new ArrayList<>();
        List<EdmDownloadInfolocal> info_downloading1 = new ArrayList<>();

        for(EdmDownloadInfolocal info : MyDownLoadManager.getInstance().getEdmInfo()) {
            // Only status 5 goes to the finished group; every other status value goes to the
            // downloading group.
            if(info.getStatus() == 5) {
                info_completed1.add(info);
            } else {
                info_downloading1.add(info);
            }
        }

        tempdatas.clear();
        if(info_downloading1.size() > 0) {

            // Title rows carry a TitleBean instead of an EdmDownloadInfolocal; setAllItemSelected
            // and delItem tell row kinds apart by that type.
            InfoWarpBean infoWarpBean = new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.my_download_downloading)));
            tempdatas.add(infoWarpBean);

            for(EdmDownloadInfolocal info : info_downloading1) {
                InfoWarpBean infoWarpBean2 = new InfoWarpBean("Downloading", info);
                tempdatas.add(infoWarpBean2);
            }
        }

        if(info_completed1.size() > 0) {

            InfoWarpBean infoWarpBean = new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.my_download_downloaded)));
            tempdatas.add(infoWarpBean);

            for(EdmDownloadInfolocal info : info_completed1) {
                InfoWarpBean infoWarpBean3 = new InfoWarpBean("Downloaded", info);
                tempdatas.add(infoWarpBean3);
            }
        }
        return tempdatas;
    }

    /**
     * 重新设置数据并刷新列表
     */
    private void setData(List<InfoWarpBean> tempdatas) {
        // A null list is ignored and the current rows stay. An empty list is still stored in datas
        // before setNoData, so later selection code walks zero rows.
        if(tempdatas!= null) {
            this.datas = tempdatas;
            if(tempdatas.size() == 0) {
                setNoData();
            } else {
                // The selection is rebuilt first so it has exactly one flag per new row.
                // onItemClick indexes it by position.
                setAllItemUnSelect();
                // Either path hands the adapter the freshly built helper; an old helper would hold
                // flags for the previous rows.
                if(mAdapter != null) {
                    mAdapter.setSelectedHelper(selectedHelper);
                    mAdapter.setEdit(isEditMode);
                    mAdapter.setData(datas);
                } else {
                    mAdapter = new EdmDownloadAdapter(getActivity(), datas);
                    mAdapter.setOnItemClickListener(this);
                    mAdapter.setOnFragmentRefreshListener(this);
                    mAdapter.setSelectedHelper(selectedHelper);
                    mAdapter.setEdit(isEditMode);
                    download_lv.setAdapter(mAdapter);
                }
                emptyView.success();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View view) {
        // select_all_tv and del_tv are registered in initView. The right_icon branch runs the same
        // steps as edit().
        switch (view.getId()) {
            case R.id.right_icon:
                if(mAdapter != null) {
                    isEditMode = true;
                    delLayput.setVisibility(View.VISIBLE);
                    updateSelectAllBtn();
                    /** 重置数据 */
                    setAllItemUnSelect();
                    mAdapter.setSelectedHelper(selectedHelper);
                    mAdapter.setEdit(isEditMode);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.select_all_tv:/** 全选 */
                // Acts as a toggle. When the selected count equals downloadCount(), a tap clears
                // everything; otherwise it selects every record row.
                if(selectedHelper.getSelectNum() == downloadCount()) {//全部选中,全部设为未选中(即全选取消)
                    setAllItemUnSelect();
                } else {//全选
                    setAllItemSelected();
                }
                // Both setAll methods create a new helper, so the adapter must receive it before
                // notifyDataSetChanged redraws the checkboxes.
                mAdapter.setSelectedHelper(selectedHelper);
                mAdapter.notifyDataSetChanged();
                updateSelectAllBtn();
                break;
            case R.id.del_tv:
                // With nothing selected, a tap on delete does nothing and no dialog opens.
                if(selectedHelper.getSelectObjects().size() > 0) {
                    final NotifyDialog notifyDialog = new NotifyDialog(getContext());
                    notifyDialog.setMyTitle(getResources().getString(R.string.download_dialog_title_5));
                    notifyDialog.setNetText(getResources().getString(R.string.del));
                    notifyDialog.setListener(new NotifyDialog.OnBtnClickListener() {
                        @Override
                        public void onCancel() {
                            notifyDialog.dismiss();
                        }

                        @Override
                        public void onNext() {


                            notifyDialog.dismiss();

                            // The selection is read when the user confirms, not when the dialog
                            // opens. The whole row list goes to delItem, which skips title rows.
                            delItem(selectedHelper.getSelectObjects());
                        }
                    });
                    notifyDialog.show();
                }
                break;

        }
    }


    @Override
    public void edit() {
        // Enters edit mode with every row unselected. Does nothing while mAdapter is null.
        if(mAdapter != null) {
            isEditMode = true;
            delLayput.setVisibility(View.VISIBLE);
            updateSelectAllBtn();
            /** 重置数据 */
            setAllItemUnSelect();
            mAdapter.setSelectedHelper(selectedHelper);
            mAdapter.setEdit(isEditMode);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cancel() {
        // Leaves edit mode and drops the selection. Only the mode flag is pushed to the adapter
        // here, not the new helper.
        if(mAdapter != null) {

            /** 重置数据 */
            setAllItemUnSelect();
            delLayput.setVisibility(View.GONE);
            isEditMode = false;
            mAdapter.setEdit(isEditMode);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 全部设置未选中
     */
    private void setAllItemUnSelect() {
        // Builds a new helper with one false flag per row, in datas order. Code still holding the
        // old helper keeps seeing the old flags.
        selectedHelper = new SelectedHelper<>();
        for(int i = 0; i < datas.size(); i++) {
            selectedHelper.add(false, datas.get(i));
        }
    }

    /**
     * 全部选中
     */
    private void setAllItemSelected() {
        selectedHelper = new SelectedHelper<>();
        // Title rows get false, so the selected count covers records only. Example: five rows
        // including two titles give three selected.
        for(int i = 0; i < datas.size(); i++) {    //内容的checkbox
            if(datas.get(i).getData() instanceof EdmDownloadInfolocal) {
                selectedHelper.add(true, datas.get(i));
            } else {
                selectedHelper.add(false, datas.get(i));
            }
        }
    }

    /**
     * 更改删除按钮的颜色
     */
    private void updateDelBtnColor() {
        // Any selection shows hc_100_red; an empty selection shows hc_50_red.
        if(selectedHelper.getSelectNum() > 0) {
            delTv.setTextColor(getResources().getColor(R.color.hc_100_red));
        } else {
            delTv.setTextColor(getResources().getColor(R.color.hc_50_red));
        }

    }

    /**
     * 更新删除按钮颜色和全选按钮文字
     */
    private void updateSelectAllBtn() {
        // onClick uses the same count comparison to pick its action, so the select-all label
        // always names what the next tap will do.
        updateDelBtnColor();
        //设置全选按钮
        if(selectedHelper.getSelectNum() == downloadCount()) {//全部选中
            selectAll.setText(R.string.unselect_all);
        } else {
            selectAll.setText(R.string.select_all);
        }
    }

    /**
     * 删除下载的记录
     */
    private void delItem(List<InfoWarpBean> checkInfos) {

        // Edit mode is switched off locally before the rows are rebuilt, so the following setData
        // binds the adapter in normal mode.
        isEditMode = false;
        /** 删除下载的记录*/
        List<EdmDownloadInfolocal> EdmDownloadInfolocals = new ArrayList<>();
        // Only EdmDownloadInfolocal payloads are collected for the manager. Title rows in
        // checkInfos are skipped.
        for(int i = 0; i < checkInfos.size(); i++) {
            InfoWarpBean info = checkInfos.get(i);
            if(info.getData() instanceof EdmDownloadInfolocal) {
                EdmDownloadInfolocal EdmDownloadInfolocal = (EdmDownloadInfolocal) info.getData();
                EdmDownloadInfolocals.add(EdmDownloadInfolocal);
            }
        }
        // Records are deleted in the manager first and the rows are then taken out of datas.
        // onRefresh rebuilds datas from the manager right after, so the shown list follows the
        // manager's records.
        MyDownLoadManager.getInstance().deleteMyDownloadEdm(EdmDownloadInfolocals);
        datas.removeAll(checkInfos);
        setAllItemUnSelect();

        // The rebuild happens only while the fragment is added. The delete bar is hidden either
        // way.
        onRefresh();
        delLayput.setVisibility(View.GONE);

        // The host must be a MyDownloadActivity, or this cast throws ClassCastException.
        MyDownloadActivity activity = (MyDownloadActivity) getActivity();
        activity.cancel();
    }

    /**
     * @Title: setNoData
     * @Description: 设置无下载任务的界面
     */
    public void setNoData() {

        // Hides the list and shows the empty view with the download placeholder, two messages and
        // 88 dp converted to pixels. The delete bar is hidden so no edit controls remain over an
        // empty list.
        download_lv.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.noData(R.drawable.no_data_dawnload, getString(R.string.my_download_no_data), getString(R.string.my_download_no_data_tip), HCAppUtils.dip2px(getActivity(), 88));
        delLayput.setVisibility(View.GONE);
    }

    private void deleteCallback() {
    }


    @Override
    public void onItemClick(View view, int position) {
        // Flips the flag at the adapter's position and redraws only the tapped row's check_iv,
        // without a full notifyDataSetChanged. The position is used unchanged, so it must equal
        // the row's index in datas.
        int datePosition = position;
        selectedHelper.setFlag(datePosition, !selectedHelper.getFlag(datePosition));
        ImageView checkIv = (ImageView) view.findViewById(R.id.check_iv);
        boolean flag = selectedHelper.getFlag(datePosition);
        checkIv.setImageResource(flag ? R.drawable.checked_icon : R.drawable.check_normal);
        updateSelectAllBtn();
    }


    @Override
    public void onRefresh() {
        // 判断 fragment 是否被加到activity
        if(isAdded()) {
            // makeData calls getResources(), which needs the fragment attached. A refresh arriving
            // after detachment is dropped.
            setData(makeData());
        }
    }
}
