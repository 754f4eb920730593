/*
 * Hosts a four-tab pager of ring sources and saves the ring the user confirms. onCreate copies the
 * launching intent's extras into static fields, and onCreateView builds the page fragments and
 * then the pager, whose first tab comes from ringPagerPosition or from shared preferences. The
 * pages and the OK handler share the current choice through the RingSelectItem singleton. OK
 * writes that choice to preferences under either alarm or timer keys and returns it as the
 * activity result, and on destroy preview playback stops unless an alarm is active.
 */
package app.ring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.AlarmScheduler;
import app.media.RingtonePlayer;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.RingSelectItem;
import me.alvanor.loudalarmclock.fragment.PremiumRingFragment;
import me.alvanor.loudalarmclock.fragment.RecentRingFragment;
import me.alvanor.loudalarmclock.fragment.FavoriteRingFragment;
import me.alvanor.loudalarmclock.fragment.LocalRingFragment;

public class RingSelectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These fields are static, so the values from the latest onCreate are held at class level and
     * outlive this instance.
     */
    public static String ringName;
    public static String ringUrl;
    /**
     * A value of -1 means the caller named no tab, which makes setupPager fall back to the saved
     * one.
     */
    public static int ringPagerPosition;
    /**
     * 0 selects the alarm preference keys in onClick, and any other value selects the timer keys.
     */
    public static int ringRequestType;
    private List<Fragment> fragments;
    /**
     * Kept in a field, unlike the other pages, because onActivityResult forwards results to it.
     */
    private PremiumRingFragment premiumRingFragment;

    private class RingPagerAdapter extends FragmentPagerAdapter {
        /**
         * The titles are read from resources when the adapter is built, which happens in
         * setupPager while the fragment is attached.
         */
        private final String[] titles = {getString(R.string.PREMIUM_RING), getString(R.string.LOCAL_RING), getString(R.string.RECENT_RING),
                getString(R.string.FAVOURITE_RING)};

        public RingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // There are four pages, and getPageTitle() indexes titles with the same positions, so both lists
            // must keep the same length.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initFragments instead of a new one. The list order
            // fixes the tab indexes: 0 premium, 1 local, 2 recent, 3 favorite.
            return fragments.get(position);
        }
    }

    /**
     * Must run before setupPager, because the adapter's getCount and getItem read the fragments
     * list.
     */
    private void initFragments() {
        this.premiumRingFragment = new PremiumRingFragment();
        LocalRingFragment localRingFragment = new LocalRingFragment();
        FavoriteRingFragment favoriteRingFragment = new FavoriteRingFragment();
        RecentRingFragment recentRingFragment = new RecentRingFragment();
        this.fragments = new ArrayList<>();
        this.fragments.add(this.premiumRingFragment);
        this.fragments.add(localRingFragment);
        this.fragments.add(recentRingFragment);
        this.fragments.add(favoriteRingFragment);
    }

    private void setupPager(View view) {
        int viewPagerPosition;
        ViewPager viewPager = view.findViewById(R.id.pager);
        // The child fragment manager nests the pages inside this fragment.
        viewPager.setAdapter(new RingPagerAdapter(getChildFragmentManager()));
        // With four pages, a limit of 3 on each side keeps every page alive, so switching tabs
        // never rebuilds one.
        viewPager.setOffscreenPageLimit(3);
        if (ringPagerPosition != -1) {
            viewPager.setCurrentItem(ringPagerPosition);
            viewPagerPosition = ringPagerPosition;
        } else {
            // No position from the caller: reopen the last saved tab
            viewPagerPosition = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE).getInt("ring_pager_position", 0);
            // The fallback always reads the alarm key "ring_pager_position", even when
            // ringRequestType selects the timer. For example, no extra gives -1, a saved 2 then
            // opens the recent tab, and with nothing saved tab 0 (premium) opens.
            viewPager.setCurrentItem(viewPagerPosition);
        }
        PagerSlidingTabStrip tabs = view.findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        // setViewPager takes the pager's current page, so the highlighted tab matches the page opened above.
        tabs.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ring_selection, container, false);
        // Applies the app theme to the header bar of this layout.
        AlarmScheduler.applyTheme(view.findViewById(R.id.header), this.getActivity());
        this.initFragments();
        this.setupPager(view);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that reach this fragment are passed only to the premium page; the other pages
        // never receive them.
        this.premiumRingFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras the caller leaves out become null names and URLs, -1 for the tab and 0 (alarm)
        // for the request type.
        Intent intent = getActivity().getIntent();
        ringName = intent.getStringExtra("ring_name");
        ringUrl = intent.getStringExtra("ring_url");
        ringPagerPosition = intent.getIntExtra("ring_pager_position", -1);
        ringRequestType = intent.getIntExtra("ring_request_type", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Preview playback stops when this screen goes away, but a ringing alarm on the same
        // shared player keeps playing.
        if (!RingtonePlayer.alarmActive) {
            RingtonePlayer.getInstance(getActivity()).stopPlayback();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;

            case R.id.btn_ok:
                // The selection is read from the singleton at the moment OK is pressed, so
                // whichever page wrote it last decides the result.
                String selectedRingName = RingSelectItem.getInstance().getName();
                String selectedRingUrl = RingSelectItem.getInstance().getUrl();
                int selectedRingTypePosition = RingSelectItem.getInstance().getRingPager();
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE).edit();
                // Request type 0 saves the alarm ring, any other type the timer ring
                if (ringRequestType == 0) {
                    edit.putString("ring_name", selectedRingName);
                    edit.putString("ring_url", selectedRingUrl);
                    edit.putInt("ring_pager_position", selectedRingTypePosition);
                } else {
                    edit.putString("ring_name_timer", selectedRingName);
                    edit.putString("ring_url_timer", selectedRingUrl);
                    edit.putInt("ring_pager_position_timer", selectedRingTypePosition);
                }
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                edit.apply();
                Intent intent = new Intent();
                intent.putExtra("ring_name", selectedRingName);
                intent.putExtra("ring_url", selectedRingUrl);
                // The result extras use the plain alarm key names for both request types.
                intent.putExtra("ring_pager_position", selectedRingTypePosition);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
        }
    }
}
