/*
 * Settings screen with two switches saved as booleans through PrefsHelper under
 * "display_fahrenheit" and "tadays_weather", both defaulting to true. onCreate binds the views,
 * themes the background, loads each switch's saved state and only then attaches the listener that
 * writes it back. A tap anywhere on a row flips its switch, so the same listener saves the new
 * value.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.media.AlarmScheduler;
import app.media.PrefsHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.alvanor.loudalarmclock.R;

public class WeatherSettingActivity extends BaseActivity {
    @BindView(R.id.action_back)
    ImageView mActionBack;
    @BindView(R.id.background)
    LinearLayout mBackground;
    @BindView(R.id.fahrenheit_switch)
    Switch mFahrenheitSwitch;
    @BindView(R.id.today_weather_switch)
    Switch mTodayWeatherSwitch;

    private void onBackClicked(View view) {
        finish();
    }

    private static void onFahrenheitChanged(CompoundButton compoundButton, boolean isChecked) {
        // Writes on every change, so the stored value always follows the switch.
        PrefsHelper.putBoolean("display_fahrenheit", isChecked);
    }

    private static void onTodayWeatherChanged(CompoundButton compoundButton, boolean isChecked) {
        // The key is spelled "tadays_weather" here and in onCreate, and both spellings must match
        // or the saved value is never read back.
        PrefsHelper.putBoolean("tadays_weather", isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_setting);
        ButterKnife.bind(this);
        // Applied after ButterKnife.bind, because mBackground is null until binding.
        AlarmScheduler.applyTheme(this.mBackground, this);
        this.mActionBack.setOnClickListener((view) -> this.onBackClicked(view));
        // The saved state is set before the listener exists, so loading it doesn't trigger a
        // write.
        this.mFahrenheitSwitch.setChecked(PrefsHelper.getBoolean("display_fahrenheit", true));
        this.mFahrenheitSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onFahrenheitChanged(buttonView, isChecked);
        });
        this.mTodayWeatherSwitch.setChecked(PrefsHelper.getBoolean("tadays_weather", true));
        this.mTodayWeatherSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onTodayWeatherChanged(buttonView, isChecked);
        });
    }

    /**
     * Flipping the switch by code still fires its change listener, so a row tap saves exactly like
     * a tap on the switch.
     */
    @OnClick(value={R.id.fahrenheit_row, R.id.today_weather_row})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fahrenheit_row:
                this.mFahrenheitSwitch.setChecked(!this.mFahrenheitSwitch.isChecked());
                break;
            case R.id.today_weather_row:
                this.mTodayWeatherSwitch.setChecked(!this.mTodayWeatherSwitch.isChecked());
                break;
        }
    }

}
