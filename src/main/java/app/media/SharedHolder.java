package app.media;

public class SharedHolder {
    private static y7.b_2 instance;

    /**
     * Created lazily without locking. Later calls return the same instance.
     */
    public static y7.b_2 getInstance() {
        if (instance == null) {
            instance = new y7.b_2();
        }
        return instance;
    }
}
