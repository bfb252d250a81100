/*
 * Handles WebChromeClient events for an AdvancedWebView. JavaScript alert, confirm and prompt are
 * shown as dialogs that use the view's alertThemeId, and permission and geolocation requests are
 * answered through an Allow/Deny dialog. Console messages and page titles are passed on to the
 * view. File choosing starts an activity for result and listens for the answer through the host
 * activity, which is cast to ActivityEventProvider. onShowCustomView saves window state into
 * fields and swaps the full-screen view in, and onHideCustomView restores that state, so hide
 * relies on a show having happened first.
 */
package norteren.android.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class WCClient extends WebChromeClient {

    /**
     * Shared by the alert, confirm and prompt dialogs, and reset at the start of each one. The
     * dismiss listeners read it to tell a button answer apart from another way of closing.
     */
    private boolean resultOk = false;

    /**
     * A null title shows the alert with no title.
     */
    public String alertTitle = "Alert";

    private final AdvancedWebView webView;

    private boolean tolog;

    public WCClient(AdvancedWebView webView) {
        this.webView = webView;
    }

    /**
     * An alertThemeId of 0 means no theme, so the builder uses the context's default dialog theme.
     */
    private AlertDialog.Builder createDialogBuilder() {
        if (webView.alertThemeId != 0)
            return new AlertDialog.Builder(webView.getContext(), webView.alertThemeId);
        else
            return new AlertDialog.Builder(webView.getContext());
    }

    private String loadProgressBar;

    public void setLoadProgressBar(String loadProgressBar) {
        this.loadProgressBar = loadProgressBar;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        resultOk = false;

        AlertDialog.Builder b = createDialogBuilder();
        if (alertTitle != null)
            b.setTitle(alertTitle);
        b.setMessage(message);

        b.setPositiveButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag must be set before dismiss(), because dismiss runs the dismiss listener
                // synchronously and would otherwise cancel the result.
                resultOk = true;
                dialog.dismiss();
                result.confirm();
            }
        });

        AlertDialog d = b.create();

        // Any dismissal other than the Close button, such as back or a touch outside, cancels the
        // JavaScript alert so the page does not wait forever.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!resultOk)
                    result.cancel();
            }
        });

        d.show();

        // Returning true tells the WebView this client owns the dialog and will call confirm or
        // cancel itself.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        resultOk = false;

        AlertDialog.Builder b = createDialogBuilder();
        b.setMessage(message);
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                resultOk = true;
                result.confirm();
            }
        });
        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });

        AlertDialog d = b.create();
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!resultOk)
                    result.cancel();
            }
        });
        // A touch outside cannot close the dialog, but the back key still can, and that path goes
        // through the dismiss listener as a cancel.
        d.setCanceledOnTouchOutside(false);
        d.show();

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

        resultOk = false;

        AlertDialog.Builder b = createDialogBuilder();
        b.setMessage(message);
        // The prompt's default value is shown in the field, so OK with no edits returns the
        // default.
        final EditText ed = new EditText(view.getContext());
        ed.setText(defaultValue);
        b.setView(ed);
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                resultOk = true;
                // The text in the field when OK is pressed becomes the return value of JavaScript
                // prompt().
                result.confirm(ed.getText().toString());
            }
        });
        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });

        AlertDialog d = b.create();
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!resultOk)
                    result.cancel();
            }
        });
        d.setCanceledOnTouchOutside(false);
        d.show();


        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // The message is handed to the view. Returning true marks it handled, so the WebView does
        // not log it itself.
        webView.onConsoleMessage(cm);
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Titles are only passed on when the view is an AdvancedWebView.
        if (view instanceof AdvancedWebView) {
            ((AdvancedWebView) view).onTitleChanged(title);
        }
    }

    public void setConsoleOutputToLog(boolean tolog) {
        this.tolog = tolog;
    }

    @Override
    public boolean onShowFileChooser(WebView c, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {

        final Activity activity = Utils.toActivity(webView.getContext());

        final ActivityEventProvider aep = (ActivityEventProvider) activity;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        String[] acceptTypes = params.getAcceptTypes();
        if ((acceptTypes != null) && (acceptTypes.length != 0) && (acceptTypes[0] != null) && (acceptTypes[0].length() != 0)) {
            i.setType(acceptTypes[0]);
        } else {
            i.setType("*/*");
        }

        final boolean isMultiple = (params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);

        if (isMultiple)
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        // The result listener ignores every result except one with this request code.
        final int requestCode = 3453;

        aep.addActivityEventListener(new ActivityEventListener() {

            boolean done = false;

            @Override
            public void onActivityResult(Activity a, int _requestCode, int resultCode, Intent data) {
                if (_requestCode == requestCode) {
                    done = true;
                    final  ActivityEventListener listener = this;
                    // The listener removes itself later on the view's thread rather than inside
                    // this callback, so it stays registered until that message runs.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            aep.removeActivityEventListener(listener);
                        }
                    });
                    // Multiple picks arrive as ClipData. If there is none, the single-Uri path
                    // below still handles a multi-select that returned one item.
                    if (isMultiple && data != null) {
                        ClipData cd = data.getClipData();
                        if (cd != null) {
                            int n = cd.getItemCount();
                            Uri[] uris = new Uri[n];
                            for (int k = 0; k < n; k++) {
                                ClipData.Item item = cd.getItemAt(k);
                                uris[k] = item.getUri();
                            }

                            filePathCallback.onReceiveValue(uris);
                            return;
                        }
                    }
                    if ((data != null) && (data.getData() != null)) {
                        Uri[] uris = new Uri[1];
                        uris[0] = data.getData();
                        filePathCallback.onReceiveValue(uris);
                    } else {
                        // Passing null tells the WebView the pick was cancelled, so a later
                        // chooser can open.
                        filePathCallback.onReceiveValue(null);
                    }
                }
            }

            @Override
            public void onActivityPause(Activity a) {

            }

            @Override
            public void onActivityResume(Activity a) {

            }

            @Override
            public void onActivityDestroy(Activity a) {

            }

            @Override
            public void onConfigurationChanged(Activity a, Configuration newConfig) {

            }

            @Override
            public void onNewIntent(Activity a, Intent intent) {

            }
        });
        activity.startActivityForResult(Intent.createChooser(i, "Choose File"), requestCode);

        // Returning true commits to calling filePathCallback exactly once from the result
        // listener.
        return true;
    }

    /** Asks the user; answer gets true only for Allow. */
    private void askUser(String message, final ValueCallback<Boolean> answer) {
        AlertDialog.Builder b = createDialogBuilder();
        b.setMessage(message);
        b.setPositiveButton("Allow", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.onReceiveValue(true);
            }
        });
        b.setNegativeButton("Deny", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.onReceiveValue(false);
            }
        });
        // Cancelling with the back key counts as Deny, so the callback gets an answer even without
        // a button press.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                answer.onReceiveValue(false);
            }
        });
        AlertDialog d = b.create();
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {

        // Each resource gets a "; " prefix, so ["a","b"] gives "; a; b" for the log. For the
        // dialog it becomes "\na\nb", one resource per line.
        String permissions = "";
        String[] a = request.getResources();
        if (a != null) {
            for (int i = 0; i < a.length; i++) {
                permissions += "; " + a[i];
            }
        }
        Log.i("WCClient", "onPermissionRequest: " + permissions);
        askUser(request.getOrigin() + " asks for:" + permissions.replace("; ", "\n"), new ValueCallback<Boolean>() {

            @Override
            public void onReceiveValue(Boolean allow) {
                // Allow grants every resource the page asked for, and none can be picked singly.
                if (allow) request.grant(request.getResources());
                else request.deny();
            }
        });
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        Log.i("WCClient", "onGeolocationPermissionsShowPrompt origin=" + origin);
        // The answer is not remembered, so the user is asked again next time.
        askUser(origin + " asks for your location", new ValueCallback<Boolean>() {

            @Override
            public void onReceiveValue(Boolean allow) {
                callback.invoke(origin, allow, false);
            }
        });
    }

    /**
     * State saved by onShowCustomView and restored by onHideCustomView. The callback and view are
     * cleared after use, so a second hide does nothing.
     */
    private CustomViewCallback fullScreenCallback;
    private View fullScreenView;
    private int fullScreenSaveOrientation;
    private int fullScreenSaveSystemVisibility;
    private int fullScreenSaveVisibility;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        fullScreenCallback = callback;
        fullScreenView = view;

        Activity activity = Utils.toActivity(webView.getContext());
        fullScreenSaveOrientation = activity.getRequestedOrientation();
        // Full-screen content is forced to landscape, and the previous orientation request is kept
        // for restore.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Window window = activity.getWindow();

        View decorView = window.getDecorView();
        fullScreenSaveSystemVisibility = decorView.getSystemUiVisibility();

        // Immersive flags hide the status and navigation bars and let the layout extend under
        // them.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);

        // Hide the regular content and put the full screen view in front of it
        fullScreenSaveVisibility = content.getChildAt(0).getVisibility();
        // This assumes the content frame's first child is the activity's own root view.
        content.getChildAt(0).setVisibility(View.GONE);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Adding at index 0 moves the original root to index 1. onHideCustomView removes index 0
        // and then finds the original at index 0 again.
        content.addView(view, 0);
    }

    @Override
    public void onHideCustomView() {
        // The order of restore steps follows the reverse of onShowCustomView: system UI, view
        // swap, then orientation.
        if (fullScreenView != null) {
            Activity activity = Utils.toActivity(webView.getContext());
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(fullScreenSaveSystemVisibility);

            ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
            content.removeViewAt(0);
            content.getChildAt(0).setVisibility(fullScreenSaveVisibility);
            activity.setRequestedOrientation(fullScreenSaveOrientation);
            fullScreenView = null;
        }
        if (fullScreenCallback != null) {
            // The field is cleared before the callback runs, so a nested call to onHideCustomView
            // from it cannot fire the callback twice.
            CustomViewCallback cb = fullScreenCallback;
            fullScreenCallback = null;
            cb.onCustomViewHidden();
        }
    }
}
