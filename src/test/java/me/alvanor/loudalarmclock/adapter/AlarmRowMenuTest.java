/*
 * Tests the alarm row popup menu and edit mode on MainActivity's alarm list. setUp saves three
 * alarms through AlarmRepository before the activity is built, so the list loads them. The helpers
 * lay the RecyclerView out at a fixed size, find a row by its shown time, open its popup and click
 * an item by id. Results are checked in three places: the repository through stored, the scheduled
 * alarms through TestSupport.armed, and the row views. Every idle advances the main looper by 100
 * ms.
 */
package me.alvanor.loudalarmclock.adapter;

import static me.alvanor.loudalarmclock.TestSupport.armed;
import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.AlarmRepository;
import app.media.AlarmScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.TestSupport;

/**
 * Job 4: the alarm row's menu (skip and undo, preview, copy, delete) and edit mode, on the alarm
 * list of MainActivity over three stored alarms: 6:00 on once, 7:30 on weekdays, 10:00 off weekends.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRowMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private View list;
    private AlarmClock once;
    private AlarmClock weekdays;
    private AlarmClock weekends;

    @Before
    public void setUp() {
        TestSupport.resetClickGuards();
        // Written before the activity is built, so MainActivity sees it when it starts.
        prefs().edit()
                .putBoolean("create_default_alarm_clock", true).commit();
        once = alarm(6, 0, null, true);
        weekdays = alarm(7, 30, "2,3,4,5,6", true);
        weekends = alarm(10, 0, "7,1", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The decor view is the search root so that the mask and empty views, which sit outside
        // the list, can also be found.
        list = controller.get().getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        // Takes the activity through the full pause, stop and destroy sequence after each test.
        controller.pause().stop().destroy();
    }

    private static AlarmClock alarm(int hour, int minute, String weeks, boolean on) {
        AlarmClock clock = new AlarmClock();
        clock.setHour(hour);
        clock.setMinute(minute);
        clock.setWeeks(weeks);
        // A one-time alarm has null weeks and the repeat label "Once". A repeating alarm uses its
        // weeks string as the repeat value.
        clock.setRepeat(weeks == null ? "Once" : weeks);
        clock.setOnOff(on);
        clock.setRingUrl("default_ring_url");
        clock.setVolume(5);
        clock.setNap(true);
        clock.setNapTimes(3);
        clock.setNapInterval(10);
        AlarmRepository.getInstance().save(clock);
        return clock;
    }

    private static void idle() {
        // idleFor runs tasks due within the next 100 ms, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list laid out anew, as the next frame would. */
    private RecyclerView layout() {
        idle();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // Robolectric draws no frames, so measuring and laying out at an exact 1080x1920 is what
        // makes the recycler bind and attach children for the stored rows.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    /** The shown row of the alarm at hour:minute. */
    private View row(int hour, int minute) {
        RecyclerView recycler = layout();
        // Rows are matched on the formatted time text. The result is null when no shown row
        // matches, as after a delete.
        String time = AlarmScheduler.formatTime(hour, minute);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (time.equals(((TextView) child.findViewById(R.id.clock_time_tv)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Opens the row's menu and returns the ids of its items. */
    private List<Integer> openMenu(View row) {
        // Tapping the row's menu icon shows a PopupWindow whose list adapter holds MenuItems.
        row.findViewById(R.id.menu_image_view).performClick();
        idle();
        ListAdapter items = menuList().getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            ids.add(((MenuItem) items.getItem(i)).getItemId());
        }
        return ids;
    }

    private static ListView menuList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup content is either the list itself or a container whose first child is the
        // list.
        return content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
    }

    /** Clicks the menu item of the row as the user taps it in the shown popup. */
    private void choose(View row, int itemId) {
        // Menu order changes, for example undo replaces skip on a skipped alarm, so the position
        // is looked up by item id each time.
        int position = openMenu(row).indexOf(itemId);
        menuList().performItemClick(null, position, 0);
        idle();
    }

    private static AlarmClock stored(int id) {
        // Reads back from the repository on every call. The result is null once the alarm is
        // deleted.
        for (AlarmClock clock : AlarmRepository.getInstance().loadAll()) {
            if (clock.getId() == id) {
                return clock;
            }
        }
        return null;
    }

    @Test
    public void skipIsRefusedForAnOffOrOneTimeAlarmAndUndone() {
        // The off weekend alarm and the one-time alarm each refuse skip with their own toast, and
        // neither is stored as skipped.
        choose(row(10, 0), R.id.menu_alarm_skip);
        assertEquals(app.getString(R.string.toast_alarm_enable), ShadowToast.getTextOfLatestToast());
        choose(row(6, 0), R.id.menu_alarm_skip);
        assertEquals(app.getString(R.string.toast_alarm_no_repeat_days), ShadowToast.getTextOfLatestToast());
        assertFalse(stored(weekends.getId()).isSkip());
        assertFalse(stored(once.getId()).isSkip());

        choose(row(7, 30), R.id.menu_alarm_skip);
        assertTrue(stored(weekdays.getId()).isSkip());
        // The skipped alarm is armed at calculateNextTime with its last argument true. After undo
        // it is armed with that argument false.
        assertEquals(AlarmScheduler.calculateNextTime(7, 30, "2,3,4,5,6", true),
                armed(weekdays.getId()).getTriggerAtMs());
        // Masking with STRIKE_THRU_TEXT_FLAG isolates that bit. It equals the flag when the time
        // is struck through and is 0 after undo.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG,
                ((TextView) row(7, 30).findViewById(R.id.clock_time_tv)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // A skipped alarm's menu offers undo in place of skip.
        assertFalse(openMenu(row(7, 30)).contains(R.id.menu_alarm_skip));
        choose(row(7, 30), R.id.menu_skip_remove);
        assertFalse(stored(weekdays.getId()).isSkip());
        assertEquals(AlarmScheduler.calculateNextTime(7, 30, "2,3,4,5,6", false),
                armed(weekdays.getId()).getTriggerAtMs());
        assertEquals(0, ((TextView) row(7, 30).findViewById(R.id.clock_time_tv)).getPaintFlags()
                & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void previewCopyAndDelete() {
        choose(row(7, 30), R.id.menu_alarm_preview);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClockOntimeActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("extra_preview_alarm", false));
        assertEquals(weekdays.getId(), ((AlarmClock) preview.getParcelableExtra("alarm_clock")).getId());

        choose(row(7, 30), R.id.menu_alarm_copy);
        List<AlarmClock> all = AlarmRepository.getInstance().loadAll();
        assertEquals(4, all.size());
        // The copy shows as a fourth row once the list is laid out again.
        assertEquals(4, layout().getChildCount());
        AlarmClock copy = null;
        for (AlarmClock clock : all) {
            // The copy is the hour-7 alarm whose id differs from the original.
            if (clock.getHour() == 7 && clock.getId() != weekdays.getId()) {
                copy = clock;
            }
        }
        assertEquals("2,3,4,5,6", copy.getWeeks());
        assertEquals(30, copy.getMinute());
        assertTrue(copy.isOnOff());
        assertEquals(5, copy.getVolume());
        // The copy is armed at once, at the time an unskipped weekday 7:30 alarm would get.
        assertEquals(AlarmScheduler.calculateNextTime(7, 30, "2,3,4,5,6", false), armed(copy.getId()).getTriggerAtMs());

        assertNotNull(armed(once.getId()));
        choose(row(6, 0), R.id.menu_alarm_delete);
        assertNull(stored(once.getId()));
        assertNull(armed(once.getId()));
        assertEquals(3, layout().getChildCount());
        assertNull(row(6, 0));
    }

    @Test
    public void editModeShowsDeleteButtonsAndLeavesWhenEmpty() {
        // A long press on any row's info bar enters edit mode: the mask shows and every row shows
        // its delete button.
        row(7, 30).findViewById(R.id.clock_info_bar).performLongClick();
        View mask = list.findViewById(R.id.mask_view);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.VISIBLE, row(6, 0).findViewById(R.id.delete_Button).getVisibility());
        // A tap on a row opens no editor while in edit mode.
        row(6, 0).findViewById(R.id.clock_info_bar).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapping the mask leaves edit mode and hides the delete buttons again.
        mask.performClick();
        idle();
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(View.GONE, row(6, 0).findViewById(R.id.delete_Button).getVisibility());

        row(6, 0).findViewById(R.id.clock_info_bar).performLongClick();
        assertNotNull(armed(weekdays.getId()));
        // A delete button removes the alarm from the repository and disarms it. Edit mode stays on
        // while rows remain.
        row(7, 30).findViewById(R.id.delete_Button).performClick();
        idle();
        assertNull(stored(weekdays.getId()));
        assertNull(armed(weekdays.getId()));
        assertEquals(View.VISIBLE, mask.getVisibility());
        row(6, 0).findViewById(R.id.delete_Button).performClick();
        // Deleting the last alarm leaves edit mode by itself and shows the empty view.
        row(10, 0).findViewById(R.id.delete_Button).performClick();
        idle();
        assertTrue(AlarmRepository.getInstance().loadAll().isEmpty());
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
    }
}
