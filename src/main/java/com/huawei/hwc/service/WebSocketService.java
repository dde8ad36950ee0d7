/*
 * Keeps one WebSocket connection open while the service lives and carries JSON request and reply
 * messages for a live chat channel over it. A bound client gets a LiveBinder, whose send methods
 * tag each request with a UUID, cache the caller's OnResponseListener under that UUID, write the
 * JSON to the socket and schedule a timeout. Incoming text frames are parsed, routed by action
 * code, and turned into Messages on mLiveHandler for dispatch in onHandleUIMessage. Replies
 * failing with error code -4 or -1000 are parked, the cookie is refreshed, and each parked message
 * is resent once. Background tasks ping the socket and watch for it closing, and reconnect unless
 * stopped.
 */
package com.huawei.hwc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.LruCache;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.entity.MsgRequestEntity;
import com.huawei.hwc.entity.MsgResponseEntity;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebSocketService extends Service implements OnHandleUIMessage {

    private static final String TAG = "WebSocketService";
    private static final String PROTOCOL = "ws";
    /**
     * Interval between heartbeat pings, 180 000 ms.
     */
    private static final long HEARTBEAT_TIME = 180 * 1000;
    /**
     * How often the watchdog task checks isOpen, so a closed socket is noticed within about 5 s.
     */
    private static final long CHECK_CONNECT_TIME = 5 * 1000;
    /**
     * Delay before each reconnect attempt after a failed connect.
     */
    private static final long RECONNECT_TIME = 5 * 1000;
    /**
     * Once this many consecutive connects (3) have failed, the enter listener is told of the
     * disconnect; retries still continue while not stopped.
     */
    private static final int RECONNECT_COUNT = 3;
    /**
     * Channel tag for handleResponse; only for this value is the resend counter cleared on
     * success.
     */
    private static final int CHANNEL_LIVE = 1000;
    private ExecutorService mThreadPool;
    private LiveBinder mLiveBinder;
    private UIHandler<WebSocketService> mLiveHandler;
    /**
     * Message.what codes posted to mLiveHandler and dispatched in onHandleUIMessage.
     */
    private static final int HANDLE_LIVE_RESPONSE_SUCCESS = 0;
    private static final int HANDLE_LIVE_RESPONSE_FAIL = 1;
    private static final int NEW_LIVE_MESSAGE = 2;
    private static final int NEW_LIVE_STATE = 3;
    private static final int NEW_ONLIVE_NUM = 4;
    private static final int WEBSOCKET_DISCONNECTED = -1;
    /**
     * Set true by disConnect and false in onBind; the heartbeat, watchdog, reconnect and resend
     * loops stop once it is true.
     */
    private boolean mIsStop;
    private String mCookie;
    private WebSocket mWebSocket;
    /**
     * Consecutive failed connects; reset to 0 when a connect succeeds.
     */
    private int mWsFailCount;
    /**
     * Read by enterLiveChat to decide whether to join the channel now or leave it to the connect
     * callback.
     */
    private boolean mIsWsConnected;
    /**
     * Prevents a second cookie refresh from starting while one is running; cleared in both refresh
     * callbacks.
     */
    private boolean mIsUpdatingCookies;
    /**
     * One-shot flag: the next send attaches mCookie to its request and clears the flag.
     */
    private boolean mIsAddCookies;
    /**
     * Capacity of the listener cache; with more than 20 outstanding requests the least recently
     * used listener is evicted and its reply is then ignored by isLiveResponse.
     */
    private int mCacheSize = 20;
    public LruCache<String, OnResponseListener> mLiveListenerCache;
    /**
     * Built once in onCreate and attached to every new socket.
     */
    private WebSocket.StringCallback mWsCallBack;

    @Override
    public void onHandleUIMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_LIVE_RESPONSE_SUCCESS:
                liveSucessCallBack(msg);
                break;
            case HANDLE_LIVE_RESPONSE_FAIL:
                liveFailCallBack(msg);
                break;
            case NEW_LIVE_MESSAGE:
                msgCallBack(msg);
                break;
            case NEW_LIVE_STATE:
                stateCallBack(msg);
                break;
            case NEW_ONLIVE_NUM:
                onLiveNumCallBack(msg);
                break;
            case WEBSOCKET_DISCONNECTED:
                disconnectCallBack(msg);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        mIsStop = false;
        mLiveListenerCache = new LruCache<>(mCacheSize);
        mLiveBinder = new LiveBinder();
        mLiveHandler = new UIHandler<>(this);
        return mLiveBinder;
    }

    private void msgCallBack(Message msg) {
        if (mLiveBinder != null && mLiveBinder.msgListener != null) {
            mLiveBinder.msgListener.getMsg((String) msg.obj);
        }
    }

    private void stateCallBack(Message msg) {
        if (mLiveBinder != null && mLiveBinder.stateListener != null) {
            mLiveBinder.stateListener.getState((String) msg.obj);
        }
    }

    /**
     * Removing the listener after success means the pending timeout from checkOutOfTime finds
     * nothing and stays silent.
     */
    private void liveSucessCallBack(Message msg) {
        String uuid = (String) msg.obj;
        if (uuid != null && isLiveResponse(uuid)) {
            OnResponseListener listener = mLiveListenerCache.get(uuid);
            if (listener != null) {
                listener.sucess();
            }
            LogUtils.d(TAG, "消息发送成功移除监听：" + uuid);
            mLiveListenerCache.remove(uuid);
        }
    }

    private void liveFailCallBack(Message msg) {
        // msg.obj is the array built by responseFail: index 0 the UUID, index 1 the error text.
        String[] strs = (String[]) (String[]) msg.obj;
        if (strs[0] != null && isLiveResponse(strs[0])) {
            OnResponseListener listener = mLiveListenerCache.get(strs[0]);
            if (listener != null) {
                listener.fail(strs[1]);
            }
            LogUtils.d(TAG, "消息发送失败移除监听：" + strs[0]);
            mLiveListenerCache.remove(strs[0]);
        }

    }

    /**
     * msg.obj is the boxed online count from handleOnLiveNum, unboxed for getNum.
     */
    private void onLiveNumCallBack(Message msg) {
        if (mLiveBinder != null && mLiveBinder.numListener != null) {
            mLiveBinder.numListener.getNum((Integer) msg.obj);
        }
    }

    private void disconnectCallBack(Message msg) {
        if (mLiveBinder != null && mLiveBinder.enterListener != null) {
            mLiveBinder.enterListener.disConnected();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A cached pool because each connection submits two looping tasks; reconnects add new
        // pairs, and old ones end once their socket is no longer open.
        mThreadPool = Executors.newCachedThreadPool();
        // The initial cookie comes from the cookie store for the index URL and is sent as a header
        // on the connect request.
        mCookie = CookieManager.getInstance().getCookie(NetworkUrl.GET_INDEX_INFO_URL);
        initWebSocketCallBack();
        ConnectWebSocket();
        LogUtils.d(TAG, "websocket服务开启!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disConnect();
        LogUtils.d(TAG, "websocket服务关闭!");
    }

    private void initWebSocketCallBack() {
        // Every text frame is parsed as a MsgResponseEntity; any parse error or null field inside
        // is caught and only logged, so one bad frame does not break later ones.
        mWsCallBack = new WebSocket.StringCallback() {
            @Override
            public void onStringAvailable(String s) {
                LogUtils.d(TAG, "msg from websocket service:" + s);
                try {
                    MsgResponseEntity msgRspEntity = JSONObject.parseObject(s, MsgResponseEntity
                            .class);
                    // Actions 1000, 1001 and 9000 are replies to connectLiveChat, exitLiveChat and
                    // inVaildCookie; 1002 is a chat message, 1003 a state change and 1004 the
                    // online count.
                    switch (msgRspEntity.action) {
                        // 重新获取cookie，重发这3个频道的消息。
                        case 0:
                            if (msgRspEntity.code.equals("fail")) {
                                // Closing the socket lets the watchdog see it shut and reconnect
                                // with whatever mCookie holds by then, while checkCookies
                                // refreshes the cookie.
                                if (msgRspEntity.errMsg.code == -4) {
                                    mWebSocket.close();
                                    checkCookies(null);
                                }
                            }
                            break;
                        case 1000:
                        case 1001:
                        case 9000:
                            handleResponse(msgRspEntity, CHANNEL_LIVE);
                            break;
                        case 1002:
                            handleLiveMsg(msgRspEntity);
                            break;
                        case 1003:
                            handleLiveState(msgRspEntity);
                            break;
                        case 1004:
                            handleOnLiveNum(msgRspEntity);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e){
                    LogUtils.e(e.getMessage());
                }
            }
        };
    }

    /**
     * Opens the socket asynchronously; the callback either retries after a delay or wires the
     * callbacks and starts the heartbeat and watchdog tasks.
     */
    private void ConnectWebSocket() {
        AsyncHttpGet get = new AsyncHttpGet(NetworkUrl.getWebSocketUrl());
        get.addHeader("Cookie", mCookie);
        AsyncHttpClient.getDefaultInstance().websocket(get, PROTOCOL, new AsyncHttpClient.WebSocketConnectCallback() {

            @Override
            public void onCompleted(Exception ex, final com.koushikdutta.async.http.WebSocket webSocket) {
                if (ex != null) {
                    ex.printStackTrace();
                    // Example: three failures in a row make mWsFailCount 3, which reaches
                    // RECONNECT_COUNT and posts WEBSOCKET_DISCONNECTED; later failures post it
                    // again, since the count resets only on success.
                    mWsFailCount++;
                    if (mWsFailCount >= RECONNECT_COUNT) {
                        mIsWsConnected = false;
                        if (mLiveBinder != null &&
                                mLiveHandler != null) {
                            Message msg = mLiveHandler.obtainMessage();
                            msg.what = WEBSOCKET_DISCONNECTED;
                            msg.sendToTarget();
                        }
                    }
                    LogUtils.d(TAG, "websocket连接失败,5秒后尝试重连!");
                    // Sleeps on the thread running this callback before retrying; no retry is made
                    // once disConnect has set mIsStop.
                    SystemClock.sleep(RECONNECT_TIME);
                    if (!mIsStop) {
                        ConnectWebSocket();
                    }
                } else {
                    LogUtils.d(TAG, "websocket已连接!");
                    mWebSocket = webSocket;
                    mIsWsConnected = true;
                    mWsFailCount = 0;
                    webSocket.setStringCallback(mWsCallBack);
                    // Binary frames carry nothing used here; the buffers are recycled so the data
                    // counts as consumed.
                    webSocket.setDataCallback(new DataCallback() {
                        @Override
                        public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                            LogUtils.d(TAG, "I got some bytes!");
                            // note that this data has been read
                            byteBufferList.recycle();
                        }
                    });
                    webSocket.setPongCallback(new WebSocket.PongCallback() {
                        @Override
                        public void onPongReceived(String s) {
                            LogUtils.d(TAG, "websoket心跳正常:" + getCurrentTime());
                        }
                    });
                    // Heartbeat task: pings every HEARTBEAT_TIME until the socket closes or the
                    // service stops.
                    mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            while (!mIsStop && webSocket.isOpen()) {
                                mWebSocket.ping("ping");
                                SystemClock.sleep(HEARTBEAT_TIME);
                            }
                        }
                    });
                    // Watchdog task: when the socket closes while the service is not stopped,
                    // marks it disconnected and opens a new connection, which starts its own pair
                    // of tasks.
                    mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            while (!mIsStop && webSocket.isOpen()) {
                                LogUtils.d(TAG, "websoket链接正常:" + getCurrentTime());
                                SystemClock.sleep(CHECK_CONNECT_TIME);
                            }
                            if (!mIsStop) {
                                mIsWsConnected = false;
                                mWebSocket.close();
                                ConnectWebSocket();
                            }
                        }
                    });
                    // After each successful connect, rejoins the channel with the liveId and msgId
                    // last given to enterLiveChat, unless the client turned auto-reconnect off.
                    if (mLiveBinder != null &&
                            mLiveBinder.isAutoReconnect &&
                            mLiveBinder.enterListener != null) {
                        mLiveBinder.connectLiveChat(mLiveBinder.enterListener);
                    }

                }
            }
        });
    }

    /**
     * Only replies whose UUID still has a cached listener are handled; timed-out, evicted or
     * unknown ones are dropped.
     */
    private void handleResponse(MsgResponseEntity msgRspEntity, int channel) {
        if (isLiveResponse(msgRspEntity.msgId)) {
            if ("succ".equals(msgRspEntity.code)) {
                Message msg = mLiveHandler.obtainMessage();
                msg.what = HANDLE_LIVE_RESPONSE_SUCCESS;
                msg.obj = msgRspEntity.msgId;
                msg.sendToTarget();
                // Clearing the counter lets a later park of the same UUID be resent again.
                if (mLiveBinder != null && channel == CHANNEL_LIVE) {
                    mLiveBinder.reConnectNum.remove(msgRspEntity.msgId);
                }
                if (msgRspEntity.result != null) {
                    // Blanking msgId makes handleLiveMsg treat the attached result as a broadcast
                    // and forward it to the message listener.
                    msgRspEntity.msgId = "";
                    handleLiveMsg(msgRspEntity);
                }
            } else {
                // 缓存数据
                if (msgRspEntity.errMsg.code != -4 &&
                        msgRspEntity.errMsg.code != -1000) {
                    responseFail(msgRspEntity.msgId, msgRspEntity.errMsg.msg);
                } else {
                    if (msgRspEntity.result != null && msgRspEntity.result.infoChatList != null &&
                            msgRspEntity.result.infoChatList.size() != 0 &&
                            msgRspEntity.result.infoChatList.get(0).msg != null) {
                        mIsAddCookies = true;
                        mLiveBinder.failMsgCache.put(msgRspEntity.msgId, msgRspEntity.result
                                .infoChatList.get(0).msg);
                        if (!mIsUpdatingCookies) {
                            mIsUpdatingCookies = true;
                            checkCookies(msgRspEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Packs UUID and error text into one array so liveFailCallBack can unpack both from msg.obj.
     */
    private void responseFail(String uuid, String errMsg) {
        Message msg = mLiveHandler.obtainMessage();
        msg.what = HANDLE_LIVE_RESPONSE_FAIL;
        msg.obj = new String[]{uuid, errMsg};
        msg.sendToTarget();
    }

    private void handleLiveMsg(MsgResponseEntity msgRspEntity) {
        // A 1002 frame with a pending UUID is the reply to a send from this client; any other
        // successful one is a broadcast, forwarded as the JSON of its result.
        if (isLiveResponse(msgRspEntity.msgId)) {
            handleResponse(msgRspEntity, CHANNEL_LIVE);
        } else if ("succ".equals(msgRspEntity.code)) {
            Message msg = mLiveHandler.obtainMessage();
            msg.what = NEW_LIVE_MESSAGE;
            msg.obj = JSON.toJSONString(msgRspEntity.result);
            msg.sendToTarget();
        }
    }

    private void handleLiveState(MsgResponseEntity msgRspEntity) {
        if ("succ".equals(msgRspEntity.code)) {
            Message msg = mLiveHandler.obtainMessage();
            msg.what = NEW_LIVE_STATE;
            msg.obj = JSON.toJSONString(msgRspEntity.result);
            msg.sendToTarget();
        }
    }

    private void handleOnLiveNum(MsgResponseEntity msgRspEntity) {
        if ("succ".equals(msgRspEntity.code)) {
            Message msg = mLiveHandler.obtainMessage();
            msg.what = NEW_ONLIVE_NUM;
            // result.online is boxed into msg.obj and read back in onLiveNumCallBack.
            msg.obj = msgRspEntity.result.online;
            msg.sendToTarget();
        }
    }

    /**
     * Closes the socket, drops queued handler messages and pending timeouts, clears the listeners,
     * then sets mIsStop so loops and reconnects end.
     */
    private void disConnect() {
        if (mWebSocket != null) {
            mWebSocket.close();
        }
        if (mLiveHandler != null) {
            mLiveHandler.removeCallbacksAndMessages(null);
        }
        mLiveListenerCache.trimToSize(0);
        mIsStop = true;
    }

    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * True only while a listener is cached for the UUID: after a send and before success, failure,
     * timeout or eviction removes it.
     */
    private boolean isLiveResponse(String uuid) {
        return mLiveListenerCache != null &&
                mLiveListenerCache.get(uuid) != null;
    }

    /**
     * Requests the cookie-check URL through NetWorkManage; on success reads the refreshed cookie
     * and resends each parked message at most once, on failure fails every parked message.
     */
    private void checkCookies(final MsgResponseEntity msgRspEntity) {
        LogUtils.d(TAG, "开始更新cookie");
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.d(TAG, "更新cookie完成");
                mIsUpdatingCookies = false;
                mCookie = CookieManager.getInstance().getCookie(NetworkUrl.CHECKE_COOKIE_URL);
                // 重发消息。
                if (mLiveBinder != null && mLiveBinder.failMsgCache.size() != 0) {
                    Set<String> uuids = mLiveBinder.failMsgCache.keySet();
                    Iterator iterator = uuids.iterator();
                    while (mLiveBinder != null && !mIsStop && iterator.hasNext()) {
                        String uuid = (String) iterator.next();
                        String msg = mLiveBinder.failMsgCache.get(uuid);
                        OnResponseListener listener = mLiveListenerCache.get(uuid);
                        if (msgRspEntity != null){
                            LogUtils.d(TAG, "重发操作，msg = " + msg + ", listener = " + listener);
                        }
                        // Limits resends to one per UUID: the first pass records 1 and resends; if
                        // that resend is parked again, the next refresh finds 1 and reports
                        // resend_fail instead.
                        if (mLiveBinder.reConnectNum.get(uuid) == null ||
                                mLiveBinder.reConnectNum.get(uuid) < 1) {
                            mLiveBinder.reConnectNum.put(uuid, 1);
                            if (msg != null && listener != null) {
                                // Resending under the original UUID caches the same listener again
                                // and schedules a fresh timeout; since mIsAddCookies was set when
                                // parking, the first resend carries the new cookie.
                                mLiveBinder.sendLiveMsg(uuid, msg, listener);
                            }
                        }else {
                            responseFail(uuid, HwcApp.getInstance().getResources().getString(R.string.resend_fail));
                        }
                        LogUtils.d(TAG, "重发后移除监听：" + uuid);
                        // Removing through the iterator lets the map shrink while it is walked.
                        iterator.remove();
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mIsUpdatingCookies = false;
                // 通知页面消息发送失败
                if (mLiveBinder != null && mLiveBinder.failMsgCache.size() != 0) {
                    Set<String> uuids = mLiveBinder.failMsgCache.keySet();
                    Iterator iterator = uuids.iterator();
                    while (mLiveBinder != null && !mIsStop && iterator.hasNext()) {
                        String uuid = (String) iterator.next();
                        LogUtils.d(TAG, "获取cookie失败移除监听：" + uuid);
                        // Each parked UUID is removed before its failure is posted, so a later
                        // refresh does not report it again.
                        iterator.remove();
                        responseFail(uuid, HwcApp.getInstance().getResources().getString(R.string.resend_fail));
                    }
                    LogUtils.d(TAG, "更新cookie失败");
                }
            }
        }, 200);
        manage.getRequestByVorry(NetworkUrl.CHECKE_COOKIE_URL);
    }

    /**
     * Client API returned from onBind; holds the channel parameters, the listeners and the resend
     * bookkeeping, and sends through the service's socket and listener cache.
     */
    public class LiveBinder extends Binder {
        public int msgId;
        public boolean isAutoReconnect = true;
        public Map<String, String> failMsgCache = new HashMap<>();
        public Map<String, Integer> reConnectNum = new HashMap<>();
        public OnEnterChannelListenerOn enterListener;
        public OnLiveMsgListener msgListener;
        public OnLiveStateListener stateListener;
        public OnLiveNumListener numListener;
        public String liveId;
        /**
         * Default timeouts: 10 s for joining the channel, 5 s for other requests; changeable
         * through setEnterLiveOverTime and setMsgOverTime.
         */
        private long enterOvertime = 10 * 1000;
        private long msgOvertime = 5 * 1000;
        private String outOfTimeMsg = getApplication().getResources().getString(R.string
                .timeout_or_fail);
        private String noNetWork = getApplication().getResources().getString(R.string
                .no_network);

        /**
         * Stores liveId, msgId and the listener so the connect callback can rejoin after a
         * reconnect; if the socket is not up yet, the join happens only when isAutoReconnect is
         * true at connect time.
         */
        public void enterLiveChat(String liveId, int msgId, OnEnterChannelListenerOn
                listener) {
            this.msgId = msgId;
            this.liveId = liveId;
            this.enterListener = listener;
            if (mIsWsConnected) {
                connectLiveChat(listener);
            }
        }

        public void exitLiveChat(OnResponseListener listener) {
            send(1001, null, listener, msgOvertime);
        }

        public void connectLiveChat(OnResponseListener listener) {
            MsgRequestEntity requestEntity = new MsgRequestEntity();
            MsgRequestEntity.Data data = requestEntity.new Data();
            data.infoId = liveId;
            data.msgId = msgId;
            send(1000, data, listener, enterOvertime);
        }

        /**
         * A null UUID makes send generate a new random one.
         */
        public void sendLiveMsg(String content, OnResponseListener listener) {
            sendLiveMsg(null, content, listener);
        }

        private void sendLiveMsg(String uuid, String content, OnResponseListener
                listener) {
            MsgRequestEntity requestEntity = new MsgRequestEntity();
            MsgRequestEntity.Data data = requestEntity.new Data();
            data.msg = content;
            send(uuid, 1002, data, listener, msgOvertime);
        }

        public void inVaildCookie(OnResponseListener listener) {
            send(9000, null, listener, msgOvertime);
        }

        public void send(int action, MsgRequestEntity.Data data, OnResponseListener listener,
                         long outOfTime) {
            send(null, action, data, listener, outOfTime);
        }

        /**
         * With no network the listener fails at once and nothing is cached or sent; otherwise the
         * listener is cached under the UUID, the request is serialized and written if a socket
         * exists, and a timeout is scheduled either way.
         */
        private void send(String uuid, int action, MsgRequestEntity.Data data, OnResponseListener
                listener, long outOfTime) {
            if (!HCNetUtils.isConnect(WebSocketService.this)) {
                listener.fail(noNetWork);
            } else {
                if (uuid == null) {
                    uuid = UUID.randomUUID().toString();
                }
                if (mLiveListenerCache != null) {
                    mLiveListenerCache.put(uuid, listener);
                }
                MsgRequestEntity requestEntity = new MsgRequestEntity();
                requestEntity.action = action;
                requestEntity.msgId = uuid;
                requestEntity.requestTime = System.currentTimeMillis();
                requestEntity.data = data;
                if (mIsAddCookies) {
                    requestEntity.cookie = mCookie;
                    mIsAddCookies = false;
                }
                String json = JSON.toJSONString(requestEntity);
                if (mWebSocket != null) {
                    mWebSocket.send(json);
                }
                // keep the cookie out of the log
                if (requestEntity.cookie == null) {
                    LogUtils.d(TAG, "send to websocket service:" + json);
                } else {
                    LogUtils.d(TAG, "send to websocket service: action=" + action + ", msgId=" + uuid);
                }
                checkOutOfTime(uuid, outOfTime);
            }
        }

        public void setOnLiveMsgListener(OnLiveMsgListener listener) {
            msgListener = listener;
        }

        public void setOnLiveStateListener(OnLiveStateListener listener) {
            stateListener = listener;
        }

        public void setOnLiveNumListener(OnLiveNumListener listener) {
            numListener = listener;
        }

        /**
         * Clears handler messages, cached listeners and all four client listeners, then detaches
         * mLiveBinder from the service so later events reach no client; the socket stays open.
         * Does nothing when no handler exists.
         */
        public void stopLiveMsg() {
            if (mLiveHandler != null) {
                mLiveHandler.removeCallbacksAndMessages(null);
                mLiveListenerCache.trimToSize(0);
                enterListener = null;
                msgListener = null;
                stateListener = null;
                numListener = null;
                mLiveBinder = null;
            }
        }

        public void setEnterLiveOverTime(long time) {
            this.enterOvertime = time;
        }

        public void setMsgOverTime(long time) {
            this.msgOvertime = time;
        }

        public void isAutoReconnect(boolean isReconnect) {
            isAutoReconnect = isReconnect;
        }

        public void udateMsgId(int id) {
            msgId = id;
        }

        /**
         * After time ms, fails the request with outOfTimeMsg if its listener is still cached;
         * parked messages are skipped so the cookie refresh decides their outcome. Example: a chat
         * send with no reply after 5000 ms fails with the timeout text.
         */
        private void checkOutOfTime(final String uuid, long time) {
            if (mLiveHandler != null) {
                mLiveHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveListenerCache != null &&
                                !failMsgCache.containsKey(uuid)) {
                            OnResponseListener listener = mLiveListenerCache.get(uuid);
                            if (listener != null) {
                                listener.fail(outOfTimeMsg);
                                LogUtils.d(TAG, "超时移除监听：" + uuid);
                                mLiveListenerCache.remove(uuid);
                            }
                        }
                    }
                }, time);
            }
        }
    }

    public interface OnLiveMsgListener {
        void getMsg(String response);
    }

    public interface OnLiveNumListener {
        void getNum(int response);
    }

    public interface OnLiveStateListener {
        void getState(String response);
    }

    /**
     * Outcome of one request: sucess on a succ reply, or fail with the server's error text, the
     * timeout, no-network or resend-failure text.
     */
    public interface OnResponseListener {
        void sucess();

        void fail(String strMsg);
    }

    /**
     * Listener for joining the channel; also told when connect attempts keep failing.
     */
    public interface OnEnterChannelListenerOn extends OnResponseListener {
        void disConnected();
    }
}
