/*
 * Reuses the recent-rings page to list the rings the stored alarms use. Only the page index and
 * the ring source differ from the parent, so the marking, preview and clearing all come from the
 * parent.
 */
package me.alvanor.loudalarmclock.fragment;

import app.data.AlarmRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.alvanor.loudalarmclock.bean.AlarmClock;

/**
 * The ring picker's fourth page: the rings the stored alarms use, each once. It lists, selects and
 * previews like the recent page.
 */
public class FavoriteRingFragment extends RecentRingFragment {

    @Override
    int pagerIndex() {
        // Matches this page's position 3 in the ViewPager that clearOtherPages walks.
        return 3;
    }

    @Override
    List<Map<String, String>> loadRings() {
        List<Map<String, String>> rings = new ArrayList<>();
        // Alarms are read in the order loadAll returns them. addRing keeps the first alarm per
        // ring name and skips alarms without a ring name.
        for (AlarmClock alarmClock : AlarmRepository.getInstance().loadAll()) {
            addRing(rings, alarmClock.getRingName(), alarmClock.getRingUrl());
        }
        return rings;
    }
}
