/*
 * Backs a list of downloads with three row layouts, chosen from each wrapped item's show type:
 * section titles, downloads in progress and finished downloads. On first use, getView inflates a
 * layout, keeps a holder in the view's tag and binds it. When a view is reused, getView pulls the
 * holder back and rebinds it to the new position. Download rows fetch the live DownloadInfo from
 * the shared download manager by the URI's hash code, and fetch the stored business record by the
 * same key, so both lookups must agree on that key. Edit mode, the selection helper and the two
 * listeners are adapter state that every holder reads at bind time.
 */
package com.huawei.hwc.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.dlna.util.NetUtil;
import com.huawei.hwc.download.activity.LocalVideoActivity;
import com.huawei.hwc.download.callback.MyDownloadListener;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.download.entity.MyBusinessInfLocal;
import com.huawei.hwc.download.interfaces.OnFragmentRefresh;
import com.huawei.hwc.download.util.FileUtil;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.SelectedHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class VideoDownloadAdapter extends BaseAdapter {
    private String lang = "en";
    private Context mContext;
    /**
     * Holders read rows from this list by position on every bind, so it must not change without
     * notifyDataSetChanged; setData and setDataChange replace it and notify.
     */
    private List<InfoWarpBean> datas;
    private LayoutInflater inflater;
    /**
     * Taken once from the shared manager; download rows look up, pause and resume downloads
     * through it.
     */
    private final DownloadManager downloadManager;
    /**
     * Read when a row is bound: while true, rows show a check icon and clicks go to
     * onItemClickListener instead of starting download actions.
     */
    private boolean isEdit;
    /**
     * Optional; when null, edit-mode rows show the unchecked icon.
     */
    private SelectedHelper<InfoWarpBean> selectedHelper;
    private OnItemClickListener onItemClickListener;
    private OnFragmentRefresh onFragmentRefresh;
    private int screenWidth;

    public VideoDownloadAdapter(Context mContext, List<InfoWarpBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
        lang = HwcApp.getInstance().getLanguage();

        downloadManager = MyDownLoadManager.getInstance().getDownloadManager();
    }

    @Override
    public int getCount() {
        // Title rows count as rows, so the count is the whole list size.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Does not notify the list, so rows already on screen keep their old check icon and click
     * behaviour until the caller triggers a rebind.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSelectedHelper(SelectedHelper<InfoWarpBean> selectedHelper) {
        this.selectedHelper = selectedHelper;
    }
    public void setData(List<InfoWarpBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // ListView only hands back a convertView of the same view type, so the tag casts in the
        // reuse branch match the holder created here for that type.
        final int type = getItemViewType(position);

        // First use: inflate, create the holder and keep it in the tag so reuse skips the
        // findViewById calls, then bind.
        if(view==null){
            switch(type){
                case TYPE_1:
                    view = inflater.inflate(R.layout.item_search_view1,viewGroup,false);
                    ViewHolder1 viewHolder1 = new ViewHolder1(view);
                    view.setTag(viewHolder1);
                    viewHolder1.setData(position);
                    break;
                case TYPE_2:
                    view = inflater.inflate(R.layout.item_download_info,viewGroup,false);
                    ViewHolder2 viewHolder2 = new ViewHolder2(view);
                    view.setTag(viewHolder2);
                    viewHolder2.setData(position);
                    break;
                case TYPE_3:
                    view = inflater.inflate(R.layout.item_downloaded_info,viewGroup,false);
                    ViewHolder3 viewHolder3 = new ViewHolder3(view);
                    view.setTag(viewHolder3);
                    viewHolder3.setData(position);
                    break;
                default:
                    break;
            }
        }else{
            // Reuse: the holder stored on first inflation is rebound to the new position, which
            // also replaces its click listener and download listener.
            switch(type){
                case TYPE_1:
                    ViewHolder1 viewHolder1 = (ViewHolder1) view.getTag();
                    viewHolder1.setData(position);
                    break;
                case TYPE_2:
                    ViewHolder2 viewHolder2 = (ViewHolder2) view.getTag();
                    viewHolder2.setData(position);
                    break;
                case TYPE_3:
                    ViewHolder3 viewHolder3 = (ViewHolder3) view.getTag();
                    viewHolder3.setData(position);
                    break;
                default:
                    break;
            }
            BaseViewHolder baseViewHolder = (BaseViewHolder) view.getTag();
            baseViewHolder.setData(position);
        }
        return view;
    }
    /**
     * These values must stay within 0 to getViewTypeCount() minus one, because ListView uses them
     * as indexes into its pools of recycled views.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;

    //Return the type of layout by position
    @Override
    public int getItemViewType(int position) {
        // A null show type throws here; the comparisons are exact and case-sensitive.
        String type = datas.get(position).getShowType();
        int view_type;
        if (type.equals("title")) {
            view_type = TYPE_1;
        }else if (type.equals("Downloading")) {
            view_type = TYPE_2;
        }else {
            // Any other show type, including unknown ones, is drawn as a finished row.
            view_type = TYPE_3;
        }
        return view_type;
    }

    //Number of distinct row layouts
    @Override
    public int getViewTypeCount() {
        // Must be at least the highest view type plus one.
        return 3;
    }

    private class ViewHolder1 extends BaseViewHolder {
        TextView title_text;
        TitleBean titleBean;
        ViewHolder1(View view) {
            super(view);
            title_text = view.findViewById(R.id.title_text);
        }

        @Override
        public void setData(int position) {
            // Title rows expect the wrapped data to be a TitleBean; anything else throws
            // ClassCastException.
            titleBean = (TitleBean) datas.get(position).getData();
            title_text.setText(titleBean.getTitle());
        }
    }

    /**
     * Common type so getView can rebind through the tag without knowing the row type; subclasses
     * override setData.
     */
    class BaseViewHolder {
        public BaseViewHolder(View convertView) {
        }

        public void setData(int position) {

        }
    }


    class ViewHolder2 extends BaseViewHolder {
        private DownloadInfo downloadInfo;
        MyBusinessInfLocal myDownloadInfoById;
        /**
         * lastTime, lastSize and isFirstRefresh carry speed-sampling state across refresh calls,
         * and they stay with the holder when its view is reused for another row.
         */
        private long lastTime = 0;
        private long lastSize = 0;
        /**
         * Minimum gap in milliseconds between two speed readings.
         */
        private long refreshTime = 1*1000;
        private boolean isFirstRefresh = true;
        private LinearLayout download_ll ;
        private final ImageView iv_icon;
        private final TextView tv_size;
        private final TextView tv_status;
        private final ProgressBar pb;
        private final TextView tv_name;
        private ImageView checkIv;

        public ViewHolder2(View view) {
            super(view);
            download_ll = view.findViewById(R.id.download_ll);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_size = view.findViewById(R.id.tv_size);
            tv_status = view.findViewById(R.id.tv_status);
            pb = view.findViewById(R.id.pb);
            tv_name = view.findViewById(R.id.tv_name);
            checkIv = view.findViewById(R.id.check_iv);
        }

        public void setData(int position) {
            InfoWarpBean warpBean = datas.get(position);
            DownloadInfo temp = (DownloadInfo) warpBean.getData();
            // Re-reads the manager's live record by the URI's hash code instead of using the
            // wrapped copy, so status and progress are current; null when the manager has no
            // record under that key.
            downloadInfo = downloadManager.getDownloadById(temp.getUri().hashCode());
            if (downloadInfo != null) {
                // A new listener replaces the previous one on each bind. It holds the holder only
                // through a SoftReference, so a long download does not keep the row alive.
                MyDownloadListener myDownloadListener = new MyDownloadListener(new SoftReference<Object>(this)) {

                    @Override
                    public void onRefresh() {
                        // Runs before the reference check, so the status-7 cleanup happens even
                        // after the holder is gone.
                        notifyDownloadStatus();
                        if(getUserTag()==null||getUserTag().get()==null){
                            return;
                        }
                        refresh();
                    }


                };
                downloadInfo.setDownloadListener(myDownloadListener);
                myDownloadInfoById = MyDownLoadManager.getInstance().findMyDownloadInfoById(downloadInfo.getUri().hashCode());
                if (myDownloadInfoById != null) {
                    bindBaseInfo(myDownloadInfoById);
                }
            }
            // Paints the current state at once; later changes arrive through the listener's
            // onRefresh.
            refresh();
            download_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(isEdit){
                        // Needs setOnItemClickListener to have been called before edit mode is
                        // turned on.
                        onItemClickListener.onItemClick(v, position);
                    } else
                    if(IPreferences.isOnlyWifiDownload() && !NetUtil.isWIFIActivate(mContext)){
                        ToastUtils.show(mContext,mContext.getResources().getString(R.string.download_dialog_title_6));
                    }else {
                        action(downloadInfo);
                    }
                }
            });
            if (isEdit) {
                checkIv.setVisibility(View.VISIBLE);
                if (selectedHelper != null) {
                    // Selection is kept by position in the helper, so the icon follows the row
                    // index, not the download.
                    checkIv.setImageResource(selectedHelper.getFlag(position)?
                            R.drawable.checked_icon: R.drawable.check_normal);
                } else {
                    checkIv.setImageResource(R.drawable.check_normal);
                }
            } else {
                checkIv.setVisibility(View.GONE);
            }
        }

        private void refresh() {
            // The manager has no record for this row, so the size and progress are blanked.
            if (downloadInfo == null) {
                tv_size.setText("");
                pb.setProgress(0);
                tv_status.setText("not downloadInfo");
                return;
            }

            // Only the status codes listed below get their own display; any other code falls to
            // default, which clears size and progress and shows the pause text.
            switch (downloadInfo.getStatus()) {
                case 0:
                    tv_status.setText("not downloadInfo");
                    break;
                case 1:
                case 2:
                    try {
                        // Percent of bytes done, computed in double before the cast: 25,000,000 of
                        // 100,000,000 gives 25.
                        pb.setProgress((int) ((downloadInfo.getProgress() *100.0) / downloadInfo.getSize()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    tv_size.setText(FileUtil.formatFileSize(downloadInfo.getProgress()) + "/"+ FileUtil.formatFileSize(downloadInfo.getSize()));
                    long temp = System.currentTimeMillis();
                    // Update the speed text at most once per refreshTime
                    if(temp - lastTime >refreshTime) {
                        // The first sample has no earlier size, so it shows zero speed. Later
                        // samples show the bytes gained since the last sample: 5,000,000 then
                        // 5,800,000 shows the formatted 800,000 followed by /s.
                        if (isFirstRefresh) {
                            tv_status.setText(FileUtil.formatFileSize(0L) + "/s");
                        } else {
                            tv_status.setText(FileUtil.formatFileSize(downloadInfo.getProgress() - lastSize) + "/s");
                        }
                        isFirstRefresh = false;
                        lastTime = temp;
                        // Saved so the next sample measures from this point.
                        lastSize = downloadInfo.getProgress();
                    }

                    break;
                // The pause and error cases keep the last progress on the bar and only change the
                // status text.
                case 4:
                    tv_status.setText(R.string.download_status_pause);
                    try {
                        pb.setProgress((int) ((downloadInfo.getProgress() *100.0) / downloadInfo.getSize()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    tv_size.setText(FileUtil.formatFileSize(downloadInfo.getProgress()) + "/"+ FileUtil.formatFileSize(downloadInfo.getSize()));
                    break;
                case 6:
                    tv_status.setText(R.string.download_status_error);
                    try {
                        pb.setProgress((int) ((downloadInfo.getProgress() *100.0) / downloadInfo.getSize()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    tv_size.setText(FileUtil.formatFileSize(downloadInfo.getProgress()) + "/"+ FileUtil.formatFileSize(downloadInfo.getSize()));
                    break;
                case 5:
                    try {
                        pb.setProgress((int) ((downloadInfo.getProgress() *100.0) / downloadInfo.getSize()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    tv_size.setText(FileUtil.formatFileSize(downloadInfo.getProgress()) + "/"+ FileUtil.formatFileSize(downloadInfo.getSize()));
                    tv_status.setText(R.string.my_download_downloaded);
                    // Fires on every refresh while the status is 5, so onFragmentRefresh must be
                    // set before such a row is bound.
                    publishDownloadSuccessStatus();
                    break;
                default:
                    tv_size.setText("");
                    pb.setProgress(0);
                    tv_status.setText(R.string.download_status_pause);
                    break;

            }
        }

        private void action(DownloadInfo data) {
            if (downloadInfo != null) {
                // Status 1, 2 or 3 pauses; 0, 4 or 6 resumes; 5 opens the file; any other status
                // does nothing. The switch reads the holder's field, not the argument.
                switch (downloadInfo.getStatus()) {
                    case 1:
                    case 2:
                    case 3:
                        downloadManager.pause(downloadInfo);
                        break;
                    case 0:
                    case 4:
                    case 6:
                        downloadManager.resume(downloadInfo);
                        break;
                    case 5:
                        openVideo(downloadInfo);
                        break;
                }
            }
        }
        private void openVideo(DownloadInfo downloadInfo) {
            // Needs both the download record, for the file path, and the business record, for the
            // title; if either is missing, nothing opens.
            if(downloadInfo!=null&&myDownloadInfoById!=null){
                LocalVideoActivity.intentTo(mContext,downloadInfo.getPath(),myDownloadInfoById.getName());
            }
        }
        private void publishDownloadSuccessStatus() {
            onFragmentRefresh.onRefresh();
        }

        public void bindBaseInfo(MyBusinessInfLocal myBusinessInfLocal) {
            // Turns the stored icon value into a full URL, then the image loader fills the row
            // icon using the app-wide display options.
            String url = NetworkUrl.getImageUrl(myBusinessInfLocal.getIcon());
            ImageLoader.getInstance().displayImage(url, iv_icon, HwcApp.getInstance().getImageOptions());
            tv_name.setText(myBusinessInfLocal.getName());
        }

        private void notifyDownloadStatus() {
            // Status 7: drop the stored business record for this download
            if (downloadInfo.getStatus() == 7) {

                // Deletes under the same hash-code key that setData uses for the lookup.
                MyDownLoadManager.getInstance().deleteMyDownloadInfo(downloadInfo.getUri().hashCode());
            }
        }
    }


    class ViewHolder3 extends BaseViewHolder {
        private DownloadInfo downloadInfo;
        MyBusinessInfLocal myDownloadInfoById;
        private LinearLayout download_ll ;
        private final ImageView iv_icon;
        private final TextView tv_size;
        private final TextView tv_status;
        private final TextView tv_name;
        private ImageView checkIv;

        public ViewHolder3(View view) {
            super(view);
            download_ll = view.findViewById(R.id.download_ll);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_size = view.findViewById(R.id.tv_size);
            tv_status = view.findViewById(R.id.tv_status);
            tv_name = view.findViewById(R.id.tv_name);
            checkIv = view.findViewById(R.id.check_iv);
        }

        public void setData(int position) {
            InfoWarpBean warpBean = datas.get(position);
            DownloadInfo temp = (DownloadInfo) warpBean.getData();
            // Same live lookup by URI hash code as in download rows; null leaves the icon, name
            // and size text untouched.
            downloadInfo = downloadManager.getDownloadById(temp.getUri().hashCode());
            if (downloadInfo != null) {
                myDownloadInfoById = MyDownLoadManager.getInstance().findMyDownloadInfoById(downloadInfo.getUri().hashCode());
                if (myDownloadInfoById != null) {
                    bindBaseInfo(myDownloadInfoById);
                }
            }
            // No download listener is attached here, so this row is not repainted by download
            // events.
            download_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isEdit) {
                        onItemClickListener.onItemClick(v, position);
                    } else {
                        // Outside edit mode, a click only tries to open the video, with no Wi-Fi
                        // check because nothing is downloaded.
                        action(downloadInfo);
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
            if (downloadInfo != null) {
                // For finished rows, the status line shows the total file size rather than
                // progress or speed.
                tv_status.setText(FileUtil.formatFileSize(downloadInfo.getSize()));
            }
        }

        private void action(DownloadInfo data) {
            // Opens from the holder's field whatever the status; the argument is not read.
            openVideo(downloadInfo);
        }
        private void openVideo(DownloadInfo downloadInfo) {
            if(downloadInfo!=null&&myDownloadInfoById!=null){
                LocalVideoActivity.intentTo(mContext,downloadInfo.getPath(),myDownloadInfoById.getName());
            }
        }
        private void publishDownloadSuccessStatus() {
            // Needs onFragmentRefresh to be set, as in download rows.
            onFragmentRefresh.onRefresh();
        }

        public void bindBaseInfo(MyBusinessInfLocal myBusinessInfLocal) {
            String url = NetworkUrl.getImageUrl(myBusinessInfLocal.getIcon());
            ImageLoader.getInstance().displayImage(url, iv_icon, HwcApp.getInstance().getImageOptions());
            tv_name.setText(myBusinessInfLocal.getName());
        }

        private void notifyDownloadStatus() {
            // Status 7: drop the stored business record for this download
            if (downloadInfo.getStatus() == 7) {

                // Deletes by the same hash-code key used for the lookup.
                MyDownLoadManager.getInstance().deleteMyDownloadInfo(downloadInfo.getUri().hashCode());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Read at click time, so it can be set after the adapter is attached but must be set
        // before edit mode is used.
        this.onItemClickListener = onItemClickListener;
    }
    //Row click callback used in edit mode
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Same effect as setData: replaces the list and redraws, but takes an ArrayList.
     */
    public void setDataChange(ArrayList<InfoWarpBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnFragmentRefreshListener(OnFragmentRefresh onFragmentRefresh) {
        // Must be set before any download row with status 5 is bound, since refresh calls it
        // without a null check.
        this.onFragmentRefresh = onFragmentRefresh;
    }
}
