package com.jalreto.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Reply envelopes: {"result":"success","code":0,"resultText":payload} and
 * {"result":"error","code":n,"resultText":"message"}.
 */
public class Reply {
	public static final String PLAIN_STATUS = "plainStatus";

	public static JsonObject ok(JsonElement payload) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "success");
		o.addProperty("code", 0);
		o.add("resultText", payload);
		return o;
	}

	public static JsonObject ok(String text) {
		return ok(new JsonPrimitive(text));
	}

	public static JsonObject ok() {
		return ok("");
	}

	public static JsonObject error(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "error");
		o.addProperty("code", code);
		o.addProperty("resultText", message);
		return o;
	}

	/** A reply that is only text (a number, say) with that HTTP status, not an envelope. */
	public static JsonObject plain(int status, String text) {
		JsonObject o = new JsonObject();
		o.addProperty(PLAIN_STATUS, status);
		o.addProperty("text", text);
		return o;
	}

	/** The legacy envelope read through returnCode ("0" = success) and data. */
	public static JsonObject legacy(boolean success, String message) {
		JsonObject o = success ? ok(message) : error(1, message);
		o.addProperty("returnCode", success ? "0" : "1");
		o.add("data", new JsonObject());
		return o;
	}
}
