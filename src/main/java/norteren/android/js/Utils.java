/*
 * Converts between Android data holders and JSON so they can be passed as text, and also walks
 * Context wrappers and view trees. intentToJson and jsonToIntent use the same keys: action,
 * categories, component, data, type, flags, package and extras. Extras go through
 * bundleToJSONObject on the way out and jsonObjectToBundle on the way in. An optional
 * "extras_types" object lets a string extra come back as a Uri. toJSON is a second Bundle-to-JSON
 * path that keeps fewer value types and returns null instead of throwing.
 */
package norteren.android.js;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Unwraps ContextWrapper layers through getBaseContext until it reaches an Activity. Returns
     * null if the chain ends at a context that is neither a wrapper nor an Activity.
     */
    public static Activity toActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        return (context instanceof Activity) ? (Activity) context : null;
    }

    /**
     * Depth-first, pre-order walk that appends matches to the caller's list, so a parent is added
     * before its children. The list is not cleared first, so repeated calls accumulate results.
     */
    public static void findViews(View v, Class viewClass, List<View> list) {
        if (viewClass.isInstance(v)) {
            list.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int c = vg.getChildCount();
            for (int i = 0; i < c; i++)
                findViews(vg.getChildAt(i), viewClass, list);
        }
    }

    /**
     * Copies only the listed scalar types, nested Bundles (recursively), String[] and int[].
     * Values of any other type are left out of the result.
     */
    public static JSONObject toJSON(Bundle b) {
        try {
            JSONObject j = new JSONObject();
            for (String k : b.keySet()) {
                Object o = b.get(k);
                // CharSequence values are put as-is, not converted to String.
                boolean allowedPrimitive = o instanceof CharSequence || o instanceof Integer || o instanceof Boolean || o instanceof Float || o instanceof Double || o instanceof Byte || o instanceof Character || o instanceof Short;
                if (allowedPrimitive)
                    j.put(k, o);
                else if (o instanceof Bundle)
                    j.put(k, toJSON((Bundle)o));
                else if (o instanceof String[]) {
                    // Array elements are put by index, so element order and length are kept,
                    // including null entries.
                    String[] a = (String[]) o;
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < a.length; i++)
                        ja.put(i, a[i]);
                    j.put(k, ja);
                }
                else if (o instanceof int[]) {
                    int[] a = (int[]) o;
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < a.length; i++)
                        ja.put(i, a[i]);
                    j.put(k, ja);
                }
            }
            return j;
        } catch (Throwable e) {
            // Any failure, including one in a nested Bundle, gives null for the whole object
            // rather than a partial result.
            return null;
        }
    }

    /**
     * Maps JSON values to typed Bundle puts by their runtime class. A key named in types is
     * handled by that hint before its JSON type is looked at.
     */
    public static Bundle jsonObjectToBundle(JSONObject j, JSONObject types) throws JSONException {
        Bundle b = new Bundle();
        Iterator i = j.keys();
        while (i.hasNext()) {
            String key = (String) i.next();
            Object value = j.get(key);

            if ((types != null) && types.has(key)) {
                String type = types.getString(key);

                if ("Uri".equals(type)) {
                    b.putParcelable(key, Uri.parse(value.toString()));
                } else {
                    // This is an Error, not a JSONException, so callers catching only the declared
                    // exception will not catch it.
                    throw new Error("Unknown type: " + type + " for key " + key);
                }
            } else if (value == JSONObject.NULL) {
                // JSON null becomes a key with a null String, so the key still exists in the
                // Bundle.
                b.putString(key, null);
            } else if (value instanceof String) {
                b.putString(key, (String) value);
            } else if (value instanceof Integer) {
                b.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                b.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                b.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                b.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                b.putBoolean(key, (Boolean) value);
            } else if (value instanceof JSONArray) {
                JSONArray v = (JSONArray) value;
                int n = v.length();
                String[] a = new String[n];
                for (int k = 0; k < n; k++) {
                    // getString converts every element to text, so [1, true] becomes {"1",
                    // "true"}. Mixed arrays therefore always come back as a String[].
                    a[k] = v.getString(k);
                }
                b.putStringArray(key, a);
            } else if (value instanceof JSONObject) {
                // Type hints are not passed down, so they apply only to top-level keys.
                b.putBundle(key, jsonObjectToBundle((JSONObject) value, null));
            } else {
                // Unhandled values are logged and skipped, and conversion of the other keys
                // continues.
                Log.w("jsonObjectToBundle", "Cannot convert value of type " + value.getClass().getName());
            }
        }

        return b;
    }

    /**
     * Parses the text and converts it with no type hints, so no value becomes a Uri here.
     */
    public static Bundle jsonToBundle(String jsonStr) throws JSONException {
        JSONObject j = new JSONObject(jsonStr);
        return jsonObjectToBundle(j, null);
    }

    /**
     * Values without a dedicated branch are stored as their toString(). For example, a Uri extra
     * becomes its string form and can only return as a Uri through an "Uri" hint in
     * jsonObjectToBundle.
     */
    public static JSONObject bundleToJSONObject(Bundle b) {

        if (b == null) return null;

        try {
            JSONObject result = new JSONObject();
            for (String k : b.keySet()) {

                Object v = b.get(k);
                if (v == null) {
                    result.put(k, JSONObject.NULL);
                } else if (v instanceof Integer) {
                    result.put(k, (Integer) v);
                } else if (v instanceof Long) {
                    result.put(k, (Long) v);
                } else if (v instanceof Boolean) {
                    result.put(k, (Boolean) v);
                } else if (v instanceof Double) {
                    result.put(k, (Double) v);
                } else if (v instanceof Float) {
                    result.put(k, (Float) v);
                } else if (v instanceof String[]) {
                    JSONArray a = new JSONArray();
                    String[] va = (String[]) v;
                    for (int i = 0; i < va.length; i++) {
                        String e = va[i];
                        a.put(i, e);
                    }
                    result.put(k, a);
                } else {
                    result.put(k, v.toString());
                }

            }
            return result;
        } catch (JSONException e) {
            // A JSONException is rethrown as an unchecked Error, so callers see no checked
            // exception.
            throw new Error(e);
        }
    }

    /**
     * Serializes the intent's routing fields and extras to a JSON string. Optional parts
     * (categories, component, data, package, type, extras) are written only when present.
     */
    public static String intentToJson(Intent intent) {
        if (intent == null) return null;

        try {
            JSONObject j = new JSONObject();
            j.put("action", intent.getAction());
            Set<String> categories = intent.getCategories();
            if (categories != null) {
                JSONArray c = new JSONArray();
                for (String k : categories)
                    c.put(k);
                j.put("categories", c);
            }

            ComponentName component = intent.getComponent();
            if (component != null) {
                JSONObject co = new JSONObject();
                co.put("package", component.getPackageName());
                co.put("class", component.getClassName());
                j.put("component", co);
            }

            Uri data = intent.getData();
            if (data != null) {
                j.put("data", data.toString());
            }

            // Flags are always written, even when they are 0.
            j.put("flags", intent.getFlags());

            String xPackage = intent.getPackage();
            if (xPackage != null)
                j.put("package", xPackage);

            String type = intent.getType();
            if (type != null)
                j.put("type", type);

            Bundle extras = intent.getExtras();
            if (extras != null) {
                JSONObject jex = bundleToJSONObject(extras);
                j.put("extras", jex);
            }

            return j.toString();
        } catch (JSONException e) {
            throw new Error(e);
        }
    }

    /**
     * Reverses intentToJson, returning a new Intent. Missing keys are skipped, but malformed JSON
     * throws JSONException.
     */
    public static Intent jsonToIntent(String json) throws JSONException {

        JSONObject j = new JSONObject(json);
        Intent result = new Intent();

        String action = j.optString("action", null);
        if (action != null)
            result.setAction(action);

        JSONArray categories = j.optJSONArray("categories");
        if (categories != null) {
            int n = categories.length();
            for (int i = 0; i < n; i++) {
                String c = categories.getString(i);
                if (c != null)
                    result.addCategory(c);
            }
        }

        String xPackage = j.optString("package", null);
        if (xPackage != null)
            result.setPackage(xPackage);

        JSONObject component = j.optJSONObject("component");
        if (component != null) {
            // A "component" object must have both "package" and "class", or getString throws.
            String packageName = component.getString("package");
            String className = component.getString("class");
            result.setComponent(new ComponentName(packageName, className));
        }

        String data = j.optString("data", null);
        String type = j.optString("type", null);

        // Data and type are set together when both exist because on Android setData clears the
        // type and setType clears the data.
        if ((data != null) && (type != null)) {
            result.setDataAndType(Uri.parse(data), type);
        } else {
            if (data != null)
                result.setData(Uri.parse(data));
            if (type != null)
                result.setType(type);
        }

        // A value of 0 or a missing key leaves the intent's flags untouched.
        int flags = j.optInt("flags", 0);
        if (flags != 0)
            result.setFlags(flags);

        xPackage = j.optString("package", null);
        if (xPackage != null)
            result.setPackage(xPackage);

        JSONObject extras = j.optJSONObject("extras");
        if (extras != null) {
            // Extras use the sibling "extras_types" object as per-key hints, for example to turn a
            // string into a Uri.
            Bundle b = jsonObjectToBundle(extras, j.optJSONObject("extras_types"));
            result.putExtras(b);
        }

        return result;
    }
}
