package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * /payment/*, /cash/*, /integral/* and the wallet's SMS checks: a courier's balance (the courier's
 * sumMoney), credits (integral), trades, payout accounts, withdraw password, credit exchange and
 * quick payments. Each courier's wallet is an entry of "wallets"; quick payments are kept in
 * "fastPayments" and stay unpaid until /payment/payFastPayment.action (the payer's side) pays them.
 */
public class WalletModule implements Router.Module {
	static final int PAGE_SIZE = 10;
	private static final long DAY_MS = 24 * 60 * 60 * 1000L;
	private final BackendServer server;
	private final SecureRandom random = new SecureRandom();

	public WalletModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/payment/findUserAccount.action", this::userAccount);
		router.add("/cash/queryAccountTradeTypeDetail.action", this::tradeDetail);
		router.add("/payment/getDefalutAccountByUuid.action", this::defaultAccount);
		router.add("/payment/findTransferInfo.action", this::transferInfo);
		router.add("/payment/withdrawCashForCourier.action", this::withdraw);
		router.add("/captcha/sms/sendCaptcha.action", this::sendCaptcha);
		router.add("/captcha/sms/verifyCaptchaNew.action", this::verifyCaptcha);
		router.add("/cash/setExtractCashPwd.action", this::setPassword);
		router.add("/cash/modifyExtractCashPwd.action", this::modifyPassword);
		router.add("/cash/addCourierCashAccount.action", this::addAccount);
		router.add("/cash/queryCourierCashAccountList.action", this::accountList);
		router.add("/cash/setCourierDefaultCashAccount.action", this::setDefault);
		router.add("/cash/getBankList.action", r -> Reply.ok(store().root.getAsJsonArray("banks").deepCopy()));
		router.add("/payment/generatorQrCodeForFastPayment.action", this::newFastPayment);
		router.add("/payment/findFastPaymentResult.action", this::fastPaymentResult);
		router.add("/payment/payFastPayment.action", this::payFastPayment);
		router.add("/integral/findCourierIntegralDetail.action", this::credits);
		router.add("/payment/applyForIntegralExchange.action", this::exchangeCredits);
	}

	private Store store() {
		return server.store();
	}

	/** The wallet of the courier, with the times of its records made absolute. */
	static JsonObject wallet(Store store, JsonObject courier) {
		for (JsonElement e : store.root.getAsJsonArray("wallets")) {
			JsonObject w = e.getAsJsonObject();
			if (Store.str(w, "courierId").equals(Store.str(courier, "courierId"))) {
				stamp(w.getAsJsonArray("trades"));
				stamp(w.getAsJsonArray("credits"));
				return w;
			}
		}
		JsonObject w = new JsonObject();
		w.add("courierId", courier.get("courierId"));
		w.addProperty("withdrawPassword", "");
		w.addProperty("frozen", 0);
		w.add("accounts", new JsonArray());
		w.add("trades", new JsonArray());
		w.add("credits", new JsonArray());
		store.root.getAsJsonArray("wallets").add(w);
		return w;
	}

	private static void stamp(JsonArray records) {
		long now = System.currentTimeMillis();
		for (JsonElement e : records) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("agoMin")) {
				o.addProperty("at", now - o.remove("agoMin").getAsLong() * 60000L);
			}
		}
	}

	static String time(long at) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
	}

	static double money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Changes the balance by amount and records the trade; returns it. */
	static JsonObject addTrade(Store store, JsonObject courier, int tradeType, double amount, int status, String remark) {
		JsonObject w = wallet(store, courier);
		double balance = money(courier.get("sumMoney").getAsDouble() + amount);
		courier.addProperty("sumMoney", balance);
		long max = 0;
		for (JsonElement e : store.root.getAsJsonArray("wallets")) {
			for (JsonElement t : e.getAsJsonObject().getAsJsonArray("trades")) {
				max = Math.max(max, t.getAsJsonObject().get("pkId").getAsLong());
			}
		}
		JsonObject t = new JsonObject();
		t.addProperty("pkId", max + 1);
		t.addProperty("tradeType", tradeType);
		t.addProperty("amountMoney", money(amount));
		t.addProperty("at", System.currentTimeMillis());
		t.addProperty("tradeStatus", status);
		t.addProperty("currentBalance", balance);
		t.addProperty("remark", remark);
		w.getAsJsonArray("trades").add(t);
		return t;
	}

	private static long tradeNumber(JsonObject t) {
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(t.get("at").getAsLong()))) * 10000
				+ t.get("pkId").getAsLong();
	}

	private static JsonObject account(JsonObject w, String accountId) {
		for (JsonElement e : w.getAsJsonArray("accounts")) {
			if (Store.str(e.getAsJsonObject(), "accountId").equals(accountId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject accountView(JsonObject a) {
		JsonObject v = a.deepCopy();
		JsonObject bank = bank(Store.str(a, "accountType"));
		v.addProperty("bankName", bank == null ? "" : Store.str(bank, "bankName"));
		v.addProperty("bankLogoImg", bank == null ? "" : Store.str(bank, "bankLogoImg"));
		return v;
	}

	private JsonObject bank(String bankId) {
		for (JsonElement e : store().root.getAsJsonArray("banks")) {
			if (Store.str(e.getAsJsonObject(), "bankId").equals(bankId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean isWithdrawal(JsonObject t) {
		int type = t.get("tradeType").getAsInt();
		return type == 3 || type == 6;
	}

	private JsonObject userAccount(Request r) {
		JsonObject c = store().courierByUuid(r.get("uuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		JsonObject w = wallet(store(), c);
		JsonArray trades = w.getAsJsonArray("trades");
		double balance = c.get("sumMoney").getAsDouble();
		double frozen = w.get("frozen").getAsDouble();
		double paying = 0;
		for (JsonElement e : trades) {
			JsonObject t = e.getAsJsonObject();
			if (isWithdrawal(t) && t.get("tradeStatus").getAsInt() == 1) {
				paying -= t.get("amountMoney").getAsDouble();
			}
		}
		JsonObject over = new JsonObject();
		over.addProperty("sumMoney", balance);
		over.addProperty("aMoney", money(balance - frozen));
		over.addProperty("dMoney", frozen);
		over.addProperty("fMoney", money(paying));
		over.add("uuid", c.get("courierId"));
		int page = Math.max(1, Integer.parseInt(r.has("pageNo") ? r.get("pageNo") : "1"));
		JsonArray list = new JsonArray();
		for (int i = trades.size() - 1 - (page - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
			JsonObject t = trades.get(i).getAsJsonObject();
			JsonObject d = new JsonObject();
			for (String key : new String[] {"pkId", "tradeType", "amountMoney", "tradeStatus", "currentBalance", "remark"}) {
				d.add(key, t.get(key));
			}
			d.addProperty("createTime", time(t.get("at").getAsLong()));
			d.addProperty("tradeNumber", tradeNumber(t));
			d.addProperty("withdrawCashType", t.get("tradeType").getAsInt() == 6 ? 1 : t.get("tradeType").getAsInt() == 3 ? 2 : 0);
			list.add(d);
		}
		JsonObject reply = new JsonObject();
		reply.add("accountOverView", over);
		reply.add("courierId", c.get("courierId"));
		reply.add("list", list);
		return Reply.ok(reply);
	}

	private JsonObject tradeDetail(Request r) {
		for (JsonObject c : store().couriers) {
			JsonObject w = wallet(store(), c);
			for (JsonElement e : w.getAsJsonArray("trades")) {
				JsonObject t = e.getAsJsonObject();
				if (Store.str(t, "pkId").equals(r.get("id"))) {
					return Reply.ok(detailView(c, w, t));
				}
			}
		}
		return Reply.error(100005, "交易不存在");
	}

	private JsonObject detailView(JsonObject c, JsonObject w, JsonObject t) {
		JsonObject d = new JsonObject();
		int type = t.get("tradeType").getAsInt();
		d.addProperty("amount", Math.abs(t.get("amountMoney").getAsDouble()));
		d.addProperty("tradeType", type);
		d.add("tradeStatus", t.get("tradeStatus"));
		d.addProperty("createTime", time(t.get("at").getAsLong()));
		d.addProperty("tradeNumber", String.valueOf(tradeNumber(t)));
		d.addProperty("remark", Store.str(t, "remark"));
		d.addProperty("orderNo", Store.str(t, "orderNo"));
		d.addProperty("userName", Store.str(t, "userName"));
		d.addProperty("phoneNumber", Store.str(c, "phoneNumber"));
		d.addProperty("companyName", Store.str(store().company(Store.str(c, "companyId")), "name"));
		d.addProperty("integral", t.has("integral") ? t.get("integral").getAsLong() : 0);
		d.addProperty("serviceFee", 0);
		d.addProperty("paymentResult", Store.str(t, "paymentResult"));
		boolean done = t.get("tradeStatus").getAsInt() == 2;
		d.addProperty("receiveAccountsTime", done ? time(t.get("at").getAsLong()) : "");
		d.addProperty("receiveAccountsType", Store.str(store().root.getAsJsonObject("withdrawRule"), "day"));
		JsonObject a = t.has("accountId") ? account(w, Store.str(t, "accountId")) : null;
		if (a != null) {
			d.addProperty("receiver", Store.str(a, "accountName"));
			d.addProperty("receiveAccount", Store.str(a, "accountNo"));
			d.addProperty("withdrawCashType", type == 6 ? "银行卡" : "支付宝");
		} else {
			d.addProperty("withdrawCashType", done ? "已入账" : "处理中");
		}
		return d;
	}

	private JsonObject defaultAccount(Request r) {
		JsonObject c = store().courierByUuid(r.get("courierUuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		for (JsonElement e : wallet(store(), c).getAsJsonArray("accounts")) {
			if (e.getAsJsonObject().get("defaultAccountFlag").getAsInt() == 1) {
				return Reply.ok(accountView(e.getAsJsonObject()));
			}
		}
		return Reply.ok("");
	}

	/** Withdrawals of the last 24 hours. */
	private static int withdrawalsToday(JsonObject w) {
		int n = 0;
		long since = System.currentTimeMillis() - DAY_MS;
		for (JsonElement e : w.getAsJsonArray("trades")) {
			JsonObject t = e.getAsJsonObject();
			if (isWithdrawal(t) && t.get("at").getAsLong() > since) {
				n++;
			}
		}
		return n;
	}

	private JsonObject transferInfo(Request r) {
		JsonObject c = store().courierByUuid(r.get("courierUuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		JsonObject w = wallet(store(), c);
		if (account(w, r.get("accountId")) == null) {
			return Reply.error(600003, "提现账号不存在");
		}
		JsonObject rule = store().root.getAsJsonObject("withdrawRule");
		JsonObject info = new JsonObject();
		info.addProperty("day", Store.str(rule, "day"));
		info.addProperty("times", Math.max(0, rule.get("timesPerDay").getAsInt() - withdrawalsToday(w)));
		info.add("limit", rule.get("limit"));
		info.addProperty("cost", Store.str(rule, "cost"));
		return Reply.ok(info);
	}

	private JsonObject withdraw(Request r) {
		JsonObject c = store().courierByUuid(r.get("courierUuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		JsonObject w = wallet(store(), c);
		JsonObject a = account(w, r.get("accountId"));
		if (a == null) {
			return Reply.error(600003, "提现账号不存在");
		}
		String password = Store.str(w, "withdrawPassword");
		if (password.isEmpty() || !password.equalsIgnoreCase(r.get("password"))) {
			return Reply.error(700001, "支付密码错误");
		}
		double amount;
		try {
			amount = money(Double.parseDouble(r.get("cashMoney")));
		} catch (NumberFormatException e) {
			return Reply.error(100005, "参数非法");
		}
		double available = c.get("sumMoney").getAsDouble() - w.get("frozen").getAsDouble();
		if (amount <= 0 || amount > money(available)) {
			return Reply.error(100005, "参数非法");
		}
		JsonObject rule = store().root.getAsJsonObject("withdrawRule");
		if (amount > rule.get("limit").getAsDouble() || withdrawalsToday(w) >= rule.get("timesPerDay").getAsInt()) {
			return Reply.error(700002, "超过提现限额");
		}
		JsonObject t = addTrade(store(), c, "0".equals(Store.str(a, "accountType")) ? 3 : 6, -amount, 1, "");
		t.add("accountId", a.get("accountId"));
		return Reply.ok(String.valueOf(c.get("sumMoney").getAsDouble()));
	}

	private JsonObject sendCaptcha(Request r) {
		String phone = r.get("phoneNumber");
		if (store().courierByPhone(phone) == null) {
			return Reply.error(100078, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store().smsCodes.put(phone, new Store.SmsCode(code, System.currentTimeMillis()));
		return Reply.ok("验证码已发送");
	}

	/** A code that matches marks the courier's wallet as verified for the next ten minutes. */
	private JsonObject verifyCaptcha(Request r) {
		String phone = r.get("phoneNumber");
		JsonObject failed = CaptchaModule.check(store(), phone, r.get("captcha"));
		if (failed != null) {
			return failed;
		}
		store().smsCodes.remove(phone);
		wallet(store(), store().courierByPhone(phone)).addProperty("verifiedAt", System.currentTimeMillis());
		return Reply.ok();
	}

	private static boolean verified(JsonObject w) {
		return w.has("verifiedAt")
				&& System.currentTimeMillis() - w.get("verifiedAt").getAsLong() < CaptchaModule.CODE_LIFETIME_MS;
	}

	private JsonObject setPassword(Request r) {
		JsonObject c = store().courierByPhone(r.get("phoneNumber"));
		if (c == null) {
			return Reply.error(100111, "用户不存在");
		}
		JsonObject w = wallet(store(), c);
		String password = r.get("extractCashPwd");
		if (!verified(w) || password.length() < 6) {
			return Reply.error(100111, "设置提现密码失败");
		}
		w.addProperty("withdrawPassword", CourierModule.md5(password));
		c.addProperty("hasWdPwd", 1);
		return Reply.ok();
	}

	private JsonObject modifyPassword(Request r) {
		JsonObject c = store().courierByPhone(r.get("phoneNumber"));
		if (c == null) {
			return Reply.error(100110, "用户不存在");
		}
		JsonObject w = wallet(store(), c);
		if (!CourierModule.md5(r.get("oldExtractCashPwd")).equals(Store.str(w, "withdrawPassword"))) {
			return Reply.error(700001, "原提现密码错误");
		}
		if (r.get("newExtractCashPwd").length() < 6) {
			return Reply.error(100110, "密码不能少于六位");
		}
		w.addProperty("withdrawPassword", CourierModule.md5(r.get("newExtractCashPwd")));
		return Reply.ok();
	}

	private JsonObject addAccount(Request r) {
		JsonObject c = store().courierByUuid(r.get("uuid"));
		if (c == null || !Store.str(c, "phoneNumber").equals(r.get("phoneNumber"))) {
			return Reply.error(600001, "用户不存在");
		}
		JsonObject w = wallet(store(), c);
		String type = r.get("accountType");
		String no = r.get("accountNo").trim();
		if (!verified(w) || no.isEmpty() || r.get("accountName").trim().isEmpty()
				|| !("0".equals(type) || bank(type) != null)) {
			return Reply.error(600001, "添加快递员提现账号失败");
		}
		JsonArray accounts = w.getAsJsonArray("accounts");
		int max = 0;
		for (JsonElement e : accounts) {
			if (Store.str(e.getAsJsonObject(), "accountNo").equals(no)) {
				return Reply.error(600002, "提现账号已存在");
			}
			max = Math.max(max, e.getAsJsonObject().get("accountId").getAsInt());
		}
		JsonObject a = new JsonObject();
		a.addProperty("accountId", max == 0 ? c.get("courierId").getAsInt() % 1000 * 100 + 1 : max + 1);
		a.addProperty("accountType", type);
		a.addProperty("accountName", r.get("accountName").trim());
		a.addProperty("accountNo", no);
		a.addProperty("bankType", Integer.parseInt(r.has("bankType") ? r.get("bankType") : "0"));
		a.addProperty("defaultAccountFlag", accounts.size() == 0 ? 1 : 0);
		accounts.add(a);
		return Reply.ok();
	}

	private JsonObject accountList(Request r) {
		JsonObject c = store().courierByUuid(r.get("uuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : wallet(store(), c).getAsJsonArray("accounts")) {
			list.add(accountView(e.getAsJsonObject()));
		}
		return Reply.ok(list);
	}

	private JsonObject setDefault(Request r) {
		JsonObject c = store().courierByUuid(r.get("uuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		JsonObject w = wallet(store(), c);
		if (account(w, r.get("accountId")) == null) {
			return Reply.error(600003, "提现账号不存在");
		}
		for (JsonElement e : w.getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			a.addProperty("defaultAccountFlag", Store.str(a, "accountId").equals(r.get("accountId")) ? 1 : 0);
		}
		return Reply.ok();
	}

	private JsonObject fastPayment(String payId) {
		for (JsonElement e : store().root.getAsJsonArray("fastPayments")) {
			if (Store.str(e.getAsJsonObject(), "payId").equals(payId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject newFastPayment(Request r) {
		JsonObject c = store().courierByUuid(r.get("courierUuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		double cash;
		try {
			cash = money(Double.parseDouble(r.get("cash")));
		} catch (NumberFormatException e) {
			return Reply.error(100005, "参数非法");
		}
		if (cash <= 0) {
			return Reply.error(100005, "参数非法");
		}
		JsonArray payments = store().root.getAsJsonArray("fastPayments");
		String payId = "FP" + (System.currentTimeMillis() % 100000000L) + payments.size();
		String name = "qr_" + payId + ".png";
		store().files.put(name, new Store.StoredFile(QrImage.png("pay:" + payId, 200), "image/png"));
		JsonObject p = new JsonObject();
		p.addProperty("payId", payId);
		p.add("courierId", c.get("courierId"));
		p.addProperty("cash", cash);
		p.addProperty("remark", r.get("remark"));
		p.addProperty("paid", false);
		payments.add(p);
		JsonObject q = new JsonObject();
		q.addProperty("payId", payId);
		q.addProperty("qrCode", server.fileUrl(name));
		return Reply.ok(q);
	}

	private JsonObject fastPaymentResult(Request r) {
		JsonObject c = store().courierByUuid(r.get("courierUuid"));
		JsonObject p = fastPayment(r.get("payId"));
		if (c == null || p == null || !Store.str(p, "courierId").equals(Store.str(c, "courierId"))) {
			return Reply.error(100005, "收款不存在");
		}
		JsonObject result = new JsonObject();
		result.addProperty("sumMoney", String.valueOf(p.get("cash").getAsDouble()));
		result.addProperty("tradeState", p.get("paid").getAsBoolean() ? 0 : 1);
		return Reply.ok(result);
	}

	/** The payer's side: pays a quick payment once, which adds its cash to the courier's balance. */
	private JsonObject payFastPayment(Request r) {
		JsonObject p = fastPayment(r.get("payId"));
		if (p == null || p.get("paid").getAsBoolean()) {
			return Reply.error(100005, "收款不存在或已支付");
		}
		p.addProperty("paid", true);
		JsonObject c = store().courierById(Store.str(p, "courierId"));
		addTrade(store(), c, 5, p.get("cash").getAsDouble(), 2, Store.str(p, "remark"));
		return Reply.ok();
	}

	private JsonObject credits(Request r) {
		JsonObject c = store().courierByUuid(r.get("courierUuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		JsonArray credits = wallet(store(), c).getAsJsonArray("credits");
		int page = Math.max(1, Integer.parseInt(r.has("currentPage") ? r.get("currentPage") : "1"));
		JsonArray list = new JsonArray();
		for (int i = credits.size() - 1 - (page - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
			JsonObject o = credits.get(i).getAsJsonObject();
			JsonObject d = new JsonObject();
			d.add("name", o.get("name"));
			d.addProperty("time", time(o.get("at").getAsLong()));
			d.add("count", o.get("count"));
			d.add("type", o.get("type"));
			d.add("integral", c.get("integral"));
			list.add(d);
		}
		return Reply.ok(list);
	}

	/** 100 credits make 1 yuan, exchanged in hundreds, into a courier with a default payout account. */
	private JsonObject exchangeCredits(Request r) {
		JsonObject c = store().courierByUuid(r.get("courierUuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		JsonObject w = wallet(store(), c);
		boolean hasDefault = false;
		for (JsonElement e : w.getAsJsonArray("accounts")) {
			hasDefault |= e.getAsJsonObject().get("defaultAccountFlag").getAsInt() == 1;
		}
		if (!hasDefault) {
			return Reply.error(600006, "没有默认账户");
		}
		int n;
		try {
			n = Integer.parseInt(r.get("integral"));
		} catch (NumberFormatException e) {
			return Reply.error(700003, "参数非法");
		}
		if (n <= 0 || n % 100 != 0) {
			return Reply.error(700003, "参数非法");
		}
		long left = c.get("integral").getAsLong() - n;
		if (left < 0) {
			return Reply.error(700004, "积分不足");
		}
		c.addProperty("integral", left);
		JsonObject line = new JsonObject();
		line.addProperty("name", "兑换现金");
		line.addProperty("at", System.currentTimeMillis());
		line.addProperty("count", n);
		line.addProperty("type", 1);
		w.getAsJsonArray("credits").add(line);
		addTrade(store(), c, 2, n / 100.0, 2, n + "积分兑换").addProperty("integral", n);
		return Reply.ok(new JsonPrimitive(left));
	}
}
