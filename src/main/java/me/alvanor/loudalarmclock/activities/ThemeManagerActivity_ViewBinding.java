/*
 * Connects ThemeManagerActivity's views to its fields and its theme_rl row to onViewClicked, and
 * later undoes this. The constructor looks up each view under source and fails if one is absent or
 * has another type. It keeps the clicked view so unbind can detach its listener. unbind clears
 * everything once and throws on a second call.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.alvanor.loudalarmclock.R;

public class ThemeManagerActivity_ViewBinding implements Unbinder {
  private ThemeManagerActivity target;

  /**
   * Kept only so unbind can remove the listener it set.
   */
  private View view2131362300;

  public ThemeManagerActivity_ViewBinding(final ThemeManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mThemeColorIv = Utils.findRequiredViewAsType(source, R.id.theme_color_iv, "field 'mThemeColorIv'", ImageView.class);
    target.mActionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'mActionBack'", ImageView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.theme_rl, "method 'onViewClicked'");
    view2131362300 = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ThemeManagerActivity target = this.target;
    // A second unbind throws here instead of touching fields already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThemeColorIv = null;
    target.mActionBack = null;
    target.mBackground = null;

    view2131362300.setOnClickListener(null);
    view2131362300 = null;
  }
}
