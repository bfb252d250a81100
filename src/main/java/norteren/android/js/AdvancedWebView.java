/*
 * Extends WebView so that one layout element can configure itself. The constructors read
 * android:text as either a start URL or a JSON options object. init() then installs WVClient and
 * WCClient, enables JavaScript, DOM storage and cookies, optionally hooks a SwipeRefreshLayout by
 * reflection, and loads the start URL. Java-side events reach the page through fireEvent, which
 * builds a CustomEvent script and evaluates it. The broadcast receiver turns incoming intents into
 * such events, with their action, data and extras sent as JSON. Back key handling, IME attributes
 * and the action mode type are controlled by fields set from XML or by setters.
 */
package norteren.android.js;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * This class extends {@link WebView} in two ways:
 * One is that it sets a default {@link WVClient} and {@link WCClient}.
 * Other is that it parses the "text" attribute of the XML to determine
 * the start URL.
 */
public class AdvancedWebView extends WebView {

    private static int idCounter = 0;

    /**
     * Action name and extra keys for console-message broadcasts. The four CM_ keys name the
     * package, source, line and message values.
     */
    public static final String BROADCAST_CONSOLE_MESSAGE = "com.norteren.ablib.CONSOLE_MESSAGE";
    public static final String CM_PACKAGE = "package";
    public static final String CM_SOURCE = "source";
    public static final String CM_LINE_NUMBER = "line";
    public static final String CM_MESSAGE = "message";

    /**
     * Name used in console request action strings. It comes from the view's resource entry name in
     * init() or from setConsoleId. While it is null, console requests stay off.
     */
    private String webId;
    private String uri;
    /**
     * Action names the broadcast receiver filters on. Because this is a HashSet, a duplicate name
     * yields one filter action.
     */
    private final HashSet<String> receivers = new HashSet<>();
    /**
     * Defaults to useHistoryOrDefault. It can be replaced by the backButton key of the XML JSON or
     * by setBackButtonLogic.
     */
    private String backButtonLogic = "useHistoryOrDefault";
    private boolean useConsole = true;
    private boolean useLog = true;
    private WVClient wvClient;
    private WCClient wcClient;
    private BroadcastReceiver consoleRequestReceiver;
    private String argument;
    private boolean attached = false;
    private boolean isTrusted = false;
    private boolean isUrlLoaded = false;
    /**
     * Instances created by initOptionalIF, keyed by the class's simple name wrapped in
     * underscores; for example, class Foo gives the key _Foo_.
     */
    private final HashMap<String, Object> trustedIfs = new HashMap<String, Object>();
    /**
     * View names taken from the XML JSON options. loadProgressBar is passed to WCClient, and
     * swipeRefreshLayout is resolved to a view id in init().
     */
    private String loadProgressBar;
    private String swipeRefreshLayout;
    /**
     * Type used by startActionMode. A negative value blocks action modes, 2 passes the caller's
     * type through unwrapped, and values above TYPE_FLOATING are reset to TYPE_PRIMARY.
     */
    private int actionModeType = ActionMode.TYPE_FLOATING;
    private OnTitleChangeListener onTitleChangeListener;
    private boolean allowTrustedInterfaces = true;
    int alertThemeId;

    /**
     * isEditor makes onCheckIsTextEditor report true. noInputConnection makes
     * onCreateInputConnection return null after EditorInfo has been filled.
     */
    private boolean isEditor = false;
    private boolean noInputConnection = false;

    /**
     * When set, detaching from the window loads about:blank through super.loadUrl, which skips the
     * asset rewrite and isUrlLoaded bookkeeping of the override.
     */
    private boolean clearOnDetach = false;
    /**
     * Optional JSON whose imeOptions, inputType, actionId and actionLabel keys override the
     * matching EditorInfo fields in onCreateInputConnection.
     */
    private JSONObject imeInfo;
    /**
     * True between onCreateActionMode and onDestroyActionMode of a wrapped callback.
     */
    private boolean inActionMode = false;
    /**
     * registerConsole does nothing unless both sendDebug and useConsole are true.
     */
    private boolean sendDebug = false;
    private boolean rewriteAssetUrls = false;

    static {
        // Runs once when the class is loaded, before any constructor of this view runs.
        CookieManager.setAcceptFileSchemeCookies(true);
    }

    /**
     * Same as super.
     * @param context
     */
    public AdvancedWebView(Context context) {
        // Without attributes, uri stays null, so init() loads nothing until setStartURL is called.
        super(context);
        init();
    }

    /**
     * Same as super, but determines the start url from text property.
     * @param context
     * @param attrs - contain the "text" attribute, which determines the start
     *              url.
     */
    public AdvancedWebView(Context context, AttributeSet attrs) {
        // Attributes are read before init() because init() uses the uri, loadProgressBar and
        // swipeRefreshLayout values that extractAttrs sets.
        super(context, attrs);
        extractAttrs(attrs);
        init();
    }

    /**
     * Same order as the two-argument constructor: attributes first, then init().
     */
    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(attrs);
        init();
    }

    /**
     * These getters return the WVClient and WCClient fields created in init().
     */
    @Override
    public WebViewClient getWebViewClient() { return wvClient; }
    @Override
    public WebChromeClient getWebChromeClient() { return wcClient; }

    public void setIsEditor(boolean isEditor) {
        this.isEditor = isEditor;
    }
    /**
     * Setting an id also asks for console mode, which setUseConsole keeps only while the id is
     * non-null.
     */
    public void setConsoleId(String id) {
        webId = id;
        setUseConsole(true);
    }
    public String getArgument() { return argument; }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    /**
     * Optionally rewrites asset URLs and evaluates javascript: URLs
     * instead of loading them.
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        Log.i(LOG_TAG, "loadUrl, url="+url);
        if (rewriteAssetUrls && url != null && url.startsWith("file:///android_asset/")) {
            url = "file:///assets/" + url.substring(22);
        }
        // A javascript: URL has its 11-character scheme stripped and is evaluated with no result
        // callback. It never reaches super.loadUrl and does not set isUrlLoaded.
        if (url.startsWith("javascript:")) {
            evaluateJavascript(url.substring(11), null);
            return;
        }
        super.loadUrl(url);
        isUrlLoaded = true;
    }
    /**
     * Stores the start URL and loads it.
     * @param uri
     */
    public void setStartURL(String uri) {
        // uri is stored before loading, so getStartURL returns the URL as requested even when
        // loadUrl rewrites its local copy.
        this.uri = uri;
        loadUrl(uri);
    }
    public String getStartURL() {
        return uri;
    }

    /**
     * Writes the message both to the log and to a long Toast.
     */
    private void showErrMsg(String msg) {
        Log.i(LOG_TAG, msg);
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Instantiates className, trying a constructor that takes a WebView first. Errors are logged,
     * and the method returns false.
     */
    private boolean addObject(String namespace, String className) {
        try {
            Class clas = Class.forName(className);
            Constructor c = null;
            try {
                c = clas.getConstructor(WebView.class);
                c.newInstance(this);
            } catch (Throwable e) {
                // falls back to the empty constructor below
            }
            // c stays null only when getConstructor itself threw. If the WebView constructor was
            // found but failed while running, the no-argument constructor is not tried.
            if (c == null) {
                // empty constructor
                clas.newInstance();
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "addInterface", e);
        }
        return false;
    }

    /**
     * Reads the android:text attribute.
     * @param attrs - the attribute can be JSON on the form {"url": "file:///bleh",
     *                "backButton": "useHistory", "clearOnDetach": true}
     *                or just a plain string URL.
     */
    private void extractAttrs(AttributeSet attrs) {
        // android:text=""
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text != null) {
            // A leading brace selects JSON parsing; any other text is taken as the URL itself.
            if (text.startsWith("{")) {
                try {
                    JSONObject je = new JSONObject(text);
                    // The null fallback keeps uri null when the key is missing, so init() then
                    // loads nothing.
                    uri = je.optString("url", null);
                    // zoom enables pinch zoom while hiding the on-screen zoom buttons.
                    if (je.optBoolean("zoom", false)) {
                        WebSettings settings = getSettings();
                        settings.setBuiltInZoomControls(true);
                        settings.setDisplayZoomControls(false);
                    }
                    String backButton = je.optString("backButton", null);
                    Log.i(LOG_TAG, "backButton="+backButton);
                    // A missing backButton key keeps the default useHistoryOrDefault.
                    if (backButton != null) {
                        backButtonLogic = backButton;
                    }
                    clearOnDetach = je.optBoolean("clearOnDetach", false);
                    // optString without a fallback gives an empty string for a missing key, so
                    // these fields become non-null, and init() passes the empty progress bar name
                    // to WCClient.
                    loadProgressBar = je.optString("loadProgressBar");
                    swipeRefreshLayout = je.optString("swipeRefreshLayout");
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "error", e);
                }
            } else {
                uri = text;
            }
        }
    }
    final static String LOG_TAG = "AdvancedWebView";

    private void init() {
        final Context ctx = getContext();
        // Utils.toActivity maps the context to the activity whose findViewById later locates the
        // refresh layout.
        final Activity activity = Utils.toActivity(ctx);
        // The clients are created before the setters below and before the swipe-refresh hook,
        // which adds a page listener to wvClient.
        wvClient = new WVClient(ctx);
        wcClient = new WCClient(this);
        if (loadProgressBar != null) {
            wcClient.setLoadProgressBar(loadProgressBar);
        }
        if (swipeRefreshLayout != null) {
            // see if we can find it...
            Resources r = ctx.getResources();
            // Looks the name up as an id resource in the app package. A result of 0 means no
            // match, and the hook is skipped.
            int id = r.getIdentifier(swipeRefreshLayout, "id", ctx.getPackageName());
            if (id > 0) {
                // Posted, so the lookup runs later on the UI thread rather than during
                // construction.
                post(new Runnable() {
                    @Override
                    public void run() {
                        final View view = activity.findViewById(id);
                        if (view == null) {
                            Log.e(LOG_TAG, "View not found for "+swipeRefreshLayout);
                            return;
                        }
                        // SwipeRefreshLayout is reached by reflection; gives up if it is missing
                        final Class swipeRefreshClass;
                        try {
                            // The classes and the setter are resolved by name. If any piece is
                            // missing, the error is logged and the hook is abandoned.
                            swipeRefreshClass = Class.forName( "androidx.swiperefreshlayout.widget.SwipeRefreshLayout" );
                        } catch (ClassNotFoundException e) {
                            Log.e(LOG_TAG, "error", e);
                            return;
                        }
                        Class listenerClass;
                        try {
                            listenerClass = Class.forName("androidx.swiperefreshlayout.widget.SwipeRefreshLayout$OnRefreshListener");
                        } catch (ClassNotFoundException e) {
                            Log.e(LOG_TAG, "error", e);
                            return;
                        }
                        final Method addListenerMethod;
                        try {
                            addListenerMethod = swipeRefreshClass.getMethod("setOnRefreshListener", listenerClass);
                        } catch (NoSuchMethodException e) {
                            Log.e(LOG_TAG, "error", e);
                            return;
                        }
                        // Handler for the dynamic listener: onRefresh reloads this WebView, and
                        // other calls return null.
                        InvocationHandler ih = new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (method.getName().equals("onRefresh")) {
                                    reload();
                                }
                                return null;
                            }
                        };
                        Object onRefreshListener = Proxy.newProxyInstance(
                                getClass().getClassLoader(),
                                new Class[]{listenerClass},
                                ih);
                        try {
                            addListenerMethod.invoke(view, onRefreshListener);
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "error", e);
                            return;
                        }
                        // When a page finishes loading, setRefreshing(false) is invoked on the
                        // layout to stop its spinner, whether or not a pull started the load.
                        wvClient.addPageListener(new WVClient.OnPageChangeListener() {
                            @Override
                            public void onPageLoadStarted(WebView wv, String url) {
                            }

                            @Override
                            public void onPageLoadFinished(WebView wv, String url) {
                                try {
                                    Method setRefreshingMethod = swipeRefreshClass.getMethod("setRefreshing", boolean.class);
                                    setRefreshingMethod.invoke(view, false);
                                } catch (Throwable e) {
                                    Log.e(LOG_TAG, "error", e);
                                }
                            }
                        });
                    }
                });
            }
        }
        // A layout-assigned id gives webId its resource entry name; for example, @+id/main yields
        // main.
        int id = getId();
        if (id > 0) {
            Resources r = ctx.getResources();
            webId = r.getResourceEntryName(id);
        }
        setWebViewClient(wvClient);
        setWebChromeClient(wcClient);
        {
            WebSettings settings = getSettings();

            // JavaScript
            settings.setJavaScriptEnabled(true);

            settings.setDomStorageEnabled(true);

            // Cookies
            CookieManager
                    .getInstance()
                    .setAcceptThirdPartyCookies(this, true);

            settings.setAllowFileAccess(true);
            // File access stays on, while pages loaded from file: URLs are denied access to other
            // file: and universal origins.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            // Media playback can start without a user gesture.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        setBackgroundColor(Color.TRANSPARENT);

        // Loading last means every setting above applies to the first page.
        if (uri != null) {
            setStartURL(uri);
        }
    }

    /**
     * Builds an instance through the class's WebView constructor and stores it in trustedIfs under
     * _SimpleName_. A missing class or a failing constructor is only logged at info level.
     */
    private void initOptionalIF(String className) {
        try {
            Class clas = Class.forName(className);
            Object instance = clas.getConstructor(WebView.class).newInstance(AdvancedWebView.this);
            String v = "_"+clas.getSimpleName()+"_";
            trustedIfs.put(v, instance);
        } catch (ClassNotFoundException e) {
            Log.i(LOG_TAG, "Class not found: "+className);
        } catch (Throwable e) {
            Log.i(LOG_TAG, "Could not initialize interface for class "+ className + "type: " + e.getClass().getName() + ", message: " + e.getMessage());
        }
    }

    public void evaluate(String js) {
        evaluateJavascript(js, null);
    }

    /**
     * Builds a script that creates CustomEvent(name, {detail}) and dispatches it through
     * document.dispatchCustomEvent when the page defines that function, otherwise through
     * document.dispatchEvent. The script is wrapped in an immediately invoked function. name is
     * placed inside single quotes and detail is inserted as raw JavaScript, so detail must be an
     * expression such as JSON text.
     */
    public void fireEvent(String name, String detail) {
        Log.i(LOG_TAG, "firing event, name="+name+", detail="+detail);

        // For example, name backButtonPressed with detail {} gives new
        // CustomEvent('backButtonPressed', {detail:{}}).
        String eval = "new CustomEvent('"+name+"', {detail:"+detail+"})";
        eval = "if(document.dispatchCustomEvent) document.dispatchCustomEvent("+eval+"); else document.dispatchEvent("+eval+");";
        eval = "(function(){"+eval+"})()";
        final String js = eval;

        // Posted to the view's queue, so callers on any thread end up evaluating on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                evaluate(js);
            }
        });
    }

    /**
     * Like fireEvent, but evaluates right away instead of posting.
     * @param name
     * @param detail
     */
    public void fireEventNow(String name, String detail) {
        // Nothing is posted here, so the caller must already be on the view's UI thread.
        Log.i(LOG_TAG, "firing event now, name="+name+", detail="+detail);

        String eval = "new CustomEvent('"+name+"', {detail:"+detail+"})";
        eval = "if(document.dispatchCustomEvent) document.dispatchCustomEvent("+eval+"); else document.dispatchEvent("+eval+");";
        eval = "(function(){"+eval+"})()";
        evaluate(eval);
    }

    /**
     * Packs the throwable's class name, message, toString and stack trace into JSON and fires it
     * as a JavaException event. JSON failures are logged rather than thrown.
     */
    public void fireJavaExceptionEvent(Throwable t) {
        try {
            Log.e(LOG_TAG, "error", t);
            JSONObject detail = new JSONObject();
            detail.put("type", t.getClass().getName());
            detail.put("message", t.getMessage());
            detail.put("error", t.toString());
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            detail.put("stack", sw.toString());
            fireEvent("JavaException", detail.toString());
        } catch (Throwable t2) {
            Log.e(LOG_TAG, "error", t2);
        }
    }

    /**
     * Turns console requests on or off; stays off while no webId is set.
     * @param v - true for console messages
     */
    public void setUseConsole(boolean v) {
        // Forcing false when webId is null also unregisters any receiver left over from an earlier
        // call.
        if (webId == null) v = false;
        useConsole = v;
        if (v) {
            // Registers at most once and only while attached; registerConsole additionally
            // requires sendDebug.
            if (consoleRequestReceiver == null && attached) {
                registerConsole();
            }
        } else {
            if (consoleRequestReceiver != null) {
                getContext().unregisterReceiver(consoleRequestReceiver);
                consoleRequestReceiver = null;
            }
        }
    }
    public void setUseLog(boolean v) {
        useLog = v;
    }
    /**
     * These methods forward to wvClient, which holds the host list and the page listeners.
     */
    public void setAllowedHosts(String[] allowedHosts) {
        wvClient.setAllowedHosts(allowedHosts);
    }
    public void addPageListener(WVClient.OnPageChangeListener listener) {
        wvClient.addPageListener(listener);
    }
    public void removePageListener(WVClient.OnPageChangeListener listener) {
        wvClient.removePageListener(listener);
    }
    /**
     * Forwards the new title together with this view when a listener is set.
     */
    public void onTitleChanged(String title) {
        if (onTitleChangeListener != null) {
            onTitleChangeListener.onTitleChanged(this, title);
        }
    }
    /**
     * Sets the listener called when the page title changes.
     * @param listener
     */
    public void setOnTitleChangeListener(OnTitleChangeListener listener) {
        this.onTitleChangeListener = listener;
    }
    public interface OnTitleChangeListener {
        void onTitleChanged(WebView wv, String title);
    }

    @Override
    protected void onSizeChanged (int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        Log.i(LOG_TAG, "onSizeChanged, w="+w+", h="+h);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters both receivers and clears attached, so setUseConsole will not register while
        // detached. clearOnDetach then blanks the page.
        unregister();
        attached = false;
        if (clearOnDetach) super.loadUrl("about:blank");
    }

    private void registerConsole() {
        if (webId == null) return;
        if (! (useConsole && sendDebug)) return;
        final Context ctx = getContext();
        // Listens for "com.norteren.ablib.CONSOLE_REQUEST/<packageName>/<webId>";
        // the "js" extra is evaluated and handed to _JSWebView_.consoleRequestResult.
        IntentFilter consoleRequestFilter = new IntentFilter("com.norteren.ablib.CONSOLE_REQUEST/" + ctx.getPackageName() + "/" + webId);
        consoleRequestReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (webId == null) return;
                String expr = intent.getStringExtra("js");
                expr = toJSString(expr);
                // For js 1+1 this builds
                // javascript:_JSWebView_.consoleRequestResult('1+1',String(eval('1+1')));.
                // loadUrl's javascript: branch then evaluates it.
                expr = "javascript:_JSWebView_.consoleRequestResult(" + expr + ",String(eval(" + expr + ")));";
                loadUrl(expr);
            }
        };
        // From API 33 the exported flag is passed explicitly; earlier versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(consoleRequestReceiver, consoleRequestFilter, Context.RECEIVER_EXPORTED);
        } else {
            ctx.registerReceiver(consoleRequestReceiver, consoleRequestFilter);
        }
    }
    /**
     * Builds one filter from every action in receivers, registers receiver for it, and then tries
     * the console receiver.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        for (String a : receivers) {
            filter.addAction(a);
            Log.i(LOG_TAG, "Registering for action="+a);
        }
        Context ctx = getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, filter);
        }
        registerConsole();
    }
    /**
     * Turns each matching broadcast into a page event named after its action. The detail holds the
     * action and flags, plus the data URI, MIME type and extras when present; for example, action
     * X with nothing else gives {"action":"X","flags":0}.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                JSONObject j = new JSONObject();
                j.put("action", action);
                Uri data = intent.getData();
                if (data != null) j.put("data", data.toString());
                String type = intent.getType();
                if (type != null) j.put("type", type);
                j.put("flags", intent.getFlags());
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    JSONObject je = Utils.bundleToJSONObject(extras);
                    j.put("extras", je);
                }
                fireEvent(action, j.toString());
            } catch (Throwable t) {
                Log.e(LOG_TAG, "error", t);
            }
        }
    };
    /**
     * A failure to unregister receiver, such as when it was never registered, is swallowed and
     * skips the console part. The console receiver's own failure is ignored, and its reference is
     * still cleared.
     */
    private void unregister() {
        try {
            getContext().unregisterReceiver(receiver);
            if (consoleRequestReceiver != null) {
                try {
                    getContext().unregisterReceiver(consoleRequestReceiver);
                } catch (Throwable t) {
                }
                consoleRequestReceiver = null;
            }
        } catch (Throwable t) {
            // nothing to do
        }
    }
    /**
     * Unregisters first, so register does not register receiver a second time.
     */
    private void reregister() {
        unregister();
        register();
    }
    /**
     * Escapes single quotes and wraps the value in single quotes; for example, it's becomes
     * 'it\'s'.
     */
    private String toJSString(String v) {
        v = v.replace("'", "\\'");
        return "'"+v+"'";
    }

    private String escapeQuotes(String s) {
        // Backslash-escapes both single and double quotes.
        return s.replace("'", "\\'").replace("\"", "\\\"");
    }

    public void onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs the message as source:line: message only when useLog is set.
        if (useLog) {
            Log.i(LOG_TAG, "Console message:" + consoleMessage.sourceId() +
                    ":" + consoleMessage.lineNumber() +
                    ": " + consoleMessage.message());
        }
    }
    /**
     * Possibilities: fireEvent (this fires a backButtonPressed event),
     * useHistory (goes back in WebView history if possible and always consumes the key),
     * useHistoryOrDefault (goes back if possible, otherwise leaves the key unhandled),
     * anything else uses the default WebView handling.
     * @param b
     */
    public void setBackButtonLogic(String b) {
        backButtonLogic = b;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(LOG_TAG, "Back Button, backButtonLogic="+backButtonLogic
                    +", canGoBack="+canGoBack());
            if ("fireEvent".equals(backButtonLogic)) {
                fireEvent("backButtonPressed", "{}");
                // The event always consumes the key, so the page decides what back means.
                return true;
            } else if ("useHistory".equals(backButtonLogic)) {
                if (canGoBack()) {
                    goBack();
                }
                // The key is consumed even when there is no history, so the activity never
                // receives back here.
                return true;
            } else if ("useHistoryOrDefault".equals(backButtonLogic)) {
                // Returning false when there is no history lets the key go on to the activity.
                if (canGoBack()) {
                    goBack();
                    return true;
                }
                else return false;
            }
            // Unrecognised logic names use WebView's own handling.
            return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    // ---------------------------- Keyboard ------------------------------

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (imeInfo != null) {
            // Only keys present in imeInfo overwrite outAttrs; absent keys keep the values already
            // set there.
            if (imeInfo.has("imeOptions")) outAttrs.imeOptions = imeInfo.optInt("imeOptions", 0);
            if (imeInfo.has("inputType")) outAttrs.inputType = imeInfo.optInt("inputType", 0);
            if (imeInfo.has("actionId")) outAttrs.actionId = imeInfo.optInt("actionId", 0);
            if (imeInfo.has("actionLabel")) outAttrs.actionLabel = imeInfo.optString("actionLabel", null);
        }
        // A null return offers no input connection to the IME.
        if (noInputConnection) return null;
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // isEditor forces true; otherwise WebView decides.
        if (isEditor) return true;
        return super.onCheckIsTextEditor();
    }


    // ---------------------- ActionMode, Context Menu -------------------------

    private ActionMode.Callback wrapActionMode(ActionMode.Callback callback) {
        // Delegates every call to callback, setting inActionMode when the mode is created and
        // clearing it after the mode is destroyed.
        return new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                inActionMode = true;
                return callback.onCreateActionMode(mode, menu);
            }
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(mode, menu);
            }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                callback.onDestroyActionMode(mode);
                inActionMode = false;
            }
        };
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // A negative type suppresses action modes by returning null.
        if (actionModeType < 0) return null;
        // 2 passes the request on unwrapped with the caller's type
        if (actionModeType == 2)
            return super.startActionMode(callback, type);
        // For example, 3 becomes TYPE_PRIMARY, and the field keeps that value for later calls.
        if (actionModeType > ActionMode.TYPE_FLOATING)
            actionModeType = ActionMode.TYPE_PRIMARY;
        callback = wrapActionMode(callback);
        return super.startActionMode(callback, actionModeType);
    }
    @Override
            public ActionMode startActionMode(ActionMode.Callback callback) {
        // The one-argument variant checks only the negative case and leaves the type to the
        // framework.
        if (actionModeType < 0) return null;
        callback = wrapActionMode(callback);
        return super.startActionMode(callback);
    }
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // After the framework builds the menu, the page is notified through a createContextMenu
        // event with empty detail.
        fireEvent("createContextMenu", "{}");
    }

    // -------------------------- end ---------------------------

    public void setAllowTrustedInterfaces(boolean v) {
        allowTrustedInterfaces = v;
    }

}
