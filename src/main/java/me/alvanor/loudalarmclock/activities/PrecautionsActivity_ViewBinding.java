/*
 * Assigns PrecautionsActivity's three view fields and sends taps on its two buttons to
 * onViewClicked. It keeps references to the buttons so unbind can detach their listeners as well
 * as clear the fields.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.alvanor.loudalarmclock.R;

public class PrecautionsActivity_ViewBinding implements Unbinder {
  private PrecautionsActivity target;

  /**
   * Kept only so unbind can remove the listener attached below.
   */
  private View viewFixNow;

  private View viewCloseButton;

  public PrecautionsActivity_ViewBinding(final PrecautionsActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNoTipCb = Utils.findRequiredViewAsType(source, R.id.no_tip_cb, "field 'mNoTipCb'", CheckBox.class);
    target.mPrecautionsIv = Utils.findRequiredViewAsType(source, R.id.precautions_iv, "field 'mPrecautionsIv'", ImageView.class);
    // The description names the target method in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_fix_now, "method 'onViewClicked'");
    viewFixNow = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onViewClicked'");
    viewCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PrecautionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mNoTipCb = null;
    target.mPrecautionsIv = null;

    // Detaching the listeners drops their hold on the target along with the view references.
    viewFixNow.setOnClickListener(null);
    viewFixNow = null;
    viewCloseButton.setOnClickListener(null);
    viewCloseButton = null;
  }
}
