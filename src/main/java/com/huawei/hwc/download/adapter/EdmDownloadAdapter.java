/*
 * Binds a mixed list of download rows for a ListView, choosing one of three layouts per row from
 * its showType: section titles, downloads still in progress, and finished downloads. Each layout
 * has its own holder, kept as the row view's tag and rebound on every getView. In-progress holders
 * register a progress listener with MyDownLoadManager, keyed by the hash code of the item's URL,
 * and redraw the bar, size and speed as updates arrive, asking onFragmentRefresh to reload once a
 * download finishes. In edit mode rows show a check mark read from SelectedHelper and taps go to
 * onItemClickListener; otherwise a tap pauses, starts or opens the file depending on its status.
 */
package com.huawei.hwc.download.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.dlna.util.NetUtil;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.download.entity.EdmDownloadInfolocal;
import com.huawei.hwc.download.entity.MyBusinessInfLocal;
import com.huawei.hwc.download.interfaces.OnFragmentRefresh;
import com.huawei.hwc.download.util.EdmDownloadProgressListener;
import com.huawei.hwc.download.util.FileUtil;
import com.huawei.hwc.download.util.OpenFiles;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.utils.SelectedHelper;

import java.util.ArrayList;
import java.util.List;

public class EdmDownloadAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The caller's list is kept by reference, so changes made to it show after the next
     * notifyDataSetChanged.
     */
    private List<InfoWarpBean> datas;
    private LayoutInflater inflater;
    private String lang = "en";
    private SelectedHelper<InfoWarpBean> selectedHelper;
    private int screenWidth;
    /**
     * When true, rows show check marks and send taps to onItemClickListener instead of acting on
     * the download.
     */
    private boolean isEdit;
    private OnFragmentRefresh onFragmentRefresh;
    private VideoDownloadAdapter.OnItemClickListener onItemClickListener;
    /**
     * View type codes must run from 0 to getViewTypeCount() - 1, which ListView requires when it
     * recycles rows by type.
     */
    final int TYPE_1=0;
    final int TYPE_2=1;
    final int TYPE_3=2;
    public EdmDownloadAdapter(Context context, List<InfoWarpBean> datas) {
        this.mContext =context;
        this.datas =datas;
        inflater =LayoutInflater.from(context);
        lang = HwcApp.getInstance().getLanguage();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Only stores the flag; rows change only after the caller triggers a redraw.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSelectedHelper(SelectedHelper<InfoWarpBean> selectedHelper) {
        this.selectedHelper = selectedHelper;
    }

    /**
     * Replaces the rows and redraws; setDataChange does the same for an ArrayList.
     */
    public void setData(List<InfoWarpBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // ListView only passes back a recycled view of the same type, so the tag casts below match
        // the layout inflated for that type.
        int type = getItemViewType(position);
        if (view == null) {
            switch (type) {
                case TYPE_1:
                    view =inflater.inflate(R.layout.item_search_view1, viewGroup,false);
                    ViewHolder1 holder1 = new ViewHolder1(view);
                    view.setTag(holder1);
                    holder1.setData(position);
                    break;
                case TYPE_2:
                    view = inflater.inflate(R.layout.item_download_info, viewGroup, false);
                    ViewHolder2 holder2 = new ViewHolder2(view);
                    view.setTag(holder2);
                    holder2.setData(position);
                    break;
                case TYPE_3:
                    view = inflater.inflate(R.layout.item_downloaded_info, viewGroup, false);
                    ViewHolder3 holder3 = new ViewHolder3(view);
                    view.setTag(holder3);
                    holder3.setData(position);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    ViewHolder1 holder1 = (ViewHolder1)view.getTag();
                    holder1.setData(position);
                    break;
                case TYPE_2:
                    ViewHolder2 holder2 = (ViewHolder2)view.getTag();
                    holder2.setData(position);
                    break;
                case TYPE_3:
                    ViewHolder3 holder3 = (ViewHolder3)view.getTag();
                    holder3.setData(position);
                    break;
                default:
                    break;
            }
                BaseViewHolder viewHolder = (BaseViewHolder)view.getTag();
                viewHolder.setData(position);


        }
        return view;
    }

    /**
     * Matching is exact and case-sensitive: "title" gives 0, "Downloading" gives 1, and anything
     * else, even "downloading", gives 2 and the finished-row layout.
     */
    @Override
    public int getItemViewType(int position) {
        String type = datas.get(position).getShowType();
        int view_type;
        if(type.equals("title")){
            view_type = TYPE_1;
        }else if(type.equals("Downloading")){
            view_type = TYPE_2;
        }else {
            view_type = TYPE_3;
        }
        return view_type;
    }

    /**
     * Must stay in step with the three type codes above, or recycled views could be handed to the
     * wrong holder.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Common base that lets getView rebind any recycled row through its tag without knowing its
     * layout.
     */
    class BaseViewHolder {

        public BaseViewHolder(View convertView) {
        }

        public void setData(int position) {
        }
    }

    /**
     * 设置数据
     */
    public void setDataChange(ArrayList<InfoWarpBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    public void setOnFragmentRefreshListener(OnFragmentRefresh mOnFragmentRefresh) {
        this.onFragmentRefresh = mOnFragmentRefresh;
    }

    /**
     * Row for a download in progress; besides binding fields it samples progress over time to show
     * a transfer speed.
     */
    class ViewHolder2 extends BaseViewHolder {
        private EdmDownloadInfolocal edmDownloadInfolocal;
        // 上次的下载记录
        private long lastTime = 0;
        /**
         * Progress value at the last speed sample; the next sample subtracts it to get the bytes
         * moved since then.
         */
        private long lastSize = 0;
        // 刷新时间
        private long refreshTime = 1000L;
        /**
         * Before the first sample there is no baseline, so the first speed shown is zero.
         */
        private boolean isFirstRefresh = true;
        private final ImageView iv_icon;
        private final TextView tv_name;
        private final ProgressBar pb;
        private final TextView tv_status;
        private final TextView tv_size;
        private LinearLayout download_ll;
        private ImageView checkIv;

        public ViewHolder2(View view) {
            super(view);
            download_ll = (LinearLayout) view.findViewById(R.id.download_ll);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            pb = (ProgressBar) view.findViewById(R.id.pb);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            checkIv = (ImageView) view.findViewById(R.id.check_iv);
        }

        /**
         * Registered under the hash code of the bound item's URL; updates for that URL redraw this
         * row, while a completion reported for another URL asks the fragment to refresh.
         */
        EdmDownloadProgressListener edmDownloadProgressListener = new EdmDownloadProgressListener() {
            @Override
            public void onProgress(EdmDownloadInfolocal edmDownloadInfo) {
                if (edmDownloadInfolocal.getUrl().equals(edmDownloadInfo.getUrl())) {
                    refresh(edmDownloadInfo);
                } else if (edmDownloadInfo.getStatus() == 5 && onFragmentRefresh != null) {
                    onFragmentRefresh.onRefresh();
                }
            }
        };




        @Override
        public void setData(final int position) {
            edmDownloadInfolocal =(EdmDownloadInfolocal) datas.get(position).getData();

            // Registered on every bind, since a recycled holder may now show a different URL.
            MyDownLoadManager.getInstance().addEdmDownloadProgressListener(edmDownloadInfolocal.getUrl().hashCode(), edmDownloadProgressListener);

            download_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isEdit){
                        onItemClickListener.onItemClick(v,position);
                    }else {
                        // With the Wi-Fi-only preference on and no active Wi-Fi, a toast is shown
                        // and nothing starts.
                        if (IPreferences.isOnlyWifiDownload()) {
                            if (!NetUtil.isWIFIActivate(mContext)) {
                                ToastUtils.show(mContext, mContext.getResources().getString(R.string.download_dialog_title_6));
                                return;
                            }
                        }
                        action(edmDownloadInfolocal);
                    }
                }
            });
            // The check mark shows SelectedHelper's flag for this position; without a helper every
            // row shows unchecked.
            if (isEdit) {
                checkIv.setVisibility(View.VISIBLE);
                if (selectedHelper != null) {
                    checkIv.setImageResource(selectedHelper.getFlag(position) ? R.drawable.checked_icon : R.drawable.check_normal);
                } else {
                    checkIv.setImageResource(R.drawable.check_normal);
                }
            } else {
                checkIv.setVisibility(View.GONE);
            }
            // Draws the item's stored progress at once instead of waiting for the next listener
            // update.
            refresh(edmDownloadInfolocal);
            bindBaseInfo(edmDownloadInfolocal);
        }


        private void refresh(EdmDownloadInfolocal edmDownloadInfolocal) {
            long progress = edmDownloadInfolocal.getProgress();

            if (edmDownloadInfolocal == null) {

                tv_size.setText("");
                pb.setProgress(0);
                tv_status.setText("not downloadInfo");
            } else {
                // Status 5 shows the downloaded text with a full bar, 0 and 4 show the paused
                // text, 1 and 2 show a live speed, and unlisted codes show the error text.
                switch (edmDownloadInfolocal.getStatus()) {
                    case 5:
                        try {
                            pb.setProgress((int) (edmDownloadInfolocal.getSize() * 100.0 / edmDownloadInfolocal.getSize()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_status.setText(/* 已下载 */R.string.my_download_downloaded);
                        tv_size.setText(FileUtil.formatFileSize(edmDownloadInfolocal.getSize()) + "/" + FileUtil.formatFileSize(edmDownloadInfolocal.getSize()));

                        // A finished download also asks the owning fragment, if one is set, to
                        // refresh.
                        if(onFragmentRefresh != null){
                            onFragmentRefresh.onRefresh();
                        }

                        break;
                    case 6:
                        tv_status.setText(R.string.download_status_error);
                    case 0:
                    case 4:
                        try {
                            // Percent done as a double, then truncated: 250 of 1000 bytes gives
                            // 25.0 and a bar at 25.
                            pb.setProgress((int) ((progress * 100.0) / edmDownloadInfolocal.getSize()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_size.setText(FileUtil.formatFileSize(progress) + "/" + FileUtil.formatFileSize(edmDownloadInfolocal.getSize()));

                        tv_status.setText(/* 已暂停 */R.string.download_status_pause);
                        break;
                    case 2:
                    case 1:
                        try {
                            pb.setProgress((int) ((progress * 100.0) / edmDownloadInfolocal.getSize()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_size.setText(FileUtil.formatFileSize(progress) + "/" + FileUtil.formatFileSize(edmDownloadInfolocal.getSize()));
                        long temp = System.currentTimeMillis();
                        // Speed is resampled only after more than refreshTime (1000 ms) has
                        // passed, and shows the bytes moved since the last sample: 2,000,000 then
                        // 2,500,000 after 1,200 ms shows formatFileSize(500000) + "/s".
                        if (temp - lastTime > refreshTime) {
                            if (isFirstRefresh) {
                                tv_status.setText(FileUtil.formatFileSize(0) + "/s");
                            } else {
                                tv_status.setText(FileUtil.formatFileSize(progress - lastSize) + "/s");
                            }
                            isFirstRefresh = false;
                            lastTime = temp;
                            lastSize = progress;
                        }

                        break;
                    default:
                        tv_size.setText("");
                        pb.setProgress(0);
                        tv_status.setText(R.string.download_status_error);
                        break;
                }
            }
        }

        /**
         * Tap action by status: 5 opens the file at the item's path as a PDF, 2 sets it to 4 and
         * asks the manager to pause it, and any other status passes the item to downloadEdm and
         * registers this row's listener again.
         */
        private void action(EdmDownloadInfolocal view) {
            if (view != null) {
                switch (view.getStatus()) {
                    case 5:

                        openPDF(edmDownloadInfolocal.getPath());
                        break;
                    case 2:
                        // The status is set to 4 on the item before the pause call, so a second
                        // tap takes the default branch.
                        edmDownloadInfolocal.setStatus(4);
                        MyDownLoadManager.getInstance().pauseEdm(edmDownloadInfolocal);
                        break;
                    default:
                        MyDownLoadManager.getInstance().downloadEdm(edmDownloadInfolocal);
                        MyDownLoadManager.getInstance().addEdmDownloadProgressListener(edmDownloadInfolocal.getUrl().hashCode(), edmDownloadProgressListener);
                        break;
                }
            }
        }

        /**
         * 绑定文件的基本信息。
         */
        public void bindBaseInfo(MyBusinessInfLocal downloadInfolocal) {
            tv_name.setText(downloadInfolocal.getName());
        }

        /**
         * Launches the PDF intent built by OpenFiles from the adapter's context.
         */
        private void openPDF(String path) {

            Intent intent = OpenFiles.getPdfFileIntent(path);
            mContext.startActivity(intent);
        }
    }

    /**
     * Row for a finished download: no progress listener is registered, and the status text shows
     * the file size instead of a state.
     */
    class ViewHolder3 extends BaseViewHolder {
        private EdmDownloadInfolocal edmDownloadInfolocal;
        private final ImageView iv_icon;
        private final TextView tv_name;
        private final TextView tv_status;
        private final TextView tv_size;
        private LinearLayout download_ll;
        private ImageView checkIv;

        public ViewHolder3(View view) {
            super(view);
            download_ll = (LinearLayout) view.findViewById(R.id.download_ll);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            checkIv = (ImageView) view.findViewById(R.id.check_iv);
        }

        @Override
        public void setData(final int position) {
            edmDownloadInfolocal =(EdmDownloadInfolocal) datas.get(position).getData();
            download_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isEdit){
                        onItemClickListener.onItemClick(v,position);
                    }else {
                        action(edmDownloadInfolocal);
                    }
                }
            });
            if (isEdit) {
                checkIv.setVisibility(View.VISIBLE);
                if (selectedHelper != null) {
                    checkIv.setImageResource(selectedHelper.getFlag(position) ? R.drawable.checked_icon : R.drawable.check_normal);
                } else {
                    checkIv.setImageResource(R.drawable.check_normal);
                }
            } else {
                checkIv.setVisibility(View.GONE);
            }
            bindBaseInfo(edmDownloadInfolocal);
        }

        /**
         * Status 5 opens the file as a PDF; status 2 is changed to 4 on the item without calling
         * the manager, and other statuses do nothing.
         */
        private void action(EdmDownloadInfolocal view) {
            if(view !=null){
                switch (view.getStatus()) {
                    case 5:

                        openPDF(edmDownloadInfolocal.getPath());
                        break;
                    case 2:
                        edmDownloadInfolocal.setStatus(4);
                        break;
                    default:

                        break;
                }
            }
        }
        /**
         * 绑定文件的基本信息。
         */
        public void bindBaseInfo(MyBusinessInfLocal downloadInfolocal) {
            tv_name.setText(downloadInfolocal.getName());
            // Puts the stored file size in the status field, since a finished row has no progress
            // to report.
            tv_status.setText(FileUtil.formatFileSize(edmDownloadInfolocal.getSize()));
        }

        private void openPDF(String path) {

            Intent intent = OpenFiles.getPdfFileIntent(path);
            mContext.startActivity(intent);
        }
    }

    /**
     * Header row: its data is a TitleBean whose title fills the single text view.
     */
    private class ViewHolder1 extends BaseViewHolder{
        TextView title_text;
        TitleBean titleBean;
        ViewHolder1(View view) {
            super(view);
            title_text = (TextView) view.findViewById(R.id.title_text);
        }

        @Override
        public void setData(int position) {
            titleBean = (TitleBean) datas.get(position).getData();
            title_text.setText(titleBean.getTitle());
        }
    }

    /**
     * Shared by both download row types and used only in edit mode; the interface belongs to
     * VideoDownloadAdapter.
     */
    public void setOnItemClickListener(VideoDownloadAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
