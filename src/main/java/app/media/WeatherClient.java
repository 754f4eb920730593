/*
 * Fetches a seven-day forecast for a latitude and longitude over HTTP on a new thread. It hands
 * the raw response body to the callback's onSuccess, or any exception to onError.
 */
package app.media;

import java.util.concurrent.TimeUnit;

import app.callback.WeatherCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WeatherClient {

    /**
     * Built on the first fetch and reused by later ones, so its timeouts apply to every request.
     */
    private static OkHttpClient httpClient;

    private static void fetchWeather(String latitude, String longitude, WeatherCallback callback) {
        try {
            if (httpClient == null) {
                // Three 6000 ms timeouts, set once when the client is built.
                httpClient = new OkHttpClient.Builder()
                        .connectTimeout(6000, TimeUnit.MILLISECONDS)
                        .readTimeout(6000, TimeUnit.MILLISECONDS)
                        .writeTimeout(6000, TimeUnit.MILLISECONDS)
                        .build();
            }
            // The server's base address is a setting, so a run or a test can point it elsewhere.
            String baseUrl = PrefsHelper.getString("weather_base_url", "https://api.weatherapi.com");
            // The coordinates are joined into the q parameter, so 51.5 and -0.12 give
            // q=51.5,-0.12.
            Request request = new Request.Builder().url(baseUrl + "/v1/forecast.json?key=YOUR_WEATHERAPI_KEY&q=" + latitude + "," + longitude + "&days=7").build();
            // execute blocks until a response arrives or a 6000 ms timeout fires. The body is read
            // whatever the HTTP status, so an error response also reaches onSuccess.
            String responseData = httpClient.newCall(request).execute().body().string();
            if (callback != null) {
                callback.onSuccess(responseData);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }


    /**
     * Returns at once, and both callback methods run on the new thread, not on the caller's.
     */
    public static void fetchWeatherAsync(String latitude, String longitude, WeatherCallback callback) {
        // 创建并启动一个新线程
        new Thread(() -> fetchWeather(latitude, longitude, callback)).start();
    }
}
