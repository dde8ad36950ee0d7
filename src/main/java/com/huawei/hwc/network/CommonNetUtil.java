/*
 * Static helpers for favourites, activity sign-in, AR status, customer service and event popups,
 * each building its own NetWorkManage on the application instance. Handler-based calls answer with
 * what codes (2002 add, 2003 remove, 19 failure, AR_SUCCESSED for AR status); the others store
 * results on HwcApp or return nothing. Responses are parsed with ResultEntity and accepted only
 * when errCode is "0000", except in doCollect, which searches the raw text for SUCCESS. Most
 * listeners are registered with request code 200; postActivity uses 0.
 */
package com.huawei.hwc.network;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.entity.EvenPopBean;
import com.huawei.hwc.entity.HWCBean;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonNetUtil
{
    /**
     * What code of the message that getUserAR posts once the AR status arrives; its obj is the
     * status value.
     */
    public static final int AR_SUCCESSED = 1101;

    /**
     * Description: [收藏或取消收藏]
     * 
     * @param infoId
     *            对应详情的 信息 id
     * @param hasFavorite
     *            是否已收藏
     */
    public static void doCollect(String infoId, final boolean hasFavorite, final Handler mHandler)
    {
        NetWorkManage manage = new NetWorkManage( HwcApp.getInstance( ) );
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put( "infoId", infoId );
        manage.setJsonGetSuccessListener( new NetWorkManage.JsonGetSuccessListener( )
        {
            @Override
            public void success(String response, int requestCode)
            {
                // Success is judged by substring, so any response containing SUCCESS anywhere
                // counts; no JSON parsing happens here.
                if (response.contains( "SUCCESS" ))
                {
                    // hasFavorite is the state before the call: true means a removal was sent, so
                    // success posts 2003; false means an add, which posts 2002.
                    if (hasFavorite)
                    {
                        mHandler.obtainMessage( 2003 )
                                .sendToTarget( );
                    }
                    else
                    {
                        mHandler.obtainMessage( 2002 )
                                .sendToTarget( );
                    }
                }
                else
                {
                    // A reply without SUCCESS is reported the same way as a network failure, with
                    // what 19.
                    mHandler.obtainMessage( 19 ).sendToTarget( );
                }
            }

            @Override
            public void onFailure(String error, int requestCode)
            {
                mHandler.obtainMessage( 19 ).sendToTarget( );
            }
        }, 200 );
        // The URL follows the prior state: if already favourited the remove URL is used, otherwise
        // the add URL.
        manage.getRequestByVorryByMap(
                hasFavorite ? NetworkUrl.REMOVE_FAVORITE_URL : NetworkUrl.ADD_FAVORITE_URL, parmas );
    }

    /**
     * Same request as the Handler version, but the caller's listener gets the raw response with
     * request code 200 and decides success itself.
     */
    public static void doCollect(String infoId, final boolean hasFavorite,
            NetWorkManage.JsonGetSuccessListener jsonGetSuccessListener)
    {
        NetWorkManage manage = new NetWorkManage( HwcApp.getInstance( ) );
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put( "infoId", infoId );
        manage.setJsonGetSuccessListener( jsonGetSuccessListener, 200 );
        manage.getRequestByVorryByMap(
                hasFavorite ? NetworkUrl.REMOVE_FAVORITE_URL : NetworkUrl.ADD_FAVORITE_URL, parmas );
    }

    /**
     * Description: [活动签到]
     * 
     * @param activityId
     *            活动id
     */
    public static void postActivity(String activityId)
    {
        NetWorkManage netManager = new NetWorkManage( HwcApp.getInstance( ) );
        netManager.setJsonGetSuccessListener( new NetWorkManage.JsonGetSuccessListener( )
        {
            @Override
            public void success(String response, int requestCode)
            {
                ResultEntity resultEntity = ResultEntity.parse( response );
                // Callers get no result back: neither branch nor onFailure posts anything.
                if ("0000".equals( resultEntity.errCode ))
                {

                }
            }

            @Override
            public void onFailure(String error, int requestCode)
            {

            }
        }, 0 );
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put( "activityId", activityId );
        // A fixed type of "2" accompanies every activityId sent here.
        parmas.put( "type", "2" );
        netManager.getRequestByVorry( NetworkUrl.GET_ADDACTIVITY_URL, parmas, true );
    }

    /**
     * Description: [用户是否展示了AR激活窗口并且没有点击允许请求]
     */
    public static void getUserAR(final Handler mHandler)
    {
        NetWorkManage manage = new NetWorkManage( HwcApp.getInstance( ) );
        // No parameters are added, so an empty map goes with the request.
        HashMap<String, String> parmas = new HashMap<String, String>();
        manage.setJsonGetSuccessListener( new NetWorkManage.JsonGetSuccessListener( )
        {
            @Override
            public void success(String response, int requestCode)
            {
                ResultEntity entity = ResultEntity.parse( response );
                // Only errCode "0000" produces a message; other codes and network failures are
                // silent, so the Handler may never hear back.
                if ("0000".equals( entity.errCode ))
                {
                    JSONObject object = JSON.parseObject( entity.result );
                    // The status field is passed as a plain Object and is null if absent, so the
                    // receiver must check and cast it.
                    Message msg = mHandler.obtainMessage( AR_SUCCESSED, object.get( "status" ) );
                    mHandler.sendMessage( msg );
                }
            }

            @Override
            public void onFailure(String error, int requestCode)
            {

            }
        }, 200 );
        manage.getRequestByVorryByMap( NetworkUrl.GET_USERAR_URL, parmas );
    }

    /**
     * Description: [获取客服列表]
     */
    public static void getCustomerServiceList()
    {
        NetWorkManage manage = new NetWorkManage( HwcApp.getInstance( ) );
        manage.setJsonGetSuccessListener( new NetWorkManage.JsonGetSuccessListener( )
        {
            @Override
            public void success(String response, int requestCode)
            {
                ResultEntity entity = ResultEntity.parse( response );
                if ("0000".equals( entity.errCode ))
                {
                    HWCBean hwcBean = JSONObject.parseObject( entity.result, HWCBean.class );
                    // The parsed bean is kept on HwcApp; nothing is returned to the caller.
                    HwcApp.getInstance( ).setHwcBean( hwcBean );
                }
            }

            @Override
            public void onFailure(String error, int requestCode)
            {

            }
        }, 200 );
        // This call sends no parameter map and passes false where the other getRequestByVorry
        // calls here pass true.
        manage.getRequestByVorry( NetworkUrl.GET_CUSTOMERSERVICE_URL, false );
    }

    /**
     * Sends the stored serial numbers and, on a usable reply, stores the event popups on HwcApp
     * keyed by eventAdd.
     */
    public static void getEventsPopList()
    {
        NetWorkManage manage = new NetWorkManage( HwcApp.getInstance( ) );
        HashMap<String, String> parmas = new HashMap<String, String>();
        // Keys serialno_1 to serialno_4 are read into variables numbered 0 to 3; a missing key
        // yields the default given here.
        String serialno_0 = HCSharedPreUtil.read( "serialno_1", "" );
        String serialno_1 = HCSharedPreUtil.read( "serialno_2", "" );
        String serialno_2 = HCSharedPreUtil.read( "serialno_3", "" );
        String serialno_3 = HCSharedPreUtil.read( "serialno_4", "" );
        // The four values are joined with @, e.g. "a", "b", "", "d" gives "a@b@@d", so empty
        // entries keep their position.
        String serialnos = serialno_0 + "@" + serialno_1 + "@" + serialno_2 + "@" + serialno_3;
        parmas.put( "serialnos", serialnos );
        manage.setJsonGetSuccessListener( new NetWorkManage.JsonGetSuccessListener( )
        {
            @Override
            public void success(String response, int requestCode)
            {
                ResultEntity entity = ResultEntity.parse( response );
                // The result must be longer than 5 characters before parsing, so very short
                // payloads such as "[]" are skipped.
                if ("0000".equals( entity.errCode ) && entity.result.length( ) > 5)
                {
                    List<EvenPopBean> list = JSONObject.parseArray( entity.result, EvenPopBean.class );
                    Map<String, EvenPopBean> popBeans = new HashMap<>( );
                    for (EvenPopBean bean : list)
                    {
                        // Keyed by getEventAdd; when two beans share a key, the later one in the
                        // list wins.
                        popBeans.put( bean.getEventAdd( ), bean );
                    }
                    // The whole map goes to HwcApp; no Handler is told that popups arrived.
                    HwcApp.getInstance( ).setEvenPopBeans( popBeans );
                }
            }

            @Override
            public void onFailure(String error, int requestCode)
            {

            }
        }, 200 );
        manage.getRequestByVorry( NetworkUrl.GET_EVENTSPOP_URL, parmas, true );
    }

}
