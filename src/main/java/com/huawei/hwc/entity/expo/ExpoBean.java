/*
 * Serializable holder of the expo home data, made of five parts: banners, menu entries, the
 * current exhibition, its ExpoInfoBean news items and past exhibitions. Four static nested types
 * model the parts, and Banner extends InformationVo with only a live play status. Every nested
 * type is itself Serializable, because serializing ExpoBean serializes everything it holds. The
 * nested types are static, so they can be built without an outer instance.
 */
package com.huawei.hwc.entity.expo;

import com.huawei.hwc.entity.InformationVo;
import java.io.Serializable;
import java.util.List;

/**
 * Home data of the expo page: banners, menu, the current exhibition, its news and past exhibitions.
 */
public class ExpoBean implements Serializable {

    private List<Banner> bannerList;
    /**
     * Despite its name, this list holds Menu entries.
     */
    private List<Menu> dataList;
    /**
     * A single object rather than a list; it is null until setExhibition is called.
     */
    private ExpoTemp exhibition;
    /**
     * The news items of the current exhibition.
     */
    private List<ExpoInfoBean> exhibitionInfoList;
    private List<HistoryExpo> historyList;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public List<Menu> getDataList() {
        return dataList;
    }

    public void setDataList(List<Menu> dataList) {
        this.dataList = dataList;
    }

    public ExpoTemp getExhibition() {
        return exhibition;
    }

    public void setExhibition(ExpoTemp exhibition) {
        this.exhibition = exhibition;
    }

    public List<ExpoInfoBean> getExhibitionInfoList() {
        return exhibitionInfoList;
    }

    public void setExhibitionInfoList(List<ExpoInfoBean> exhibitionInfoList) {
        this.exhibitionInfoList = exhibitionInfoList;
    }

    public List<HistoryExpo> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<HistoryExpo> historyList) {
        this.historyList = historyList;
    }

    /**
     * A banner item; live items carry their play status ("1-PLAYING", "2-READY", "3-END", "4-HIS").
     */
    public static class Banner extends InformationVo implements Serializable {
        /**
         * Kept as the full code string, such as "1-PLAYING"; nothing here parses or checks it, so
         * comparisons must use the whole string.
         */
        private String livePlayStatus;

        public String getLivePlayStatus() {
            return livePlayStatus;
        }

        public void setLivePlayStatus(String livePlayStatus) {
            this.livePlayStatus = livePlayStatus;
        }
    }

    /**
     * A menu entry of the expo page.
     */
    public static class Menu implements Serializable {
        /**
         * All three Menu fields are plain strings set as given.
         */
        private String id;
        private String name;
        private String imgId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgId() {
            return imgId;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }
    }

    /**
     * The current exhibition.
     */
    public static class ExpoTemp implements Serializable {
        /**
         * Only the id and name of the current exhibition; its news sits in exhibitionInfoList of
         * the outer bean.
         */
        private String exhibitionId;
        private String exhibitionName;

        public String getExhibitionId() {
            return exhibitionId;
        }

        public void setExhibitionId(String exhibitionId) {
            this.exhibitionId = exhibitionId;
        }

        public String getExhibitionName() {
            return exhibitionName;
        }

        public void setExhibitionName(String exhibitionName) {
            this.exhibitionName = exhibitionName;
        }
    }

    /**
     * A past exhibition.
     */
    public static class HistoryExpo implements Serializable {
        /**
         * Carries the same id and name fields as ExpoTemp but shares no base type with it, and
         * adds previewImgId.
         */
        private String exhibitionId;
        private String exhibitionName;
        private String previewImgId;

        public String getExhibitionId() {
            return exhibitionId;
        }

        public void setExhibitionId(String exhibitionId) {
            this.exhibitionId = exhibitionId;
        }

        public String getExhibitionName() {
            return exhibitionName;
        }

        public void setExhibitionName(String exhibitionName) {
            this.exhibitionName = exhibitionName;
        }

        public String getPreviewImgId() {
            return previewImgId;
        }

        public void setPreviewImgId(String previewImgId) {
            this.previewImgId = previewImgId;
        }
    }
}
