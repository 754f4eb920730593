/*
 * Base for the app's activities that ties Aesthetic theming to the activity lifecycle. It attaches
 * before super.onCreate, pauses before super.onPause and resumes after super.onResume. It also
 * logs each subclass's simple name on creation.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.aesthetic.Aesthetic;

import app.media.LogUtil;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Aesthetic.attach(this);
        super.onCreate(savedInstanceState);
        LogUtil.logInfo("BaseActivity", this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Aesthetic.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Aesthetic.resume(this);
    }
}
