/*
 * Holds a ring-list row for the multi-type adapter, whose getItemType picks the row layout. The
 * three constructors build a header (type only), a ring with a name and url, or a ring with its
 * own icon. All fields are set only at construction.
 */
package me.alvanor.loudalarmclock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the ring lists. Types 0 to 5 are rings, types 6 to 11 headers, which carry no name
 * or url.
 */
public class PremiumRing implements MultiItemEntity {
    private int itemType;
    private String ringName;
    /**
     * "raw_<id>", "voice_sound" or "default_ring_url".
     */
    private String ringUrl;
    /**
     * Drawable id of the row icon, 0 when the type has a fixed icon.
     */
    private int iconId;

    /**
     * Header row: ringName and ringUrl stay null and iconId stays 0.
     */
    public PremiumRing(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Ring row with no icon of its own, so iconId stays 0.
     */
    public PremiumRing(int itemType, String ringName, String ringUrl) {
        this.itemType = itemType;
        this.ringName = ringName;
        this.ringUrl = ringUrl;
    }

    public PremiumRing(int itemType, String ringName, String ringUrl, int iconId) {
        this.itemType = itemType;
        this.ringName = ringName;
        this.ringUrl = ringUrl;
        this.iconId = iconId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getRingName() {
        return ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public int getIconId() {
        return iconId;
    }

    @Override
    public String toString() {
        // Lists all four fields for logging; null fields print as 'null'.
        return "PremiumRing{itemType=" + itemType + ", ringName='" + ringName + "', ringUrl='" + ringUrl + "', iconId=" + iconId + "}";
    }
}
