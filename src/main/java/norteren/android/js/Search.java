/*
 * Connects the editor's search bar widgets to the script editor in the web view. Buttons and
 * typing in the search field turn into script calls evaluated by the web view. Both text fields
 * copy their whole contents into the public searchText and replaceText fields on every change.
 * searchText is refreshed before onSearchChanged() is evaluated. The regex and replace toggles
 * only change local UI: the search hint and the replace panel's visibility.
 */
package norteren.android.js;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import norteren.android.js.databinding.ActivityEditorBinding;

public class Search {

    private final ActivityEditorBinding binding;
    /**
     * Starts empty so reads made before any typing get a non-null string.
     */
    public String searchText = "";
    public String replaceText = "";

    public Search(ActivityEditorBinding binding) {
        this.binding = binding;

        binding.findBack.setOnClickListener(view -> cmdFindBack());
        binding.findForward.setOnClickListener(view -> cmdFindForward());
        binding.regex.setOnCheckedChangeListener((btn, checked) -> onRegexChanged(checked));
        binding.replace.setOnCheckedChangeListener((btn, checked) -> onReplaceChanged(checked));
        binding.replaceOne.setOnClickListener(view -> cmdReplace());
        binding.replaceAll.setOnClickListener(view -> cmdReplaceAll());

        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so the stored value matches
                // the visible text after each keystroke.
                searchText = binding.searchEdit.getText().toString();
                onSearchChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        binding.replaceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Unlike the search field, edits here trigger no script call; the value is only
                // stored.
                replaceText = binding.replaceEdit.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void cmdFindForward() {
        binding.webView.evaluate("cmdFindForward()");
    }
    private void cmdFindBack() {
        binding.webView.evaluate("cmdFindBack()");
    }
    private void onRegexChanged(boolean checked) {
        // Only the hint changes here; the checked state is not sent to the web view by this
        // method.
        binding.searchEdit.setHint(checked ? "Regex" : "Text");
    }
    private void onReplaceChanged(boolean checked) {
        // GONE rather than INVISIBLE, so the hidden replace panel takes no layout space.
        binding.replacePanel.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
    private void onSearchChanged() {
        binding.webView.evaluate("onSearchChanged()");
    }
    private void cmdReplace() {
        binding.webView.evaluate("cmdReplace()");
    }
    private void cmdReplaceAll() {
        binding.webView.evaluate("cmdReplaceAll()");
    }
}
