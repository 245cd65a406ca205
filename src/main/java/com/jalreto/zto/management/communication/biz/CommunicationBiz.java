/*
 * Stateless static helpers that POST a parameter map through the shared KtHttpClient instance and
 * turn the JSON reply into a Message sent to the caller's Handler. Each reply is read as a
 * "result" string plus a "resultText" payload, and only a result of exactly "success" counts as
 * success. Each method has its own pair of success and failure codes, but every transport error
 * from the error listener is reported as 1000. The handler therefore has to switch on these codes,
 * and on the payload type each success code carries, to tell the requests apart.
 */
package com.jalreto.zto.management.communication.biz;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.management.CompanyMembersEntity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyNetWorkUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationBiz {
	/**
	 * Log tag used by sendNewsRequest and requestOnline when they log the raw reply.
	 */
	private static final String TAG = CommunicationBiz.class.getSimpleName();

	/**
	 * 获取员工信息
	 * 
	 * @param params
	 *            参数
	 */
	public static void getStaff(HashMap<String, String> params,
			final Handler handler) {
		// Success sends code 175 with the staff array serialised back to a JSON string; failure
		// sends 176 with no payload.
		KtHttpClient.getInstance().postWithURL(ConstantUrl.GETSTAFF, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						JSONArray ja = null;
						try {
							// getJSONArray throws when resultText is missing or is not an array;
							// the catch leaves ja null, which then routes to the failure branch.
							ja = response.getJSONArray("resultText");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg;
						// Any result other than exactly "success" counts as failure. This includes
						// a missing field, for which optString returns "", and a success whose
						// resultText is not an array.
						if (result.equals("success") && ja != null) {
							msg = MyNetWorkUtil.createMsg(
									175,
									ja.toString());
						} else {
							msg = MyNetWorkUtil.createMsg(
									176, null);
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley reports timeouts, HTTP errors and unparseable bodies here, and
						// each becomes code 1000 with no payload, the same as in every other
						// method.
						Message msg = MyNetWorkUtil.createMsg(
								1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 获取部门
	 * 
	 * @param params
	 *            参数
	 */
	public static void getDeprtment(HashMap<String, String> params,
			final Handler handler) {
		// Expects resultText to be a JSON object rather than an array; success sends 200 with that
		// object as a string, and anything else sends 0.
		KtHttpClient.getInstance().postWithURL(ConstantUrl.GETDERAPTMENTLIST,
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						JSONObject jo = null;
						try {
							jo = response.getJSONObject("resultText");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg;
						if (result.equals("success") && jo != null) {
							msg = MyNetWorkUtil.createMsg(
									200,
									jo.toString());
						} else {
							msg = MyNetWorkUtil
									.createMsg(
											0,
											null);
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = MyNetWorkUtil.createMsg(
								1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 获取部门员工
	 * 
	 * @param params
	 *            参数
	 */
	public static void getStaffFromDepartment(HashMap<String, String> params,
			final Handler handler) {
		// Uses the same 200 and 0 codes as getDeprtment, so a handler that serves both calls
		// cannot tell their replies apart by code alone.
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.GETSTAFFFROMDEPARTMENT, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						JSONArray ja = null;
						try {
							ja = response.getJSONArray("resultText");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg;
						if (result.equals("success") && ja != null) {
							msg = MyNetWorkUtil
									.createMsg(
											200,
											ja.toString());
						} else {
							msg = MyNetWorkUtil
									.createMsg(
											0,
											null);
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = MyNetWorkUtil.createMsg(
								1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 发布新闻
	 * 
	 * @param params
	 *            参数
	 */
	public static void sendNewsRequest(HashMap<String, String> params,
			final Handler handler) {
		// Only the result field is checked; success sends 200 and failure sends 0, both without a
		// payload.
		KtHttpClient.getInstance().postWithURL(ConstantUrl.SENDNEWS, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.e(TAG, "发送消息返回数据:" + response.toString());
						String result = response.optString("result");
						Message msg;
						if (result.equals("success")) {
							msg = MyNetWorkUtil.createMsg(
									200, null);
						} else {
							msg = MyNetWorkUtil.createMsg(
									0, null);
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = MyNetWorkUtil.createMsg(
								1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 发起在线请求
	 *
	 * @param params
	 *            参数
	 */
	public static void requestOnline(HashMap<String, String> params,
			final Handler handler) {
		// Success sends 310 with resultText read as a plain string, which optString turns into an
		// empty string when it is absent; failure sends 311 with an empty string rather than null.
		KtHttpClient.getInstance().postWithURL(ConstantUrl.REQUEST_ONLINE, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("Employee", response.optString("resultText"));
						LogUtil.e(TAG, "发送消息返回数据：" + response.toString());
						String result = response.optString("result");
						Message msg;
						if (result.equals("success")) {
							msg = MyNetWorkUtil.createMsg(310,response.optString("resultText"));
						} else {
							msg = MyNetWorkUtil.createMsg(311,"");
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = MyNetWorkUtil.createMsg(
								1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 获取新闻列表
	 * 
	 * @param params
	 *            参数
	 */
	public static void gedNewsRequest(HashMap<String, String> params,
			final Handler handler) {
		// Success sends 177 with the news array as a JSON string; failure, including a non-array
		// resultText, sends 178.
		KtHttpClient.getInstance().postWithURL(ConstantUrl.GETNEWS, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						JSONArray ja = null;
						try {
							ja = response.getJSONArray("resultText");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg;
						if (result.equals("success") && ja != null) {
							msg = MyNetWorkUtil.createMsg(
									177,
									ja.toString());
						} else {
							msg = MyNetWorkUtil.createMsg(
									178, null);
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = MyNetWorkUtil.createMsg(
								1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 获取整体员工，部门信息
	 * 
	 * @param params
	 *            参数
	 */
	public static void gedAll(HashMap<String, String> params,
			final Handler handler) {
		// Unlike the other calls, this one hands the handler a parsed object instead of a JSON
		// string.
		KtHttpClient.getInstance().postWithURL(ConstantUrl.GETALL, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						JSONObject jo = null;
						try {
							jo = response.getJSONObject("resultText");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg;
						// Success is decided by the result field alone here, with no separate
						// check of jo as in the methods above.
						if (result.equals("success")) {
							// The anonymous TypeToken subclass captures the full target type so
							// that Gson can build a CompanyMembersEntity from the resultText
							// object; the result is sent with code 179, and failure sends 180.
							CompanyMembersEntity entity = (CompanyMembersEntity) JsonParser
									.json2Object(jo.toString(),
											new TypeToken<CompanyMembersEntity>() {
											}.getType());
							msg = MyNetWorkUtil.createMsg(
									179, entity);
						} else {
							msg = MyNetWorkUtil.createMsg(
									180, null);
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = MyNetWorkUtil.createMsg(
								1000, null);
						handler.sendMessage(msg);
					}
				});
	}
}
