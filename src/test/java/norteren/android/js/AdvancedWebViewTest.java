package norteren.android.js;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvancedWebViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private AdvancedWebView inflate(String text) {
        return new AdvancedWebView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, text).build());
    }

    @Test
    public void loadsThePlainStartUrlAndEvaluatesJavascriptUrls() {
        AdvancedWebView web = inflate("file:///android_asset/about.html");
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("file:///android_asset/about.html", web.getStartURL());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        web.loadUrl("javascript:go(1)");
        assertEquals("go(1)", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void jsonTextSetsUrlBackButtonAndClearOnDetach() {
        AdvancedWebView web = inflate(
                "{\"url\": \"file:///android_asset/editor.html\", \"backButton\": \"useHistory\", \"clearOnDetach\": true}");
        assertEquals("file:///android_asset/editor.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(0, shadowOf(web).getGoBackInvocations());

        activity.setContentView(web);
        activity.setContentView(new View(activity));
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void firesEventsIntoThePage() {
        AdvancedWebView web = inflate("about:blank");
        activity.setContentView(web);
        web.fireEvent("ready", "{\"a\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("(function(){if(document.dispatchCustomEvent) document.dispatchCustomEvent("
                + "new CustomEvent('ready', {detail:{\"a\":1}})); else document.dispatchEvent("
                + "new CustomEvent('ready', {detail:{\"a\":1}}));})()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void backKeyFollowsEachLogic() {
        AdvancedWebView web = inflate("about:blank");
        activity.setContentView(web);
        ShadowWebView shadow = shadowOf(web);
        assertFalse(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadow.setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());

        web.setBackButtonLogic("useHistory");
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(2, shadow.getGoBackInvocations());

        web.setBackButtonLogic("fireEvent");
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("new CustomEvent('backButtonPressed'"));
        assertEquals(2, shadow.getGoBackInvocations());
    }
}
