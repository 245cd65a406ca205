package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * /snatchBills/* and /order/*: new orders open for grabbing, grabbing one, the caller's received
 * orders, an order's detail, binding waybills to it and its payment (a QR code the customer pays
 * by, or cash the courier confirms; the customer's payment or choice of payment is pushed to the
 * courier); the receipts of pushed messages. Status 10 = open for
 * grabbing, 30 to pick up, 40 binding, 50 bound, 60 to pay, 70 done. paymentType 1 = cash,
 * 3 = online.
 */
public class OrderModule implements Router.Module {
	private static final String[] INTERNAL = {"companyId", "orderAgoMin", "collectInMin", "updateTime", "snatchBillsCount", "waybills"};
	private final BackendServer server;

	public OrderModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/snatchBills/getSnatchBillsList.action", this::snatchList);
		router.add("/snatchBills/editSnatchBills.action", this::snatch);
		router.add("/order/getReceivedOrders.action", this::receivedOrders);
		router.add("/order/getOrderDetil.action", this::orderDetail);
		router.add("/order/saveWaybill.action", this::saveWaybill);
		router.add("/order/generatorQrCode.action", this::qrCode);
		router.add("/payment/changePayType.action", this::changePayType);
		router.add("/payment/paymentConfirm.action", this::paymentConfirm);
		router.add("/payment/payOrder.action", this::payOrder);
		router.add("/payment/choosePayType.action", this::choosePayType);
		router.add("/message/callback.action", this::callback);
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

	/** The caller's order, or null. */
	private JsonObject ownOrder(Request r) {
		JsonObject o = server.store().order(r.get("orderId"));
		return o != null && Store.str(o, "courierId").equals(r.get("courierId")) ? o : null;
	}

	private static List<String> waybills(String joined) {
		List<String> list = new ArrayList<String>();
		for (String w : joined.split(",")) {
			if (!w.trim().isEmpty()) {
				list.add(w.trim());
			}
		}
		return list;
	}

	/** With courierId: the caller's order as bean OrderDetailEntity reads it; with orderId only: its waybills (WaybillModule). */
	private JsonObject orderDetail(Request r) {
		if (!r.has("courierId")) {
			return WaybillModule.waybillList(server.store(), r);
		}
		JsonObject o = ownOrder(r);
		if (o == null) {
			return Reply.error(100005, "订单不存在");
		}
		JsonObject v = new JsonObject();
		for (String key : new String[] {"orderId", "provinceName", "cityName", "areaName", "addressDetail", "tag",
				"quantity", "weight", "contactPerson", "contactPhone", "collectTime", "latitude", "longitude", "userUuid"}) {
			v.addProperty(key, Store.str(o, key));
		}
		if (o.has("waybill")) {
			v.add("waybill", o.get("waybill"));
		}
		for (String key : new String[] {"status", "price", "isFirstOrder", "orderFrom", "paymentType"}) {
			if (o.has(key)) {
				v.add(key, o.get(key));
			}
		}
		return Reply.ok(v);
	}

	/**
	 * Binds the waybill numbers to the caller's order. Numbers bound to another order are refused
	 * (resultText = those numbers). isAll "0" keeps a draft (binding); "1" with payType "0" and a
	 * price makes the order wait for payment by QR code, otherwise it is done ("-1" = nothing to pay).
	 */
	private JsonObject saveWaybill(Request r) {
		JsonObject o = ownOrder(r);
		if (o == null) {
			return Reply.error(100005, "订单不存在");
		}
		int status = o.get("status").getAsInt();
		if (status != 30 && status != 40) {
			return Reply.error(100005, "订单不能再绑定运单");
		}
		List<String> numbers = waybills(r.get("waybill"));
		JsonArray used = new JsonArray();
		for (JsonObject other : server.store().orders) {
			if (other != o) {
				for (String w : waybills(Store.str(other, "waybill"))) {
					if (numbers.contains(w)) {
						used.add(w);
					}
				}
			}
		}
		if (used.size() > 0) {
			JsonObject e = Reply.error(100008, "");
			e.add("resultText", used);
			return e;
		}
		long now = System.currentTimeMillis();
		o.addProperty("waybill", String.join(",", numbers));
		o.addProperty("updateTime", now);
		if (!"1".equals(r.get("isAll"))) {
			o.addProperty("status", 40);
			return Reply.ok("");
		}
		o.addProperty("collectedTime", now);
		double price = r.get("price").isEmpty() ? 0 : Double.parseDouble(r.get("price"));
		if ("0".equals(r.get("payType")) && price > 0) {
			o.addProperty("status", 60);
			o.addProperty("price", price);
			o.addProperty("payId", "P" + Store.str(o, "orderId"));
			return Reply.ok(qrView(o));
		}
		o.addProperty("status", 70);
		o.addProperty("price", price);
		JsonObject v = new JsonObject();
		v.addProperty("payId", "");
		v.addProperty("qrCode", "-1");
		v.add("isFirstOrder", o.get("isFirstOrder"));
		return Reply.ok(v);
	}

	/** bean QrCodeEntity of an order waiting for payment: the QR code image encodes the pay link. */
	private JsonObject qrView(JsonObject o) {
		String payId = Store.str(o, "payId");
		String name = "pay-" + payId + ".png";
		if (!server.store().files.containsKey(name)) {
			server.store().files.put(name, new Store.StoredFile(QrImage.png(server.baseUrl() + "/payment/payOrder.action?payId="
					+ payId, 240), "image/png"));
		}
		JsonObject v = new JsonObject();
		v.addProperty("payId", payId);
		v.addProperty("qrCode", server.fileUrl(name));
		v.add("isFirstOrder", o.get("isFirstOrder"));
		return v;
	}

	private JsonObject qrCode(Request r) {
		JsonObject o = ownOrder(r);
		if (o == null || o.get("status").getAsInt() != 60) {
			return Reply.error(100005, "订单不在待支付状态");
		}
		return Reply.ok(qrView(o));
	}

	/** payType "-1": the courier asks the customer to pay offline instead; kept until the customer answers. */
	private JsonObject changePayType(Request r) {
		JsonObject o = ownOrder(r);
		if (o == null || o.get("status").getAsInt() != 60) {
			return Reply.error(100005, "订单不在待支付状态");
		}
		if (r.has("payType")) {
			o.addProperty("payTypeRequest", r.get("payType"));
			o.addProperty("updateTime", System.currentTimeMillis());
		}
		return Reply.ok(Store.str(o, "payTypeRequest"));
	}

	/** The courier confirms that the customer paid in cash (an order of "my waybills": the payment the customer chose). */
	private JsonObject paymentConfirm(Request r) {
		JsonObject o = ownOrder(r);
		if (o != null && o.get("status").getAsInt() == 1025) {
			o.addProperty("status", 1029);
			o.addProperty("updateTime", System.currentTimeMillis());
			return Reply.ok("");
		}
		if (o == null || o.get("status").getAsInt() != 60) {
			return Reply.error(100005, "订单不在待支付状态");
		}
		o.addProperty("status", 70);
		o.addProperty("paymentType", 1);
		o.addProperty("updateTime", System.currentTimeMillis());
		return Reply.ok("");
	}

	/** The customer pays online through the link in the order's QR code. */
	private JsonObject payOrder(Request r) {
		for (JsonObject o : server.store().orders) {
			if (!r.get("payId").isEmpty() && Store.str(o, "payId").equals(r.get("payId"))) {
				if (o.get("status").getAsInt() != 60) {
					return Reply.error(100005, "订单不在待支付状态");
				}
				o.addProperty("status", 70);
				o.addProperty("paymentType", 3);
				o.addProperty("updateTime", System.currentTimeMillis());
				pushPayment(o, ImModule.PUSH_PAYMENT_FINISH, "3");
				return Reply.ok("");
			}
		}
		return Reply.error(100005, "订单不存在");
	}

	/** The customer's answer to the courier's change of payment: the type chosen goes to the courier to confirm. */
	private JsonObject choosePayType(Request r) {
		JsonObject o = server.store().order(r.get("orderId"));
		if (o == null || o.get("status").getAsInt() != 60 || !o.has("payTypeRequest")) {
			return Reply.error(100005, "订单不在待支付状态");
		}
		o.addProperty("payTypeAnswer", r.get("paymentType"));
		pushPayment(o, ImModule.PUSH_CONFIRM_PAYMENT, r.get("paymentType"));
		return Reply.ok("");
	}

	private void pushPayment(JsonObject o, int type, String paymentType) {
		JsonObject data = new JsonObject();
		data.addProperty("orderId", Store.str(o, "orderId"));
		data.addProperty("paymentType", paymentType);
		ImModule.pushEvent(server, type, data, ImModule.nodeOf(server, Store.str(o, "courierId")));
	}

	/** Receipt of a pushed message: operateType "0" accepted, "1" declined. */
	private JsonObject callback(Request r) {
		JsonObject receipt = new JsonObject();
		for (String key : new String[] {"messageId", "operateType", "courierUuid"}) {
			receipt.addProperty(key, r.get(key));
		}
		receipt.addProperty("time", System.currentTimeMillis());
		JsonElement receipts = server.store().root.get("receipts");
		if (receipts == null) {
			receipts = new JsonArray();
			server.store().root.add("receipts", receipts);
		}
		receipts.getAsJsonArray().add(receipt);
		return Reply.ok("");
	}
}
