/*
 * Shows the files that can be downloaded for one media item: its video, when it has a download
 * URL, and its attached documents. setInfo rebuilds the datas rows from a MediaDetailInfo2 and
 * pushes them to the adapter once the views exist. If setInfo runs before onCreateView, initData
 * later builds the adapter over the already-filled datas. The close and show-download buttons
 * report to the OnCloseCommentListener with 0, and show-download also opens MyDownloadActivity.
 */
package com.huawei.hwc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hc.widget.XListView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.DownloadListAdapter;
import com.huawei.hwc.download.activity.MyDownloadActivity;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.download.entity.BusinessInfo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo2;
import com.huawei.hwc.interfaces.OnCloseCommentListener;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体播放页面-下载列表
 */
public class DownLoadFragment extends BaseFragment implements OnHandleUIMessage,View.OnClickListener {
    UIHandler<DownLoadFragment> mHandler;
    TextView close;
    TextView text_show_download;
    View view;
    private XListView download_list;
    private List<BusinessInfo> datas = new ArrayList<>();
    DownloadListAdapter adapter;
    private OnCloseCommentListener mOnCloseCommentListener;
    private InformationVo informationVo;
    private MediaDetailInfo2 mediaDetailInfo;
    /**
     * Type stamped on the video row; setType must be called before setInfo for the new type to
     * reach the rows.
     */
    private String type=MyDownLoadManager.INFO_VIDEO;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_download_choose, container, false);
        // The arguments must be set and hold "informationVo" before the view is created.
        informationVo = (InformationVo) getArguments().getSerializable("informationVo");
        initView();
        initData();
        return view;
    }

    private void initView() {
        view.findViewById(R.id.close);
        close = (TextView) view.findViewById(R.id.close);
        text_show_download = (TextView) view.findViewById(R.id.show_download);
        download_list = (XListView) view.findViewById(R.id.download_list);
        // The list is fixed: the footer starts in its no-more state and pull-refresh is off, so
        // the rows come only from setInfo.
        download_list.setNoMoreState();
        download_list.setPullRefreshEnable(false);
        close.setOnClickListener(this);
        text_show_download.setOnClickListener(this);
    }

    private void initData() {
        // The adapter is built over datas, so rows made by an earlier setInfo call appear as soon
        // as the view is created.
        adapter=new DownloadListAdapter(getContext(),datas);
        download_list.setAdapter(adapter);
    }

    @Override
    public void onHandleUIMessage(Message msg) {

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                if (mOnCloseCommentListener != null) {
                    mOnCloseCommentListener.onCloseComment(0);
                }
                break;
            // The panel is closed and the EDM progress listener cleared only when a close listener
            // is set; MyDownloadActivity opens in every case.
            case R.id.show_download:
                if (mOnCloseCommentListener != null) {
                    mOnCloseCommentListener.onCloseComment(0);
                    MyDownLoadManager.getInstance().claenEdmDownloadProgressListener();
                }
                Intent downloadIntent=new Intent(getActivity(),MyDownloadActivity.class);
                startActivity(downloadIntent);
                break;
        }
    }
    public void setOnCloseCommentListener(OnCloseCommentListener listener) {
        // A later call replaces the earlier listener; only one is kept.
        mOnCloseCommentListener = null;
        mOnCloseCommentListener = listener;

    }

    /**
     * Can be called before or after onCreateView: while adapter is still null, the rows wait in
     * datas for initData.
     */
    public void setInfo(MediaDetailInfo2 mediaDetailInfoStr) {
        this.mediaDetailInfo = mediaDetailInfoStr;
        makeData();
        if(adapter!=null){
            adapter.setData(datas);
        }

    }

    /**
     * datas is cleared first, so each call replaces the rows. Document rows are added only when
     * isDocument is "1", and documentList must then be non-null. documentSize must parse as a
     * whole number, so "2048" gives 2048 and a value like "2 KB" throws NumberFormatException.
     */
    private void makeData(){
        datas.clear();
        if(mediaDetailInfo!=null){
            if( !TextUtils.isEmpty(mediaDetailInfo.downloadUrl)){
            // The video row uses the current type and a download URL built from downloadUrl.
            BusinessInfo businessInfo=new BusinessInfo(mediaDetailInfo.infoTitle,mediaDetailInfo.smallImgId,NetworkUrl.getVideoDownloadUrl(mediaDetailInfo.downloadUrl),type,mediaDetailInfo.infoId);
                datas.add(businessInfo);
            }
        if("1".equals(mediaDetailInfo.isDocument)) {
            for (MediaDetailInfo2.Document doc : mediaDetailInfo.documentList) {
                String url = NetworkUrl.getDownloadEdmUrl(doc.documentUrl);
                BusinessInfo edm=new BusinessInfo(doc.documentName,mediaDetailInfo.smallImgId,url,MyDownLoadManager.INFO_DOCUMENT,Integer.parseInt(doc.documentSize),doc.documentId);
                datas.add(edm);
            }
        }
        }

    }
    public void setType(String type){
        this.type=type;
    }
}
