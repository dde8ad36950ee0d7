package com.huawei.hwc.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached row of the recommend feed: type ("intelligent", "topic", "htmlVideo", "exclusive")
 * and the JSON content of the item, per account and language ("zh", "en" or both).
 */
@DatabaseTable(tableName = "table_info_recommend")
public class InfoRecommendVo {

    /**
     * The database assigns this on insert, which is why there is no setter. A new object reads 0
     * until it is created.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * Separate from the row id and not marked unique, so the same item can be stored in more than
     * one row.
     */
    @DatabaseField(columnName = "infoId")
    private String infoId;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * The fixed column names keep the stored columns unchanged if the Java fields are renamed.
     */
    @DatabaseField(columnName = "langType")
    private String langType;
    /**
     * There is no getter. Set this before saving so the row belongs to an account.
     */
    @DatabaseField(columnName = "userAccount")
    private String userAccount;

    public int getId() {
        return id;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
