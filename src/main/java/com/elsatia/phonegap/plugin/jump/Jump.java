/*
 * Opens a native sign-in screen from a JavaScript call and answers that call when the screen
 * closes. execute stores the callback id and starts OAuthSinaActivity for a result.
 * onActivityResult later completes the same callback with the returned cookie pair or an error. A
 * second call made before the first result arrives overwrites the stored id.
 */
package com.elsatia.phonegap.plugin.jump;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lorrotra.elsatia.lockout.OAuthSinaActivity;

public class Jump extends Plugin{
	
	public static final String ACTION = "zc_add";
	public String callbackId;
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) { // 插件要用
		Log.v("zc_Plugin", "Plugin Called~!!!!");
		this.callbackId = callbackId;
	    PluginResult pluginResult;
	    if (ACTION.equals(action)) {  
	    	startSignIn();
	    	// a plugin must return a success NO_RESULT, then send the callback for the javascript 
	    	pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
	    	// Keeping the callback open lets onActivityResult deliver the real outcome later.
	    	pluginResult.setKeepCallback(true);
	    }else{
	    	pluginResult = new PluginResult(PluginResult.Status.OK, "");
	    }
	    
	    return pluginResult;

	}
	
	public void startSignIn(){
		Log.v("zczc", "now startSignIn");
		Intent i = new Intent(this.ctx , OAuthSinaActivity.class);
		i.putExtra("RESULTACTIVITY", this.getClass().getName());
		Log.v("zczc", "11111~!!!!");
		try {
			// A failed launch is only logged, so the JavaScript callback then stays pending.
			this.ctx.startActivityForResult(this, i, 0x0000);
		} catch (Exception e) {
			Log.v("zczc", "error~!!!!");
		}
		Log.v("zczc", "22222~!!!!");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the result code is checked: RESULT_OK returns cookie_value and cookie_key as JSON,
		// and anything else reports cancellation.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle b = intent.getExtras(); // 获取返回类型bundle
			String cookie_value = b.getString("cookie_value"); // startSignIn返回信息
			String cookie_key = b.getString("cookie_key"); // startSignIn返回信息
			Map map = new HashMap();
			map.put("cookie_value", cookie_value);
			map.put("cookie_key", cookie_key);
			JSONObject jsonMessage = new JSONObject(map);
			this.success(new PluginResult(PluginResult.Status.OK, jsonMessage),this.callbackId);
			System.gc();
			break;
		default:
			this.error("sign-in canceled", this.callbackId);
		}
	}
}
