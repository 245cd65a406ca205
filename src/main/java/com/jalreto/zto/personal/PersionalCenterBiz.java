/*
 * Sends courier settings and sign-in requests and stores downloaded images on the device. Each
 * static method posts the caller's parameter map to one ConstantUrl endpoint through KtHttpClient.
 * Each reports back to the caller's Handler with a message from MyNetWorkUtil.createMsg(code,
 * payload). The code is chosen from the response's "result" field, or is a fixed error code when
 * the request fails. The instance methods work out a local path and a file name from an image URL,
 * write the bitmap there, and record the name through SpUtil.
 */
package com.jalreto.zto.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.SignInEntity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersionalCenterBiz {
	/**
	 * 设置忙闲状态
	 */
	public static void setWorkStatus(final Context con,HashMap<String, String> hs,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(ConstantUrl.setWorkStatus, hs,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						int mes = 0;
						// optString returns an empty string when "result" is missing, so a reply
						// without it takes the failure branch with code 0.
						if (result.equals("success")) {
							mes = 200;
						} else {
							mes = 0;
						}
						Message msg = MyNetWorkUtil.createMsg(mes, null);
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 1000 is the transport-failure code shared by most methods here, so the
						// handler can tell it apart from a server-side refusal.
						Message msg = MyNetWorkUtil.createMsg(
								1000, null);
						handler.sendMessage(msg);
					}
				});
	}

	public static void setServiceArea(final Context con, HashMap<String, String> hs,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(ConstantUrl.SetServiceArea, hs,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						int mes = 0;
						if (result.equals("success")) {
							mes = 200;
						} else {
							mes = 0;
						}
						Message msg = MyNetWorkUtil.createMsg(mes, null);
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
	 * 设置第三方联系电话
	 */
	public static void setOtherPhone(HashMap<String, String> hs,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(ConstantUrl.modifyOtherPhone, hs,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						int mes = 0;
						if (result.equals("success")) {
							mes = 200;
						} else {
							mes = 0;
						}
						Message msg = MyNetWorkUtil.createMsg(mes, null);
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
	
	public static void delSignRequest(HashMap<String, String> hs,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(ConstantUrl.delSign, hs,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						int mes = 0;
						if (result.equals("success")) {
							// Deleting a sign uses its own code pair, 159 for success and 160 for
							// failure, instead of 200 and 0.
							mes = 159;
						} else {
							mes = 160;
						}
						Message msg = MyNetWorkUtil.createMsg(mes, null);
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
	
	public static void setSignInRequest(HashMap<String, String> hs,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(ConstantUrl.setSignInRequest, hs,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						Message msg;
						if (result.equals("success")) {
							// The "resultText" object is parsed with Gson into a SignInEntity,
							// which becomes the message payload under code 165. A refusal sends
							// 166 with no payload.
							JSONObject joResult = response.optJSONObject("resultText");
							SignInEntity entity = (SignInEntity) JsonParser.json2Object(joResult.toString(), new TypeToken<SignInEntity>() {
							}.getType());
							msg = MyNetWorkUtil.createMsg(165,entity);
						} else {
							msg = MyNetWorkUtil.createMsg(166,null);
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
	
	public static void getSignInRequest(HashMap<String, String> hs,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(ConstantUrl.getSignInInfo, hs,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						Message msg;
						if (result.equals("success")) {
							JSONObject joResult = response.optJSONObject("resultText");
							SignInEntity entity = (SignInEntity) JsonParser.json2Object(joResult.toString(), new TypeToken<SignInEntity>() {
							}.getType());
							// Same parsing as setSignInRequest, but with codes 167 and 168, and
							// 1001 on transport failure, so one handler can serve both calls.
							msg = MyNetWorkUtil.createMsg(167,entity);
						} else {
							msg = MyNetWorkUtil.createMsg(168,null);
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = MyNetWorkUtil.createMsg(
								1001, null);
						handler.sendMessage(msg);
					}
				});
	}
	public static void getSignInRankRequest(HashMap<String, String> hs,
			final Handler handler) {
		KtHttpClient.getInstance().postWithURL(ConstantUrl.getSignInListRequest, hs,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						Message msg;
						if (result.equals("success")) {
							// The rank list is sent as the JSON array's string form under code
							// 200, so the handler must parse it again.
							JSONArray joResult = response.optJSONArray("resultText");
							String joMessage = joResult.toString();
							msg = MyNetWorkUtil.createMsg(200,joMessage);
						} else {
							msg = MyNetWorkUtil.createMsg(0,null);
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
	public void saveImageToNative(Context con, String url,
			Bitmap headBitmap,String dir) {
		String filePath = "";
		// Images in the head image directory are saved as jpg and all others as png. For example,
		// url ".../abc_12.png" with dir "/d/" gives "/d/abc.jpg" when dir is the head directory.
		if(ConstantUrl.headImageDir.equals(dir)){
			filePath = getImageNativePath(dir, url, "jpg");
		}else{
			filePath = getImageNativePath(dir, url, "png");
		}
		// The recorded name is the full last URL segment, such as "abc_12.png", not the trimmed
		// name written to disk.
		String fileName = getImageName(url);
		MyUtils.saveMyBitmap(filePath, headBitmap);
		if (ConstantUrl.headImageDir.equals(dir)) {
			SpUtil.saveCourierHeadNative(con, fileName);
		} else {
			SpUtil.saveCourierSignNative(con, fileName);
		}
	}
	
	  public String getImageName(String url)
	  {
		    // When the URL has no "/", lastIndexOf gives -1 and the whole URL is returned.
		    String name=url.substring(url.lastIndexOf("/") + 1);
		    return name;
	  }

	  public String getImageUrlDir(String url)
	  {
		  // Keeps everything up to and including the last "/". A URL without "/" makes
		  // substring(0, -1) throw StringIndexOutOfBoundsException.
		  String dir = url.substring(0,url.lastIndexOf("/"))+"/";
		  return dir;
	  }
	  
	  public String getImageNativePath(String dir, String url, String fileType)
	  {
	    String name = url.substring(url.lastIndexOf("/") + 1);
	    // Cuts the name at its last "_" and adds the given extension, so "abc_12.png" with "jpg"
	    // becomes "abc.jpg". A name without "_" makes substring throw. dir is joined as is, so it
	    // must end with a separator.
	    name = name.substring(0, name.lastIndexOf("_")) + "." + fileType;
	    String fileName = dir + name;
	    return fileName;
	  }

}
