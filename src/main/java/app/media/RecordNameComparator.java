/*
 * Orders record items by ring name alphabetically with case ignored, so "alarm" and "Alarm"
 * compare equal.
 */
package app.media;

import java.util.Comparator;

import me.alvanor.loudalarmclock.bean.RecordDeleteItem;

public class RecordNameComparator implements Comparator<RecordDeleteItem> {
    @Override
    public int compare(RecordDeleteItem item1, RecordDeleteItem item2) {
        // 按 name 属性排序
        return item1.getRingName().compareToIgnoreCase(item2.getRingName());
    }
}
