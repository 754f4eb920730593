/*
 * Lists the rings picked before and marks the current one. A tap marks the row, records this page
 * as the chosen tab, previews the ring and clears the mark on the other three pages. Subclasses
 * change only pagerIndex and loadRings; the class's own list has at most two rows, the alarm ring
 * and the timer ring.
 */
package me.alvanor.loudalarmclock.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import adapter.RingListAdapter;
import app.media.PrefsHelper;
import app.media.RingtonePlayer;
import app.ring.BaseListFragment;
import app.ring.RingSelectFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.RingSelectItem;

/**
 * The ring picker's third page: the rings chosen before, that is the alarm ring and the timer ring
 * saved by the picker. A tap selects and previews the ring, as on the local page.
 */
public class RecentRingFragment extends BaseListFragment {

    /**
     * Package-visible so that clearOtherPages on another page can clear this page's mark; it stays
     * null until onViewCreated runs.
     */
    RingListAdapter adapter;

    /**
     * This page's position in the picker, stored with the chosen ring.
     */
    int pagerIndex() {
        return 2;
    }

    List<Map<String, String>> loadRings() {
        List<Map<String, String>> rings = new ArrayList<>();
        // Saved alarm ring first, then the timer ring, so the alarm ring's row comes first when
        // both exist.
        addRing(rings, PrefsHelper.getString("ring_name", null), PrefsHelper.getString("ring_url", null));
        addRing(rings, PrefsHelper.getString("ring_name_timer", null), PrefsHelper.getString("ring_url_timer", null));
        return rings;
    }

    /**
     * Adds the ring once; a ring without a name is left out.
     */
    static void addRing(List<Map<String, String>> rings, String ringName, String ringUrl) {
        // Empty names are skipped, which also means the empty string used to clear a mark can
        // never match a row.
        if (TextUtils.isEmpty(ringName)) {
            return;
        }
        // Rows are de-duplicated by name only. If the alarm and timer rings are both "Bell" with
        // different urls, the list keeps one row with the first url.
        for (Map<String, String> ring : rings) {
            if (ringName.equals(ring.get("ring_name"))) {
                return;
            }
        }
        Map<String, String> item = new HashMap<>();
        item.put("ring_name", ringName);
        item.put("ring_url", ringUrl);
        rings.add(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_ring_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // The ring the caller passed, else the saved alarm ring, is the one marked.
        String currentRingName = RingSelectFragment.ringName;
        if (currentRingName == null) {
            currentRingName = PrefsHelper.getString("ring_name", getString(R.string.default_ring_name));
        }
        // The list is built once per view, so it does not reflect rings saved after the page was
        // created.
        adapter = new RingListAdapter(getActivity(), loadRings(), currentRingName);
        setListAdapter(adapter);
    }

    @Override
    public void onItemClick(ListView l, View v, int position, long id) {
        // The superclass handler runs first; this method then adds marking, preview and clearing.
        super.onItemClick(l, v, position, id);

        Map<String, String> item = (Map<String, String>) adapter.getItem(position);
        String ringName = item.get("ring_name");
        String ringUrl = item.get("ring_url");

        adapter.setSelectedRingName(ringName);
        adapter.notifyDataSetChanged();

        // Subclasses override pagerIndex, so the favourite page records 3 here rather than 2.
        RingSelectItem.getInstance().setRingPager(pagerIndex());

        playRing(ringName, ringUrl);
        // Runs after this page's own mark is set, and leaves this page untouched.
        clearOtherPages();
    }

    /**
     * Plays the ring once, read by its url the way the alarm plays it.
     */
    private void playRing(String ringName, String ringUrl) {
        RingtonePlayer player = RingtonePlayer.getInstance(getActivity());
        // Urls are tested in order: empty or default, voice, the raw_ prefix, no ring, and
        // anything else is treated as a file path.
        if (TextUtils.isEmpty(ringUrl) || "default_ring_url".equals(ringUrl)) {
            RingtonePlayer.playRandomSound(false, false);
        } else if ("voice_sound".equals(ringUrl)) {
            RingtonePlayer.playVoiceD(ringName, false, false);
        } else if (ringUrl.startsWith("raw_")) {
            // Everything after the four-character "raw_" prefix is parsed as the resource id, so
            // "raw_123" plays resource 123.
            player.playResource(ringName, Integer.parseInt(ringUrl.substring(4)), false, false);
        } else if ("no_ring_url".equals(ringUrl)) {
            // Choosing no ring stops any preview still playing.
            player.stopPlayback();
        } else {
            player.playFile(ringUrl, false, false);
        }
    }

    /**
     * Clears the mark in the other three pages, so that only this list shows a selected ring.
     * Their adapters stay null until those pages have loaded.
     */
    private void clearOtherPages() {
        ViewPager viewPager = getActivity().findViewById(R.id.pager);
        PagerAdapter pages = viewPager.getAdapter();
        // instantiateItem returns the page the adapter already holds for that position or creates
        // it, so the casts depend on the pager's order: premium, local, recent, favourite.
        PremiumRingFragment premiumRingFragment = (PremiumRingFragment) pages.instantiateItem(viewPager, 0);
        LocalRingFragment localRingFragment = (LocalRingFragment) pages.instantiateItem(viewPager, 1);
        RecentRingFragment recentRingFragment = (RecentRingFragment) pages.instantiateItem(viewPager, 2);
        RecentRingFragment favoriteRingFragment = (RecentRingFragment) pages.instantiateItem(viewPager, 3);

        // The premium and local pages are never this page, so their marks are cleared whenever
        // their adapters exist.
        if (premiumRingFragment.adapter != null) {
            premiumRingFragment.adapter.setSelectedRingName("");
            premiumRingFragment.adapter.notifyDataSetChanged();
        }

        if (localRingFragment.adapter != null) {
            localRingFragment.adapter.setSelectedRingName("");
            localRingFragment.adapter.notifyDataSetChanged();
        }

        // Both list pages share this class, so the identity check keeps the tapped page's own
        // mark.
        for (RecentRingFragment page : new RecentRingFragment[]{recentRingFragment, favoriteRingFragment}) {
            if (page != this && page.adapter != null) {
                page.adapter.setSelectedRingName("");
                page.adapter.notifyDataSetChanged();
            }
        }
    }
}
