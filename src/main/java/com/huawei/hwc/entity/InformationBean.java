/*
 * Extends InformationVo with English variants of the title, images, tag, play URL and
 * descriptions, plus a favorite flag and a document marker. makeInformation reads the app language
 * and, for English, copies the English variants over the inherited fields in place. Afterwards
 * callers can read the inherited fields whatever the language.
 */
package com.huawei.hwc.entity;

import android.text.TextUtils;

import com.huawei.hwc.HwcApp;

public class InformationBean extends InformationVo {
    private String infoTitleEN;
    private String smallImgIdEN;
    private String tagEN;
    private String squareImgIdEN;
    /**
     * Starts as an empty string rather than null, so reading it before any assignment yields "".
     */
    private String isDocument = "";
    private String playUrlEn;
    private String videoDescCN;
    private String videoDescEN;
    private boolean hasFavorite;

    public String getInfoTitleEN() {
        return infoTitleEN;
    }

    public void setInfoTitleEN(String infoTitleEN) {
        this.infoTitleEN = infoTitleEN;
    }

    public String getSmallImgIdEN() {
        return smallImgIdEN;
    }

    public void setSmallImgIdEN(String smallImgIdEN) {
        this.smallImgIdEN = smallImgIdEN;
    }

    public String getSquareImgIdEN() {
        return squareImgIdEN;
    }

    public void setSquareImgIdEN(String squareImgIdEN) {
        this.squareImgIdEN = squareImgIdEN;
    }

    public String getTagEN() {
        return tagEN;
    }

    public void setTagEN(String tagEN) {
        this.tagEN = tagEN;
    }

    public String getPlayUrlEn() {
        return playUrlEn;
    }

    public void setPlayUrlEn(String playUrlEn) {
        this.playUrlEn = playUrlEn;
    }

    public String getVideoDescCN() {
        return videoDescCN;
    }

    public void setVideoDescCN(String videoDescCN) {
        this.videoDescCN = videoDescCN;
    }

    public String getVideoDescEN() {
        return videoDescEN;
    }

    public void setVideoDescEN(String videoDescEN) {
        this.videoDescEN = videoDescEN;
    }

    public boolean isHasFavorite() {
        return hasFavorite;
    }

    public void setHasFavorite(boolean hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    public String getIsDocument() {
        return isDocument;
    }

    public void setIsDocument(String isDocument) {
        this.isDocument = isDocument;
    }


    /**
     * Mutates and returns this same object, and calling it again has the same effect. For any
     * language other than "en" nothing changes.
     */
    public InformationVo makeInformation() {
        String language = HwcApp.getInstance().getLanguage();
        if (language.equals("en")) {
            this.infoTitle = infoTitleEN;
            // infoTitle, squareImgId and tag are overwritten even when the English value is null.
            // smallImgId is replaced only when smallImgIdEN is non-empty, so an item with no
            // English small image keeps its original one.
            if (!TextUtils.isEmpty(smallImgIdEN)) {
                this.smallImgId = smallImgIdEN;
            }
            this.squareImgId = squareImgIdEN;
            this.tag = tagEN;
        }
        return this;
    }
}
