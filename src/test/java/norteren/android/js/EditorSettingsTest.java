package norteren.android.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorSettingsTest {

    private final SharedPreferences sp = RuntimeEnvironment.getApplication()
            .getSharedPreferences("editorSettings", Context.MODE_PRIVATE);

    @Test
    public void showsTheStoredValuesAndStoresEachChange() {
        sp.edit().putString("theme", "Monokai").putString("fontSize", "20").putInt("tabSize", 4)
                .putBoolean("lineNumbers", false).putBoolean("lineWrapping", true)
                .putBoolean("showSuggestions", false).commit();
        EditorSettings activity = Robolectric.buildActivity(EditorSettings.class).setup().get();
        Spinner theme = activity.findViewById(R.id.theme);
        Spinner fontSize = activity.findViewById(R.id.fontSize);
        Spinner tabSize = activity.findViewById(R.id.tabSize);
        assertEquals("Monokai", theme.getSelectedItem());
        assertEquals("20", fontSize.getSelectedItem());
        assertEquals("4", tabSize.getSelectedItem());
        assertFalse(((CheckBox) activity.findViewById(R.id.lineNumbers)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.lineWrapping)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.showSuggestions)).isChecked());

        theme.setSelection(0);
        fontSize.setSelection(0);
        tabSize.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) activity.findViewById(R.id.lineNumbers)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.lineWrapping)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.showSuggestions)).setChecked(true);
        assertEquals("Ambiance", sp.getString("theme", null));
        assertEquals("8", sp.getString("fontSize", null));
        assertEquals(8, sp.getInt("tabSize", 0));
        assertTrue(sp.getBoolean("lineNumbers", false));
        assertFalse(sp.getBoolean("lineWrapping", true));
        assertTrue(sp.getBoolean("showSuggestions", false));
    }

    @Test
    public void aStoredThemeNotInTheListIsReplacedByTheDefault() {
        sp.edit().putString("theme", "No Such Theme").commit();
        Robolectric.buildActivity(EditorSettings.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.defaultTheme),
                sp.getString("theme", null));
    }
}
