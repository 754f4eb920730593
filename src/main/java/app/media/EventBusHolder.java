/*
 * One EventBus is shared by every caller, so events posted anywhere reach subscribers registered
 * through this holder.
 */
package app.media;

public class EventBusHolder {
    private static org.greenrobot.eventbus.EventBus instance;

    /**
     * Created lazily without locking. Later calls return the same instance.
     */
    public static org.greenrobot.eventbus.EventBus getInstance() {
        if (instance == null) {
            instance = new org.greenrobot.eventbus.EventBus();
        }
        return instance;
    }
}
