package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The IM side of the backend: uploads of voice messages and signatures (/sign/addSign.action
 * stores the file and answers its URL), the articles of the message centre and their likes
 * (/article/*), and pushes. Placing an order or publishing an article sends it as JSON
 * {type, theme, messageId, data} over XMPP, from the push account of data.json "im", to the
 * couriers it concerns (an order: its company's couriers in its city; an article: every courier);
 * so do a red packet or a personal notice the company gives a courier, and the events of the
 * other modules (a customer's payment or choice of payment, a staff message). Each push is kept
 * under "pushes" with its receivers. Adding a friend links the two on the IM server: the friend's
 * account asks the courier's for a subscription.
 */
public class ImModule implements Router.Module {
	public static final int PUSH_ORDER = 1;
	public static final int PUSH_CONFIRM_PAYMENT = 2;
	public static final int PUSH_PAYMENT_FINISH = 3;
	public static final int PUSH_RED_PACKET = 4;
	public static final int PUSH_NEWS = 13;
	public static final int PUSH_PERSONAL_NEWS = 14;
	public static final int PUSH_STAFF_MESSAGE = 15;

	private static XMPPTCPConnection pusher;
	private final BackendServer server;

	public ImModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/sign/addSign.action", this::upload);
		router.add("/article/clickPraise.action", this::praise);
		router.add("/article/getPraiseList.action", this::praiseList);
	}

	private JsonObject upload(Request r) {
		Request.FilePart f = r.firstFile();
		if (f == null || f.bytes.length == 0) {
			return Reply.error(100001, "没有文件");
		}
		String name = r.get("uploadType") + "_" + r.get("userId") + "_" + server.store().files.size() + "_" + f.filename;
		return Reply.ok(server.putFile(name, f.bytes, f.contentType == null ? "application/octet-stream" : f.contentType));
	}

	private static JsonObject article(Store store, String id) {
		for (JsonElement e : store.root.getAsJsonArray("articles")) {
			if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject praise(Request r) {
		JsonObject a = article(server.store(), r.get("id"));
		String type = r.get("type");
		if (a == null || !("approval".equals(type) || "disapproval".equals(type))) {
			return Reply.error(100005, "文章不存在");
		}
		a.addProperty(type, a.get(type).getAsInt() + 1);
		return Reply.ok();
	}

	private JsonObject praiseList(Request r) {
		JsonArray list = new JsonArray();
		for (String id : r.get("ids").split(",")) {
			JsonObject a = article(server.store(), id.trim());
			if (a != null) {
				JsonObject v = new JsonObject();
				v.add("id", a.get("id"));
				v.add("approval", a.get("approval"));
				v.add("disapproval", a.get("disapproval"));
				list.add(v);
			}
		}
		return Reply.ok(list);
	}

	/** A customer's new order: stored open for grabbing and pushed to the couriers who may grab it. */
	public static void placeOrder(BackendServer server, JsonObject order) throws Exception {
		JsonObject push;
		List<String> to = new ArrayList<String>();
		synchronized (server.store()) {
			Store store = server.store();
			long now = System.currentTimeMillis();
			order.addProperty("status", 10);
			order.addProperty("orderTime", now);
			order.addProperty("acceptTime", 0L);
			order.addProperty("collectTime", now + order.get("collectInMin").getAsLong() * 60000L);
			order.addProperty("updateTime", now);
			order.addProperty("snatchBillsCount", 0);
			store.orders.add(order);
			for (JsonObject c : store.couriers) {
				if (Store.str(c, "companyId").equals(Store.str(order, "companyId"))
						&& Store.str(c.getAsJsonObject("area"), "cityCode").equals(Store.str(order, "cityCode"))) {
					to.add(Store.str(c.getAsJsonObject("im"), "node"));
				}
			}
			JsonObject data = new JsonObject();
			for (String key : new String[] {"orderId", "contactPerson", "provinceName", "cityName", "areaName",
					"addressDetail", "tag", "collectTime", "latitude", "longitude", "snatchBillsCount"}) {
				data.add(key, order.get(key));
			}
			data.addProperty("assign", 0);
			push = record(store, PUSH_ORDER, data, to);
		}
		send(server, push, to);
	}

	/** Publishes an article of data.json "articles" to every courier's message centre. */
	public static void publishArticle(BackendServer server, String articleId) throws Exception {
		JsonObject push;
		List<String> to = new ArrayList<String>();
		synchronized (server.store()) {
			Store store = server.store();
			for (JsonObject c : store.couriers) {
				to.add(Store.str(c.getAsJsonObject("im"), "node"));
			}
			push = record(store, PUSH_NEWS, article(store, articleId).deepCopy(), to);
		}
		send(server, push, to);
	}

	/** The company gives the courier a red packet of cash yuan: kept with their red packets and pushed to them. */
	public static void giveRedPacket(BackendServer server, String courierId, double cash) throws Exception {
		JsonObject data = new JsonObject();
		synchronized (server.store()) {
			JsonArray packets = server.store().root.getAsJsonArray("redPackets");
			long id = 1;
			for (JsonElement e : packets) {
				id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", id);
			p.addProperty("courierId", Long.parseLong(courierId));
			p.addProperty("cash", cash);
			p.addProperty("currencyType", 1);
			p.addProperty("validDate", "2030-12-31");
			p.addProperty("exchanged", false);
			packets.add(p);
			server.store().courierById(courierId).addProperty("hasEnvelopes", true);
			data.addProperty("userId", Long.parseLong(courierId));
			data.addProperty("amount", cash);
			data.addProperty("body", "您获得" + cash + "元红包");
		}
		send(server, PUSH_RED_PACKET, data, nodeOf(server, courierId));
	}

	/** The company's notice to one courier, shown at once in their personal centre. */
	public static void sendNotice(BackendServer server, String courierId, String title, String body) throws Exception {
		JsonObject data = new JsonObject();
		data.addProperty("title", title);
		data.addProperty("body", body);
		data.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
		data.addProperty("type", "2");
		send(server, PUSH_PERSONAL_NEWS, data, nodeOf(server, courierId));
	}

	/** Pushes what another module's event tells the couriers; a push that can't go is logged, the event stands. */
	static void pushEvent(BackendServer server, int type, JsonObject data, List<String> to) {
		try {
			send(server, type, data, to);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static List<String> nodeOf(BackendServer server, String courierId) {
		List<String> to = new ArrayList<String>();
		synchronized (server.store()) {
			JsonObject c = server.store().courierById(courierId);
			if (c != null) {
				to.add(Store.str(c.getAsJsonObject("im"), "node"));
			}
		}
		return to;
	}

	private static void send(BackendServer server, int type, JsonObject data, List<String> to) throws Exception {
		JsonObject push;
		synchronized (server.store()) {
			push = record(server.store(), type, data, to);
		}
		send(server, push, to);
	}

	/** Adding a friend: the friend's IM account asks the courier's for a subscription, on a thread of its own. */
	static void befriend(BackendServer server, String node, String friendNode) {
		JsonObject im = server.store().root.getAsJsonObject("im");
		String domain = Store.str(im, "domain");
		int port = Integer.parseInt(Store.str(im, "port"));
		JsonObject friend = server.store().courierByUuid(friendNode);
		if (friend == null) {
			return;
		}
		String password = Store.str(friend.getAsJsonObject("im"), "token");
		new Thread(() -> {
			try {
				XMPPTCPConnection session = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
						.setUsernameAndPassword(friendNode, password).setXmppDomain(domain)
						.setHostAddress(InetAddress.getByName(domain)).setPort(port).setResource("backend")
						.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
				session.connect().login();
				session.sendStanza(session.getStanzaFactory().buildPresenceStanza().ofType(Presence.Type.subscribe)
						.to(JidCreate.bareFrom(node + "@" + domain)).build());
				session.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	private static JsonObject record(Store store, int type, JsonObject data, List<String> to) {
		if (!store.root.has("pushes")) {
			store.root.add("pushes", new JsonArray());
		}
		JsonArray pushes = store.root.getAsJsonArray("pushes");
		String messageId = "m" + (pushes.size() + 1);
		data.addProperty("messageId", messageId);
		data.addProperty("theme", 0);
		JsonObject push = new JsonObject();
		push.addProperty("type", type);
		push.addProperty("theme", 0);
		push.addProperty("messageId", messageId);
		push.add("data", data);
		JsonObject kept = push.deepCopy();
		JsonArray receivers = new JsonArray();
		for (String node : to) {
			receivers.add(node);
		}
		kept.add("to", receivers);
		pushes.add(kept);
		return push;
	}

	private static synchronized void send(BackendServer server, JsonObject push, List<String> to) throws Exception {
		JsonObject im = server.store().root.getAsJsonObject("im");
		String domain = Store.str(im, "domain");
		if (pusher == null || !pusher.isAuthenticated()) {
			JsonObject account = im.getAsJsonObject("push");
			pusher = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setUsernameAndPassword(Store.str(account, "node"), Store.str(account, "token"))
					.setXmppDomain(domain).setHostAddress(InetAddress.getByName(domain))
					.setPort(Integer.parseInt(Store.str(im, "port")))
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
			pusher.connect().login();
		}
		for (String node : to) {
			pusher.sendStanza(pusher.getStanzaFactory().buildMessageStanza().to(JidCreate.from(node + "@" + domain))
					.ofType(Message.Type.normal).setBody(push.toString()).build());
		}
	}
}
