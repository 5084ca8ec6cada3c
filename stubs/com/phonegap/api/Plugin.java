/*
 * Stand-in for the PhoneGap 1.x Android library's Plugin, which no registry serves: only the members the app's
 * plug-ins use. The host activity runs execute() and hands activity results on; success() and error() give the host
 * the result for a callback id.
 */
package com.phonegap.api;

import android.content.Intent;

import org.json.JSONArray;

public abstract class Plugin {

	public PhonegapActivity ctx;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	/**
	 * PhoneGap sends this result to the page as JavaScript, while here it is only stored.
	 */
	public void success(PluginResult pluginResult, String callbackId) {
		ctx.callbackResults.put(callbackId, pluginResult);
	}

	public void error(String message, String callbackId) {
		ctx.callbackResults.put(callbackId, new PluginResult(PluginResult.Status.ERROR, message));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
