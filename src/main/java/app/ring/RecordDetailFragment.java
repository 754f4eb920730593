/*
 * Shows the details of a recorded ring in a dialog-sized window. The name and path come from the
 * launching intent, and onCreate works out the file's size, modification date and playing length
 * before any view exists. onCreateView then only copies these five strings into text views, so it
 * relies on onCreate having run first, which the fragment lifecycle ensures. The OK button closes
 * the host activity without setting a result.
 */
package app.ring;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media.AlarmScheduler;
import app.media.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import me.alvanor.loudalarmclock.R;

public class RecordDetailFragment extends BaseFragment {
    private String ringName;
    private String ringUrl;
    private String ringSize;
    private String recordDate;
    private String duration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window no longer close the host activity, so only the OK button
        // dismisses it.
        getActivity().setFinishOnTouchOutside(false);
        ringName = getActivity().getIntent().getStringExtra("ring_name");
        ringUrl = getActivity().getIntent().getStringExtra("ring_url");
        File audioFile = new File(ringUrl);
        // File.length() and lastModified() return 0 for a file that does not exist, so a bad path
        // gives a zero size and the epoch date in local time here instead of an exception.
        long audioLength = audioFile.length();
        ringSize = AlarmScheduler.formatSize(audioLength, "0.00");
        long lastModified = audioFile.lastModified();
        // format(Object) accepts the boxed long as milliseconds since the epoch.
        recordDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(lastModified);
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(ringUrl);
            // prepare() is synchronous, so getDuration() right after it returns the length in
            // milliseconds; any failure in these three calls lands in the catch below.
            mediaPlayer.prepare();
            int audioDuration = mediaPlayer.getDuration();
            duration = AlarmScheduler.formatDuration(audioDuration);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // Falls back to the UNDEFINED string so the duration field still shows text when the
            // file can't be read as audio.
            duration = getString(R.string.UNDEFINED);
            LogUtil.logDebug("RecordDetailFragment", "error: " + e.toString());
        } finally {
            // Released in finally so the player is freed whether or not the file could be
            // prepared; it exists only to measure the duration.
            mediaPlayer.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_record_detail, container, false);
        // Makes the window as wide as the screen and only as tall as its content.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ringNameTextView = fragmentView.findViewById(R.id.ring_name);
        TextView ringTypeTextView = fragmentView.findViewById(R.id.ring_type);
        TextView ringSizeTextView = fragmentView.findViewById(R.id.ring_size);
        TextView recordDateTextView = fragmentView.findViewById(R.id.record_date);
        TextView durationTextView = fragmentView.findViewById(R.id.duration);
        TextView ringUrlTextView = fragmentView.findViewById(R.id.ring_url);
        fragmentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ringNameTextView.setText(ringName);
        // The type label is always the customize string, whatever the file is.
        ringTypeTextView.setText(getString(R.string.customize));
        ringSizeTextView.setText(ringSize);
        recordDateTextView.setText(recordDate);
        durationTextView.setText(duration);
        ringUrlTextView.setText(ringUrl);
        return fragmentView;
    }
}
