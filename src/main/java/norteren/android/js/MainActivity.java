/*
 * A one-screen script editor that fills its text field from the launching intent's data URI, or
 * else from a private save file, or else with a one-line sample. After that, it rewrites the save
 * file with the whole text on every edit. Running, from the button or the menu, passes the current
 * text to RunActivity as an intent extra and refuses texts over a size limit. It also loads a
 * banner ad and logs analytics events. Loading and saving both go through the static read and
 * write helpers at the end.
 */
package norteren.android.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

public class MainActivity extends AppCompatActivity {

    EditText editor;
    AdView adView;
    File saveFile;
    FirebaseAnalytics analytics;
    private int runCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_main);

        editor = findViewById(R.id.editor);
        adView = findViewById(R.id.adView);

        // The test device configuration is applied before the ad request below is built and
        // loaded, so it covers that request.
        MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration().toBuilder()
                        .setTestDeviceIds(TestDevices.devices)
                        .build());

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Long lines stay unwrapped and the field scrolls sideways, which suits code.
        editor.setHorizontallyScrolling(true);
        editor.setMovementMethod(new ScrollingMovementMethod());
        editor.setTextIsSelectable(true);

        // Returning false lets the field still handle the touch itself, such as placing the cursor
        // or selecting text; the listener only adds a keyboard request on each touch.
        editor.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED);
                return false;
            }
        });

        // The save file lives in app-private internal storage.
        saveFile = new File(getFilesDir(), "save.txt");

        // When a document is opened through the intent, the save file is not read, but the first
        // edit afterwards overwrites it with the opened text.
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                analytics.logEvent("OpenWithURI", null);
                String contents = readInputStreamToString(
                        getContentResolver().openInputStream(uri),
                        "UTF-8");
                if (contents != null) {
                    editor.setText(contents);
                }
            } catch (Throwable e) {
                Log.e("JavaScript", "error", e);
            }
        } else {
            if (saveFile.isFile()) {
                try {
                    String contents =
                            readInputStreamToString(
                                    new FileInputStream(saveFile),
                                    "UTF-8");
                    editor.setText(contents);
                } catch (Throwable e) {

                }
            } else {
                // The sample is used only when no save file exists yet.
                editor.setText("console.log('Hello');");
            }
        }

        // The watcher is added only after the initial text is set, so loading does not trigger a
        // save. Each later change writes the full text, so typing three characters rewrites the
        // file three times.
        editor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String contents = editor.getText().toString();
                try {
                    writeStringToFile(saveFile, contents, "UTF-8");
                } catch (Throwable e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        ImageButton runButton = findViewById(R.id.runButton);

        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cmdRun();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.cmdAbout) {
            cmdAbout();
            return true;
        }
        // The run item and the run button share cmdRun, so both log the same event.
        if (id == R.id.cmdRun) {
            cmdRun();
            return true;
        }

        // Items not handled here are passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void cmdAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void openPlayStore() {
        try {
            analytics.logEvent("AppBuilderClick", null);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=com.norteren.appbuilder2"));
            startActivity(marketIntent);
        } catch (Throwable e) {

        }
    }

    private void cmdRun() {
        analytics.logEvent("cmdRun", null);
        run(this, editor.getText().toString());
    }

    static void run(Activity activity, String code) {
        // The limit is 400*1024 = 409,600 characters, and length counts UTF-16 units, not bytes. A
        // 500,000-character script shows the toast and no activity starts.
        if (code.length() > 400*1024) {
            Toast.makeText(activity, "The code is too long",
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(activity, RunActivity.class);

        // RunActivity is expected to read the text back under the key "code".
        intent.putExtra("code", code);

        activity.startActivity(intent);
    }

    public static String readInputStreamToString(
            InputStream in, String encoding) throws IOException{
        // The encoding name must be one Java supports, or the constructor throws
        // UnsupportedEncodingException; on success, readerToString closes the stream.
        InputStreamReader reader =
                new InputStreamReader(in, encoding);
        return readerToString(reader);
    }

    public static String readerToString(Reader reader) throws IOException {
        // The result is never null: empty input yields an empty string.
        StringBuffer s = new StringBuffer();

        // Text is copied in chunks of at most 4096 chars until read reports no more data. Because
        // the loop needs n > 0, both -1 at end of stream and a zero-length read end it.
        char[] buf = new char[4*1024];

        try {
            while (true) {
                int n = reader.read(buf);
                if (n > 0) {
                    s.append(buf, 0, n);
                } else {
                    break;
                }
            }
        } finally {
            // This also closes the wrapped stream, also when a read fails.
            reader.close();
        }
        return s.toString();
    }

    public static void writeStringToFile(File file, String s, String encoding)
            throws IOException {
        // Opening a FileOutputStream without append mode truncates the file, so each call replaces
        // the whole contents rather than adding to them.
        OutputStreamWriter os =
                new OutputStreamWriter(new FileOutputStream(file), encoding);
        try {
            os.write(s);
        } finally {
            // Closing flushes the writer's buffered chars to the file; without it, the text could
            // be lost.
            os.close();
        }
    }
}
