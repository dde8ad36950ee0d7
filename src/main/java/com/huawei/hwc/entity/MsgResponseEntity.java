/*
 * Live-chat response whose action uses the same 1000 to 1002 codes as MsgResponseEntity's request
 * counterpart, plus 1003, 1004 and 9000. code is a String, the type of SUCCESS and FAIL, while
 * result carries the chat payload and errMsg carries an int code and text.
 */
package com.huawei.hwc.entity;

import java.util.List;

public class MsgResponseEntity {
    public final static int ENTER_LIVE_CHAT = 1000;
    public final static int EXIT_LIVE_CHAT = 1001;
    public final static int SEND_MSG = 1002;
    public final static int LIVE_STATE = 1003;
    public final static int ONLIVE_NUM = 1004;
    public final static int CLEAR_COOKIES = 9000;

    public final static int ERROR = 0;
    public final static String FAIL = "fail";
    public final static String SUCCESS = "succ";
    /**
     * These negative error codes are ints, the same type as ErrMsg.code, not as the String code
     * field.
     */
    public final static int ERR_NO_LOGIN = -4;
    public final static int ERR_NOT_FOUND_ACTION = -3;
    public final static int ERR_REST_FAIL = -2000;
    public final static int ERR_SEND_MSG_FAIL = -1000;
    public final static int ERR_GET_LAST_MSG_FAIL = -1001;

    public int action;
    public String msgId;
    public String code;
    public long responseTime;
    public Result result;
    public ErrMsg errMsg;


    /**
     * Result, Msg and ErrMsg are inner, non-static classes, so each instance belongs to an
     * enclosing instance.
     */
    public class Result {
        public String infoId;
        public String livePlayStatus;//入场返回是否有直播，0 没有直播 1:还在直播
        public String liveHistoryStatus;//直播历史点播状态

        public int online;

        public List<Msg> infoChatList;

        public class Msg {
            public int chatId;
            public String logoId;
            public String personName;
            public String userId;
            public String msg;
            public String msgParam;
            public String publishTime;
        }
    }

    public class ErrMsg {
        public int code;
        public String msg;
    }
}
