package app.media;

import java.util.concurrent.TimeUnit;

import app.callback.WeatherCallback;

public class WeatherClient {

    /**
     * Created lazily without locking and reused across calls.
     */
    private static t7.s_2 httpClient;

    private static void fetchWeather(String latitude, String longitude, WeatherCallback callback) {
        try {
            if (httpClient == null) {
                httpClient = new t7.s_2();
            }
            // Three 6000 ms timeouts are applied on every call.
            httpClient.E(6000, TimeUnit.MILLISECONDS);
            httpClient.D(6000, TimeUnit.MILLISECONDS);
            httpClient.F(6000, TimeUnit.MILLISECONDS);
            t7.u_2 request = new t7.u_2.b_2().k("https://api.weatherapi.com/v1/forecast.json?key=YOUR_WEATHERAPI_KEY&q=" + latitude + "," + longitude + "&days=7").g();
            String responseData = httpClient.B(request).b().k().j();
            // With a null callback, the result or error is discarded.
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
     * Callbacks run on this new thread, not the main thread.
     */
    public static void fetchWeatherAsync(String latitude, String longitude, WeatherCallback callback) {
        // 创建并启动一个新线程
        new Thread(() -> fetchWeather(latitude, longitude, callback)).start();
    }
}
