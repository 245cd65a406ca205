package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory data of the backend stand-in, loaded from the JSON data file. Handlers read and change
 * it under the server's lock.
 */
public class Store {
	public final JsonObject root;
	public final List<JsonObject> companies = new ArrayList<JsonObject>();
	public final List<JsonObject> couriers = new ArrayList<JsonObject>();
	public final List<JsonObject> orders = new ArrayList<JsonObject>();
	public final List<JsonObject> products = new ArrayList<JsonObject>();
	public final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
	public final Set<String> verifiedPhones = new HashSet<String>();
	public final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
	public final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	/** Reported courier locations by "courierId yyyy-MM-dd", oldest first. */
	public final Map<String, List<JsonObject>> tracks = new HashMap<String, List<JsonObject>>();

	public static class SmsCode {
		public final String code;
		public final long issuedAt;

		public SmsCode(String code, long issuedAt) {
			this.code = code;
			this.issuedAt = issuedAt;
		}
	}

	public static class StoredFile {
		public final byte[] bytes;
		public final String contentType;

		public StoredFile(byte[] bytes, String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}

	public Store(String dataPath) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8);
		root = JsonParser.parseString(text).getAsJsonObject();
		addAll(companies, root.getAsJsonArray("companies"));
		addAll(couriers, root.getAsJsonArray("couriers"));
		addAll(orders, root.getAsJsonArray("orders"));
		addAll(products, root.getAsJsonArray("products"));
		long now = System.currentTimeMillis();
		for (JsonObject o : orders) {
			long orderTime = now - o.get("orderAgoMin").getAsLong() * 60000L;
			o.addProperty("orderTime", orderTime);
			o.addProperty("acceptTime", o.has("courierId") ? orderTime + 60000L : 0L);
			o.addProperty("collectTime", now + o.get("collectInMin").getAsLong() * 60000L);
			o.addProperty("updateTime", orderTime);
			if (!o.has("snatchBillsCount")) {
				o.addProperty("snatchBillsCount", o.has("courierId") ? 1 : 0);
			}
		}
	}

	private static void addAll(List<JsonObject> list, JsonArray array) {
		if (array == null) {
			return;
		}
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public JsonObject company(String id) {
		for (JsonObject c : companies) {
			if (str(c, "id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	public JsonObject companyByName(String name) {
		for (JsonObject c : companies) {
			if (str(c, "name").equals(name)) {
				return c;
			}
		}
		return null;
	}

	public JsonObject courierByPhone(String phone) {
		for (JsonObject c : couriers) {
			if (str(c, "phoneNumber").equals(phone)) {
				return c;
			}
		}
		return null;
	}

	public JsonObject courierById(String courierId) {
		for (JsonObject c : couriers) {
			if (str(c, "courierId").equals(courierId)) {
				return c;
			}
		}
		return null;
	}

	/** The caller named by its IM node, sent by the app as uuid / courierUuid. */
	public JsonObject courierByUuid(String uuid) {
		for (JsonObject c : couriers) {
			if (str(c.getAsJsonObject("im"), "node").equals(uuid)) {
				return c;
			}
		}
		return null;
	}

	public JsonObject order(String orderId) {
		for (JsonObject o : orders) {
			if (str(o, "orderId").equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	public JsonObject product(String productId) {
		for (JsonObject p : products) {
			if (str(p, "productId").equals(productId)) {
				return p;
			}
		}
		return null;
	}

	public int nextCourierId() {
		int max = 1000;
		for (JsonObject c : couriers) {
			max = Math.max(max, c.get("courierId").getAsInt());
		}
		return max + 1;
	}

	public String nextCompanyId() {
		int max = 10;
		for (JsonObject c : companies) {
			max = Math.max(max, Integer.parseInt(str(c, "id")));
		}
		return String.valueOf(max + 1);
	}
}
