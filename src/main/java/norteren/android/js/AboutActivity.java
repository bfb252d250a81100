package norteren.android.js;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the about page; the layout's AdvancedWebView loads it from its android:text. */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
