/*
 * Response wrapper with a success flag, a return code and message, an extra string, and a nested
 * ValueVo describing one stored document.
 */
package com.huawei.hwc.entity;

/**
 * edm返回类
 */
public class EdmVo{

    public boolean success;
    public String returnCode;
    public String returnMessage;
    public ValueVo returnValue;
    public String extra;


    /**
     * Because this class is static, a ValueVo can be created on its own without an enclosing
     * EdmVo.
     */
    public static class ValueVo{
        /**文件ID*/
        public String docId;
        /**文件serverName*/
        public String serverName;
        /**文件finalSite*/
        public String finalSite;
        /**文件docname*/
        public String docName;
        /**文件DocVersion*/
        public String docVersion;
        /**文件docSize*/
        public String docSize;
        /**文件BusinessKey*/
        public String businessKey;
        /**文件checksum*/
        public String checksum;
        /**文件类型*/
        public String docType;
        /**文件子类型*/
        public String subType;
    }
}
