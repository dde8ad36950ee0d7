/*
 * Lists video downloads from MyDownLoadManager in an XListView, in two sections: entries still in
 * progress first, then entries with status 5. Each section is headed by a title row. makeData
 * builds the rows, setData stores them in the inherited datas and binds one reused
 * VideoDownloadAdapter, and onRefresh repeats both when the adapter or a deletion asks. In edit
 * mode a delete bar works on selectedHelper, a per-row flag list rebuilt in datas order whenever
 * the selection is reset and handed back to the adapter each time. A confirmed delete removes the
 * entries through the manager, reloads the rows and calls cancel() on the hosting
 * MyDownloadActivity; an empty list also calls its noData().
 */
package com.huawei.hwc.download.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.woblog.android.downloader.domain.DownloadInfo;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.PlayHistoryActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.download.activity.MyDownloadActivity;
import com.huawei.hwc.download.adapter.VideoDownloadAdapter;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.download.common.fragment.BaseDownloadFragment;
import com.huawei.hwc.download.interfaces.OnFragmentRefresh;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.utils.SelectedHelper;
import com.huawei.hwc.widget.dialog.NotifyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载-视频
 */
public class VideoDownloadFragment extends BaseDownloadFragment implements View.OnClickListener, VideoDownloadAdapter.OnItemClickListener, OnFragmentRefresh {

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
     * Created on the first non-empty bind and reused afterwards; while it is null, edit() and
     * cancel() return at once.
     */
    private VideoDownloadAdapter mAdapter;
    private String infoListString;
    /**
     * Handed to the adapter through setEdit on every bind, so a reload keeps the current mode.
     */
    private boolean isEditMode = false;
    /**
     * One flag per row of datas, in datas order, title rows included; each reset replaces the
     * instance.
     */
    private SelectedHelper<InfoWarpBean> selectedHelper;

    /**
     * The argument Bundle stays empty; the video entries come from the manager in initData.
     */
    public static VideoDownloadFragment newInstance() {
        Bundle args = new Bundle();
        VideoDownloadFragment fragment = new VideoDownloadFragment();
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
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Same layout as the document tab, so both fragments use identical view ids; with a null
        // parent, the XML root's layout params are not resolved against container.
        return inflater.inflate(R.layout.fragment_video_download, null);
    }

    @Override
    protected void initView() {
        // Needs the inflated view from getView(). The delete bar stays hidden until edit mode, and
        // pulling is off because only makeData fills the list.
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
        // Relies on initView having set download_lv and emptyView, which setData uses.
        setData(makeData());
    }

    /**
     * 提供需要显示的数据
     */
    private List<InfoWarpBean> makeData() {

        // Asks the manager for INFO_VIDEO entries only and splits them by status. A title row goes
        // before each non-empty group, downloading first. Example: statuses 5, 7, 3 give four
        // rows: downloading title, the status-3 entry, downloaded title, the status-5 entry. The
        // status-7 entry appears in neither group.
        List<InfoWarpBean> tempdatas = new ArrayList<>();
        List<InfoWarpBean> info_downloading = new ArrayList<>();
        //下载完成的视频
        List<DownloadInfo> info_completed1 = new ArrayList<>();
        List<DownloadInfo> info_downloading1 = new ArrayList<>();

        for(DownloadInfo info : MyDownLoadManager.getInstance().getInfoByType(MyDownLoadManager.INFO_VIDEO)) {

            // Status 5 is the finished group. Any status other than 5 and 7 falls into the
            // downloading group.
            if(info.getStatus() == 5) {
                info_completed1.add(info);
            } else if(info.getStatus() != 7) {
                // 状态 7 的记录不显示
                info_downloading1.add(info);
            }
        }

        tempdatas.clear();
        if(info_downloading1.size() > 0) {

            // The TitleBean payload is what separates title rows from DownloadInfo rows in
            // setAllItemSelected and delItem.
            InfoWarpBean infoWarpBean = new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.my_download_downloading)));
            tempdatas.add(infoWarpBean);

            for(DownloadInfo info : info_downloading1) {
                InfoWarpBean infoWarpBean2 = new InfoWarpBean("Downloading", info);
                tempdatas.add(infoWarpBean2);
            }
        }

        if(info_completed1.size() > 0) {

            InfoWarpBean infoWarpBean = new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.my_download_downloaded)));
            tempdatas.add(infoWarpBean);

            for(DownloadInfo info : info_completed1) {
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
        // Null keeps the current rows. An empty list is stored before setNoData runs, so the
        // selection helpers loop over nothing.
        if(tempdatas != null) {
            this.datas = tempdatas;
            if(tempdatas.size() == 0) {
                setNoData();
            } else {
                // The flags must be rebuilt for the new rows before the adapter sees them;
                // onItemClick indexes them by list position.
                setAllItemUnSelect();
                // Both branches give the adapter the new helper; without it the checkboxes would
                // read flags built for the old rows.
                if(mAdapter != null) {
                    mAdapter.setSelectedHelper(selectedHelper);
                    mAdapter.setEdit(isEditMode);
                    mAdapter.setData(datas);
                } else {
                    mAdapter = new VideoDownloadAdapter(getActivity(), datas);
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
        // select_all_tv and del_tv are wired in initView. The right_icon branch matches edit()
        // step for step.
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
                // A tap clears everything when the selected count already equals downloadCount();
                // otherwise it selects every video row.
                if(selectedHelper.getSelectNum() == downloadCount()) {//全部选中,全部设为未选中(即全选取消)
                    setAllItemUnSelect();
                } else {//全选
                    setAllItemSelected();
                }
                // The setAll methods swap in a new helper object, so the adapter must get it
                // before it redraws.
                mAdapter.setSelectedHelper(selectedHelper);
                mAdapter.notifyDataSetChanged();
                updateSelectAllBtn();
                break;
            case R.id.del_tv:
                // An empty selection makes the delete tap a no-op.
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

                            // Reads the selection at confirmation time and passes every selected
                            // row; delItem keeps only the DownloadInfo ones.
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
        // Switches to edit mode with a cleared selection once an adapter exists.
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
        // Clears the selection and the mode. The adapter receives only the mode flag here.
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
        // A new helper is built rather than the old one cleared; it gets one false flag per row in
        // datas order.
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
        // Only DownloadInfo rows are flagged, so title rows never count. Example: four rows with
        // two titles leave two selected.
        for(int i = 0; i < datas.size(); i++) {    //内容的checkbox
            if(datas.get(i).getData() instanceof DownloadInfo) {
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
        // Any selection shows hc_100_red; an empty one shows hc_50_red.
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
        // The label test is the same comparison onClick uses to choose between clearing and
        // selecting all, so the text always matches the next tap.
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

        // Clearing the mode before onRefresh makes the rebuild bind the adapter in normal mode.
        isEditMode = false;
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        // Title rows in checkInfos carry no DownloadInfo and are skipped.
        for(int i = 0; i < checkInfos.size(); i++) {
            InfoWarpBean info = checkInfos.get(i);
            if (info.getData() instanceof DownloadInfo) {
                DownloadInfo downloadInfo = (DownloadInfo) info.getData();
                downloadInfos.add(downloadInfo);
            }
        }
        // The manager deletes the entries before the rows leave datas. onRefresh then reloads
        // datas from the manager, so the shown list reflects the manager's state.
        MyDownLoadManager.getInstance().deleteMyDownloadInfos(downloadInfos);
        datas.removeAll(checkInfos);
        setAllItemUnSelect();

        // The reload runs only while the fragment is added. The delete bar is hidden regardless.
        onRefresh();
        delLayput.setVisibility(View.GONE);
        // A host other than MyDownloadActivity makes this cast throw ClassCastException.
        MyDownloadActivity activity = (MyDownloadActivity) getActivity();
        activity.cancel();
    }

    /**
     * @Title: setNoData
     * @Description: 设置无下载任务的界面
     */
    public void setNoData() {

        // Hides the list and shows the empty view with the placeholder image, two messages and 88
        // dp converted to pixels. It also hides the delete bar.
        download_lv.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.noData(R.drawable.no_data_dawnload, getString(R.string.my_download_no_data), getString(R.string.my_download_no_data_tip), HCAppUtils.dip2px(getActivity(), 88));
        delLayput.setVisibility(View.GONE);
        // Unlike the document tab, the empty state is also reported to the host through noData();
        // the cast requires a MyDownloadActivity host.
        MyDownloadActivity activity = (MyDownloadActivity) getActivity();
        activity.noData();
    }

    private void deleteCallback() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Toggles the flag at the adapter's position and updates only the tapped row's check_iv
        // image. The position is used as is, so it must match the row's index in datas.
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
        if (isAdded()){
            // makeData uses getResources(), which requires an attached fragment; a refresh after
            // detachment is skipped.
            setData(makeData());
        }

    }
}
