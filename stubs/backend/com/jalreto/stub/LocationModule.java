package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Courier locations: the lines the app reports over the location socket (one JSON object with
 * userId, latitude, longitude per line, kept per courier and day) and
 * /manage/getCourierTrajectory.action, which answers the points of one day of a courier or staff
 * member (100090 for an unknown id or a malformed day).
 */
public class LocationModule implements Router.Module {
	private final BackendServer server;

	public LocationModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/manage/getCourierTrajectory.action", this::trajectory);
	}

	/** Keeps one reported line as a point of the courier's day; returns the reply line. */
	public String report(String line) {
		JsonObject p;
		try {
			p = JsonParser.parseString(line).getAsJsonObject();
			Double.parseDouble(Store.str(p, "latitude"));
			Double.parseDouble(Store.str(p, "longitude"));
		} catch (RuntimeException e) {
			return "ERROR";
		}
		String courierId = Store.str(p, "userId");
		if (server.store().courierById(courierId) == null) {
			return "ERROR";
		}
		Date now = new Date();
		JsonObject point = new JsonObject();
		point.addProperty("latitude", Double.parseDouble(Store.str(p, "latitude")));
		point.addProperty("longitude", Double.parseDouble(Store.str(p, "longitude")));
		point.addProperty("time", new SimpleDateFormat("HH:mm").format(now));
		point.addProperty("address", "");
		String key = courierId + " " + new SimpleDateFormat("yyyy-MM-dd").format(now);
		server.store().tracks.computeIfAbsent(key, k -> new ArrayList<JsonObject>()).add(point);
		return "OK";
	}

	private JsonObject trajectory(Request r) {
		String courierId = r.get("courierId");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setLenient(false);
		try {
			day.parse(r.get("operTime"));
		} catch (ParseException e) {
			return failed();
		}
		if (server.store().courierById(courierId) == null && ManageModule.staff(server.store(), courierId) == null) {
			return failed();
		}
		JsonArray points = new JsonArray();
		List<JsonObject> track = server.store().tracks.get(courierId + " " + r.get("operTime"));
		for (JsonObject p : track == null ? new ArrayList<JsonObject>() : track) {
			points.add(p.deepCopy());
		}
		return Reply.ok(points);
	}

	/** Code 100090 without a message: the app reads resultText of this reply only as a list. */
	private static JsonObject failed() {
		JsonObject o = Reply.error(100090, "");
		o.remove("resultText");
		return o;
	}
}
