/*
 * Static helpers that post request parameters to product and price endpoints and turn each reply
 * into a Message sent to the caller's Handler. Every request method follows one path: post through
 * the KtHttpClient instance, read the reply's "result" field, build a message with a success or
 * failure code, and send it. A transport error always yields code 1000. The remaining methods are
 * pure lookups: area and isProvince classify the same seven province codes, and getCurrency maps a
 * currency code to a name from a string-array resource.
 */
package com.jalreto.zto.products.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.BaseEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.products.PartitionEntity;
import com.jalreto.zto.bean.products.PriceCnRequest;
import com.jalreto.zto.bean.products.PriceRequestEntity;
import com.jalreto.zto.bean.products.ProductDetailEntity;
import com.jalreto.zto.bean.products.ProductEntity;
import com.jalreto.zto.bean.products.WeightSectionEntity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyNetWorkUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ProductsBiz {

	/**
	 * Posts params to the product-detail endpoint. The handler receives code 200 carrying the
	 * reply's resultText when result is "success", code 0 with no object otherwise, and 1000 if
	 * the request itself fails.
	 */
	public static void getProductDetail(final HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_PRODUCT_DETAIL,
				params, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						// optString returns an empty string when "result" is missing, so the
						// equals check below never sees null; a missing field is treated as
						// failure.
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							// The anonymous TypeToken subclass keeps the full generic type at
							// runtime, which Gson needs to build the nested
							// BaseEntity<ProductDetailEntity>; a plain class literal would lose
							// the type argument to erasure.
							Type type = new TypeToken<BaseEntity<ProductDetailEntity>>() {
							}.getType();
							// The whole reply is parsed, but only base.resultText is put on the
							// message, so the handler never receives the parsed payload itself.
							BaseEntity<ProductDetailEntity> base = (BaseEntity<ProductDetailEntity>) JsonParser
									.json2Object(arg0.toString(), type);
							msg = MyNetWorkUtil.createMsg(200, base.resultText);
						} else {
							msg = MyNetWorkUtil.createMsg(0, null);
						}
						// Each branch sends exactly one message, so the handler gets one callback
						// per response.
						handler.sendMessage(msg);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Volley reports network, timeout and HTTP failures all as VolleyError,
						// and every one of them maps to code 1000 with no object, whatever the
						// cause.
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Same flow and codes (200/0/1000) as getProductDetail, against the partition-list endpoint;
	 * on success the body is parsed as a list of PartitionEntity.
	 */
	public static void getdesPartitionList(HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.GET_DESPARTITION_LIST, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							Type type = new TypeToken<BaseEntity<ArrayList<PartitionEntity>>>() {
							}.getType();
							BaseEntity<ArrayList<PartitionEntity>> base = (BaseEntity<ArrayList<PartitionEntity>>) JsonParser
									.json2Object(arg0.toString(), type);
							msg = MyNetWorkUtil.createMsg(200, base.resultText);
						} else {
							msg = MyNetWorkUtil.createMsg(0, null);
						}
						handler.sendMessage(msg);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Same flow and codes as getProductDetail, against the weight-list endpoint; on success the
	 * body is parsed as a list of WeightSectionEntity.
	 */
	public static void getdesWeightList(HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.GET_DESWEIGHT_LIST, params,
				new Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject arg0) {
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							Type type = new TypeToken<BaseEntity<ArrayList<WeightSectionEntity>>>() {
							}.getType();
							BaseEntity<ArrayList<WeightSectionEntity>> base = (BaseEntity<ArrayList<WeightSectionEntity>>) JsonParser
									.json2Object(arg0.toString(), type);
							msg = MyNetWorkUtil.createMsg(200, base.resultText);
						} else {
							msg = MyNetWorkUtil.createMsg(0, null);
						}
						handler.sendMessage(msg);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Same flow and codes as getProductDetail, against the product-list endpoint; on success the
	 * body is parsed as a list of ProductEntity.
	 */
	public static void getProductsList(HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.GET_PROODUCT_LIST, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							Type type = new TypeToken<BaseEntity<ArrayList<ProductEntity>>>() {
							}.getType();
							BaseEntity<ArrayList<ProductEntity>> base = (BaseEntity<ArrayList<ProductEntity>>) JsonParser
									.json2Object(arg0.toString(), type);
							msg = MyNetWorkUtil.createMsg(200, base.resultText);
						} else {
							msg = MyNetWorkUtil.createMsg(0, null);
						}
						handler.sendMessage(msg);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Uses its own pair of codes, 179 on success carrying resultText and 180 on failure, rather
	 * than the 200/0 pair sent by the list requests.
	 */
	public static void getPrice(HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.GET_PRICE_DETAIL, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							Type type = new TypeToken<BaseEntity<PriceRequestEntity>>() {
							}.getType();
							BaseEntity<PriceRequestEntity> base = (BaseEntity<PriceRequestEntity>) JsonParser
									.json2Object(arg0.toString(), type);
							msg = MyNetWorkUtil.createMsg(
									179, base.resultText);
						} else {
							msg = MyNetWorkUtil
									.createMsg(180, null);
						}
						handler.sendMessage(msg);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * Sends the same 179/180 codes as getPriceCn's counterpart getPrice, so a handler shared by
	 * both cannot tell from the code alone which request answered. The body is parsed as
	 * PriceCnRequest.
	 */
	public static void getPriceCn(HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.GET_PRICE_DETAIL_CN, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							Type type = new TypeToken<BaseEntity<PriceCnRequest>>() {
							}.getType();
							BaseEntity<PriceCnRequest> base = (BaseEntity<PriceCnRequest>) JsonParser
									.json2Object(arg0.toString(), type);
							msg = MyNetWorkUtil.createMsg(
									179, base.resultText);
						} else {
							msg = MyNetWorkUtil
									.createMsg(180, null);
						}
						handler.sendMessage(msg);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Sends 181 on success and 182 otherwise. The body is never parsed, and neither message
	 * carries an object.
	 */
	public static void setPriceEnable(HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.SET_PRICE_ENABLE, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							msg = MyNetWorkUtil.createMsg(
									181, null);
						} else {
							msg = MyNetWorkUtil.createMsg(
									182, null);
						}
						handler.sendMessage(msg);
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});

	}
	
	/**
	 * Posts to the same SET_PRICE_ENABLE endpoint with the same 181/182 codes as setPriceEnable.
	 * Unlike it, on success it parses the reply as PriceCnRequest and attaches its resultText.
	 */
	public static void setPriceCnEnable(HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.SET_PRICE_ENABLE, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							Type type = new TypeToken<BaseEntity<PriceCnRequest>>() {
							}.getType();
							BaseEntity<PriceCnRequest> base = (BaseEntity<PriceCnRequest>) JsonParser
									.json2Object(arg0.toString(), type);
							msg = MyNetWorkUtil.createMsg(
									181, base.resultText);
						} else {
							msg = MyNetWorkUtil.createMsg(
									182, null);
						}
						handler.sendMessage(msg);
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * Sends 183 on success and 184 otherwise, with no object in either case; the reply body is not
	 * parsed.
	 */
	public static void savePrice(HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.SAVE_PRICE_DETAIL, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							msg = MyNetWorkUtil.createMsg(
									183, null);
						} else {
							msg = MyNetWorkUtil.createMsg(
									184, null);
						}
						handler.sendMessage(msg);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});

	}
	
	/**
	 * Same 183/184 codes as savePrice, against the SAVE_PRICE_DETAIL_CN endpoint, so the handler
	 * cannot distinguish the two by code.
	 */
	public static void savePriceCn(HashMap<String, String> params,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(
				ConstantUrl.SAVE_PRICE_DETAIL_CN, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						String result = arg0.optString("result");
						Message msg = null;
						if (result.equals("success")) {
							msg = MyNetWorkUtil.createMsg(
									183, null);
						} else {
							msg = MyNetWorkUtil.createMsg(
									184, null);
						}
						handler.sendMessage(msg);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = MyNetWorkUtil.createMsg(1000, null);
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * 获取默认城市
	 * 
	 * @param user
	 * @return 直辖市及港澳台返回省名，其他返回城市名
	 */
	public static String area(User user) {
		// The result is "" when provinceCode is null, or when the code is outside the seven listed
		// and cityName is null. Otherwise it is whichever name field the switch picks, which may
		// itself be null.
		String cit = "";
		if (user.area.provinceCode == null) {
			cit = "";
		} else {
			// Integer.valueOf throws NumberFormatException for a non-numeric code such as an empty
			// string, so a non-null provinceCode must be all digits.
			int code = Integer.valueOf(user.area.provinceCode);
			// The seven cases are exactly the codes for which isProvince returns 0 or 1, and each
			// returns the province name. For example, "310000" gives provinceName, while "440000"
			// falls to default and gives cityName.
			switch (code) {
			case 500000: {
				cit = user.area.provinceName;
				break;
			}
			case 110000: {
				cit = user.area.provinceName;
				break;
			}
			case 310000:
				cit = user.area.provinceName;
				break;
			case 120000:
				cit = user.area.provinceName;
				break;
			case 710000:
				cit = user.area.provinceName;
				break;
			case 810000:
				cit = user.area.provinceName;
				break;
			case 820000:
				cit = user.area.provinceName;
				break;
			default:
				if (user.area.cityName == null) {
					cit = "";
				} else {
					cit = user.area.cityName;
				}
			}
		}
		return cit;
	}

	/**
	 * 获取币种信息
	 * 
	 * @param c
	 *            当前上下文
	 * @param currency
	 *            币种简称
	 * @return R.array.currency 中对应的币种名称，未知币种返回空串
	 * 
	 */
	public static String getCurrency(Context c, String currency) {
		// Positions 0 to 6 are hard-coded below in the order AUD, CNY, EUR, HKD, THB, TWD, USD.
		// The resource array must follow that order and hold enough entries, or a matching code
		// indexes past its end.
		String[] currencyarray = c.getResources().getStringArray(
				R.array.currency);
		String current = "";
		// A null currency skips every comparison and yields "".
		if (currency == null) {
			current = "";
		} else {
			// Matching is exact and case-sensitive. The ifs are not chained, but at most one can
			// match, so "HKD" yields currencyarray[3], while "hkd" or any unlisted code leaves "".
			if ("AUD".equals(currency)) {
				current = currencyarray[0];
			}
			if ("CNY".equals(currency)) {
				current = currencyarray[1];
			}
			if ("EUR".equals(currency)) {
				current = currencyarray[2];
			}
			if ("HKD".equals(currency)) {
				current = currencyarray[3];
			}
			if ("THB".equals(currency)) {
				current = currencyarray[4];
			}
			if ("TWD".equals(currency)) {
				current = currencyarray[5];
			}
			if ("USD".equals(currency)) {
				current = currencyarray[6];
			}
		}
		return current;
	}

	/**
	 * 判断是否为直辖市
	 * 
	 * @param is
	 *            省份编码
	 * @return 0 直辖市，1 港澳台，2 其他
	 */
	public static int isProvince(int is) {
		// type starts at 2, so any code not listed, including 0 or negative values, passes through
		// the empty default and returns 2. For example, 120000 returns 0, 810000 returns 1 and
		// 440000 returns 2.
		int type = 2;
		switch (is) {
		case 500000: {
			type = 0;
			break;
		}
		case 110000: {
			type = 0;
			break;
		}
		case 310000:
			type = 0;
			break;
		case 120000:
			type = 0;
			break;
		case 710000:
			type = 1;
			break;
		case 810000:
			type = 1;
			break;
		case 820000:
			type = 1;
			break;

		default:
			break;
		}
		return type;
	}

}
