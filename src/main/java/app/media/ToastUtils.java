/*
 * Shows a short toast on the main thread. Calls already on the main thread show it at once. Calls
 * from other threads post it through a handler on the main looper. The overloads without a context
 * use App.getContext().
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import me.alvanor.loudalarmclock.App;

/**
 * Short toasts. Each call shows one toast, on the main thread whichever thread it comes from.
 */
public class ToastUtils {
    /**
     * Bound to the main looper once, when the class loads, so any thread can post to it. A posted
     * toast keeps the context it was given until it runs.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String text) {
        // 主线程直接显示，其他线程切到主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(String text) {
        show(App.getContext(), text);
    }

    public static void show(int resId) {
        // The string is looked up on the calling thread; only the toast is moved to the main
        // thread.
        show(App.getContext(), App.getContext().getString(resId));
    }
}
