package norteren.android.js;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import norteren.android.js.databinding.ActivityEditorBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<EditorActivity> controller;
    private EditorActivity activity;
    private ActivityEditorBinding b;
    private EditorActivity.PageInterface page;

    private void start() {
        controller = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = controller.get();
        b = activity.binding;
        page = (EditorActivity.PageInterface) shadowOf(b.webView).getJavascriptInterface("Android");
    }

    private String evaluated() {
        return shadowOf(b.webView).getLastEvaluatedJavascript();
    }

    private void click(View v, String expected) {
        v.performClick();
        assertEquals(expected, evaluated());
    }

    @Test
    public void loadsThePageWithTheSavedTextAndKeepsItUpToDate() throws Exception {
        start();
        assertEquals("file:///android_asset/editor.html", shadowOf(b.webView).getLastLoadedUrl());
        assertEquals("console.log('Hello');", page.getText());

        page.textChanged("let a = 1;");
        File saveFile = new File(app.getFilesDir(), "save.txt");
        assertEquals("let a = 1;", IOUtils.readFileToString(saveFile));
        start();
        assertEquals("let a = 1;", page.getText());
    }

    @Test
    public void toolbarButtonsEvaluateTheirCommands() {
        start();
        click(b.newDoc, "cmdNewDoc()");
        click(b.undo, "cmdUndo()");
        click(b.redo, "cmdRedo()");
        click(b.cut, "cmdCut()");
        click(b.copy, "cmdCopy()");
        click(b.indent, "cmdIndent()");
        click(b.outdent, "cmdOutdent()");
        click(b.collapseAll, "cmdCollapseAll()");
        click(b.expandAll, "cmdExpandAll()");

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        page.setClipboard("copied");
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "a \"quoted\"\nline"));
        click(b.paste, "cmdPaste(\"a \\\"quoted\\\"\\nline\")");
    }

    @Test
    public void selectPanelMovesSelectsAndShowsTheSelection() {
        start();
        click(b.select, "setReadOnly(true)");
        assertEquals(View.VISIBLE, b.selectPanel.getVisibility());
        click(b.selectUp, "cmdSelectOrMoveUp(false)");
        click(b.toggleSel, "setSelecting(true)");
        assertTrue(b.toggleSel.isSelected());
        click(b.selectWordRight, "cmdSelectOrMoveWordRight(true)");
        click(b.selectStart, "cmdSelectOrMoveStart(true)");
        b.selectEnd.performLongClick();
        assertEquals("cmdSelectOrMoveEndDoc(true)", evaluated());

        page.updateSelection(0, 4, 0, 4);
        assertEquals("1:5", b.selectCaption.getText().toString());
        page.updateSelection(0, 1, 2, 3);
        assertEquals("1:2 - 3:4", b.selectCaption.getText().toString());

        // The panel is dragged by its margins from the right and the bottom.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) b.selectPanel.getLayoutParams();
        int right = lp.rightMargin, bottom = lp.bottomMargin;
        b.selectPanel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        b.selectPanel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, 80, 0));
        assertEquals(right + 10, lp.rightMargin);
        assertEquals(bottom + 20, lp.bottomMargin);

        click(b.select, "setReadOnly(false)");
        assertEquals(View.GONE, b.selectPanel.getVisibility());
        assertFalse(b.toggleSel.isSelected());
    }

    @Test
    public void searchPanelHandsItsTextAndBoxesToThePage() {
        start();
        b.search.performClick();
        assertEquals(View.VISIBLE, b.searchPanel.getVisibility());
        b.searchEdit.setText("foo");
        assertEquals("onSearchChanged()", evaluated());
        assertEquals("foo", page.getSearchText());

        b.regex.setChecked(true);
        b.caseSensitive.setChecked(true);
        assertEquals("Regex", b.searchEdit.getHint().toString());
        assertTrue(page.isRegex() && page.isCaseSensitive() && !page.isWholeWord());
        b.replace.setChecked(true);
        assertEquals(View.VISIBLE, b.replacePanel.getVisibility());
        b.replaceEdit.setText("bar");
        assertEquals("bar", page.getReplaceText());
        click(b.replaceOne, "cmdReplace()");
        click(b.replaceAll, "cmdReplaceAll()");
        click(b.findBack, "cmdFindBack()");
        click(b.findForward, "cmdFindForward()");

        b.searchEdit.setText("");
        assertEquals("onSearchChanged()", evaluated());
        assertEquals("", page.getSearchText());
    }

    @Test
    public void suggestionsFromThePageAreTappable() throws Exception {
        start();
        page.showSuggestions("[\"alpha\",\"beta\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, b.suggestions.getChildCount());
        View second = b.suggestions.getChildAt(1);
        assertEquals("beta", ((TextView) ((android.view.ViewGroup) second).getChildAt(0)).getText());
        click(second, "suggestionClicked(1)");
        // The keyboard is down, so the bar stays hidden.
        assertEquals(View.GONE, b.scrollSuggestions.getVisibility());
    }

    @Test
    public void openSaveAndSaveAsUseTheDocumentPickers() throws Exception {
        start();
        File doc = folder.newFile("doc.js");
        IOUtils.writeStringToFile(doc, "var x = \"1\";");
        b.open.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        assertEquals("setText(\"var x = \\\"1\\\";\")", evaluated());

        page.textChanged("var y;");
        b.save.performClick();
        assertEquals("var y;", IOUtils.readFileToString(doc));

        File copy = new File(folder.getRoot(), "copy.js");
        b.saveAs.performClick();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        assertEquals("var y;", IOUtils.readFileToString(copy));
    }

    @Test
    public void saveWithoutADocumentAsksWhereAndAnUnreadableOneIsReported() {
        start();
        b.save.performClick();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        b.open.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "missing.js"))));
        assertEquals("Could not open the document", ShadowToast.getTextOfLatestToast());
        assertEquals("applySettings", evaluated().substring(0, 13));
    }

    @Test
    public void menuRunsTheCodeAndShowsAbout() {
        start();
        assertNotNull(b.toolbar.getMenu().findItem(R.id.cmdRun));
        page.textChanged("alert(1);");
        shadowOf(activity).clickMenuItem(R.id.cmdRun);
        Intent run = shadowOf(activity).getNextStartedActivity();
        assertEquals(RunActivity.class.getName(), run.getComponent().getClassName());
        assertEquals("alert(1);", run.getStringExtra("code"));
        shadowOf(activity).clickMenuItem(R.id.cmdAbout);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsReachThePageOnResume() throws Exception {
        start();
        b.settings.performClick();
        assertEquals(EditorSettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject defaults = new JSONObject(page.getSettings());
        assertEquals("Chrome", defaults.getString("theme"));
        assertEquals(14, defaults.getInt("fontSize"));

        app.getSharedPreferences("editorSettings", Context.MODE_PRIVATE).edit()
                .putString("theme", "Cloud9 Day").putString("fontSize", "18").putInt("tabSize", 4)
                .putBoolean("lineNumbers", false).putBoolean("lineWrapping", true)
                .putBoolean("showSuggestions", false).commit();
        controller.pause().resume();
        String js = evaluated();
        assertTrue(js.startsWith("applySettings(") && js.endsWith(")"));
        JSONObject s = new JSONObject(js.substring(14, js.length() - 1));
        assertEquals("Cloud9 Day", s.getString("theme"));
        assertEquals(18, s.getInt("fontSize"));
        assertEquals(4, s.getInt("tabSize"));
        assertFalse(s.getBoolean("lineNumbers"));
        assertTrue(s.getBoolean("lineWrapping"));
        assertFalse(s.getBoolean("showSuggestions"));
    }

    @Test
    public void backClosesThePanelsFirst() {
        start();
        b.select.performClick();
        b.search.performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, b.selectPanel.getVisibility());
        assertEquals(View.VISIBLE, b.searchPanel.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, b.searchPanel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
