package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * /courier/* and /authEmp.action: login, registration, passwords, company checks, ID card upload,
 * attendance, work status, balance.
 */
public class CourierModule implements Router.Module {
	private final BackendServer server;
	private final SecureRandom random = new SecureRandom();

	public CourierModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/courier/login.action", this::login);
		router.add("/courier/verifyPhone.action", this::verifyPhone);
		router.add("/courier/registerNew.action", this::registerNew);
		router.add("/courier/setPassword.action", this::setPassword);
		router.add("/courier/editCourierPassWord.action", this::findBackPassword);
		router.add("/courier/isEmpAuth.action", this::isEmpAuth);
		router.add("/authEmp.action", this::authEmp);
		router.add("/courier/uploadIDCardA.action", r -> uploadIdCard(r, "A"));
		router.add("/courier/uploadIDCardB.action", r -> uploadIdCard(r, "B"));
		router.add("/courier/punchCardByuuid.action", this::punchCardInfo);
		router.add("/courier/punchCard.action", this::punchCard);
		router.add("/courier/getPunchCardList.action", this::punchCardList);
		router.add("/courier/updateStatusAndWorkday.action", this::updateStatus);
		router.add("/courier/findIntegralAndBalance.action", this::integralAndBalance);
		router.add("/courier/courierInfo.action", this::courierInfo);
	}

	public static String md5(String plain) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private Store store() {
		return server.store();
	}

	/** The login reply's resultText (bean User) for a stored courier. */
	private JsonObject userView(JsonObject c) {
		JsonObject u = new JsonObject();
		u.addProperty("courierId", Store.str(c, "courierId"));
		for (String key : new String[] {"realName", "status", "workday", "otherPhone", "sex", "isAuth", "jalretoId"}) {
			u.addProperty(key, Store.str(c, key));
		}
		u.addProperty("avatar", server.absoluteUrl(Store.str(c, "avatar")));
		u.addProperty("sign", server.absoluteUrl(Store.str(c, "sign")));
		for (String key : new String[] {"type", "privilege", "hasWdPwd", "integral", "sumMoney", "hasEnvelopes"}) {
			u.add(key, c.get(key));
		}
		u.addProperty("lbs", server.lbs());
		JsonObject im = c.getAsJsonObject("im").deepCopy();
		JsonObject imHost = store().root.getAsJsonObject("im");
		im.addProperty("domain", Store.str(imHost, "domain"));
		im.addProperty("port", Store.str(imHost, "port"));
		u.add("im", im);
		JsonObject company = store().company(Store.str(c, "companyId"));
		JsonObject co = new JsonObject();
		co.addProperty("id", Store.str(company, "id"));
		co.addProperty("companyId", Store.str(company, "id"));
		co.addProperty("name", Store.str(company, "name"));
		co.addProperty("logo", server.absoluteUrl(Store.str(company, "logo")));
		co.addProperty("address", Store.str(company, "address"));
		co.add("isAll", company.get("isAll"));
		co.add("deptId", company.get("deptId"));
		co.addProperty("departmentName", Store.str(company, "departmentName"));
		co.addProperty("isSpadmin", c.get("privilege").getAsInt() == 1);
		u.add("company", co);
		u.add("area", c.getAsJsonObject("area").deepCopy());
		return u;
	}

	/** resultText of verifyPhone / registerNew (bean ActivationAccountEntity). */
	private JsonObject accountView(JsonObject c, int active) {
		JsonObject a = new JsonObject();
		a.addProperty("active", active);
		if (c != null) {
			a.add("courierId", c.get("courierId"));
			a.addProperty("realName", Store.str(c, "realName"));
			a.addProperty("roleName", Store.str(c, "roleName"));
			a.addProperty("companyName", Store.str(store().company(Store.str(c, "companyId")), "name"));
			a.addProperty("certNumber", Store.str(c, "certNumber"));
			a.addProperty("bankAccount", 0);
		}
		return a;
	}

	/** 完善资料: the name, ID number and company the applying courier submits, kept on that courier. */
	private JsonObject courierInfo(Request r) {
		JsonObject c = store().courierById(r.get("courierId"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		for (String key : new String[] {"realName", "certNumber", "companyId"}) {
			if (!r.get(key).trim().isEmpty()) {
				c.addProperty(key, r.get(key).trim());
			}
		}
		return Reply.ok();
	}

	private JsonObject login(Request r) {
		JsonObject c = store().courierByPhone(r.get("phoneNumber"));
		if (c == null) {
			return Reply.error(100005, "该手机号未注册");
		}
		String password = Store.str(c, "password");
		if (password.isEmpty()) {
			return Reply.error(100005, "账号未激活，请先设置密码");
		}
		if (!password.equalsIgnoreCase(r.get("password"))) {
			return Reply.error(100005, "密码错误");
		}
		return Reply.ok(userView(c));
	}

	private JsonObject verifyPhone(Request r) {
		String phone = r.get("phoneNumber");
		JsonObject failed = CaptchaModule.check(store(), phone, r.get("captcha"));
		if (failed != null) {
			return failed;
		}
		store().verifiedPhones.add(phone);
		JsonObject c = store().courierByPhone(phone);
		if (c == null) {
			return Reply.ok(accountView(null, 0));
		}
		return Reply.ok(accountView(c, Store.str(c, "password").isEmpty() ? 2 : 1));
	}

	private JsonObject registerNew(Request r) {
		Store store = store();
		String phone = r.has("phone") ? r.get("phone") : r.get("phoneNumber");
		String name = r.has("name") ? r.get("name") : r.get("realName");
		String password = r.get("password");
		String companyName = r.get("companyNameExt").trim();
		if (!store.verifiedPhones.contains(phone)) {
			return Reply.error(100006, "请先验证手机号");
		}
		if (store.courierByPhone(phone) != null) {
			return Reply.error(100005, "该手机号已注册");
		}
		if (name.isEmpty() || password.length() < 6 || companyName.isEmpty()) {
			return Reply.error(100005, "注册信息不完整");
		}
		JsonObject company = store.companyByName(companyName);
		if (company == null) {
			company = new JsonObject();
			String id = store.nextCompanyId();
			company.addProperty("id", id);
			company.addProperty("name", companyName);
			company.addProperty("logo", "");
			company.addProperty("address", "");
			company.addProperty("isAuth", "0");
			company.addProperty("isAll", false);
			company.addProperty("deptId", Long.parseLong(id) * 10 + 1);
			company.addProperty("departmentName", "");
			store.companies.add(company);
		}
		JsonObject c = new JsonObject();
		int courierId = store.nextCourierId();
		c.addProperty("courierId", courierId);
		c.addProperty("phoneNumber", phone);
		c.addProperty("password", md5(password));
		c.addProperty("realName", name);
		c.addProperty("nickName", r.get("nickName"));
		c.addProperty("roleName", "快递员");
		c.addProperty("sex", "");
		c.addProperty("companyId", Store.str(company, "id"));
		c.addProperty("type", "0".equals(r.get("courierType")) ? 2 : 1);
		c.addProperty("privilege", 0);
		c.addProperty("status", "work");
		c.addProperty("workday", "1234567");
		c.addProperty("isAuth", "0");
		c.addProperty("hasWdPwd", 0);
		c.addProperty("otherPhone", "");
		c.addProperty("avatar", "");
		c.addProperty("sign", "");
		c.addProperty("integral", 0);
		c.addProperty("sumMoney", 0);
		c.addProperty("hasEnvelopes", false);
		c.addProperty("jalretoId", "J" + courierId);
		c.addProperty("punchcardCount", 0);
		c.addProperty("lastPunchcardTime", "");
		c.addProperty("certNumber", r.get("certificateNumber"));
		c.addProperty("bankAccount", r.get("bankAccount"));
		c.addProperty("description", r.get("description"));
		c.addProperty("recommenderType", r.get("recommenderType"));
		c.addProperty("recommenderPhone", r.get("recommenderPhone"));
		JsonObject area = new JsonObject();
		area.addProperty("countryCode", "CN");
		area.addProperty("countryName", "中国");
		for (String key : new String[] {"provinceCode", "provinceName", "cityCode", "cityName", "areaCode", "areaName"}) {
			area.addProperty(key, r.get(key));
		}
		c.add("area", area);
		JsonObject im = new JsonObject();
		im.addProperty("node", String.format("%012x", random.nextLong() & 0xffffffffffffL));
		im.addProperty("token", String.format("%016x", random.nextLong()));
		c.add("im", im);
		store.couriers.add(c);
		return Reply.ok(accountView(c, 1));
	}

	private JsonObject setPassword(Request r) {
		JsonObject c = store().courierById(r.get("courierId"));
		if (c == null) {
			return Reply.error(100005, "账号不存在");
		}
		if (!Store.str(c, "password").isEmpty() && !store().verifiedPhones.contains(Store.str(c, "phoneNumber"))) {
			return Reply.error(100005, "密码已设置");
		}
		if (r.get("password").length() < 6) {
			return Reply.error(100005, "密码不能少于六位");
		}
		c.addProperty("password", md5(r.get("password")));
		c.addProperty("recommenderType", r.get("recommenderType"));
		c.addProperty("recommenderPhone", r.get("recommenderPhone"));
		return Reply.ok();
	}

	private JsonObject findBackPassword(Request r) {
		String phone = r.get("phoneNumber");
		JsonObject c = store().courierByPhone(phone);
		if (c == null) {
			return Reply.error(100005, "该手机号未注册");
		}
		JsonObject failed = CaptchaModule.check(store(), phone, r.get("captcha"));
		if (failed != null) {
			return failed;
		}
		if (r.get("password").length() < 6) {
			return Reply.error(100005, "密码不能少于六位");
		}
		c.addProperty("password", md5(r.get("password")));
		store().smsCodes.remove(phone);
		return Reply.ok();
	}

	private JsonObject isEmpAuth(Request r) {
		JsonObject c = store().courierByPhone(r.get("phoneNum"));
		if (c == null || !Store.str(c, "companyId").equals(r.get("companyId"))) {
			return Reply.error(100005, "不是该公司的员工");
		}
		return Reply.ok();
	}

	private JsonObject authEmp(Request r) {
		String phone = r.get("phoneNum");
		JsonObject company = store().company(r.get("companyId"));
		if (company == null || !CaptchaModule.validPhone("+86", phone)) {
			return Reply.legacy(false, "公司或手机号错误");
		}
		JsonObject c = store().courierByPhone(phone);
		if (c != null && !Store.str(c, "companyId").equals(Store.str(company, "id"))) {
			return Reply.legacy(false, "该手机号属于其他公司");
		}
		JsonArray managers = company.has("managers") ? company.getAsJsonArray("managers") : new JsonArray();
		if (!managers.contains(new JsonPrimitive(phone))) {
			managers.add(phone);
		}
		company.add("managers", managers);
		if (c != null) {
			c.addProperty("privilege", 1);
		}
		return Reply.legacy(true, "添加成功");
	}

	private JsonObject uploadIdCard(Request r, String side) {
		Request.FilePart file = r.firstFile();
		if (file == null) {
			return Reply.error(100005, "没有上传文件");
		}
		String courierId = r.get("courierId");
		String name = "idcard" + side + "_" + (courierId.isEmpty() ? "new" : courierId) + "_" + System.currentTimeMillis()
				+ ".jpg";
		store().files.put(name, new Store.StoredFile(file.bytes, file.contentType));
		String url = server.fileUrl(name);
		JsonObject c = store().courierById(courierId);
		if (c != null) {
			c.addProperty("idCard" + side, url);
		}
		JsonObject sign = new JsonObject();
		sign.addProperty("courierId", courierId);
		sign.addProperty("fileURL", url);
		sign.addProperty("signURL", "");
		sign.addProperty("orderId", "");
		return Reply.ok(sign);
	}

	private int rankOf(JsonObject c) {
		int rank = 1;
		for (JsonObject other : store().couriers) {
			if (other.get("punchcardCount").getAsInt() > c.get("punchcardCount").getAsInt()) {
				rank++;
			}
		}
		return rank;
	}

	/** resultText of the attendance calls (bean SignInEntity). */
	private JsonObject signInView(JsonObject c) {
		int mine = c.get("punchcardCount").getAsInt();
		int others = 0;
		int beaten = 0;
		for (JsonObject other : store().couriers) {
			if (other != c) {
				others++;
				if (other.get("punchcardCount").getAsInt() < mine) {
					beaten++;
				}
			}
		}
		JsonObject s = new JsonObject();
		s.addProperty("name", Store.str(c, "realName"));
		s.addProperty("companyName", Store.str(store().company(Store.str(c, "companyId")), "name"));
		s.addProperty("avatar", server.absoluteUrl(Store.str(c, "avatar")));
		s.addProperty("uuid", Store.str(c.getAsJsonObject("im"), "node"));
		s.addProperty("punchcardCount", mine);
		s.addProperty("punchcardRanking", rankOf(c));
		s.addProperty("beatPerc", others == 0 ? 100 : beaten * 100 / others);
		s.addProperty("lastPunchcardTime", Store.str(c, "lastPunchcardTime"));
		return s;
	}

	private JsonObject punchCardInfo(Request r) {
		JsonObject c = store().courierByUuid(r.get("uuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		return Reply.ok(signInView(c));
	}

	private JsonObject punchCard(Request r) {
		JsonObject c = store().courierByUuid(r.get("uuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (!Store.str(c, "lastPunchcardTime").startsWith(now.substring(0, 10))) {
			c.addProperty("punchcardCount", c.get("punchcardCount").getAsInt() + 1);
			c.addProperty("lastPunchcardTime", now);
			c.addProperty("latitude", r.get("latitude"));
			c.addProperty("longitude", r.get("longitude"));
		}
		return Reply.ok(signInView(c));
	}

	private JsonObject punchCardList(Request r) {
		int offset = Math.max(0, Integer.parseInt(r.has("id") ? r.get("id") : "-1"));
		int size = Integer.parseInt(r.has("size") ? r.get("size") : "15");
		List<JsonObject> sorted = new ArrayList<JsonObject>(store().couriers);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return b.get("punchcardCount").getAsInt() - a.get("punchcardCount").getAsInt();
			}
		});
		JsonArray list = new JsonArray();
		for (int i = offset; i < sorted.size() && i < offset + size; i++) {
			JsonObject s = signInView(sorted.get(i));
			s.remove("uuid");
			s.remove("beatPerc");
			s.remove("lastPunchcardTime");
			list.add(s);
		}
		return Reply.ok(list);
	}

	private JsonObject updateStatus(Request r) {
		JsonObject c = store().courierById(r.get("courierId"));
		String status = r.get("status");
		if (c == null || !(status.equals("work") || status.equals("rest"))) {
			return Reply.error(100005, "参数错误");
		}
		if (r.has("workday")) {
			if (!r.get("workday").matches("1?2?3?4?5?6?7?")) {
				return Reply.error(100005, "参数错误");
			}
			c.addProperty("workday", r.get("workday"));
		}
		c.addProperty("status", status);
		return Reply.ok();
	}

	private JsonObject integralAndBalance(Request r) {
		JsonObject c = store().courierByUuid(r.get("uuid"));
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		JsonObject m = new JsonObject();
		m.add("sumMoney", c.get("sumMoney"));
		m.add("integral", c.get("integral"));
		return Reply.ok(m);
	}
}
