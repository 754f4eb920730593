/*
 * Links a two-page pager to two tabs. A tab click sets the pager's page. The pager reports the
 * change through onPageSelected, and markTab dims the other tab. HomePagerAdapter makes the alarm
 * page at position 0 and the settings page at 1. For users without "upgrade_user", it also starts
 * the alarm page's ads each time that page is instantiated.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.AlarmScheduler;
import app.media.PrefsHelper;
import app.ring.StorageSettingsFragment;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.fragment.AlarmClockFragment;

/**
 * The home screen: the alarm list and the settings page as two pages of a pager, switched by the
 * two tabs at the bottom. The pager tells each page whether it is the one shown through
 * setUserVisibleHint, which the lazy settings page waits for before it loads.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by TodayActivity while its full-screen ad is up.
     */
    public static boolean interstitialShowing;

    private ViewPager viewPager;
    private TextView alarmTab;
    private TextView settingsTab;

    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fragmentManager) {
            // This behaviour makes the adapter call setUserVisibleHint as pages change. Under the
            // other behaviour no hint is sent, and a page waiting for it never loads.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the settings page.
            if (position == 0) {
                return new AlarmClockFragment();
            }
            return new StorageSettingsFragment();
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs and the positions markTab uses.
            return 2;
        }

        /**
         * The alarm page, made or restored, is asked for its ads; loadAds retries until the page
         * is attached.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the manager already holds for this position, after a
            // restore too. It calls getItem only when there is none. That is why loadAds also
            // reaches a restored alarm page.
            Object item = super.instantiateItem(container, position);
            // The default false means ads load unless the user has been marked as upgraded.
            if (position == 0 && !PrefsHelper.getBoolean("upgrade_user", false)) {
                ((AlarmClockFragment) item).loadAds();
            }
            return item;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AlarmScheduler.applyTheme(findViewById(R.id.home_container), this);

        alarmTab = findViewById(R.id.tab_alarm);
        settingsTab = findViewById(R.id.tab_settings);
        alarmTab.setOnClickListener(this);
        settingsTab.setOnClickListener(this);

        viewPager = findViewById(R.id.main_pager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // onPageSelected fires only on a change, so the starting page's tab is marked here.
        markTab(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_alarm:
                // The page change comes back through onPageSelected, which updates the tabs, so
                // markTab is not called here.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_settings:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    private void markTab(int position) {
        // Example: at position 1 the alarm tab drops to 0.5 alpha and the settings tab shows at 1.
        alarmTab.setAlpha(position == 0 ? 1f : 0.5f);
        settingsTab.setAlpha(position == 1 ? 1f : 0.5f);
    }
}
