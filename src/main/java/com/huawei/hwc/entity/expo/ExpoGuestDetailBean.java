/*
 * Holds one guest's card and the list of sessions that guest appears in, as plain mutable fields
 * with getters and setters and no logic. The outer bean owns a GuestInfo and a list of
 * DetailSchedule entries. Both nested classes are static, so they can be built on their own. All
 * three implement Serializable, so the whole tree can go through Java serialization as long as the
 * stored List is itself serializable. Nothing is checked or defaulted: every field is null until
 * its setter runs.
 */
package com.huawei.hwc.entity.expo;

import java.io.Serializable;
import java.util.List;

/**
 * A guest of an exhibition and the sessions the guest speaks at.
 */
public class ExpoGuestDetailBean implements Serializable {

    private GuestInfo guestInfo;
    /**
     * Stored and returned by reference, not copied, so a caller that changes the list it passed in
     * or got back also changes this bean's list.
     */
    private List<DetailSchedule> agendaList;

    public GuestInfo getGuestInfo() {
        return guestInfo;
    }

    public void setGuestInfo(GuestInfo guestInfo) {
        this.guestInfo = guestInfo;
    }

    public List<DetailSchedule> getAgendaList() {
        return agendaList;
    }

    public void setAgendaList(List<DetailSchedule> agendaList) {
        this.agendaList = agendaList;
    }

    /**
     * The guest's card.
     */
    public static class GuestInfo implements Serializable {
        private String guestName;
        private String guestPosition;
        private String guestCompany;
        /**
         * Only a string; this class neither loads nor resolves the head image.
         */
        private String headImageId;

        public String getGuestName() {
            return guestName;
        }

        public void setGuestName(String guestName) {
            this.guestName = guestName;
        }

        public String getGuestPosition() {
            return guestPosition;
        }

        public void setGuestPosition(String guestPosition) {
            this.guestPosition = guestPosition;
        }

        public String getGuestCompany() {
            return guestCompany;
        }

        public void setGuestCompany(String guestCompany) {
            this.guestCompany = guestCompany;
        }

        public String getHeadImageId() {
            return headImageId;
        }

        public void setHeadImageId(String headImageId) {
            this.headImageId = headImageId;
        }
    }

    /**
     * A session of the guest.
     */
    public static class DetailSchedule implements Serializable {
        /**
         * Kept as a plain string with no parsing, so its format is whatever the setter was given.
         */
        private String agendaDate;
        private String conferenceName;
        private String description;

        public String getAgendaDate() {
            return agendaDate;
        }

        public void setAgendaDate(String agendaDate) {
            this.agendaDate = agendaDate;
        }

        public String getConferenceName() {
            return conferenceName;
        }

        public void setConferenceName(String conferenceName) {
            this.conferenceName = conferenceName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
