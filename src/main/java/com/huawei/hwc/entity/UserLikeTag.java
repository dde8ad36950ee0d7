/*
 * Favorite state for one tag on one document. hasFavorite is an int flag read as a boolean, and
 * favoriteCount is adjusted in place by the add and decrement methods.
 */
package com.huawei.hwc.entity;

public class UserLikeTag {

    private String docId;
    private String tagId;
    private String tagName;
    private int favoriteCount;
    private int hasFavorite;

    public boolean hasFavorite() {
        // Only 1 counts as favorited; 0, 2 or any other value reads false.
        return hasFavorite == 1;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setHasFavorite(int hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void addFavoriteCount() {
        favoriteCount++;
    }

    public void favoriteCountChange() {
        // Decrements but never below zero: 3 becomes 2 and 0 stays 0, and a negative count set
        // through the setter becomes 0.
        favoriteCount = favoriteCount > 0 ? favoriteCount - 1 : 0;
    }


    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
