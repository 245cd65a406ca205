package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * /SysSetting/*: feedback kept as received, and the enquiries answered from the data: delivery
 * scope by company and region, contraband groups, the currencies of the exchange-rate enquiry and
 * the conversion at their rates.
 */
public class SysSettingModule implements Router.Module {
	private final BackendServer server;

	public SysSettingModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/SysSetting/addFeedback.action", this::feedback);
		router.add("/SysSetting/getDeliveryScope.action", this::scope);
		router.add("/SysSetting/getContraband.action", r -> Reply.ok(server.store().root.getAsJsonArray("contraband").deepCopy()));
		router.add("/SysSetting/getCurrency.action", r -> Reply.ok(server.store().root.getAsJsonArray("currencies").deepCopy()));
		router.add("/SysSetting/calculateRate.action", this::calculateRate);
	}

	/**
	 * amount in source converted to destination by the currencies' rates (yuan per unit), answered
	 * as the plain number with two decimals; an unknown currency or a bad amount is refused (400).
	 */
	private JsonObject calculateRate(Request r) {
		BigDecimal from = rate(r.get("source"));
		BigDecimal to = rate(r.get("destination"));
		if (from == null || to == null || !r.get("amount").trim().matches("\\d+(\\.\\d+)?")) {
			return Reply.plain(400, "不支持的币种或金额");
		}
		BigDecimal amount = new BigDecimal(r.get("amount").trim());
		return Reply.plain(200, amount.multiply(from).divide(to, 2, RoundingMode.HALF_UP).toPlainString());
	}

	private BigDecimal rate(String code) {
		for (JsonElement e : server.store().root.getAsJsonArray("currencies")) {
			JsonObject c = e.getAsJsonObject();
			if (Store.str(c, "code").equals(code) && c.has("rate")) {
				return c.get("rate").getAsBigDecimal();
			}
		}
		return null;
	}

	private JsonObject feedback(Request r) {
		JsonObject c = server.store().courierByUuid(r.get("uuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		if (r.get("feedback").trim().isEmpty()) {
			return Reply.error(100005, "反馈内容不能为空");
		}
		JsonObject f = new JsonObject();
		f.add("courierId", c.get("courierId"));
		f.addProperty("feedback", r.get("feedback"));
		f.addProperty("time", System.currentTimeMillis());
		server.store().root.getAsJsonArray("feedbacks").add(f);
		return Reply.ok();
	}

	/** The first scope whose company and region match every code the caller sent. */
	private JsonObject scope(Request r) {
		JsonArray scopes = server.store().root.getAsJsonArray("deliveryScopes");
		for (JsonElement e : scopes) {
			JsonObject s = e.getAsJsonObject();
			boolean match = true;
			for (String k : new String[] {"companyId", "countryCode", "provinceCode", "cityCode", "areaCode"}) {
				if (!r.get(k).isEmpty() && s.has(k) && !Store.str(s, k).equals(r.get(k))) {
					match = false;
				}
			}
			if (match) {
				JsonObject reply = new JsonObject();
				reply.add("available", s.get("available"));
				reply.add("unavailable", s.get("unavailable"));
				return Reply.ok(reply);
			}
		}
		return Reply.error(100005, "没有查到服务范围");
	}
}
