/*
 * Models one pickup order and writes batches of orders to a local SQLite cache through GetgoodDao.
 * setOrders turns each order into an OrderCacheEntity, sorts it into one of two batches by status
 * and calls insertChat for it, and it writes the batches only after the loop. insertChat adds a
 * chat entry only for an order id that is not yet stored.
 */
package com.jalreto.zto.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalreto.zto.common.Entity.OrderCacheEntity;
import com.jalreto.zto.getgood.GetgoodDao;
import com.jalreto.zto.getgood.GetgoodFragment;
import com.jalreto.zto.util.JsonParser;

import java.util.ArrayList;

public class Order {

    public static final String TAG = "Order";

    public String orderId;             //订单id
    public String orderTime;           //接单时间
    public String acceptTime;          //接单时间
    public String collectedTime;       //揽货时间
    public String collectTime;         //期望揽货时间
    public String provinceCode;        //省编码
    public String cityCode;            //城市编码
    public String areaCode;            //区编码
    public String addressDetail;       //地址详情
    public String provinceName;        //省名
    public String cityName;            //城市名
    public String areaName;            //区名
    public String contactPerson;      //联系人
    public String contactPhone;        //联系人电话
    public String contactPersonPY;   //联系人拼音
    public String latitude;            //维度
    public String longitude;           //经度
    public String courierId;           //快递员id
    public String quantity;            //货物数量
    public String weight;              //货物重量
    public String remark;              //货物备注
    public int    status;              //订单状态
    public String statusText;          //状态文字描述
    public String isI18n;              //国际件标识
    public String userId;              //用户id
    public String userUuid;            //用户uuid
    public String voice;               //语音通讯地址
    public String tag;                 //标签
    public String competingCount;      //竞单数量
    public String waybillCount;        //定单下运单数量
    public int    isFirstOrder;        //是否首单 1是 0不是
    /**
     * Each Order creates its own GetgoodDao. The methods below use it with the database handle
     * they are given and never close that handle.
     */
    private GetgoodDao dao = new GetgoodDao();
    public int orderFrom;//订单来源
    public double distance; //距离

    //插入聊天界面
    public void insertChat(Order order, SQLiteDatabase db, OrderCacheEntity entity) {
        //在insert的时候首先查看Order表中是否有insert的数据，
        // 有的话则不能写入聊天界面
        boolean isExit = false;
        // Walks every stored row and compares column 1 with order.orderId, stopping at the first
        // match; whenever the table has rows, orderId must be non-null or equals throws.
        Cursor c = dao.queryAllFromOrderId(db);
        if (c.getCount() != 0) {
            for (int m = 0; m < c.getCount(); m++) {
                c.moveToPosition(m);
                String haveOrderID = c.getString(1);
                if (order.orderId.equals(haveOrderID)) {
                    isExit = true;
                    break;
                } else {
                    isExit = false;
                }
            }
        }
        // Closed before any insert, whether or not a match was found.
        c.close();
        //数据库中没有存在的order情况下才insert到table中
        if (!isExit) {
            dao.insertOrderId(entity, db);
            // The id is inserted before addChat runs, so a later call for the same order finds the
            // id and adds no second chat entry.
            GetgoodFragment activity = new GetgoodFragment();
            activity.addChat(order);
        }
    }

    public void setOrders(Context con, ArrayList<Order> orders, SQLiteDatabase db) {
        ArrayList<OrderCacheEntity> entitys = new ArrayList<>();
        ArrayList<OrderCacheEntity> finishEntitys = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            OrderCacheEntity OrderEntity = new OrderCacheEntity();
            Order order = orders.get(i);
            OrderEntity.orderId = order.orderId;
            OrderEntity.status = order.status;
            OrderEntity.date = order.orderTime;
            // Info holds the whole order as JSON from JsonParser.object2Json, while the other
            // fields copy single values from it.
            OrderEntity.Info = JsonParser.object2Json(order);
            if (OrderEntity.status == 70) {
                //未完成订单表中根据orderId进行删除，并存入完成订单
                dao.deleteOldOrderFromId(db, OrderEntity.orderId);
                finishEntitys.add(OrderEntity);
            } else {
                //如果不为70的时候，只存到ord中-->replace
                entitys.add(OrderEntity);
            }
            // Runs for every order whatever its status, so a status-70 order is also checked for a
            // chat entry.
            insertChat(order, db, OrderEntity);
        }
        // Both batches are written even when empty, so an empty orders list still makes both calls
        // with empty lists.
        dao.replace(db, entitys);
        dao.replaceFinish(db, finishEntitys);
    }
}
