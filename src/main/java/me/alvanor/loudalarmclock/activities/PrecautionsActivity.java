/*
 * Shows guidance on keeping the app alive in the background and picks the layout and illustration
 * from Build.MANUFACTURER. The checkbox stores precautions_no_tip, and the two bound buttons open
 * permission settings or close the screen. One manufacturer gets an alternate layout with an extra
 * tip image and an app-details settings button. Every destruction posts a CheckXiaomiEvent on the
 * shared bus.
 */
package me.alvanor.loudalarmclock.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.media.PrefsHelper;
import app.media.EventBusHolder;
import media.SettingsHelper;
import app.media.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import events.CheckXiaomiEvent;

import me.alvanor.loudalarmclock.R;

public class PrecautionsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.no_tip_cb)
    CheckBox mNoTipCb;
    @BindView(R.id.precautions_iv)
    ImageView mPrecautionsIv;

    /**
     * Writes the checkbox state directly, so unchecking stores false.
     */
    private static void onNoTipChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsHelper.putBoolean("precautions_no_tip", isChecked);
    }

    /**
     * The manufacturer is lower-cased, so a value in any case matches its lower-case label. Any
     * value not listed gets the generic battery image.
     */
    private int getBrandImageRes() {
        final String brand = Build.MANUFACTURER.toLowerCase();
        switch (brand) {
            case "huawei":
                return R.drawable.huawei_protected_apps;
            case "samsung":
                return R.drawable.samsung_sleeping_apps;
            default:
                return R.drawable.single_app_battery_process_kill;
        }
    }

    /**
     * Needs ButterKnife.bind to have run, since it uses the bound fields. The extra image and
     * button exist only in the alternate layout, so they are only set up under the same
     * manufacturer test onCreate uses. Any exception while locating or loading them is printed and
     * skipped.
     */
    private void setupViews() {
        mToolbar.setTitle(R.string.open_protection);
        mNoTipCb.setOnCheckedChangeListener(PrecautionsActivity::onNoTipChanged);
        Glide.with(this).load(getBrandImageRes()).placeholder(R.color.image_placeholder).into(mPrecautionsIv);
        if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase())) {
            try {
                Glide.with(this).load(R.drawable.miui_autostart).placeholder(R.color.image_placeholder).into((ImageView) findViewById(R.id.miui_fix_tip));
                findViewById(R.id.btn_open_settings).setOnClickListener(this::openAppSettings);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens this app's details page in system settings. If that cannot start, a toast with the
     * manual instructions text is shown.
     */
    private void openAppSettings(View v) {
        try {
            Uri packageUri = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.show(this.getString(R.string.common_text_manual));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 权限请求结果处理
        if (resultCode == RESULT_OK) {
        } else if (resultCode == RESULT_CANCELED) {
            // Only request code 0 is handled. A cancelled result for any other code is ignored.
            if (requestCode == 0) {
                ToastUtils.show(this, getString(R.string.failed_open_auto_start));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This test must match the one in setupViews, which looks up views that only
        // activity_precautions2 provides.
        if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase())) {
            setContentView(R.layout.activity_precautions2);
        } else {
            setContentView(R.layout.activity_precautions);
        }
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super on every destruction, including recreation after a configuration
        // change.
        EventBusHolder.getInstance().post(new CheckXiaomiEvent());
    }

    /**
     * Wired by PrecautionsActivity_ViewBinding. Both buttons share this handler, which dispatches
     * on the view id.
     */
    @OnClick({R.id.btn_fix_now, R.id.close_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_fix_now:
                SettingsHelper.openPermissionSettings(this);
                break;
            case R.id.close_button:
                finish();
                break;
            default:
                break;
        }
    }
}
