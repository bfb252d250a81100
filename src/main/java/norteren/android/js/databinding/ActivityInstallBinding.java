/*
 * Binds the install layout, a LinearLayout holding one required Button. inflate loads
 * R.layout.activity_install and delegates to bind. bind throws when the Button's ID is absent
 * instead of returning null.
 */
package norteren.android.js.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import norteren.android.js.R;

public final class ActivityInstallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button install;

  private ActivityInstallBinding(@NonNull LinearLayout rootView, @NonNull Button install) {
    this.rootView = rootView;
    this.install = install;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to give the root LayoutParams during inflation. Attaching happens
    // through addView below, so bind receives the LinearLayout root.
    View root = inflater.inflate(R.layout.activity_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so on failure id can only be R.id.install, and the message names
      // that resource.
      id = R.id.install;
      Button install = ViewBindings.findChildViewById(rootView, id);
      if (install == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws a ClassCastException.
      return new ActivityInstallBinding((LinearLayout) rootView, install);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
