/*
 * Opens the ring picker with Flower as its current ring and drives its four pages: premium rings
 * in a RecyclerView, local device sounds from a content provider, and the recent and favourite
 * lists. Every MediaPlayer the picker creates is collected in order, so playing() can check that
 * the newest one has started and name its source. OK returns the chosen ring with its page
 * position and saves it under the alarm or timer keys, depending on ring_request_type. Back
 * returns no result and saves nothing. When an unpaid user picks a locked premium sound, the sound
 * still plays, but an unlock prompt appears instead of a choice.
 */
package app.ring;

import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AlarmRepository;

import java.util.ArrayList;
import java.util.List;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.RingSelectActivity;
import me.alvanor.loudalarmclock.adapter.PremiumRingAdapter;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.PremiumRing;
import me.alvanor.loudalarmclock.fragment.FavoriteRingFragment;
import me.alvanor.loudalarmclock.fragment.LocalRingFragment;
import me.alvanor.loudalarmclock.fragment.PremiumRingFragment;
import me.alvanor.loudalarmclock.fragment.RecentRingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import me.alvanor.loudalarmclock.TestSupport;

/** Job 8: the ring picker and its four pages. */
@RunWith(RobolectricTestRunner.class)
public class RingPickerTest {

    /**
     * Shadows of every player created, oldest first, filled by the create listener registered in
     * setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Application app;
    private SharedPreferences prefs;
    /**
     * Set by open and destroyed in tearDown; it stays null when a test fails before opening the
     * picker.
     */
    private ActivityController<RingSelectActivity> controller;

    /** The device's internal audio store, as the local page queries it. */
    public static class MediaStoreProvider extends TestSupport.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Beep.ogg", "/system/media/Beep.ogg"});
            cursor.addRow(new Object[]{"Beep.ogg", "/system/media/other/Beep.ogg"});
            cursor.addRow(new Object[]{"Chime.mp3", "/system/media/Chime.mp3"});
            cursor.addRow(new Object[]{null, "/system/media/nameless.mp3"});
            return cursor;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = prefs();
        // Lets the local page read audio without a runtime permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Gives every data source a 1000 ms duration, so any ring the picker previews can prepare
        // and start under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registered before each test so playing() and the data-source checks always see the
        // player created last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private RingSelectActivity open(int requestType) {
        // Raw sounds are addressed as "raw_" plus a resource id, the same form okResult later
        // returns for premium rings. Request type 0 saves the alarm keys and 1 saves the timer
        // keys.
        Intent intent = new Intent(app, RingSelectActivity.class).putExtra("ring_name", "Flower")
                .putExtra("ring_url", "raw_" + R.raw.flower).putExtra("ring_request_type", requestType);
        controller = Robolectric.buildActivity(RingSelectActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the child fragments of the picker fragment held in fragment_container. The match is
     * on the exact class, and the test fails when that page was never created.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment fragment : picker.getChildFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * Walks the adapter's data to the ring's position, throwing IndexOutOfBoundsException if no
     * ring has that name. It then scrolls there and idles so the RecyclerView binds a holder for
     * that position before it is looked up and clicked.
     */
    private static void clickPremium(PremiumRingFragment premium, String ringName) {
        RecyclerView list = premium.getView().findViewById(R.id.recyclerView);
        List<?> rings = ((PremiumRingAdapter) list.getAdapter()).getData();
        int position = 0;
        while (!ringName.equals(((PremiumRing) rings.get(position)).getRingName())) {
            position++;
        }
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Passes a row view built by the adapter as the clicked view, then idles so the preview the
     * click starts has run.
     */
    private static void clickRow(ListFragment listPage, int position) {
        ListView list = listPage.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The sound started last: still playing, its raw resource name or null for a file. */
    private String playing() {
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // A raw-resource source has a non-zero res id, so R.raw.flower gives "flower"; a file
        // source has 0 and yields null.
        return player.getSourceResId() == 0 ? null : app.getResources().getResourceEntryName(player.getSourceResId());
    }

    /**
     * Presses OK, checks the activity finished with RESULT_OK, and returns the result intent.
     */
    private Intent okResult(Activity activity) {
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void premiumRingIsPreviewedAndOkSavesTheAlarmRing() {
        RingSelectActivity activity = open(0);
        clickPremium(page(activity, PremiumRingFragment.class), "Normal sound 1");
        assertEquals("normal_sound_1", playing());

        Intent result = okResult(activity);
        // Premium rings come back as "raw_" plus the resource id, the same form the picker is
        // opened with.
        String url = "raw_" + R.raw.normal_sound_1;
        assertEquals("Normal sound 1", result.getStringExtra("ring_name"));
        assertEquals(url, result.getStringExtra("ring_url"));
        // Position 0 is the premium page.
        assertEquals(0, result.getIntExtra("ring_pager_position", -1));
        assertEquals("Normal sound 1", prefs.getString("ring_name", null));
        assertEquals(url, prefs.getString("ring_url", null));
        // Request type 0 writes only the alarm keys.
        assertFalse(prefs.contains("ring_name_timer"));
    }

    @Test
    public void localRingIsPreviewedAndOkSavesTheTimerRing() throws InterruptedException {
        // Registered under MediaStore's authority before the activity opens, so the local page's
        // query reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        RingSelectActivity activity = open(1);
        LocalRingFragment local = page(activity, LocalRingFragment.class);
        // The local page fills its adapter off the main thread. The loop polls up to 200 rounds of
        // 10 ms, about 2 s, and idles the looper each round so the posted result is applied.
        for (int i = 0; i < 200 && local.getListAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // One row a name: the second Beep and the nameless row are left out.
        assertEquals(2, local.getListAdapter().getCount());
        // Row 1 is Chime, after the single Beep that is kept. Its source is a file, so playing()
        // returns null and the data source is checked instead.
        clickRow(local, 1);
        assertNull(playing());
        assertEquals(DataSource.toDataSource("/system/media/Chime.mp3"), players.get(players.size() - 1).getDataSource());

        Intent result = okResult(activity);
        // The returned name drops the .mp3 extension, and page position 1 is the local page.
        assertEquals("Chime", result.getStringExtra("ring_name"));
        assertEquals("/system/media/Chime.mp3", result.getStringExtra("ring_url"));
        assertEquals(1, result.getIntExtra("ring_pager_position", -1));
        // Request type 1 writes the _timer keys, including the page position, and leaves the alarm
        // keys unset.
        assertEquals("Chime", prefs.getString("ring_name_timer", null));
        assertEquals("/system/media/Chime.mp3", prefs.getString("ring_url_timer", null));
        assertEquals(1, prefs.getInt("ring_pager_position_timer", -1));
        assertFalse(prefs.contains("ring_name"));
    }

    @Test
    public void recentAndFavouriteRingsArePreviewedAndReturned() {
        // With these alarm and timer rings saved, the recent page shows 2 rows and its first row
        // plays Flower.
        prefs.edit().putString("ring_name", "Flower").putString("ring_url", "raw_" + R.raw.flower)
                .putString("ring_name_timer", "Chime").putString("ring_url_timer", "/system/media/Chime.mp3").commit();
        // An alarm saved through AlarmRepository with Normal sound 2; the favourite page's first
        // row then plays that sound.
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(7);
        alarm.setRingName("Normal sound 2");
        alarm.setRingUrl("raw_" + R.raw.normal_sound_2);
        AlarmRepository.getInstance().save(alarm);
        RingSelectActivity activity = open(0);

        RecentRingFragment recent = page(activity, RecentRingFragment.class);
        assertEquals(2, recent.getListAdapter().getCount());
        clickRow(recent, 0);
        assertEquals("flower", playing());

        FavoriteRingFragment favourite = page(activity, FavoriteRingFragment.class);
        clickRow(favourite, 0);
        assertEquals("normal_sound_2", playing());
        Intent result = okResult(activity);
        assertEquals("Normal sound 2", result.getStringExtra("ring_name"));
        assertEquals("raw_" + R.raw.normal_sound_2, result.getStringExtra("ring_url"));
        // Position 3 is the favourite page.
        assertEquals(3, result.getIntExtra("ring_pager_position", -1));
    }

    @Test
    public void backReturnsNothing() {
        RingSelectActivity activity = open(0);
        // A ring is previewed first, so the check below shows that a preview alone saves nothing.
        clickPremium(page(activity, PremiumRingFragment.class), "Normal sound 1");
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        assertFalse(prefs.contains("ring_name"));
    }

    @Test
    public void premiumSoundAsksAnUnpaidUserToUnlock() {
        RingSelectActivity activity = open(0);
        // upgrade_user is unset, so the user counts as unpaid.
        assertFalse(prefs.getBoolean("upgrade_user", false));
        clickPremium(page(activity, PremiumRingFragment.class), "Morning sound 1");
        // The locked sound is still previewed before the prompt appears.
        assertEquals("morning_sound_1", playing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The dialog title is read from appcompat's alertTitle view.
        assertEquals(app.getString(R.string.unlock_morning_pack_title),
                ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        // The locked sound was not chosen: OK returns the ring the picker opened with.
        assertEquals("Flower", okResult(activity).getStringExtra("ring_name"));
    }
}
