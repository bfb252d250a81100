/*
 * Checks the generated resources: every id in R resolves back to its own type and name, and each
 * layout inflates through its view binding.
 */
package norteren.android.js;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import norteren.android.js.databinding.ActivityAboutBinding;
import norteren.android.js.databinding.ActivityEditorBinding;
import norteren.android.js.databinding.ActivityEditorSettingsBinding;
import norteren.android.js.databinding.ActivityInstallBinding;
import norteren.android.js.databinding.ActivityMainBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyIdOfRIsTheResourceOfItsName() throws IllegalAccessException {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int count = 0;
        // Each nested class of R is one resource type, and each of its static fields is read as an
        // int id.
        for (Class<?> type : R.class.getDeclaredClasses())
            for (Field field : type.getDeclaredFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName() + "/" + field.getName(),
                        res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                count++;
            }
        // Pins the total to 141, so adding or removing a resource means updating this number.
        assertEquals(141, count);
    }

    @Test
    public void everyLayoutInflatesThroughItsBinding() {
        // The theme wrapper lets theme attributes used in the layouts resolve while inflating.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // A non-null field shows the layout holds a view with that id.
        assertNotNull(ActivityEditorBinding.inflate(inflater).webView);
        assertNotNull(ActivityMainBinding.inflate(inflater).runButton);
        assertNotNull(ActivityEditorSettingsBinding.inflate(inflater).theme);
        assertNotNull(ActivityAboutBinding.inflate(inflater).webview);
        assertNotNull(ActivityInstallBinding.inflate(inflater).install);
    }
}
