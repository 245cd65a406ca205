package com.jalreto.stub;

import com.google.gson.JsonObject;

/**
 * The courier's own profile: avatar upload, login password change, other phone.
 */
public class ProfileModule implements Router.Module {
	private final BackendServer server;

	public ProfileModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/user/uploadAvatar.action", this::uploadAvatar);
		router.add("/user/editUserPassword.action", this::editPassword);
		router.add("/courier/updateOtherPhone.action", this::updateOtherPhone);
	}

	/** Keeps the image and answers its URL; the name holds a "_" as the app cuts it there. */
	private JsonObject uploadAvatar(Request r) {
		Store store = server.store();
		JsonObject c = store.courierById(r.get("userId"));
		Request.FilePart file = r.firstFile();
		if (c == null || !"courier".equals(r.get("avatarType"))) {
			return Reply.error(100005, "用户不存在");
		}
		if (file == null || file.bytes.length == 0) {
			return Reply.error(100005, "没有上传文件");
		}
		String name = "avatar" + Store.str(c, "courierId") + "_" + System.currentTimeMillis() + ".jpg";
		store.files.put(name, new Store.StoredFile(file.bytes, "image/jpeg"));
		c.addProperty("avatar", "/files/" + name);
		return Reply.ok(server.fileUrl(name));
	}

	private JsonObject editPassword(Request r) {
		JsonObject c = server.store().courierById(r.get("userId"));
		if (c == null || !"courier".equals(r.get("editType"))) {
			return Reply.error(100005, "用户不存在");
		}
		if (!CourierModule.md5(r.get("password")).equalsIgnoreCase(Store.str(c, "password"))) {
			return Reply.error(100005, "原密码错误");
		}
		if (r.get("newPassword").length() < 6) {
			return Reply.error(100005, "密码不能少于六位");
		}
		c.addProperty("password", CourierModule.md5(r.get("newPassword")));
		return Reply.ok();
	}

	private JsonObject updateOtherPhone(Request r) {
		JsonObject c = server.store().courierById(r.get("courierId"));
		String phone = r.get("otherPhone").trim();
		if (c == null) {
			return Reply.error(100005, "用户不存在");
		}
		if (!phone.matches("[0-9+\\-]{5,20}")) {
			return Reply.error(100005, "请输入正确的电话号码");
		}
		c.addProperty("otherPhone", phone);
		return Reply.ok();
	}
}
