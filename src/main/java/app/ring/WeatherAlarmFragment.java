/*
 * Shows today's weather on the screen that follows an alarm. loadWeather reads the saved "lat" and
 * "lon". Without both it shows the no-data line at once; with both it starts an async fetch.
 * Success and error are both posted to the main thread and end in showWeather. showWeather parses
 * the JSON and fills the three text views, or falls back to the no-data line on any exception.
 */
package app.ring;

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

import com.google.gson.Gson;

import logging.Logger;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.WeatherApi;

/**
 * The weather prompt after an alarm: today's weather for the saved location, or a line saying
 * there is none.
 */
public class WeatherAlarmFragment extends BaseFragment {
    private TextView tempTv;
    private TextView weatherInfoTv;
    private TextView tempHighLowTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_alarm, container, false);
        // Makes the dialog-styled host window full width, with its height following the content.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tempTv = view.findViewById(R.id.temp_tv);
        weatherInfoTv = view.findViewById(R.id.weather_info_tv);
        tempHighLowTv = view.findViewById(R.id.temp_high_low_tv);
        loadWeather();
        return view;
    }

    private void loadWeather() {
        String lat = PrefsHelper.getString("lat", null);
        String lon = PrefsHelper.getString("lon", null);
        // Both values must be non-empty. The null defaults mean a location that was never saved
        // ends here.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            weatherInfoTv.setText(R.string.no_data_currently_for_your_location);
            return;
        }
        // The callbacks come on the client's own thread, so the views are set on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        WeatherClient.fetchWeatherAsync(lat, lon, new WeatherCallback() {
            @Override
            public void onSuccess(final String response) {
                mainHandler.post(() -> showWeather(response));
            }

            @Override
            public void onError(Exception e) {
                Logger.error(e.toString());
                // Passing null sends a failed fetch down the same no-data path as a response that
                // can't be read.
                mainHandler.post(() -> showWeather(null));
            }
        });
    }

    /**
     * A null or unreadable response shows the no-data line.
     */
    private void showWeather(String response) {
        // The answer can arrive after the fragment was removed. getString would then fail and the
        // views would no longer be shown.
        if (!isAdded()) {
            return;
        }
        try {
            // Gson returns null for a null string, so weather.forecast then throws. An empty
            // forecast list throws at get(0). Both land in the catch below.
            WeatherApi weather = new Gson().fromJson(response, WeatherApi.class);
            WeatherApi.ForecastBean.ForecastdayBean.DayBean today = weather.forecast.forecastday.get(0).day;
            String unit;
            // Defaults to true, so Fahrenheit is shown unless the setting was saved as false.
            if (PrefsHelper.getBoolean("display_fahrenheit", true)) {
                unit = "°F";
                // The cast cuts off the fraction toward zero: 71.6 shows as "71°F" and -3.7 as
                // "-3°F".
                tempTv.setText((int) weather.current.temp_f + unit);
                tempHighLowTv.setText(getString(R.string.weather_alarm_high_low, (int) today.maxtemp_f + unit, (int) today.mintemp_f + unit));
            } else {
                unit = "°C";
                tempTv.setText((int) weather.current.temp_c + unit);
                tempHighLowTv.setText(getString(R.string.weather_alarm_high_low, (int) today.maxtemp_c + unit, (int) today.mintemp_c + unit));
            }
            weatherInfoTv.setText(weather.current.condition.text);
            // The two temperature views are made visible only here, after every field has been
            // read without error.
            tempTv.setVisibility(View.VISIBLE);
            tempHighLowTv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.error(e.toString());
            weatherInfoTv.setText(R.string.no_data_currently_for_your_location);
        }
    }
}
