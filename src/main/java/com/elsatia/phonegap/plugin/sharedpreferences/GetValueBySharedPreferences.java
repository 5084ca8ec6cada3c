/*
 * Gives JavaScript read and write access to named private SharedPreferences files. execute matches
 * the action name to one of four helpers, reads their positional string arguments from the JSON
 * array, and wraps the helper's return in an OK result. A missing argument yields JSON_EXCEPTION,
 * and an unmatched name yields INVALID_ACTION. The cookie variants store or read two entries at
 * once and return them as cookie_value and cookie_key, the same shape the sign-in plugin produces.
 */
package com.elsatia.phonegap.plugin.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetValueBySharedPreferences extends Plugin {

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId)
	{
		Log.d("GetValueBySharedPreferences", "Plugin Called");
		PluginResult result = null;
		// The checks below are independent ifs rather than an else chain, so only this flag
		// decides whether INVALID_ACTION is returned.
		boolean isAction = false;
		if(action.equals("getString")) {
			isAction = true;
			try {
				// Arguments are positional: preferences file name first, then the key.
				String sharedName	= data.getString(0);
				String itemName	= data.getString(1);
				String value = this.getString(sharedName,itemName);
				Log.d("GetValueBySharedPreferences", "getString Returning " + value);
				result = new PluginResult(PluginResult.Status.OK, value);
			} catch (JSONException jsonEx) {
				Log.d("GetValueBySharedPreferences", "Got JSON Exception " + jsonEx.getMessage());
				result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
		}
		if(action.equals("setString")) {
			isAction = true;
			try {
				String sharedName	= data.getString(0);
				String itemName	= data.getString(1);
				String itemValue	= data.getString(2);
				String value = this.setString(sharedName,itemName,itemValue);
				Log.d("GetValueBySharedPreferences", "setString Returning " + value);
				result = new PluginResult(PluginResult.Status.OK, value);
			} catch (JSONException jsonEx) {
				Log.d("GetValueBySharedPreferences", "Got JSON Exception " + jsonEx.getMessage());
				result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
		}
		if(action.equals("get2Cookie")) {
			isAction = true;
			try {
				String sharedName			= data.getString(0);
				String itemCookieValue= data.getString(1);
				String itemCookieKey	= data.getString(2);
				// Returns a JSON object rather than a string, so the page receives an object
				// holding both cookie fields.
				JSONObject value = this.get2Cookie(sharedName,itemCookieValue,itemCookieKey);
				Log.d("GetValueBySharedPreferences", "get2Cookie Returning " + value);
				result = new PluginResult(PluginResult.Status.OK, value);
			} catch (JSONException jsonEx) {
				Log.d("GetValueBySharedPreferences", "Got JSON Exception " + jsonEx.getMessage());
				result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
		}
		if(action.equals("set2Cookie")) {
			isAction = true;
			try {
				// Expected order is file, value key, value, key-name key, key, so the entries
				// alternate between a preference key and what is stored under it.
				String sharedName				=				data.getString(0);
				String itemCookieValue	= 			data.getString(1);
				String cookieValue			=				data.getString(2);
				String itemCookieKey=				data.getString(3);
				String cookieKey			=				data.getString(4);
				
				String value = this.set2Cookie(sharedName,itemCookieValue,cookieValue,itemCookieKey,cookieKey);
				Log.d("GetValueBySharedPreferences", "set2Cookie Returning " + value);
				result = new PluginResult(PluginResult.Status.OK, value);
			} catch (JSONException jsonEx) {
				Log.d("GetValueBySharedPreferences", "Got JSON Exception " + jsonEx.getMessage());
				result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
		}
		Log.d("GetValueBySharedPreferences", "INVALID_ACTION");
		if (!isAction) {
			result = new PluginResult(PluginResult.Status.INVALID_ACTION);
			Log.d("GetValueBySharedPreferences", "Invalid action : " + action + " passed");
		}
		Log.d("GetValueBySharedPreferences", "Plugin Called over");
		return result;
	}

	public String getString(String sharedName,String itemName) {
		Log.d("GetValueBySharedPreferences", "getString");
		SharedPreferences settings = ctx.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		// A missing key reads as an empty string, so callers cannot tell it apart from a stored
		// empty value.
		return settings.getString(itemName,"");
	}

	public String setString(String sharedName,String itemName,String itemValue) {
		Log.d("GetValueBySharedPreferences", "setString");
		SharedPreferences phonegap_info = ctx.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		// The commit's boolean outcome is not used; the page always receives "1".
		phonegap_info.edit().putString(itemName,itemValue).commit();
		return "1";
	}
	public JSONObject get2Cookie(String sharedName,String itemCookieValue,String itemCookieKey) {
		Log.d("GetValueBySharedPreferences", "get2Cookie");
		
		SharedPreferences settings = ctx.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		// Both entries default to empty strings, so the JSON always has both fields even when
		// nothing was stored.
		String cookieValue = settings.getString(itemCookieValue,"");
		String cookieKey= settings.getString(itemCookieKey,"");
		Log.d("GetValueBySharedPreferences", "get2Cookie middle");
		Map map = new HashMap();
		map.put("cookie_value", cookieValue);
		map.put("cookie_key", cookieKey);
		return new JSONObject(map);
	}
	public String set2Cookie(String sharedName,String itemCookieValue,String cookieValue,String itemCookieKey,String cookieKey) {
		Log.d("GetValueBySharedPreferences", "set2Cookie");
		
		SharedPreferences phonegap_info = ctx.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		// Each entry gets its own editor and commit, so the two are written one after the other
		// rather than together.
		phonegap_info.edit().putString(itemCookieValue,cookieValue).commit();
		phonegap_info.edit().putString(itemCookieKey,cookieKey).commit();
		return "1";
	}
}
