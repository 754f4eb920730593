// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings in
// com.google.firebase:firebase-config, a remote service, not served): the minimum fetch interval.
package config;

public class FetchSettings {

    private final long fetchInterval;

    private FetchSettings(long fetchInterval) {
        this.fetchInterval = fetchInterval;
    }

    public static class Builder {

        private long fetchInterval;

        /** In seconds. */
        public Builder setFetchInterval(long seconds) {
            this.fetchInterval = seconds;
            return this;
        }

        public FetchSettings build() {
            return new FetchSettings(fetchInterval);
        }
    }
}
