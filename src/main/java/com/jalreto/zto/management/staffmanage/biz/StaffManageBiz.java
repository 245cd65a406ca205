/*
 * Sends staff-management requests as POSTs through the shared KtHttpClient and turns each JSON
 * reply into one android Message sent to the caller's Handler. Each static method posts the
 * caller's form map to one ConstantUrl endpoint. It registers a success listener and an error
 * listener. The success listener decides the outcome from the reply's "result" string, its "code"
 * number, or whether a DTO could be parsed, then builds the message with MyNetWorkUtil.createMsg
 * using a code pair specific to that method. Every error listener sends code 1000 with no object,
 * so callers must handle 1000 for all requests. The only shared state is the log tag; the caller's
 * Handler decides where each message is processed.
 */
package com.jalreto.zto.management.staffmanage.biz;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.management.DepartmentResponse;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.GroupDetailDto;
import com.jalreto.zto.dto.GroupDto;
import com.jalreto.zto.dto.StaffFriendsDto;
import com.jalreto.zto.personal.staffmanager.DepartmentAndStaffsDto;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyNetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffManageBiz {

    /**
     * Tag passed to every LogUtil call in this class, so all request logs are grouped under the
     * simple class name.
     */
    private static final String TAG = StaffManageBiz.class.getSimpleName();

    /**
     * 获取下属部门和员工信息
     */
    public static void getDepartmentAndStaff(final HashMap<String, String> map, final Handler handler) {
        // The handler gets one message per request: 302 with the parsed DepartmentAndStaffsDto, 0
        // with no object when no DTO results, or 1000 from the error listener.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETDEPARTMENTANDSTAFF, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        LogUtil.i(TAG, arg0.toString());

                        // Starting from null matters because the catch below leaves it untouched,
                        // so any parse exception falls through to the code-0 branch.
                        DepartmentAndStaffsDto dStaffsDto = null;
                        LogUtil.e(TAG, "获取下属部门和员工返回值：" + arg0.toString());
                        try {
                            // The whole reply, not just a "resultText" field, is mapped onto
                            // DepartmentAndStaffsDto; the anonymous TypeToken subclass carries the
                            // full target type to the parser.
                            dStaffsDto = (DepartmentAndStaffsDto) JsonParser.json2Object(arg0.toString(), new TypeToken<DepartmentAndStaffsDto>() {
                            }.getType());
                        } catch (Exception e) {

                        }
                        Message msg = null;
                        // Success here is judged only by a DTO being produced; the reply's
                        // "result" field is not checked.
                        if (dStaffsDto != null) {
                            msg = MyNetWorkUtil.createMsg(302, dStaffsDto);
                        } else {
                            msg = MyNetWorkUtil.createMsg(0, null);
                        }
                        // Sending enqueues the message on the handler's Looper, so handling
                        // happens there rather than inside this callback.
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 获取负责人所在部门、下属员工
     *
     * @param map
     * @param handler
     */
    public static void getLeadDepartmentAndStaff(final HashMap<String, String> map, final Handler handler) {
        // Same endpoint and the same whole-reply parsing as getDepartmentAndStaff; only the
        // success code differs (319 instead of 302), which lets one handler that issues both
        // requests tell the replies apart.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETDEPARTMENTANDSTAFF, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        DepartmentAndStaffsDto dStaffsDto = null;
                        LogUtil.e(TAG, "获取总部数据返回值：" + arg0.toString());
                        try {
                            dStaffsDto = (DepartmentAndStaffsDto) JsonParser.json2Object(arg0.toString(), new TypeToken<DepartmentAndStaffsDto>() {
                            }.getType());
                        } catch (Exception e) {

                        }
                        Message msg = null;
                        // As in getDepartmentAndStaff, a failed or null parse gives code 0 with no
                        // object.
                        if (dStaffsDto != null) {
                            msg = MyNetWorkUtil.createMsg(
                                    319,
                                    dStaffsDto);
                        } else {
                            msg = MyNetWorkUtil.createMsg(0, null);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 查询好友
     */
    public static void getStaffFriends(final HashMap<String, String> map, final Handler handler) {
        // Posts to GET_FRIENDS and reports 320 with the friend data, 321 with the server code, or
        // 1000 on any failure.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_FRIENDS, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        LogUtil.e(TAG, "查询好友服务器返回数据:" + arg0.toString());
                        if (arg0 != null) {
                            try {
                                // Gson maps the reply straight onto StaffFriendsDto; the class
                                // carries the target type, so no TypeToken is needed here.
                                Gson gson = new Gson();
                                StaffFriendsDto friendsDto = gson.fromJson(arg0.toString(), StaffFriendsDto.class);
                                // A code of 0 is success and the DTO's resultText is passed on as
                                // the message object.
                                if (friendsDto.getCode() == 0) {
                                    Message msg = MyNetWorkUtil.createMsg(320, friendsDto.getResultText());
                                    handler.sendMessage(msg);
                                } else {
                                    // On a non-zero code the code value itself becomes the message
                                    // object, so the handler can show or branch on it.
                                    Message msg = MyNetWorkUtil.createMsg(321, friendsDto.getCode());
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                Message msg = MyNetWorkUtil.createMsg(1000, null);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }


    /**
     * 查询下属部门
     *
     * @param map
     * @param handler
     */
    public static void getDepartment(final HashMap<String, String> map, final Handler handler) {
        // Posts to GETDERAPTMENT; only the "resultText" object of a successful reply is parsed,
        // into DepartmentResponse.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETDERAPTMENT, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {

                        // optString returns "" for a missing key, so a reply without "result"
                        // takes the else branch instead of throwing.
                        String result = arg0.optString("result");
                        // optJSONObject returns null when "resultText" is absent or is not an
                        // object.
                        JSONObject jo = arg0.optJSONObject("resultText");
                        Message msg = null;
                        if (result.equals("success")) {
                            DepartmentResponse entity = (DepartmentResponse) JsonParser.json2Object(jo.toString(), new TypeToken<DepartmentResponse>() {
                            }.getType());
                            // Code 302 is also the success code of getDepartmentAndStaff, so a
                            // handler used for both must check the object's type
                            // (DepartmentResponse here).
                            msg = MyNetWorkUtil.createMsg(302, entity);
                        } else {
                            msg = MyNetWorkUtil.createMsg(0, null);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 先部门查询部门下人数
     *
     * @param map
     * @param handler
     */
    public static void getDepartmentStaff(final HashMap<String, String> map, final Handler handler) {
        // Posts to GETDERAPTMENTNUM and passes the "resultText" array on as raw JSON text.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETDERAPTMENTNUM, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        String result = arg0.optString("result");
                        JSONArray ja = null;
                        try {
                            // getJSONArray throws when the key is missing or is not an array; the
                            // catch leaves ja null so the check below sends code 0.
                            ja = arg0.getJSONArray("resultText");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Message msg = null;
                        // Both conditions are needed: a "success" result with no array, or an
                        // array without "success", is reported as 0.
                        if (result.equals("success") && ja != null) {
                            // The array is not parsed here; for example a resultText of [{"n":3}]
                            // arrives as the string [{"n":3}], and the handler must parse it.
                            msg = MyNetWorkUtil.createMsg(303, ja.toString());
                        } else {
                            msg = MyNetWorkUtil.createMsg(0, null);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 添加员工
     *
     * @param map
     * @param handler
     */
    public static void addStaff(final HashMap<String, String> map, final Handler handler) {
        // Posts to ADDSTAFF; success sends 200 with the "resultText" object as JSON text, failure
        // sends 0 with the server's text.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.ADDSTAFF, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        LogUtil.e(TAG, "添加员工返回结果：" + arg0.toString());
                        String result = arg0.optString("result");
                        Message msg = null;
                        if (result.equals("success")) {
                            msg = MyNetWorkUtil.createMsg(200, arg0.optJSONObject("resultText").toString());
                        } else {
                            // optString yields "" when "resultText" is missing, which
                            // TextUtils.isEmpty treats like an empty message.
                            String resultText = arg0.optString("resultText");
                            if (!TextUtils.isEmpty(resultText)) {
                                msg = MyNetWorkUtil.createMsg(0, resultText);
                            }
                        }
                        // When the reply is not "success" and carries no "resultText", msg stays
                        // null and the handler receives nothing for this request.
                        if (msg != null) {
                            handler.sendMessage(msg);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 添加启用 禁用员工
     *
     * @param map
     * @param handler
     */
    public static void setStaffStatus(final HashMap<String, String> map, final Handler handler) {
        // Posts to SETSTAFFSTATUS; the handler gets only 169 for "success" or 170 otherwise, with
        // no object, so the server's reason is not passed on.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.SETSTAFFSTATUS, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        LogUtil.e(TAG, "启用禁用返回结果:" + arg0.toString());
                        String result = arg0.optString("result");
                        Message msg = null;
                        if (result.equals("success")) {
                            msg = MyNetWorkUtil.createMsg(169, null);
                        } else {
                            msg = MyNetWorkUtil.createMsg(170, null);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 删除员工
     */
    public static void deleteStaff(final HashMap<String, String> map, final Handler handler) {
        KtHttpClient.getInstance().postWithURL(ConstantUrl.DELETE_STAFF, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        LogUtil.e(TAG, "删除员工服务器返回结果:" + arg0.toString());
                        // optInt returns 0 when "code" is missing or not numeric, so such a reply
                        // is reported as success (322); any non-zero code gives 323.
                        int resultCode = arg0.optInt("code");
                        Message msg = null;
                        if (resultCode == 0) {
                            msg = MyNetWorkUtil.createMsg(322, null);
                        } else {
                            msg = MyNetWorkUtil.createMsg(323, null);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 授权
     */
    public static void setStaffAuthorize(final HashMap<String, String> map, final Handler handler) {
        // Posts to SETSTAFFAUTHORIZE; 171 for a "success" result, 172 for anything else, neither
        // with an object.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.SETSTAFFAUTHORIZE, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        String result = arg0.optString("result");
                        Message msg = null;
                        if (result.equals("success")) {
                            msg = MyNetWorkUtil.createMsg(171, null);
                        } else {
                            msg = MyNetWorkUtil.createMsg(172, null);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 作废
     */
    public static void setStaffRevoke(final HashMap<String, String> map, final Handler handler) {
        // Posts to SETSTAFFREVOKE; 173 for a "success" result, 174 for anything else, neither with
        // an object.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.SETSTAFFREVOKE, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        String result = arg0.optString("result");
                        Message msg = null;
                        if (result.equals("success")) {
                            msg = MyNetWorkUtil.createMsg(173, null);
                        } else {
                            msg = MyNetWorkUtil.createMsg(174, null);
                        }
                        handler.sendMessage(msg);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 查询员工消息列表
     *
     * @param map
     * @param handler
     */
    public static void getStaffMessageList(final HashMap<String, String> map, final Handler handler) {
        // Posts to GETSTAFFMESSAGELIST; success sends 312 with a List of GroupDto, anything else
        // sends 313 with no object.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETSTAFFMESSAGELIST, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        String result = arg0.optString("result");
                        LogUtil.e(TAG, arg0.toString());
                        Message msg = null;
                        if (result.equals("success")) {
                            // optJSONArray returns null when "resultText" is absent or not an
                            // array.
                            JSONArray jsonResult = arg0.optJSONArray("resultText");
                            // The TypeToken for ArrayList<GroupDto> keeps the element type, so
                            // each array entry becomes a GroupDto.
                            List<GroupDto> list = (List<GroupDto>) JsonParser.json2Object(jsonResult.toString(), new TypeToken<ArrayList<GroupDto>>() {
                            }.getType());
                            msg = MyNetWorkUtil.createMsg(
                                    312, list);
                        } else {
                            String resultText = arg0.optString("resultText");
                            msg = MyNetWorkUtil.createMsg(313, null);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 查询消息详情
     */
    public static void getStaffMessageDetail(final HashMap<String, String> map, final Handler handler) {
        // Posts to GETSTAFFMESSAGEDETAIL; success sends 314 with the "resultText" object parsed
        // into GroupDetailDto, otherwise 315 with no object.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETSTAFFMESSAGEDETAIL, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        String result = arg0.optString("result");
                        LogUtil.e(TAG, "查询消息详情返回结果：" + arg0.toString());
                        Message msg = null;
                        if (result.equals("success")) {
                            JSONObject jsonResult = arg0.optJSONObject("resultText");
                            GroupDetailDto detailDto = (GroupDetailDto) JsonParser.json2Object(jsonResult.toString(), new TypeToken<GroupDetailDto>() {
                            }.getType());
                            msg = MyNetWorkUtil.createMsg(314, detailDto);
                        } else {
                            String resultText = arg0.optString("resultText");
                            msg = MyNetWorkUtil.createMsg(315, null);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 增加好友
     *
     * @param map
     * @param handler
     */
    public static void staffCommunicationAddFriend(final HashMap<String, String> map, final Handler handler) {
        // Posts to STAFFCOMMUNICATIONADDFRIEND; 316 for a "success" result, 317 otherwise, both
        // without an object, so the server's text is only logged.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.STAFFCOMMUNICATIONADDFRIEND, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        String result = arg0.optString("result");
                        LogUtil.e(TAG, "增加好友返回结果：" + arg0.toString());
                        Message msg = null;
                        if (result.equals("success")) {
                            msg = MyNetWorkUtil.createMsg(
                                    316, null);
                        } else {
                            String resultText = arg0.optString("resultText");
                            msg = MyNetWorkUtil.createMsg(
                                    317, null);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = MyNetWorkUtil.createMsg(1000, null);
                        handler.sendMessage(msg);
                    }
                });
    }


}
