/*
 * Holds the name and path of one recorded ring for the batch-delete list. Both fields are plain
 * getters and setters with no checks.
 */
package me.alvanor.loudalarmclock.bean;

/**
 * A recorded ring in the batch delete list: its name and file path.
 */
public class RecordDeleteItem {
    private String ringName;
    private String ringUrl;

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }
}
