package com.jalreto.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * /app/* and /gather/*: latest version and device info.
 */
public class AppModule implements Router.Module {
	private final BackendServer server;

	public AppModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/app/getLatestVersion.action", this::latestVersion);
		router.add("/gather/device.action", this::device);
	}

	private JsonObject latestVersion(Request r) {
		JsonObject v = server.store().root.getAsJsonObject("version").deepCopy();
		v.addProperty("appURL", server.absoluteUrl(Store.str(v, "appURL")));
		return Reply.ok(v);
	}

	private JsonObject device(Request r) {
		JsonObject device;
		try {
			device = JsonParser.parseString(r.get("device")).getAsJsonObject();
		} catch (RuntimeException e) {
			return Reply.error(100005, "设备信息格式错误");
		}
		String uuid = Store.str(device, "uuid");
		if (server.store().courierByUuid(uuid) == null) {
			return Reply.error(100005, "用户不存在");
		}
		server.store().devices.put(uuid, device);
		return Reply.ok();
	}
}
