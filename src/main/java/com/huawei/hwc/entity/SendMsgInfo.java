/*
 * Paged sent-message list with paging values as strings. SendMsgVO is package-private, so code
 * outside this package sees messageList but cannot name its element type.
 */
package com.huawei.hwc.entity;

import java.util.ArrayList;

public class SendMsgInfo {

    public ArrayList<SendMsgVO> messageList;
    public PageVO pageVO;

    public static class PageVO {
        /**
         * curPage : 1
         * totalRows : 4
         * totalPages : 1
         * pageSize : 5
         */

        public String curPage;
        public String totalRows;
        public String totalPages;
        public String pageSize;
    }


    static class SendMsgVO {
        public String likeCount;
        public String msgId;
        public String msgType;
        public String content;
        public String receiveTime;
        public MsgInformationVo ref;
        public String nickname;
        public String headImgId;
    }
}
