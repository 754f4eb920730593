/*
 * Shows a multi-day forecast for the latitude and longitude kept in preferences. onCreateView
 * checks that both are set and starts an asynchronous fetch, and both callbacks hand off to
 * showForecast on the main thread. showForecast parses the JSON with Gson into WeatherApi and
 * writes one formatted line per forecast day, or the no-data text on any failure.
 */
package ring;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callback.WeatherCallback;
import app.media.PrefsHelper;
import app.media.WeatherClient;
import app.ring.BaseFragment;

import com.google.gson.Gson;

import logging.Logger;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.WeatherApi;

/**
 * The forecast for the saved location, one line a day: date, high, low and condition.
 */
public class LifeIndexFragment extends BaseFragment {
    private TextView forecastTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_index, container, false);
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forecastTv = view.findViewById(R.id.forecast_tv);
        // Both coordinates default to null. If either is null or empty, no request is made and the
        // no-data text stays.
        String lat = PrefsHelper.getString("lat", null);
        String lon = PrefsHelper.getString("lon", null);
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            forecastTv.setText(R.string.no_data_currently_for_your_location);
            return view;
        }
        // The callbacks come on the client's own thread, so the text is set on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        WeatherClient.fetchWeatherAsync(lat, lon, new WeatherCallback() {
            @Override
            public void onSuccess(final String response) {
                mainHandler.post(() -> showForecast(response));
            }

            @Override
            public void onError(Exception e) {
                Logger.error(e.toString());
                // An error takes the same path as a bad response: Gson turns the null into a null
                // WeatherApi, the loop throws, and the catch shows the no-data text.
                mainHandler.post(() -> showForecast(null));
            }
        });
        return view;
    }

    /**
     * A null or unreadable response shows the no-data line.
     */
    private void showForecast(String response) {
        // The fetch may finish after the fragment is detached, when getString and the views are no
        // longer usable, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        try {
            WeatherApi weather = new Gson().fromJson(response, WeatherApi.class);
            // Fahrenheit is used when the preference was never set.
            boolean fahrenheit = PrefsHelper.getBoolean("display_fahrenheit", true);
            StringBuilder lines = new StringBuilder();
            for (WeatherApi.ForecastBean.ForecastdayBean forecastDay : weather.forecast.forecastday) {
                WeatherApi.ForecastBean.ForecastdayBean.DayBean day = forecastDay.day;
                // The int cast truncates toward zero rather than rounding: 71.9 shows as 71°F and
                // -0.5 as 0°C.
                String high = fahrenheit ? (int) day.maxtemp_f + "°F" : (int) day.maxtemp_c + "°C";
                String low = fahrenheit ? (int) day.mintemp_f + "°F" : (int) day.mintemp_c + "°C";
                // The newline goes before every line but the first, so the text has no trailing
                // break.
                if (lines.length() > 0) {
                    lines.append('\n');
                }
                lines.append(getString(R.string.life_index_day_line, forecastDay.date, high, low, day.condition.text));
            }
            forecastTv.setText(lines);
        } catch (Exception e) {
            Logger.error(e.toString());
            forecastTv.setText(R.string.no_data_currently_for_your_location);
        }
    }
}
