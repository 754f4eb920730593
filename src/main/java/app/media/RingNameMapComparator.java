/*
 * Orders string maps by the value stored under the "ring_name" key, compared alphabetically with
 * case ignored.
 */
package app.media;

import java.util.Comparator;
import java.util.Map;

public class RingNameMapComparator implements Comparator<Map<String, String>> {

    @Override
    public int compare(Map<String, String> map1, Map<String, String> map2) {
        // 按 name 属性排序
        String name1 = map1.get("ring_name");
        String name2 = map2.get("ring_name");
        return name1.compareToIgnoreCase(name2);
    }
}
