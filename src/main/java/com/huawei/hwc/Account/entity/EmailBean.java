/*
 * Serializable value that holds one email suffix together with its company name in Chinese and in
 * English; the suffix adapter shows one of the two names based on the app language.
 */
package com.huawei.hwc.Account.entity;

import java.io.Serializable;

public class EmailBean implements Serializable {

    private String emailName;
    private String emailCompnay_zh;
    private String emailCompnay_en;

    public EmailBean(String emailName, String emailCompnay_zh, String emailCompnay_en) {
        this.emailName = emailName;
        this.emailCompnay_zh = emailCompnay_zh;
        this.emailCompnay_en = emailCompnay_en;
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public EmailBean() {
        super();
    }

    public String getEmailName() {
        return emailName;
    }

    public void setEmailName(String emailName) {
        this.emailName = emailName;
    }

    public String getEmailCompnay_zh() {
        return emailCompnay_zh;
    }

    public void setEmailCompnay_zh(String emailCompnay_zh) {
        this.emailCompnay_zh = emailCompnay_zh;
    }

    public String getEmailCompnay_en() {
        return emailCompnay_en;
    }

    public void setEmailCompnay_en(String emailCompnay_en) {
        this.emailCompnay_en = emailCompnay_en;
    }
}
