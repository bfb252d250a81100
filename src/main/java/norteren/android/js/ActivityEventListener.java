/*
 * Callback contract for activity lifecycle and result events. Each method receives the activity
 * involved along with the request codes, intent or configuration that the event carries.
 */
package norteren.android.js;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onNewIntent(Activity activity, Intent intent);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onActivityResume(Activity activity);
    void onActivityPause(Activity activity);
    void onActivityDestroy(Activity activity);
}
