/*
 * Stand-in for the PhoneGap 1.x Android library's PluginResult, which no registry serves: a status, a message as
 * text and the keep-callback flag, as the host needs them to answer the page.
 */
package com.phonegap.api;

import org.json.JSONObject;

public class PluginResult {

	public enum Status { NO_RESULT, OK, JSON_EXCEPTION, INVALID_ACTION, ERROR }

	private final Status status;
	private final String message;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this(status, (String) null);
	}

	/**
	 * PhoneGap stores the message JSON-quoted, while here getMessage() returns it as given.
	 */
	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public PluginResult(Status status, JSONObject message) {
		this(status, message.toString());
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public boolean getKeepCallback() {
		return keepCallback;
	}
}
