/*
 * Assigns PersonalityActivity's four view fields from a layout root and clears them again in
 * unbind. The constructor needs a source that already contains all four ids.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.alvanor.loudalarmclock.R;

public class PersonalityActivity_ViewBinding implements Unbinder {
  private PersonalityActivity target;

  public PersonalityActivity_ViewBinding(PersonalityActivity target, View source) {
    this.target = target;

    // The description string names the field in the error ButterKnife raises when the view is
    // missing or has another type.
    target.mActionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'mActionBack'", ImageView.class);
    target.mActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mActionTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PersonalityActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBack = null;
    target.mActionTitle = null;
    target.mRecyclerView = null;
    target.mBackground = null;
  }
}
