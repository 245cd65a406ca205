/*
 * Posts the request for unfinished orders and, on a "success" result, parses each entry into an
 * Order. It then rebuilds the InfoCache lists: one list holding every order and four lists split
 * by status through fromWhat. The caller's handler then receives 200, or 1000 if the request
 * itself fails.
 */
package com.jalreto.zto.myorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyNetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderBiz {
	private static final String TAG = "MyOrderBiz";

	public static void getMyOrder(Context con, HashMap<String, String> hs,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(ConstantUrl.getNoFinishList, hs,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						if (result.equals("success")) {
							JSONObject jo = response.optJSONObject("resultText");
							jo.optString("updateTime");
							JSONArray ja = jo.optJSONArray("orders");
							ArrayList<Order> orderDtos = InfoCache
									.getInstance().getOrders();
							ArrayList<Order> getOrder = InfoCache.getInstance()
									.getGetOrders();
							ArrayList<Order> weightOrder = InfoCache
									.getInstance().getWeightOrders();
							ArrayList<Order> payOrder = InfoCache
									.getInstance().getPayOrders();
							ArrayList<Order> sendOrder = InfoCache
									.getInstance().getSendOrders();
							// The lists are cleared only when an "orders" array is present. A
							// success response without one leaves the previous cache as it was,
							// while an empty array empties all five lists.
							if (ja != null) {
								orderDtos.clear();
								getOrder.clear();
								weightOrder.clear();
								payOrder.clear();
								sendOrder.clear();
								// Each element is parsed on its own: one that throws is logged and
								// skipped, so the rest still load.
								for (int i = 0; i < ja.length(); i++) {
									Order entity = null;
									try {
										entity = (Order) JsonParser
												.json2Object(
														ja.get(i).toString(),
														new TypeToken<Order>() {
														}.getType());
									} catch (JSONException e) {
										LogUtil.e(TAG, e, e.getMessage());
									}
									if (entity != null) {
										orderDtos.add(entity);
										// Each parsed order lands in the full list and in exactly
										// one status list.
										fromWhat(entity.status, entity);
									}
								}
							}

						}
						// 200 is sent whether or not the result was "success", so the caller
						// redraws with whatever the cache now holds.
						Message msg = MyNetWorkUtil.createMsg(
								200, null);
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(
								1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Maps status to list. 1000, 1001 and 1005 go to the get list; 1009, 1013 and 1017 go to the
	 * weight list; 1021 and 1025 go to the pay list; any other code goes to the send list.
	 * Example: an order with status 1013 is appended to the weight list. The method only appends
	 * and never clears, so calling it outside getMyOrder's cleared loop would duplicate entries.
	 */
	public static void fromWhat(int status, Order entity) {
		ArrayList<Order> getOrder = InfoCache.getInstance().getGetOrders();
		ArrayList<Order> weightOrder = InfoCache.getInstance().getWeightOrders();
		ArrayList<Order> payOrder = InfoCache.getInstance().getPayOrders();
		ArrayList<Order> sendOrder = InfoCache.getInstance().getSendOrders();
		switch (status) {
		case 1000:
			getOrder.add(entity);
			break;
		case 1001:
			getOrder.add(entity);
			break;
		case 1005:
			getOrder.add(entity);
			break;
		case 1009:
			weightOrder.add(entity);
			break;
		case 1013:
			weightOrder.add(entity);
			break;
		case 1017:
			weightOrder.add(entity);
			break;
		case 1021:
			payOrder.add(entity);
			break;
		case 1025:
			payOrder.add(entity);
			break;
		default:
			sendOrder.add(entity);
			break;
		}
	}
}
