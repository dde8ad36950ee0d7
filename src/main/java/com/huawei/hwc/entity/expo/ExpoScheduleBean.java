/*
 * Groups an exhibition's schedule by day. The outer bean holds a list of DateSchedule entries, and
 * each entry holds its date, a title and a list of sessions. All fields are null until set, and
 * lists are stored and returned by reference.
 */
package com.huawei.hwc.entity.expo;

import java.io.Serializable;
import java.util.List;

/**
 * The schedule of an exhibition, day by day.
 */
public class ExpoScheduleBean implements Serializable {

    private List<DateSchedule> dataList;

    public List<DateSchedule> getDataList() {
        return dataList;
    }

    public void setDataList(List<DateSchedule> dataList) {
        this.dataList = dataList;
    }

    /**
     * One day with its sessions.
     */
    public static class DateSchedule implements Serializable {
        private String agendaDate;
        private String title;
        /**
         * Holds SessionScheduleBean from the sibling file, so each day's sessions carry their own
         * speaker lists.
         */
        private List<SessionScheduleBean> exhibitionTopics;

        public String getAgendaDate() {
            return agendaDate;
        }

        public void setAgendaDate(String agendaDate) {
            this.agendaDate = agendaDate;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SessionScheduleBean> getExhibitionTopics() {
            return exhibitionTopics;
        }

        public void setExhibitionTopics(List<SessionScheduleBean> exhibitionTopics) {
            this.exhibitionTopics = exhibitionTopics;
        }
    }
}
