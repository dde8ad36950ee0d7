/*
 * Shares content to a WeChat mini program and launches it through the WeChat Open SDK. getInstance
 * lazily creates one shared instance and, once, an IWXAPI registered with the key that getWXKEY
 * picks. sendToMini first asks the backend for the item's link; on a good answer, sendMini builds
 * the share message whose mini program path wraps that link.
 */
package com.huawei.hwc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.hc.utils.AppConfiguration;
import com.huawei.hc.utils.PictureUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MiniPrograms工具和启动类。
 *
 */
public class WXMiniUtil {
    /**
     * Shared instance and API handle, both static and both created lazily by getInstance.
     */
    private static WXMiniUtil mWxUtil;
    private static IWXAPI mApi;
    /**
     * Mini program identifier used both for shares and by openMini.
     */
    private String userName = "YOUR_MINI_PROGRAM_ID";

    public static WXMiniUtil getInstance() {
        if (mWxUtil == null) mWxUtil = new WXMiniUtil();
        if (null == mApi) {
            mApi = WXAPIFactory.createWXAPI(HwcApp.getInstance(), getWXKEY());
            mApi.registerApp(getWXKEY());
        }
        return mWxUtil;
    }

    public static String getWXKEY() {
        // Production builds get the production key; SIT and every other environment get the test
        // key.
        if (AppConfiguration.getInstance().isProduce()) {
            return "YOUR_WX_APP_ID_PRODUCTION";
        } else if (AppConfiguration.getInstance().isSit()) {
            return "YOUR_WX_APP_ID_TEST";
        }
        return "YOUR_WX_APP_ID_TEST";
    }

    /**
     * 分享到小程序。图片和标题可以为空
     */
    public void sendToMini(final Bitmap bitmap, final String title, final String description, String infoId, String infoType) {
        // Nothing is shared until the success callback receives a usable link.
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("infoId", infoId);
        parmas.put("infoType", infoType);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int requestCode) {
                ResultEntity resultEntity = ResultEntity.parse(result);
                // Accepts only errCode '0000' with a result longer than five characters, then
                // reads its 'vlink' field; on a JSON error the trace is printed and nothing is
                // shared.
                if ("0000".equals(resultEntity.errCode) && resultEntity.result.length() > 5) {
                    try {
                        String webUrl = new JSONObject(resultEntity.result).getString("vlink");
                        sendMini(bitmap,title,description,webUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String result, int requestCode) {

            }
        }, 0xC8);

        manage.getRequestByVorry(NetworkUrl.GET_VCHANNELINFO_URL, parmas, true);
    }

    private void sendMini(Bitmap bitmap, String title, String description, String webUrl) {
        WXMiniProgramObject mMiniObj = new WXMiniProgramObject();
        mMiniObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        mMiniObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        mMiniObj.userName = userName;// 小程序原始id
        // Without a link the path is left unset.
        if(!TextUtils.isEmpty(webUrl)){
            mMiniObj.path = getLastUrl(webUrl);
        }

        WXMediaMessage msg = new WXMediaMessage(mMiniObj);
        if (TextUtils.isEmpty(title)) {
            msg.title = "邀请您使用华为中国看资讯";
        } else {
            msg.title = title;
        }

        msg.description = description;
        // A null bitmap falls back to the bundled wxmin drawable before it is compressed into the
        // thumbnail.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(HwcApp.getInstance().getResources(), R.drawable.wxmin);
        }
        Bitmap thumb = bitmap;
        msg.thumbData = PictureUtil.compressImageWX(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = 0;// 0，分享到好友会话；1分享到朋友圈；2分享到收藏。默认是0
        mApi.sendReq(req);
    }

    /**
     * Launches the release build of the same mini program without sending any content.
     */
    public void openMini(){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;// 填小程序原始id
        req.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        mApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds, so type 'miniProgram' at 12345 ms gives
        // 'miniProgram12345'; a null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void getEventsPopList() {

    }

    /**
     * Encodes twice. webUrl becomes '/exhibitions' + webUrl + '.html' and is encoded into the url
     * parameter of the portal detail address; that whole address is then encoded as weburl. So a
     * '/' becomes '%2F' and then '%252F'.
     */
    private String getLastUrl(String webUrl){
        String url = "/exhibitions" + webUrl + ".html";
        String Url = "https://link.example/portal/#/information/detail?url=" + URLEncoder.encode(url);
        String lastUrl = "pages/index/index?weburl=" + URLEncoder.encode(Url);
        return lastUrl;
    }
}
