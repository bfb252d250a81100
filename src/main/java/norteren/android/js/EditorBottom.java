/*
 * Drives the strip below the editor, which holds either a search panel or a horizontal row of
 * suggestion items. The constructor registers a global layout listener that tracks whether the
 * soft keyboard is open, reports each change to the web view by evaluating script, and hides
 * suggestions when the keyboard closes. showSuggestions(String[]) rebuilds the items, and each
 * click sends its index back to the web view. The strip itself becomes visible only while the
 * keyboard is up and search is closed, and toggleSearch swaps the panels while moving focus and
 * the keyboard along with them.
 */
package norteren.android.js;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;

import norteren.android.js.databinding.ActivityEditorBinding;

/**
 * Class managing the searching and auto-completion suggestions.
 */
public class EditorBottom {

    private final ActivityEditorBinding binding;

    /**
     * Last keyboard state seen by the layout listener; it starts false, and only a change from the
     * stored value triggers the script calls.
     */
    private boolean keyboardVisible;

    private int selPanelHeight;

    private final Context context;

    public EditorBottom(ActivityEditorBinding binding) {
        this.binding = binding;
        context = binding.getRoot().getContext();
        setupSoftKeyboardDetection();
    }

    private void showSuggestions() {
        binding.scrollSuggestions.setVisibility(View.VISIBLE);
    }

    private void hideSuggestions() {
        binding.scrollSuggestions.setVisibility(View.GONE);
    }

    private boolean isShowingSuggestions() {
        return binding.scrollSuggestions.getVisibility() == View.VISIBLE;
    }

    private void showSearch() {
        binding.searchPanel.setVisibility(View.VISIBLE);
    }

    private void hideSearch() {
        binding.searchPanel.setVisibility(View.GONE);
    }

    public boolean isShowingSearch() {
        return binding.searchPanel.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        hideSearch();
        hideSuggestions();
    }

    /**
     * Suggestions may appear only while the keyboard is open and the search panel is hidden;
     * showSuggestions(String[]) checks this before making the strip visible.
     */
    private boolean shouldShowSuggestions() {
        return keyboardVisible && !isShowingSearch();
    }

    public void toggleSearch() {
        if (isShowingSearch()) {
            hideSearch();
            hideKeyboard(binding.searchEdit);
        } else {
            // Suggestions are hidden before search is shown so the two panels do not occupy the
            // strip together.
            hideSuggestions();
            showSearch();
            binding.searchEdit.requestFocus();
            showKeyboard(binding.searchEdit);
        }
    }

    private static void showKeyboard(View v) {
        // From API 30 the view's window insets controller shows the IME directly; earlier versions
        // ask InputMethodManager 200 ms later, after the requestFocus made just before in
        // toggleSearch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            v.getWindowInsetsController().show(WindowInsetsCompat.Type.ime());
        }
        else {
            v.postDelayed(() ->
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT),
                    200);
        }
    }

    /**
     * Any Throwable is logged under the tag EditorBottom and not rethrown, so callers need no
     * error handling.
     */
    public static void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Throwable t) {
            Log.e("EditorBottom", "error", t);
        }
    }

    private void setupSoftKeyboardDetection() {
        final View root = binding.getRoot();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                // The keyboard counts as shown when the hidden part of the screen exceeds a third
                // of the root height: with height 1800 and a visible frame 1000 tall, 800 > 600
                // gives shown; with a frame 1700 tall, 100 gives hidden.
                boolean keyboardNowVisible = screenHeight - (r.bottom - r.top) > screenHeight / 3;
                if (keyboardNowVisible != keyboardVisible) {
                    keyboardVisible = keyboardNowVisible;
                    if (keyboardNowVisible) {
                        binding.webView.evaluate("onSoftKeyboardShown()");
                    } else {
                        binding.webView.evaluate("onSoftKeyboardHidden()");
                        // Closing the keyboard hides suggestions, but opening it does not show
                        // them again; they return only on the next showSuggestions(String[]) call.
                        hideSuggestions();
                    }
                }
            }
        });
    }

    private View makeSuggestion(String s) {
        // The cast and getChildAt(0) require the suggestion_item layout's root to be a ViewGroup
        // whose first child is the TextView.
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.suggestion_item, null);
        TextView textView = (TextView) v.getChildAt(0);
        textView.setText(s);
        return v;
    }

    public void showSuggestions(String[] suggestions) {
        // Old items are removed and the scroll reset to the start, so each call replaces the whole
        // list; an empty array leaves an empty strip.
        binding.suggestions.removeAllViews();
        binding.scrollSuggestions.scrollTo(0, 0);
        for(int i = 0; i < suggestions.length; i++) {
            View suggestion = makeSuggestion(suggestions[i]);
            binding.suggestions.addView(suggestion);
            // The loop index is copied into a final local for the listener; clicking the third
            // item evaluates suggestionClicked(2).
            int i1 = i;
            suggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.webView.evaluate("suggestionClicked(" + i1 +")");
                }
            });
        }
        if (shouldShowSuggestions())
           showSuggestions();
    }
}
