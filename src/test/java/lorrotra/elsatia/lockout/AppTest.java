/*
 * Drives the app's PhoneGap plug-ins inside Robolectric: each test starts the manifest's launcher
 * activity as host and calls exec() on it as the page's bridge would. Plug-ins that answer later
 * store their result in host.callbackResults by callback id, and the tests read it there once
 * answer() has handed an activity result back. The sign-in tests build OAuthSinaActivity from the
 * intent Jump started and drive its WebView by calling the client and the script interface by
 * hand. launch() or signIn() must set host before any other helper runs.
 */
package lorrotra.elsatia.lockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Runs the app's jobs in Robolectric, its host here: the launcher activity runs the plug-ins as the page would. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private PhonegapActivity host;

	/** Starts the launcher activity that the manifest names, found as Android finds it. */
	private PhonegapActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The class under test comes from the package manager's launch intent, and the cast fails
		// unless that class is a PhonegapActivity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<?> activity = Class.forName(launch.getComponent().getClassName());
		return (PhonegapActivity) Robolectric.buildActivity(activity.asSubclass(Activity.class), launch).setup().get();
	}

	/** Hands the screen's answer back to the host as Android would. */
	private void answer(Intent started, int resultCode, Intent result) {
		shadowOf(host).receiveResult(started, resultCode, result);
	}

	/** Hands the closed sign-in screen's result back to the host. */
	private void answer(OAuthSinaActivity screen) {
		// Takes and removes the host's next started-for-result intent, and pairs it with the
		// result code and intent the screen set before finishing.
		answer(shadowOf(host).getNextStartedActivityForResult().intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Starts sign-in through Jump and returns the sign-in screen that it opened. */
	private OAuthSinaActivity signIn() throws Exception {
		host = launch();
		PluginResult started = host.exec("Jump", "zc_add", "[]", "cb");
		// NO_RESULT with keepCallback set means the real answer comes later, through
		// callbackResults.
		assertEquals(PluginResult.Status.NO_RESULT, started.getStatus());
		assertTrue(started.getKeepCallback());
		// Only peeks, which leaves the intent queued for answer(screen) to take later.
		Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
		assertEquals(OAuthSinaActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OAuthSinaActivity.class, intent).setup().get();
	}

	private ShadowWebView web(OAuthSinaActivity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.oauth_web));
	}

	/** Plays the page: finishes loading url, then hands over head. */
	private void page(OAuthSinaActivity screen, String url, String head) {
		WebView view = screen.findViewById(R.id.oauth_web);
		// Robolectric's WebView loads no pages, so the test calls onPageFinished directly and then
		// calls getHTML as the page script would.
		web(screen).getWebViewClient().onPageFinished(view, url);
		((OAuthSinaActivity.JavaScriptInterface) web(screen).getJavascriptInterface("Methods")).getHTML(head);
	}

	private String success() {
		// At this address onPageFinished injects the getHTML script, as signInSendsCookiePair
		// checks.
		return host.getString(R.string.ip) + "/user/loginSuccessMobileNative/weibo?from=test";
	}

	/**
	 * head(302, "v1", "k1") gives a script holding
	 * {"no":302,"data":{"cookie_value":"v1","cookie_key":"k1"}}.
	 */
	private static String head(int no, String value, String key) {
		return "<head><script>var r = {\"no\":" + no + ",\"data\":{\"cookie_value\":\"" + value
				+ "\",\"cookie_key\":\"" + key + "\"}};</script></head>";
	}

	@Test
	public void signInSendsCookiePair() throws Exception {
		OAuthSinaActivity screen = signIn();
		assertEquals(host.getString(R.string.ip) + host.getString(R.string.i_want_oauth), web(screen).getLastLoadedUrl());
		page(screen, success(), head(302, "v1", "k1"));
		assertTrue(web(screen).getLastLoadedUrl().startsWith("javascript:window.Methods.getHTML("));
		assertTrue(screen.isFinishing());
		answer(screen);
		JSONObject sent = new JSONObject(host.callbackResults.get("cb").getMessage());
		assertEquals("v1", sent.getString("cookie_value"));
		assertEquals("k1", sent.getString("cookie_key"));
	}

	@Test
	public void signInRefusalsEndInError() throws Exception {
		OAuthSinaActivity screen = signIn();
		page(screen, host.getString(R.string.ip) + "/user/other", head(300, "v1", "k1"));
		// At any other URL no getHTML script is injected.
		assertFalse(web(screen).getLastLoadedUrl().startsWith("javascript:"));
		page(screen, success(), head(301, "v1", "k1"));
		page(screen, success(), head(300, "0", "k1"));
		page(screen, success(), head(300, "v1", ""));
		// no=301, a cookie value of "0", an empty key and the other-path page all leave the screen
		// waiting.
		assertFalse(screen.isFinishing());
		page(screen, success(), "<head>{\"no\":300, data}</head>");
		// A head whose JSON cannot be read ends the screen, and the callback gets ERROR instead of
		// a pair.
		assertTrue(screen.isFinishing());
		answer(screen);
		assertEquals(PluginResult.Status.ERROR, host.callbackResults.get("cb").getStatus());
		PluginResult other = host.exec("Jump", "other", "[]", "cb2");
		// Actions that Jump does not handle answer at once with OK and an empty message.
		assertEquals(PluginResult.Status.OK, other.getStatus());
		assertEquals("", other.getMessage());
	}

	@Test
	public void scanSendsContentsAndFormat() throws Exception {
		host = launch();
		assertEquals(PluginResult.Status.NO_RESULT, host.exec("JumpToScanQRcode", "scan_qrcode", "[]", "cb").getStatus());
		Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scanner's SCAN_RESULT and SCAN_RESULT_FORMAT extras reach the callback as contents
		// and format.
		answer(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "hello").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
		JSONObject sent = new JSONObject(host.callbackResults.get("cb").getMessage());
		assertEquals("hello", sent.getString("contents"));
		assertEquals("QR_CODE", sent.getString("format"));
	}

	@Test
	public void scanFailuresSendError() throws Exception {
		host = launch();
		host.exec("JumpToScanQRcode", "scan_qrcode", "[]", "cb");
		answer(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(PluginResult.Status.ERROR, host.callbackResults.get("cb").getStatus());
		// Starting an intent that no activity resolves now throws, so the plug-in's failure path
		// runs for cb2.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no scanner app is installed
		host.exec("JumpToScanQRcode", "scan_qrcode", "[]", "cb2");
		assertEquals(PluginResult.Status.ERROR, host.callbackResults.get("cb2").getStatus());
	}

	private String prefs(String action, String args) throws Exception {
		// Preference actions answer at once, and any status but OK fails the test.
		PluginResult result = host.exec("GetValueBySharedPreferences", action, args, "cb");
		assertEquals(PluginResult.Status.OK, result.getStatus());
		return result.getMessage();
	}

	@Test
	public void keepsValue() throws Exception {
		host = launch();
		// The value is read back within the same test, since Robolectric gives each test a fresh
		// application.
		assertEquals("1", prefs("setString", "[\"info\",\"name\",\"abc\"]"));
		assertEquals("abc", prefs("getString", "[\"info\",\"name\"]"));
	}

	@Test
	public void keepsCookiePair() throws Exception {
		host = launch();
		// Stores v1 under cv and k1 under ck, and get2Cookie returns both in one JSON object.
		assertEquals("1", prefs("set2Cookie", "[\"info\",\"cv\",\"v1\",\"ck\",\"k1\"]"));
		JSONObject pair = new JSONObject(prefs("get2Cookie", "[\"info\",\"cv\",\"ck\"]"));
		assertEquals("v1", pair.getString("cookie_value"));
		assertEquals("k1", pair.getString("cookie_key"));
	}

	@Test
	public void valuesAnswerMissingAndBadCalls() throws Exception {
		host = launch();
		// A key that was never written gives an empty string.
		assertEquals("", prefs("getString", "[\"info\",\"missing\"]"));
		// Unknown actions give INVALID_ACTION here, unlike Jump.
		assertEquals(PluginResult.Status.INVALID_ACTION,
				host.exec("GetValueBySharedPreferences", "remove", "[]", "cb").getStatus());
		// Only two of the five arguments are given, so reading the missing ones fails and the
		// plug-in reports JSON_EXCEPTION.
		assertEquals(PluginResult.Status.JSON_EXCEPTION,
				host.exec("GetValueBySharedPreferences", "set2Cookie", "[\"info\",\"cv\"]", "cb").getStatus());
	}

	@Test
	public void launcherActivityStarts() throws Exception {
		host = launch();
		// A plain start leaves the launcher running.
		assertFalse(host.isFinishing());
	}
}
