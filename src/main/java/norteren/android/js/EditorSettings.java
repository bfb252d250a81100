/*
 * Activity that edits the editor's options stored in the "editorSettings" SharedPreferences file.
 * onCreate loads each stored value into a spinner or checkbox, then attaches a listener that
 * writes every change straight back with apply(). Theme and font size are stored as the strings
 * shown in their arrays, tab size as an int equal to the spinner position plus one, and the three
 * checkboxes as booleans under their own keys.
 */
package norteren.android.js;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

public class EditorSettings extends AppCompatActivity {

    private Spinner theme;
    private Spinner fontSize;
    private Spinner tabSize;

    private CheckBox showSuggestions;
    private CheckBox lineNumbers;
    private CheckBox lineWrapping;

    /**
     * Entries are stored verbatim as the fontSize value, and the default "14" is looked up in this
     * array to pick the initial selection.
     */
    private String [] fontSizes = new String[]
    {"8", "10", "12", "14", "16", "18", "20", "22", "24"};

    /**
     * Positions map to stored tab sizes by adding one, so the entries must stay consecutive
     * numbers starting at 1.
     */
    private String [] tabSizes = new String[]
    {"1", "2", "3", "4", "5", "6", "7", "8"};

    /**
     * Display names double as stored theme values, and the defaultTheme string resource is looked
     * up in this array.
     */
    private String [] themes = new String []
        {"Ambiance","Chaos","Chrome","Cloud9 Day","Cloud9 Night","Cloud9 Night Low Color","Cloud Editor","Cloud Editor Dark","Clouds","Clouds Midnight","Cobalt","Crimson Editor","Dawn","Dracula","DreamWeaver","Eclipse","GitHub","GitHub Dark","Gob","GruvBox","GruvBox Dark Hard","GruvBox Light Hard","Idle Fingers","Iplastic","Katzenmilch","Kr Theme","Kuroir","Merbivore","Merbivore Soft","Mono Industrial","Monokai","Nord Dark","One Dark","Pastel On Dark","Solarized Dark","Solarized Light","SqlServer","Terminal","TextMate","Tomorrow","Tomorrow Night","Tomorrow Night Blue","Tomorrow Night Bright","Tomorrow Night Eighties","Twilight","Vibrant Ink","XCode"};

    private SharedPreferences sp;

    /**
     * Linear search with equals; returns the first matching index, or -1 when nothing matches,
     * including for a null s.
     */
    private int findString(String[] strings, String s) {
        for(int i = 0; i < strings.length; i++) {
            if (strings[i].equals(s))
                return i;
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are opened before the views so the initial reads and every listener share
        // one file.
        sp = getSharedPreferences("editorSettings", MODE_PRIVATE);
        setContentView(R.layout.activity_editor_settings);
        setTitle("Editor Settings");

        theme = findViewById(R.id.theme);
        fontSize = findViewById(R.id.fontSize);
        tabSize = findViewById(R.id.tabSize);
        lineNumbers = findViewById(R.id.lineNumbers);
        lineWrapping = findViewById(R.id.lineWrapping);
        showSuggestions = findViewById(R.id.showSuggestions);

        ArrayAdapter<String> adapter = new
            ArrayAdapter<>(this, R.layout.theme_layout, themes);
        theme.setAdapter(adapter);
        String defaultTheme = getResources().getString(R.string.defaultTheme);
        String themeName = sp.getString("theme", defaultTheme);
        // A stored name that is not in the list is replaced by the default, in storage and on the
        // spinner.
        int ix = findString(themes, themeName);
        if (ix >= 0)
            theme.setSelection(ix);
        else {
            ix = findString(themes, defaultTheme);
            theme.setSelection(ix);
            sp.edit().putString("theme", defaultTheme).apply();
        }
        // The listener is attached after the initial selection; a spinner may still report that
        // selection once laid out, which only writes back the value just loaded.
        theme.setOnItemSelectedListener(
          new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> a, View v, int p, long id) {
                String s = themes[p];
                sp.edit().putString("theme", s).apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> a) {}
          }
        );

        adapter = new
            ArrayAdapter<>(this, R.layout.font_layout, fontSizes);
        fontSize.setAdapter(adapter);
        // A missing key falls back to "14"; a stored value absent from fontSizes leaves the
        // selection as the adapter set it, and storage is not changed.
        String fontSizeS = sp.getString("fontSize", "14");
        ix = findString(fontSizes, fontSizeS);
        if (ix >= 0) fontSize.setSelection(ix);
        fontSize.setOnItemSelectedListener(
          new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> a, View v, int p, long id) {
              String s = fontSizes[p];
              sp.edit().putString("fontSize", s).apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> a) {}
          }
        );


        adapter = new
            ArrayAdapter<>(this, R.layout.font_layout, tabSizes);
        tabSize.setAdapter(adapter);
        // Tab size is stored as the count itself, so the position is the value minus one: the
        // default 2 selects position 1, a stored 4 selects position 3 showing "4".
        ix = sp.getInt("tabSize", 2);
        tabSize.setSelection(ix - 1);
        tabSize.setOnItemSelectedListener(
          new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> a, View v, int p, long id) {
                // Position is turned back into a count: position 0 stores 1, position 7 stores 8.
                sp.edit().putInt("tabSize", p + 1).apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> a) {}
          }
        );

        // Each checkbox is set before its listener is attached, so loading the stored value does
        // not trigger a write; defaults are true, false and true.
        lineNumbers.setChecked(sp.getBoolean("lineNumbers", true));
        lineNumbers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("lineNumbers", b).apply();
            }
        });

        lineWrapping.setChecked(sp.getBoolean("lineWrapping", false));
        lineWrapping.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("lineWrapping", b).apply();
            }
        });

        showSuggestions.setChecked(sp.getBoolean("showSuggestions", true));
        showSuggestions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sp.edit().putBoolean("showSuggestions", b).apply();
            }
        });
    }

}
