/*
 * Copies the views of a TodayActivity layout into the activity's fields and makes a tap on the
 * permission text call onViewClicked; unbind reverses both. The constructor looks up every view by
 * id in source, and a missing view or a view of the wrong class throws right there, before the
 * activity can use any of them. Only the permission view gets a listener, so it is the only view
 * whose reference this class keeps. unbind can run once; a second call throws.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.alvanor.loudalarmclock.R;

public class TodayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null is how a repeated unbind is detected.
   */
  private TodayActivity target;

  /**
   * Kept so unbind can remove the click listener even after the activity's own field has been
   * nulled.
   */
  private View permissionView;

  public TodayActivity_ViewBinding(final TodayActivity target, View source) {
    this.target = target;

    View view;
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDateTv'", TextView.class);
    target.mTempTv = Utils.findRequiredViewAsType(source, R.id.temp_tv, "field 'mTempTv'", TextView.class);
    target.mTempHighTv = Utils.findRequiredViewAsType(source, R.id.temp_high_tv, "field 'mTempHighTv'", TextView.class);
    target.mTempLowTv = Utils.findRequiredViewAsType(source, R.id.temp_low_tv, "field 'mTempLowTv'", TextView.class);
    target.mCurrentWeatherIv = Utils.findRequiredViewAsType(source, R.id.current_weather_iv, "field 'mCurrentWeatherIv'", ImageView.class);
    target.mTempGroup = Utils.findRequiredViewAsType(source, R.id.temp_group, "field 'mTempGroup'", LinearLayout.class);
    target.mWeatherInfoTv = Utils.findRequiredViewAsType(source, R.id.weather_info_tv, "field 'mWeatherInfoTv'", TextView.class);
    target.mTempGroupBackground = Utils.findRequiredViewAsType(source, R.id.temp_group_background, "field 'mTempGroupBackground'", RelativeLayout.class);
    target.mInspirationContentTv = Utils.findRequiredViewAsType(source, R.id.inspiration_content_tv, "field 'mInspirationContentTv'", TextView.class);
    target.mInspirationTitleTv = Utils.findRequiredViewAsType(source, R.id.inspiration_title_tv, "field 'mInspirationTitleTv'", TextView.class);
    target.mInspirationBackground = Utils.findRequiredViewAsType(source, R.id.inspiration_background, "field 'mInspirationBackground'", LinearLayout.class);
    target.mReadyBtn = Utils.findRequiredViewAsType(source, R.id.ready_btn, "field 'mReadyBtn'", Button.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", FrameLayout.class);
    // The view is looked up and cast in two steps because it serves both a field and a click
    // method, and the description string names both uses in the error for a missing view.
    view = Utils.findRequiredView(source, R.id.permission_tv, "field 'mPermissionTv' and method 'onViewClicked'");
    target.mPermissionTv = Utils.castView(view, R.id.permission_tv, "field 'mPermissionTv'", TextView.class);
    permissionView = view;
    // The debouncing listener drops a click that arrives before the previous one has been
    // re-enabled, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.mLoadingGroup = Utils.findRequiredViewAsType(source, R.id.loading_group, "field 'mLoadingGroup'", FrameLayout.class);
    target.mActionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'mActionBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    TodayActivity target = this.target;
    // Failing loudly here catches a second unbind, which would otherwise fail later on the nulled
    // permission view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeTv = null;
    target.mDateTv = null;
    target.mTempTv = null;
    target.mTempHighTv = null;
    target.mTempLowTv = null;
    target.mCurrentWeatherIv = null;
    target.mTempGroup = null;
    target.mWeatherInfoTv = null;
    target.mTempGroupBackground = null;
    target.mInspirationContentTv = null;
    target.mInspirationTitleTv = null;
    target.mInspirationBackground = null;
    target.mReadyBtn = null;
    target.mBackground = null;
    target.mPermissionTv = null;
    target.mLoadingGroup = null;
    target.mActionBack = null;

    // The anonymous listener refers to the activity, so detaching it stops the view from keeping
    // the unbound activity alive.
    permissionView.setOnClickListener(null);
    permissionView = null;
  }
}
