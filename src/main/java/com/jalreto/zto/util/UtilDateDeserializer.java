/*
 * Gson deserializer that turns a JSON number of milliseconds since the epoch into a Date.
 */
package com.jalreto.zto.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads a date written by UtilDateSerializer: epoch milliseconds.
 */
class UtilDateDeserializer implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// For example, 1000 becomes one second after the epoch.
		return new Date(json.getAsLong());
	}
}
