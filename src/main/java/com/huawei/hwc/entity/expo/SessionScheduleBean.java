/*
 * Describes one session of the exhibition schedule: a title, a date string, a description and a
 * list of Person speakers, each with an id, name, company and position. It is the element type of
 * the day lists in ExpoScheduleBean. Both classes are plain mutable records with no checks, and
 * every field starts as null.
 */
package com.huawei.hwc.entity.expo;

import java.io.Serializable;
import java.util.List;

/**
 * A session of the exhibition schedule with its speakers.
 */
public class SessionScheduleBean implements Serializable {

    private String title;
    private String agendaDate;
    private String description;
    /**
     * May be null or empty. The list is stored and returned by reference, so edits made through
     * the getter's result or the setter's argument affect this session.
     */
    private List<Person> guestSpeakers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAgendaDate() {
        return agendaDate;
    }

    public void setAgendaDate(String agendaDate) {
        this.agendaDate = agendaDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Person> getGuestSpeakers() {
        return guestSpeakers;
    }

    public void setGuestSpeakers(List<Person> guestSpeakers) {
        this.guestSpeakers = guestSpeakers;
    }

    /**
     * A speaker of the session.
     */
    public static class Person implements Serializable {
        /**
         * Nothing ties guestId to the other three fields; each is set on its own and none is
         * required.
         */
        private String guestId;
        private String speaker;
        private String company;
        private String position;

        public String getGuestId() {
            return guestId;
        }

        public void setGuestId(String guestId) {
            this.guestId = guestId;
        }

        public String getSpeaker() {
            return speaker;
        }

        public void setSpeaker(String speaker) {
            this.speaker = speaker;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }
}
