package app.media;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.IOException;

// Android voice recorder utility using the Singleton pattern
public class VoiceRecorder {

    private static VoiceRecorder instance; // Singleton instance
    public boolean recording = false; // Voice recording state
    public MediaRecorder recorder; // Android MediaRecorder instance
    /**
     * Static and overwritten by each construction. It holds the application context, so no
     * Activity is retained.
     */
    private static Context appContext; // Application context for toast messages

    // Private constructor to ensure singleton pattern
    private VoiceRecorder(Context context) {
        appContext = context;
    }

    // Static method to get the singleton instance
    public static VoiceRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecorder(context.getApplicationContext());
        }
        return instance;
    }

    // Start recording voice to the specified file path
    public void startRecording(String filepath) {
        // Starting again while recording stops and releases the previous recorder first.
        stopRecording(); // Ensure any previous recording is stopped

        // MediaRecorder requires this order: source, then format, then encoder, then output file,
        // with prepare() after all of them.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // Audio input source
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP); // Output format
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // Audio encoder
        recorder.setOutputFile(filepath); // File path to save the recording
        // 10 × 60 × 1000 = 600,000 ms.
        recorder.setMaxDuration(10 * 60 * 1000); // Set max recording duration (10 minutes)

        try {
            recorder.prepare(); // Prepare the recorder for recording
            recorder.start(); // Start the recording
        } catch (IllegalStateException | IOException e) {
            // Show a toast with the error message
            ToastUtils.show(appContext, appContext.getString(2131886503));
            // Callers see recording == false after a failed start.
            recording = false; // Update recording state
            recorder.release(); // Free the recorder that failed to start
            recorder = null; // Ensure recorder is null
            return;
        }
        recording = true; // Update recording state

        // Set an error listener for the recorder
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                // Show a toast with the error message
                ToastUtils.show(appContext, appContext.getString(2131886502));
                // The recorder is kept after an error, so stopRecording is still needed to release
                // it.
                recording = false; // Update recording state
            }
        });
    }

    // Stop the current voice recording
    public void stopRecording() {
        // The recorder is released even if stop() throws (it does when no data was recorded).
        if (recorder != null) {
            try {
                recorder.stop(); // Stop the recording
            } catch (Exception e) {
                e.printStackTrace(); // Print error if any issue occurs while stopping
            }
            recorder.release(); // Release the recorder instance
            recorder = null; // Nullify the recorder instance
        }
        recording = false; // Update recording state
    }
}
