package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * /snatchBills/* and /order/*: new orders open for grabbing, grabbing one, the caller's received
 * orders. Status 10 = open for grabbing, 30 to pick up, 40 binding, 50 bound, 60 to pay, 70 done.
 */
public class OrderModule implements Router.Module {
	private static final String[] INTERNAL = {"companyId", "orderAgoMin", "collectInMin", "updateTime", "snatchBillsCount"};
	private final BackendServer server;

	public OrderModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/snatchBills/getSnatchBillsList.action", this::snatchList);
		router.add("/snatchBills/editSnatchBills.action", this::snatch);
		router.add("/order/getReceivedOrders.action", this::receivedOrders);
	}

	public static String statusText(int status) {
		switch (status) {
		case 10:
			return "待抢单";
		case 30:
			return "待取件";
		case 40:
			return "绑定中";
		case 50:
			return "已绑定";
		case 60:
			return "待付款";
		case 70:
			return "已完成";
		default:
			return "";
		}
	}

	/** An order as bean Order reads it (times as millisecond strings). */
	public static JsonObject orderView(JsonObject o) {
		JsonObject v = o.deepCopy();
		for (String key : INTERNAL) {
			v.remove(key);
		}
		for (String key : new String[] {"orderTime", "acceptTime", "collectTime"}) {
			v.addProperty(key, Store.str(o, key));
		}
		v.addProperty("courierId", Store.str(o, "courierId"));
		v.addProperty("statusText", statusText(o.get("status").getAsInt()));
		v.addProperty("competingCount", Store.str(o, "snatchBillsCount"));
		return v;
	}

	/** An open order as the grab list reads it (dto OrderDto). */
	private static JsonObject snatchView(JsonObject o) {
		JsonObject v = new JsonObject();
		for (String key : new String[] {"orderId", "contactPerson", "contactPhone", "provinceName", "cityName", "areaName",
				"addressDetail", "tag"}) {
			v.addProperty(key, Store.str(o, key));
		}
		v.add("orderTime", o.get("orderTime"));
		v.addProperty("collectTime", Store.str(o, "collectTime"));
		v.add("latitude", o.get("latitude"));
		v.add("longitude", o.get("longitude"));
		v.addProperty("count", Integer.parseInt(Store.str(o, "quantity")));
		v.add("snatchBillsCount", o.get("snatchBillsCount"));
		v.addProperty("assign", 0);
		return v;
	}

	private JsonObject snatchList(Request r) {
		JsonObject c = server.store().courierById(r.get("courierId"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		String cityCode = Store.str(c.getAsJsonObject("area"), "cityCode");
		JsonArray list = new JsonArray();
		for (JsonObject o : server.store().orders) {
			if (o.get("status").getAsInt() == 10 && !o.has("courierId")
					&& Store.str(o, "companyId").equals(Store.str(c, "companyId"))
					&& Store.str(o, "cityCode").equals(cityCode)) {
				list.add(snatchView(o));
			}
		}
		return Reply.ok(list);
	}

	private JsonObject snatch(Request r) {
		String courierId = r.get("courierId");
		JsonObject c = server.store().courierById(courierId);
		JsonObject o = server.store().order(r.get("orderId"));
		if (c == null || o == null) {
			return Reply.error(100005, "订单不存在");
		}
		if (o.has("courierId")) {
			return Store.str(o, "courierId").equals(courierId) ? Reply.ok("抢单成功") : Reply.error(100005, "订单已被抢");
		}
		if (o.get("status").getAsInt() != 10 || !Store.str(o, "companyId").equals(Store.str(c, "companyId"))) {
			return Reply.error(100005, "订单不可抢");
		}
		long now = System.currentTimeMillis();
		o.addProperty("courierId", courierId);
		o.addProperty("status", 30);
		o.addProperty("acceptTime", now);
		o.addProperty("updateTime", now);
		o.addProperty("snatchBillsCount", o.get("snatchBillsCount").getAsInt() + 1);
		return Reply.ok("抢单成功");
	}

	/** With curDate: array of the caller's orders collected that day; with updateTime: {updateTime, orders}. */
	private JsonObject receivedOrders(Request r) {
		String courierId = r.get("courierId");
		if (server.store().courierById(courierId) == null) {
			return Reply.error(100005, "用户不存在");
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		boolean byDate = !r.has("updateTime");
		long since = byDate ? 0 : Long.parseLong(r.get("updateTime"));
		JsonArray list = new JsonArray();
		for (JsonObject o : server.store().orders) {
			if (!Store.str(o, "courierId").equals(courierId)) {
				continue;
			}
			if (byDate ? day.format(new Date(o.get("collectTime").getAsLong())).equals(r.get("curDate"))
					: o.get("updateTime").getAsLong() > since) {
				list.add(orderView(o));
			}
		}
		if (byDate) {
			return Reply.ok(list);
		}
		JsonObject result = new JsonObject();
		result.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
		result.add("orders", list);
		return Reply.ok(result);
	}
}
