/*
 * Copies the four WeatherSettingActivity views into its fields and routes taps on the two setting
 * rows to onViewClicked with the clicked view, so the activity can tell the rows apart by id. The
 * row views are not fields of the activity, so this class keeps them to detach their listeners in
 * unbind. A missing view throws during construction, and a second unbind throws.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.alvanor.loudalarmclock.R;

public class WeatherSettingActivity_ViewBinding implements Unbinder {
  private WeatherSettingActivity target;

  /**
   * Held only so unbind can clear this row's click listener.
   */
  private View fahrenheitRowView;

  private View todayWeatherRowView;

  public WeatherSettingActivity_ViewBinding(final WeatherSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'mActionBack'", ImageView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", LinearLayout.class);
    target.mFahrenheitSwitch = Utils.findRequiredViewAsType(source, R.id.fahrenheit_switch, "field 'mFahrenheitSwitch'", Switch.class);
    target.mTodayWeatherSwitch = Utils.findRequiredViewAsType(source, R.id.today_weather_switch, "field 'mTodayWeatherSwitch'", Switch.class);
    // The row is looked up with no type cast because it is only a click source; the description
    // names the method in the error if the row is missing.
    view = Utils.findRequiredView(source, R.id.fahrenheit_row, "method 'onViewClicked'");
    fahrenheitRowView = view;
    // The debounced listener passes the clicked view on, which is the only way onViewClicked knows
    // which row was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_weather_row, "method 'onViewClicked'");
    todayWeatherRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WeatherSettingActivity target = this.target;
    // The target is nulled before the fields are cleared, so a failing unbind can't run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBack = null;
    target.mBackground = null;
    target.mFahrenheitSwitch = null;
    target.mTodayWeatherSwitch = null;

    // Removing the listeners stops the rows from keeping the activity alive through the anonymous
    // classes.
    fahrenheitRowView.setOnClickListener(null);
    fahrenheitRowView = null;
    todayWeatherRowView.setOnClickListener(null);
    todayWeatherRowView = null;
  }
}
