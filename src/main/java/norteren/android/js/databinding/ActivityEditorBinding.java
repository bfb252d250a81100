/*
 * Holds typed references to the views of the editor screen so callers avoid repeated findViewById
 * calls and casts. A caller either calls inflate, which inflates R.layout.activity_editor and
 * passes the result to bind, or calls bind directly on a view tree that is already inflated, for
 * example one set with setContentView. bind resolves every required ID in a fixed order, then
 * either builds the binding through the private constructor or throws an exception naming the
 * first ID it could not find. The resulting object only stores references, and getRoot hands back
 * the CoordinatorLayout at the top of the tree.
 */
package norteren.android.js.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;

import norteren.android.js.AdvancedWebView;
import norteren.android.js.R;

/**
 * One instance belongs to one inflated view tree. A newly inflated tree, such as one created after
 * an activity is recreated, needs a new binding from bind or inflate, because the fields are final
 * and cannot be pointed at new views.
 */
public final class ActivityEditorBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the concrete CoordinatorLayout type
   * instead of a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public field is final and annotated non-null because bind refuses to construct the
   * object unless the matching view was found, so callers can use the fields without null checks.
   */
  @NonNull
  public final RelativeLayout adContainer;

  /**
   * Ad banner view from the Google Mobile Ads SDK. Nothing in this class loads an ad into it or
   * configures it.
   */
  @NonNull
  public final AdView adView;

  /**
   * A ConstraintLayout Flow helper. It positions the views whose IDs it references rather than
   * holding them as children, yet it has its own ID and is looked up like any other view.
   */
  @NonNull
  public final Flow appButtonBar;

  @NonNull
  public final LinearLayout bottomArea;

  /**
   * caseSensitive, regex, replace and word are CheckBoxes. This class never reads or changes their
   * checked state; that state lives only in the views.
   */
  @NonNull
  public final CheckBox caseSensitive;

  @NonNull
  public final ImageButton collapseAll;

  @NonNull
  public final ImageButton copy;

  @NonNull
  public final ImageButton cut;

  @NonNull
  public final ImageButton expandAll;

  @NonNull
  public final ImageButton findBack;

  @NonNull
  public final ImageButton findForward;

  @NonNull
  public final ImageButton indent;

  @NonNull
  public final ImageButton newDoc;

  @NonNull
  public final ImageButton open;

  @NonNull
  public final ImageButton outdent;

  @NonNull
  public final ImageButton paste;

  @NonNull
  public final ImageButton redo;

  @NonNull
  public final CheckBox regex;

  @NonNull
  public final CheckBox replace;

  /**
   * replaceAll and replaceOne are plain Buttons, while most other actions here are ImageButtons.
   * Text methods such as setText therefore exist on these two fields, whereas an ImageButton,
   * being an ImageView, has no text.
   */
  @NonNull
  public final Button replaceAll;

  /**
   * replaceEdit and searchEdit are EditTexts. Their text stays in the views and is never copied
   * into the binding, so read it from the field each time it is needed.
   */
  @NonNull
  public final EditText replaceEdit;

  @NonNull
  public final Button replaceOne;

  @NonNull
  public final LinearLayout replacePanel;

  @NonNull
  public final ImageButton save;

  @NonNull
  public final ImageButton saveAs;

  /**
   * A HorizontalScrollView accepts only one direct child, so views added at runtime belong inside
   * a child layout rather than directly in this view.
   */
  @NonNull
  public final HorizontalScrollView scrollSuggestions;

  @NonNull
  public final ImageButton search;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final LinearLayout searchPanel;

  @NonNull
  public final ImageButton select;

  /**
   * selectCaption is a TextView, while the select* arrow fields and toggleSel are ImageViews, not
   * ImageButtons. An ImageView is not clickable by default; calling setOnClickListener on it makes
   * it clickable.
   */
  @NonNull
  public final TextView selectCaption;

  @NonNull
  public final ImageView selectDown;

  @NonNull
  public final ImageView selectEnd;

  @NonNull
  public final ImageView selectLeft;

  @NonNull
  public final LinearLayout selectPanel;

  @NonNull
  public final ImageView selectRight;

  @NonNull
  public final ImageView selectStart;

  @NonNull
  public final ImageView selectUp;

  @NonNull
  public final ImageView selectWordLeft;

  @NonNull
  public final ImageView selectWordRight;

  @NonNull
  public final ImageButton settings;

  @NonNull
  public final LinearLayout suggestions;

  @NonNull
  public final ImageView toggleSel;

  /**
   * MaterialToolbar from the Material Components library. The binding does not install it as the
   * activity's action bar.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ImageButton undo;

  /**
   * Typed as the project's own AdvancedWebView rather than WebView, so callers reach its extra
   * methods without a cast.
   */
  @NonNull
  public final AdvancedWebView webView;

  @NonNull
  public final CheckBox word;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. The parameter order must match the call at the end of bind. Many neighbouring parameters
   * share a type, such as the ImageButtons and ImageViews, so a swapped pair would still compile
   * and silently bind the wrong views.
   */
  private ActivityEditorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adContainer, @NonNull AdView adView, @NonNull Flow appButtonBar,
      @NonNull LinearLayout bottomArea, @NonNull CheckBox caseSensitive,
      @NonNull ImageButton collapseAll, @NonNull ImageButton copy, @NonNull ImageButton cut,
      @NonNull ImageButton expandAll, @NonNull ImageButton findBack,
      @NonNull ImageButton findForward, @NonNull ImageButton indent, @NonNull ImageButton newDoc,
      @NonNull ImageButton open, @NonNull ImageButton outdent, @NonNull ImageButton paste,
      @NonNull ImageButton redo, @NonNull CheckBox regex, @NonNull CheckBox replace,
      @NonNull Button replaceAll, @NonNull EditText replaceEdit, @NonNull Button replaceOne,
      @NonNull LinearLayout replacePanel, @NonNull ImageButton save, @NonNull ImageButton saveAs,
      @NonNull HorizontalScrollView scrollSuggestions, @NonNull ImageButton search,
      @NonNull EditText searchEdit, @NonNull LinearLayout searchPanel, @NonNull ImageButton select,
      @NonNull TextView selectCaption, @NonNull ImageView selectDown, @NonNull ImageView selectEnd,
      @NonNull ImageView selectLeft, @NonNull LinearLayout selectPanel,
      @NonNull ImageView selectRight, @NonNull ImageView selectStart, @NonNull ImageView selectUp,
      @NonNull ImageView selectWordLeft, @NonNull ImageView selectWordRight,
      @NonNull ImageButton settings, @NonNull LinearLayout suggestions,
      @NonNull ImageView toggleSel, @NonNull MaterialToolbar toolbar, @NonNull ImageButton undo,
      @NonNull AdvancedWebView webView, @NonNull CheckBox word) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adView = adView;
    this.appButtonBar = appButtonBar;
    this.bottomArea = bottomArea;
    this.caseSensitive = caseSensitive;
    this.collapseAll = collapseAll;
    this.copy = copy;
    this.cut = cut;
    this.expandAll = expandAll;
    this.findBack = findBack;
    this.findForward = findForward;
    this.indent = indent;
    this.newDoc = newDoc;
    this.open = open;
    this.outdent = outdent;
    this.paste = paste;
    this.redo = redo;
    this.regex = regex;
    this.replace = replace;
    this.replaceAll = replaceAll;
    this.replaceEdit = replaceEdit;
    this.replaceOne = replaceOne;
    this.replacePanel = replacePanel;
    this.save = save;
    this.saveAs = saveAs;
    this.scrollSuggestions = scrollSuggestions;
    this.search = search;
    this.searchEdit = searchEdit;
    this.searchPanel = searchPanel;
    this.select = select;
    this.selectCaption = selectCaption;
    this.selectDown = selectDown;
    this.selectEnd = selectEnd;
    this.selectLeft = selectLeft;
    this.selectPanel = selectPanel;
    this.selectRight = selectRight;
    this.selectStart = selectStart;
    this.selectUp = selectUp;
    this.selectWordLeft = selectWordLeft;
    this.selectWordRight = selectWordRight;
    this.settings = settings;
    this.suggestions = suggestions;
    this.toggleSel = toggleSel;
    this.toolbar = toolbar;
    this.undo = undo;
    this.webView = webView;
    this.word = word;
  }

  /**
   * Returns the same object that bind received, narrowed to CoordinatorLayout. Use it as the
   * argument to setContentView when inflate created the tree.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root's layout_* attributes therefore get no LayoutParams from a
   * parent until the root is added to one.
   */
  @NonNull
  public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when attachToParent is true. Passing the parent
    // still lets the inflater generate LayoutParams for the root from its layout_* attributes.
    // Attaching by hand below means bind receives the inflated root, not the parent that the
    // inflater returns when it attaches the view itself.
    View root = inflater.inflate(R.layout.activity_editor, parent, false);
    // If attachToParent is true, parent must not be null; otherwise addView throws a
    // NullPointerException after inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run after attaching, so the binding refers to the same views that now sit inside
    // parent.
    return bind(root);
  }

  /**
   * rootView must itself be a CoordinatorLayout, or the cast at the end throws a
   * ClassCastException. That type is only checked after every child lookup has succeeded, so a
   * missing ID is reported before a wrong root type.
   */
  @NonNull
  public static ActivityEditorBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed.
    int id;
    // The labeled block works as a forward jump. Each failed lookup breaks out to the error path
    // below. The block itself can only exit through a break or through the return at its end.
    missingId: {
      // Each step assigns id before its lookup, so id is current whenever a break happens.
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // no view has the ID.
      id = R.id.adContainer;
      // The generic return type is inferred from the variable. A view of a different class under
      // this ID therefore fails here with a ClassCastException, not with the missing-ID message.
      RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.appButtonBar;
      Flow appButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (appButtonBar == null) {
        break missingId;
      }

      id = R.id.bottomArea;
      LinearLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.caseSensitive;
      CheckBox caseSensitive = ViewBindings.findChildViewById(rootView, id);
      if (caseSensitive == null) {
        break missingId;
      }

      // Lookups follow the alphabetical order of the field names. For example, if both cut and
      // webView are absent, the break happens at cut, and the exception names cut.
      id = R.id.collapseAll;
      ImageButton collapseAll = ViewBindings.findChildViewById(rootView, id);
      if (collapseAll == null) {
        break missingId;
      }

      id = R.id.copy;
      ImageButton copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.cut;
      ImageButton cut = ViewBindings.findChildViewById(rootView, id);
      if (cut == null) {
        break missingId;
      }

      id = R.id.expandAll;
      ImageButton expandAll = ViewBindings.findChildViewById(rootView, id);
      if (expandAll == null) {
        break missingId;
      }

      id = R.id.findBack;
      ImageButton findBack = ViewBindings.findChildViewById(rootView, id);
      if (findBack == null) {
        break missingId;
      }

      id = R.id.findForward;
      ImageButton findForward = ViewBindings.findChildViewById(rootView, id);
      if (findForward == null) {
        break missingId;
      }

      id = R.id.indent;
      ImageButton indent = ViewBindings.findChildViewById(rootView, id);
      if (indent == null) {
        break missingId;
      }

      id = R.id.newDoc;
      ImageButton newDoc = ViewBindings.findChildViewById(rootView, id);
      if (newDoc == null) {
        break missingId;
      }

      id = R.id.open;
      ImageButton open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.outdent;
      ImageButton outdent = ViewBindings.findChildViewById(rootView, id);
      if (outdent == null) {
        break missingId;
      }

      id = R.id.paste;
      ImageButton paste = ViewBindings.findChildViewById(rootView, id);
      if (paste == null) {
        break missingId;
      }

      id = R.id.redo;
      ImageButton redo = ViewBindings.findChildViewById(rootView, id);
      if (redo == null) {
        break missingId;
      }

      id = R.id.regex;
      CheckBox regex = ViewBindings.findChildViewById(rootView, id);
      if (regex == null) {
        break missingId;
      }

      id = R.id.replace;
      CheckBox replace = ViewBindings.findChildViewById(rootView, id);
      if (replace == null) {
        break missingId;
      }

      id = R.id.replaceAll;
      Button replaceAll = ViewBindings.findChildViewById(rootView, id);
      if (replaceAll == null) {
        break missingId;
      }

      id = R.id.replaceEdit;
      EditText replaceEdit = ViewBindings.findChildViewById(rootView, id);
      if (replaceEdit == null) {
        break missingId;
      }

      id = R.id.replaceOne;
      Button replaceOne = ViewBindings.findChildViewById(rootView, id);
      if (replaceOne == null) {
        break missingId;
      }

      id = R.id.replacePanel;
      LinearLayout replacePanel = ViewBindings.findChildViewById(rootView, id);
      if (replacePanel == null) {
        break missingId;
      }

      id = R.id.save;
      ImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.saveAs;
      ImageButton saveAs = ViewBindings.findChildViewById(rootView, id);
      if (saveAs == null) {
        break missingId;
      }

      // Each lookup walks the tree again from rootView. Adding a field adds one more search of the
      // whole layout whenever bind is called.
      id = R.id.scrollSuggestions;
      HorizontalScrollView scrollSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (scrollSuggestions == null) {
        break missingId;
      }

      id = R.id.search;
      ImageButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchEdit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.searchPanel;
      LinearLayout searchPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.select;
      ImageButton select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.selectCaption;
      TextView selectCaption = ViewBindings.findChildViewById(rootView, id);
      if (selectCaption == null) {
        break missingId;
      }

      id = R.id.selectDown;
      ImageView selectDown = ViewBindings.findChildViewById(rootView, id);
      if (selectDown == null) {
        break missingId;
      }

      id = R.id.selectEnd;
      ImageView selectEnd = ViewBindings.findChildViewById(rootView, id);
      if (selectEnd == null) {
        break missingId;
      }

      id = R.id.selectLeft;
      ImageView selectLeft = ViewBindings.findChildViewById(rootView, id);
      if (selectLeft == null) {
        break missingId;
      }

      id = R.id.selectPanel;
      LinearLayout selectPanel = ViewBindings.findChildViewById(rootView, id);
      if (selectPanel == null) {
        break missingId;
      }

      id = R.id.selectRight;
      ImageView selectRight = ViewBindings.findChildViewById(rootView, id);
      if (selectRight == null) {
        break missingId;
      }

      id = R.id.selectStart;
      ImageView selectStart = ViewBindings.findChildViewById(rootView, id);
      if (selectStart == null) {
        break missingId;
      }

      id = R.id.selectUp;
      ImageView selectUp = ViewBindings.findChildViewById(rootView, id);
      if (selectUp == null) {
        break missingId;
      }

      id = R.id.selectWordLeft;
      ImageView selectWordLeft = ViewBindings.findChildViewById(rootView, id);
      if (selectWordLeft == null) {
        break missingId;
      }

      id = R.id.selectWordRight;
      ImageView selectWordRight = ViewBindings.findChildViewById(rootView, id);
      if (selectWordRight == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.suggestions;
      LinearLayout suggestions = ViewBindings.findChildViewById(rootView, id);
      if (suggestions == null) {
        break missingId;
      }

      id = R.id.toggleSel;
      ImageView toggleSel = ViewBindings.findChildViewById(rootView, id);
      if (toggleSel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.undo;
      ImageButton undo = ViewBindings.findChildViewById(rootView, id);
      if (undo == null) {
        break missingId;
      }

      // The layout must declare this view as AdvancedWebView. A plain WebView with this ID would
      // be found, but the assignment would throw a ClassCastException.
      id = R.id.webView;
      AdvancedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // This is the last required view. Once it is found, every local variable is non-null, which
      // is what the constructor's non-null annotations rely on.
      id = R.id.word;
      CheckBox word = ViewBindings.findChildViewById(rootView, id);
      if (word == null) {
        break missingId;
      }

      // The only cast of rootView in this method. The argument order mirrors the constructor's
      // parameter list exactly.
      return new ActivityEditorBinding((CoordinatorLayout) rootView, adContainer, adView,
          appButtonBar, bottomArea, caseSensitive, collapseAll, copy, cut, expandAll, findBack,
          findForward, indent, newDoc, open, outdent, paste, redo, regex, replace, replaceAll,
          replaceEdit, replaceOne, replacePanel, save, saveAs, scrollSuggestions, search, searchEdit,
          searchPanel, select, selectCaption, selectDown, selectEnd, selectLeft, selectPanel,
          selectRight, selectStart, selectUp, selectWordLeft, selectWordRight, settings, suggestions,
          toggleSel, toolbar, undo, webView, word);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:type/entry, for example norteren.android.js:id/webView. It throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so callers of this @NonNull method never receive
    // null. The message reads, for example, Missing required view with ID:
    // norteren.android.js:id/cut.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
