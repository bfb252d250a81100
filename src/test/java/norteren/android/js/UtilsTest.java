/*
 * Tests the Utils conversions between JSON text, Bundle and Intent, including typed extras that
 * turn strings into URIs, plus the unwrapping of a Context to its Activity.
 */
package norteren.android.js;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void jsonBecomesABundleOfEachType() throws Exception {
        // Each JSON value picks its Bundle type: 7 fits an int, 12345678901 is past the int range
        // so it becomes a long, 1.5 a double, and the nested object a Bundle.
        Bundle b = Utils.jsonToBundle("{\"s\":\"t\",\"i\":7,\"l\":12345678901,\"d\":1.5,\"b\":true,"
                + "\"n\":null,\"a\":[\"x\",2],\"o\":{\"k\":\"v\"}}");
        assertEquals("t", b.getString("s"));
        assertEquals(7, b.getInt("i"));
        assertEquals(12345678901L, b.getLong("l"));
        assertEquals(1.5, b.getDouble("d"), 0);
        assertTrue(b.getBoolean("b"));
        // A JSON null keeps its key, which holds null.
        assertTrue(b.containsKey("n"));
        assertNull(b.getString("n"));
        // A mixed array becomes a string array, with the number 2 written as "2".
        assertArrayEquals(new String[] {"x", "2"}, b.getStringArray("a"));
        assertEquals("v", b.getBundle("o").getString("k"));
    }

    @Test
    public void typedEntriesBecomeUrisAndUnknownTypesThrow() throws Exception {
        // The second object names a type per key: u, marked Uri, is parsed as a Uri, while s, a
        // similar string with no type, stays a string.
        Bundle b = Utils.jsonObjectToBundle(new JSONObject("{\"u\":\"content://x/1\",\"s\":\"content://y\"}"),
                new JSONObject("{\"u\":\"Uri\"}"));
        assertEquals(Uri.parse("content://x/1"), b.getParcelable("u"));
        assertEquals("content://y", b.getString("s"));
        try {
            // An unknown type name throws an Error, not an exception, whose message names both the
            // type and the key.
            Utils.jsonObjectToBundle(new JSONObject("{\"u\":1}"), new JSONObject("{\"u\":\"Date\"}"));
            fail();
        } catch (Error expected) {
            assertEquals("Unknown type: Date for key u", expected.getMessage());
        }
    }

    @Test
    public void bundleBecomesJson() throws Exception {
        Bundle b = new Bundle();
        b.putInt("i", 3);
        b.putBoolean("b", false);
        b.putStringArray("a", new String[] {"p", "q"});
        b.putParcelable("u", Uri.parse("http://h/p"));
        b.putString("n", null);
        // The Uri goes out as its string, and the null string as JSONObject.NULL.
        JSONObject j = Utils.bundleToJSONObject(b);
        assertEquals(3, j.getInt("i"));
        assertEquals(false, j.get("b"));
        assertEquals("q", j.getJSONArray("a").getString(1));
        assertEquals("http://h/p", j.getString("u"));
        assertSame(JSONObject.NULL, j.get("n"));
        // A null bundle gives null rather than an empty object.
        assertNull(Utils.bundleToJSONObject(null));
    }

    @Test
    public void intentToJsonWritesItsFormat() throws Exception {
        Intent intent = new Intent("act", Uri.parse("content://d")).addCategory("cat")
                .setClassName("p.k", "p.k.C").putExtra("e", 5).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The output keys are action, categories, component with package and class, data, flags
        // and extras.
        JSONObject j = new JSONObject(Utils.intentToJson(intent));
        assertEquals("act", j.getString("action"));
        assertEquals("cat", j.getJSONArray("categories").getString(0));
        assertEquals("p.k", j.getJSONObject("component").getString("package"));
        assertEquals("p.k.C", j.getJSONObject("component").getString("class"));
        assertEquals("content://d", j.getString("data"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, j.getInt("flags"));
        assertEquals(5, j.getJSONObject("extras").getInt("e"));
        assertNull(Utils.intentToJson(null));
    }

    @Test
    public void jsonToIntentReadsItsFormat() throws Exception {
        // The input uses the same keys plus type, package and extras_types, which types extras as
        // jsonObjectToBundle does.
        JSONObject j = new JSONObject().put("action", "act").put("categories", new JSONArray().put("c1"))
                .put("component", new JSONObject().put("package", "p.k").put("class", "p.k.C"))
                .put("data", "content://d").put("type", "text/plain").put("flags", 4).put("package", "p.k")
                .put("extras", new JSONObject().put("u", "content://u").put("s", "v"))
                .put("extras_types", new JSONObject().put("u", "Uri"));
        Intent intent = Utils.jsonToIntent(j.toString());
        assertEquals("act", intent.getAction());
        assertTrue(intent.hasCategory("c1"));
        assertEquals("p.k.C", intent.getComponent().getClassName());
        assertEquals(Uri.parse("content://d"), intent.getData());
        assertEquals("text/plain", intent.getType());
        assertEquals(4, intent.getFlags());
        assertEquals("p.k", intent.getPackage());
        // The extra typed Uri comes back parcelable; the untyped one stays a string.
        assertEquals(Uri.parse("content://u"), intent.getParcelableExtra("u"));
        assertEquals("v", intent.getStringExtra("s"));
    }

    @Test
    public void toActivityUnwrapsContexts() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Unwraps nested ContextWrapper layers until it reaches the activity.
        assertSame(activity, Utils.toActivity(new ContextWrapper(new ContextWrapper(activity))));
        // The application context wraps no activity, so the result is null.
        assertNull(Utils.toActivity(RuntimeEnvironment.getApplication()));
    }
}
