package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * /product/*: the caller's company's products, 10 a page, searched by name or destination.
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
		return Reply.ok(d);
	}
}
