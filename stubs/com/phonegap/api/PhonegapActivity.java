/*
 * Stand-in for the PhoneGap 1.x Android library's host activity, which no registry serves. It does what the page's
 * bridge would: exec() runs a plug-in registered in res/xml/plugins.xml, and the results that plug-ins send later
 * are kept by callback id in callbackResults, where they stand for the page's callbacks. The page itself is not part
 * of this source, so the activity shows nothing.
 */
package com.phonegap.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PhonegapActivity extends Activity {

	public final Map<String, PluginResult> callbackResults = new HashMap<String, PluginResult>();
	private Plugin activityResultCallback;

	public PluginResult exec(String service, String action, String args, String callbackId) throws Exception {
		// A new plug-in instance is made for every exec(), unlike PhoneGap's plugin manager, which
		// keeps one instance per service.
		Plugin plugin = (Plugin) Class.forName(pluginClassName(service)).newInstance();
		plugin.ctx = this;
		return plugin.execute(action, new JSONArray(args), callbackId);
	}

	private String pluginClassName(String service) throws Exception {
		XmlResourceParser xml = getResources().getXml(
				getResources().getIdentifier("plugins", "xml", getPackageName()));
		for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
			if (event == XmlResourceParser.START_TAG && "plugin".equals(xml.getName())
					&& service.equals(xml.getAttributeValue(null, "name"))) {
				return xml.getAttributeValue(null, "value");
			}
		}
		throw new ClassNotFoundException("No plug-in registered as " + service);
	}

	public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
		activityResultCallback = plugin;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (activityResultCallback != null) {
			activityResultCallback.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
