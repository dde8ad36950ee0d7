/*
 * Adds download and document data to the detail record. Defaults are set at construction, so
 * downloadStatus and isDocument read "0" and documentList starts empty rather than null.
 */
package com.huawei.hwc.entity;

import java.util.ArrayList;
import java.util.List;

public class MediaDetailInfo2 extends MediaDetailInfo {
    public String downloadUrl = "";
    public String downloadStatus = "0"; //0/1:可下载；2：不可下载
    public String isDocument = "0"; //0/1
    public List<Document> documentList = new ArrayList<>();
    
    public class Document {
        public String documentSize = "";
        public String documentName;
        public String documentUrl;
        public String documentId = "";
    }
}
