/*
 * Receives the raw response text on success, or the exception on failure.
 */
package app.callback;

/**
 * Result of a weather request. Both methods are called on the request's own thread.
 */
public interface WeatherCallback {
    void onSuccess(String response);

    void onError(Exception e);
}
