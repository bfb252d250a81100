/*
 * Customizes a WebView's navigation and error handling. Http(s) links go to a browser chooser
 * unless external URLs are allowed or the host is listed. Page start and finish events are passed
 * on to registered listeners. HTTP authentication is answered from stored credentials or from a
 * sign-in dialog built from optional string resources. A crashed render process leads to a notice
 * dialog. The Context given to the constructor is used for the browser intent, resource lookups,
 * pixel conversion and both dialogs.
 */
package norteren.android.js;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Process;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class WVClient extends WebViewClient {

	private boolean allowExternalURLs = false;
	/**
	 * Exact host names that may load inside the WebView; while this is null and allowExternalURLs
	 * is false, every http(s) link goes to the chooser.
	 */
	private String[] hosts;
	/**
	 * Listeners are called in registration order after the superclass callback; adding one twice
	 * makes it fire twice, and removePageListener drops one occurrence.
	 */
	private final ArrayList<OnPageChangeListener> pageChangeListeners;
	private Context activity;

	public WVClient(Context activity) {
		super();
		this.pageChangeListeners = new ArrayList<OnPageChangeListener>();
		this.activity = activity;
	}

	public interface OnPageChangeListener {
		public void onPageLoadStarted(WebView view, String url);

		public void onPageLoadFinished(WebView view, String url);

	}

	public void setAllowExternalURLs(boolean allow) {
		this.allowExternalURLs = allow;
	}

	public void setAllowedHosts(String[] hosts) {
		this.hosts = hosts;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// http(s) links are handed to an external browser, unless external URLs are allowed or the
		// host is an allowed one; everything else stays in the WebView.
		if ((url.startsWith("http:") || url.startsWith("https:")) && !allowExternalURLs
				&& (hosts == null || !Arrays.asList(hosts).contains(Uri.parse(url).getHost()))) {
			Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Choose Browser");
			try {
				activity.startActivity(intent);
			} catch (Throwable thrown) {
				Log.e("WVClient", "error", thrown);
			}
			// Returning true even when startActivity threw still stops the WebView from loading
			// the URL itself.
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		for (OnPageChangeListener pageChangeListener : pageChangeListeners)
			pageChangeListener.onPageLoadStarted(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		for (OnPageChangeListener pageChangeListener : pageChangeListeners)
			pageChangeListener.onPageLoadFinished(view, url);
	}

	public void addPageListener(OnPageChangeListener l) {
		pageChangeListeners.add(l);
	}

	public void removePageListener(OnPageChangeListener l) {
		pageChangeListeners.remove(l);
	}

	private boolean ignoreSslErrors;

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (ignoreSslErrors) {
			handler.cancel();
		} else {
			super.onReceivedSslError(view, handler, error);
		}
	}

	public void setIgnoreSslErrors(boolean ignoreSslErrors) {
		this.ignoreSslErrors = ignoreSslErrors;
	}

	private int errorCode;
	private String failingUrl;
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getFailingUrl() {
		return failingUrl;
	}

	public void resetError() {
		errorCode = 0;
		failingUrl = null;
		errorMessage = null;
	}

	private static final String ASSETS_CLASS = "com.norteren.ab.Assets";

	/**
	 * Looks up a string resource by name in the app's own package; getIdentifier gives 0 for an
	 * unknown name, and any exception also falls back to defaultValue.
	 */
	private String getStringByName(String name, String defaultValue) {
		try {
			Resources res = activity.getResources();
			int resID = res.getIdentifier(name, "string", activity.getPackageName());
			return resID <= 0 ? defaultValue : res.getString(resID);
		} catch (Throwable thrown) {
			return defaultValue;
		}
	}

	/**
	 * Stored credentials are reused only when the handler allows it and the WebView has a pair for
	 * this host and realm. Otherwise a dialog asks the user. The handler is resolved once: proceed
	 * on OK, cancel on the Cancel button or when the dialog is cancelled.
	 */
	@Override
	public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host,
			final String realm) {
		Log.i("WVClient", "onReceivedHttpAuthRequest host=" + host + ", realm=" + realm);
		if (handler.useHttpAuthUsernamePassword()) {
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			if (credentials != null) {
				handler.proceed(credentials[0], credentials[1]);
				Log.i("WVClient", "onReceivedHttpAuthRequest proceed with old credentials");
				return;
			}
		}
		AlertDialog.Builder d = new AlertDialog.Builder(activity);
		String title = getStringByName("http_auth_title", "Sign in");
		// A resource defined as an empty string hides the title; the same length check applies to
		// the message, labels and hints below.
		if (title.length() != 0)
			d.setTitle(title);
		// Without a message resource the host itself is shown; with one, every "{host}" in it is
		// replaced by the host.
		String message = getStringByName("http_auth_message", host);
		if (message.length() != 0)
			d.setMessage(message.replace("{host}", host));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final int toPix = toPix(10);
		layout.setPadding(toPix, toPix, toPix, toPix);
		// Labels default to empty, so they appear only when the app defines these resources.
		String usernameLabel = getStringByName("http_auth_username_label", "");
		if (usernameLabel.length() != 0) {
			TextView usernameLabelView = new TextView(activity);
			usernameLabelView.setText(usernameLabel);
			layout.addView(usernameLabelView);
		}
		final EditText nameEdit = new EditText(activity);
		String userNameHint = getStringByName("http_auth_username_hint", "User Name");
		if (userNameHint.length() != 0)
			nameEdit.setHint(userNameHint);
		layout.addView(nameEdit);
		String passwordLabel = getStringByName("http_auth_password_label", "");
		if (passwordLabel.length() != 0) {
			View vspace = new View(activity);
			// The 20 dp spacer is added only together with the password label, separating it from
			// the username field.
			vspace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPix(20)));
			layout.addView(vspace);
			TextView passwordLabelView = new TextView(activity);
			passwordLabelView.setText(passwordLabel);
			layout.addView(passwordLabelView);
		}
		final EditText passEdit = new EditText(activity);
		String passwordHint = getStringByName("http_auth_password_hint", "Password");
		if (passwordHint.length() != 0)
			passEdit.setHint(passwordHint);
		passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(passEdit);
		d.setView(layout);
		d.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling the dialog fires the OnCancelListener below, which cancels the auth
				// handler.
				dialog.cancel();
			}
		});
		d.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String username = nameEdit.getText().toString();
				String password = passEdit.getText().toString();
				// Saving the pair lets the next request for this host and realm take the
				// stored-credentials path at the top.
				view.setHttpAuthUsernamePassword(host, realm, username, password);
				handler.proceed(username, password);
				// Dismiss, unlike cancel, does not fire the OnCancelListener, so the handler is
				// not cancelled after proceeding.
				dialog.dismiss();
			}
		});
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				handler.cancel();
			}
		});
		d.create().show();
	}

	private int toPix(int i) {
		// Converts dp to pixels by multiplying before the integer division, e.g. 10 dp at 480 dpi
		// gives 10 * 480 / 160 = 30 px.
		return i * activity.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		// The render process has crashed. You should prompt the user to restart the app or recreate the WebView.
		showCrashDialog();
		return true; // The app should not crash, so return true.
	}

	/**
	 * Shows a dialog informing the user about the crash.
	 */
	private void showCrashDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("WebView Crash");
			builder.setMessage("Please restart the app.");
			builder.setPositiveButton("OK", null);
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Throwable thrown) {
			// If the dialog cannot be built or shown, the app's own process is ended.
			Process.killProcess(Process.myPid());
		}
	}

}
