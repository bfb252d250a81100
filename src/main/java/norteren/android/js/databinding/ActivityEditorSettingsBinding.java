/*
 * Binds the editor settings layout, whose root is a ScrollView, to typed fields for three Spinners
 * and three CheckBoxes. inflate loads R.layout.activity_editor_settings and hands the tree to
 * bind. bind looks up each ID in a fixed order, then either builds the holder or throws an
 * exception naming the first missing ID.
 */
package norteren.android.js.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import norteren.android.js.R;

public final class ActivityEditorSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each Spinner keeps its selected position in the view. The binding stores no copy of it, so
   * read the field whenever the current value is needed.
   */
  @NonNull
  public final Spinner fontSize;

  @NonNull
  public final CheckBox lineNumbers;

  @NonNull
  public final CheckBox lineWrapping;

  @NonNull
  public final CheckBox showSuggestions;

  @NonNull
  public final Spinner tabSize;

  @NonNull
  public final Spinner theme;

  private ActivityEditorSettingsBinding(@NonNull ScrollView rootView, @NonNull Spinner fontSize,
      @NonNull CheckBox lineNumbers, @NonNull CheckBox lineWrapping,
      @NonNull CheckBox showSuggestions, @NonNull Spinner tabSize, @NonNull Spinner theme) {
    this.rootView = rootView;
    this.fontSize = fontSize;
    this.lineNumbers = lineNumbers;
    this.lineWrapping = lineWrapping;
    this.showSuggestions = showSuggestions;
    this.tabSize = tabSize;
    this.theme = theme;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditorSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditorSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching off and adds the root by hand, so bind always receives the
    // ScrollView. A true attachToParent with a null parent makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_editor_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditorSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The order here is alphabetical by field name. If both fontSize and theme are absent, the
    // exception names fontSize, because id was last set to it before the break.
    missingId: {
      id = R.id.fontSize;
      Spinner fontSize = ViewBindings.findChildViewById(rootView, id);
      if (fontSize == null) {
        break missingId;
      }

      id = R.id.lineNumbers;
      CheckBox lineNumbers = ViewBindings.findChildViewById(rootView, id);
      if (lineNumbers == null) {
        break missingId;
      }

      id = R.id.lineWrapping;
      CheckBox lineWrapping = ViewBindings.findChildViewById(rootView, id);
      if (lineWrapping == null) {
        break missingId;
      }

      id = R.id.showSuggestions;
      CheckBox showSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (showSuggestions == null) {
        break missingId;
      }

      id = R.id.tabSize;
      Spinner tabSize = ViewBindings.findChildViewById(rootView, id);
      if (tabSize == null) {
        break missingId;
      }

      id = R.id.theme;
      Spinner theme = ViewBindings.findChildViewById(rootView, id);
      if (theme == null) {
        break missingId;
      }

      // rootView is cast to ScrollView only after all six lookups succeed; a different root type
      // throws a ClassCastException here.
      return new ActivityEditorSettingsBinding((ScrollView) rootView, fontSize, lineNumbers,
          lineWrapping, showSuggestions, tabSize, theme);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, for example
    // norteren.android.js:id/tabSize.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
