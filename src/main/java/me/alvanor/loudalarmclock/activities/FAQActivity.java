package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.media.AlarmScheduler;

import me.alvanor.loudalarmclock.R;

public class FAQActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);

        setupViews();
    }

    private void setupViews() {
        // applyTheme takes a ViewGroup, so llyt_concise_background must be one in activity_faq. Any
        // other view type throws ClassCastException here.
        AlarmScheduler.applyTheme(findViewById(R.id.llyt_concise_background), this);

        ImageView skipBackImgView = findViewById(R.id.iv_action_back);
        skipBackImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon only closes this screen and sets no result.
                finish();
            }
        });
    }

}
