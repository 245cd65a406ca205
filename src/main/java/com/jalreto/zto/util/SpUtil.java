/*
 * Persists small pieces of app state in Android SharedPreferences through static setter and getter
 * pairs, each reading or writing one key in one named preference file. Several files hold more
 * than one key ("status", "ReflishTime", "order", "courierInfo"), so pairs sharing a file must
 * keep distinct keys. The user, registration, order, waybill list, location and sign-in record are
 * stored as strings made by JsonParser.object2Json and read back with JsonParser.json2Object plus
 * a TypeToken. Every write uses commit(), so it finishes on the calling thread before the method
 * returns. A getter with nothing stored returns a fixed default, or null for most object getters.
 */
package com.jalreto.zto.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.ActivationAccountEntity;
import com.jalreto.zto.bean.LocationEntity;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.SignInEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.WaybillResponeEntity;
import com.jalreto.zto.common.KtApplication;

import java.util.ArrayList;

public class SpUtil {

	/**
	 * Marks logout by overwriting the stored user's courierId with the marker "exit" and saving it
	 * back, so the other User fields stay stored. It expects a user to have been saved first,
	 * because getCourierInfo returns null when the key is empty.
	 */
	public static void exitUser(KtApplication con) {
		User user = getCourierInfo(con);
		user.courierId = "exit";
		saveCourierInfo(con, user);
	}

	// 存放版本更新的标记
	public static void setVersionCode(Context con, int type) {
		// Mode 0 is Context.MODE_PRIVATE; the "status" file also holds the work status and work
		// days keys below.
		SharedPreferences sp = con.getSharedPreferences("status", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("code", type);
		editor.commit();
	}

	public static int getVersionCode(Context con) {
		// Returns 0 until a code has been stored.
		int type = con.getSharedPreferences("status", 0).getInt("code", 0);
		return type;
	}

	public static void setSortType(Context con, int type) {
		SharedPreferences sp = con.getSharedPreferences("cortType", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("type", type);
		editor.commit();
	}

	public static int getSortType(Context con) {
		// Defaults to -1 when no sort type was ever saved.
		int type = con.getSharedPreferences("cortType", 0).getInt("type", -1);
		return type;
	}

	public static void setPayType(Context con, int type) {
		SharedPreferences sp = con.getSharedPreferences("payType", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("type", type);
		editor.commit();
	}

	public static int getPayType(Context con) {
		// Defaults to 1, unlike most int getters here, which fall back to 0.
		int type = con.getSharedPreferences("payType", 0).getInt("type", 1);
		return type;
	}

	public static void setMyOrderReflishTime(Context con, long time) {
		// The "ReflishTime" file holds four keys (myOrderTime, time, noFinishTime and isRequest),
		// and each setter touches only its own key.
		SharedPreferences sp = con.getSharedPreferences("ReflishTime", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("myOrderTime", time);
		editor.commit();
	}

	public static long getMyOrderReflishTime(Context con) {
		return con.getSharedPreferences("ReflishTime", 0).getLong("myOrderTime", 0);
	}

	public static void setIsReflish(Context con, boolean refilish) {
		SharedPreferences sp = con.getSharedPreferences("order", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isReflish", refilish);
		editor.commit();
	}

	public static boolean getIsReflish(Context con) {
		// Defaults to true while setIsReflish has never been called.
		return con.getSharedPreferences("order", 0).getBoolean("isReflish", true);
	}

	public static void setReflishTime(Context con, long time) {
		SharedPreferences sp = con.getSharedPreferences("ReflishTime", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("time", time);
		editor.commit();
	}

	public static long getReflishTime(Context con) {
		return con.getSharedPreferences("ReflishTime", 0).getLong("time", 0);
	}

	public static void setNoFinishReflishTime(Context con, long time) {
		SharedPreferences sp = con.getSharedPreferences("ReflishTime", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("noFinishTime", time);
		editor.commit();
	}

	public static long getNoFinishReflishTime(Context con) {
		return con.getSharedPreferences("ReflishTime", 0).getLong("noFinishTime", 0);
	}

	public static void setIsRequestHawb(Context con, int isRequest) {
		SharedPreferences sp = con.getSharedPreferences("ReflishTime", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("isRequest", isRequest);
		editor.commit();
	}

	public static long getIsRequestHawb(Context con) {
		// The flag is stored as an int and widened to long on return; it is 0 when unset.
		return con.getSharedPreferences("ReflishTime", 0).getInt("isRequest", 0);
	}

	public static void setUnreadNum(Context con, int num) {
		SharedPreferences sp = con.getSharedPreferences("unreadNum", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("num", num);
		editor.commit();
	}

	public static int getUnreadNum(Context con) {
		return con.getSharedPreferences("unreadNum", 0).getInt("num", 0);
	}

	public static void setWorkStatus(Context con, boolean isWork) {
		SharedPreferences sp = con.getSharedPreferences("status", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("work", isWork);
		editor.commit();
	}

	public static boolean getWorkStatus(Context con) {
		// Defaults to false when never set.
		return con.getSharedPreferences("status", 0).getBoolean("work", false);
	}

	public static void setWorkDays(Context con, String days) {
		SharedPreferences sp = con.getSharedPreferences("status", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("workDays", days);
		editor.commit();
	}

	public static String getWorkDays(Context con) {
		// Returns an empty string when no work days were saved.
		return con.getSharedPreferences("status", 0).getString("workDays", "");
	}

	public static void saveCourierHeadNative(Context con, String path) {
		// The "courierInfo" file also holds the user JSON, registration, location, sign-in,
		// request date and send type, each under its own key.
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("nativePath", path);
		editor.commit();
	}

	public static String getCourierHeadNative(Context con) {
		return con.getSharedPreferences("courierInfo", 0).getString("nativePath", "");
	}

	public static void saveCourierSignNative(Context con, String path) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("nativeSignPath", path);
		editor.commit();
	}

	/**
	 * Writes the string as given under the same key as the User overload, so getCourierInfo will
	 * parse it as User JSON; it should hold that JSON or be empty.
	 */
	public static void saveCourierInfo(Context con, String info) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("courierInfo", info);
		editor.commit();
	}

	public static void saveCourierInfo(Context con, User user) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		String info = JsonParser.object2Json(user);
		editor.putString("courierInfo", info);
		editor.commit();
	}

	public static User getCourierInfo(Context con) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		User entity = null;
		String result = sp.getString("courierInfo", "");
		// A missing or empty value means no user is stored, and the method returns null without
		// parsing.
		if (!"".equals(result)) {
			// The anonymous TypeToken subclass carries the target type to the parser.
			entity = (User) JsonParser.json2Object(result, new TypeToken<User>() {
			}.getType());
		}
		return entity;
	}

	public static String getCourierSignNative(Context con) {
		return con.getSharedPreferences("courierInfo", 0).getString("nativeSignPath", "");
	}

	public static void saveRegistration(Context con, ActivationAccountEntity entity) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		String info = JsonParser.object2Json(entity);
		editor.putString("registration", info);
		editor.commit();
	}

	public static ActivationAccountEntity getRegistration(Context con) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		ActivationAccountEntity entity = null;
		String result = sp.getString("registration", "");
		// Returns null when no registration has been saved.
		if (!"".equals(result)) {
			entity = (ActivationAccountEntity) JsonParser.json2Object(result,
					new TypeToken<ActivationAccountEntity>() {
					}.getType());
		}
		return entity;
	}

	public static void saveOrder(Context con, Order entity) {
		SharedPreferences sp = con.getSharedPreferences("order", 0);
		SharedPreferences.Editor editor = sp.edit();
		String info = JsonParser.object2Json(entity);
		// Stored in the "order" file next to the isReflish and waybills keys.
		editor.putString("order", info);
		editor.commit();
	}

	public static Order getOrder(Context con) {
		SharedPreferences sp = con.getSharedPreferences("order", 0);
		Order entity = null;
		String result = sp.getString("order", "");
		if (!"".equals(result)) {
			entity = (Order) JsonParser.json2Object(result, new TypeToken<Order>() {
			}.getType());
		}
		return entity;
	}

	public static void saveWaybillList(Context con, ArrayList<WaybillResponeEntity> entity) {
		SharedPreferences sp = con.getSharedPreferences("order", 0);
		SharedPreferences.Editor editor = sp.edit();
		String info = JsonParser.object2Json(entity);
		editor.putString("waybills", info);
		editor.commit();
	}

	public static ArrayList<WaybillResponeEntity> getWaybillList(Context con) {
		SharedPreferences sp = con.getSharedPreferences("order", 0);
		// Starts as an empty list, so with nothing saved the caller gets an empty list instead of
		// null, unlike the other object getters.
		ArrayList<WaybillResponeEntity> entity = new ArrayList<WaybillResponeEntity>();
		String result = sp.getString("waybills", "");
		if (!"".equals(result)) {
			// The TypeToken keeps the element type WaybillResponeEntity at runtime, which a plain
			// ArrayList.class could not carry because of generic erasure.
			entity = (ArrayList<WaybillResponeEntity>) JsonParser.json2Object(result,
					new TypeToken<ArrayList<WaybillResponeEntity>>() {
					}.getType());
		}
		return entity;
	}

	public static void saveLocation(Context con, LocationEntity entity) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		String info = JsonParser.object2Json(entity);
		editor.putString("location", info);
		editor.commit();
	}

	public static LocationEntity getLocation(Context con) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		LocationEntity entity = null;
		String result = sp.getString("location", "");
		if (!"".equals(result)) {
			entity = (LocationEntity) JsonParser.json2Object(result, new TypeToken<LocationEntity>() {
			}.getType());
		}
		return entity;
	}

	public static void saveSignIn(Context con, SignInEntity entity) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		String info = JsonParser.object2Json(entity);
		editor.putString("signIn", info);
		editor.commit();
	}

	public static SignInEntity getSignIn(Context con) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SignInEntity entity = null;
		String result = sp.getString("signIn", "");
		if (!"".equals(result)) {
			entity = (SignInEntity) JsonParser.json2Object(result, new TypeToken<SignInEntity>() {
			}.getType());
		}
		return entity;
	}

	public static void saveRequestDate(Context con, String date) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("requestDate", date);
		editor.commit();
	}

	public static String getRequestDate(Context con) {
		// Returns an empty string when no date was saved.
		String result = con.getSharedPreferences("courierInfo", 0).getString("requestDate", "");
		return result;
	}

	public static void saveUploadLocation(Context con, String url) {
		SharedPreferences sp = con.getSharedPreferences("configuration", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uploadLocation", url);
		editor.commit();
	}

	public static String getUploadLocation(Context con) {
		// The non-empty fallback is returned whenever no upload location has been saved to the
		// "configuration" file.
		String result = con.getSharedPreferences("configuration", 0).getString("uploadLocation", "lbs.example:6833");
		return result;
	}

	public static void saveSendType(Context con, int type) {
		SharedPreferences sp = con.getSharedPreferences("courierInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("sendType", type);
		editor.commit();
	}

	public static int getSendType(Context con) {
		// Defaults to 0 when never set.
		int result = con.getSharedPreferences("courierInfo", 0).getInt("sendType", 0);
		return result;
	}

}
