// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings in
// com.google.firebase:firebase-config, a remote service, not served). Nothing is fetched, so the
// minimum fetch interval is not kept.
package config;

public class FetchSettings {

    public static class Builder {

        /** In seconds. */
        public Builder setFetchInterval(long seconds) {
            return this;
        }

        public FetchSettings build() {
            return new FetchSettings();
        }
    }
}
