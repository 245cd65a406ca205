package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * /activity/*: red packets of the caller ("redPackets"), the invite activity, its rules and
 * winners ("redPacketActivity"); exchanging red packets into the balance.
 */
public class ActivityModule implements Router.Module {
	private final BackendServer server;

	public ActivityModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/activity/isExistsAwardEnvelopes.action", this::hasEnvelopes);
		router.add("/activity/getRewardEnvelopesTopFour.action", this::topFour);
		router.add("/activity/getRewardEnvelopesList.action", this::list);
		router.add("/activity/getActivityWinnersList.action", r -> Reply.ok(activity().getAsJsonArray("winners").deepCopy()));
		router.add("/activity/getActivityAwardDetail.action", r -> Reply.ok(activity().getAsJsonObject("rule").deepCopy()));
		router.add("/payment/applyForRewardEnvelopesExchange.action", this::exchange);
	}

	private JsonObject activity() {
		return server.store().root.getAsJsonObject("redPacketActivity");
	}

	private JsonObject hasEnvelopes(Request r) {
		JsonObject courier = server.store().courierByUuid(r.get("courierUuid"));
		if (courier == null) {
			return Reply.error(100005, "用户不存在");
		}
		return Reply.ok(new JsonPrimitive(courier.get("hasEnvelopes").getAsBoolean()));
	}

	/** The caller's red packets, exchanged or not. */
	private List<JsonObject> packets(JsonObject courier, boolean exchanged) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : server.store().root.getAsJsonArray("redPackets")) {
			JsonObject p = e.getAsJsonObject();
			if (Store.str(p, "courierId").equals(Store.str(courier, "courierId")) && p.get("exchanged").getAsBoolean() == exchanged) {
				list.add(p);
			}
		}
		return list;
	}

	private static JsonObject rewardView(JsonObject p) {
		JsonObject v = new JsonObject();
		for (String key : new String[] {"id", "cash", "currencyType", "validDate"}) {
			v.add(key, p.get(key));
		}
		return v;
	}

	private JsonObject topFour(Request r) {
		JsonObject courier = server.store().courierByUuid(r.get("courierUuid"));
		if (courier == null) {
			return Reply.error(100005, "用户不存在");
		}
		List<JsonObject> open = packets(courier, false);
		JsonArray rewards = new JsonArray();
		for (int i = 0; i < open.size() && i < 4; i++) {
			rewards.add(rewardView(open.get(i)));
		}
		JsonObject collect = new JsonObject();
		collect.addProperty("isMore", open.size() > 4);
		collect.addProperty("times", open.size() + packets(courier, true).size());
		collect.add("rewards", rewards);
		JsonObject reply = new JsonObject();
		reply.add("recommondReward", activity().getAsJsonObject("recommondReward").deepCopy());
		reply.add("collectReward", collect);
		return Reply.ok(reply);
	}

	private JsonObject list(Request r) {
		JsonObject courier = server.store().courierByUuid(r.get("courierUuid"));
		if (courier == null) {
			return Reply.error(100005, "用户不存在");
		}
		JsonArray rewards = new JsonArray();
		double total = 0;
		for (JsonObject p : packets(courier, false)) {
			rewards.add(rewardView(p));
			total += p.get("cash").getAsDouble();
		}
		JsonObject reply = new JsonObject();
		reply.add("rewards", rewards);
		reply.addProperty("total", WalletModule.money(total));
		reply.addProperty("currencyType", 1);
		return Reply.ok(reply);
	}

	/** rewardIds: one id or "id1,id2,"; every one must be the caller's and not yet exchanged. */
	private JsonObject exchange(Request r) {
		Store store = server.store();
		JsonObject courier = store.courierByUuid(r.get("courierUuid"));
		if (courier == null) {
			return Reply.error(100005, "用户不存在");
		}
		List<JsonObject> open = packets(courier, false);
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (String id : r.get("rewardIds").split(",")) {
			JsonObject found = null;
			for (JsonObject p : open) {
				if (Store.str(p, "id").equals(id.trim())) {
					found = p;
				}
			}
			if (found == null || chosen.contains(found)) {
				return Reply.error(100005, "红包不存在或已兑换");
			}
			chosen.add(found);
		}
		double total = 0;
		for (JsonObject p : chosen) {
			p.addProperty("exchanged", true);
			total += p.get("cash").getAsDouble();
		}
		courier.addProperty("hasEnvelopes", open.size() > chosen.size());
		WalletModule.addTrade(store, courier, 4, total, 2, chosen.size() + "个红包兑换");
		return Reply.ok();
	}
}
