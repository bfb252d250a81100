/*
 * Tests RunActivity, which puts the code from its code extra into a page in a WebView, through the
 * WebChromeClient and WebViewClient it installs. Tests call those client callbacks directly as the
 * WebView would, then press dialog buttons or deliver activity results, and refresh the main
 * looper before checking effects that arrive later. One test also starts AboutActivity and reads
 * its page asset.
 */
package norteren.android.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunActivityTest {

    /**
     * Runs the activity through create, start and resume, with the code in the same extra
     * MainActivity sends.
     */
    private RunActivity start(String code) {
        return Robolectric.buildActivity(RunActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunActivity.class).putExtra("code", code))
                .setup().get();
    }

    private static void refresh() {
        // Runs main-looper tasks due within the next second, so work posted by the activity lands
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void runsTheCodeAndShowsItsConsole() {
        RunActivity activity = start("console.log('hi'); var s = '</script>';");
        ShadowWebView web = shadowOf(activity.webview);
        // The page is the text last loaded with a base URL.
        String page = web.getLastLoadDataWithBaseURL().data;
        // The code sits between script tags on lines of its own, and its </script> text is written
        // <\/script> so it cannot close the block early.
        assertTrue(page, page.contains("<script>\nconsole.log('hi'); var s = '<\\/script>';\n</script>"));

        WebChromeClient client = web.getWebChromeClient();
        // Feeds console messages directly, as the WebView would while the page runs.
        client.onConsoleMessage(new ConsoleMessage("hi", "", 1, ConsoleMessage.MessageLevel.LOG));
        client.onConsoleMessage(new ConsoleMessage("Uncaught ReferenceError: x is not defined", "", 3,
                ConsoleMessage.MessageLevel.ERROR));
        refresh();
        assertEquals("hi\nUncaught ReferenceError: x is not defined (line 3)",
                activity.console.getText().toString());
    }

    @Test
    public void theConsoleKeepsTheNewestLines() {
        RunActivity activity = start("");
        WebChromeClient client = shadowOf(activity.webview).getWebChromeClient();
        // Sends CONSOLE_LINES + 2 messages, m0 to m(CONSOLE_LINES + 1); keeping the newest
        // CONSOLE_LINES drops m0 and m1.
        for (int i = 0; i < RunActivity.CONSOLE_LINES + 2; i++)
            client.onConsoleMessage(new ConsoleMessage("m" + i, "", 1, ConsoleMessage.MessageLevel.LOG));
        refresh();
        String text = activity.console.getText().toString();
        assertTrue(text.startsWith("m2\n"));
        assertTrue(text.endsWith("\nm" + (RunActivity.CONSOLE_LINES + 1)));
    }

    @Test
    public void buttonsSwitchBetweenConsoleAndPage() {
        RunActivity activity = start("");
        // The console shows first and the page stays hidden until its button is pressed.
        assertEquals(View.VISIBLE, activity.console.getVisibility());
        assertEquals(View.GONE, activity.webview.getVisibility());
        activity.findViewById(R.id.btnWebView).performClick();
        assertEquals(View.GONE, activity.console.getVisibility());
        assertEquals(View.VISIBLE, activity.webview.getVisibility());
        activity.findViewById(R.id.btnConsole).performClick();
        assertEquals(View.VISIBLE, activity.console.getVisibility());
    }

    private static WebChromeClient.FileChooserParams fileInput(int mode) {
        // Minimal chooser parameters: only the mode differs between tests, and createIntent gives
        // null, yet the activity still starts a chooser intent.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[] {"text/plain"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void aFileInputGetsTheChosenFile() {
        RunActivity activity = start("");
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // The callback stores the URIs the page's file input would receive.
        shadowOf(activity.webview).getWebChromeClient().onShowFileChooser(activity.webview, chosen::set,
                fileInput(WebChromeClient.FileChooserParams.MODE_OPEN));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, request.getAction());
        Uri file = Uri.parse("content://files/a.txt");
        // A single pick comes back as the result's data URI.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, chosen.get());
    }

    @Test
    public void aMultipleFileInputGetsItsFilesOnlyOnce() {
        RunActivity activity = start("");
        WebChromeClient chrome = shadowOf(activity.webview).getWebChromeClient();
        List<Uri[]> chosen = new ArrayList<>();
        chrome.onShowFileChooser(activity.webview, chosen::add,
                fileInput(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        Uri a = Uri.parse("content://files/a.txt"), b = Uri.parse("content://files/b.txt");
        // Several picks come back in the result's ClipData, not its data field.
        ClipData files = ClipData.newRawUri("", a);
        files.addItem(new ClipData.Item(b));
        Intent result = new Intent();
        result.setClipData(files);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, result);
        refresh();
        // A second chooser with its own callback; its result must not reach the first callback,
        // which still holds just one array.
        chrome.onShowFileChooser(activity.webview, uris -> { },
                fileInput(WebChromeClient.FileChooserParams.MODE_OPEN));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/c.txt")));
        assertEquals(1, chosen.size());
        assertArrayEquals(new Uri[] {a, b}, chosen.get(0));
    }

    @Test
    public void pagePermissionsWaitForTheUser() {
        RunActivity activity = start("");
        WebChromeClient chrome = shadowOf(activity.webview).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        PermissionRequest camera = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://example.org"); }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("granted " + resources[0]); }
            public void deny() { answers.add("denied"); }
        };
        chrome.onPermissionRequest(camera);
        // Nothing is granted or denied before the user answers the dialog.
        assertTrue(answers.isEmpty());
        // The dialog text is the request's origin followed by its resources.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://example.org asks for:\n" + PermissionRequest.RESOURCE_VIDEO_CAPTURE,
                shadowOf(dialog).getMessage());
        // Negative denies; the second request, answered positively, grants the requested resource.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        chrome.onPermissionRequest(camera);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        refresh();
        assertEquals(Arrays.asList("denied", "granted " + PermissionRequest.RESOURCE_VIDEO_CAPTURE), answers);

        chrome.onGeolocationPermissionsShowPrompt("https://example.org",
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        // Location prompts wait too: no answer is added while the dialog is open.
        assertEquals(2, answers.size());
        // Cancelling the dialog answers with allow false and retain false.
        ShadowDialog.getLatestDialog().cancel();
        refresh();
        assertEquals("https://example.org false false", answers.get(2));
    }

    @Test
    public void fullScreenShowsOverThePageAndHidesOnce() {
        RunActivity activity = start("");
        WebChromeClient chrome = shadowOf(activity.webview).getWebChromeClient();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        // Full-screen content hides the page, which is the first child of the content frame.
        chrome.onShowCustomView(new View(activity), () -> { });
        assertEquals(View.GONE, page.getVisibility());
        chrome.onHideCustomView();
        // A second hide must change nothing: one child remains, the original page, visible again.
        chrome.onHideCustomView();
        assertEquals(1, content.getChildCount());
        assertSame(page, content.getChildAt(0));
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void dialogsAnswerThePageAndWebLinksGoToABrowser() {
        RunActivity activity = start("");
        WebChromeClient chrome = shadowOf(activity.webview).getWebChromeClient();
        AtomicReference<Boolean> answer = new AtomicReference<>();
        // JsResult reports its outcome to this receiver, so answer records true for confirm and
        // false for cancel.
        JsResult confirm = new JsResult(r -> answer.set(r.getResult()));
        chrome.onJsConfirm(activity.webview, "", "Sure?", confirm);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sure?", shadowOf(dialog).getMessage());
        // Negative on the confirm dialog cancels the page's result.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        refresh();
        assertTrue(shadowOf(confirm).wasCancelled());
        chrome.onJsAlert(activity.webview, "", "Hi", new JsResult(r -> answer.set(r.getResult())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        refresh();
        // Positive on the alert confirms it, so the receiver sees true.
        assertEquals(true, answer.get());

        WebViewClient client = shadowOf(activity.webview).getWebViewClient();
        // A web link returns true, so the WebView does not load it, and goes to a chooser wrapping
        // an intent for that URL.
        assertTrue(client.shouldOverrideUrlLoading(activity.webview, "https://example.org/a"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://example.org/a"), view.getData());
        // An asset URL returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webview, "file:///android_asset/a.html"));
    }

    @Test
    public void backGoesBackInThePageElseLeaves() {
        RunActivity activity = start("");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the page has history, back steps it back once and keeps the activity open.
        shadowOf(activity.webview).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(activity.webview).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webview).setCanGoBack(false);
        // With no history, a full back key press, down then up, finishes the activity.
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheAboutPage() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen loads its page from the about.html asset.
        assertEquals("file:///android_asset/about.html",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        String about = IOUtils.readInputStreamToString(activity.getAssets().open("about.html"));
        // The asset text holds the app name and the build's version name.
        assertTrue(about.contains(activity.getString(R.string.app_name)));
        assertTrue(about.contains("Version " + BuildConfig.VERSION_NAME));
    }
}
