/*
 * Drives each recording screen under Robolectric against a real file written into the app's record
 * folder. It then checks the views, the result code and extras each activity finishes with, and
 * the files left on disk. Every screen is opened through one helper that passes the same name and
 * path extras, so the assertions compare against "Song" and that file's path. The last two tests
 * call VoiceRecorder directly, once with the stock MediaRecorder shadow and once with a shadow
 * whose prepare and stop throw. Both check that its recorder field and recording flag end up the
 * same way.
 */
package app.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.media.VoiceRecorder;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.RecordDeleteActivity;
import me.alvanor.loudalarmclock.activities.RecordDeleteBatchActivity;
import me.alvanor.loudalarmclock.activities.RecordDetailActivity;
import me.alvanor.loudalarmclock.activities.RecordOperateActivity;
import me.alvanor.loudalarmclock.activities.RecordRenameActivity;

/** Recordings: the detail, ring type, delete, rename and batch delete screens; VoiceRecorder. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Robolectric's application for the running test; its files dir is the root of every recording
     * the tests write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a zero-filled file of the given size into the record folder under filesDir, creating
     * the folder first. The size is what the detail screen reports: for example, 2048 bytes shows
     * as 2.00KB.
     */
    private File record(String fileName, int bytes) throws IOException {
        File file = new File(new File(app.getFilesDir(), "record"), fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Opens a screen with the extras every recordings activity reads, name "Song" and the file's
     * path, and runs it through create, start and resume. It then idles the main looper so work
     * the activity posted has run before the caller asserts.
     */
    private <T extends Activity> T start(Class<T> type, File file) {
        Intent intent = new Intent(app, type).putExtra("ring_name", "Song").putExtra("ring_url", file.getPath());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheRecordingAndUnknownDurationForAnUnplayableFile() throws Exception {
        File file = record("Song.3gp", 2048);
        // Registers 65000 ms for this path so the shadow player can prepare it. 65000 ms is 65 s,
        // which shows as 01:05; the missing file gets no info, so its player cannot load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer the screens create, in creation order, so the
        // test can check afterwards that each was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity detail = start(RecordDetailActivity.class, file);
        assertEquals("Song", text(detail, R.id.ring_name));
        assertEquals(app.getString(R.string.customize), text(detail, R.id.ring_type));
        // 2048 bytes / 1024 = 2.00, formatted with two decimals and a KB suffix.
        assertEquals("2.00KB", text(detail, R.id.ring_size));
        assertEquals("01:05", text(detail, R.id.duration));
        assertEquals(file.getPath(), text(detail, R.id.ring_url));
        detail.findViewById(R.id.btn_ok).performClick();
        assertTrue(detail.isFinishing());

        // A path that was never written: the size falls back to 0.00KB and the duration to the
        // UNDEFINED string.
        Activity missing = start(RecordDetailActivity.class, new File(app.getFilesDir(), "gone.3gp"));
        assertEquals("0.00KB", text(missing, R.id.ring_size));
        assertEquals(app.getString(R.string.UNDEFINED), text(missing, R.id.duration));
        // The player that read each duration is released, whether the file played or not.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void ringTypeReturnsTheChosenCodeWithTheCallersExtras() throws Exception {
        // Pressing type_local finishes with RESULT_OK and puts the chosen code next to the extras
        // the screen was opened with.
        Activity activity = start(RecordOperateActivity.class, record("Song.3gp", 10));
        activity.findViewById(R.id.type_local).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The local choice is returned as type 3; the other type buttons are not exercised here.
        assertEquals(3, result.getIntExtra("type", 0));
        assertEquals("Song", result.getStringExtra("ring_name"));
    }

    @Test
    public void deleteConfirmationReturnsOkOnlyForStop() throws Exception {
        File file = record("Song.3gp", 10);
        // Cancel finishes with RESULT_CANCELED.
        Activity cancelled = start(RecordDeleteActivity.class, file);
        cancelled.findViewById(R.id.button_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // Stop is the confirming button: it finishes with RESULT_OK and echoes the path it was
        // given as ring_url.
        Activity confirmed = start(RecordDeleteActivity.class, file);
        confirmed.findViewById(R.id.button_stop).performClick();
        assertTrue(confirmed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirmed).getResultCode());
        assertEquals(file.getPath(), shadowOf(confirmed).getResultIntent().getStringExtra("ring_url"));
    }

    @Test
    public void renameRefusesAnEmptyNameAndKeepsTheExtension() throws Exception {
        File file = record("Song.3gp", 10);
        Activity activity = start(RecordRenameActivity.class, file);
        EditText name = activity.findViewById(R.id.et_ring_name);
        // The edit box starts filled with the ring_name extra.
        assertEquals("Song", name.getText().toString());
        // Whitespace only counts as empty: a toast appears, the screen stays open and the file is
        // untouched.
        name.setText("   ");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.record_rename_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(file.exists());

        // Surrounding spaces are trimmed and the old extension is kept, so " Morning " renames
        // Song.3gp to Morning.3gp in the same folder.
        name.setText(" Morning ");
        activity.findViewById(R.id.btn_ok).performClick();
        File renamed = new File(file.getParentFile(), "Morning.3gp");
        assertTrue(renamed.exists());
        assertFalse(file.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Morning", shadowOf(activity).getResultIntent().getStringExtra("ring_name"));
        // ring_url in the result is the renamed file's absolute path, not the path the screen was
        // opened with.
        assertEquals(renamed.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("ring_url"));

        // Reopened on the old path, which the rename has moved away. OK with the prefilled name
        // "Song" fails, shows record_rename_failed and keeps the screen open.
        Activity failed = start(RecordRenameActivity.class, file);
        failed.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.record_rename_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(failed.isFinishing());
    }

    @Test
    public void batchDeleteRemovesTheCheckedRecordings() throws Exception {
        // Written out of name order: the list still puts "A" first and shows names without their
        // extension.
        File b = record("b.3gp", 10);
        File a = record("A.amr", 10);
        File c = record("c.3gp", 10);
        // The screen lists every file in the record folder, not only the one passed as ring_url,
        // so the count is 3.
        Activity activity = start(RecordDeleteBatchActivity.class, a);
        ListView list = activity.findViewById(R.id.list_record);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("A", list.getAdapter().getItem(0));
        // Clicking rows 0 and 2 marks A and c; null is accepted as the clicked view.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        activity.findViewById(R.id.button_delete).performClick();
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(c.exists());
        // After deleting, the adapter holds only the remaining file and no position stays checked.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("b", list.getAdapter().getItem(0));
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void voiceRecorderStartsAndStops() {
        // Obtained through getInstance; the test reads its recorder and recording fields directly.
        VoiceRecorder recorder = VoiceRecorder.getInstance(app);
        String path = new File(app.getFilesDir(), "voice.3gp").getPath();
        recorder.startRecording(path);
        // Kept before stopping because stopRecording sets the field to null.
        MediaRecorder media = recorder.recorder;
        assertTrue(recorder.recording);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(media).getState());
        assertEquals(path, shadowOf(media).getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(media).getAudioSource());
        recorder.stopRecording();
        // Stopping leaves the MediaRecorder released, not merely stopped.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(media).getState());
        assertNull(recorder.recorder);
        assertFalse(recorder.recording);
    }

    /** A recorder whose prepare fails for a path named "denied" and whose stop fails, as a real one does with no data. */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingRecorder extends ShadowMediaRecorder {
        /**
         * prepare reads the output path already set on the shadow, so the failure depends only on
         * the path given to startRecording; any other path prepares through super.
         */
        @Implementation
        protected void prepare() {
            if (getOutputPath().endsWith("denied")) {
                throw new IllegalStateException("denied");
            }
            super.prepare();
        }

        /**
         * Every stop throws, so voiceRecorderFailures can check that stopRecording still releases
         * the recorder and resets its state.
         */
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowFailingRecorder.class)
    public void voiceRecorderFailures() {
        // The denied path makes prepare throw: startRecording shows record_start_failed and leaves
        // recording false and recorder null.
        VoiceRecorder recorder = VoiceRecorder.getInstance(app);
        recorder.startRecording(new File(app.getFilesDir(), "denied").getPath());
        assertEquals(app.getString(R.string.record_start_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.recording);
        assertNull(recorder.recorder);

        // A normal start followed by a stop that throws: the recorder still ends released, with
        // both fields reset.
        recorder.startRecording(new File(app.getFilesDir(), "voice.3gp").getPath());
        MediaRecorder media = recorder.recorder;
        recorder.stopRecording();
        // Shadow.extract returns the ShadowFailingRecorder installed by @Config; its inherited
        // state still reads STATE_RELEASED.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(media)).getState());
        assertNull(recorder.recorder);
        assertFalse(recorder.recording);
    }
}
