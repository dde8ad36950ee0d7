/*
 * Event pop-up that shows a remote image for an EvenPopBean and reports views and clicks to the
 * server. The constructor starts the image load but does not show the dialog; a completed load
 * shows it. Showing records a SHOW action, and the show listener saves the bean's serial number
 * under a key built from its eventAdd value. Tapping the image records a CLICK, opens the target
 * chosen by relateType and dismisses. The host fragment must sit in MainActivity, because
 * navigation casts its activity.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.entity.EvenPopBean;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.OpenDetailHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public class ImageDialog extends Dialog implements View.OnClickListener{

    private ImageView img_cancel;
    private ImageView imageView;
    private Fragment fragment;
    private EvenPopBean evenPopBean;
    /**
     * Both are copied from the bean at construction: type picks the navigation target, and infoId
     * names the item that the targets "14" to "16" open.
     */
    private String type;
    private String infoId;

    public ImageDialog(@NonNull Fragment fragment, final EvenPopBean evenPopBean) {
        super(fragment.getContext(),R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_image);
        this.fragment = fragment;
        this.evenPopBean = evenPopBean;
        type = evenPopBean.getRelateType();
        infoId = evenPopBean.getInfoId();
        setCanceledOnTouchOutside(false);
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Example: for an eventAdd of "home", the serial number is stored under the key
                // "serialno_home".
                HCSharedPreUtil.save("serialno_" + evenPopBean.getEventAdd(),evenPopBean.getSerialno());
            }
        });
        // Loaded last: an image already in memory shows the dialog at once, after the listener is set.
        initView();

    }

    private void initView() {
        img_cancel = findViewById(R.id.btn_cancel);
        imageView = findViewById(R.id.img_next);

        img_cancel.setOnClickListener(this);
        imageView.setOnClickListener(this);
        String url = NetworkUrl.getImageUrl(evenPopBean.getImgId());
        // The options come from the app-wide image settings. Only completion is handled, so a
        // failed or cancelled load leaves the dialog hidden and records nothing.
        ImageLoader.getInstance().displayImage(url,imageView,
                HwcApp.getInstance().getImageOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // This runs in the load callback, so the show is skipped if the fragment
                        // has left by then.
                        if (fragment.isAdded() && !fragment.getActivity().isFinishing()) {
                            show();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.img_next:
                // The CLICK record and the navigation happen before dismiss, reading the activity
                // through the fragment.
                gotoDetaile();
                dismiss();
                break;
            default:
                break;
        }
    }

    private void gotoDetaile() {
        MainActivity activity = (MainActivity) fragment.getActivity();
        recordEventAction(evenPopBean.getSerialno(), "CLICK");
        // Codes "10" to "13" switch MainActivity to tabs 0 to 3, "14" and "15" open the item via
        // getRefreshNetwork, and "16" opens topic details; any other code just closes the dialog.
        switch (type){
            case "10":
                activity.setFragmentSelected(0);
                break;
            case "11":
                activity.setFragmentSelected(1);
                break;
            case "12":
                activity.setFragmentSelected(2);
                break;
            case "13":
                activity.setFragmentSelected(3);
                break;
            case "14":
            case "15":

                OpenDetailHelper.getInstance(fragment.getActivity()).getRefreshNetwork(infoId);
                break;
            case "16":
                OpenDetailHelper.getInstance(fragment.getActivity()).getTopicDetails(infoId);
                break;
            case "17":
                break;
                default:
                    break;
        }

    }

    @Override
    public void show() {
        // Every show, including the one from the image callback, sends a SHOW record after the
        // window appears.
        super.show();
        recordEventAction(evenPopBean.getSerialno(), "SHOW");
    }

    /**
     * 上传活动信息
     * @param serialno 活动编号
     * @param action   行为类型
     */
    private void recordEventAction(String serialno, String action) {
        // Sends serialno and showType as a GET request tagged with request code 200; the reply
        // does not change the dialog.
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("serialno", serialno);
        parmas.put("showType", action);

        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                ResultEntity entity = ResultEntity.parse(response);
                if ("0000".equals(entity.errCode)) {
                    if (entity.result.length() > 5) {

                    }
                }

            }

            @Override
            public void onFailure(String error, int requestCode) {

            }
        }, 200);

        manage.getRequestByVorry(NetworkUrl.GET_RECORDEVENTACTION_URL, parmas, true);
    }
}
