/*
 * Binds the main layout: a RelativeLayout root with an AdView, an EditText and an ImageButton, all
 * required. inflate loads R.layout.activity_main and optionally attaches the result to a parent.
 * It then calls bind, which resolves the three IDs in order and either constructs the holder or
 * throws an exception naming the first missing one.
 */
package norteren.android.js.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import norteren.android.js.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This holds the AdView from this layout's own tree. It is unrelated to the adView field of the
   * editor binding, even though the two share a resource ID name.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final EditText editor;

  @NonNull
  public final ImageButton runButton;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull EditText editor, @NonNull ImageButton runButton) {
    this.rootView = rootView;
    this.adView = adView;
    this.editor = editor;
    this.runButton = runButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is off during inflation, and addView below does it instead. This way bind gets the
    // RelativeLayout root, and a true attachToParent with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order is adView, editor, runButton. If editor and runButton are both absent,
      // the exception names editor, because the break happens there first.
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.editor;
      EditText editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.runButton;
      ImageButton runButton = ViewBindings.findChildViewById(rootView, id);
      if (runButton == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only once all three views have been found. A different
      // root type throws a ClassCastException.
      return new ActivityMainBinding((RelativeLayout) rootView, adView, editor, runButton);
    }
    // getResourceName turns the failing id into a readable form, for example
    // norteren.android.js:id/runButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
