package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The waybills of an order as "my waybills" works them, from filling in to payment, and the
 * courier's own signature. Such an order keeps its waybills (entered by the customer, each with
 * the number of sub-waybills it has) under "waybills" and moves through the status series 1001
 * fill in, 1005 binding, 1009 weighing, 1013 courier to sign, 1017 customer to sign, 1021 to pay,
 * 1025 payment to confirm, 1029 done: binding sub-waybills, confirming the bound waybills,
 * confirming their weights, the two signatures (uploaded files, stored and served by GET) and
 * the payment each move it one step.
 */
public class WaybillModule implements Router.Module {
	private final BackendServer server;

	public WaybillModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/waybill/editWaybillPartInfo.action", this::editWaybills);
		router.add("/hawb/getHawbByWbillId.action", this::hawbs);
		router.add("/hawb/addHawb.action", this::addHawbs);
		router.add("/order/courierSign.action", this::courierSign);
		router.add("/order/customerSign.action", this::customerSign);
		router.add("/order/customerSideSign.action", this::customerSideSign);
		router.add("/payment/checkout.action", this::checkout);
		final Router.Action upload = router.get("/sign/addSign.action");
		router.add("/sign/addSign.action", r -> "sign".equals(r.get("uploadType")) || upload == null ? addSign(r) : upload.handle(r));
		router.add("/sign/delSign.action", this::delSign);
	}

	private static JsonArray waybillsOf(JsonObject order) {
		JsonArray list = order.getAsJsonArray("waybills");
		if (list == null) {
			list = new JsonArray();
			order.add("waybills", list);
		}
		return list;
	}

	/** The stored waybill with this number and the order holding it, or null. */
	private JsonObject[] findWaybill(String waybillId) {
		for (JsonObject o : server.store().orders) {
			for (JsonElement e : waybillsOf(o)) {
				if (Store.str(e.getAsJsonObject(), "waybillId").equals(waybillId)) {
					return new JsonObject[] {o, e.getAsJsonObject()};
				}
			}
		}
		return null;
	}

	private static int count(JsonObject w, String key) {
		return w.has(key) ? w.get(key).getAsInt() : 0;
	}

	private static boolean bound(JsonObject w) {
		return count(w, "hawbCount") > 0 && count(w, "reaHawbCount") >= count(w, "hawbCount");
	}

	private static boolean weighed(JsonObject w) {
		String s = Store.str(w, "sumWeightHawb");
		return !s.isEmpty() && Double.parseDouble(s) > 0;
	}

	/** With orderId only: the order's waybills as WaybillResponeEntity {waybill, sendAddress, receiveAddress}. */
	public static JsonObject waybillList(Store store, Request r) {
		JsonObject o = store.order(r.get("orderId"));
		if (o == null) {
			return Reply.error(100005, "订单不存在");
		}
		JsonObject send = new JsonObject();
		for (String key : new String[] {"contactPerson", "contactPhone", "provinceName", "cityName", "areaName", "addressDetail"}) {
			send.addProperty(key, Store.str(o, key));
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : waybillsOf(o)) {
			JsonObject w = e.getAsJsonObject();
			JsonObject v = new JsonObject();
			for (String key : new String[] {"waybillId", "sumWeightHawb"}) {
				v.addProperty(key, Store.str(w, key));
			}
			v.addProperty("orderId", Store.str(o, "orderId"));
			v.addProperty("hawbCount", count(w, "hawbCount"));
			v.addProperty("reaHawbCount", count(w, "reaHawbCount"));
			v.addProperty("totalPrices", w.has("totalPrices") ? w.get("totalPrices").getAsDouble() : 0);
			v.addProperty("isBounding", String.valueOf(bound(w)));
			v.add("hawb", w.has("hawb") ? w.get("hawb").deepCopy() : new JsonArray());
			JsonObject item = new JsonObject();
			item.add("waybill", v);
			item.add("sendAddress", send);
			item.add("receiveAddress", w.get("receiveAddress"));
			list.add(item);
		}
		return Reply.ok(list);
	}

	private JsonObject hawbs(Request r) {
		JsonObject[] found = findWaybill(r.get("waybillId"));
		if (found == null) {
			return Reply.error(100005, "运单不存在");
		}
		return Reply.ok(found[1].has("hawb") ? found[1].get("hawb").deepCopy() : new JsonArray());
	}

	/** Binds the scanned sub-waybills (each with its weight) to their waybill; the order is then binding. */
	private JsonObject addHawbs(Request r) {
		JsonObject o = server.store().order(r.get("orderId"));
		JsonArray hawbs = JsonParser.parseString(r.get("hawb").isEmpty() ? "[]" : r.get("hawb")).getAsJsonArray();
		if (o == null || hawbs.size() == 0) {
			return Reply.error(100005, "没有子单");
		}
		int status = o.get("status").getAsInt();
		if (status != 1001 && status != 1005) {
			return Reply.error(100005, "订单不在绑定状态");
		}
		JsonObject[] found = findWaybill(Store.str(hawbs.get(0).getAsJsonObject(), "waybillId"));
		if (found == null || found[0] != o) {
			return Reply.error(100005, "运单不存在");
		}
		JsonArray stored = new JsonArray();
		for (JsonElement e : hawbs) {
			JsonObject h = e.getAsJsonObject();
			if (Store.str(h, "hawbId").isEmpty() || !Store.str(h, "waybillId").equals(Store.str(found[1], "waybillId"))) {
				return Reply.error(100005, "子单号有误");
			}
			JsonObject s = new JsonObject();
			s.addProperty("hawbId", Store.str(h, "hawbId"));
			s.addProperty("waybillId", Store.str(h, "waybillId"));
			s.addProperty("hawbWeight", h.get("hawbWeight").getAsDouble());
			s.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
			stored.add(s);
		}
		found[1].add("hawb", stored);
		found[1].addProperty("hawbCount", Math.max(count(found[1], "hawbCount"), stored.size()));
		found[1].addProperty("reaHawbCount", stored.size());
		found[1].addProperty("sumWeightHawb", r.get("sumWeightHawb"));
		step(o, 1005);
		return Reply.ok("");
	}

	private static void step(JsonObject o, int status) {
		o.addProperty("status", status);
		o.addProperty("updateTime", System.currentTimeMillis());
	}

	/**
	 * Keeps the weights and prices of the sent waybills. Confirming an order's bound waybills moves
	 * it on to weighing, confirming weighed waybills on to the courier's signature.
	 */
	private JsonObject editWaybills(Request r) {
		JsonArray sent = JsonParser.parseString(r.get("waybill").isEmpty() ? "[]" : r.get("waybill")).getAsJsonArray();
		if (sent.size() == 0) {
			return Reply.error(100005, "没有运单");
		}
		JsonObject order = null;
		for (JsonElement e : sent) {
			JsonObject[] found = findWaybill(Store.str(e.getAsJsonObject(), "waybillId"));
			if (found == null || (order != null && found[0] != order)) {
				return Reply.error(100005, "运单不存在");
			}
			order = found[0];
		}
		int status = order.get("status").getAsInt();
		if (status < 1001 || status > 1013) {
			return Reply.error(100005, "运单已确认");
		}
		for (JsonElement e : sent) {
			JsonObject w = e.getAsJsonObject();
			JsonObject stored = findWaybill(Store.str(w, "waybillId"))[1];
			stored.addProperty("sumWeightHawb", Store.str(w, "sumWeightHawb"));
			stored.addProperty("totalPrices", w.has("totalPrices") ? w.get("totalPrices").getAsDouble() : 0);
		}
		boolean allBound = true;
		boolean allWeighed = true;
		for (JsonElement e : waybillsOf(order)) {
			allBound &= bound(e.getAsJsonObject());
			allWeighed &= weighed(e.getAsJsonObject());
		}
		if (status == 1001 || status == 1005) {
			if (!allBound) {
				return Reply.error(100005, "运单未绑定");
			}
			step(order, 1009);
		} else if (status == 1009) {
			if (!allWeighed) {
				return Reply.error(100005, "运单未称重");
			}
			step(order, 1013);
		}
		return Reply.ok("");
	}

	/** Keeps an uploaded signature under a name with "_" (the app cuts the name there) and answers its URL. */
	private String keep(Request.FilePart f, String prefix) {
		String name = prefix + "_" + System.nanoTime() + ".png";
		server.store().files.put(name, new Store.StoredFile(f.bytes, "image/png"));
		return name;
	}

	private JsonObject sign(Request r, JsonObject o, int from, String key) {
		Request.FilePart f = r.firstFile();
		if (o == null || o.get("status").getAsInt() != from) {
			return Reply.error(100005, "订单不在待签字状态");
		}
		if (f == null || f.bytes.length == 0) {
			return Reply.error(100005, "没有上传文件");
		}
		String name = keep(f, key + Store.str(o, "orderId"));
		o.addProperty(key, "/files/" + name);
		step(o, from + 4);
		return Reply.ok(server.fileUrl(name));
	}

	private JsonObject courierSign(Request r) {
		JsonObject o = server.store().order(r.get("orderId"));
		return sign(r, o != null && Store.str(o, "courierId").equals(r.get("courierId")) ? o : null, 1013, "courierSign");
	}

	private JsonObject customerSign(Request r) {
		JsonObject o = server.store().order(r.get("orderId"));
		return sign(r, o != null && Store.str(o, "userId").equals(r.get("userId")) ? o : null, 1017, "customerSign");
	}

	/** The customer is asked to sign in their own app instead; the order waits for that signature. */
	private JsonObject customerSideSign(Request r) {
		JsonObject o = server.store().order(r.get("orderId"));
		if (o == null || !Store.str(o, "courierId").equals(r.get("courierId")) || o.get("status").getAsInt() != 1017) {
			return Reply.error(100005, "订单不在待签字状态");
		}
		o.addProperty("customerSideSign", true);
		return Reply.ok("");
	}

	/** The customer's choice of payment (1 cash, 2 cash on delivery, 3 online, 4 other). */
	private JsonObject checkout(Request r) {
		JsonObject o = server.store().order(r.get("orderId"));
		if (o == null || !Store.str(o, "userId").equals(r.get("userId")) || o.get("status").getAsInt() != 1021) {
			return Reply.error(100005, "订单不在待支付状态");
		}
		if (!r.get("paymentType").matches("[1-4]")) {
			return Reply.error(100005, "支付方式有误");
		}
		o.addProperty("paymentType", Integer.parseInt(r.get("paymentType")));
		step(o, 1025);
		return Reply.ok("");
	}

	/** The courier's own signature: kept as the courier's "sign". */
	private JsonObject addSign(Request r) {
		JsonObject c = server.store().courierById(r.get("userId"));
		Request.FilePart f = r.firstFile();
		if (c == null || !"courier".equals(r.get("signType"))) {
			return Reply.error(100005, "用户不存在");
		}
		if (f == null || f.bytes.length == 0) {
			return Reply.error(100005, "没有上传文件");
		}
		String name = keep(f, "sign" + Store.str(c, "courierId"));
		c.addProperty("sign", "/files/" + name);
		return Reply.ok(server.fileUrl(name));
	}

	private JsonObject delSign(Request r) {
		JsonObject c = server.store().courierById(r.get("id"));
		if (c == null || !"courier".equals(r.get("signType")) || Store.str(c, "sign").isEmpty()) {
			return Reply.error(100005, "没有签名");
		}
		server.store().files.remove(Store.str(c, "sign").substring("/files/".length()));
		c.addProperty("sign", "");
		return Reply.ok("");
	}
}
