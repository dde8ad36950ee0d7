/*
 * Outgoing live-chat request: action takes one of the three codes below, which equal the first
 * three action codes in MsgResponseEntity. The payload goes in data and device details go in
 * client.
 */
package com.huawei.hwc.entity;

public class MsgRequestEntity {

    public final static int ENTER_LIVE_CHAT = 1000;
    public final static int EXIT_LIVE_CHAT = 1001;
    public final static int SEND_MSG = 1002;

    public String cookie;
    public int action;
    public Data data;
    public String msgId;
    public long requestTime;


    public Client client;

    public class Client {
        public String platform;
        public String lang;
        public String deviceId;
    }

    public class Data {
        public String msg;
        public String infoId;
        public int msgId;
    }

}
