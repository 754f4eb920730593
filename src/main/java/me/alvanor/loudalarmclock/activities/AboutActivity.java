/*
 * Screen that shows the app version through the about_version string, applies the shared theme to
 * its background and finishes from its back button; onCreate sets the layout before initViews
 * looks views up.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.alvanor.loudalarmclock.R;

import app.media.AlarmScheduler;

public class AboutActivity extends BaseActivity {
    private void initViews() {
        AlarmScheduler.applyTheme(findViewById(R.id.background), this);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showVersion();
    }

    private void showVersion() {
        String version = getString(R.string.about_version, AlarmScheduler.getAppVersion(this));
        ((TextView) findViewById(R.id.version)).setText(version);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }
}
