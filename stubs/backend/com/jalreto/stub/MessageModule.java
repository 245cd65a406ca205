package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /message/* of the staff communication: group messages ("news", each with its receivers and
 * their read state, pushed to the receivers), who is online (the staff record's online flag), and the friends list grouped
 * by the friend's department.
 */
public class MessageModule implements Router.Module {
	private final BackendServer server;

	public MessageModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/message/getFriends.action", this::friends);
		router.add("/message/sendNews.action", this::sendNews);
		router.add("/message/whetherOnline.action", this::whetherOnline);
		router.add("/message/getCommunicationList.action", this::communicationList);
		router.add("/message/getNewData.action", this::groupList);
		router.add("/message/getNewDetail.action", this::groupDetail);
	}

	private static JsonObject receiver(JsonObject news, String uuid) {
		for (JsonElement e : news.getAsJsonArray("to")) {
			if (Store.str(e.getAsJsonObject(), "uuid").equals(uuid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The news that uuid sent or received, newest first. */
	private static List<JsonObject> newsOf(Store store, String uuid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : ManageModule.objects(store, "news")) {
			if (Store.str(n, "fromUuid").equals(uuid) || receiver(n, uuid) != null) {
				list.add(n);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
			}
		});
		return list;
	}

	private JsonObject friends(Request r) {
		Store store = server.store();
		String uuid = r.get("uuid");
		if (ManageModule.staffByUuid(store, uuid) == null) {
			return Reply.error(100077, "用户不存在");
		}
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonObject f : ManageModule.objects(store, "friends")) {
			if (!Store.str(f, "uuid").equals(uuid)) {
				continue;
			}
			JsonObject s = ManageModule.staffByUuid(store, Store.str(f, "friendUuid"));
			if (s == null) {
				continue;
			}
			JsonObject member = ManageModule.staffView(store, s, uuid);
			String group = Store.str(member, "departmentName");
			if (!groups.containsKey(group)) {
				groups.put(group, new JsonArray());
			}
			groups.get(group).add(member);
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("groupName", g.getKey());
			o.add("members", g.getValue());
			list.add(o);
		}
		return Reply.ok(list);
	}

	/** toUuid and toName are parallel comma lists; receivers without an IM node ("null") are skipped. */
	private JsonObject sendNews(Request r) {
		Store store = server.store();
		String from = r.get("fromUuid");
		if (ManageModule.staffByUuid(store, from) == null) {
			return Reply.error(100077, "用户不存在");
		}
		String[] uuids = r.get("toUuid").split(",");
		String[] names = r.get("toName").split(",");
		JsonArray to = new JsonArray();
		for (int i = 0; i < uuids.length; i++) {
			String uuid = uuids[i].trim();
			if (uuid.isEmpty() || "null".equals(uuid)) {
				continue;
			}
			JsonObject t = new JsonObject();
			t.addProperty("uuid", uuid);
			t.addProperty("name", i < names.length ? names[i] : "");
			t.addProperty("read", false);
			to.add(t);
		}
		int smsCount = r.get("smsCount").matches("\\d+") ? Integer.parseInt(r.get("smsCount")) : 0;
		if (to.size() == 0 && smsCount == 0) {
			return Reply.error(100079, "请选择接收人");
		}
		if (r.get("title").trim().isEmpty() || r.get("message").trim().isEmpty()) {
			return Reply.error(100079, "标题和内容不能为空");
		}
		long autoId = 1;
		for (JsonObject n : ManageModule.objects(store, "news")) {
			autoId = Math.max(autoId, n.get("autoId").getAsLong() + 1);
		}
		JsonObject n = new JsonObject();
		n.addProperty("autoId", autoId);
		n.addProperty("fromUuid", from);
		n.addProperty("fromName", r.get("name"));
		n.addProperty("deptId", r.get("deptId"));
		n.addProperty("title", r.get("title"));
		n.addProperty("message", r.get("message"));
		n.addProperty("time", System.currentTimeMillis());
		n.addProperty("sendType", r.get("sendType"));
		n.addProperty("smsCount", smsCount);
		n.add("to", to);
		ManageModule.array(store, "news").add(n);
		JsonObject data = new JsonObject();
		data.addProperty("id", autoId);
		data.addProperty("type", 2);
		data.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		data.addProperty("title", r.get("title"));
		data.addProperty("summary", r.get("message"));
		data.addProperty("body", r.get("message"));
		List<String> nodes = new ArrayList<String>();
		for (JsonElement t : to) {
			nodes.add(Store.str(t.getAsJsonObject(), "uuid"));
		}
		ImModule.pushEvent(server, ImModule.PUSH_STAFF_MESSAGE, data, nodes);
		return Reply.ok();
	}

	/** The comma list of those named who are not online (no app account counts as offline). */
	private JsonObject whetherOnline(Request r) {
		Store store = server.store();
		StringBuilder offline = new StringBuilder();
		for (String uuid : r.get("uuids").split(",")) {
			JsonObject s = ManageModule.staffByUuid(store, uuid.trim());
			if (s == null || !s.has("online") || !s.get("online").getAsBoolean()) {
				if (offline.length() > 0) {
					offline.append(',');
				}
				offline.append(uuid.trim());
			}
		}
		return Reply.ok(offline.toString());
	}

	/** NewsEntity list: type 1 received, 0 sent; name is the sender. */
	private JsonObject communicationList(Request r) {
		Store store = server.store();
		String uuid = r.get("uuid");
		JsonArray list = new JsonArray();
		for (JsonObject n : newsOf(store, uuid)) {
			JsonObject o = new JsonObject();
			o.addProperty("title", Store.str(n, "title"));
			o.addProperty("time", Store.str(n, "time"));
			o.addProperty("message", Store.str(n, "message"));
			o.addProperty("type", Store.str(n, "fromUuid").equals(uuid) ? 0 : 1);
			o.addProperty("name", Store.str(n, "fromName"));
			list.add(o);
		}
		return Reply.ok(list);
	}

	/** GroupDto list; unread is 1 for a received message not yet opened. */
	private JsonObject groupList(Request r) {
		Store store = server.store();
		String uuid = r.get("fromuuid");
		JsonArray list = new JsonArray();
		for (JsonObject n : newsOf(store, uuid)) {
			JsonObject me = receiver(n, uuid);
			StringBuilder to = new StringBuilder();
			for (JsonElement e : n.getAsJsonArray("to")) {
				if (to.length() > 0) {
					to.append(',');
				}
				to.append(Store.str(e.getAsJsonObject(), "uuid"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("autoId", Store.str(n, "autoId"));
			o.addProperty("unread", me != null && !me.get("read").getAsBoolean() ? 1 : 0);
			o.addProperty("touuid", to.toString());
			o.addProperty("title", Store.str(n, "title"));
			o.addProperty("message", Store.str(n, "message"));
			o.addProperty("count", n.getAsJsonArray("to").size());
			o.addProperty("fromuuid", Store.str(n, "fromUuid"));
			o.addProperty("fromName", Store.str(n, "fromName"));
			o.add("cTime", n.get("time"));
			list.add(o);
		}
		return Reply.ok(list);
	}

	/** Opening a received message marks it read for that receiver. */
	private JsonObject groupDetail(Request r) {
		Store store = server.store();
		String uuid = r.get("uuid");
		for (JsonObject n : ManageModule.objects(store, "news")) {
			if (!Store.str(n, "autoId").equals(r.get("autoId"))) {
				continue;
			}
			JsonObject me = receiver(n, uuid);
			if (me == null && !Store.str(n, "fromUuid").equals(uuid)) {
				return Reply.error(100080, "无权查看该消息");
			}
			if (me != null) {
				me.addProperty("read", true);
			}
			JsonArray data = new JsonArray();
			for (JsonElement e : n.getAsJsonArray("to")) {
				JsonObject d = new JsonObject();
				d.addProperty("name", Store.str(e.getAsJsonObject(), "name"));
				data.add(d);
			}
			JsonObject o = new JsonObject();
			o.addProperty("title", Store.str(n, "title"));
			o.addProperty("message", Store.str(n, "message"));
			o.add("data", data);
			return Reply.ok(o);
		}
		return Reply.error(100080, "消息不存在");
	}
}
