/*
 * Resolves an info, topic or channel id to its detail screen. Each fetch method checks
 * connectivity, posts the loading dialog and issues a GET through NetWorkManage. From the success
 * or failure callback it either starts the target activity or sends a what-code to a UIHandler.
 * onHandleUIMessage dismisses the dialog, drops messages once the bound activity is gone, and
 * dispatches by code: 5 opens a media screen, 7 a channel page, 1000 an error dialog and 4 a
 * network toast. Ids held on the HwcApp instance are reset to null along these paths. One static
 * helper is shared per activity through getInstance.
 */
package com.huawei.hwc.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ChannelActivity;
import com.huawei.hwc.activity.ChannelWebActivity;
import com.huawei.hwc.activity.TopicDetailsActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.entity.ChannelInfoBean;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.entity.TopicVo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OpenDetailHelper implements OnHandleUIMessage{
    /**
     * Delivers messages to onHandleUIMessage; the fetch methods also post the loading dialog
     * through it.
     */
    private UIHandler<OpenDetailHelper> uiHandler;
    private Activity activity;
    /**
     * One dialog per helper, tied to its activity; it is shown or dismissed only while that
     * activity is not finishing.
     */
    private HWCLoadingDialog mLoadingDialog = null;
    private static final String TAG = "MainActivity";
    /**
     * Rebound by getInstance; the static field holds the last activity passed in until another one
     * replaces it.
     */
    private static OpenDetailHelper openDetailHelper;
    /**
     * what-codes handled in onHandleUIMessage for media, topic and channel detail; the no-network
     * code 4 is used as a literal.
     */
    private static final int WX_DETAIL = 5;
    private static final int WX_TOPIC_DETAIL = 6;
    private static final int WX_CHANNEL_DETAIL = 7;

    /**
     * Makes onHandleUIMessage show the not-exist error dialog. It is sent on errCode 204,
     * non-"0000" codes, a topic missing from the list, parse exceptions and request failures.
     */
    private static final int WX_DETAIL_DELECT = 1000;


    /**
     * Builds the handler around this helper and a dialog for the given activity, so a helper works
     * only with that activity.
     */
    public OpenDetailHelper(Activity activity) {
        this.activity = activity;
        uiHandler = new UIHandler<>(this);
        mLoadingDialog = new HWCLoadingDialog(activity);
    }

    /**
     * A call with a different activity replaces the shared helper with one bound to that
     * activity.
     */
    public static OpenDetailHelper getInstance(Activity activity) {
        // Compared by reference, so a new helper is made on the first call and on each change of
        // activity; repeated calls with the same activity reuse its handler and dialog.
        if(openDetailHelper == null || openDetailHelper.activity != activity) {
            openDetailHelper = new OpenDetailHelper(activity);
        }

        return openDetailHelper;
    }

    //获取指定的专题详情
    public void getTopicDetails(final String topicId) {
        // When offline no request is made: code 4 shows the network toast and the info id on
        // HwcApp is reset.
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("topicId", topicId);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String json, int requestCode) {
                    try {
                        // Dismissed before parsing so the dialog closes on every outcome,
                        // exceptions included.
                        cancelLoadingDialog();
                        JSONObject object = new JSONObject(json);
                        String errCode = object.get("errCode").toString();
                        // errCode "0000" is success; any other code goes to the error dialog.
                        // result is itself JSON, and its infoList array is read as TopicVo
                        // objects.
                        if ("0000".equals(errCode)) {
                            Type type = new TypeToken<ArrayList<TopicVo>>() {
                            }.getType();
                            String result = object.get("result").toString();
                            JSONObject jb = new JSONObject(result);
                            result = jb.get("infoList").toString();
                            List<TopicVo> newDatas = new Gson().fromJson(result, type);
                            boolean isExist = false;
                            // The first entry whose topicId equals the requested id opens
                            // TopicDetailsActivity straight from this callback and clears the
                            // topic id on HwcApp. If none matches, e.g. an empty infoList, code
                            // 1000 is sent. An entry with a null topicId throws here and lands in
                            // the catch.
                            for (TopicVo _topicVo : newDatas) {

                                if(_topicVo.topicId.equals(topicId)) {
                                    HwcApp.getInstance().setTopicId(null);
                                    isExist = true;
                                    String imageUrl = NetworkUrl.getImageUrl(_topicVo.topicImageUrl);
                                    Intent intent = new Intent(activity, TopicDetailsActivity.class);
                                    intent.putExtra("h5Url", _topicVo.topicUrl);
                                    intent.putExtra("title", _topicVo.topicName);
                                    intent.putExtra("sharePicUrl", imageUrl);
                                    intent.putExtra("description", _topicVo.topicDesc);
                                    intent.putExtra("infoId", _topicVo.topicId);
                                    activity.startActivity(intent);
                                    break;
                                }
                            }
                            if(!isExist) {
                                uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                            }
                        } else {
                            uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                        }
                    } catch (Exception e) {
                        uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(String info, int requestCode) {
                    LogUtils.i("initData", "onFailure: ");
                    // A failed request shows the error dialog and clears the topic id on HwcApp.
                    uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                    HwcApp.getInstance().setTopicId(null);
                }
            }, 200);
            String url = NetworkUrl.HOTTOPIC_LIST_INFO;
            manage.getRequestByVorryByMap(url, parmas);
        } else {
            uiHandler.sendEmptyMessage(4);
            HwcApp.getInstance().setInfoId(null);
        }
    }

    //获取指定的资讯详情
    public void getRefreshNetwork(String infoId) {
        // Offline handling here resets the from-channel flag on HwcApp rather than an id.
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            //显示正在加载
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            //网络请求
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("infoId", infoId);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String json, int requestCode) {
                    try {
                        LogUtils.e(TAG, "success:FROM WX  "+json);
                        com.alibaba.fastjson.JSONObject  jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);
                        // Only errCode "204" counts as not found; any other or missing code is
                        // treated as success. A null parse result or a missing result field then
                        // throws in the else branch, and the catch sends code 1000.
                        if (jsonObject != null && jsonObject.containsKey("errCode") && "204".equals(jsonObject.getString("errCode")) ) {
                            uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                        } else {
                            // The parsed detail reaches the handler as WX_DETAIL; the info id on
                            // HwcApp is cleared only on this path.
                            MediaDetailInfo mediaDetailInfo = new Gson().fromJson(jsonObject.get("result").toString(), MediaDetailInfo.class);
                            Message msg = Message.obtain();
                            msg.what = WX_DETAIL;
                            msg.obj = mediaDetailInfo;
                            uiHandler.sendMessage(msg);
                            HwcApp.getInstance().setInfoId(null);
                        }

                    } catch (Exception e) {
                        // Parse errors and request failures both reset the from-channel flag
                        // alongside the error dialog.
                        uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                        HwcApp.getInstance().setFromChannel(false);
                    }

                }

                @Override
                public void onFailure(String info, int requestCode) {
                    HCLogUtil.i("initData", "onFailure: ");
                    uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                    HwcApp.getInstance().setFromChannel(false);
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.FIND_INFO_DETAIL_URL, parmas);
        } else {
            uiHandler.sendEmptyMessage(4);
            HwcApp.getInstance().setFromChannel(false);
        }
    }

    //根据渠道id获取渠道详情
    public void getChannelInfoDetails(final String channelInfoId) {
        // Same pattern as the topic fetch: GET_FINDUSERTEST with channelInfoId, success on "0000",
        // and the channelInfo object inside result parsed to ChannelInfoBean.
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("channelInfoId", channelInfoId);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String json, int requestCode) {
                    try{
                        ResultEntity resultEntity = ResultEntity.parse(json);
                        if ("0000".equals(resultEntity.errCode)) {
                            com.alibaba.fastjson.JSONObject  jsonObject = JSON.parseObject(resultEntity.result);
                            // If result has no channelInfo, get returns null, toString throws, and
                            // the catch sends code 1000.
                            ChannelInfoBean infoBean = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.get("channelInfo").toString(), ChannelInfoBean.class);
                            if (null != infoBean) {
                                Message msg = Message.obtain();
                                msg.what = WX_CHANNEL_DETAIL;
                                msg.obj = infoBean;
                                uiHandler.sendMessage(msg);
                            } else {
                                uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                            }
                            // Any "0000" response clears the topic id on HwcApp, whether or not a
                            // bean was parsed; a request failure clears the channel info id
                            // instead.
                            HwcApp.getInstance().setTopicId(null);
                        } else {
                            uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                        }
                    } catch (Exception e) {
                        uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String info, int requestCode) {
                    LogUtils.i("initData", "onFailure: ");
                    uiHandler.sendEmptyMessage(WX_DETAIL_DELECT);
                    HwcApp.getInstance().setChannelInfoId(null);
                }
            }, 200);
            String url = NetworkUrl.GET_FINDUSERTEST;
            manage.getRequestByVorryByMap(url, parmas);
        } else {
            uiHandler.sendEmptyMessage(4);
            HwcApp.getInstance().setInfoId(null);
        }
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        // Dismissing first closes the dialog for every message, including those dropped next
        // because the activity is null or finishing.
        cancelLoadingDialog();
        if(null == activity || activity.isFinishing()) {
            return;
        }

        if (msg.what == WX_DETAIL) {
            cancelLoadingDialog();
            MediaDetailInfo mediaDetailVo = (MediaDetailInfo)msg.obj;
            // infoType picks the screen: LIVE opens NativeLiveActivity, VIDEO opens
            // MediaDetailActivity and AUDIO opens AudioDetailActivity. Any other or empty type
            // opens nothing.
            if(mediaDetailVo != null && !TextUtils.isEmpty(mediaDetailVo.infoType)){
                Class clz = null;
                if("LIVE".equals(mediaDetailVo.infoType)){
                    clz = NativeLiveActivity.class;
                }else if("VIDEO".equals(mediaDetailVo.infoType)){
                    clz = MediaDetailActivity.class;
                }else if("AUDIO".equals(mediaDetailVo.infoType)){
                    clz = AudioDetailActivity.class;
                }else{
                    return;
                }
                // previewImgId is copied into smallImgId before the object goes to the detail
                // screen with type 3. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
                // existing instance of the target in the task.
                mediaDetailVo.smallImgId = mediaDetailVo.previewImgId;

                Intent intent = new Intent(activity, clz);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 3);
                intent.putExtra("informationVo", mediaDetailVo);
                activity.startActivity(intent);
            }


        } else if (msg.what == WX_TOPIC_DETAIL) {
            cancelLoadingDialog();
            TopicVo topicListBeanVo = (TopicVo)msg.obj;
            // Needs a non-null topicId; sends the same extras as the direct path in
            // getTopicDetails.
            if(topicListBeanVo != null && topicListBeanVo.topicId != null) {
                String imageUrl = NetworkUrl.getImageUrl(topicListBeanVo.topicImageUrl);
                Intent intent = new Intent(activity, TopicDetailsActivity.class);
                intent.putExtra("h5Url", topicListBeanVo.topicUrl);
                intent.putExtra("title", topicListBeanVo.topicName);
                intent.putExtra("sharePicUrl", imageUrl);
                intent.putExtra("description", topicListBeanVo.topicDesc);
                intent.putExtra("infoId", topicListBeanVo.topicId);
                activity.startActivity(intent);
            }
        } else if (msg.what == WX_CHANNEL_DETAIL) {
            cancelLoadingDialog();
            ChannelInfoBean topicListBeanVo = (ChannelInfoBean)msg.obj;
            // openChannelWebActivity ignores a null bean.
            openChannelWebActivity(topicListBeanVo);
        } else if (msg.what == WX_DETAIL_DELECT) {
            // The same video-file-not-exist text is shown for every not-found case, topics and
            // channels included.
            UIUtils.showErrorDialog(activity, HwcApp.getInstance().getString(R.string.video_file_not_exist), false);
            cancelLoadingDialog();
        } else if (msg.what == 4) {
            ToastUtils.show(activity, R.string.check_network);
        }
    }


    /**
     * Every channel page gets the same share image from getShareImageUrlUnLogin2, and the channel
     * info id on HwcApp is cleared only after the activity is started.
     */
    public void openChannelWebActivity(ChannelInfoBean topicListBeanVo) {
        if(topicListBeanVo != null) {
            String imageUrl;
            Intent intent = new Intent(activity, ChannelWebActivity.class);
            // type and isComplete may be null; "problem" maps to webType 6, a complete
            // channel to 7, everything else to 5.
            if("problem".equals(topicListBeanVo.type)) {
                intent.putExtra("webType", "6");
            } else if ("1".equals(topicListBeanVo.isComplete)) {
                intent.putExtra("webType", "7");
            } else {
                intent.putExtra("webType", "5");
            }
            intent.putExtra("title", topicListBeanVo.name);
            imageUrl = NetworkUrl.getShareImageUrlUnLogin2();
            intent.putExtra("sharePicUrl", imageUrl);
            intent.putExtra("infoId", topicListBeanVo.channelInfoId);
            intent.putExtra("description", topicListBeanVo.description);
            activity.startActivity(intent);
            HwcApp.getInstance().setChannelInfoId(null);
        }
    }

    /**
     * A null channelId opens nothing and leaves the channel id on HwcApp as it is.
     */
    public void openChannelActivity(String channelId) {
        if(channelId != null) {
            Intent intent = new Intent(activity, ChannelActivity.class);
            intent.putExtra("channelId", channelId);
            activity.startActivity(intent);
            HwcApp.getInstance().setChannelId(null);
        }
    }

    //取消等待框
    private void cancelLoadingDialog() {
        // Showing or dismissing a dialog whose activity is finishing can fail with a window error,
        // so both helpers skip the call then; the isShowing checks make repeated calls do nothing
        // extra.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            if (null != activity && !activity.isFinishing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    //显示等待框
    private void showLoadingDialog() {
        // Each fetch method calls this through uiHandler.post, so it runs on the handler's thread.
        if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
            if (null != activity && !activity.isFinishing()) {
                mLoadingDialog.show();
            }
        }
    }
}
