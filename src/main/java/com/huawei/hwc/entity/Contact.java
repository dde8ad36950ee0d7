/*
 * ORMLite entity for the t_contacts table, keyed by the _user_id column. It stores account,
 * nickname, department, company, role, head image, last-use time and sharer id. userWord and
 * selected have no DatabaseField annotation, so they exist only in memory and are never stored.
 * Two contacts are compared and hashed by userId when both have one, and by object identity
 * otherwise.
 */
package com.huawei.hwc.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 联系人实体
 */
@DatabaseTable(tableName = "t_contacts")
public class Contact {
    /**
     * Column names are exposed as constants so that queries can refer to these two columns by
     * name.
     */
    public static final String LATEST_USED_TIME = "_latest_used_time";
    public static final String SHARER_ID = "_sharer_id";
    /**
     * id = true makes _user_id the primary key, so ORMLite's id-based queries, updates and deletes
     * match on it.
     */
    @DatabaseField(columnName = "_user_id", id = true)
    private String userId;
    // w3账号
    @DatabaseField(columnName = "_w3_account")
    private String w3account;
    // 用户名(昵称)
    @DatabaseField(columnName = "_nick_name")
    private String username;
    @DatabaseField(columnName = "_dept")
    private String dept;
    @DatabaseField(columnName = "_company")
    private String company;

    //角色名
    @DatabaseField(columnName = "_role_name")
    private String roleName;
    /**
     * Not persisted; a contact read back from the table has this field as null.
     */
    private String userWord;
    //头像ID
    @DatabaseField(columnName = "_head_img_id")
    private String headImgId;
    @DatabaseField(columnName = LATEST_USED_TIME)
    private long latestUsedTime;
    //共享群体所属的id
    @DatabaseField(columnName = SHARER_ID)
    private String sharerId;
    //是否选中
    private boolean selected = false;


    public void setW3account(String w3account) {
        this.w3account = w3account;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    public String getUserWord() {
        return userWord;
    }

    public void setUserWord(String userWord) {
        this.userWord = userWord;
    }

    public void setLatestUsedTime(long latestUsedTime) {
        this.latestUsedTime = latestUsedTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public String getDept() {
        return dept;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getW3account() {
        return w3account;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getHeadImgId() {
        return headImgId;
    }

    public void setHeadImgId(String headImgId) {
        this.headImgId = headImgId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public void setSharerId(String sharerId) {
        this.sharerId = sharerId;
    }

    /**
     * hashCode follows the user id in the same way, so equal contacts share a hash bucket.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Contact)) {
            return false;
        }
        boolean isEquals = false;
        // Any object that is not a Contact was already rejected above, so this cast cannot fail.
        Contact contact = (Contact) obj;
        // Two contacts with userId u1 are equal even if every other field differs. If either id is
        // null, a contact equals only itself.
        if (userId != null && contact.getUserId() != null) {
            isEquals = userId.equals(contact.getUserId());
        } else {
            isEquals = super.equals(obj);
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // A null id falls back to the identity hash, which matches the identity fallback in
        // equals.
        return userId != null ? userId.hashCode() : super.hashCode();
    }

}
