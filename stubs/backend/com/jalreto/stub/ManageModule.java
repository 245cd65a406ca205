package com.jalreto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /manage/*: a company's departments (tree by pId; a company's root department has the company's
 * id) and staff. A staff member who is also a courier takes name, phone, IM node (uuid) and
 * privilege from the courier record; the others carry them in the staff record. enable is stored
 * as the client sends it; friends are one-way pairs of IM nodes.
 */
public class ManageModule implements Router.Module {
	private final BackendServer server;

	public ManageModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/manage/getStaffsOfDeparment.action", this::staffsOfDepartment);
		router.add("/manage/getAll.action", this::all);
		router.add("/manage/dept/gets.action", this::managedDepartments);
		router.add("/manage/staff/gets.action", this::staffOfDepartment);
		router.add("/manage/staff/add.action", this::addStaff);
		router.add("/manage/staff/status.action", r -> setFlag(r, "enable", r.get("enable")));
		router.add("/manage/staff/authorize.action", r -> setFlag(r, "privilege", "1"));
		router.add("/manage/staff/revoke.action", r -> setFlag(r, "privilege", "0"));
		router.add("/manage/deleteStaff.action", this::deleteStaff);
		router.add("/manage/addToFriend.action", this::addFriend);
	}

	// ---- data helpers, also used by MessageModule ----

	static JsonArray array(Store store, String key) {
		JsonArray a = store.root.getAsJsonArray(key);
		if (a == null) {
			a = new JsonArray();
			store.root.add(key, a);
		}
		return a;
	}

	static List<JsonObject> objects(Store store, String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array(store, key)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	static JsonObject department(Store store, long deptId) {
		for (JsonObject d : objects(store, "departments")) {
			if (d.get("deptId").getAsLong() == deptId) {
				return d;
			}
		}
		return null;
	}

	static JsonObject staff(Store store, String courierId) {
		for (JsonObject s : objects(store, "staff")) {
			if (Store.str(s, "courierId").equals(courierId)) {
				return s;
			}
		}
		return null;
	}

	/** The record holding the staff member's personal fields: the courier, or the staff record. */
	static JsonObject person(Store store, JsonObject staff) {
		JsonObject c = store.courierById(Store.str(staff, "courierId"));
		return c == null ? staff : c;
	}

	static String uuid(Store store, JsonObject staff) {
		JsonObject c = store.courierById(Store.str(staff, "courierId"));
		return c == null ? Store.str(staff, "uuid") : Store.str(c.getAsJsonObject("im"), "node");
	}

	static JsonObject staffByUuid(Store store, String uuid) {
		if (uuid.isEmpty()) {
			return null;
		}
		for (JsonObject s : objects(store, "staff")) {
			if (uuid(store, s).equals(uuid)) {
				return s;
			}
		}
		return null;
	}

	static String companyOf(Store store, JsonObject staff) {
		JsonObject d = department(store, staff.get("deptId").getAsLong());
		return d == null ? "" : Store.str(d, "companyId");
	}

	static boolean isFriend(Store store, String uuid, String friendUuid) {
		for (JsonObject f : objects(store, "friends")) {
			if (Store.str(f, "uuid").equals(uuid) && Store.str(f, "friendUuid").equals(friendUuid)) {
				return true;
			}
		}
		return false;
	}

	/** A staff member as the app's StaffEntity; isFriend is seen from the viewer's IM node. */
	static JsonObject staffView(Store store, JsonObject s, String viewerUuid) {
		JsonObject person = person(store, s);
		JsonObject dept = department(store, s.get("deptId").getAsLong());
		String uuid = uuid(store, s);
		JsonObject v = new JsonObject();
		v.addProperty("uuid", uuid);
		v.add("courierId", s.get("courierId"));
		v.addProperty("realName", Store.str(person, "realName"));
		v.addProperty("phoneNumber", Store.str(person, "phoneNumber"));
		v.addProperty("avatar", Store.str(person, "avatar"));
		v.addProperty("privilege", person.has("privilege") ? person.get("privilege").getAsInt() : 0);
		for (String key : new String[] {"isSpadmin", "isAdmin", "courierType", "enable", "hasTrace"}) {
			v.addProperty(key, s.has(key) ? s.get(key).getAsInt() : 0);
		}
		v.addProperty("isAll", 0);
		v.add("departmentId", s.get("deptId"));
		v.addProperty("departmentName", dept == null ? "" : Store.str(dept, "deptName"));
		v.addProperty("parentmentId", dept == null ? 0 : dept.get("pId").getAsLong());
		v.addProperty("title", Store.str(s, "title"));
		v.addProperty("isFriend", isFriend(store, viewerUuid, uuid) ? 1 : 0);
		return v;
	}

	static JsonObject departmentView(Store store, JsonObject d) {
		JsonObject v = new JsonObject();
		v.add("departmentId", d.get("deptId"));
		v.addProperty("departmentName", Store.str(d, "deptName"));
		v.addProperty("hasChild", !children(store, d.get("deptId").getAsLong()).isEmpty());
		v.add("parentmentId", d.get("pId"));
		return v;
	}

	static List<JsonObject> children(Store store, long deptId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : objects(store, "departments")) {
			if (d.get("pId").getAsLong() == deptId) {
				list.add(d);
			}
		}
		return list;
	}

	/** The department and all below it. */
	static List<JsonObject> subtree(Store store, long deptId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject d = department(store, deptId);
		if (d != null) {
			list.add(d);
			for (int i = 0; i < list.size(); i++) {
				list.addAll(children(store, list.get(i).get("deptId").getAsLong()));
			}
		}
		return list;
	}

	/** The staff record of a manager with staff rights (privilege 1), or null. */
	private JsonObject manager(Store store, String managerId) {
		JsonObject s = staff(store, managerId);
		if (s == null || !"1".equals(Store.str(person(store, s), "privilege"))) {
			return null;
		}
		return s;
	}

	private boolean manages(Store store, JsonObject manager, JsonObject staff) {
		long deptId = staff.get("deptId").getAsLong();
		for (JsonObject d : subtree(store, manager.get("deptId").getAsLong())) {
			if (d.get("deptId").getAsLong() == deptId) {
				return true;
			}
		}
		return false;
	}

	private String viewerUuid(Store store, String courierId) {
		JsonObject c = store.courierById(courierId);
		return c == null ? "" : Store.str(c.getAsJsonObject("im"), "node");
	}

	private static JsonArray companyDepartments(Store store, String companyId) {
		JsonArray depts = new JsonArray();
		for (JsonObject d : objects(store, "departments")) {
			if (Store.str(d, "companyId").equals(companyId)) {
				depts.add(departmentView(store, d));
			}
		}
		return depts;
	}

	private static JsonArray companyStaff(Store store, String companyId, String viewer) {
		JsonArray staff = new JsonArray();
		for (JsonObject s : objects(store, "staff")) {
			if (companyOf(store, s).equals(companyId)) {
				staff.add(staffView(store, s, viewer));
			}
		}
		return staff;
	}

	// ---- handlers ----

	/** Child departments and the staff of one department (the department itself leads the list); isAll=1: the whole company. */
	private JsonObject staffsOfDepartment(Request r) {
		Store store = server.store();
		String companyId = r.get("companyId");
		String viewer = viewerUuid(store, r.get("courierId"));
		JsonArray depts = new JsonArray();
		JsonArray employees = new JsonArray();
		if ("1".equals(r.get("isAll"))) {
			depts.addAll(companyDepartments(store, companyId));
			employees.addAll(companyStaff(store, companyId, viewer));
		} else {
			long deptId = Long.parseLong(r.get("deptId"));
			JsonObject dept = department(store, deptId);
			if (dept == null || !Store.str(dept, "companyId").equals(companyId)) {
				return Reply.error(100070, "部门不存在");
			}
			depts.add(departmentView(store, dept));
			for (JsonObject d : children(store, deptId)) {
				depts.add(departmentView(store, d));
			}
			for (JsonObject s : objects(store, "staff")) {
				if (s.get("deptId").getAsLong() == deptId) {
					employees.add(staffView(store, s, viewer));
				}
			}
		}
		JsonObject o = new JsonObject();
		o.add("deptList", depts);
		o.add("employeeList", employees);
		return Reply.ok(o);
	}

	/** Every department and staff member of the caller's company. */
	private JsonObject all(Request r) {
		Store store = server.store();
		JsonObject me = staff(store, r.get("courierId"));
		if (me == null) {
			return Reply.error(100071, "不是公司员工");
		}
		String companyId = companyOf(store, me);
		JsonObject o = new JsonObject();
		o.add("staff", companyStaff(store, companyId, uuid(store, me)));
		o.add("dept", companyDepartments(store, companyId));
		return Reply.ok(o);
	}

	/** The manager's department and those below it. */
	private JsonObject managedDepartments(Request r) {
		Store store = server.store();
		JsonObject manager = manager(store, r.get("managerId"));
		if (manager == null) {
			return Reply.error(100072, "没有管理权限");
		}
		JsonArray depts = new JsonArray();
		for (JsonObject d : subtree(store, manager.get("deptId").getAsLong())) {
			depts.add(departmentView(store, d));
		}
		JsonObject o = new JsonObject();
		o.add("depts", depts);
		return Reply.ok(o);
	}

	private JsonObject staffOfDepartment(Request r) {
		Store store = server.store();
		JsonObject manager = manager(store, r.get("managerId"));
		if (manager == null) {
			return Reply.error(100072, "没有管理权限");
		}
		long deptId = Long.parseLong(r.get("deptId"));
		JsonArray list = new JsonArray();
		for (JsonObject s : objects(store, "staff")) {
			if (s.get("deptId").getAsLong() == deptId && manages(store, manager, s)) {
				list.add(staffView(store, s, uuid(store, manager)));
			}
		}
		return Reply.ok(list);
	}

	private JsonObject addStaff(Request r) {
		Store store = server.store();
		JsonObject manager = manager(store, r.get("managerId"));
		if (manager == null) {
			return Reply.error(100072, "没有管理权限");
		}
		String phone = r.get("phoneNumber").trim();
		String name = r.get("realName").trim();
		if (phone.isEmpty() || name.isEmpty()) {
			return Reply.error(100073, "姓名和手机号不能为空");
		}
		JsonObject dept = department(store, Long.parseLong(r.get("deptId")));
		if (dept == null || !subtree(store, manager.get("deptId").getAsLong()).contains(dept)) {
			return Reply.error(100072, "没有该部门的管理权限");
		}
		JsonObject owner = store.courierByPhone(phone);
		for (JsonObject s : objects(store, "staff")) {
			if (Store.str(person(store, s), "phoneNumber").equals(phone)) {
				owner = s;
			}
		}
		if (owner != null) {
			return Reply.error(100074, "该手机号已是员工");
		}
		long id = store.nextCourierId();
		for (JsonObject s : objects(store, "staff")) {
			id = Math.max(id, s.get("courierId").getAsLong() + 1);
		}
		JsonObject s = new JsonObject();
		s.addProperty("courierId", id);
		s.addProperty("realName", name);
		s.addProperty("phoneNumber", phone);
		s.addProperty("uuid", "");
		s.addProperty("idCardNo", r.get("IDCardNO"));
		s.add("deptId", dept.get("deptId"));
		s.addProperty("title", r.get("title"));
		int courierType = Integer.parseInt(r.get("courierType"));
		s.addProperty("courierType", courierType);
		s.addProperty("isAdmin", courierType == 0 ? 1 : 0);
		s.addProperty("isSpadmin", 0);
		s.addProperty("privilege", 0);
		s.addProperty("enable", Integer.parseInt(r.get("enable")));
		s.addProperty("online", false);
		JsonObject area = new JsonObject();
		for (String key : new String[] {"provinceCode", "provinceName", "cityCode", "cityName", "areaCode", "areaName"}) {
			area.addProperty(key, r.get(key));
		}
		s.add("area", area);
		array(store, "staff").add(s);
		return Reply.ok(staffView(store, s, uuid(store, manager)));
	}

	/** Sets a flag on each staff member named in courierId (one id or "id1,id2"). */
	private JsonObject setFlag(Request r, String key, String value) {
		Store store = server.store();
		JsonObject manager = manager(store, r.get("managerId"));
		if (manager == null) {
			return Reply.error(100072, "没有管理权限");
		}
		List<JsonObject> targets = new ArrayList<JsonObject>();
		for (String id : r.get("courierId").split(",")) {
			JsonObject s = staff(store, id.trim());
			if (s == null || !manages(store, manager, s)) {
				return Reply.error(100075, "无权管理该员工");
			}
			targets.add(s);
		}
		for (JsonObject s : targets) {
			JsonObject record = "privilege".equals(key) ? person(store, s) : s;
			record.addProperty(key, Integer.parseInt(value));
		}
		return Reply.ok();
	}

	private JsonObject deleteStaff(Request r) {
		Store store = server.store();
		JsonObject s = staff(store, r.get("courierId"));
		if (s == null) {
			return Reply.error(100076, "员工不存在");
		}
		String uuid = uuid(store, s);
		array(store, "staff").remove(s);
		JsonArray friends = array(store, "friends");
		for (JsonObject f : objects(store, "friends")) {
			if (!uuid.isEmpty() && (Store.str(f, "uuid").equals(uuid) || Store.str(f, "friendUuid").equals(uuid))) {
				friends.remove(f);
			}
		}
		return Reply.ok();
	}

	private JsonObject addFriend(Request r) {
		Store store = server.store();
		String uuid = r.get("uuid");
		String friendUuid = r.get("friendUuid");
		if (staffByUuid(store, uuid) == null || staffByUuid(store, friendUuid) == null || uuid.equals(friendUuid)) {
			return Reply.error(100077, "该员工没有APP账号");
		}
		if (isFriend(store, uuid, friendUuid)) {
			return Reply.error(100078, "已是好友");
		}
		JsonObject f = new JsonObject();
		f.addProperty("uuid", uuid);
		f.addProperty("friendUuid", friendUuid);
		array(store, "friends").add(f);
		ImModule.befriend(server, uuid, friendUuid);
		return Reply.ok();
	}
}
