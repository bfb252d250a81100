package norteren.android.js;

import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CKTest {

    @Test
    public void aBuildThatIsNotTheSignedOneIsKilled() {
        CK.ck(RuntimeEnvironment.getApplication());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
