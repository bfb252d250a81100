/*
 * Drives MainActivity under Robolectric: loading the editor from a viewed file, a saved file or a
 * default text, saving as the text changes, and starting RunActivity or AboutActivity from the run
 * button and the menu.
 */
package norteren.android.js;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The editor text is expected in save.txt under the app's files folder.
     */
    private final File saveFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save.txt");

    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static EditText editor(MainActivity activity) {
        return activity.findViewById(R.id.editor);
    }

    @Test
    public void opensAViewedFileAndSavesEachEdit() throws Exception {
        File doc = folder.newFile("a.js");
        IOUtils.writeStringToFile(doc, "let v = 1;");
        // Opens the activity as a viewer of a file URI, the way another app would hand over a
        // script.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(doc)));
        assertEquals("let v = 1;", editor(activity).getText().toString());
        editor(activity).append("\nv++;");
        // No save call is made: appending alone must already have written the whole text to the
        // save file.
        assertEquals("let v = 1;\nv++;", IOUtils.readFileToString(saveFile));
        // A fresh start with an empty intent shows the saved text, so the save file wins over the
        // default.
        assertEquals("let v = 1;\nv++;", editor(start(new Intent())).getText().toString());
    }

    @Test
    public void withoutAFileOrSaveTheDefaultShows() {
        assertEquals("console.log('Hello');", editor(start(new Intent())).getText().toString());
    }

    @Test
    public void runButtonAndMenuRunTheCode() {
        MainActivity activity = start(new Intent());
        activity.findViewById(R.id.runButton).performClick();
        Intent run = shadowOf(activity).getNextStartedActivity();
        assertEquals(RunActivity.class.getName(), run.getComponent().getClassName());
        // The code travels to RunActivity in the string extra named code.
        assertEquals("console.log('Hello');", run.getStringExtra("code"));

        shadowOf(activity).clickMenuItem(R.id.cmdRun);
        assertEquals("console.log('Hello');", shadowOf(activity).getNextStartedActivity().getStringExtra("code"));
        shadowOf(activity).clickMenuItem(R.id.cmdAbout);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooLongCodeIsNotRun() {
        MainActivity activity = start(new Intent());
        // 400 × 1024 + 1 = 409601 characters, one over 400 KiB; a new char array holds only '\0',
        // which the replace turns into x.
        editor(activity).setText(new String(new char[400 * 1024 + 1]).replace('\0', 'x'));
        activity.findViewById(R.id.runButton).performClick();
        // A toast explains the refusal, and the next check shows no activity was started.
        assertEquals("The code is too long", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
