/*
 * Returns a city name to its caller. The OK button trims the text. An empty name gets a toast and
 * the screen stays open. Otherwise it writes the result extras and finishes with RESULT_OK.
 */
package me.alvanor.loudalarmclock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.media.AlarmScheduler;
import app.media.ToastUtils;

import me.alvanor.loudalarmclock.R;

/**
 * City entry for CityManageActivity. The entered name is returned both as "city_name" and as
 * "weather_code", since the weather query takes a city name.
 */
public class AddCityActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        AlarmScheduler.applyTheme(findViewById(R.id.background), this);
        final EditText cityNameEt = findViewById(R.id.et_city_name);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name of spaces only is rejected.
                String cityName = cityNameEt.getText().toString().trim();
                if (cityName.isEmpty()) {
                    ToastUtils.show(R.string.add_city_empty);
                    return;
                }
                // The incoming intent is sent back, so any extras the caller put in it go back as
                // well.
                Intent intent = getIntent();
                intent.putExtra("city_name", cityName);
                // The same text is stored twice: "Paris" gives "city_name" = "Paris" and
                // "weather_code" = "Paris".
                intent.putExtra("weather_code", cityName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
