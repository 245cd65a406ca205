/*
 * Connects the pickup screens to the server and to the local order cache. Each static request
 * method posts the caller's parameter map through KtHttpClient to one ConstantUrl endpoint and
 * reads the reply's result field. It then sends the given Handler a Message built by
 * MyNetWorkUtil.createMsg from a numeric code and an optional payload; any Volley error gives code
 * 1000. Other methods read and rewrite cached orders through GetgoodDao on a caller-supplied
 * SQLiteDatabase, turn status and source codes into labels, and fill the order detail view. The
 * only instance state is the order-count listener.
 */
package com.jalreto.zto.getgood;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.common.Entity.OrderCacheEntity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.util.CalculationTime;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request methods never touch an instance, so they are called on the class. initOrders,
 * modifyOrderStatus and initOrderInfoView are instance methods, yet none of them reads a field.
 */
public class GetgoodBiz {

    /**
     * @Description:获取未完成列表的请求加在biz里面
     */
    public static void getGoodNofinish(final Context con,HashMap<String, String> hs,
            final Handler handler, final SQLiteDatabase db) {
        // Sends hs to the unfinished-orders endpoint. On success the resultText array is parsed
        // into Order objects and handed, together with con and db, to Order.setOrders; code 141 is
        // sent only after that. A result other than success gives 142. The message carries no
        // list, so the parsed orders reach only Order.setOrders.
        KtHttpClient
                .getInstance()
                .postWithURL(ConstantUrl.getNoFinishList, hs,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // optString yields an empty string when result is absent, so the
                                // equals call cannot throw, and a reply without result counts as
                                // failure.
                                String result = response.optString("result");
                                // This stays 142 when the result is "success" but resultText is
                                // missing or not an array, so the handler only gets 141 or 142.
                                int mes = 142;
                                if (result.equals("success")) {
                                    JSONArray ja = response
                                            .optJSONArray("resultText");
                                    if (ja != null) {
                                        Order order = new Order();
                                        // The anonymous TypeToken subclass keeps the element type
                                        // Order at runtime, which a raw ArrayList class object
                                        // could not carry to JsonParser.
                                        ArrayList<Order> arr = JsonParser
                                                .json2Object(ja.toString(),
                                                        new TypeToken<ArrayList<Order>>() {
                                                        }.getType());
                                        // setOrders runs inside the response callback before the
                                        // message is sent, so by the time the handler sees 141
                                        // this call has already returned.
                                        order.setOrders(con,arr, db);
                                        mes = 141;

                                    }
                                } else {
                                    mes = 142;
                                }
                                Message msg;
                                msg = MyNetWorkUtil.createMsg(mes, null);
                                handler.sendMessage(msg);

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley failures such as a timeout, no connection or an HTTP
                                // error status all collapse into code 1000 with no payload, and
                                // every request method below does the same. The handler cannot
                                // tell these causes apart.
                                Message msg = MyNetWorkUtil.createMsg(1000,
                                        null);
                                handler.sendMessage(msg);
                            }
                        });
    }
    
    
    /**
     * 获取运单详情
     * @param hs
     * @param handler
     */
    public static void getOrderDetail(HashMap<String, String> hs,
            final Handler handler) {
        // Asks the waybill endpoint for one order's details. The payload type depends on the
        // outcome: 185 carries resultText as a String and 186 carries the server's code as an int,
        // so a handler must cast the payload according to the code.
        KtHttpClient
                .getInstance()
                .postWithURL(ConstantUrl.getWaybillList, hs,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String result = response.optString("result");                                
                             if (result.equals("success")) {
								 Message msg;
                                 // For a nested JSON object or array, optString returns its JSON
                                 // text, and for a missing key it returns an empty string. The
                                 // handler therefore always gets a String here, possibly an empty
                                 // one.
                                 msg = MyNetWorkUtil.createMsg(185, response.optString("resultText").toString());
                                 handler.sendMessage(msg);
								}else {
									// optInt gives 0 when code is missing or is not a number, so a
									// failure without a code arrives as 186 with 0.
									Message msg = MyNetWorkUtil.createMsg(186,  response.optInt("code"));
									handler.sendMessage(msg);
								}
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Message msg = MyNetWorkUtil.createMsg(1000,
                                        null);
                                handler.sendMessage(msg);
                            }
                        });
    }
    
    /**
     * 保存黄单
     * @param hs
     * @param handler
     */
    public static void saveWaybillRequest(HashMap<String, String> hs,final Handler handler) {
        // Saves a waybill. Success sends 200 with resultText as text; failure sends 0 with
        // resultText read as a list of strings.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.SAVE_WAYBILL_REQUEST, hs,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String result = response.optString("result");
                                if (result.equals("success")) {
                                    Message msg = MyNetWorkUtil.createMsg(
                                                    200,
                                                    response.optString(
                                                                    "resultText")
                                                            .toString());
                                    handler.sendMessage(msg);
                                } else {
                                    new ArrayList<String>();
                                    List<String> arr = null;
                                    try {
                                        // On failure resultText is expected to hold a JSON array
                                        // of strings. Any exception from parsing is caught, so a
                                        // malformed body still reaches the handler.
                                        arr = JsonParser
                                                .json2Object(
                                                        response.optString(
                                                                        "resultText")
                                                                .toString(),
                                                        new TypeToken<List<String>>() {
                                                        }.getType());
                                    } catch (Exception e) {
                                        // unparsable resultText is sent as null
                                    }
                                    Message msg;
                                    msg = MyNetWorkUtil.createMsg(0,
                                            arr);
                                    handler.sendMessage(msg);
                                }
                            }

                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Message msg = MyNetWorkUtil.createMsg(1000,
                                        null);
                                handler.sendMessage(msg);
                            }
                        });
    }
    
    
    /**
     * 确认取件
     * @param hs
     * @param handler
     */
    public static void confirmWaybillRequest(HashMap<String, String> hs,final Handler handler) {
        // Confirms a pickup. Only result matters: the handler gets 200 on success and 0 otherwise,
        // both without a payload, and resultText is ignored.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.confirmWaybill, hs,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String result = response.optString("result");
                                if (result.equals("success")) {
                                    Message msg;
                                    msg = MyNetWorkUtil
                                            .createMsg(200,
                                                    null);
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg;
                                    msg = MyNetWorkUtil.createMsg(0,
                                            null);
                                    handler.sendMessage(msg);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Message msg = MyNetWorkUtil.createMsg(1000,
                                        null);
                                handler.sendMessage(msg);
                            }
                        });
    }
    
    /**
     * 运单编辑内容保存
     * @param hs
     * @param handler
     */
    public static void confirmWaybillPartInfoRequest(HashMap<String, String> hs,final Handler handler) {
        // Saves edited waybill fields using the same 200 and 0 codes as saveWaybillRequest,
        // confirmWaybillRequest and submitOrders. A handler serving several of these must itself
        // remember which request it issued.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.confirmWaybillPartInfo, hs,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = response.optString("result");
                        if (result.equals("success")) {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(200,
                                    null);
                            handler.sendMessage(msg);
                        } else {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(0,
                                    null);
                            handler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg = MyNetWorkUtil.createMsg(1000,
                                null);
                        handler.sendMessage(msg);
                    }
                });
    }
    
    /**
     * 提交订单
     * @param hs
     * @param handler
     */
    public static void submitOrders(HashMap<String, String> hs,final Handler handler) {
        // Submits orders. Any result other than success, including a reply with no result, gives
        // 0.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.submitOrders, hs,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = response.optString("result");
                        if (result.equals("success")) {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(200,
                                    null);
                            handler.sendMessage(msg);
                        } else {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(0,
                                    null);
                            handler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg = MyNetWorkUtil.createMsg(1000,
                                null);
                        handler.sendMessage(msg);
                    }
                });
    }
    
    /**
     * 确认支付
     * @param hs
     * @param handler
     */
    public static void confirmPaymentRequest(HashMap<String, String> hs,final Handler handler) {
        // Confirms a payment, answering 155 on success and 156 otherwise, both with no payload.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.confirmPayment, hs,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = response.optString("result");
                        if (result.equals("success")) {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(155,
                                    null);
                            handler.sendMessage(msg);
                        } else {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(156,
                                    null);
                            handler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg = MyNetWorkUtil.createMsg(1000,
                                null);
                        handler.sendMessage(msg);
                    }
                });
    }
    
    /**
     * 修改支付类型到服务器
     * @param hs
     * @param handler
     */
    public static void changePayType(HashMap<String, String> hs,final Handler handler) {
        // Changes the payment type on the server. Success sends 324 with resultText as text, which
        // is empty if absent; failure sends 325 with nothing.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.CHANGE_PAY_TYPE, hs,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = response.optString("result");
                        if (result.equals("success")) {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(324,
                                    response.optString("resultText").toString());
                            handler.sendMessage(msg);
                        } else {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(325,
                                    null);
                            handler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg = MyNetWorkUtil.createMsg(1000,
                                null);
                        handler.sendMessage(msg);
                    }
                });
    }
    
    /**
     * 请求获取生成二维码的请求
     * @param hs
     * @param handler
     */
    public static void requestAlipayQRcode(HashMap<String, String> hs,final Handler handler) {
        // Requests the data for a payment QR code. Success sends 326 with resultText as text;
        // failure sends 327 without a payload.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_GENERATOR_QRCODE, hs,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = response.optString("result");
                        if (result.equals("success")) {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(326,
                                    response.optString("resultText").toString());
                            handler.sendMessage(msg);
                        } else {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(327,
                                    null);
                            handler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg = MyNetWorkUtil.createMsg(1000,
                                null);
                        handler.sendMessage(msg);
                    }
                });
    }
    
    /**
     * 确认账款
     * @param hs
     * @param handler
     */
    public static void confirmReceivablesRequest(HashMap<String, String> hs,final Handler handler) {
        // Confirms receivables, answering 157 on success and 158 otherwise; neither message
        // carries a payload.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.confirmReceivables, hs,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = response.optString("result");
                        if (result.equals("success")) {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(157,
                                    null);
                            handler.sendMessage(msg);
                        } else {
                            Message msg;
                            msg = MyNetWorkUtil.createMsg(158,
                                    null);
                            handler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg = MyNetWorkUtil.createMsg(1000,
                                null);
                        handler.sendMessage(msg);
                    }
                });
    }
    
    
    /**
     * The field has the same name as the interface type it holds. Java keeps type names and
     * variable names apart, so both resolve. The field is set only through setOrderCountsListener.
     */
    private setOrderCountsOnclick setOrderCountsOnclick;
   

    /**
     * @Description:取件按照日期来分
     * @param arr
     *            要添加到外面list里面的数据源
     * @param dao
     * @param db
     * @param date
     *            日期的取值
     * @return 
     */
    public ArrayList<Order> initOrders(ArrayList<Order> arr, GetgoodDao dao,
            SQLiteDatabase db, String date) {

        // Walks every cached row returned by queryAll: column 3 holds the order as JSON and column
        // 1 holds its status as text. An order is appended to the caller's arr when
        // CalculationTime.equalday accepts its collectTime against date and its status is not 15.
        // arr itself is returned, so any earlier contents stay in front; with no rows it comes
        // back unchanged.
        Cursor c = dao.queryAll(db);
        if (c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                String info = c.getString(3);
                String status = c.getString(1);
                Order order = JsonParser.json2Object(info,
                        new TypeToken<Order>() {
                        }.getType());
                // The status column overrides any status inside the JSON. Integer.valueOf throws
                // NumberFormatException if that column is not a whole number.
                order.status = Integer.valueOf(status);
                // date is converted by DateParser.StringToDate on every row, and collectTime is
                // read as a long. A null or non-numeric collectTime makes Long.valueOf throw and
                // ends the whole scan.
                long time = DateParser.StringToDate(date);
                boolean bo = CalculationTime.equalday(time,
                        Long.valueOf(order.collectTime));
                if (true == bo) {
                    // Example: a matching row with status 30 is added, the same row with status 15
                    // is skipped, and a row that equalday rejects is skipped whatever its status.
                    if (15 != order.status) {
                         arr.add(order);
                    }

                }

            }
        }
        if (c != null) {

            c.close();
        }
        return arr;
    }
    /**
     * 支付修改数据库内容
     * @param db
     * @param orderId
     */
	public static void modifyDateBase(SQLiteDatabase db,String orderId) {
		// If no row matches orderId, this fresh Order has no orderId, and nothing is deleted or
		// inserted. If several rows match, the last one read wins.
		Order order=new Order();
		// Looks up the order by orderId and then replaces its cache row. The stored JSON is parsed
		// and written back through insertFinish, with orderId, orderTime as the date and the order
		// serialized again as Info. Unlike initOrders, this method does not read column 1, so the
		// status inside the JSON is what gets saved.
		GetgoodDao dao = new GetgoodDao();
        Cursor c = dao.queryFromOrderId(db,orderId);
        if (c.getCount() != 0) { 
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                String info = c.getString(3);
                order = JsonParser.json2Object(info,
                        new TypeToken<Order>() {
                        }.getType());
            }
        }
        if (c != null) {
            c.close();
        }
        if (order == null || order.orderId == null) {
            return;
        }
        // The delete runs before the insert, so a delete keyed on the same orderId cannot remove
        // the entry that was just written.
        dao.deleteOldOrderFromId(db, order.orderId);
        OrderCacheEntity cacheEntity = new OrderCacheEntity();
        cacheEntity.orderId=order.orderId;
        // date takes orderTime, not collectTime, which is the value initOrders compares against.
        cacheEntity.date = order.orderTime;
        cacheEntity.Info = JsonParser.object2Json(order);
        dao.insertFinish(cacheEntity, db);
	}

    
    /**
     * 为设置竖线上面的待取件，取件完成，绑定后，已绑定
     * @param setOrderCountsOnclick
     */
    public void setOrderCountsListener(
            setOrderCountsOnclick setOrderCountsOnclick) {
        // Replaces any earlier listener; passing null is accepted and simply stores null.
        this.setOrderCountsOnclick = setOrderCountsOnclick;

    }
    /**
     * Implemented by the caller and registered through setOrderCountsListener; it receives the
     * state as a plain int.
     */
    public interface setOrderCountsOnclick {
        void setStateOnclick(int state);
    }

    
    /**
     * @Description:对应状态的解析
     * @param status
     * @return  
     */
    public static String getStatus(int status) {
        // Maps the status codes 30, 40, 50, 60 and 70 to display labels; any other code, 15
        // included, yields an empty string. Example: getStatus(60) returns the to-be-paid label,
        // while getStatus(45) returns "".
        String result = "";
        switch (status) {
        case 30:
            result = "待取件";
            break;
        case 40:
            result = "绑定中";
            break;
        case 50:
            result = "已绑定";
            break;
        case 60:
            result = "待支付";
            break;
        case 70:
            result = " 取件完成";
            break;
        default:
            break;
        }
        return result;
    }
    
    /**
     * @Description:对应四种来源的解析
     * @param type
     * @return  
     */
    public static String getOrderFrom(int type) {

        // Maps the source codes 1, 2, 3 and 7 to platform names; codes 4 to 6 and all others give
        // an empty string. So getOrderFrom(7) is weixin and getOrderFrom(5) is empty.
        String result = "";
        switch (type) {
        case 1:
            result = "android";
            break;
        case 2:
            result = "ios";
            break;
        case 3:
            result = "wp";
            break;
        case 7:
            result = "weixin";

            break;
        default:
            break;
        }
        return result;
    }

    
    /**
     * @Description:每次获取到订单的修改它的状态
     * @param status
     * @param orderId
     * @param db  
     */
    public void modifyOrderStatus(int status, String orderId,
            SQLiteDatabase db) {

        // A new GetgoodDao is created on each call, so no DAO state carries over between calls,
        // and the update goes straight to the caller's db.
        GetgoodDao dao = new GetgoodDao();
        // 原有库的修改完成
        dao.updateNofinishOrderStatus(status, db, orderId);

    }

    
    /**
     * @Description:订单详情页面订单号，姓名，电话，时间，位置，地址，状态的UI
     * @param view
     * @param con
     * @param orderEntity  
     */
    public void initOrderInfoView(View view, Context con, Order orderEntity,int status) {
        // Fills the detail layout inside view. status is a string resource id, not an order status
        // code: it goes to getResources().getString. Passing a code such as 30 from getStatus's
        // range would therefore raise Resources.NotFoundException.
        final LinearLayout otherPhoneLL=(LinearLayout) view.findViewById(R.id.ll_other_phone);
        TextView order = (TextView) view.findViewById(R.id.tv_order_num);
        TextView customer = (TextView) view
                .findViewById(R.id.tv_order_customer);
        TextView phone = (TextView) view.findViewById(R.id.tv_order_phone);
        TextView time = (TextView) view.findViewById(R.id.tv_order_time);
        TextView loaction = (TextView) view
                .findViewById(R.id.tv_order_location);
        TextView locationDetail = (TextView) view
                .findViewById(R.id.tv_order_location_detail);
        TextView statusTv = (TextView) view.findViewById(R.id.tv_order_status);
        final TextView otherPhoneTv=(TextView) view.findViewById(R.id.tv_order_other_phone);
        // collectTime must hold a number written as digits. Long.parseLong throws on null or on
        // any other text, before any view is filled.
        String collectTime = DateParser.dateToString1(Long
                .parseLong(orderEntity.collectTime));
        String statusText=con.getResources().getString(status);
        statusTv.setText(MyUtils.resloveNull(statusText));
        time.setText(MyUtils.resloveNull(collectTime));
        order.setText(MyUtils.resloveNull(orderEntity.orderId));
        customer.setText(MyUtils.resloveNull(orderEntity.contactPerson));
        phone.setText(MyUtils.resloveNull(orderEntity.contactPhone));
        loaction.setText(MyUtils.resloveNull(orderEntity.cityName));
        locationDetail
                .setText(MyUtils.resloveNull(orderEntity.addressDetail));
        
        // Only null hides the extra phone row, and GONE also frees its space. An empty remark
        // still shows the row, with blank text.
        if(orderEntity.remark==null){
        	otherPhoneLL.setVisibility(View.GONE);
        }else {
        	otherPhoneLL.setVisibility(View.VISIBLE);
        	otherPhoneTv.setText(orderEntity.remark);
        }
        
    }

}
