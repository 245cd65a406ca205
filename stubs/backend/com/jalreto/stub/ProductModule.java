package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * /product/*: the caller's company's products, 10 a page, searched by name or destination; their
 * destination zones, weight sections and price lists. A courier's own prices, promotion times and
 * whether they are enabled are kept per courier ("ownPrices", made on first save) and win over the
 * company's list prices on later reads.
 */
public class ProductModule implements Router.Module {
	public static final int PAGE_SIZE = 10;
	private final BackendServer server;

	public ProductModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/product/getProductList.action", this::list);
		router.add("/product/getProductDetail.action", this::detail);
		router.add("/product/getdesPartitionList.action", r -> rowsOf(r, "productZones"));
		router.add("/product/getdesWeightList.action", r -> rowsOf(r, "productWeights"));
		router.add("/product/getProductPriceDetail.action", this::prices);
		router.add("/product/getProductPriceDetail2.action", this::pricesCn);
		router.add("/product/setCourierSelfPriceEnableDisable.action", this::enable);
		router.add("/product/saveCourierDefinePrice.action", this::save);
		router.add("/product/saveCourierDefinePriceHome.action", this::saveCn);
	}

	private JsonObject list(Request r) {
		JsonObject c = server.store().courierById(r.get("courierId"));
		if (c == null || !Store.str(c, "companyId").equals(r.get("companyId"))) {
			return Reply.error(100005, "参数错误");
		}
		String keyWords = r.get("keyWords").trim();
		int page = Math.max(1, Integer.parseInt(r.has("currentPage") ? r.get("currentPage") : "1"));
		JsonArray list = new JsonArray();
		int index = 0;
		for (JsonObject p : server.store().products) {
			if (!Store.str(p, "companyId").equals(r.get("companyId"))) {
				continue;
			}
			if (!keyWords.isEmpty() && !Store.str(p, "productName").contains(keyWords)
					&& !Store.str(p, "destinations").contains(keyWords)) {
				continue;
			}
			if (index >= (page - 1) * PAGE_SIZE && index < page * PAGE_SIZE) {
				JsonObject row = new JsonObject();
				for (String key : new String[] {"productId", "productName", "productIntro", "surplusTime", "promotionStatus"}) {
					row.add(key, p.get(key));
				}
				list.add(row);
			}
			index++;
		}
		return Reply.ok(list);
	}

	private JsonObject detail(Request r) {
		JsonObject c = server.store().courierById(r.get("courierId"));
		JsonObject p = server.store().product(r.get("productId"));
		if (c == null || p == null || !Store.str(p, "companyId").equals(Store.str(c, "companyId"))) {
			return Reply.error(100005, "产品不存在");
		}
		JsonObject d = p.deepCopy();
		d.remove("companyId");
		d.remove("destinations");
		JsonObject own = own().getAsJsonObject(Store.str(c, "courierId") + "/" + Store.str(p, "productId"));
		if (own != null && own.has("status")) {
			d.add("enableUD", own.get("status"));
		}
		return Reply.ok(d);
	}

	/** The product the caller may see, or null when either is unknown or of another company. */
	private JsonObject productOf(Request r) {
		JsonObject c = server.store().courierById(r.get("courierId"));
		JsonObject p = server.store().product(r.get("productId"));
		if (c == null || p == null || !Store.str(p, "companyId").equals(Store.str(c, "companyId"))) {
			return null;
		}
		return p;
	}

	/** The rows of the data list under key that belong to the requested product. */
	private JsonObject rowsOf(Request r, String key) {
		if (productOf(r) == null) {
			return Reply.error(100005, "产品不存在");
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : server.store().root.getAsJsonArray(key)) {
			JsonObject row = e.getAsJsonObject();
			if (Store.str(row, "productId").equals(r.get("productId"))) {
				JsonObject copy = row.deepCopy();
				copy.remove("productId");
				rows.add(copy);
			}
		}
		return Reply.ok(rows);
	}

	/** Per-courier state: "courierId/productId" -> {status, times, prices by key}. */
	private JsonObject own() {
		JsonObject root = server.store().root;
		if (!root.has("ownPrices")) {
			root.add("ownPrices", new JsonObject());
		}
		return root.getAsJsonObject("ownPrices");
	}

	private JsonObject own(String courierId, String productId) {
		String key = courierId + "/" + productId;
		if (!own().has(key)) {
			JsonObject o = new JsonObject();
			o.add("prices", new JsonObject());
			o.add("times", new JsonObject());
			own().add(key, o);
		}
		return own().getAsJsonObject(key);
	}

	private static final String[] TIMES = {"startTime1", "endTime1", "startTime2", "endTime2"};

	private void putTimes(JsonObject reply, JsonObject own, String key) {
		JsonObject t = own == null ? null : own.getAsJsonObject("times").getAsJsonObject(key);
		for (String name : TIMES) {
			reply.addProperty(name, t == null || !t.has(name) ? 0L : t.get(name).getAsLong());
		}
	}

	/** International list: the segments of a packing type and destination zone, own prices over list prices. */
	private JsonObject prices(Request r) {
		if (productOf(r) == null) {
			return Reply.error(100005, "产品不存在");
		}
		JsonObject own = own().getAsJsonObject(r.get("courierId") + "/" + r.get("productId"));
		String scheme = r.get("packingType") + "/" + r.get("destZoneNo");
		JsonArray segments = new JsonArray();
		JsonObject segment = null;
		for (JsonElement e : server.store().root.getAsJsonArray("productPrices")) {
			JsonObject row = e.getAsJsonObject();
			if (!Store.str(row, "productId").equals(r.get("productId"))
					|| !(Store.str(row, "packingType") + "/" + Store.str(row, "destZoneNo")).equals(scheme)) {
				continue;
			}
			if (segment == null || !Store.str(segment, "segment").equals(Store.str(row, "segment"))) {
				segment = new JsonObject();
				segment.add("segment", row.get("segment"));
				segment.add("segmentType", row.get("segmentType"));
				segment.add("detail", new JsonArray());
				segments.add(segment);
			}
			JsonObject d = row.deepCopy();
			for (String k : new String[] {"productId", "packingType", "destZoneNo", "segment"}) {
				d.remove(k);
			}
			JsonObject mine = own == null ? null : own.getAsJsonObject("prices").getAsJsonObject(scheme + "/" + Store.str(row, "quoteSN"));
			if (mine != null) {
				for (String k : mine.keySet()) {
					d.add(k, mine.get(k));
				}
			}
			segment.getAsJsonArray("detail").add(d);
		}
		JsonObject reply = new JsonObject();
		putTimes(reply, own, scheme);
		reply.add("detail", segments);
		return Reply.ok(reply);
	}

	/** Mainland list: one row per destination zone with the first and unit weight price of one price type. */
	private JsonObject pricesCn(Request r) {
		if (productOf(r) == null) {
			return Reply.error(100005, "产品不存在");
		}
		JsonObject own = own().getAsJsonObject(r.get("courierId") + "/" + r.get("productId"));
		String scheme = r.get("packingType") + "/" + r.get("priceType");
		JsonArray rows = new JsonArray();
		for (JsonElement e : server.store().root.getAsJsonArray("productPricesCn")) {
			JsonObject row = e.getAsJsonObject();
			if (!Store.str(row, "productId").equals(r.get("productId"))
					|| !Store.str(row, "packingType").equals(r.get("packingType"))) {
				continue;
			}
			JsonArray list = row.getAsJsonObject("prices").getAsJsonArray(r.get("priceType"));
			if (list == null) {
				return Reply.error(100005, "价格类型错误");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] {"segmentSn", "destZoneNo", "destZoneName", "quoteSn"}) {
				d.add(k, row.get(k));
			}
			JsonObject mine = own == null ? null : own.getAsJsonObject("prices").getAsJsonObject(scheme + "/" + Store.str(row, "quoteSn"));
			d.add("firstWeightPrice", mine != null ? mine.get("firstWeightPrice") : list.get(0));
			d.add("unitWeightPrice", mine != null ? mine.get("unitWeightPrice") : list.get(1));
			rows.add(d);
		}
		JsonObject reply = new JsonObject();
		reply.add("detail", rows);
		putTimes(reply, own, r.get("packingType"));
		return Reply.ok(reply);
	}

	private JsonObject enable(Request r) {
		if (productOf(r) == null) {
			return Reply.error(100005, "产品不存在");
		}
		if (!r.get("status").equals("0") && !r.get("status").equals("1")) {
			return Reply.error(100005, "参数错误");
		}
		own(r.get("courierId"), r.get("productId")).addProperty("status", Integer.parseInt(r.get("status")));
		return Reply.ok();
	}

	/** The priceJson form field as an object whose courier may price its product, or null. */
	private JsonObject priceJson(Request r) {
		JsonObject json;
		try {
			json = JsonParser.parseString(r.get("priceJson")).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
		Request who = new Request();
		who.params.put("courierId", Store.str(json, "courierId"));
		who.params.put("productId", Store.str(json, "productId"));
		return productOf(who) == null || !json.has("detail") ? null : json;
	}

	private JsonObject save(Request r) {
		JsonObject json = priceJson(r);
		if (json == null) {
			return Reply.error(100005, "参数错误");
		}
		JsonObject own = own(Store.str(json, "courierId"), Store.str(json, "productId"));
		String scheme = Store.str(json, "packing") + "/" + Store.str(json, "destZone");
		for (JsonElement e : json.getAsJsonArray("detail")) {
			JsonObject d = e.getAsJsonObject();
			JsonObject mine = new JsonObject();
			for (String k : new String[] {"strikePrice", "costPrice", "promotionPrice", "upcomingPrice"}) {
				mine.addProperty(k, Store.str(d, k));
			}
			own.getAsJsonObject("prices").add(scheme + "/" + Store.str(d, "quoteSN"), mine);
		}
		own.getAsJsonObject("times").add(scheme, times(json));
		own.addProperty("status", 1);
		return Reply.ok();
	}

	private JsonObject saveCn(Request r) {
		JsonObject json = priceJson(r);
		if (json == null || "2".equals(Store.str(json, "priceType"))) {
			return Reply.error(100005, "参数错误");
		}
		JsonObject own = own(Store.str(json, "courierId"), Store.str(json, "productId"));
		String scheme = Store.str(json, "packingType") + "/" + Store.str(json, "priceType");
		for (JsonElement e : json.getAsJsonArray("detail")) {
			JsonObject d = e.getAsJsonObject();
			JsonObject mine = new JsonObject();
			mine.addProperty("firstWeightPrice", Store.str(d, "firstWeightPrice"));
			mine.addProperty("unitWeightPrice", Store.str(d, "unitWeightPrice"));
			own.getAsJsonObject("prices").add(scheme + "/" + Store.str(d, "quoteSn"), mine);
		}
		if ("4".equals(Store.str(json, "priceType"))) {
			own.getAsJsonObject("times").add(Store.str(json, "packingType"), times(json));
		}
		own.addProperty("status", 1);
		return Reply.ok();
	}

	private static JsonObject times(JsonObject json) {
		JsonObject t = new JsonObject();
		for (String name : TIMES) {
			String v = Store.str(json, name);
			t.addProperty(name, v.isEmpty() ? 0L : Long.parseLong(v));
		}
		return t;
	}
}
