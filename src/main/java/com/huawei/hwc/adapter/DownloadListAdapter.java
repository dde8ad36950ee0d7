/*
 * Lists downloadable items and lets a tap start, resume or report on a download, with a status
 * icon on each row. Video rows go through the shared DownloadManager from MyDownLoadManager and
 * are also saved to the database through DBController. Other rows, except audio, use
 * MyDownLoadManager's EDM download calls. When a row is bound, its ChildViewHolder looks up any
 * existing download record by the item URL's hash code and keeps it in its fields. It redraws the
 * icon from that record on bind and whenever the download's listener reports progress, and after a
 * new download starts, showSetting may warn about downloading off Wi-Fi.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.MyCookieManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.SettingActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.dlna.util.NetUtil;
import com.huawei.hwc.download.callback.MyDownloadListener;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.download.db.DBController;
import com.huawei.hwc.download.entity.BusinessInfo;
import com.huawei.hwc.download.entity.EdmDownloadInfolocal;
import com.huawei.hwc.download.entity.MyBusinessInfLocal;
import com.huawei.hwc.download.entity.MyBusinessInfo;
import com.huawei.hwc.download.util.EdmDownloadProgressListener;
import com.huawei.hwc.network.MediaNetUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.dialog.NotifyDialog;

import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
    private final DownloadManager downloadManager;
    private BaseActivity mContext;
    private List<BusinessInfo> datas;
    private String mCookie;
    private LayoutInflater inflater;
    private DBController dbController;



    /**
     * The context is cast to BaseActivity, so any other context throws ClassCastException. If
     * DBController.getInstance throws SQLException, the stack trace is printed and construction
     * still completes.
     */
    public DownloadListAdapter(Context context, List<BusinessInfo> datas) {
        this.mContext = (BaseActivity) context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        downloadManager = MyDownLoadManager.getInstance().getDownloadManager();
        try {
            dbController = DBController.getInstance(context.getApplicationContext());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given list reference without copying it, then redraws every row.
     */
    public void setData(List<BusinessInfo> data) {
        datas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires datas to be non-null.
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

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ChildViewHolder holder;

        // A holder is created once for each inflated row and kept in the view's tag; recycled
        // views reuse it, and setData rebinds it to the new position.
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.item_download_list, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.setData(position);

        return convertView;
    }

    // 下载给出非wifi提示
    boolean isShowSetting = false; // 下载设置弹窗只出现一次

    /**
     * The dialog appears only when the only-Wi-Fi preference is on and Wi-Fi is not active, and
     * only until the user taps one of its buttons. isShowSetting is set inside both button
     * callbacks rather than when the dialog opens, so another call before a tap shows another
     * dialog. The flag belongs to this adapter instance, so a new adapter prompts again.
     */
    private void showSetting() {
        if (isShowSetting) {
            return;
        }
        if (!IPreferences.isOnlyWifiDownload() || NetUtil.isWIFIActivate(mContext)) {
            return;
        }
        final NotifyDialog notifyDialog = new NotifyDialog(mContext);
        notifyDialog.setMyTitle(mContext.getResources().getString(R.string.download_dialog_title_4));
        notifyDialog.setNetText(mContext.getResources().getString(R.string.download_dialog_btn_2));
        notifyDialog.setListener(new NotifyDialog.OnBtnClickListener() {
            @Override
            public void onNext() {
                // Set before leaving so later downloads from this adapter no longer prompt.
                isShowSetting = true;
                Intent intent = new Intent(mContext, SettingActivity.class);
                mContext.startActivity(intent);
                notifyDialog.dismiss();
            }

            @Override
            public void onCancel() {
                notifyDialog.dismiss();
                isShowSetting = true;
            }
        });
        notifyDialog.show();
    }


    /**
     * Holds one row's views plus the download record bound to that row; the record fields keep
     * their values between binds of the same holder.
     */
    public class ChildViewHolder {
        View view;
        RelativeLayout rl_group;
        ImageView img_type;
        ImageView img_status;
        TextView text_type;
        TextView text_name;
        private DownloadInfo downloadInfo;
        private BusinessInfo infoBean;
        private EdmDownloadInfolocal edmDownloadInfolocal;

        ChildViewHolder(View view) {
            this.view = view;
            rl_group = (RelativeLayout) view.findViewById(R.id.rl_group);
            img_type = (ImageView) view.findViewById(R.id.img_type);
            img_status = (ImageView) view.findViewById(R.id.img_status);
            text_type = (TextView) view.findViewById(R.id.text_type);
            text_name = (TextView) view.findViewById(R.id.text_name);
        }


        public void setData(int position) {
            // Video rows look up their record in the downloader and every other type in the EDM
            // store, both keyed by the URL's hash code. This lets a download started earlier be
            // found again when the row is rebound.
            infoBean = datas.get(position);
            if (infoBean.getType().equals(MyDownLoadManager.INFO_VIDEO)) {
                text_type.setText(R.string.download_video);
                img_type.setImageResource(R.drawable.download_video_icon);
                downloadInfo = downloadManager.getDownloadById(datas.get(position).getUrl().hashCode());
            } else {
                text_type.setText(R.string.download_doc);
                img_type.setImageResource(R.drawable.download_doc_icon);
                edmDownloadInfolocal = MyDownLoadManager.getInstance().getEdmInfoById(infoBean.getUrl().hashCode());
            }
            text_name.setText(infoBean.getName());


            // A fresh listener is attached on each bind so a tap acts on the item currently bound
            // to this holder.
            rl_group.setOnClickListener(new View.OnClickListener() {


                @Override

                public void onClick(View view) {

                    doClick();

                }

            });

            // Draws the status icon straight away from the record just looked up.
            refresh();

        }


        /**
         * Video starts or resumes through action, audio only shows a toast and starts nothing, and
         * every other type goes to actionEdm.
         */
        private void doClick() {
            if (infoBean.getType().equals(MyDownLoadManager.INFO_VIDEO)) {
                action(infoBean);
            } else {
                if (infoBean.getType().equals(MyDownLoadManager.INFO_AUDIO)) {
                    ToastUtils.show(mContext,mContext.getString(R.string.download_dialog_title_1));

                } else {
                    actionEdm(infoBean);

                }
            }


        }


        /**
         * Redraws this row's icon when the EDM download reports progress; it is registered only
         * when actionEdm starts a new download.
         */
        EdmDownloadProgressListener edmDownloadProgressListener = new EdmDownloadProgressListener() {
            @Override
            public void onProgress(final EdmDownloadInfolocal edmDownloadInfolocal) {

                refresh();


            }
        };

        private void actionEdm(BusinessInfo infoBean) {

            // A null record means no EDM download exists yet for this URL. One is then created
            // with the URL's hash code as its id, a status argument of 0 and a path of
            // DOWNLOADPATH plus the item name with no extension added. It is started, counted as
            // "DOC", and followed by the Wi-Fi check.
            if (edmDownloadInfolocal == null) {
                edmDownloadInfolocal = new EdmDownloadInfolocal(infoBean.getUrl().hashCode(), infoBean.getName(), infoBean.getIcon(),
                        infoBean.getUrl(), MyDownLoadManager.INFO_DOCUMENT, 0, MyDownLoadManager.DOWNLOADPATH + infoBean.getName(), infoBean.getSize());
                MyDownLoadManager.getInstance().downloadEdm(edmDownloadInfolocal);
                MyDownLoadManager.getInstance().addEdmDownloadProgressListener(edmDownloadInfolocal.getId(), edmDownloadProgressListener);
                MediaNetUtil.countDownload(infoBean.getInfoId(), "DOC");

                // 下载给出非wifi提示
                showSetting();
            } else if (edmDownloadInfolocal.getStatus() == 5) {
                // Status 5, which refresh draws with downloaded_icon, gives download_toast_2; any
                // other status on an existing record gives download_toast_1 and starts nothing.
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.download_toast_2));

            } else {
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.download_toast_1));

            }
        }

        /**
         * 视频下载
         */

        private void action(final MyBusinessInfo data) {


            // Copies the WebView cookie for CHECKE_COOKIE_URL into the downloader's cookie manager
            // before any resume or new download.
            mCookie = CookieManager.getInstance().getCookie(NetworkUrl.CHECKE_COOKIE_URL);
            MyCookieManager.getInstance().setCookie(mCookie);
            if (downloadInfo != null) {

                // Status 0 resumes and then also shows download_toast_1, because that case has no
                // break. Statuses 1 to 4 and 6 only show download_toast_1, 5 shows
                // download_toast_2, and any other value does nothing.
                switch (downloadInfo.getStatus()) {

                    case 0:
                        downloadManager.resume(downloadInfo);

                    case 1:

                    case 2:

                    case 3:

                    case 4:

                    case 6:
                        ToastUtils.show(mContext, mContext.getResources().getString(R.string.download_toast_1));

                        break;
                    case 5:
                        ToastUtils.show(mContext, mContext.getResources().getString(R.string.download_toast_2));
                        break;
                }

            } else {
                // Videos are saved under DOWNLOADPATH as the item name plus ".mp4"; for example,
                // the name "Intro" gives DOWNLOADPATH + "Intro.mp4".
                String path = MyDownLoadManager.DOWNLOADPATH.concat(data.getName() + ".mp4");

                // The new record is kept in downloadInfo, so a second tap on this holder goes
                // through the status switch instead of starting another download.
                downloadInfo = new DownloadInfo.Builder().setUrl(data.getUrl())
                        .setPath(path).build();
                // The listener reaches this holder only through a SoftReference, so the holder can
                // be collected while the download runs; onRefresh then returns without doing
                // anything.
                downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(this)) {

                    @Override
                    public void onRefresh() {
                        if (getUserTag() == null || getUserTag().get() == null) {
                            return;
                        }

                        ChildViewHolder viewHolder = (ChildViewHolder) getUserTag().get();

                        viewHolder.refresh();

                    }


                });
                downloadInfo.setType(data.getType());
                downloadManager.download(downloadInfo);
                MediaNetUtil.countDownload(infoBean.getInfoId(), "VIDEO");
                // 下载给出非wifi提示
                showSetting();
                // The item is also saved to the database under the URL's hash code. A SQLException
                // only prints its trace and does not undo the download started above.
                MyBusinessInfLocal myBusinessInfLocal = new MyBusinessInfLocal(data.getUrl().hashCode(), data.getName(), data.getIcon(),
                        data.getUrl(), data.getType()
                );

                try {

                    dbController.createOrUpdateMyDownloadInfo(myBusinessInfLocal);


                } catch (SQLException e) {

                    e.printStackTrace();

                }


            }


        }


        private void refresh() {
            // The icon shows only when a video or document row has a record: downloaded_icon for
            // status 5, otherwise downloading_icon. Audio rows, other types and rows without a
            // record hide it.
            if (infoBean.getType().equals(MyDownLoadManager.INFO_VIDEO) && downloadInfo != null) {
                img_status.setVisibility(View.VISIBLE);
                if (downloadInfo.getStatus() == 5) {
                    img_status.setImageResource(R.drawable.downloaded_icon);
                } else {
                    img_status.setImageResource(R.drawable.downloading_icon);
                }

            } else if (infoBean.getType().equals(MyDownLoadManager.INFO_DOCUMENT) && edmDownloadInfolocal != null) {

                img_status.setVisibility(View.VISIBLE);
                if (edmDownloadInfolocal.getStatus() == 5) {
                    img_status.setImageResource(R.drawable.downloaded_icon);
                } else {
                    img_status.setImageResource(R.drawable.downloading_icon);
                }

            } else {
                img_status.setVisibility(View.GONE);
            }

        }
    }
}
