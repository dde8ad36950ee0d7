/*
 * Wraps an event's list of Schedule entries; each entry carries a title in two languages and start
 * and end dates kept as strings.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The schedule list of an event; each entry has a Chinese and an English title.
 */
public class ScheduleBean implements Serializable {

    /**
     * No default list is made, so this is null until setScheduleList is called.
     */
    private List<Schedule> scheduleList;

    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    /**
     * Nested as static and made Serializable itself, because serializing the outer bean also
     * serializes every entry in the list.
     */
    public static class Schedule implements Serializable {
        private String title;
        private String titleEN;
        /**
         * Dates stay strings in whatever form the data gives; nothing here parses them, so callers
         * must parse them before comparing or sorting.
         */
        private String startDate;
        private String endDate;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleEN() {
            return titleEN;
        }

        public void setTitleEN(String titleEN) {
            this.titleEN = titleEN;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
