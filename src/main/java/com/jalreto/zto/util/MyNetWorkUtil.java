/*
 * Sends the app's requests to server endpoints and turns each reply into an Android Message for
 * the caller's Handler. Each request method takes a parameter map and posts it through the
 * KtHttpClient singleton's postWithURL to a URL from ConstantUrl. It then reads the JSON reply in
 * the Volley success or error callback and builds a code (plus an optional payload) with createMsg
 * for the Handler. Most methods treat "result" equal to "success" as success, manager and
 * getNearBy check "returnCode" equal to "0", and getLocus checks a parsed code of 0. A network
 * error sends code 1000, except getWaybillRequest, which sends 1001. On a successful login, Load
 * calls initCourier to persist the courier record, clear order tables when the account changes and
 * store the instant-messaging login through savePreferences.
 */
package com.jalreto.zto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.ActivationAccountEntity;
import com.jalreto.zto.bean.BaseEntity;
import com.jalreto.zto.bean.HawbEntity;
import com.jalreto.zto.bean.MessageEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.VersionDetail;
import com.jalreto.zto.bean.WaybillResponeEntity;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.dto.LocusesDto;
import com.jalreto.zto.dto.OrdersDto;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.personal.PersionalCenterBiz;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and a constant, so every request is independent and no state is kept
 * between calls except what goes to SharedPreferences, SpUtil or the database.
 */
public class MyNetWorkUtil {

	/**
	 * Log tag used by every callback in this class.
	 */
	private static final String TAG = "MyNetWorkUtil";

	/**
	 * 保存即时通讯账号、密码
	 * 
	 * @param con
	 * @param jabberID
	 * @param password
	 * @param resource
	 * @param port
	 * @param server
	 */
	public static void savePreferences(Context con, String jabberID,
			String password, String resource, String port, String server) {

		// Default shared preferences are per package, so resolving them through the application
		// context here reaches the same store that initCourier writes with the plain context.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(KtApplication.getApp(con));
		SharedPreferences.Editor editor = preferences.edit();
		// The stored ID joins node and server, e.g. node "c100" and server "host" give
		// "c100@host", while the server is also kept on its own under account_customserver.
		editor.putString("account_jabberID", jabberID + "@" + server);
		editor.putString("account_jabberPW", password);
		editor.putString("account_resource", resource);
		editor.putString("account_port", port);
		editor.putString("account_customserver", server);
		// commit writes synchronously, so the values are in place before the login flow sends its
		// Handler message.
		editor.commit();
	}

	/**
	 * 登录请求
	 * 
	 * @param con
	 * @param hs
	 * @param handler
	 */
	public static void Load(final Context con, HashMap<String, String> hs,
			final Handler handler) {
		// Login request; on success the parsed courier is persisted before the caller is told, so
		// the Handler can read stored data right away.
		String url = ConstantUrl.LoadUrl;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.e(TAG, "登录服务器返回结果：" + response.optString("result"));
						if (response != null) {
							// optString returns an empty string when "result" is missing, so a
							// reply without it goes to the failure branch and reports resultText.
							String resultCode = response.optString("result");
							if (resultCode != null) {
								if (resultCode.equals("success")) {
									// optJSONObject gives null if resultText is absent or not an
									// object; then no User is parsed, initCourier is skipped and
									// code 55 is sent with no payload.
									JSONObject joResult = response
											.optJSONObject("resultText");
									User entity = null;
									if (joResult != null) {
										entity = (User) JsonParser
												.json2Object(
														joResult.toString(),
														new TypeToken<User>() {
														}.getType());
										// Runs before sendMessage, so the preferences, SpUtil
										// record and cleared tables are already updated when the
										// Handler receives code 55.
										initCourier(con, entity);
									}
									Message msg = new Message();
									// Code 55 carries the parsed User as obj.
									msg = createMsg(55, entity);
									handler.sendMessage(msg);
								} else {
									String errorText = response
											.optString("resultText");
									// Code 56 carries the server's resultText string for display.
									Message msg = createMsg(56, errorText);
									handler.sendMessage(msg);
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A Volley error is reported only as code 1000; the error detail is not
						// passed on.
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 保存登录返回的快递员信息
	 * 
	 * @param con
	 * @param user
	 */
	public static void initCourier(Context con, User user) {
		// Persists the courier returned by login and keeps local data consistent with the account
		// that just logged in.
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(con);
		// jalreto_id is written before the account comparison and always takes the new courierId.
		sharedPreferences.edit()
				.putString("jalreto_id", user.courierId).commit();

		// Reads the previously stored courier before saveCourierInfo overwrites it below; this
		// order is what allows the account comparison and the copy of the password and phone.
		User userNative = SpUtil.getCourierInfo(con);
		CommunicationDao mDao = new CommunicationDao();
		if (userNative != null) {
			// 切换账号时清空本地订单数据
			if (!userNative.courierId.equals(user.courierId)) {
				// When the stored courierId differs from the new one, all three order tables are
				// emptied so lists from the previous account are not shown to the new one.
				SQLiteDatabase db = DBUtil.getDB(con, true);
				mDao.deleteAllDate(db, "t_NoFinishOrder");
				mDao.deleteAllDate(db, "t_FinishOrder");
				mDao.deleteAllDate(db, "t_MyCollectOrder");
			}
			// Copies the locally stored password and phone number into the new User so the save
			// below keeps them instead of whatever the login reply held; on a first login nothing
			// is copied.
			user.userPassword = userNative.userPassword;
			user.userPhoneNo = userNative.userPhoneNo;
		} 

		// Replaces the stored courier record with the merged User.
		SpUtil.saveCourierInfo(con, user);

		// 保存头像文件名
		if (!MyUtils.isNull(user.avatar)) {
			// Only the file name extracted from the avatar value by getImageName is stored, not
			// the full avatar value.
			PersionalCenterBiz biz = new PersionalCenterBiz();
			String fileName = biz.getImageName(user.avatar);
			SpUtil.saveCourierHeadNative(con, fileName);
		} else {
			// An empty avatar still overwrites the stored head name, with MyUtils.resloveNull's
			// result, so a previous account's avatar does not remain.
			SpUtil.saveCourierHeadNative(con, MyUtils.resloveNull(user.avatar));
		}
		// lbs is saved only when present; otherwise the value stored earlier stays as it was.
		if (!MyUtils.isNull(user.lbs)) {
			SpUtil.saveUploadLocation(con, user.lbs);
		}
		
		// 保存即时通讯账号
		if (user.im != null) {
			// Maps the IM block onto the chat login: node becomes the account, token the password,
			// domain the server, and the resource is always "android".
			MyNetWorkUtil.savePreferences(con, user.im.node, user.im.token,
					"android", user.im.port, user.im.domain);
		}
		
		// Only the exact status "rest" marks the courier as off work; any other value, including
		// an empty one, sets working to true.
		if(user.status.equals("rest")){
			SpUtil.setWorkStatus(con, false);
		}else{
			SpUtil.setWorkStatus(con, true);
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void getCode(HashMap<String, String> hs, final Handler handler) {
		// Requests a verification code; code 66 on success with no payload, 67 with the server's
		// resultText.
		String url = ConstantUrl.GetCode;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Unlike most methods, the whole reply is mapped onto BaseEntity<String>,
						// and result and resultText are read from that object.
						BaseEntity<String> entity = (BaseEntity<String>) JsonParser.json2Object(
								response.toString(),
								new TypeToken<BaseEntity<String>>() {
								}.getType());
						if (entity.result.equals("success")) {
							Message msg = createMsg(
									66, null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									67,
									entity.resultText);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(TAG, error.toString());
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 设置密码
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void setPsdRequest(HashMap<String, String> hs,
			final Handler handler) {
		// Password setup; codes 161 and 162 carry no payload, so the Handler learns only success
		// or failure.
		String url = ConstantUrl.setPsdUrl;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							Message msg = createMsg(161,
									null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(162,
									null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(TAG, error.toString());
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 日志上传
	 * 
	 * @param hs
	 */
	public static void uploadLogRequest(HashMap<String, String> hs) {
		// Fire-and-forget upload with no Handler: both result branches do nothing and errors are
		// only logged.
		String url = ConstantUrl.uploadLog;
		KtHttpClient.getInstance().postWithURL(url, hs, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {

						} else {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(TAG, error.toString());
					}
				});
	}

	/**
	 * 上传设备信息
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void uploadDeviceInfo(HashMap<String, String> hs,
			final Handler handler) {
		// Device info upload; codes 200 and 0 are shared with custmorSignRequest, modifyPsdRequest
		// and uploadHeadRequest, so a Handler that issues more than one of these cannot tell which
		// reply it got from the code alone.
		String url = ConstantUrl.POST_DEVICE_URL;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							Message msg = createMsg(
									200, null);
							handler.sendMessage(msg);
						} else {
							String msgText = response.optString("resultText");
							Message msg = createMsg(
									0, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(TAG, error.toString());
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 注册
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void register(HashMap<String, String> hs, final Handler handler) {

		// Registration; on success, resultText is parsed into an ActivationAccountEntity and only
		// its courierId string is sent with code 69.
		String url = ConstantUrl.Register;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						Log.e(TAG, "注册服务器返回结果：" + response.toString());
						if (result.equals("success")) {
							JSONObject jo = response
									.optJSONObject("resultText");
							ActivationAccountEntity account = (ActivationAccountEntity) JsonParser
									.json2Object(
											jo.toString(),
											new TypeToken<ActivationAccountEntity>() {
											}.getType());
							Message msg = createMsg(
									69,
									account.getCourierId());
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									68, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(TAG, error.toString());
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 认证
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void auth(HashMap<String, String> hs, final Handler handler) {
		// Company authentication; codes 81 and 82 with no payload.
		String url = ConstantUrl.AuthCompanyUrl;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							Message msg = createMsg(81,
									null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(82,
									null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Checks "returnCode" equal to "0" instead of "result", and sends 91 or 92 without a payload.
	 */
	public static void manager(HashMap<String, String> hs, final Handler handler) {

		String url = ConstantUrl.managerUrl;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("returnCode").equals("0")) {
							JSONObject data = response.optJSONObject("data");

							Message msg = createMsg(91,
									null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(92,
									null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 完善个人信息
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void uploadUserInfo(HashMap<String, String> hs,
			final Handler handler) {
		// Profile completion upload; codes 101 and 102 with no payload.
		String url = ConstantUrl.upLoadInfoUrl;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							Message msg = createMsg(
									101, null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									102, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 检查手机是否已注册
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void checkPhone(HashMap<String, String> hs,
			final Handler handler) {
		// Phone registration check; the whole parsed ActivationAccountEntity is passed with code
		// 111, and 112 is sent otherwise.
		String url = ConstantUrl.checkPhoneUrl;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						// resultText is read before the branch but only used on the success path.
						JSONObject jo = response.optJSONObject("resultText");
						if (result.equals("success")) {
							ActivationAccountEntity account = (ActivationAccountEntity) JsonParser
									.json2Object(
											jo.toString(),
											new TypeToken<ActivationAccountEntity>() {
											}.getType());
							Message msg = createMsg(
									111, account);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									112, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 获取升级信息
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void checkVersion(HashMap<String, String> hs,
			final Handler handler) {
		// Version check; the details are not in the message but are stored through
		// VersionDetail.setVersion, so the Handler reading code 121 takes them from VersionDetail.
		String url = ConstantUrl.checkVersion;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.v(TAG, response.toString());
						if (response.optString("result").equals("success")) {
							JSONObject jo = response
									.optJSONObject("resultText");
							// Stored before code 121 is sent, so the version data is in place when
							// the Handler runs.
							VersionDetail.setVersion(jo);
							Message msg = createMsg(
									121, null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									122, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * Posts the map with no Handler; the reply is checked but nothing is done in either branch,
	 * and a Volley error is ignored without logging.
	 */
	public static void uploadll(HashMap<String, String> hs) {
		String url = ConstantUrl.uploadll;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							
						} else {
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/**
	 * 附近快递员
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void getNearBy(HashMap<String, String> hs,
			final Handler handler) {
		// Nearby-courier query; uses "returnCode" equal to "0" and sends 131 or 132 without any
		// payload.
		String url = ConstantUrl.getNearby;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("returnCode").equals("0")) {
							JSONObject data = response.optJSONObject("data");
							JSONArray user = data.optJSONArray("user");

							Message msg = createMsg(
									131, null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									132, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});

	}

	

	/** 获取订单列表 */
	public static void getCollectOrderRequest(HashMap<String, String> hs,
			final Handler handler) {
		// Order list request; on success the whole reply, not only resultText, is mapped by Gson
		// onto OrdersDto and sent with code 145.
		String url = ConstantUrl.getOrders;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							Log.i(TAG, response.toString());

							Gson gson = new Gson();
							OrdersDto ordersDto = gson.fromJson(
									response.toString(), OrdersDto.class);
							Message msg = createMsg(
									145,
									ordersDto);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									146, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * 获取子运单列表
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void getChildWaybillRequest(HashMap<String, String> hs,
			final Handler handler) {
		// Child waybill list; code 151 always carries a list, possibly empty, on the success path.
		String url = ConstantUrl.getWaybillDetail;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							JSONArray ja = null;
							try {
								// getJSONArray throws when resultText is missing or not an array;
								// the exception is logged, ja stays null and an empty list is
								// sent.
								ja = response.getJSONArray("resultText");
							} catch (JSONException e1) {
								LogUtil.e(TAG, e1, e1.getMessage());
							}
							ArrayList<HawbEntity> hawbEntitys = new ArrayList<HawbEntity>();
							if (ja != null) {
								// Elements that fail to parse are logged and skipped, so the list
								// can be shorter than the array: three elements with the second
								// failing give a list of two.
								for (int i = 0; i < ja.length(); i++) {
									HawbEntity entity = null;
									try {
										entity = (HawbEntity) JsonParser.json2Object(
												ja.get(i).toString(),
												new TypeToken<HawbEntity>() {
												}.getType());
									} catch (JSONException e) {
										LogUtil.e(TAG, e, e.getMessage());
									}
									if (entity != null) {
										hawbEntitys.add(entity);
									}
								}
							}
							Message msg = createMsg(
									151,
									hawbEntitys);
							handler.sendMessage(msg);

						} else {
							Message msg = createMsg(
									152, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 获取运单列表
	 * 
	 * @param con
	 * @param hs
	 * @param handler
	 */
	public static void getWaybillRequest(final Context con,
			HashMap<String, String> hs, final Handler handler) {
		// Waybill list; the parsed list goes to SpUtil instead of the message, so code 147 carries
		// nothing and the Handler reads the list from storage.
		String url = ConstantUrl.getWaybillList;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							JSONArray ja = null;
							try {
								ja = response.getJSONArray("resultText");
							} catch (JSONException e1) {
								LogUtil.e(TAG, e1, e1.getMessage());
							}
							// If resultText is not an array nothing is saved, yet code 147 is
							// still sent, so the previously stored list remains what the Handler
							// reads.
							if (ja != null) {
								ArrayList<WaybillResponeEntity> waybills = new ArrayList<WaybillResponeEntity>();
								for (int i = 0; i < ja.length(); i++) {
									WaybillResponeEntity entity = null;
									try {
										entity = (WaybillResponeEntity) JsonParser
												.json2Object(
														ja.get(i).toString(),
														new TypeToken<WaybillResponeEntity>() {
														}.getType());
									} catch (JSONException e) {
										LogUtil.e(TAG, e, e.getMessage());
									}
									if (entity != null) {
										waybills.add(entity);
									}
								}
								// Saved only after the loop, so the whole parsed list is stored in
								// one call.
								SpUtil.saveWaybillList(con, waybills);
							}
							Message msg = createMsg(
									147, null);
							handler.sendMessage(msg);
						} else {

							Message msg = createMsg(
									148, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// This method alone reports network errors as 1001 instead of 1000.
						Message msg = createMsg(1001,
								null);
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * 确认订单
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void ConfirmOrderRequest(HashMap<String, String> hs,
			final Handler handler) {
		// Order confirmation; codes 149 and 150 with no payload.
		String url = ConstantUrl.confirmOrder;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							Message msg = createMsg(
									149, null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									150, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 客户签收
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void custmorSignRequest(HashMap<String, String> hs,
			final Handler handler) {
		// Customer signature upload; codes 200 and 0 with no payload, the same codes as the other
		// upload requests.
		String url = ConstantUrl.custmorSign;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							Message msg = createMsg(
									200, null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									0, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 修改密码
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void modifyPsdRequest(HashMap<String, String> hs,
			final Handler handler) {
		// Password change; codes 200 and 0 with no payload.
		String url = ConstantUrl.modifyPas;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							Message msg = createMsg(
									200, null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									0, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 上传头像
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void uploadHeadRequest(HashMap<String, String> hs,
			final Handler handler) {
		// Avatar upload; codes 200 and 0 with no payload.
		String url = ConstantUrl.upLoadHead;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							Message msg = createMsg(
									200, null);
							handler.sendMessage(msg);
						} else {
							Message msg = createMsg(
									0, null);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 系统消息
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void GetSystemMessage(HashMap<String, String> hs,
			final Handler handler) {
		// System messages; each array element becomes a MessageEntity with title, time and the
		// "message" field as body.
		String url = ConstantUrl.GetSystemMessage;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("result").equals("success")) {
							JSONArray jo;
							try {
								jo = response.getJSONArray("resultText");
								ArrayList<MessageEntity> arrMessages = new ArrayList<MessageEntity>();
								for (int i = 0; i < jo.length(); i++) {
									JSONObject info = jo.getJSONObject(i);
									MessageEntity message = new MessageEntity();
									message.setTitle(info.optString("title"));
									message.setTime(info.optString("time"));
									message.setBody(info.optString("message"));
									// Every entry gets the same fixed type label, so receivers can
									// treat them all as system messages.
									message.setType("系统消息");
									arrMessages.add(message);
								}
								// Code 153 carries the built list and is sent only after the whole
								// array has been read.
								Message msg = createMsg(
										153,
										arrMessages);
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// On failure, code 154 carries the server's resultText string.
							String result = response.optString("resultText");
							Message msg = createMsg(
									154, result);
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = createMsg(1000,
								null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Builds the Message every request sends; what is always set, and obj is assigned only when a
	 * payload is given.
	 */
	public static Message createMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		return msg;
	}

	/***
	 * 获取轨迹信息
	 * 
	 * @param hs
	 * @param handler
	 */
	public static void getLocus(Context con, HashMap<String, String> hs,
			final Handler handler) {
		// Track lookup; the reply is mapped by Gson onto LocusesDto and branched on its numeric
		// code.
		String url = ConstantUrl.GETLOCUS;
		KtHttpClient.getInstance().postWithURL(url, hs,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							Gson gson = new Gson();
							LocusesDto locusesDto = gson.fromJson(
									response.toString(), LocusesDto.class);
							// Code 0 sends 300 with getResultText as obj; any other code sends 301
							// with the code itself as obj, so the Handler can show or test it.
							if (locusesDto.getCode() == 0) {
								Message msg = createMsg(
										300,
										locusesDto.getResultText());
								handler.sendMessage(msg);
							} else {
								Message msg = createMsg(
										301,
										locusesDto.getCode());
								handler.sendMessage(msg);

							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures use the shared code 1000 like most other requests.
						Message msg = createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

}
