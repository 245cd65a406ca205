package com.jalreto.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * /activity/*: red packets of the caller.
 */
public class ActivityModule implements Router.Module {
	private final BackendServer server;

	public ActivityModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/activity/isExistsAwardEnvelopes.action", this::hasEnvelopes);
	}

	private JsonObject hasEnvelopes(Request r) {
		JsonObject courier = server.store().courierByUuid(r.get("courierUuid"));
		if (courier == null) {
			return Reply.error(100005, "用户不存在");
		}
		return Reply.ok(new JsonPrimitive(courier.get("hasEnvelopes").getAsBoolean()));
	}
}
