/*
 * Builds WX share requests for web pages and for the app itself, and sends them through one shared
 * IWXAPI. It also offers two checks for whether the WX app is installed and a bitmap-to-JPEG
 * helper. getInstance creates the singleton and the API, registering it under the id chosen by
 * getWXKEY, so it must run before any send method or the no-argument install check, since all of
 * them use mApi. Each public page-share method fixes the scene (chat session or timeline) and the
 * live flag, then delegates to getWXMediaMessage. That method takes the link, title and
 * description from addWXInfo and attaches a square thumbnail, while app shares go through
 * getAPPToWebMsg instead.
 */
package com.huawei.hwc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.AppConfiguration;
import com.huawei.hc.utils.PictureUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.network.UrlUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class WXUtil {
    private static WXUtil mWxUtil;

    /**
     * Shared API handle used by every send method and by isWeixinAvilible(); it stays null until
     * getInstance runs.
     */
    public static IWXAPI mApi;

    public static WXUtil getInstance(Context context) {
        if (mWxUtil == null) {
            mWxUtil = new WXUtil();
        }
        // The API is created against the application object rather than the caller's context,
        // registered once, and reused by later calls.
        if (mApi == null) {
            // 通过WXAPIFactory工厂，获取WX的实例

            mApi = WXAPIFactory.createWXAPI(HwcApp.getInstance(), getWXKEY());
            // 将该app注册到WX
            mApi.registerApp(getWXKEY());
        }
        return mWxUtil;
    }

    /**
     * Picks the app id by build environment: production gets its own id, while SIT and every other
     * environment fall through to the same test id.
     */
    public static String getWXKEY() {
        if (AppConfiguration.getInstance().isProduce()) {
            return "YOUR_WX_APP_ID_PRODUCE";
        } else if (AppConfiguration.getInstance().isSit()) {
            return "YOUR_WX_APP_ID_TEST";
        } else {
            return "YOUR_WX_APP_ID_TEST";
        }

    }

    /**
     * Chat-session share with no shareUrl and isLive false, so addWXInfo takes the link base from
     * UrlUtil for webType.
     */
    public void sendMediaToWeb(Bitmap bmp, String shareTitle, String description,
            String infoId, String webType, String langType, String live) {
        sendToWeb(bmp, shareTitle, description, infoId, webType, langType, null, live);
    }

    /**
     * Same as above, but the caller's isLive can switch the link base to the live-share domain.
     */
    public void sendMediaToWeb(Bitmap bmp, String shareTitle, String description,
                               String infoId, String webType, String langType, String live,boolean isLive) {
        sendToWeb(bmp, shareTitle, description, infoId, webType, langType, null, live,isLive);
    }

    /**
     * Timeline counterpart of sendMediaToWeb; with shareUrl null, the link base depends only on
     * webType here.
     */
    public void sendMediaToWebTimeline(Bitmap bmp, String shareTitle,
            String description, String infoId, String webType, String langType,
            String live) {


        SendMessageToWX.Req req = getWXMediaMessage(bmp, shareTitle, description, infoId,
                webType, langType, null, live, true,false);
        // 像WX发送请求
        mApi.sendReq(req);
    }

    public void sendMediaToWebTimeline(Bitmap bmp, String shareTitle,
                               String description, String infoId, String webType, String langType,
                               String live, boolean isLive) {
        SendMessageToWX.Req req = getWXMediaMessage(bmp, shareTitle, description, infoId,
                webType, langType, null, live, true, isLive);
        // 像WX发送请求
        mApi.sendReq(req);
    }

    /**
     * The request carries the message from addWXInfo, a thumbnail stored as compressed bytes, and
     * a scene that follows isToTimeline. bitmapturn and scaledBitmap are recycled before
     * returning, so neither may be used afterwards; only the byte copy in thumbData survives.
     */
    private SendMessageToWX.Req getWXMediaMessage(Bitmap bmp, String shareTitle, String description,
                                                  String infoId, String webType, String langType,
                                                  String shareUrl, String live,
                                                  boolean isToTimeline, boolean isLive) {
        WXMediaMessage msg = addWXInfo(shareTitle, description, infoId, webType, langType,
                shareUrl, live, isLive);
        Bitmap scaledBitmap = null;
        Bitmap bitmapturn;
        // With no source image, the app logo is decoded and used as the thumbnail.
        if (bmp == null) {
            Bitmap thumb = BitmapFactory.decodeResource(HwcApp
                    .getInstance().getResources(), R.drawable.ic_app_logo);

            bitmapturn = thumb;
        } else {
            int w;
            int oriX = 0;
            int oriY = 0;
            // Centre crop to a square whose side is the shorter edge; for example, 400x300 gives
            // w=300, oriX=(400-300)/2=50 and oriY=0, trimming 50 px from each side.
            if (bmp.getWidth() > bmp.getHeight()) {
                w = bmp.getHeight();
                oriX = (bmp.getWidth() - bmp.getHeight()) / 2;
            } else {
                w = bmp.getWidth();
                oriY = (bmp.getHeight() - bmp.getWidth()) / 2;
            }
            // 截取居中的正方形区域
            scaledBitmap = Bitmap.createBitmap(bmp, oriX, oriY, w, w);
            // 翻转缩略图
            bitmapturn = PictureUtil.reverseBitmap(scaledBitmap, 1);
        }
        // After this line the message holds only the byte array, which is why both bitmaps can be
        // recycled further down.
        msg.thumbData = PictureUtil.compressImageWX(bitmapturn);
        LogUtils.i("WXMediaMessage", "sendToWeb: " + msg.thumbData.length);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (isToTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        if ((bitmapturn != null) && (!bitmapturn.isRecycled())) {
            bitmapturn.recycle();
        }
        if ((scaledBitmap != null) && (!scaledBitmap.isRecycled())) {
            scaledBitmap.recycle();
        }
        return req;
    }

        public void sendToWeb(Bitmap bmp, String shareTitle, String description,
                String infoId, String webType, String langType, String shareUrl, String live) {

             SendMessageToWX.Req req = getWXMediaMessage(bmp, shareTitle,
             description, infoId, webType, langType, shareUrl,
             live, false,false);
             // 像WX发送请求
             mApi.sendReq(req);
        }
    /**
     * Chat-session share that accepts both an explicit shareUrl and isLive; a non-empty shareUrl
     * overrides the live domain.
     */
    public void sendToWeb(Bitmap bmp, String shareTitle, String description,
                          String infoId, String webType, String langType, String shareUrl, String live, boolean isLive) {
        SendMessageToWX.Req req = getWXMediaMessage(bmp, shareTitle,
                description, infoId, webType, langType, shareUrl,
                live, false,isLive);
        // 像WX发送请求
        mApi.sendReq(req);
    }

    /**
     * Timeline share that, unlike sendMediaToWebTimeline, accepts an explicit shareUrl; isLive is
     * always false here.
     */
    public void sendToWebTimeline(Bitmap bmp, String shareTitle, String description,
                          String infoId, String webType, String langType, String shareUrl, String live) {

        SendMessageToWX.Req req = getWXMediaMessage(bmp, shareTitle,
                description, infoId, webType, langType, shareUrl,
                live, true,false);
        // 像WX发送请求
        mApi.sendReq(req);
    }

    @NonNull
    private WXMediaMessage addWXInfo(String shareTitle, String description, String infoId,
                                     String webType, String langType, String shareUrl, String live, boolean isLive) {
        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // Link base precedence: a non-empty shareUrl wins, otherwise isLive picks the live domain,
        // otherwise UrlUtil maps webType.
        String preShareUrl = UrlUtil.getWebUrlByType(webType);
        if (isLive) {
            preShareUrl = NetworkUrl.getLiveShareDetailDomain();
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            // Only the text after the first "html" in shareUrl is kept and appended to the share
            // domain, so "a/b.html/x" contributes "/x"; a shareUrl without "html" contributes
            // nothing.
            String[] shareUrlParts = shareUrl.split("html", -1);
            preShareUrl = NetworkUrl.getShareDomain()
                    + (shareUrlParts.length > 1 ? shareUrlParts[1] : "");
        }
        // For example, infoId "42", webType "1", langType "EN" and live "" give base +
        // "?infoId=42&webType=1&iswechat=1&langType=EN&webView=0". live is appended right after
        // langType with no separator, so any parameters it carries need their own leading '&'.
        webpage.webpageUrl = preShareUrl + "?infoId=" + infoId
                + "&webType=" + webType + "&iswechat=1&langType=" + langType + live + "&webView=0";

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The localized app name is used only when langType matches the UI language (CN with a
        // Chinese UI, EN with a non-Chinese UI). Every other combination, including codes other
        // than CN or EN, gets the English app name.
        if (("CN".equals(langType) && HwcApp.getInstance().isChinese())
                || ("EN".equals(langType) && !HwcApp.getInstance().isChinese())) {
            msg.title = shareTitle + " | " + HwcApp.getInstance().getResources().getString(R.string.app_name);
        }else {
            msg.title = shareTitle + " | " +  HwcApp.getInstance().getResources().getString(R.string.app_name_english);
        }
        // A title over 512 characters is rebuilt from the first 504 (512 - 8) characters of
        // shareTitle, followed by the same " | " and app-name suffix.
        if (!msg.title.isEmpty() && msg.title.length() > 512) {
            if (("CN".equals(langType) && HwcApp.getInstance().isChinese())
                    || ("EN".equals(langType) && !HwcApp.getInstance().isChinese())) {
                msg.title = shareTitle.substring(0, 512 - 8)  + " | " + HwcApp.getInstance().getResources().getString(R.string.app_name);
            } else {
                msg.title = shareTitle.substring(0, 512 - 8)  + " | " + HwcApp.getInstance().getResources().getString(R.string.app_name_english);
            }
        }

        // Null, empty, or descriptions of up to 1024 characters pass through unchanged; longer
        // ones keep only their first 1023 characters.
        msg.description = (description == null || description.isEmpty()
                || description.length() <= 1024) ? description : description
                .substring(0, 1024 - 1);
        return msg;
    }

    /**
     * 获取分享的ap应用到微信的对象
     */
    SendMessageToWX.Req getAPPToWebMsg(String langType, boolean isToTimeline) {
        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // The link targets the app share page with webType fixed at 2 and onOff=false; only
        // langType varies.
        webpage.webpageUrl = NetworkUrl.getShareAppUrl()
                + "?webType=2&iswechat=1&langType=" + langType + "&onOff=false";
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // Same language rule as page titles: localized texts only when langType matches the UI
        // language, English texts otherwise.
        if (("CN".equals(langType) && HwcApp.getInstance().isChinese())
                || ("EN".equals(langType) && !HwcApp.getInstance().isChinese())) {
            msg.title = HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt);
            msg.description = HwcApp.getInstance().getResources().getString(R.string.share_app_decr);
        } else {
            msg.title = HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt_en);
            msg.description = HwcApp.getInstance().getResources().getString(R.string.share_app_decr_en);
        }
        // Unlike page shares, the logo is turned into bytes by the SDK's Util.bmpToByteArray with
        // recycling requested, not by PictureUtil.compressImageWX.
        Bitmap thumb = BitmapFactory.decodeResource(HwcApp
                .getInstance().getResources(), R.drawable.ic_app_logo);
        // 设置缩略图
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Only app shares set a transaction, built as "webpage" followed by the current time in
        // milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (isToTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        return req;
    }

    /**
     * 直接分享app应用到微信
     */
    public void sendAPPToWeb(String langType) {

        SendMessageToWX.Req req = getAPPToWebMsg(langType, false);
        mApi.sendReq(req);
    }

    /**
     * 直接分享app到微信朋友圈
     */
    public void sendAPPToWebTimeline(String langType) {
        SendMessageToWX.Req req = getAPPToWebMsg(langType, true);
        mApi.sendReq(req);
    }

    /**
     * A null type yields only the millisecond timestamp as the transaction string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();

    }

    /**
     * Copies the top-left square of side min(width, height) into an RGB_565 bitmap and returns it
     * as quality-100 JPEG bytes; for example, a 300x400 image keeps its top 300x300 region. A
     * zero-length edge returns null before anything is drawn.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        Bitmap localBitmap;
        int w;
        int h;
        if (bmp.getHeight() > bmp.getWidth()) {
            w = bmp.getWidth();
            h = bmp.getWidth();
        }else {
            w = bmp.getHeight();
            h = bmp.getHeight();
        }

        if ((w > 0) && (h > 0)) {
            localBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        }else {
            return null;
        }
        Canvas localCanvas = new Canvas(localBitmap);
        while (true) {
            localCanvas.drawBitmap(bmp, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);
            // With needRecycle set, the source is recycled right after drawing, so callers must
            // not use bmp afterwards.
            if (needRecycle) {
                bmp.recycle();
            }
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            // 设置为JPEG获取微信需要传输的图片
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
            // The intermediate RGB_565 copy is recycled as well, so only the JPEG bytes leave this
            // method.
            localBitmap.recycle();
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            try {
                localByteArrayOutputStream.close();
                return arrayOfByte;
            } catch (Exception e) {
                w = bmp.getHeight();
                h = bmp.getHeight();
            }
        }
    }
    /*
     * 判断微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for an exact match on com.tencent.mm and stops at the
        // first hit; a null list counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean isWeiInstalled = false;
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if("com.tencent.mm".equals(pn)){
                    isWeiInstalled= true;
                    break;
                }
            }
        }
        
        return isWeiInstalled;
    }
    
    /**
     * Asks the shared API instead of the package list, so getInstance must have run first to set
     * mApi.
     */
    public static boolean isWeixinAvilible(){
        return mApi.isWXAppInstalled();
    }
}
