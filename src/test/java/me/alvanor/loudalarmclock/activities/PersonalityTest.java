/*
 * Drives the voice list screen under Robolectric by opening the activity, tapping rows by adapter
 * position, and checking three things: the saved preference, which row shows its tick image, and
 * which raw sound is playing. A create listener records every media player made during a test in
 * order, so the newest one is always the latest preview. The locked-voice test goes through the
 * unlock prompt, the upgrade dialog and the store intent. It advances the main looper's clock so
 * that delayed work runs.
 */
package me.alvanor.loudalarmclock.activities;

import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.alvanor.loudalarmclock.R;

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

/** Job 15: the personality voices. Rows: 0 None, 1 header, 2 Stewie, 3 Hermione, ... */
@RunWith(RobolectricTestRunner.class)
public class PersonalityTest {

    /**
     * Filled only by the create listener installed in setUp. JUnit builds a new test object per
     * test, so each test starts with an empty list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Application app;
    private SharedPreferences prefs;
    private ActivityController<PersonalityActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = prefs();
        // Every source gets a 1000 ms duration and no preparation delay, so players can prepare
        // and start without real audio data.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each new player's shadow is appended here, which is what lets playing() read the most
        // recent one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // The controller is set only in open(). Every test calls open, and this destroy depends on
        // that.
        controller.destroy();
    }

    private RecyclerView open() {
        // setup() takes the activity through create, start, resume and visible. The idle that
        // follows runs posted work so the rows are bound before view holders are looked up.
        controller = Robolectric.buildActivity(PersonalityActivity.class).setup();
        idle();
        return controller.get().findViewById(R.id.recycler_view);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // throw here. The tests only use rows 0, 2 and 3 near the top.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static boolean ticked(RecyclerView list, int position) {
        ImageView tick = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_view_select);
        // A chosen row has a drawable in its select image and an unchosen row has none, so the
        // tick is read as drawable presence.
        return tick.getDrawable() != null;
    }

    /** The raw sound started last, still playing. */
    private String playing() {
        // Throws if no player exists yet, and fails if the newest player is not in STARTED.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Maps the player's raw resource id back to its entry name, for example "stewie_voice"
        // after tapping row 2.
        return app.getResources().getResourceEntryName(player.getSourceResId());
    }

    @Test
    public void choosingAVoicePreviewsAndSavesIt() {
        // With this flag set, a tap saves the voice at once. The second test leaves it unset and
        // gets an unlock prompt instead.
        prefs.edit().putBoolean("use_advanced_feature", true).commit();
        RecyclerView list = open();
        assertTrue(ticked(list, 0));

        click(list, 2);
        assertEquals("Stewie", prefs.getString("personality_ring", null));
        assertEquals("stewie_voice", playing());
        assertTrue(ticked(list, 2));
        assertFalse(ticked(list, 0));

        click(list, 0);
        assertEquals("None", prefs.getString("personality_ring", null));
        // Going back to None ends the preview, so the last player is in END rather than STARTED.
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        assertTrue(ticked(list, 0));
    }

    @Test
    public void lockedVoicePromptsAndTheUpgradeAnswersUnpaid() {
        RecyclerView list = open();
        click(list, 3);
        assertEquals("hermione_voice", playing());
        // The preview plays even for a locked voice. The prompt's title is the unlock title string
        // with the voice name appended directly, for example the title followed by "Hermione".
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unlock_ring_title) + "Hermione",
                ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Nothing is saved while the voice is locked, so the key is absent, not merely null.
        assertFalse(prefs.contains("personality_ring"));

        // Cancel offers the upgrade; the billing stand-in ends it unpaid and the voice stays locked.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.upgrade_dialog_title),
                ((TextView) upgrade.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Moving the clock one second lets any delayed purchase result run. The upgrade dialog
        // stays the latest one and the upgrade flag stays false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(upgrade, ShadowDialog.getLatestDialog());
        assertFalse(prefs.getBoolean("upgrade_user", false));
        // A second tap on the still-locked voice shows the prompt again.
        click(list, 3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.contains("personality_ring"));

        // Upgrade opens the store page and unlocks the voice a little later.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Right after the click the voice is still not stored, so the unlock depends on a delayed
        // task.
        assertNull(prefs.getString("personality_ring", null));
        // Three more seconds of looper time let that task store both the voice and the advanced
        // flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Hermione", prefs.getString("personality_ring", null));
        assertTrue(prefs.getBoolean("use_advanced_feature", false));
    }
}
