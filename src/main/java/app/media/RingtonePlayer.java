/*
 * Plays alarm sounds through one shared MediaPlayer. The static entry points pick a name from a
 * string-array resource, either per voice from one of four groups or from a saved random
 * selection. They turn that name into a raw resource id by reflection and pass it to playResource
 * on the singleton, while playFile plays from a path instead. Each play first calls stopPlayback,
 * so a new sound replaces the old one and its vibration; the static alarmActive flag follows
 * playback of one particular resource id.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Random;

import logging.Logger;

import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R;

public class RingtonePlayer {
    /**
     * Static, so it is shared across callers; stopPlayback resets it to false before playResource
     * may set it again.
     */
    public static boolean alarmActive = false;
    /**
     * Volatile with double-checked locking in getInstance, so all callers share one player; the
     * context argument is not used.
     */
    private static volatile RingtonePlayer instance;
    /**
     * Holds at most one player; releasePlayer and stopPlayback release it and set it to null,
     * which onPrepared checks before starting.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Kept so that releasePlayer and stopPlayback can cancel the repeating vibration pattern.
     */
    private Vibrator vibrator;

    private RingtonePlayer() {
        // Private constructor to prevent instantiation
    }

    public static RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (instance == null) {
                    instance = new RingtonePlayer();
                }
            }
        }
        return instance;
    }

    // Helper method to get the voice file names of the given voice for group A
    private static String[] getVoiceFilesA(String voiceName) {
        // The four group helpers map the same nine voice names, matched exactly and with case
        // mattering, to different string-array resources. Any other name yields null, which
        // playRandomFrom treats as nothing to play.
        Resources resources = App.getContext().getResources();
        return switch (voiceName) {
            case "Obama" -> resources.getStringArray(2130903079);
            case "Rick" -> resources.getStringArray(2130903082);
            case "Stewie" -> resources.getStringArray(2130903085);
            case "Lisa the Librarian" -> resources.getStringArray(2130903076);
            case "Hermione" -> resources.getStringArray(2130903070);
            case "Darth" -> resources.getStringArray(2130903088);
            case "Mr. Bond" -> resources.getStringArray(2130903067);
            case "Master" -> resources.getStringArray(2130903091);
            case "Honey Badger" -> resources.getStringArray(2130903073);
            default -> null;
        };
    }

    // Helper method to get the voice file names of the given voice for group B
    private static String[] getVoiceFilesB(String voiceName) {
        Resources resources = App.getContext().getResources();
        return switch (voiceName) {
            case "Obama" -> resources.getStringArray(2130903078);
            case "Rick" -> resources.getStringArray(2130903081);
            case "Stewie" -> resources.getStringArray(2130903084);
            case "Lisa the Librarian" -> resources.getStringArray(2130903075);
            case "Hermione" -> resources.getStringArray(2130903069);
            case "Darth" -> resources.getStringArray(2130903087);
            case "Mr. Bond" -> resources.getStringArray(2130903066);
            case "Master" -> resources.getStringArray(2130903090);
            case "Honey Badger" -> resources.getStringArray(2130903072);
            default -> null;
        };
    }

    // Helper method to get the voice file names of the given voice for group C
    private static String[] getVoiceFilesC(String voiceName) {
        Resources resources = App.getContext().getResources();
        return switch (voiceName) {
            case "Obama" -> resources.getStringArray(2130903080);
            case "Rick" -> resources.getStringArray(2130903083);
            case "Stewie" -> resources.getStringArray(2130903086);
            case "Lisa the Librarian" -> resources.getStringArray(2130903077);
            case "Hermione" -> resources.getStringArray(2130903071);
            case "Darth" -> resources.getStringArray(2130903089);
            case "Mr. Bond" -> resources.getStringArray(2130903068);
            case "Master" -> resources.getStringArray(2130903092);
            case "Honey Badger" -> resources.getStringArray(2130903074);
            default -> null;
        };
    }

    // 获取随机声音
    public static void playRandomSound(boolean loop, boolean vibration) {
        String[] names = App.getContext().getResources().getStringArray(2130903055);
        String selected = PrefsHelper.getString("random_sound", null);
        Logger.debug("selected random sounds: " + selected);
        // The saved value is a JSON array of sound names; for example ["a","b"] decodes to two
        // entries.
        String[] voiceFiles = new com.google.gson.Gson().fromJson(selected, String[].class);
        // With no saved selection, Gson returns null for the null input; that case and an empty
        // array such as "[]" both fall back to every name in the resource array.
        if (voiceFiles == null || voiceFiles.length <= 0) {
            voiceFiles = names;
        }
        playRandomFrom(loop, vibration, voiceFiles);
    }

    // Helper method to get the voice file names of the given voice for group D
    private static String[] getVoiceFilesD(String voiceName) {
        Resources resources = App.getContext().getResources();
        return switch (voiceName) {
            case "Obama" -> resources.getStringArray(2130903061);
            case "Rick" -> resources.getStringArray(2130903062);
            case "Stewie" -> resources.getStringArray(2130903063);
            case "Lisa the Librarian" -> resources.getStringArray(2130903060);
            case "Hermione" -> resources.getStringArray(2130903058);
            case "Darth" -> resources.getStringArray(2130903064);
            case "Mr. Bond" -> resources.getStringArray(2130903057);
            case "Master" -> resources.getStringArray(2130903065);
            case "Honey Badger" -> resources.getStringArray(2130903059);
            default -> null;
        };
    }

    // Method to play a random sound from a given voice group for voice A
    public static void playVoiceA(String voiceName, boolean loop, boolean vibration) {
        String[] voiceFiles = getVoiceFilesA(voiceName);
        playRandomFrom(loop, vibration, voiceFiles);
    }

    // Method to play a random sound from a given voice group for voice B
    public static void playVoiceB(String voiceName, boolean loop, boolean vibration) {
        String[] voiceFiles = getVoiceFilesB(voiceName);
        playRandomFrom(loop, vibration, voiceFiles);
    }

    // Method to play a random sound from a given voice group for voice C
    public static void playVoiceC(String voiceName, boolean loop, boolean vibration) {
        String[] voiceFiles = getVoiceFilesC(voiceName);
        playRandomFrom(loop, vibration, voiceFiles);
    }

    // Method to play a random sound from a given voice group for voice D
    public static void playVoiceD(String voiceName, boolean loop, boolean vibration) {
        String[] voiceFiles = getVoiceFilesD(voiceName);
        playRandomFrom(loop, vibration, voiceFiles);
    }

    /**
     * Picks one name at random and plays the id of the R.raw field whose name matches it exactly.
     * A name with no matching field plays the fixed fallback id set below.
     */
    private static void playRandomFrom(boolean loop, boolean vibration, String[] voiceFiles) {
        if (voiceFiles == null) return;
        // Randomly select a voice file from the array
        int randomIndex = 0;
        // nextInt(length) gives 0 to length-1, so three names give index 0, 1 or 2; a single name
        // always uses index 0.
        if (voiceFiles.length > 1) {
            randomIndex = new Random().nextInt(voiceFiles.length);
        }
        Logger.debug("randomIndex: " + randomIndex);
        // Get the corresponding audio resource based on the random index
        String soundName = voiceFiles[randomIndex];
        int resourceId = 2131820546; // Default fallback sound

        // Use reflection to find the resource ID by name
        Field[] fields = R.raw.class.getDeclaredFields();
        for (Field field : fields) {
            if (soundName.equals(field.getName())) {
                try {
                    // Get the integer value (resource ID)
                    resourceId = field.getInt(R.raw.class);
                } catch (IllegalAccessException e) {
                    // On an access failure the fallback id is kept and the search still ends.
                    Logger.error(e.toString());
                }
                break; // Stop searching once the matching resource is found
            }
        }
        // The file name passed is null, so if creating a player from this id fails, playResource
        // falls back to its own fixed resource.
        RingtonePlayer.getInstance(App.getContext()).playResource(null, resourceId, loop, vibration);
    }

    // Method to release the MediaPlayer at the end of its sound, and end the sound's vibration
    private void releasePlayer() {
        // Called from the completion listeners; unlike stopPlayback, it leaves alarmActive
        // unchanged.
        if (mediaPlayer != null) {
            mediaPlayer.release(); // Release media player resources
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void playFile(String fileName, boolean loop, boolean vibration) {
        // Stopping first releases any earlier player and cancels vibration, so only one sound
        // plays at a time.
        stopPlayback();
        if (vibration) {
            startVibration();
        }
        // Initialize the MediaPlayer
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // If setting the source fails, prepareAsync is never reached, so onPrepared never
            // fires and nothing starts.
            ToastUtils.show(App.getContext(), App.getContext().getString(2131886473));
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The field is checked because stopPlayback or a newer play may have released and
                // cleared the player before preparation finished.
                if (mediaPlayer != null) {
                    if (loop) {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    } else {
                        mediaPlayer.start();
                    }
                }
            }
        });

        // Set a listener to release resources when playback completes
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only one-shot playback is released here; a looping sound keeps its player until
                // stopPlayback.
                if (!mediaPlayer.isLooping()) {
                    releasePlayer();
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.show(App.getContext(), App.getContext().getString(2131886473));
                // Returning false makes MediaPlayer also call the completion listener, which
                // releases a non-looping player.
                return false;
            }
        });
    }

    /**
     * Creates the player synchronously from resId. If that yields null or throws, it falls back to
     * the raw resource named by fileName, mapped through resolveFileName, or to a fixed fallback
     * id when fileName is null or the lookup throws.
     */
    public void playResource(String fileName, int resId, boolean loop, boolean vibration) {
        stopPlayback();
        if (vibration) {
            startVibration();
        }
        try {
            mediaPlayer = MediaPlayer.create(App.getContext(), resId);
            if (mediaPlayer == null) {
                // Throwing sends a null result from create down the same fallback path as an
                // exception.
                throw new Exception();
            }
        } catch (Exception e) {
            try {
                if (fileName == null) {
                    mediaPlayer = MediaPlayer.create(App.getContext(), 2131820545);
                } else {
                    String resolveFileName = resolveFileName(fileName);
                    // getIdentifier returns 0 when no raw resource has that name.
                    int id = App.getContext().getResources().getIdentifier(resolveFileName, "raw", App.getContext().getPackageName());
                    Logger.debug("fileName: " + resolveFileName +" ,id: "+id);
                    mediaPlayer = MediaPlayer.create(App.getContext(), id);
                }
            } catch (Exception e1) {
                Logger.debug(e.toString());
                mediaPlayer = MediaPlayer.create(App.getContext(), 2131820545);
            }
        }
        // If no attempt produced a player, nothing plays and no listeners are set.
        if (mediaPlayer == null) return;
        // create returns a prepared player, so start can be called at once.
        if (loop) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else {
            mediaPlayer.start();
        }

        // Only this one resource id sets alarmActive. It is cleared in onCompletion and in
        // stopPlayback.
        if (resId == 2131820681) {
            alarmActive = true;
        }
        // Set a listener to release resources when playback completes
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!mediaPlayer.isLooping()) {
                    releasePlayer();
                }
                if (resId == 2131820681) {
                    alarmActive = false;
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.show(App.getContext(), App.getContext().getString(2131886473));
                return false;
            }
        });
    }

    /**
     * Searches four pairs of parallel string arrays, tried in order, where each pair is a names
     * array and a files array indexed alike. The first files entry equal to the argument returns
     * the name at the same index, so a match at files[2] returns names[2]. An earlier pair wins on
     * duplicates, and with no match the argument comes back unchanged.
     */
    private String resolveFileName(String filename) {
        String[] names = App.getContext().getResources().getStringArray(2130903055);
        String[] files = App.getContext().getResources().getStringArray(2130903056);
        // The loop bound comes from names, so each files array must be at least as long as its
        // names array.
        for (int i = 0; i < names.length; i++) {
            if (filename.equals(files[i])) {
                return names[i];
            }
        }
        names = App.getContext().getResources().getStringArray(2130903052);
        files = App.getContext().getResources().getStringArray(2130903053);
        for (int i = 0; i < names.length; i++) {
            if (filename.equals(files[i])) {
                return names[i];
            }
        }
        names = App.getContext().getResources().getStringArray(2130903050);
        files = App.getContext().getResources().getStringArray(2130903051);
        for (int i = 0; i < names.length; i++) {
            if (filename.equals(files[i])) {
                return names[i];
            }
        }
        names = App.getContext().getResources().getStringArray(2130903047);
        files = App.getContext().getResources().getStringArray(2130903048);
        for (int i = 0; i < names.length; i++) {
            if (filename.equals(files[i])) {
                return names[i];
            }
        }
        return filename;
    }

    public void stopPlayback() {
        // Can be called with nothing playing, in which case it only clears alarmActive; both play
        // methods call it first.
        if (mediaPlayer != null) {
            mediaPlayer.release(); // Release media player resources
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        alarmActive = false;
    }

    public void startVibration() {
        vibrator = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 1000 ms and then vibrates for 1000 ms; repeat index 0 loops the whole
        // pattern until it is cancelled.
        long[] vibrationPattern = {1000, 1000};
        vibrator.vibrate(vibrationPattern, 0);
    }

}
