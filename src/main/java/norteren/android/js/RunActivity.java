package norteren.android.js;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Runs the code of the "code" extra as a page's script and shows its console messages. Hands its
 * activity events to the listeners that the web view's clients add (the file chooser waits for
 * onActivityResult).
 */
public class RunActivity extends AppCompatActivity implements ActivityEventProvider {

    static final int CONSOLE_LINES = 500;

    AdvancedWebView webview;
    TextView console;
    final LimitedQueue<String> messages = new LimitedQueue<>(CONSOLE_LINES);
    private final ArrayList<Object> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (messages.wasModifiedSinceLastGet())
                console.setText(TextUtils.join("\n", messages.getLastElements(CONSOLE_LINES)));
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run);
        webview = findViewById(R.id.webview);
        console = findViewById(R.id.console);
        console.setMovementMethod(new ScrollingMovementMethod());

        ((RadioGroup) findViewById(R.id.btnGroup)).setOnCheckedChangeListener((group, id) -> {
            console.setVisibility(id == R.id.btnConsole ? View.VISIBLE : View.GONE);
            webview.setVisibility(id == R.id.btnWebView ? View.VISIBLE : View.GONE);
        });

        webview.setWebChromeClient(new WCClient(webview) {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                messages.enqueue(cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR
                        ? cm.message() + " (line " + cm.lineNumber() + ")" : cm.message());
                return super.onConsoleMessage(cm);
            }
        });
        String code = getIntent().getStringExtra("code");
        // "</script" would end the script element early; "<\/script" is the same in JavaScript.
        webview.loadDataWithBaseURL("file:///android_asset/",
                "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                        + "</head><body><script>\n" + (code == null ? "" : code.replace("</script", "<\\/script"))
                        + "\n</script></body></html>", "text/html", "UTF-8", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void addActivityEventListener(Object listener) {
        listeners.add(listener);
    }

    @Override
    public void removeActivityEventListener(Object listener) {
        listeners.remove(listener);
    }

    private void fire(Consumer<ActivityEventListener> event) {
        for (Object listener : new ArrayList<>(listeners))
            if (listener instanceof ActivityEventListener)
                event.accept((ActivityEventListener) listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fire(l -> l.onActivityResult(this, requestCode, resultCode, data));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fire(l -> l.onNewIntent(this, intent));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fire(l -> l.onConfigurationChanged(this, newConfig));
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(refresh);
        fire(l -> l.onActivityResume(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh);
        fire(l -> l.onActivityPause(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fire(l -> l.onActivityDestroy(this));
    }
}
