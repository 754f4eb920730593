/*
 * Keeps the picker's current choice in one shared object, so every page writes to the same name,
 * url and tab. Pages reach it only through getInstance, and the values stay until something
 * overwrites them.
 */
package me.alvanor.loudalarmclock.bean;

/**
 * The ring chosen in the ring picker: its name, url and the tab it was chosen on. One instance is
 * shared by the picker's pages.
 */
public class RingSelectItem {
    /**
     * Stays in memory for the life of the process once created, so a choice made earlier can still
     * be there when the picker opens again.
     */
    private static RingSelectItem instance;
    private String name;
    private String url;
    private int ringPager;

    /**
     * The private constructor forces all access through getInstance.
     */
    private RingSelectItem() {
    }

    /**
     * Created lazily without locking; the picker uses it from the main thread only.
     */
    public static RingSelectItem getInstance() {
        if (instance == null) {
            instance = new RingSelectItem();
        }
        return instance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }
}
