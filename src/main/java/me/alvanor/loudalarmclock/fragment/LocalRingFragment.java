/*
 * Lists audio entries from the device's internal media store as selectable ringtones and keeps one
 * selection shared with sibling ring pages. Once the view exists, the fragment registers on the
 * event bus and, if the media-read permission for the running SDK is granted, starts loader 1. The
 * loader's cursor is deduplicated by display name into name and url maps for the list adapter. A
 * RingRefreshEvent calls the loader again. Tapping a row plays the file, marks it selected and
 * clears the selection shown by the premium, recent and favorite pages.
 */
package me.alvanor.loudalarmclock.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import adapter.RingListAdapter;
import org.greenrobot.eventbus.Subscribe;
import event.RingRefreshEvent;
import app.media.AlarmScheduler;
import app.media.PermissionUtil;
import app.media.RingtonePlayer;
import app.media.EventBusHolder;
import app.ring.BaseListFragment;
import app.ring.RingSelectFragment;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.adapter.PremiumRingAdapter;
import me.alvanor.loudalarmclock.bean.RingSelectItem;

public class LocalRingFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    RingListAdapter adapter;
    /**
     * Index of the row matching the current ring name, scrolled to after each load. If no row
     * matches, it keeps the value from the previous load.
     */
    private int selectedPosition = 0;

    private void loadRingtones() {
        // Loader id 1 is the only id onLoadFinished accepts.
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() != 1) {
            return;
        }

        // The name held by the selector comes first. The saved preference, and then the default
        // string, are used only when it is null.
        String currentRingName = RingSelectFragment.ringName;
        if (currentRingName == null) {
            SharedPreferences sp = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
            // 2131886286: default ring name string resource
            currentRingName = sp.getString("ring_name",
                    getString(2131886286));
        }
        // Holds the display names seen so far, so only the first row for each name is kept.
        // Because the query sorts by display name, duplicates are adjacent.
        Set<String> nameDetector = new HashSet<>();
        List<Map<String,String>> rings = new ArrayList<>();
        if(cursor != null) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                String originName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                if(originName != null && !nameDetector.contains(originName)){
                    nameDetector.add(originName);
                    String ringName = AlarmScheduler.toRingName(originName);
                    String ringUrl = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    Map<String,String> item = new HashMap<>();
                    item.put("ring_name", ringName);
                    item.put("ring_url", ringUrl);
                    rings.add(item);
                    // Matching uses the converted name. For example, a match on the third kept
                    // entry sets selectedPosition to 2 and records page 1, this local list, as the
                    // page holding the selection.
                    if (ringName.equals(currentRingName)) {
                        selectedPosition = rings.size() - 1;
                        RingSelectItem.getInstance().setRingPager(1);
                    }
                }
                cursor.moveToNext();
            }
        }

        adapter = new RingListAdapter(getActivity(), rings, currentRingName);
        setListAdapter(adapter);

        // Any exception from setSelection is only printed, so the adapter set above stays in
        // place.
        try {
            setSelection(selectedPosition);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the internal audio collection for display name and file path, with no filter,
        // ordered by display name.
        return new CursorLoader(
                getActivity(), MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DISPLAY_NAME);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        // 2131558524: local ring list layout
        return inflater.inflate(2131558524, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
    }
    @Subscribe
    public void onEvent(RingRefreshEvent event) {
        loadRingtones();
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // Registration happens before the permission check and is undone in onDestroy, so refresh
        // events reach this fragment even when the initial load is skipped.
        EventBusHolder.getInstance().register(this);
        // From TIRAMISU on, audio reads need READ_MEDIA_AUDIO, while older releases need
        // READ_EXTERNAL_STORAGE. Without the permission no load starts here and the list stays
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtil.isPermissionMissing(Manifest.permission.READ_MEDIA_AUDIO)) {
                Logger.debug("lack write storage permission");
                return;
            }
        } else {
            if (PermissionUtil.isPermissionMissing(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Logger.debug("lack write storage permission");
                return;
            }
        }
        loadRingtones();
    }

    @Override
    public void onItemClick(ListView l, View v, int position, long id) {
        super.onItemClick(l, v, position, id);

        // Rows are the maps built in onLoadFinished, so the ring_name and ring_url keys are
        // present.
        Map<String,String> item = (Map<String, String>) adapter.getItem(position);
        String ringName = item.get("ring_name");
        String ringUrl = item.get("ring_url");

        adapter.setSelectedRingName(ringName);
        adapter.notifyDataSetChanged();

        RingSelectItem.getInstance().setRingPager(1);

        RingtonePlayer.getInstance(getActivity()).playFile(ringUrl, false, false);


        // The fragments for pages 0, 2 and 3 are obtained through the pager's adapter so their
        // lists can be updated. Each page's adapter is null until that page has built its list.
        ViewPager viewPager = getActivity().findViewById(R.id.pager);
        PagerAdapter pages = viewPager.getAdapter();
        PremiumRingFragment premiumRingFragment = (PremiumRingFragment) pages.instantiateItem(viewPager, 0);
        RecentRingFragment recentRingFragment = (RecentRingFragment) pages.instantiateItem(viewPager, 2);
        FavoriteRingFragment favoriteRingFragment = (FavoriteRingFragment) pages.instantiateItem(viewPager, 3);

        if (premiumRingFragment.adapter != null){
            // An empty selected name leaves no row marked in those pages, so only this list shows
            // a selection.
            premiumRingFragment.adapter.setSelectedRingName("");
            premiumRingFragment.adapter.notifyDataSetChanged();
        }

        if (recentRingFragment.adapter != null){
            recentRingFragment.adapter.setSelectedRingName("");
            recentRingFragment.adapter.notifyDataSetChanged();
        }

        if (favoriteRingFragment.adapter != null){
            favoriteRingFragment.adapter.setSelectedRingName("");
            favoriteRingFragment.adapter.notifyDataSetChanged();
        }

    }

}
