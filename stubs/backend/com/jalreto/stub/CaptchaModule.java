package com.jalreto.stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * /captcha/sms/*: issues a 6-digit code per phone and checks it for the other modules.
 */
public class CaptchaModule implements Router.Module {
	public static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
	private final BackendServer server;
	private final SecureRandom random = new SecureRandom();

	public CaptchaModule(BackendServer server) {
		this.server = server;
	}

	@Override
	public void register(Router router) {
		router.add("/captcha/sms/request.action", this::request);
	}

	/** "+0852" numbers have 8 digits, all others are mainland numbers of 11 digits. */
	public static boolean validPhone(String itdc, String phone) {
		return "+0852".equals(itdc) ? phone.matches("\\d{8}") : phone.matches("1\\d{10}");
	}

	/** Null when the code matches the one last issued for the phone, otherwise the error reply. */
	public static JsonObject check(Store store, String phone, String captcha) {
		Store.SmsCode code = store.smsCodes.get(phone);
		if (code == null || !code.code.equals(captcha)) {
			return Reply.error(100006, "验证码错误");
		}
		if (System.currentTimeMillis() - code.issuedAt > CODE_LIFETIME_MS) {
			return Reply.error(100107, "验证码已过期");
		}
		return null;
	}

	private JsonObject request(Request r) {
		Store store = server.store();
		String phone = r.get("phoneNumber");
		if (!validPhone(r.get("itdc"), phone)) {
			return Reply.error(100074, "手机号码格式不正确");
		}
		JsonObject courier = store.courierByPhone(phone);
		boolean registered = courier != null && !Store.str(courier, "password").isEmpty();
		if ("3".equals(r.get("registerType")) && courier == null) {
			return Reply.error(100078, "该手机号未注册");
		}
		if ("true".equals(r.get("isRegister")) && registered) {
			return Reply.error(100078, "该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.smsCodes.put(phone, new Store.SmsCode(code, System.currentTimeMillis()));
		return Reply.ok("验证码已发送");
	}
}
