package ru.talnelia.api.model;

/**
 * One decision in a driver check result: place, date, interval and comment, as sent by the
 * server.
 */
public class DecisItem {

    private String bplace;
    private String date;
    private String interval;
    private String comment;

    public String getBplace() {
        return bplace;
    }

    public void setBplace(String bplace) {
        this.bplace = bplace;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
