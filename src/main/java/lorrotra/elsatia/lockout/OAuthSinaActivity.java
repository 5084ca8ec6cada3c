/*
 * Runs a web-based login inside a WebView and returns the resulting cookie pair to the caller that
 * started this activity for a result. loading() exposes a JavaScript bridge named Methods and
 * opens a URL built from two string resources. When a page under the login-success path finishes,
 * the client injects script that hands the page's head markup to getHTML. getHTML parses a return
 * code and, on success, sets cookie_value and cookie_key as the result and finishes. loadedPageUrl
 * lets getHTML act only for that success page.
 */
package lorrotra.elsatia.lockout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthSinaActivity extends Activity {
	private OneBoxWebViewClient webViewClient;
	private OneBoxWebChromeClient webChromeClient;
	private WebView oauthWebView;
	/**
	 * The WebView client writes this and getHTML reads it from the JavaScript bridge, which
	 * Android calls off the UI thread, hence volatile; it is null while a page is loading.
	 */
	private volatile String loadedPageUrl;

	/**
	 * Matches the success path under the configured host; null means no page has finished since
	 * the last start.
	 */
	private boolean isLoginSuccessUrl(String url) {
		return url != null && url.startsWith(getResources().getString(R.string.ip)
				+ "/user/loginSuccessMobileNative/weibo");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth);
		oauthWebView = findViewById(R.id.oauth_web);

		// 取消缓存
		oauthWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webViewClient = new OneBoxWebViewClient(
				new OnPageStateListener() {
					@Override
					public void onPageStarted(String url) {
					}

					@Override
					public void onPageFinished(String url) {
					}
				});

		webChromeClient = new OneBoxWebChromeClient(
				new OnProgressChangedCallBack() {
					public void onChanged(int progress) {
					}
				});

		oauthWebView.setWebChromeClient(webChromeClient);
		oauthWebView.setWebViewClient(webViewClient);
		loading();
	}
	private void loading() {
		final String url = getResources().getString(R.string.ip) + getResources().getString(R.string.i_want_oauth);
		Log.v("", "loading HTTP " );
		// 在js中调用本地java方法
		oauthWebView.addJavascriptInterface(new JavaScriptInterface(), "Methods");

		oauthWebView.getSettings().setJavaScriptEnabled(true);
		oauthWebView.getSettings().setSupportZoom(true);
		oauthWebView.getSettings().setBuiltInZoomControls(true);
		oauthWebView.loadUrl(url);
		
		
	}
	
	
	
	public interface OnPageStateListener {
		public void onPageStarted(String url);

		public void onPageFinished(String url);
	}

	class OneBoxWebViewClient extends WebViewClient {
		/**
		 * WebView 状态改变监听器
		 */
		private OnPageStateListener onPageStateListener;

		public OneBoxWebViewClient(OnPageStateListener onPageStateListener) {
			this.onPageStateListener = onPageStateListener;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Loads every navigation in this same WebView instead of handing it to another app.
			webview.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			// Removing ":80" lets a URL with an explicit default port still match the configured
			// host prefix; for example, host:80/user/... becomes host/user/....
			String url_remodify = url.replace(":80", "");
			loadedPageUrl = url_remodify;
			Log.v("OAuthSinaActivity","onPageFinished HTTP :" + url_remodify);
			Log.v("OAuthSinaActivity","比较 :" + getResources().getString(R.string.ip)+ "/user/loginSuccessMobileNative/weibo");
			if (url_remodify.startsWith(getResources().getString(R.string.ip)
					+ "/user/loginSuccessMobileNative/weibo")) {
				Log.v("OAuthSinaActivity","onPageFinished HTTP sucess");
				// A javascript: URL runs in the loaded page and sends only its head element's
				// markup to the bridge, where the login result is expected.
				webview.loadUrl("javascript:window.Methods.getHTML('<head>'+document.getElementsByTagName('head')[0].innerHTML+'</head>');");
			} else if (url_remodify.startsWith(getResources().getString(R.string.ip)
					+ "/user/loginSuccessMobileNative/weibo")) {
				Log.v("OAuthSinaActivity","onPageFinished HTTP error");
				Toast.makeText(OAuthSinaActivity.this, "加载授权页面出错，请稍候重试",
						Toast.LENGTH_LONG).show();				
			}else{
				Log.v("OAuthSinaActivity","onPageFinished HTTP nothing");
			}
			super.onPageFinished(webview, url_remodify);
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
			// Cleared at each start so a late getHTML from the previous page is ignored.
			loadedPageUrl = null;
			onPageStateListener.onPageStarted(url);
			super.onPageStarted(webview, url, bitmap);
		}
	}

	public interface OnProgressChangedCallBack {
		void onChanged(int progress);
	}

	class OneBoxWebChromeClient extends WebChromeClient {

		OneBoxWebChromeClient(OnProgressChangedCallBack onProgressChangedCallBack) {
		}

		@Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	}

	class JavaScriptInterface {
		public void getHTML(String html) {
			Log.v("OAuthSinaActivity","HTTP Web view result received");
			if (!isLoginSuccessUrl(loadedPageUrl)) {
				Log.v("OAuthSinaActivity","HTTP getHTML ignored");
				return;
			}
			Log.v("OAuthSinaActivity","HTTP getHTML a");
			// Looks for a three-digit code field such as "no":302; if none is found the method
			// does nothing.
			Pattern p = Pattern.compile("\"no\":[0-9]{3}");
			Matcher m = p.matcher(html);
			boolean result = m.find();
			Log.v("OAuthSinaActivity","HTTP getHTML b");
			if (result) {
				Log.v("OAuthSinaActivity","HTTP getHTML c");
				String retCode = m.group(0);
				int ret = -1;
				try {
					// Takes the digits after the colon; for example, "no":300 gives 300.
					ret = Integer.valueOf(retCode.split(":")[1]);
				} catch (Exception e) {
					 Log.v("OAuthSinaActivity","授权失败，请稍后重试!");
					return;
				}
				// Only 300 and 302 count as success; other codes are just logged and the screen
				// stays open.
				if (300 == ret || 302 == ret) { // 如果授权注册/或授权登录成功则直接关闭授权页面
					try {
						Log.v("OAuthSinaActivity","HTTP getHTML d");
						// Parses everything from the first { to the last } in the head markup as
						// one JSON object and reads its data member; malformed JSON finishes the
						// activity without setting a result, which the caller sees as
						// cancellation.
						JSONObject dataJsonObject = new JSONObject(html.substring(html.indexOf("{"), html.lastIndexOf("}")+1)).getJSONObject("data");
						String cookie_value = dataJsonObject.getString("cookie_value");
						String cookie_key = dataJsonObject.getString("cookie_key");
						Log.v("OAuthSinaActivity","HTTP cookie_value received");
						Log.v("OAuthSinaActivity","HTTP cookie_key received");
						// A null, empty or "0" value in either field is treated as failure and
						// leaves the activity open.
						if (cookie_value == null || cookie_value.equals("") || cookie_value.equals("0")) {
							 Log.v("OAuthSinaActivity","授权失败，请稍后重试!");
						}else{
							if (cookie_key == null || cookie_key.equals("") || cookie_key.equals("0")) {
								 Log.v("OAuthSinaActivity","授权失败，请稍后重试!");
							}else{
								Intent i = new Intent();
								Bundle b = new Bundle();
								b.putString("cookie_value", cookie_value);
								b.putString("cookie_key", cookie_key);
								i.putExtras(b);
								// These extras keys match what Jump.onActivityResult reads.
								setResult(RESULT_OK, i);
								OAuthSinaActivity.this.finish();
							}
						}
					} catch (JSONException e) {
						 Log.e("","");
						e.printStackTrace();
						OAuthSinaActivity.this.finish();					
					}
				} else {
					 Log.v("","授权失败，请稍后重试!");
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call to report this screen to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
