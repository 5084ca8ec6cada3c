/*
 * Starts an external barcode scanner from a JavaScript call and returns its result to that call.
 * execute stores the callback id and fires the scanner's SCAN intent for a result.
 * onActivityResult then completes the kept callback with the format and contents, or reports
 * cancellation.
 */
package com.elsatia.phonegap.plugin.jump;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JumpToScanQRcode extends Plugin {

	public static final String ACTION = "scan_qrcode";
	public String callbackId;
	private final static String LOG="JumpToScanQRcode_Plugin";
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) { // 插件要用
		Log.v(LOG, "Plugin Called~!!!!");
		this.callbackId = callbackId;
	    PluginResult pluginResult;
	    if (ACTION.equals(action)) {  
	    	startScan();
	    	// a plugin must return a success NO_RESULT, then send the callback for the javascript 
	    	pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
	    	pluginResult.setKeepCallback(true);
	    }else{
	    	// Unknown actions succeed immediately with an empty string and start nothing.
	    	pluginResult = new PluginResult(PluginResult.Status.OK, "");
	    }
	    return pluginResult;
	}
	
	public void startScan(){
		Log.v(LOG, "now startScan");
		// This is an implicit intent, so a launch failure, such as no installed app handling the
		// action, lands in the catch and is reported as an error on the callback.
		Intent i = new Intent("com.google.zxing.client.android.SCAN");
		i.putExtra("RESULTACTIVITY", this.getClass().getName());
		Log.v(LOG, "11111~!!!!");
		try {
		this.ctx.startActivityForResult(this, i, 0x0000);
		} catch (Exception e) {
		Log.v(LOG, "error~!!!!");
		this.error("no barcode scanner", this.callbackId);
		}
		Log.v(LOG, "22222~!!!!");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) { // 插件要用
		// Request code 0 matches the one used in startScan; any other code or a non-OK result is
		// treated as a cancelled scan.
		if (requestCode == 0x0000 && resultCode == Activity.RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

			Map map = new HashMap();
			map.put("format", format);
			map.put("contents", contents);
			JSONObject jsonMessage = new JSONObject(map);
			this.success(new PluginResult(PluginResult.Status.OK, jsonMessage),this.callbackId);

			System.gc();
		} else {
			this.error("scan canceled", this.callbackId);
		}
	}
}
